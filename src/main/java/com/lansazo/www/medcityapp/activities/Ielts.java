/*
 * Shows the IELTS course screen and routes each tile to its own activity. onCreate stores the
 * "course_category_id" extra through SessionManager and builds a reusable progress dialog. It then
 * attaches click handlers that record an exit flag in the session before starting Enquiry,
 * NewVideos, Writing, Reading, Speaking or Listening. It finally applies the OpenSans font and
 * text justification to the text views. The toolbar back and the hardware back both return to
 * Course and finish this screen. GetVideo wraps a video-check request that posts a course id and
 * reacts to the reply on the main thread.
 */
package com.lansazo.www.medcityapp.activities;

import android.app.Dialog;
import android.content.Intent;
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
import com.lansazo.www.medcityapp.helpers.RequestHandler;
import com.lansazo.www.medcityapp.helpers.SessionManager;

import java.util.HashMap;

public class Ielts extends AppCompatActivity {

    /**
     * Tiles of the course screen; each plain-named tile that gets a listener opens one section
     * activity.
     */
    LinearLayout lay_back,lay_video,lay_enquiry,lay_listening,lay_speaking,lay_writing,lay_reading,lay_listening1,
    lay_speaking1,lay_reading1,lay_writing1;
    /**
     * course_category_id comes from the launching intent and is forwarded to Enquiry;
     * course_category_idzz is read back from the session by the video handler and is the value
     * GetVideo posts.
     */
    String course_category_id,course_category_idzz;
    Typeface custom_font;
    TextView ab_tv1,tv_1,tv_2,tv_3,txt_15,txt_14,txt_11,txt_10,txt_12,txt_1,txt_2,txt_t1,txt_2e1,tv_ass;
    TextView txt_enquiry,txt_listening,txt_speaking,txt_reading,txt_writing,txt_2e2,txt_16,txt_17,txt_3,txt_5,txt_6,txt_7,
    txt_8,txt_9,tv_6,tv_7,tv_8,tv_9,tv_4;
    SessionManager session;
    Dialog dialogs;
    /**
     * Endpoint GetVideo posts to; the reply is only searched for "Success".
     */
    public static final String CHECK_VIDEO_URL ="https://medcityinternationalacademy.com/android/app/checkVideo.php" ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ielts);
        session = new SessionManager(this);
        custom_font = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");

        // Built once and shared by GetVideo runs; with no title, a transparent window and cancel
        // disabled, the user cannot dismiss it while a request is pending.
        dialogs = new Dialog(this);
        dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogs.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialogs.setContentView(R.layout.progress_bar);
        dialogs.setCancelable(false);

        // The id is saved to the session before any click, so the video handler can read it back
        // through getCourseId; without extras nothing is written to the session.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            course_category_id = extras.getString("course_category_id").toString();
            session.setCourseId(course_category_id);
        }

        ab_tv1 = (TextView) findViewById(R.id.ab_tv1);
        ab_tv1.setTypeface(custom_font);
        lay_back = (LinearLayout) findViewById(R.id.lay_back);
        // Records the exit flag, opens Course and finishes, matching onBackPressed; exceptions are
        // swallowed, so a failure leaves the user on this screen.
        lay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    session.createExitSession(true);
                    Intent view = new Intent(Ielts.this, Course.class);
                    startActivity(view);
                    finish();
                } catch (Exception e) {

                }
            }
        });
        lay_video = (LinearLayout) findViewById(R.id.lay_video);
        lay_enquiry = (LinearLayout) findViewById(R.id.lay_enquiry);
        txt_enquiry = (TextView) findViewById(R.id.txt_enquiry);
        txt_enquiry.setTypeface(custom_font);
        // Enquiry starts without this screen finishing, so back returns here; it receives the
        // course id from the intent field, not from the session.
        lay_enquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    session.createExitSession(true);
                    Intent view = new Intent(Ielts.this, Enquiry.class);
                    view.putExtra("course_category_id",course_category_id);
                    startActivity(view);
                } catch (Exception e) {

                }
            }
        });

        // course_category_idzz is refreshed from the session here, while NewVideos receives the
        // fixed category id "1" and the placeholder "0" for every other extra.
        lay_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    session.createExitSession(true);
                    HashMap<String, String> course = session.getCourseId();
                    course_category_idzz = course.get("course_idzz");
                    Intent view = new Intent(Ielts.this, NewVideos.class);
                    view.putExtra("videoss", "0");
                    view.putExtra("video_id", "0");
                    view.putExtra("video_title", "0");
                    view.putExtra("video_date", "0");
                    view.putExtra("course_category_id", "1");
                    view.putExtra("course_category_name", "0");
                    view.putExtra("video_course_type", "0");
                    startActivity(view);
                } catch (Exception e) {

                }
            }
        });
        // The writing, reading and speaking tiles start their activities with no extras and keep
        // this screen on the back stack.
        lay_writing = (LinearLayout) findViewById(R.id.lay_writing);
        lay_writing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    session.createExitSession(true);
                    Intent view = new Intent(Ielts.this, Writing.class);
                    startActivity(view);
                } catch (Exception e) {

                }
            }
        });

        lay_reading = (LinearLayout) findViewById(R.id.lay_reading);
        lay_reading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    session.createExitSession(true);
                    Intent view = new Intent(Ielts.this, Reading.class);
                    startActivity(view);
                } catch (Exception e) {

                }
            }
        });
        lay_speaking = (LinearLayout) findViewById(R.id.lay_speaking);
        lay_speaking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    session.createExitSession(true);
                    Intent view = new Intent(Ielts.this, Speaking.class);
                    startActivity(view);
                } catch (Exception e) {

                }
            }
        });
        // Listening is the only section tile that passes an extra, the "value" string "ielts".
        lay_listening = (LinearLayout) findViewById(R.id.lay_listening);
        lay_listening.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    session.createExitSession(true);
                    Intent view = new Intent(Ielts.this, Listening.class);
                    view.putExtra("value","ielts");
                    startActivity(view);
                } catch (Exception e) {

                }
            }
        });
        lay_listening1 = (LinearLayout) findViewById(R.id.lay_listening1);
        lay_writing1 = (LinearLayout) findViewById(R.id.lay_writing1);
        lay_reading1 = (LinearLayout) findViewById(R.id.lay_reading1);
        lay_speaking1 = (LinearLayout) findViewById(R.id.lay_speaking1);
        tv_1 = (TextView) findViewById(R.id.tv_1);
        tv_2 = (TextView) findViewById(R.id.tv_2);
        tv_3 = (TextView) findViewById(R.id.tv_3);
        txt_1 = (TextView) findViewById(R.id.txt_1);
        txt_2 = (TextView) findViewById(R.id.txt_2);
        txt_t1 = (TextView) findViewById(R.id.txt_t1);
        txt_2e1 = (TextView) findViewById(R.id.txt_2e1);
        txt_reading = (TextView) findViewById(R.id.txt_reading);
        txt_writing = (TextView) findViewById(R.id.txt_writing);
        txt_listening = (TextView) findViewById(R.id.txt_listening);
        txt_speaking = (TextView) findViewById(R.id.txt_speaking);
        tv_ass = (TextView) findViewById(R.id.tv_ass);

        // Every text view looked up above gets the typeface that was loaded once into custom_font.
        ab_tv1.setTypeface(custom_font);
        tv_1.setTypeface(custom_font);
        tv_2.setTypeface(custom_font);
        tv_3.setTypeface(custom_font);
        txt_1.setTypeface(custom_font);
        txt_2.setTypeface(custom_font);
        txt_t1.setTypeface(custom_font);
        txt_2e1.setTypeface(custom_font);
        txt_reading.setTypeface(custom_font);
        txt_writing.setTypeface(custom_font);
        txt_listening.setTypeface(custom_font);
        txt_speaking.setTypeface(custom_font);
        tv_ass.setTypeface(custom_font);

        // Only these six views are justified; the other text views keep the alignment set in the
        // layout.
        TextJustification.justify(tv_2);
        TextJustification.justify(tv_3);
        TextJustification.justify(txt_1);
        TextJustification.justify(txt_2);
        TextJustification.justify(txt_2e1);
        TextJustification.justify(txt_t1);

    }

    /**
     * Hardware back does the same as the toolbar back: exit flag, Course, finish.
     */
    @Override
    public void onBackPressed() {
        try {
            session.createExitSession(true);
            Intent view = new Intent(Ielts.this, Course.class);
            startActivity(view);
            finish();
        } catch (Exception e) {
        }
    }
    /**
     * Shows the shared dialog, posts course_category_idzz in the background, then on the main
     * thread opens VideosView for a reply containing "Success". Any other reply shows "No Videos
     * Found !" and a null reply shows "Server Error". The field must be set before execute(),
     * because doInBackground reads it directly.
     */
    class GetVideo  extends AsyncTask<String, String, String> {

        RequestHandler rh = new RequestHandler();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (dialogs != null) {
                dialogs.show();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (dialogs != null) {
                dialogs.dismiss();
            }
            if (s != null) {
                if (s.contains("Success")) {


                    // Every video field is the placeholder "0"; only the course id and the name
                    // "IELTS" carry real values.
                    Intent view = new Intent(Ielts.this, VideosView.class);
                    view.putExtra("videoss", "0");
                    view.putExtra("video_id", "0");
                    view.putExtra("video_title", "0");
                    view.putExtra("video_date", "0");
                    view.putExtra("course_category_id", course_category_idzz);
                    view.putExtra("course_category_name", "IELTS");
                    view.putExtra("video_course_type", "0");
                    startActivity(view);
                    // Enter and exit use the same slide animation.
                    overridePendingTransition(R.anim.slide_in1, R.anim.slide_in1);
                } else {

                    Snackbar snackbar = Snackbar.make(lay_back, "No Videos Found !", Snackbar.LENGTH_LONG);
                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                }
            } else {

                Snackbar snackbar = Snackbar.make(lay_back, "Server Error", Snackbar.LENGTH_LONG);
                View snackbarView = snackbar.getView();
                snackbarView.setBackgroundResource(R.color.colorPrimary);
                snackbar.show();
            }
        }

        @Override
        protected String doInBackground(String... arg0) {
            // The request body has one field, course_category_id.
            HashMap<String, String> requestPd = new HashMap<>();
            requestPd.put("course_category_id", course_category_idzz);
            return rh.sendPostRequest(CHECK_VIDEO_URL, requestPd);
        }
    }

    /**
     * Dismisses a still-showing progress dialog so its window is not leaked when the activity goes
     * away.
     */
    @Override
    protected void onDestroy() {
        if (dialogs != null && dialogs.isShowing()) {
            dialogs.dismiss();
        }
        super.onDestroy();
    }
}
