/*
 * Shows a Prometric question page in a WebView. The page address comes from a string resource
 * chosen by the "value" extra, and it loads only when CheckNetwork reports a connection; otherwise
 * the offline layout and a snackbar appear instead. The video tile stores an exit flag in
 * SessionManager, reads the course id from the session into course_category_idzz and runs
 * GetVideo, which posts that id to the video check endpoint on a worker thread and opens
 * VideosView when the reply contains "Success". Back, from the button or the system key, goes to
 * Prometric and finishes this screen. Audio focus is taken in onPause and released in onResume.
 */
package com.lansazo.www.medcityapp.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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

public class PrometricQuestions extends AppCompatActivity {

    /**
     * Progress dialog for GetVideo; every show and dismiss call on it first checks that it is
     * non-null.
     */
    Dialog dialogs;

    TextView ab_tv1,txt_internet,txt_questions;
    LinearLayout lay_back,lay_video,lay_questions,lay_internet;
    /**
     * values holds the raw "value" extra. html holds the page address chosen from it and keeps its
     * initial value when the extra is absent. course_category_idzz is filled from the session
     * before each video request.
     */
    String values, html = "", course_category_idzz;
    WebView htmlWebView;
    /**
     * Video check endpoint, read from resources in onCreate before any tap can start GetVideo.
     */
    String CHECK_VIDEO_URL = "";
    Typeface custom_font;
    SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prometric_questions);
        session = new SessionManager(this);
        CHECK_VIDEO_URL = getResources().getString(R.string.check_video_url);

        // Any value other than qatar or saudi, oman included, selects the Oman resource; e.g.
        // "saudi" picks prometric_soudi_questions and "oman" picks prometric_oman_questions.
        if(getIntent().hasExtra("value")){
            values = getIntent().getStringExtra("value");
            if(values.equals("qatar")){
                html = getResources().getString(R.string.prometric_qatar_questions);
            }
            else if(values.equals("saudi")){
                html = getResources().getString(R.string.prometric_soudi_questions);
            }else{
                html = getResources().getString(R.string.prometric_oman_questions);
            }
        }

        ab_tv1 = findViewById(R.id.ab_tv1);
        ab_tv1.setTypeface(custom_font);

        lay_video = findViewById(R.id.lay_video);
        lay_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The course id is read on the UI thread just before execute, so doInBackground
                // posts the id current at tap time; any exception here skips the request silently.
                try{
                    session.createExitSession(true);
                    HashMap<String, String> course_id = session.getCourseId();
                    course_category_idzz = course_id.get("course_idzz");
                    new GetVideo().execute();
                }catch(Exception e){

                }
            }
        });

        lay_back = findViewById(R.id.lay_back);
        lay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    onBackPressed();
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });

        lay_internet = findViewById(R.id.lay_internet);
        txt_internet = findViewById(R.id.txt_internet);

        // JavaScript and DOM storage are enabled before getPage so the page can run scripts and
        // use local storage from its first load.
        htmlWebView = (WebView) findViewById(R.id.webView);
        WebSettings webSetting=htmlWebView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);

        // Runs only after every view is found, because getPage toggles lay_internet and
        // htmlWebView and anchors its snackbar on lay_back.
        getPage(html);
    }

    /**
     * Passes path unchanged to loadUrl when a connection is available; otherwise it hides the
     * WebView, shows the offline layout and a long snackbar. Nothing retries, so a later call is
     * needed to load the page once the device is online.
     */
    public void getPage(String path){
        Log.i("Response","html in Pro qstn "+path);
        if(CheckNetwork.isInternetAvailable(PrometricQuestions.this)){
            lay_internet.setVisibility(View.GONE);
            htmlWebView.setVisibility(View.VISIBLE);

            htmlWebView.loadUrl(path);
        }
        else{
            htmlWebView.setVisibility(View.GONE);
            lay_internet.setVisibility(View.VISIBLE);
            Snackbar snackbar = Snackbar.make(lay_back,"No Internet Connection", Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
            snackbar.show();
        }
    }

    /**
     * This never calls super. Back always starts Prometric and then finishes this screen.
     */
    @Override
    public void onBackPressed() {
        try{
            Intent intent = new Intent(PrometricQuestions.this,Prometric.class);
            startActivity(intent);
            finish();
        }catch(Exception e){}
    }

    @Override
    public void onPause() {
        super.onPause();
        // Take transient audio focus so other playback stops when leaving the screen
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    @Override
    public void onResume() {
        // Releases the focus requested in onPause once this screen is back in front.
        super.onResume();
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(null);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity goes so its window is not leaked, and the
        // WebView is destroyed before super.onDestroy to free its resources.
        if (dialogs != null && dialogs.isShowing()) {
            dialogs.dismiss();
        }
        htmlWebView.destroy();
        super.onDestroy();
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread around doInBackground, which runs on a
     * worker thread and returns RequestHandler's raw response text.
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
            // A null response counts as a server error; a non-null one succeeds if it contains
            // "Success" anywhere, otherwise No Videos Found is shown.
            if (result != null) {
                if (result.contains("Success")) {
                    // All video fields are sent as "0" and the category name is fixed as OET; only
                    // course_category_id carries data read from the session.
                    Intent intent = new Intent(PrometricQuestions.this, VideosView.class);
                    intent.putExtra("videoss", "0");
                    intent.putExtra("video_id", "0");
                    intent.putExtra("video_title", "0");
                    intent.putExtra("video_date", "0");
                    intent.putExtra("course_category_id", course_category_idzz);
                    intent.putExtra("course_category_name", "OET");
                    intent.putExtra("video_course_type", "");
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in1, R.anim.slide_in1);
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
        protected String doInBackground(String... params) {
            HashMap<String, String> postData = new HashMap<>();
            postData.put("course_category_id", course_category_idzz);
            return rh.sendPostRequest(CHECK_VIDEO_URL, postData);
        }
    }
}
