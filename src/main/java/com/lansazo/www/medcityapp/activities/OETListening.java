/*
 * Shows the OET listening screen. A WebView loads a string resource through getPage when the
 * network check passes; otherwise it shows an offline panel and a snackbar. The back, questions
 * and video taps each call session.createExitSession(true) first. The video tap stores the
 * session's course id and runs GetVideo, which posts that id to the video-check URL behind a modal
 * progress dialog and opens VideosView only on a "Success" reply. Audio focus is requested on
 * pause and released on resume and destroy.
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

public class OETListening extends AppCompatActivity {

    LinearLayout lay_back,lay_video,lay_questions,lay_internet;
    WebView htmlWebView;
    SessionManager session;
    /**
     * course_category_idzz is null until the video tap sets it just before GetVideo runs; only
     * CHECK_VIDEO_URL has the "" initializer, and onCreate replaces it from a resource.
     */
    String course_category_id,course_category_idzz,CHECK_VIDEO_URL ="";
    Dialog dialogs;
    TextView ab_tv1,txt_internet,txt_questions;
    Typeface custom_font;

    String html="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oetlistening);

        session=new SessionManager(OETListening.this);
        custom_font = Typeface.createFromAsset(getAssets(),"fonts/OpenSans-Regular.ttf");
        CHECK_VIDEO_URL=getString(R.string.check_video_url);

        // getPage hands this resource to WebView.loadUrl, so it is loaded as a URL, not rendered
        // as inline HTML.
        html=getResources().getString(R.string.oet_listening_content);

        ab_tv1 = findViewById(R.id.ab_tv1);
        ab_tv1.setTypeface(custom_font);

        lay_back= findViewById(R.id.lay_back);
        lay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    session.createExitSession(true);
                    Intent intent= new Intent(OETListening.this,OET.class);
                    startActivity(intent);
                    finish();
                }catch (Exception e){}
            }
        });

        //PROGRESS DIALOG
        dialogs=new Dialog(this);
        dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogs.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogs.setContentView(R.layout.progress_bar);
        // Back presses and outside taps cannot close the dialog; only GetVideo.onPostExecute or
        // onDestroy dismiss it.
        dialogs.setCancelable(false);

        htmlWebView = findViewById(R.id.webView);
        final WebSettings webSettings = htmlWebView.getSettings();
        // Enable Javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        lay_video =findViewById(R.id.lay_video);
        lay_questions = findViewById(R.id.lay_questions);

        //INTERNET
        lay_internet=findViewById(R.id.lay_internet);
        txt_internet = findViewById(R.id.txt_internet);
        txt_questions = findViewById(R.id.txt_questions);
        txt_questions.setTypeface(custom_font);

        // The network is checked only this once within this class, so the offline panel stays
        // until the activity is recreated.
        getPage(html);

        lay_questions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    session.createExitSession(true);
                    Intent intent= new Intent(OETListening.this,OETWritingQUS.class);
                    intent.putExtra("value","listening/faq/");
                    startActivity(intent);
                }catch (Exception e){}
            }
        });

        lay_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    session.createExitSession(true);
                    // The id is reread on every tap, so GetVideo posts whatever "course_idzz"
                    // holds at that moment; a missing key gives null.
                    HashMap<String, String> user = session.getCourseId();
                    course_category_idzz = user.get("course_idzz");
                    new GetVideo().execute();
                }catch (Exception e){}
            }
        });
    }

    /**
     * Exactly one of the WebView and lay_internet ends up visible.
     */
    public void getPage(String urls){
        if (CheckNetwork.isInternetAvailable(OETListening.this)){
            lay_internet.setVisibility(View.GONE);
            htmlWebView.setVisibility(View.VISIBLE);
            htmlWebView.loadUrl(urls);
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
     * super runs first and, by default, finishes this activity; OET is then started. Any exception
     * from the session or the start is caught and ignored.
     */
    public void onBackPressed() {
        super.onBackPressed();
        try {
            session.createExitSession(true);
            Intent intent = new Intent(OETListening.this, OET.class);
            startActivity(intent);
        }catch (Exception e){}
    }

    @Override
    public void onPause() {
        super.onPause();
        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The null listener means this activity gets no focus-change callbacks; the abandon calls
        // in onResume and onDestroy pass the same null listener.
        audio.requestAudioFocus(null, AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }
    public void onResume() {
        super.onResume();
        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audio.abandonAudioFocus(null);
    }

    /**
     * A non-static inner task that reads the outer fields course_category_idzz, CHECK_VIDEO_URL,
     * dialogs and lay_back. An AsyncTask runs only once, so each tap creates a new one.
     */
    class GetVideo extends AsyncTask<String,String,String> {

        RequestHandler rh = new RequestHandler();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (dialogs!=null) {
                dialogs.show();
            }
        }
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (dialogs!=null) {
                dialogs.dismiss();
            }
            if (s!=null) {
                // This is a substring test: a non-null reply with "Success" anywhere in it opens
                // the video list, and any other non-null reply shows "No Videos Found !".
                if (s.contains("Success")) {
                    Intent intent = new Intent(OETListening.this, VideosView.class);
                    intent.putExtra("videoss", "0");
                    intent.putExtra("video_id", "0");
                    intent.putExtra("video_title", "0");
                    intent.putExtra("video_date", "0");
                    intent.putExtra("course_category_id", course_category_idzz);
                    intent.putExtra("course_category_name", "OET");
                    // This screen sends course type "8"; Reading sends "7" and Speaking sends "5",
                    // and the other extras are the same.
                    intent.putExtra("video_course_type", "8");
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in1, R.anim.slide_in1);
                } else {
                    Snackbar snackbar = Snackbar.make(lay_back, "No Videos Found !", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                }
            }else{
                Snackbar snackbar = Snackbar.make(lay_back,"Server Error", Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                snackbar.show();
            }
        }
        @Override
        protected String doInBackground(String... strings) {
            // Runs off the main thread, and the id it posts is the value the tap stored before
            // execute.
            HashMap<String,String> data = new HashMap<>();
            data.put("course_category_id",course_category_idzz);
            String result =  rh.sendPostRequest(CHECK_VIDEO_URL,data);
            return result;
        }
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // closed first.
        if (dialogs != null && dialogs.isShowing()) {
            dialogs.dismiss();
        }
        htmlWebView.destroy();
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(null);
        super.onDestroy();
    }
}
