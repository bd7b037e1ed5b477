/*
 * Shows the German question page for one level in a WebView and offers two ways onward: a
 * letter-writing screen and a video list for the course saved in the session. onCreate reads the
 * "value" extra, which Germen and GermenLeter set to one of the level path segments "a1/", "a2/",
 * "b1/" or "b2/". That segment picks the title and is appended to the question base URL that
 * getPage loads. The video button reads the course id from SessionManager into
 * course_category_idzz, and GetVideo posts it to the check-video URL, opening VideosView only when
 * the reply contains "Success". One progress dialog built in onCreate is shown and dismissed by
 * that task, and dismissed again on destroy.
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
import android.util.Log;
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

public class GermanQuestions extends AppCompatActivity {
    WebView htmlWebView;
    LinearLayout lay_letter, lay_ac_writing, lay_gt_writing;
    TextView ab_tv1;
    /**
     * Level path segment from the launching intent, set only when extras exist; it is used both
     * for the title and as the last part of the page URL.
     */
    private String value;
    LinearLayout lay_internet;
    TextView txt_internet;
    /**
     * Course id read from the session on each video tap; doInBackground and onPostExecute both
     * read it, so it must be set before execute is called.
     */
    String course_category_idzz;
    LinearLayout lay_video;
    /**
     * Progress dialog shared with GetVideo; it stays on screen until onPostExecute or onDestroy
     * dismisses it.
     */
    Dialog dialogs;
    Typeface custom_font;
    SessionManager session;
    LinearLayout lay_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_german_questions);
        session = new SessionManager(this);
        custom_font = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");

        // The dialog has no title and a transparent window, so only the progress_bar layout shows;
        // setCancelable(false) keeps the back key from closing it while a request runs.
        dialogs = new Dialog(this);
        dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogs.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogs.setContentView(R.layout.progress_bar);
        dialogs.setCancelable(false);

        htmlWebView = (WebView) findViewById(R.id.webView);
        WebSettings settings = htmlWebView.getSettings();
        // JavaScript and DOM storage are turned on so the loaded pages can run scripts and use
        // local storage.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        lay_internet=(LinearLayout)findViewById(R.id.lay_internet);
        lay_letter = (LinearLayout) findViewById(R.id.lay_letter);
        lay_letter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The letter screen opens on top of this activity, which is not finished here.
                startActivity(new Intent(GermanQuestions.this, GermenLeter.class));
            }
        });
        lay_ac_writing = (LinearLayout) findViewById(R.id.lay_ac_writing);
        lay_gt_writing = (LinearLayout) findViewById(R.id.lay_gt_writing);
        ab_tv1 = (TextView) findViewById(R.id.ab_tv1);
        ab_tv1.setTypeface(custom_font);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            value = extras.getString("value");
            // Only the four known segments set a title; any other string leaves the layout's own
            // text in ab_tv1 but is still appended to the URL below.
            if (value.equals("a1/")) {
                ab_tv1.setText("GERMAN A1");
            } else if (value.equals("a2/")) {
                ab_tv1.setText("GERMAN A2");
            } else if (value.equals("b1/")) {
                ab_tv1.setText("GERMAN B1");
            } else if (value.equals("b2/")) {
                ab_tv1.setText("GERMAN B2");
            }
        }
        lay_video = (LinearLayout) findViewById(R.id.lay_video);
        lay_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Marks the exit in the session before reading the course id; any exception
                    // from the session or from starting the task is dropped, so a failed tap shows
                    // nothing.
                    session.createExitSession(true);
                    HashMap<String, String> user = session.getCourseId();
                    course_category_idzz = user.get("course_idzz");
                    new GetVideo().execute();
                } catch (Exception e) {
                }
            }
        });

        lay_back = (LinearLayout) findViewById(R.id.lay_back);
        lay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The URL is the base string followed by value, for example the base plus "b1/" for the B1
        // level.
        getPage(getResources().getString(R.string.german_questions_url)  +value);
    }

    @Override
    public void onBackPressed() {
        try {
            // The default back handling finishes this activity, then Germen is started without
            // extras, so Germen uses the course id already stored in the session.
            super.onBackPressed();
            startActivity(new Intent(GermanQuestions.this, Germen.class));
        } catch (Exception e) {
        }

    }

    /**
     * Shows the WebView and loads link only when CheckNetwork reports a connection; otherwise the
     * WebView is hidden and the lay_internet panel takes its place, with no snackbar.
     */
    public void getPage(String link) {
        Log.i("Response ", "link german " + link);
        boolean isInternet = CheckNetwork.isInternetAvailable(this);
        if(isInternet){
            lay_internet.setVisibility(View.GONE);
            htmlWebView.setVisibility(View.VISIBLE);
            htmlWebView.loadUrl(link);
        }else{
            htmlWebView.setVisibility(View.GONE);
            lay_internet.setVisibility(View.VISIBLE);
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
        super.onResume();
        // Gives up the focus requested in onPause; the null listener matches the one passed to
        // requestAudioFocus.
        AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        audioManager.abandonAudioFocus(null);
    }

    @Override
    protected void onDestroy() {
        // Dismissed first so the dialog is not left showing on a window that is being destroyed.
        if (dialogs != null && dialogs.isShowing()) {
            dialogs.dismiss();
        }
         // The WebView is destroyed before super.onDestroy, releasing its resources while the
         // activity still exists.
         htmlWebView.destroy();
        super.onDestroy();
    }

    /**
     * Runs the video check off the UI thread; onPreExecute and onPostExecute run on the UI thread
     * around the network call in doInBackground.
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
                // Any reply containing "Success" counts as having videos; another non-null reply
                // shows "No Videos Found !", and a null reply shows "Server Error".
                if (msg.contains("Success")) {

                    Intent intent = new Intent(GermanQuestions.this, VideosView.class);
                    // Fixed "0" placeholders; only the category id comes from the session. The
                    // course type and name are those Germen and GermenLeter send.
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
            // Posts a single field, course_category_id, holding the id read from the session on
            // the tap.
            data.put("course_category_id", course_category_idzz);


            String result = rh.sendPostRequest(getResources().getString(R.string.check_video_url), data);

            return result;
        }

    }
}
