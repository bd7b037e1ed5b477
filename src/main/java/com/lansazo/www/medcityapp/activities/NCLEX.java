/*
 * Drives the NCLEX first screen. onCreate settles the course id from the incoming extra or else
 * from the session, sets fonts, builds a non-cancelable progress dialog and wires three rows. The
 * exam process and exam content rows go through open, which forwards the id to NCLEXExam or
 * NCLEXExamContent. The video row works only with a connection: it rereads the session id and runs
 * GetVideo, which posts it to the check_video_url resource and opens VideosView when the reply
 * contains "Success". Back goes to Course and finishes this screen, and onDestroy closes a dialog
 * still on screen.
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

import java.util.HashMap;

/**
 * NCLEX-RN first screen: rows to the exam process (NCLEXExam), the exam content (NCLEXExamContent)
 * and the course videos.
 */
public class NCLEX extends AppCompatActivity {

    Typeface custom_font;
    SessionManager session;
    Dialog dialogs;
    LinearLayout lay_back, lay_exam_process, lay_exam_content, lay_video;
    TextView ab_tv1, txt_exam_process, txt_exam_content, txt_video;
    /**
     * course_category_id is fixed in onCreate and forwarded by open. course_category_idzz is
     * reread from the session on each video tap and posted by GetVideo. Without an incoming extra,
     * both come from the same session entry.
     */
    String course_category_id, course_category_idzz, CHECK_VIDEO_URL = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nclex);
        session = new SessionManager(this);
        custom_font = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        CHECK_VIDEO_URL = getResources().getString(R.string.check_video_url);

        dialogs = new Dialog(this);
        dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogs.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogs.setContentView(R.layout.progress_bar);
        dialogs.setCancelable(false);

        // Course passes the id; NCLEXExam and NCLEXExamContent may come back with or without it.
        // Without it the id stored earlier is used.
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getString("course_category_id") != null) {
            course_category_id = extras.getString("course_category_id");
            // Only a real extra overwrites the stored id, so the session keeps the last course as
            // a fallback for returns without one.
            session.setCourseId(course_category_id);
        } else {
            // If the session holds nothing here, course_category_id stays null and open forwards a
            // null extra. That extra fails the null check on the next entry, which falls back to
            // the session again.
            course_category_id = session.getCourseId().get("course_idzz");
        }

        ab_tv1 = (TextView) findViewById(R.id.ab_tv1);
        ab_tv1.setTypeface(custom_font);
        txt_exam_process = (TextView) findViewById(R.id.txt_exam_process);
        txt_exam_process.setTypeface(custom_font);
        txt_exam_content = (TextView) findViewById(R.id.txt_exam_content);
        txt_exam_content.setTypeface(custom_font);
        txt_video = (TextView) findViewById(R.id.txt_video);
        txt_video.setTypeface(custom_font);

        lay_back = (LinearLayout) findViewById(R.id.lay_back);
        lay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        lay_exam_process = (LinearLayout) findViewById(R.id.lay_exam_process);
        lay_exam_process.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(NCLEXExam.class);
            }
        });

        lay_exam_content = (LinearLayout) findViewById(R.id.lay_exam_content);
        lay_exam_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(NCLEXExamContent.class);
            }
        });

        lay_video = (LinearLayout) findViewById(R.id.lay_video);
        lay_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The connection check comes first. When offline, the return leaves the session
                // and the task untouched.
                if (!CheckNetwork.isInternetAvailable(NCLEX.this)) {
                    Snackbar snackbar = Snackbar.make(lay_back, "No Internet Connection", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                    return;
                }
                try {
                    session.createExitSession(true);
                    HashMap<String, String> course = session.getCourseId();
                    course_category_idzz = course.get("course_idzz");
                    new GetVideo().execute();
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Shared by both content rows. It calls createExitSession(true), starts the given screen with
     * the current course_category_id and applies the slide animation.
     */
    private void open(Class<?> screen) {
        try {
            session.createExitSession(true);
            Intent intent = new Intent(NCLEX.this, screen);
            intent.putExtra("course_category_id", course_category_id);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        try {
            session.createExitSession(true);
            // Back always leads to Course, started anew, and this screen is finished.
            Intent intent = new Intent(NCLEX.this, Course.class);
            startActivity(intent);
            finish();
        } catch (Exception e) {
        }
    }

    /**
     * Shows the progress dialog and posts the course id on a worker thread. It then hides the
     * dialog and acts on the reply on the main thread.
     */
    class GetVideo extends AsyncTask<String, String, String> {
        RequestHandler requestHandler = new RequestHandler();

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
            if (dialogs != null) {
                dialogs.dismiss();
            }
            // A null reply means "Server Error", and a reply without the substring "Success" means
            // "No Videos Found !". Otherwise VideosView opens. The reply is not parsed.
            if (result != null) {
                if (result.contains("Success")) {
                    Intent intent = new Intent(NCLEX.this, VideosView.class);
                    // All four video extras and video_course_type are "0"; only the session id and
                    // the name "NCLEX" vary.
                    intent.putExtra("videoss", "0");
                    intent.putExtra("video_id", "0");
                    intent.putExtra("video_title", "0");
                    intent.putExtra("video_date", "0");
                    intent.putExtra("course_category_id", course_category_idzz);
                    intent.putExtra("course_category_name", "NCLEX");
                    intent.putExtra("video_course_type", "0");
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                } else {
                    Snackbar snackbar = Snackbar.make(lay_back, "No Videos Found !", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                }
            } else {
                Snackbar snackbar = Snackbar.make(lay_back, "Server Error", Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                snackbar.show();
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            HashMap<String, String> data = new HashMap<>();
            // Single form field: the id read from the session at tap time.
            data.put("course_category_id", course_category_idzz);
            return requestHandler.sendPostRequest(CHECK_VIDEO_URL, data);
        }
    }

    @Override
    protected void onDestroy() {
        // A dialog left showing is dismissed before super.onDestroy so its window does not outlive
        // the screen.
        if (dialogs != null && dialogs.isShowing()) {
            dialogs.dismiss();
        }
        super.onDestroy();
    }
}
