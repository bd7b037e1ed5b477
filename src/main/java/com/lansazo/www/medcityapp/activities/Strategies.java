/*
 * Shows the IELTS reading strategies web page and offers two follow-ups: a video check and a
 * questions screen. onCreate sets up the views and the progress dialog, enables JavaScript and DOM
 * storage, and calls getPage. getPage loads the fixed URL only when a connection is reported and
 * otherwise shows the offline panel. The video button copies the session's course id into
 * course_category_idzz before starting GetVideo. GetVideo's worker thread posts that id to
 * CHECK_VIDEO_URL and opens VideosView on a "Success" reply. Back and the header button go to
 * InformationTips.
 */
package com.lansazo.www.medcityapp.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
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

public class Strategies extends AppCompatActivity {
    Dialog dialogs;

    TextView ab_tv1;
    LinearLayout lay_back;

    Typeface custom_font;

    SessionManager session;
    String course_category_idzz;
    LinearLayout lay_video;

    LinearLayout lay_internet;
    TextView txt_internet,txt_qus;
    LinearLayout lay_qus;

    /**
     * Same endpoint that SpeakingPart3 uses. The two screens differ only in the video_course_type
     * extra they pass to VideosView.
     */
    public static final String CHECK_VIDEO_URL ="https://portal.example/android/app/checkVideo.php";

    WebView htmlWebView;
    String html = "https://portal.example/android/app/html_files/ielts/reading/strategies/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_strategies);

        session = new SessionManager(Strategies.this);
        custom_font = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        ab_tv1 =(TextView)findViewById(R.id.ab_tv1);
        ab_tv1.setTypeface(custom_font);

        lay_back =(LinearLayout)findViewById(R.id.lay_back);
        // Does the same steps as onBackPressed: mark an exit session, open InformationTips, then
        // finish. An exception ends the sequence silently.
        lay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try
                {
                    session.createExitSession(true);
                    Intent intent = new Intent(Strategies.this,InformationTips.class);
                    startActivity(intent);
                    finish();
                }catch (Exception ex){}
            }
        });

        // Built once and reused by every GetVideo run. The 0 color makes the window background
        // transparent, and the dialog cannot be cancelled while a request runs.
        dialogs = new Dialog(Strategies.this);
        dialogs.requestWindowFeature(1);
        dialogs.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialogs.setContentView(R.layout.progress_bar);
        dialogs.setCancelable(false);

        htmlWebView =(WebView)findViewById(R.id.webView);
        WebSettings webSettings = htmlWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Both settings are in place before getPage issues the first load further down in
        // onCreate.
        webSettings.setDomStorageEnabled(true);

        lay_internet = (LinearLayout)findViewById(R.id.lay_internet);
        txt_internet = (TextView)findViewById(R.id.txt_internet);
        txt_internet.setTypeface(custom_font);

        lay_video = (LinearLayout)findViewById(R.id.lay_video);
        lay_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try
                {
                    session.createExitSession(true);
                    HashMap<String, String> values = session.getCourseId();
                    // Must be assigned before execute(), since doInBackground reads this field on
                    // the worker thread. A missing "course_idzz" entry puts null into the request.
                    course_category_idzz = values.get("course_idzz");
                    new GetVideo().execute();
                }catch (Exception ex){}
            }
        });
        // Called after lay_internet, htmlWebView and lay_back are all found, because getPage uses
        // each of them directly.
        getPage(html);

        lay_qus = (LinearLayout)findViewById(R.id.lay_qus);
        txt_qus = (TextView)findViewById(R.id.txt_qus);
        txt_qus.setTypeface(custom_font);
        lay_qus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try
                {
                    session.createExitSession(true);
                    // QuestionIelts is started without finishing this activity, so Strategies
                    // stays on the stack and back from QuestionIelts returns here.
                    Intent intent = new Intent(Strategies.this,QuestionIelts.class);
                    startActivity(intent);
                }catch (Exception ex){}
            }
        });
    }

    public void getPage(String urls)
    {
        // With a connection, shows and loads the WebView. Without one, hides it, shows
        // lay_internet, and posts a snackbar on lay_back. No later retry happens in this class.
        if(CheckNetwork.isInternetAvailable(Strategies.this)) //returns true if internet available
        {
            lay_internet.setVisibility(View.GONE);
            htmlWebView.setVisibility(View.VISIBLE);
            htmlWebView.loadUrl(urls);
        }else{
            htmlWebView.setVisibility(View.GONE);
            lay_internet.setVisibility(View.VISIBLE);
            Snackbar snackbar = Snackbar.make(lay_back, "No Internet Connection", Snackbar.LENGTH_LONG);
            View snackbarView = snackbar.getView();
            snackbarView.setBackgroundResource(R.color.colorPrimary);
            snackbar.show();
        }
    }
    /**
     * super is not called, so back opens a new InformationTips and then finishes this activity,
     * so it does not stay on the stack.
     */
    @Override
    public void onBackPressed() {
        try
        {
            session.createExitSession(true);
            Intent intent = new Intent(Strategies.this,InformationTips.class);
            startActivity(intent);
            finish();
        }catch (Exception ex)
        {}
    }
    /**
     * While paused, takes transient music-stream focus with no listener. onResume abandons that
     * focus again.
     */
    @Override
    public void onPause() {
        super.onPause();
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
        // Closes a progress dialog left showing by an unfinished GetVideo before the activity and
        // the WebView are torn down.
        if (dialogs != null && dialogs.isShowing()) {
            dialogs.dismiss();
        }
        htmlWebView.destroy();
        super.onDestroy();
    }
    class GetVideo extends AsyncTask<String,String,String>
    {
        RequestHandler rh = new RequestHandler();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(dialogs != null)
            {
                dialogs.show();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if(dialogs != null)
            {
                dialogs.dismiss();
            }
            // A null reply shows "Server Error". Text containing "Success" opens VideosView.
            // Anything else shows "No Videos Found !".
            if(s != null)
            {
                if(s.contains("Success"))
                {
                    Intent intent = new Intent(Strategies.this, VideosView.class);
                    intent.putExtra("videoss","0");
                    intent.putExtra("video_id","0");
                    intent.putExtra("video_title","0");
                    intent.putExtra("video_date","0");
                    intent.putExtra("course_category_id",course_category_idzz);
                    intent.putExtra("course_category_name","IELTS");
                    // Type "3" identifies this screen's videos, where SpeakingPart3 sends "1". The
                    // video_id, title and date extras are fixed "0" strings.
                    intent.putExtra("video_course_type","3");

                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in1, R.anim.slide_in1);

                }else{
                    Snackbar snackbar = Snackbar.make(lay_back, "No Videos Found !", Snackbar.LENGTH_LONG);
                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                }
            }else
            {
                Snackbar snackbar = Snackbar.make(lay_back, "Server Error", Snackbar.LENGTH_LONG);
                View snackbarView = snackbar.getView();
                snackbarView.setBackgroundResource(R.color.colorPrimary);
                snackbar.show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // Sends a single-entry map. The returned text, or null, goes straight to onPostExecute
            // on the UI thread.
            HashMap<String,String> data = new HashMap<String,String>();
            data.put("course_category_id",course_category_idzz);
            String result = rh.sendPostRequest(CHECK_VIDEO_URL,data);
            return result;
        }
    }
}
