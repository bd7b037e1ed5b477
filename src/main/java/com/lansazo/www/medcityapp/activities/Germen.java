/*
 * Entry screen for the German course: loads the fixed page in html into a WebView and lets the
 * user pick a level, open the video list or go back to Course. When started with a
 * "course_category_id" extra it stores that id in SessionManager, where GermanQuestions,
 * GermenLeter and this screen's video button later read it. Each level label starts
 * GermanQuestions with its path segment, from "a1/" to "b2/", and finishes this activity. GetVideo
 * posts the stored course id to CHECK_VIDEO_URL and opens VideosView when the reply contains
 * "Success". Back, by key or by button, marks the exit in the session, opens Course and finishes.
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

public class Germen extends AppCompatActivity {

    /**
     * Course id taken from the launching intent and saved to the session; this class does not read
     * it again.
     */
    String course_category_id;
    WebView htmlWebView;
    /**
     * Page loaded by getPage at the end of onCreate.
     */
    String html = "https://content.example/android/app/html_files/german/introduction/";
    TextView txt_a1, txt_a2, txt_b1, txt_b2,ab_tv1;
    TextView txt_1, txt_enquiry, txt_questions;
    LinearLayout lay_enquiry, lay_questions,lay_video;
    LinearLayout lay_back;
    TextView txt_internet;
    LinearLayout lay_internet;
    Typeface custom_font;

    /**
     * Endpoint GetVideo posts to here; GermanQuestions and GermenLeter take theirs from the
     * check_video_url string resource instead.
     */
    public static final String CHECK_VIDEO_URL = "https://content.example/android/app/checkVideo.php";
    /**
     * Course id read back from the session on each video tap; it is kept apart from
     * course_category_id, which is only written.
     */
    String course_category_idzz;
    Dialog dialogs;
    SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_germen);

        session = new SessionManager(this);
        custom_font = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");

        // Transparent, untitled, non-cancellable progress dialog shown while GetVideo runs and
        // dismissed in onPostExecute or onDestroy.
        dialogs = new Dialog(this);
        dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogs.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogs.setContentView(R.layout.progress_bar);
        dialogs.setCancelable(false);

        txt_a1 = (TextView) findViewById(R.id.txt_a1);
        txt_a1.setTypeface(custom_font);
        Bundle extras = getIntent().getExtras();
        // The session's course id is overwritten only when extras exist; a launch without extras,
        // as from the back handling of GermanQuestions or GermenLeter, keeps the id stored
        // earlier.
        if (extras != null) {
            course_category_id = extras.getString("course_category_id").toString();
            session.setCourseId(course_category_id);
        }
        txt_a2 = (TextView) findViewById(R.id.txt_a2);
        txt_a2.setTypeface(custom_font);
        txt_b1 = (TextView) findViewById(R.id.txt_b1);
        txt_b1.setTypeface(custom_font);
        txt_b2 = (TextView) findViewById(R.id.txt_b2);
        txt_b2.setTypeface(custom_font);
        // Each level label sends its own segment and finishes this activity, so leaving
        // GermanQuestions starts a new Germen rather than returning to this instance.
        txt_a1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Germen.this, GermanQuestions.class);
                intent.putExtra("value", "a1/");
                startActivity(intent);
                finish();
            }
        });

        txt_a2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Germen.this, GermanQuestions.class);
                intent.putExtra("value", "a2/");
                startActivity(intent);
                finish();

            }
        });
        txt_b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Germen.this, GermanQuestions.class);
                intent.putExtra("value", "b1/");
                startActivity(intent);
                finish();

            }
        });
        txt_b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Germen.this, GermanQuestions.class);
                intent.putExtra("value", "b2/");
                startActivity(intent);
                finish();

            }
        });
        ab_tv1 = (TextView)findViewById(R.id.ab_tv1);
        ab_tv1.setTypeface(custom_font);
        // lay_back is also the anchor view for every snackbar in this class, so it must be
        // assigned before getPage or GetVideo can show one.
        lay_back = (LinearLayout) findViewById(R.id.lay_back);
        lay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Same steps as onBackPressed: mark the exit in the session, then open Course
                    // and finish this activity.
                    session.createExitSession(true);
                    Intent intent = new Intent(Germen.this, Course.class);
                    startActivity(intent);
                    finish();

                } catch (Exception e) {

                }
            }
        });
        lay_video = (LinearLayout) findViewById(R.id.lay_video);
        txt_1 = (TextView) findViewById(R.id.txt_1);
        txt_1.setTypeface(custom_font);

        lay_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Marks the exit, then reads the course id stored by onCreate or an earlier
                    // launch; any exception is dropped and the tap shows nothing.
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
        lay_internet = (LinearLayout) findViewById(R.id.lay_internet);
        txt_internet = (TextView) findViewById(R.id.txt_internet);
        txt_internet.setTypeface(custom_font);
        // Called last because getPage uses lay_internet and lay_back, which are assigned above; an
        // earlier call would reach them while still null.
        getPage(html);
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
            // super.onBackPressed is not called; the back key starts Course and then finishes
            // this activity.
            session.createExitSession(true);
            startActivity(new Intent(Germen.this, Course.class));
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
        super.onResume();
        // Gives up the transient focus requested in onPause, using the same null listener.
        AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        audioManager.abandonAudioFocus(null);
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

                    Intent intent = new Intent(Germen.this, VideosView.class);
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


            // Blocks this background thread until sendPostRequest returns; its result is passed to
            // onPostExecute as msg.
            String result = rh.sendPostRequest(CHECK_VIDEO_URL, data);

            return result;
        }

    }
}
