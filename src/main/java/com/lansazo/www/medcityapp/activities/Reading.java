/*
 * Shows the IELTS reading introduction page in a WebView, with links to tips and videos. onCreate
 * binds the views, builds a progress dialog and loads the introduction once through getPage.
 * getPage falls back to an offline banner and a Snackbar when CheckNetwork reports no connection.
 * The tips button opens InformationTips on top of this screen, while the video button reads the
 * course id from the session and runs GetVideo, which posts it to the server and opens VideosView
 * only if the reply contains "Success". Back, from the header or the system key, opens Ielts and
 * finishes this screen.
 */
package com.lansazo.www.medcityapp.activities;

import android.annotation.SuppressLint;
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

public class Reading extends AppCompatActivity {

    SessionManager session;

    WebView htmlWebView;
    /**
     * The only address loaded here, once from onCreate; no control reloads it.
     */
    String html = "https://learning-portal.example/android/app/html_files/ielts/reading/introduction/";
    TextView ab_tv1,txt_internet,txt_reading,txt_tips;
    Typeface custom_font;
    LinearLayout lay_back,lay_internet,lay_tips,lay_video;

    /**
     * course_category_idzz is set from the session just before each GetVideo run and is read by
     * both its background and result steps.
     */
    String course_category_id,course_category_idzz;

    /**
     * Progress spinner built once in onCreate; GetVideo shows it before the request and dismisses
     * it in onPostExecute.
     */
    Dialog dialogs;

    TextView txt_1,txt_2,txt_3,txt_4,txt_5,txt_6,txt_7,txt_8,txt_9,txt_10,txt_11,txt_12,txt_13,txt_14,txt_15,txt_16,txt_17,txt_18,txt_19,txt_20,txt_21,txt_22,txt_23,txt_24;

    /**
     * GetVideo posts course_category_id here; only a reply containing "Success" opens the video
     * list.
     */
    public static final String CHECK_VIDEO_URL = "https://learning-portal.example/android/app/checkVideo.php";

