/*
 * Loads one listening test page into a WebView; the page URL arrives as the "value" extra from
 * Listening. When there is no connection it shows an offline panel instead. Its back row restarts
 * Listening with value "back" so the test picker appears again, while the system back key starts
 * Listening without that extra. The video row runs its own GetVideo, which posts the session's
 * course id and opens VideosView only on a "Success" reply.
 */
package com.lansazo.www.medcityapp.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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

public class ListeningQus extends AppCompatActivity {

    LinearLayout lay_back, lay_questions, lay_video, lay_internet;
    WebView htmlWebView;
    TextView ab_tv1, txt_questions, txt_internet;
    Typeface custom_font;
    Dialog dialogs;
    SessionManager session;

    /**
     * URL of the test page, taken from the "value" extra and passed unchanged to getPage.
     */
    String value;

    String course_category_id, course_category_idzz;

    public static final String CHECK_VIDEO_URL = "https://courses.example/android/app/checkVideo.php";


    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listening_qus);

        session = new SessionManager(ListeningQus.this);

        custom_font = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");


        // Progress spinner, shown by GetVideo while its request runs and dismissed in
        // onPostExecute or onDestroy.
        dialogs = new Dialog(ListeningQus.this);
        dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogs.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialogs.setContentView(R.layout.progress_bar);
        dialogs.setCancelable(false);

        ab_tv1 = (TextView) findViewById(R.id.ab_tv1);
        ab_tv1.setTypeface(custom_font);

        lay_back = (LinearLayout) findViewById(R.id.lay_back);
        lay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    session.createExitSession(true);
                    Intent in = new Intent(ListeningQus.this, Listening.class);
                    // The "back" value makes Listening open its test picker during onCreate.
                    in.putExtra("value", "back");
                    startActivity(in);
                    finish();
                } catch (Exception e) {

                }
            }
        });

        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            // Read only when an extras bundle exists; otherwise value stays null when getPage
            // runs.
            value = extra.getString("value").toString();

        }

        lay_internet = (LinearLayout) findViewById(R.id.lay_internet);


        txt_internet = (TextView) findViewById(R.id.txt_internet);
        txt_internet.setTypeface(custom_font);


        htmlWebView = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = htmlWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // Must come after lay_internet and htmlWebView are assigned, because getPage uses both
        // whichever branch it takes.
        getPage(value);


        //video layout

        lay_video = (LinearLayout) findViewById(R.id.lay_video);

        lay_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    session.createExitSession(true);
                    HashMap<String, String> course = session.getCourseId();
                    // The course id is stored in the field that doInBackground reads, before the
                    // task starts.
                    course_category_idzz = course.get("course_idzz");

                    new GetVideo().execute();
                } catch (Exception e) {

                }
            }
        });


    }


    /**
     * super is not called; this screen is finished after the new Listening is started.
     */
    public void onBackPressed() {
        try {
            session.createExitSession(true);
            Intent in = new Intent(ListeningQus.this, Listening.class);
            // No "back" extra is sent here, so Listening shows only its landing page without the
            // picker.
            startActivity(in);
            finish();
        } catch (Exception e) {

        }
    }

    public void getPage(String url) {
        if (CheckNetwork.isInternetAvailable(ListeningQus.this) == true) {
            lay_internet.setVisibility(View.GONE);
            htmlWebView.setVisibility(View.VISIBLE);
            htmlWebView.loadUrl(url);
        } else {
            htmlWebView.setVisibility(View.GONE);
            lay_internet.setVisibility(View.VISIBLE);
            Snackbar snackbar = Snackbar.make(lay_back, "No Internet Connection", Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
            snackbar.show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Same transient focus request as in Listening; it is abandoned on resume.
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(null);

    }

    @Override
    protected void onDestroy() {
        // Dismisses a spinner still showing from an unfinished GetVideo before the window goes
        // away.
        if (dialogs != null && dialogs.isShowing()) {
            dialogs.dismiss();
        }
        htmlWebView.destroy();
        super.onDestroy();
    }

    //video search
    class GetVideo extends AsyncTask<String, String, String> {
        /**
         * A new task, and so a new RequestHandler, is made on every video tap.
         */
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
                // Substring match on the reply; any other non-null reply shows "No Videos Found !"
                // and a null reply shows "Server Error".
                if (s.contains("Success")) {
                    Intent in = new Intent(ListeningQus.this, VideosView.class);
                    in.putExtra("videoss", "0");
                    in.putExtra("video_id", "0");
                    in.putExtra("video_title", "0");
                    in.putExtra("video_date", "0");
                    in.putExtra("course_category_id", course_category_idzz);
                    in.putExtra("course_category_name", "IELTS");
                    in.putExtra("video_course_type", "4");
                    startActivity(in);
                    overridePendingTransition(R.anim.slide_in1, R.anim.slide_in1);
                } else {
                    Snackbar snackbar = Snackbar.make(lay_back, "No Videos Found !", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                    return;
                }
            } else {
                Snackbar snackbar = Snackbar.make(lay_back, "Server Error", Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                snackbar.show();
                return;
            }
        }

        @Override
        protected String doInBackground(String... arg0) {
            HashMap<String, String> data = new HashMap<String, String>();
            // Runs on a worker thread and posts course_category_idzz as it was when the tap
            // started the task.
            data.put("course_category_id", course_category_idzz);
            String result = rh.sendPostRequest(CHECK_VIDEO_URL, data);
            return result;
        }
    }
}
