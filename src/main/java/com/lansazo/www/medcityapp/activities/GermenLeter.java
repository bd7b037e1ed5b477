/*
 * Letter-writing screen: loads the page named by the german_letter_writing_url resource into a
 * WebView, with level labels that start GermanQuestions, a video button and a way back to Germen.
 * The level labels and GetVideo work as in Germen: each label sends its path segment and finishes
 * this activity, and GetVideo posts the session course id to the check_video_url resource, opening
 * VideosView on a "Success" reply. Both back routes mark the exit in the session, then start
 * Germen without extras and finish, so Germen keeps the course id already stored. A single
 * progress dialog is shared by GetVideo and onDestroy.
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

public class GermenLeter extends AppCompatActivity {

    WebView htmlWebView;
    TextView txt_a1, txt_a2, txt_b1, txt_b2,ab_tv1;
    TextView txt_1, txt_enquiry, txt_questions;
    LinearLayout lay_enquiry, lay_questions;
    LinearLayout lay_back;
    String html = "https://content.example/android/app/html_files/german/letter_writing/";
    TextView txt_internet;
    LinearLayout lay_internet;
    LinearLayout lay_video;
    /**
     * Progress dialog shown while GetVideo runs; it is built after the back listener but before
     * any tap can start the task.
     */
    Dialog dialogs;
    Typeface custom_font;
    SessionManager session;
    /**
     * Course id read from the session on each video tap; doInBackground and onPostExecute both use
     * it, so it is set before execute is called.
     */
    String course_category_idzz;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_germen_leter);
        // The session must exist before any listener below runs, since back, the back key and the
        // video button all call it.
        session = new SessionManager(this);
        custom_font = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");

        ab_tv1 = (TextView)findViewById(R.id.ab_tv1);
        ab_tv1.setTypeface(custom_font);
        txt_a1 = (TextView) findViewById(R.id.txt_a1);
        txt_a1.setTypeface(custom_font);
        txt_a2 = (TextView) findViewById(R.id.txt_a2);
        txt_a2.setTypeface(custom_font);
        txt_b1 = (TextView) findViewById(R.id.txt_b1);
        txt_b1.setTypeface(custom_font);
        txt_b2 = (TextView) findViewById(R.id.txt_b2);
        txt_b2.setTypeface(custom_font);
        // lay_back is also the anchor view for every snackbar in this class, so it must be
        // assigned before getPage or GetVideo can show one.
        lay_back = (LinearLayout) findViewById(R.id.lay_back);
        lay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    session.createExitSession(true);
                    // Opens Germen with no extras, so Germen keeps the course id already in the
                    // session. This activity is finished after Germen is started.
                    Intent intent = new Intent(GermenLeter.this, Germen.class);
                    startActivity(intent);
                    finish();

                } catch (Exception e) {

                }


            }
        });

        // The dialog has no title and a transparent window, so only the progress_bar layout shows;
        // setCancelable(false) keeps the back key from closing it mid-request.
        dialogs = new Dialog(this);
        dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogs.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogs.setContentView(R.layout.progress_bar);
        dialogs.setCancelable(false);

        lay_video = (LinearLayout) findViewById(R.id.lay_video);
        lay_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Marks the exit, then reads the course id stored earlier by Germen; any
                    // exception is dropped and the tap shows nothing.
                    session.createExitSession(true);
                    HashMap<String, String> user = session.getCourseId();
                    course_category_idzz = user.get("course_idzz");
                    new GetVideo().execute();
                } catch (Exception e) {

                }

            }
        });

        htmlWebView = (WebView) findViewById(R.id.webView);
        WebSettings settings = htmlWebView.getSettings();
        // JavaScript and DOM storage are enabled so the loaded page can run scripts and use local
        // storage.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        txt_a1 = (TextView) findViewById(R.id.txt_a1);
        txt_a1.setTypeface(custom_font);
        txt_a2 = (TextView) findViewById(R.id.txt_a2);
        txt_a2.setTypeface(custom_font);
        txt_b1 = (TextView) findViewById(R.id.txt_b1);
        txt_b1.setTypeface(custom_font);
        txt_b2 = (TextView) findViewById(R.id.txt_b2);
        txt_b2.setTypeface(custom_font);


        // Each level label passes its own segment to GermanQuestions, which shows it in the title
        // and appends it to the question URL; this activity is finished afterwards.
        txt_a1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GermenLeter.this, GermanQuestions.class);
                intent.putExtra("value", "a1/");
                startActivity(intent);
                finish();
            }
        });

        txt_a2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GermenLeter.this, GermanQuestions.class);
                intent.putExtra("value", "a2/");
                startActivity(intent);
                finish();

            }
        });
        txt_b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GermenLeter.this, GermanQuestions.class);
                intent.putExtra("value", "b1/");
                startActivity(intent);
                finish();

            }
        });
        txt_b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GermenLeter.this, GermanQuestions.class);
                intent.putExtra("value", "b2/");
                startActivity(intent);
                finish();

            }
        });

        lay_internet = (LinearLayout) findViewById(R.id.lay_internet);
        txt_internet = (TextView) findViewById(R.id.txt_internet);
        txt_internet.setTypeface(custom_font);

        // Called last because getPage uses lay_internet and lay_back, which are assigned above; an
        // earlier call would reach them while still null.
        getPage(getResources().getString(R.string.german_letter_writing_url));
    }

    /**
     * With a connection the WebView is shown and loads link; without one it is hidden, the
     * lay_internet panel is shown and a "No Internet Connection" snackbar appears over lay_back.
     */
    public void getPage(String link) {
        boolean isInternet = CheckNetwork.isInternetAvailable(this);
        if(isInternet){
            lay_internet.setVisibility(View.GONE);
            htmlWebView.setVisibility(View.VISIBLE);
            htmlWebView.loadUrl(link);
        }else{
            htmlWebView.setVisibility(View.GONE);
            lay_internet.setVisibility(View.VISIBLE);
            Snackbar snackbar = Snackbar.make(lay_back, "No Internet Connection", Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
            snackbar.show();
        }

    }

    @Override
    public void onBackPressed() {
        try {
            session.createExitSession(true);
            // Same steps as the back button. super.onBackPressed is not called; this activity is
            // finished after the new Germen is started.
            startActivity(new Intent(GermenLeter.this, Germen.class));
            finish();
        } catch (Exception e) {
        }

    }
    @Override
    public void onPause()
    {
        super.onPause();
        // Request transient audio focus so other playback pauses
        AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }
    @Override
    public void onResume() {
        // Gives up the transient focus requested in onPause, using the same null listener.
        super.onResume();
        ((AudioManager)getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(null);
    }

    @Override
    protected void onDestroy() {
        // Dismissed first so the dialog is not left showing on a window that is being destroyed.
        if (dialogs != null && dialogs.isShowing()) {
            dialogs.dismiss();
        }
        // The WebView is destroyed before super.onDestroy, releasing its resources.
        htmlWebView.destroy();
        super.onDestroy();
    }




    /**
     * Checks whether the course has videos on a background thread; the dialog is shown before the
     * request and dismissed when the result arrives on the UI thread.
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
        protected void onPostExecute(String msg) {
            super.onPostExecute(msg);
            if (dialogs != null)
                dialogs.dismiss();

            if (msg != null) {
                // Any reply containing "Success" opens VideosView; another non-null reply shows
                // "No Videos Found !" and a null reply shows "Server Error".
                if (msg.contains("Success")) {

                    Intent intent = new Intent(GermenLeter.this, VideosView.class);
                    // Only course_category_id varies; the other video extras are fixed "0" values
                    // and the category name is a fixed string.
                    intent.putExtra("videoss", "0");
                    intent.putExtra("video_id", "0");
                    intent.putExtra("video_title", "0");
                    intent.putExtra("video_date", "0");
                    intent.putExtra("course_category_id", course_category_idzz);
                    intent.putExtra("course_category_name", "Germen Language");
                    intent.putExtra("video_course_type","0");
                    startActivity(intent);
                    // The same slide_in1 animation is used for both the entering and the leaving
                    // screen.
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
        protected String doInBackground(String... arg0) {

            HashMap<String, String> data = new HashMap<>();
            // The request body has a single field, the course id read from the session on the tap.
            data.put("course_category_id", course_category_idzz);


            // The endpoint comes from the check_video_url string resource; this thread blocks
            // until sendPostRequest returns, and its result becomes msg in onPostExecute.
            String result = rh.sendPostRequest(getResources().getString(R.string.check_video_url), data);

            return result;
        }

    }
}
