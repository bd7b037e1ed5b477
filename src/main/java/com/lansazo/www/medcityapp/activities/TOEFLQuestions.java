/*
 * Shows one TOEFL question set as a web page whose address is a fixed base joined with the "value"
 * path from the launching intent. The "type" extra is only kept so that back, from either the
 * button or the system, can restart TOEFLDetails on the same section. As in TOEFLDetails, getPage
 * loads the page or shows an offline panel, the video button runs GetVideo to post the session's
 * course id and open VideosView on a "Success" reply, and audio focus is taken on pause and
 * released on resume.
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

public class TOEFLQuestions extends AppCompatActivity {

    LinearLayout lay_back, lay_internet, lay_questions, lay_video;
    SessionManager session;
    WebView htmlWebView;
    Dialog dialog, dialogs;
    /**
     * html has no trailing slash while the value paths sent by TOEFLDetails begin with one, so the
     * two join directly in onCreate.
     */
    String type, course_category_id, course_category_idzz, html = "https://learning-portal.example/android/app" +
            "/html_files/toefl", value;
    TextView txt_internet, ab_tv1, txt_questions;
    Typeface custom_font;

    final public static String CHECK_VIDEO_URL = "https://learning-portal.example/android/app/checkVideo.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toeflquestions);
        session = new SessionManager(this);
        custom_font = Typeface.createFromAsset(getAssets(), "fonts/" + "OpenSans-Regular.ttf");

        ab_tv1 = findViewById(R.id.ab_tv1);
        ab_tv1.setTypeface(custom_font);

        // Both extras come from TOEFLDetails: value picks the page and type is only carried back
        // on return.
        Bundle bd = getIntent().getExtras();
        if (bd != null) {
            value = bd.getString("value").toString();
            type = bd.getString("type").toString();
        }


        lay_back = (LinearLayout) findViewById(R.id.lay_back);
        lay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    session.createExitSession(true);
                    Intent i = new Intent(TOEFLQuestions.this, TOEFLDetails.class);
                    // TOEFLDetails chooses its page and title from type, so the same section
                    // reappears.
                    i.putExtra("type", type);
                    startActivity(i);
                    finish();
                } catch (Exception e) {

                }
            }
        });

        // Non-cancelable progress dialog reused by every GetVideo run and closed in onPostExecute
        // or onDestroy.
        dialogs = new Dialog(TOEFLQuestions.this);
        dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogs.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogs.setContentView(R.layout.progress_bar);
        dialogs.setCancelable(false);

        lay_video = (LinearLayout) findViewById(R.id.lay_video);
        lay_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    session.createExitSession(true);
                    HashMap<String, String> course_ids = session.getCourseId();
                    // Read at tap time so the id currently in the session is sent; a new task is
                    // needed per tap because an AsyncTask runs only once.
                    course_category_idzz = course_ids.get("course_idzz");
                    GetVideo gv = new GetVideo();
                    gv.execute();
                } catch (Exception e) {

                }
            }
        });

        htmlWebView = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = htmlWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        lay_internet = (LinearLayout) findViewById(R.id.lay_internet);
        txt_internet = (TextView) findViewById(R.id.txt_internet);
        txt_internet.setTypeface(custom_font);

        // For set 2 the address is the base followed by "/qusetions/sample_question/questions_2/".
        getPage(html + value);
    }

    /**
     * Loads the page only when CheckNetwork reports a connection at call time; otherwise the web
     * view hides, the offline panel shows and a long Snackbar appears on lay_back.
     */
    public void getPage(String subject) {
        if (CheckNetwork.isInternetAvailable(TOEFLQuestions.this)) {
            lay_internet.setVisibility(View.GONE);
            htmlWebView.setVisibility(View.VISIBLE);

            htmlWebView.loadUrl(subject);

        } else {
            htmlWebView.setVisibility(View.GONE);
            lay_internet.setVisibility(View.VISIBLE);

            Snackbar snackbar = Snackbar.make(lay_back, "No Internet Connection", Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundResource(R.color.colorPrimary); // Snackbar's background color
            snackbar.show();
        }
    }

    /**
     * Back restarts TOEFLDetails with the saved type and finishes this screen, rather than popping
     * the stack.
     */
    @Override
    public void onBackPressed() {
        try {
            session.createExitSession(true);
            Intent i = new Intent(TOEFLQuestions.this, TOEFLDetails.class);
            i.putExtra("type", type);
            startActivity(i);
            finish();
        } catch (Exception e) {

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Transient focus with no listener is requested while paused, and onResume abandons it
        // again.
        AudioManager am = (AudioManager) TOEFLQuestions.this.getSystemService(Context.AUDIO_SERVICE);
        am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(null);
    }

    @Override
    protected void onDestroy() {
        // The spinner is closed before teardown in case a video check is still running, then the
        // web view is destroyed.
        if (dialogs != null && dialogs.isShowing()) {
            dialogs.dismiss();
        }
        htmlWebView.destroy();
        super.onDestroy();
    }

    /**
     * Same flow as in TOEFLDetails: spinner on, background post of the course id, spinner off,
     * then VideosView or a Snackbar.
     */
    class GetVideo extends AsyncTask<String, String, String> {

        RequestHandler rh = new RequestHandler();

        protected void onPreExecute() {
            super.onPreExecute();

            if (dialogs != null) {
                dialogs.show();
            }
        }

        protected void onPostExecute(final String res) {
            super.onPostExecute(res);

            if (dialogs != null) {
                dialogs.dismiss();
            }

            // null means the request failed (server error); a reply without "Success" means no
            // videos.
            if (res != null) {
                if (res.contains("Success")) {
                    Intent intent = new Intent(TOEFLQuestions.this, VideosView.class);
                    intent.putExtra("videoss", "0");
                    intent.putExtra("video_id", "0");
                    intent.putExtra("video_title", "0");
                    intent.putExtra("video_date", "0");
                    intent.putExtra("course_category_id", course_category_idzz);
                    intent.putExtra("course_category_name", "TOEFL");
                    intent.putExtra("video_course_type", "0");
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in1, R.anim.slide_in1);
                } else {
                    Snackbar snackbar = Snackbar.make(lay_back, "No Videos Found !", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundResource(R.color.colorPrimary); // Snackbar's background color
                    snackbar.show();
                }
            } else {
                Snackbar snackbar = Snackbar.make(lay_back, "Server Error", Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundResource(R.color.colorPrimary); // Snackbar's background color
                snackbar.show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // course_category_idzz was set by the click handler before execute, and this runs off
            // the main thread.
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("course_category_id", course_category_idzz);
            String result = rh.sendPostRequest(CHECK_VIDEO_URL, data);
            return result;
        }
    }
}
