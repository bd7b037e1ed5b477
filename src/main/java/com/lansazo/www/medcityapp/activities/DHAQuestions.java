/*
 * Shows a web page of questions in a WebView and offers a button that checks with the server
 * whether videos exist for the current course before opening the video screen. onCreate builds the
 * progress dialog and views, stores any course id passed in the Intent into SessionManager, and
 * loads the page through getPage. The video button reads the course id back from SessionManager
 * into course_category_idzz and runs GetVideo, which posts that id to CHECK_VIDEO_URL and then
 * opens VideosView or shows a Snackbar. The dialog, the WebView and course_category_idzz are
 * fields shared by the lifecycle methods and the task.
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

/**
 * Screen for a course's questions page, with a shortcut to its videos.
 */
public class DHAQuestions extends AppCompatActivity {
    TextView ab_tv1,txt_questions,txt_internet;
    LinearLayout lay_video,lay_questions,lay_internet,lay_back;
    Typeface custom_font;
    SessionManager session;
    /**
     * Progress dialog shared with GetVideo, which shows it while the request runs and dismisses it
     * when the result arrives.
     */
    Dialog dialogs;
    String CHECK_VIDEO_URL = "";
    WebView htmlWebView;
    String values,values1,html = "";
    /**
     * Course id read from the session when the video button is tapped, then read again by GetVideo
     * both to build the request and to pass to VideosView.
     */
    String course_category_idzz;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dhaquestions);

        session = new SessionManager(DHAQuestions.this);
        custom_font = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        CHECK_VIDEO_URL = getResources().getString(R.string.check_video_url);
        html = getResources().getString(R.string.oet_wtriting_questions);
        dialogs = new Dialog(DHAQuestions.this);
        dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogs.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogs.setContentView(R.layout.progress_bar);
        // Not cancelable, so the user cannot dismiss the spinner while a GetVideo request is still
        // pending.
        dialogs.setCancelable(false);
        // The id is stored only when the extra is present; otherwise whatever id the session
        // already held stays in use.
        if (getIntent().hasExtra("course_category_id")) session.setCourseId(getIntent().getStringExtra("course_category_id"));

        ab_tv1 = (TextView) findViewById(R.id.ab_tv1);
        ab_tv1.setTypeface(custom_font);
        lay_video = (LinearLayout) findViewById(R.id.lay_video);
        lay_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    session.createExitSession(true);
                    // The id must be copied into course_category_idzz before execute, because
                    // doInBackground and onPostExecute read the field rather than taking a
                    // parameter.
                    HashMap<String, String> user = session.getCourseId();
                    course_category_idzz = user.get("course_idzz");
                    new GetVideo().execute();
                }catch (Exception e){
                }
            }
        });
        lay_back = (LinearLayout) findViewById(R.id.lay_back);
        lay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    onBackPressed();
                }catch (Exception e){
                }
            }
        });
        lay_internet = (LinearLayout) findViewById(R.id.lay_internet);
        txt_internet = (TextView) findViewById(R.id.txt_internet);
        htmlWebView = findViewById(R.id.webView);
        WebSettings webSettings = htmlWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        getPage();
    }
    /**
     * Network availability is checked once per call; with no connection the WebView is hidden and
     * the lay_internet panel is shown instead, with nothing here that reloads the page later.
     */
    public void getPage(){
        if (CheckNetwork.isInternetAvailable(DHAQuestions.this) ){
            lay_internet.setVisibility(View.GONE);
            htmlWebView.setVisibility(View.VISIBLE);
            // The page address comes from the dha_questions string resource, not from the html
            // field.
            String url = getResources().getString(R.string.dha_questions);
            htmlWebView.loadUrl(url);
        }else{
            htmlWebView.setVisibility(View.GONE);
            lay_internet.setVisibility(View.VISIBLE);
            Snackbar snackbar = Snackbar.make(lay_back, "No Internet Connection", Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
            snackbar.show();
        }
    }
    @Override
    public void onBackPressed(){
        try {
            session.createExitSession(true);
            super.onBackPressed();
        }catch (Exception e){
        }
    }
    @Override
    public void onPause() {
        // Requests transient audio focus on the music stream with no listener while the screen is
        // paused, so players that follow audio focus are asked to pause or duck.
        super.onPause();
        AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    @Override
    public void onResume() {
        // Gives up the focus taken in onPause once the screen is back in front.
        super.onResume();
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(null);
    }
    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity is torn down, so a spinner left open by a
        // pending GetVideo does not outlive its window.
        if (dialogs != null && dialogs.isShowing()) {
            dialogs.dismiss();
        }
        // Releases the WebView's resources before super.onDestroy.
        htmlWebView.destroy();
        super.onDestroy();
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////ASYNCTASK////////////////////////////////////////////////
    class GetVideo extends AsyncTask<String, String, String> {
        /**
         * Each GetVideo instance owns its own RequestHandler; a task can only be executed once, so
         * every tap creates a new one.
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
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (dialogs != null) {
                dialogs.dismiss();
            }
            if (result != null) {
                // Any response containing the substring "Success" counts as success; every other
                // non-null response is treated as having no videos.
                if (result.contains("Success")) {
                    Intent a = new Intent(DHAQuestions.this, VideosView.class);
                    // The video fields are fixed "0" values, and the category name is always
                    // "OET", whatever course id is sent.
                    a.putExtra("videoss",
                            "0");
                    a.putExtra("video_id", "0");
                    a.putExtra("video_title",
                            "0");
                    a.putExtra("video_date", "0");
                    a.putExtra("course_category_id", course_category_idzz);
                    a.putExtra("course_category_name", "OET");
                    a.putExtra("video_course_type", "");
                    startActivity(a);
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
        protected String doInBackground(String... strings) {
            // The course id is sent as the only POST field, under the key course_category_id.
            HashMap<String, String> data = new HashMap<>();
            data.put("course_category_id", course_category_idzz);
            String result = requestHandler.sendPostRequest(CHECK_VIDEO_URL, data);
            return result;
        }
    }
}
