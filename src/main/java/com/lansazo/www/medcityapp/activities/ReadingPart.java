/*
 * Shows two web pages built from a base URL passed in the "value" extra, with tabs that switch
 * between the "a/" and "b/" suffixes. A back control returns to QuestionIelts. A video control
 * posts the stored course id to a server and opens VideosView when the reply contains "Success".
 * Every page load goes through getPage, which checks connectivity first and otherwise shows an
 * offline panel and a snackbar. The progress dialog built in onCreate is shared with the GetVideo
 * task, which shows it before the request and dismisses it afterwards.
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

public class ReadingPart extends AppCompatActivity {

    Typeface custom_font;
    TextView ab_tv1;
    LinearLayout lay_back;
    TextView txt_1,txt_2;
    LinearLayout lay_1,lay_2;
    WebView htmlWebView;
    LinearLayout lay_internet;
    TextView txt_internet;
    SessionManager session;

    LinearLayout lay_video;
    /**
     * Set from the session when the video control is tapped, then read by GetVideo both on its
     * background thread and in onPostExecute.
     */
    String course_category_idzz;
    Dialog dialogs;
    /**
     * Base URL that both tab suffixes are appended to; stays null when the activity starts without
     * extras.
     */
    String values;

    /**
     * Endpoint that GetVideo posts course_category_id to; its reply decides whether VideosView
     * opens.
     */
    public static final String CHECK_VIDEO_URL ="https://learning-portal.example/android/app/checkVideo.php";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reading_part);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            values =extras.getString("value").toString();
        }

        session = new SessionManager(ReadingPart.this);

        custom_font = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");

        ab_tv1 =(TextView)findViewById(R.id.ab_tv1);
        ab_tv1.setTypeface(custom_font);

        lay_back =(LinearLayout)findViewById(R.id.lay_back);
        lay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The exit flag is stored in the session before navigating, and finish()
                    // removes this activity so going back does not land here again.
                    session.createExitSession(true);
                    Intent intent = new Intent(ReadingPart.this, QuestionIelts.class);
                    startActivity(intent);
                    finish();
                    }
                catch (Exception e)
                {

                }
            }
        });
        // The dialog has no title bar and a transparent background, and it cannot be cancelled, so
        // the user cannot dismiss it while the video check runs.
        dialogs = new Dialog(this);
        dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogs.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialogs.setContentView(R.layout.progress_bar);
        dialogs.setCancelable(false);
        lay_1 = (LinearLayout) findViewById(R.id.lay_1);
        lay_2 = (LinearLayout) findViewById(R.id.lay_2);
        txt_1 = (TextView) findViewById(R.id.txt_1);
        txt_2 = (TextView) findViewById(R.id.txt_2);
        txt_1.setTypeface(custom_font);
        txt_2.setTypeface(custom_font);

        htmlWebView = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = htmlWebView.getSettings();
        // JavaScript and DOM storage are enabled for every page this WebView loads through
        // getPage.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        lay_internet = (LinearLayout) findViewById(R.id.lay_internet);
        txt_internet = (TextView) findViewById(R.id.txt_internet);
        txt_internet.setTypeface(custom_font);
        lay_video = (LinearLayout) findViewById(R.id.lay_video);
        lay_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    session.createExitSession(true);
                    // The course id comes from the session map under "course_idzz" and is null if
                    // that key is absent; it is sent as it stands either way.
                    HashMap<String, String> users2 = session.getCourseId();

                    course_category_idzz = users2.get("course_idzz");

                    GetVideo vid = new GetVideo();
                    // Each tap creates a new task, because an AsyncTask instance can be executed
                    // only once.
                    vid.execute();
                }
                catch (Exception e)
                {

                }
            }
        });

        // The first tab is loaded by default, so a value of "r/" opens "r/a/", matching the tab
        // that starts highlighted.
        getPage(values+"a/");

        lay_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The selected tab gets course_shape7 and white text, and the other tab
                    // reverts to course_shape1 and grey text (118,118,118).
                    lay_1.setBackgroundResource(R.drawable.course_shape7);
                    lay_2.setBackgroundResource(R.drawable.course_shape1);
                    txt_1.setTextColor(Color.WHITE);
                    txt_2.setTextColor(Color.rgb(118,118,118));
                    getPage(values+"a/");
                }
                catch (Exception e)
                {

                }
            }
        });

        lay_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    lay_2.setBackgroundResource(R.drawable.course_shape7);
                    lay_1.setBackgroundResource(R.drawable.course_shape1);
                    txt_2.setTextColor(Color.WHITE);
                    txt_1.setTextColor(Color.rgb(118,118,118));
                    getPage(values+"b/");
                }
                catch (Exception e)
                {

                }
            }
        });
    }

    public void getPage(String modules){
        // Connectivity is checked before every load, so switching tabs while offline swaps the
        // WebView for the offline panel instead of loading.
        boolean isInternet = CheckNetwork.isInternetAvailable(this);
        if (isInternet) {
            lay_internet.setVisibility(View.GONE);
            htmlWebView.setVisibility(View.VISIBLE);
            htmlWebView.loadUrl(modules);
        } else {
            htmlWebView.setVisibility(View.GONE);
            lay_internet.setVisibility(View.VISIBLE);
            // The snackbar is anchored to lay_back, which gives it a view in this layout to attach
            // to.
            Snackbar snackbar = Snackbar
                    .make(lay_back, "No Internet Connection", Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();
            sbView.setBackgroundResource(R.color.colorPrimary);
            snackbar.show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Take transient audio focus on the music stream when the page is paused
        AudioManager audiomanage = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // onResume and onDestroy abandon this focus with the same null listener.
        audiomanage.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }


    @Override
    public void onResume() {
        super.onResume();
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(null);

    }

    @Override
    protected void onDestroy() {
        // A dialog that is still showing is dismissed so that its window does not outlive the
        // activity.
        if (dialogs != null && dialogs.isShowing()) {
            dialogs.dismiss();
        }
        // The WebView is destroyed before super.onDestroy and must not be used after this point.
        htmlWebView.destroy();
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(null);
        super.onDestroy();
    }

    /**
     * An inner, non-static class, so it reads course_category_idzz and dialogs from the enclosing
     * activity and can start activities through it.
     */
    class GetVideo extends AsyncTask<String, String, String> {
        RequestHandler rh = new RequestHandler();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (dialogs != null)
                dialogs.show();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (dialogs != null)
                dialogs.dismiss();
            // A null reply is reported as a server error; any non-null reply that contains
            // "Success" anywhere counts as videos found.
            if (result != null) {
                if (result.contains("Success")) {
                    Intent intent = new Intent(ReadingPart.this, VideosView.class);
                    // The video fields are sent as "0", together with course type "3", the name
                    // "IELTS" and the course id stored on the tap.
                    intent.putExtra("videoss","0");
                    intent.putExtra("video_id","0");
                    intent.putExtra("video_title","0");
                    intent.putExtra("video_date","0");
                    intent.putExtra("course_category_id",course_category_idzz);
                    intent.putExtra("course_category_name","IELTS");
                    intent.putExtra("video_course_type","3");
                    startActivity(intent);
                    // The same slide_in1 animation is used for both the entering and the exiting
                    // transition.
                    overridePendingTransition(R.anim.slide_in1, R.anim.slide_in1);

                } else {
                    Snackbar snackbar = Snackbar
                            .make(lay_back, "No Videos Found !", Snackbar.LENGTH_LONG);
                    View sbView = snackbar.getView();
                    sbView.setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                }
            } else {
                Snackbar snackbar = Snackbar
                        .make(lay_back, "Server Error", Snackbar.LENGTH_LONG);
                View sbView = snackbar.getView();
                sbView.setBackgroundResource(R.color.colorPrimary);
                snackbar.show();
            }
        }


        @Override
        protected String doInBackground(String... strings) {
            // The POST body has the single field course_category_id; the string arguments passed
            // to the task are ignored.
            HashMap<String, String> data = new HashMap<>();
            data.put("course_category_id", course_category_idzz);
            String result = rh.sendPostRequest(CHECK_VIDEO_URL, data);
            return result;
        }
    }
}
