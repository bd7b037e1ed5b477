/*
 * Shows the NCLEX exam-process page in a WebView and offers three ways out: back to NCLEX, on to
 * NCLEXExamContent, or to VideosView once the server confirms that videos exist. onCreate wires
 * the views, stores the launching intent's course_category_id in the session, builds a
 * non-cancelable progress dialog and loads the page only when CheckNetwork reports a connection.
 * The video button runs GetVideo, which shows the progress dialog and posts the session's course
 * id on a worker thread. It then dismisses the dialog and either opens VideosView or shows a
 * Snackbar. Each navigation calls session.createExitSession(true) before it leaves.
 */
package com.lansazo.www.medcityapp.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.lansazo.www.medcityapp.R;
import com.lansazo.www.medcityapp.helpers.CheckNetwork;
import com.lansazo.www.medcityapp.helpers.RequestHandler;
import com.lansazo.www.medcityapp.helpers.SessionManager;

import java.util.HashMap;

public class NCLEXExam extends AppCompatActivity {
    Dialog dialogs;
    //progress dialog
    Typeface custom_font;
    SessionManager session;
    /**
     * Base URL of the page that getPage loads into the WebView, called once from onCreate.
     */
    String html = "https://learning-portal.example/android/app/html_files/nclex-rn/exam_process/";
    /**
     * course_category_id comes from the launching intent and is passed on when navigating;
     * course_category_idzz is read from the session on each video click and is what GetVideo
     * posts.
     */
    String course_category_id, course_category_idzz;
    /**
     * Endpoint that GetVideo posts to; a reply containing Success opens VideosView.
     */
    public static final String CHECK_VIDEO_URL = "https://learning-portal.example/android/app/checkVideo.php";
    LinearLayout lay_back, lay_video, lay_questions, lay_internet;
    TextView ab_tv1, txt_questions, txt_internet;
    WebView htmlWebView;
    //ab_tv links to toolbar textview


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nclexexam);
        session = new SessionManager(this);
        custom_font = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        //initialize all views
        ab_tv1 = findViewById(R.id.ab_tv1);
        ab_tv1.setTypeface(custom_font);

        //back button
        lay_back = findViewById(R.id.lay_back);

        // The listener reads course_category_id when it is clicked, so it gets the value taken
        // from the intent extras below, even though those extras are read after this listener is
        // set.
        lay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    session.createExitSession(true);
                    Intent intent = new Intent(NCLEXExam.this, NCLEX.class);
                    intent.putExtra("course_category_id", course_category_id);
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                }
            }
        });

        // If there is no extras bundle, course_category_id stays null and the session's course id
        // is left unchanged.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            course_category_id = extras.getString("course_category_id");
            session.setCourseId(course_category_id);
        }


        // Progress overlay used by GetVideo; since it cannot be cancelled, the user waits until
        // onPostExecute dismisses it.
        dialogs = new Dialog(this);
        //dialog to hold our custom_progress xml file
        dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogs.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogs.setContentView(R.layout.progress_bar);
        dialogs.setCancelable(false);

        lay_video = findViewById(R.id.lay_video);
        lay_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // The id comes from the session under course_idzz, not from the intent field,
                    // so GetVideo sends whatever setCourseId stored. A new task is built for each
                    // click because an AsyncTask instance can execute only once.
                    session.createExitSession(true);
                    HashMap<String, String> courseId = session.getCourseId();
                    course_category_idzz = courseId.get("course_idzz");

                    GetVideo atsk = new GetVideo();
                    atsk.execute();
                } catch (Exception e) {
                }
            }
        });

        //online question and answers
        lay_questions = findViewById(R.id.lay_questions);

        //text holder
        txt_questions = findViewById(R.id.txt_questions);
        txt_questions.setTypeface(custom_font);
        htmlWebView = findViewById(R.id.webView);

        // Get the web view settings instance
        WebSettings settings = htmlWebView.getSettings();

        // Enable java script in web view
        settings.setJavaScriptEnabled(true);
        // DOM storage lets the loaded page use localStorage and sessionStorage.
        settings.setDomStorageEnabled(true);

        //no internet layout
        lay_internet = findViewById(R.id.lay_internet);
        //text holder
        txt_internet = findViewById(R.id.txt_internet);
        txt_internet.setTypeface(custom_font);
        //check connectivity
        getPage(html);
        //opens the exam content screen
        lay_questions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Unlike the back button this does not call finish, so NCLEXExam stays on the
                    // back stack under NCLEXExamContent.
                    session.createExitSession(true);
                    Intent intent = new Intent(NCLEXExam.this, NCLEXExamContent.class);
                    intent.putExtra("course_category_id", course_category_id);
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        });


    }

    @Override
    public void onBackPressed() {
        try {

            // super is not called; NCLEX is started and then this activity is finished. Unlike the
            // toolbar back button, this intent carries no course_category_id extra.
            session.createExitSession(true);
            Intent intent = new Intent(NCLEXExam.this, NCLEX.class);
            startActivity(intent);
            finish();
        } catch (Exception e) {
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        //request transient audio focus so other playback pauses
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // With a null listener this screen gets no callbacks about focus changes; onResume gives
        // the focus back.
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

    }

    /**
     * Gives up the focus taken in onPause, so other apps' playback can resume while this screen is
     * in front.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(null);
    }

    /**
     * Chooses between the WebView and the offline layout only once, and nothing here retries when
     * connectivity returns. The Snackbar is anchored to lay_back, so onCreate must have found that
     * view first.
     */
    public void getPage(String html_) {

        if (CheckNetwork.isInternetAvailable(this)) //returns true if internet available
        {
            lay_internet.setVisibility(View.GONE);
            htmlWebView.setVisibility(View.VISIBLE);
            htmlWebView.loadUrl(html_);

        } else {
            htmlWebView.setVisibility(View.GONE);
            lay_internet.setVisibility(View.VISIBLE);
            Snackbar snackbar = Snackbar.make(lay_back, "No Internet Connection", Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
            snackbar.show();
        }


    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when its activity is destroyed leaks its window, so it is
        // dismissed first. The WebView is then destroyed to release its resources before the
        // superclass teardown.
        if (dialogs != null && dialogs.isShowing()) {
            dialogs.dismiss();
        }
        htmlWebView.destroy();
        super.onDestroy();
    }

    /**
     * onPreExecute runs on the main thread and shows the overlay. doInBackground makes the network
     * call on a worker thread. onPostExecute runs back on the main thread, hides the overlay and
     * acts on the reply.
     */
    class GetVideo extends AsyncTask<String, String, String> {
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

            if (dialogs != null) {
                dialogs.dismiss();
            }

            // A null reply is reported as Server Error. Any other reply is judged only by whether
            // it contains the substring Success, whatever its format.
            if (result != null) {
                if (result.contains("Success")) {

                    Intent intent2 = new Intent(NCLEXExam.this, VideosView.class);
                    intent2.putExtra("videoss", "0");
                    intent2.putExtra("video_id", "0");
                    intent2.putExtra("video_title", "0");
                    intent2.putExtra("video_date", "0");
                    // The course id posted to the server is the one forwarded here; every other
                    // video extra is set to "0".
                    intent2.putExtra("course_category_id", course_category_idzz);
                    intent2.putExtra("course_category_name", "NCLEX");
                    intent2.putExtra("video_course_type", "0");
                    startActivity(intent2);
                    overridePendingTransition(R.anim.slide_in1, R.anim.slide_in1);


                } else {
                    Snackbar

                            snackbar = Snackbar.make(lay_back, "No Videos Found !", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();

                }
            } else {
                Snackbar
                        snackbar = Snackbar.make(lay_back, "Server Error", Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                snackbar.show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> data = new HashMap<>();
            // The click that started this task read this id from the session before calling
            // execute.
            data.put("course_category_id", course_category_idzz);

            String result = rh.sendPostRequest(CHECK_VIDEO_URL, data);
            return result;
        }


    }


}
