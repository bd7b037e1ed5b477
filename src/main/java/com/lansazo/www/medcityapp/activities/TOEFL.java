/*
 * Acts as the TOEFL hub screen: it loads an introduction page into a WebView and routes taps to
 * section details, the course screen or a video list. onCreate saves the incoming
 * course_category_id in the session and wires four section layouts, each opening TOEFLDetails with
 * its own "type" extra, then loads the introduction through getPage. The video layout reads the id
 * back from the session under "course_idzz" and runs GetVideo. GetVideo shows the shared progress
 * dialog, posts the id to CHECK_VIDEO_URL off the UI thread, then opens VideosView or shows a
 * snackbar. onDestroy dismisses that same dialog if it is still showing.
 */
package com.lansazo.www.medcityapp.activities;

import android.app.Dialog;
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

public class TOEFL extends AppCompatActivity {
    LinearLayout lay_back,lay_writing,lay_speaking,lay_listening,lay_reading,lay_enquiry;
    TextView ab_tv1;
    Typeface custom_font;

    WebView htmlWebView;
    String html="https://course-portal.example/android/app/html_files/toefl/introduction/";
    String course_category_id,course_category_idzz;
    SessionManager session;
    LinearLayout lay_video;
    LinearLayout lay_internet;
    TextView txt_internet,txt_enquiry;
    /**
     * GetVideo posts the course category id to this endpoint. A response containing "Success"
     * counts as videos being available.
     */
    public static final String CHECK_VIDEO_URL ="https://course-portal.example/android/app/checkVideo.php";
    Dialog dialogs;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toefl);
        session=new SessionManager(this);
        custom_font= Typeface.createFromAsset(getAssets(),"fonts/OpenSans-Regular.ttf");


       // The dialog is not cancelable, so while GetVideo runs only onPostExecute or onDestroy
       // closes it.
       dialogs = new Dialog(this);
        dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogs.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogs.setContentView(R.layout.progress_bar);
        dialogs.setCancelable(false);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The id is written to the session because the video handler reads it from there, not
            // from this field. Without extras, whatever the session already holds is used.
            course_category_id = bundle.getString("course_category_id").toString();
            session.setCourseId(course_category_id);
        }
        ab_tv1=(TextView)findViewById(R.id.ab_tv1);
        ab_tv1.setTypeface(custom_font);
        lay_back=(LinearLayout)findViewById(R.id.lay_back);
        // Unlike the section buttons, back finishes this activity after opening Course.
        lay_back.setOnClickListener(v -> {
            try {
                session.createExitSession(true);
                Intent in=new Intent(TOEFL.this, Course.class);
                startActivity(in);
                finish();
            }
            catch (Exception e) {
            }
        });
        lay_video=(LinearLayout)findViewById(R.id.lay_video);
        lay_video.setOnClickListener(v -> {
            try {
                session.createExitSession(true);
                // HashMap.get gives null when "course_idzz" is absent, and that null is then
                // posted as course_category_id.
                HashMap<String, String> pub_code = session.getCourseId();
                course_category_idzz = pub_code.get("course_idzz");
                new GetVideo().execute();
            }
            catch (Exception e) {
            }
        });
        lay_writing=(LinearLayout)findViewById(R.id.lay_writing);
        // The section handlers below start TOEFLDetails without finishing, so this activity stays
        // on the stack beneath it. Each differs only in its "type" extra: writing, reading,
        // speaking or listening.
        lay_writing.setOnClickListener(v -> {
            try {
                session.createExitSession(true);
                Intent in=new Intent(TOEFL.this, TOEFLDetails.class);
                in.putExtra("type","writing");
                startActivity(in);
            }
            catch (Exception e) {
            }
        });
        lay_reading=(LinearLayout)findViewById(R.id.lay_reading);
        lay_reading.setOnClickListener(v -> {
            try {
                session.createExitSession(true);
                Intent in=new Intent(TOEFL.this, TOEFLDetails.class);
                in.putExtra("type","reading");
                startActivity(in);
            }
            catch (Exception e) {
            }
        });
        lay_speaking=(LinearLayout)findViewById(R.id.lay_speaking);
        lay_speaking.setOnClickListener(v -> {
            try {
                session.createExitSession(true);
                Intent in=new Intent(TOEFL.this, TOEFLDetails.class);
                in.putExtra("type","speaking");
                startActivity(in);
            }
            catch (Exception e) {
            }
        });
        lay_listening=(LinearLayout)findViewById(R.id.lay_listening);
        lay_listening.setOnClickListener(v -> {
            try {
                session.createExitSession(true);
                Intent in=new Intent(TOEFL.this, TOEFLDetails.class);
                in.putExtra("type","listening");
                startActivity(in);
            }
            catch (Exception e) {
            }
        });
        lay_internet=(LinearLayout)findViewById(R.id.lay_internet);
        txt_internet=(TextView)findViewById(R.id.txt_internet);
        txt_internet.setTypeface(custom_font);
        ab_tv1.setTypeface(custom_font);
        htmlWebView=(WebView)findViewById(R.id.webView);
        WebSettings webSettings = htmlWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // The introduction page is requested once, at creation, and only after lay_internet,
        // lay_back and the WebView have all been looked up, since getPage uses all three.
        getPage(html);
    }
    /**
     * The page and the offline panel are shown one at a time. The snackbar anchors to lay_back,
     * which must already be set.
     */
    public void getPage(String url)
    {
        if(CheckNetwork.isInternetAvailable(this))
        {
            lay_internet.setVisibility(View.GONE);
            htmlWebView.setVisibility(View.VISIBLE);
            htmlWebView.loadUrl(url);
        }
        else
        {
            htmlWebView.setVisibility(View.GONE);
            lay_internet.setVisibility(View.VISIBLE);
            Snackbar snackbar = Snackbar.make(lay_back, "No Internet Connection", Snackbar.LENGTH_LONG);
            View sbview = snackbar.getView();
            sbview.setBackgroundResource(R.color.colorPrimary);
            snackbar.show();
        }
    }
    @Override
    public void onBackPressed() {
        try {
            session.createExitSession(true);
            Intent in = new Intent(TOEFL.this, Course.class);
            startActivity(in);
            finish();
        }
        catch (Exception e) {

        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // Each pause requests transient music-stream audio focus with no listener, and onResume
        // abandons it.
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((AudioManager) getSystemService(AUDIO_SERVICE)).abandonAudioFocus(null);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity is torn down, because a dialog still
        // attached to a destroyed activity leaks its window.
        if (dialogs != null && dialogs.isShowing()) {
            dialogs.dismiss();
        }
        htmlWebView.destroy();
        super.onDestroy();
    }
    // Asks the server whether videos exist for the stored course and opens the video list if so
    class GetVideo extends AsyncTask<String, String, String> {
        RequestHandler rh = new RequestHandler();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing the dialog here, on the UI thread, blocks further taps until the result
            // arrives.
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
            // A null result is reported as "Server Error". Otherwise the check is a plain
            // substring match, so a body such as "status: Success" opens the list and any other
            // body reports no videos.
            if (result != null) {
                if (result.contains("Success")) {
                    Intent in = new Intent(TOEFL.this, VideosView.class);
                    // Every extra except the category id and the name "TOEFL" is the string "0".
                    in.putExtra("videoss", "0");
                    in.putExtra("video_id", "0");
                    in.putExtra("video_title", "0");
                    in.putExtra("video_date", "0");
                    in.putExtra("course_category_id", course_category_idzz);
                    in.putExtra("course_category_name", "TOEFL");
                    in.putExtra("video_course_type", "0");
                    startActivity(in);
                    // The same slide animation is used for both the entering and the exiting
                    // screen.
                    TOEFL.this.overridePendingTransition(R.anim.slide_in1, R.anim.slide_in1);
                } else {
                    Snackbar snackbar = Snackbar.make(lay_back, "No Videos Found !", Snackbar.LENGTH_LONG);
                    View sbView = snackbar.getView();
                    sbView.setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                }
            } else {
                Snackbar snackbar = Snackbar.make(lay_back, "Server Error", Snackbar.LENGTH_LONG);
                View sbView = snackbar.getView();
                sbView.setBackgroundResource(R.color.colorPrimary);
                snackbar.show();
            }
        }
        @Override
        protected String doInBackground(String... args) {
            // course_category_idzz is set on the UI thread before execute() is called, so this
            // background thread reads the value chosen at tap time.
            HashMap<String, String> params = new HashMap<>();
            params.put("course_category_id", course_category_idzz);
            return rh.sendPostRequest(CHECK_VIDEO_URL, params);
        }

    }
}
