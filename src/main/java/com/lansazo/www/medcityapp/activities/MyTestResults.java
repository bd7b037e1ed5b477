/*
 * Fetches and shows the score of one skill test. onCreate reads the mobile from the login session
 * and the exam id and name from session1, shows the name and builds a non-cancelable progress
 * dialog. When CheckNetwork finds a connection, it starts GetMyTestResult. The task posts phone
 * and exam_id behind the dialog, then fills the attended, skipped and points labels and the date
 * from the first row of the reply's result array. Back returns to SkillTest and finishes.
 */
package com.lansazo.www.medcityapp.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.lansazo.www.medcityapp.R;
import com.lansazo.www.medcityapp.helpers.CheckNetwork;
import com.lansazo.www.medcityapp.helpers.RequestHandler;
import com.lansazo.www.medcityapp.helpers.SessionManager;
import com.lansazo.www.medcityapp.helpers.SessionManager1;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Result of the skill test just finished. The exam is the one SkillTestQuestions stored with
 * session1.setExamId, the phone is the login mobile. The reply uses the keys of SkillTest's history
 * rows: attent, skip, point and stud_skill_result_attend_date.
 */
public class MyTestResults extends AppCompatActivity {

    /**
     * Fixed endpoint for the skill test result, separate from the practice result endpoint in
     * MyResults.
     */
    public static final String MY_RESULT_URL = "https://academy-portal.example/android/app/myTestResult.php";
    Typeface custom_font;
    SessionManager session;
    SessionManager1 session1;
    Dialog dialogs;
    LinearLayout lay_back;
    TextView ab_tv1, txt_exam, txt_attent, txt_skip, txt_point, txt_date;
    /**
     * Filled once in onCreate; the worker thread only reads them.
     */
    String phone, exam_id, exam_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_test_results);
        session = new SessionManager(this);
        session1 = new SessionManager1(this);
        custom_font = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");

        phone = session.getLoginSession().get("mobile");
        // The exam is read from session1, while the phone still comes from session.
        HashMap<String, String> exam = session1.getExamId();
        exam_id = exam.get("select_exam_id");
        exam_name = exam.get("exam_name");

        dialogs = new Dialog(this);
        dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogs.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogs.setContentView(R.layout.progress_bar);
        dialogs.setCancelable(false);

        ab_tv1 = (TextView) findViewById(R.id.ab_tv1);
        ab_tv1.setTypeface(custom_font);
        txt_exam = (TextView) findViewById(R.id.txt_exam);
        txt_exam.setTypeface(custom_font);
        // The name appears before any reply and stays even if the request fails.
        txt_exam.setText(exam_name);
        txt_attent = (TextView) findViewById(R.id.txt_attent);
        txt_attent.setTypeface(custom_font);
        txt_skip = (TextView) findViewById(R.id.txt_skip);
        txt_skip.setTypeface(custom_font);
        txt_point = (TextView) findViewById(R.id.txt_point);
        txt_point.setTypeface(custom_font);
        txt_date = (TextView) findViewById(R.id.txt_date);
        txt_date.setTypeface(custom_font);

        lay_back = (LinearLayout) findViewById(R.id.lay_back);
        lay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // When offline, only a snackbar is shown and no request is made.
        if (CheckNetwork.isInternetAvailable(MyTestResults.this)) {
            new GetMyTestResult().execute();
        } else {
            Snackbar snackbar = Snackbar.make(lay_back, "No Internet Connection", Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
            snackbar.show();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            session.createExitSession(true);
            // SkillTest is started and this screen finished, so the result screen does not stay on
            // the back stack.
            Intent intent = new Intent(MyTestResults.this, SkillTest.class);
            startActivity(intent);
            finish();
        } catch (Exception e) {
        }
    }

    /**
     * onPreExecute and onPostExecute run on the main thread, so the dialog and labels are touched
     * only there. doInBackground runs the POST on a worker thread.
     */
    class GetMyTestResult extends AsyncTask<String, String, String> {
        RequestHandler rh = new RequestHandler();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (dialogs != null) {
                dialogs.show();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dismiss is skipped when the dialog is no longer showing.
            if (dialogs != null && dialogs.isShowing()) {
                dialogs.dismiss();
            }
            if (result != null) {
                // The reply is tested for "Success" as a substring before parsing. Invalid JSON, a
                // missing result array or an empty one throws and shows "Please Try Again".
                if (result.contains("Success")) {
                    try {
                        JSONArray array = new JSONObject(result).getJSONArray("result");
                        JSONObject row = array.getJSONObject(0);
                        // Only the first row is read. Example: attent "18", skip "2" and point
                        // "36" show as "Attended : 18", "Skipped : 2" and "Points : 36". The date
                        // is shown as sent.
                        txt_attent.setText("Attended : " + row.getString("attent"));
                        txt_skip.setText("Skipped : " + row.getString("skip"));
                        txt_point.setText("Points : " + row.getString("point"));
                        txt_date.setText(row.getString("stud_skill_result_attend_date"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        Snackbar snackbar = Snackbar.make(lay_back, "Please Try Again", Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                        snackbar.show();
                    }
                } else {
                    // A reply lacking "Success" gets the same message as a parse failure.
                    Snackbar snackbar = Snackbar.make(lay_back, "Please Try Again", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                }
            } else {
                // A null result from sendPostRequest is reported as a server error.
                Snackbar snackbar = Snackbar.make(lay_back, "Server Error", Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                snackbar.show();
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            HashMap<String, String> data = new HashMap<>();
            // Same two form fields as the practice result: phone and exam_id.
            data.put("phone", phone);
            data.put("exam_id", exam_id);
            return rh.sendPostRequest(MY_RESULT_URL, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Closing a still-showing dialog before super.onDestroy avoids a leaked window when the
        // screen ends mid-request.
        if (dialogs != null && dialogs.isShowing()) {
            dialogs.dismiss();
        }
        super.onDestroy();
    }
}