    @SuppressLint({"SetTextI18n", "SetJavaScriptEnabled"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reading);

        session = new SessionManager(this);

        custom_font = Typeface.createFromAsset(getAssets(),  "fonts/OpenSans-Regular.ttf");

        ab_tv1 = (TextView) findViewById(R.id.ab_tv1);
        ab_tv1.setTypeface(custom_font);

        lay_back = (LinearLayout) findViewById(R.id.lay_back);
        lay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    session.createExitSession(true);
                    // Back goes to Ielts and then finishes, the same as onBackPressed.
                    Intent intent = new Intent(Reading.this, Ielts.class);
                    startActivity(intent);
                    finish();

                } catch (Exception e) {
                }
            }
        });

        lay_video = findViewById(R.id.lay_video);

        // Not cancelable, so the spinner stays up until onPostExecute dismisses it.
        dialogs = new Dialog(Reading.this);
        dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogs.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogs.setContentView(R.layout.progress_bar);
        dialogs.setCancelable(false);


        htmlWebView = (WebView) findViewById(R.id.webView);
        WebSettings settings = htmlWebView.getSettings();
        // Pages loaded here may run scripts and use web storage, and a WebView has both switched
        // off by default.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        lay_internet = (LinearLayout) findViewById(R.id.lay_internet);
        txt_internet = (TextView) findViewById(R.id.txt_internet);
        txt_internet.setTypeface(custom_font);

        lay_tips = (LinearLayout) findViewById(R.id.lay_tips);
        lay_tips.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // InformationTips starts on top without this activity being finished, so back from
                // there returns here.
                session.createExitSession(true);
                Intent intent = new Intent(Reading.this, InformationTips.class);
                startActivity(intent);

            } catch (Exception e) {
            }
        }
    });

        lay_video.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                try {
                    session.createExitSession(true);

                    // Read on the UI thread before execute, because doInBackground only reads the
                    // field from a worker thread.
                    HashMap<String, String> c_id = session.getCourseId();
                    course_category_idzz = c_id.get("course_idzz");

                    new GetVideo().execute();

                } catch (Exception e) {
                }
            }
        });

        // Called after htmlWebView, lay_internet and lay_back are bound, since getPage uses all
        // three.
        getPage(html);

        txt_reading = (TextView) findViewById(R.id.txt_reading);
        txt_tips = (TextView) findViewById(R.id.txt_tips);

        txt_reading.setTypeface(custom_font);
        txt_tips.setTypeface(custom_font);
    }

    /**
     * Loads the address when a connection is reported. Otherwise it swaps the WebView for the
     * lay_internet banner and shows a long Snackbar anchored on lay_back.
     */
    public void getPage(String htm) {

        if (CheckNetwork.isInternetAvailable(Reading.this)) //returns true if internet available
        {
            lay_internet.setVisibility(View.GONE);
            htmlWebView.setVisibility(View.VISIBLE);
            htmlWebView.loadUrl(htm);
        }else {

            htmlWebView.setVisibility(View.GONE);
            lay_internet.setVisibility(View.VISIBLE);

            Snackbar snackbar = Snackbar
                    .make(lay_back, "No Internet Connection", Snackbar.LENGTH_LONG);
            View snackbarView = snackbar.getView();
            snackbarView.setBackgroundResource(R.color.colorPrimary);
            snackbar.show();
        }
    }

    /**
     * super is not called; Ielts is started and then this activity is finished.
     */
    @Override
    public void onBackPressed() {
        try {
            session.createExitSession(true);
            Intent intent = new Intent(Reading.this, Ielts.class);
            startActivity(intent);
            finish();

        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // While paused, requests transient music-stream focus with no listener; onResume abandons
        // it again.
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(null);
    }

    @Override
    protected void onDestroy() {
        // The spinner is dismissed while the window still exists, and the WebView is destroyed
        // before the superclass teardown.
        if (dialogs != null && dialogs.isShowing()) {
            dialogs.dismiss();
        }
        htmlWebView.destroy();
        super.onDestroy();
    }

    /**
     * onPreExecute shows the spinner, doInBackground posts the course id, and onPostExecute hides
     * the spinner and opens VideosView or shows a Snackbar.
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
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (dialogs != null) {
                dialogs.dismiss();
            }

            // A null reply shows "Server Error", and a reply without the substring "Success" shows
            // "No Videos Found !".
            if (s != null) {
                if (s.contains("Success")) {
                    Intent intent = new Intent(Reading.this, VideosView.class);
                    intent.putExtra("videoss", "0");
                    intent.putExtra("video_id", "0");
                    intent.putExtra("video_title", "0");
                    intent.putExtra("video_date", "0");
                    // Only the course id varies: the video fields are fixed at "0", the name at
                    // "IELTS" and the course type at "3".
                    intent.putExtra("course_category_id", course_category_idzz);
                    intent.putExtra("course_category_name", "IELTS");
                    intent.putExtra("video_course_type", "3");
                    startActivity(intent);
                    Reading.this.overridePendingTransition(R.anim.slide_in1, R.anim.slide_in1);

                }else {
                    Snackbar snackbar = Snackbar
                            .make(lay_back, "No Videos Found !", Snackbar.LENGTH_LONG);
                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                }
            }else {
                Snackbar snackbar = Snackbar
                        .make(lay_back, "Server Error", Snackbar.LENGTH_LONG);
                View snackbarView = snackbar.getView();
                snackbarView.setBackgroundResource(R.color.colorPrimary);
                snackbar.show();
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            // The single form field comes from course_category_idzz as set by the video click.
            HashMap<String, String> data = new HashMap<>();
            data.put("course_category_id", course_category_idzz);

            return requestHandler.sendPostRequest(CHECK_VIDEO_URL, data);
        }
    }
}
