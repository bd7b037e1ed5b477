/*
 * Shows the OET course landing screen and routes its buttons to the reading, writing, listening,
 * speaking, video and enquiry screens. onCreate stores an incoming "course_category_id" extra
 * through setCourseId, and the video and enquiry handlers later read the id back from getCourseId
 * under "course_idzz" instead of using the extra. GetVideo posts course_category_idzz to the URL
 * from the check_video_url string and, on a reply containing "Success", opens VideosView for that
 * course. Every button sets createExitSession(true) before navigating; only the back paths and
 * enquiry also finish this screen.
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
import com.lansazo.www.medcityapp.helpers.RequestHandler;
import com.lansazo.www.medcityapp.helpers.SessionManager;

import java.util.HashMap;

public class OET extends AppCompatActivity {

    Typeface custom_font;
    TextView ab_tv1, tv_1, tv_2, txt_1, txt_reading, txt_writing, txt_listening, txt_speaking, txt_t1,
            txt_enquiry;
    LinearLayout lay_back, lay_video, lay_reading, lay_writing, lay_listening, lay_speaking, lay_enquiry;
    SessionManager session;
    /**
     * course_category_id holds the incoming extra; course_category_idzz is set from the session
     * only when the video button is pressed and is the value GetVideo sends.
     */
    String course_category_id, course_category_idzz;
    /**
     * Empty until onCreate loads it from resources, so GetVideo can only use it after onCreate.
     */
    String CHECK_VIDEO_URL = "";
    Dialog dialogs;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oet);

        session = new SessionManager(this);
        custom_font = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        CHECK_VIDEO_URL = getResources().getString(R.string.check_video_url);


        // The dialog cannot be cancelled, so back cannot close it while GetVideo runs; only
        // onPostExecute or onDestroy dismisses it.
        dialogs = new Dialog(this);
        dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogs.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        dialogs.setContentView(R.layout.progress_bar);
        dialogs.setCancelable(false);


        Bundle extras = getIntent().getExtras();
        // Without extras setCourseId is not called, and the later getCourseId reads depend on an
        // earlier call to it.
        if (extras != null) {
            course_category_id = extras.getString("course_category_id").toString();
            session.setCourseId(course_category_id);

        }

        ab_tv1 = (TextView)findViewById(R.id.ab_tv1);
        ab_tv1.setTypeface(custom_font);

        lay_back = (LinearLayout)findViewById(R.id.lay_back);
        lay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    session.createExitSession(true);
                    // The back arrow matches onBackPressed: Course is opened and this screen
                    // finishes.
                    Intent intent = new Intent(OET.this,Course.class);
                    startActivity(intent);
                    finish();

                }catch (Exception ignored){}
            }
        });

        lay_video = (LinearLayout) findViewById(R.id.lay_video);

        lay_enquiry = (LinearLayout) findViewById(R.id.lay_enquiry);

        txt_enquiry = (TextView)findViewById(R.id.txt_enquiry);
        txt_enquiry.setTypeface(custom_font);

        lay_enquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    session.createExitSession(true);
                    Intent intent = new Intent(OET.this, Enquiry.class);
                    // The enquiry screen gets the course id from the session, not from
                    // course_category_id, and this screen finishes after starting it.
                    intent.putExtra("course_category_id", session.getCourseId().get("course_idzz"));
                    startActivity(intent);
                    finish();
                }catch (Exception ignored){}
            }
        });

        lay_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {


                    session.createExitSession(true);

                    // The session's course id is kept in course_category_idzz for GetVideo, while
                    // the NewVideos intent below carries fixed values: "2" for course_category_id
                    // and "0" for every other extra.
                    HashMap<String, String> videoinfo = session.getCourseId();
                    course_category_idzz = videoinfo.get("course_idzz");

                    Intent intent = new Intent(OET.this, NewVideos.class);
                    intent.putExtra("videoss", "0");
                    intent.putExtra("video_id", "0");
                    intent.putExtra("video_title", "0");
                    intent.putExtra("video_date", "0");
                    intent.putExtra("course_category_id", "2");
                    intent.putExtra("course_category_name", "0");
                    intent.putExtra("video_course_type", "0");
                    // NewVideos is started without finish, so back returns to this screen.
                    startActivity(intent);

                } catch (Exception ignored) {
                }
            }
        });


        // The four skill screens are started without finish, so back from any of them returns
        // here.
        lay_writing = (LinearLayout)findViewById(R.id.lay_writing);
        lay_writing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    session.createExitSession(true);
                    Intent intent = new Intent(OET.this,OETWriting.class);
                    startActivity(intent);
                }catch (Exception ignored){}
            }
        });

        lay_reading = (LinearLayout)findViewById(R.id.lay_reading);
        lay_reading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    session.createExitSession(true);
                    Intent intent = new Intent(OET.this,OETReading.class);
                    startActivity(intent);
                }catch (Exception ignored){}
            }
        });

        lay_speaking = (LinearLayout)findViewById(R.id.lay_speaking);
        lay_speaking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    session.createExitSession(true);
                    Intent intent = new Intent(OET.this,OETSpeaking.class);
                    startActivity(intent);
                }catch (Exception ignored){}
            }
        });

        lay_listening = (LinearLayout)findViewById(R.id.lay_listening);
        lay_listening.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    session.createExitSession(true);
                    Intent intent = new Intent(OET.this,OETListening.class);
                    startActivity(intent);
                }catch (Exception ignored){}
            }
        });

        txt_reading = (TextView) findViewById(R.id.txt_reading);
        txt_writing = (TextView) findViewById(R.id.txt_writing);
        txt_listening = (TextView) findViewById(R.id.txt_listening);
        txt_speaking = (TextView) findViewById(R.id.txt_speaking);
        txt_t1 = (TextView) findViewById(R.id.txt_t1);

        txt_reading.setTypeface(custom_font);
        txt_writing.setTypeface(custom_font);
        txt_listening.setTypeface(custom_font);
        txt_speaking.setTypeface(custom_font);
        txt_t1.setTypeface(custom_font);


        tv_1 = (TextView) findViewById(R.id.tv_1);
        tv_2 = (TextView) findViewById(R.id.tv_2);
        txt_1 = (TextView) findViewById(R.id.txt_1);

        ab_tv1.setTypeface(custom_font);
        tv_1.setTypeface(custom_font);
        tv_2.setTypeface(custom_font);
        txt_1.setTypeface(custom_font);

        TextJustification.justify(tv_2);
        TextJustification.justify(txt_1);
        TextJustification.justify(txt_t1);


    }

    ///////////////////////////////COURSE VIDEOS/////////////////////////////////////////

        class GetVideo extends AsyncTask<String, String, String> {
        /**
         * The task reads course_category_idzz and CHECK_VIDEO_URL from the activity, so both must
         * be set before it is executed.
         */
        RequestHandler requestHandler = new RequestHandler();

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

            // Dismissed without an isShowing check before the reply is examined, so the spinner
            // ends on every outcome.
            if (dialogs != null) {
                dialogs.dismiss();
            }

            if (s != null) {

                // Only a reply containing "Success" opens VideosView, with the session course id
                // and the name "OET"; any other non-null reply, an error text included, shows "No
                // Videos Found !".
                if (s.contains("Success")) {

                    Intent intent = new Intent(OET.this, VideosView.class);
                    intent.putExtra("videoss", "0");
                    intent.putExtra("video_id", "0");
                    intent.putExtra("video_title", "0");
                    intent.putExtra("video_date", "0");
                    intent.putExtra("course_category_id", course_category_idzz);
                    intent.putExtra("course_category_name", "OET");
                    intent.putExtra("video_course_type", "0");
                    startActivity(intent);
                    // The same slide_in1 animation is used for both the entering and the exiting
                    // screen.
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
        protected String doInBackground(String... params) {

            HashMap<String, String> data = new HashMap<String, String>();
            // course_category_idzz is the only field sent; it is null unless the video button has
            // been pressed first.
            data.put("course_category_id", course_category_idzz);
            String result = requestHandler.sendPostRequest(CHECK_VIDEO_URL,
                    data);
            return result;
        }
    }

    /////////////////////////////////////BACK PRESS/////////////////////////////
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called. The press always opens Course and then finishes
        // this activity.
        try{
            session.createExitSession(true);
            Intent intent = new Intent(OET.this,Course.class);
            startActivity(intent);
            finish();
        }catch (Exception ignored){}
    }

    @Override
    protected void onDestroy() {
        // Dismissing a dialog still showing at destroy time avoids leaking its window when the
        // screen closes during a request.
        if (dialogs != null && dialogs.isShowing()) {
            dialogs.dismiss();
        }
        super.onDestroy();
    }
}
