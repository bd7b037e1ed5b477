/*
 * Shows one Prometric step page for the country named by the "value" extra, loading a fixed base
 * address plus a country path into a WebView and retitling the screen EXAM for qatar and oman. The
 * exam tile sends saudi to PrometricExam and qatar or oman to PrometricQuestions, passing value
 * on. The video tile runs GetVideo, which posts the session's course id to the video check
 * endpoint on a worker thread and opens VideosView when the reply contains "Success". Back, from
 * the button or the system key, records an exit in SessionManager, returns to Prometric with the
 * course id and value, and finishes. A non-cancelable progress dialog covers the request.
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

public class PrometricStep extends AppCompatActivity {

    TextView ab_tv1, txt_internet, txt_exam;
    WebView htmlWebView;
    Typeface custom_font;
    LinearLayout lay_back, lay_internet, lay_exam, lay_video;

    /**
     * course_category_idzz comes from the session and is refreshed before each video request.
     * value is the country key and decides the page, title and exam target. link is the country
     * path appended to html.
     */
    String course_category_idzz, value, link;

    /**
     * Fixed endpoint that GetVideo posts the course id to.
     */
    public static final String CHECK_VIDEO_URL = "https://learning-site.example/android/app/checkVideo.php";
    Dialog dialogs;
    SessionManager session;

    /**
     * Base address that getPage prefixes to a relative path; it ends with a slash, so paths such
     * as "steps/" are appended directly.
     */
    String html = "https://learning-site.example/android/app/html_files/prometric/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prometric_step);

        session = new SessionManager(PrometricStep.this);
        // Loaded before the views below because ab_tv1, txt_internet and txt_exam all take this
        // font.
        custom_font = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");

        Bundle bun = getIntent().getExtras();
        if (bun != null) {
            // The country checks further down compare this value, so the screen expects to be
            // started with the value extra.
            value = bun.getString("value").toString();
        }

        // Read once here so Back can pass the course id to Prometric even if the video tile is
        // never tapped.
        HashMap<String, String> course_id = session.getCourseId();
        course_category_idzz = course_id.get("course_idzz");

        ab_tv1 = findViewById(R.id.ab_tv1);
        ab_tv1.setTypeface(custom_font);

        lay_back = findViewById(R.id.lay_back);
        // Does the same as onBackPressed: marks the exit in the session, starts Prometric with
        // course id and value, and finishes so this screen leaves the back stack.
        lay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    session.createExitSession(true);
                    Intent i = new Intent(PrometricStep.this, Prometric.class);
                    i.putExtra("course_category_id",course_category_idzz);
                    i.putExtra("value",value);
                    startActivity(i);
                    finish();
                } catch (Exception e) {

                }
            }
        });

        // Built once: no title, a transparent background (colour 0), the progress_bar layout, and
        // not cancelable so the back key cannot dismiss it while GetVideo runs.
        dialogs = new Dialog(this);
        dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogs.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialogs.setContentView(R.layout.progress_bar);
        dialogs.setCancelable(false);

        lay_video = findViewById(R.id.lay_video);
        lay_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The course id is read again after createExitSession, on the UI thread, so
                // doInBackground posts the id current at tap time; an exception skips the request
                // silently.
                try {
                    session.createExitSession(true);
                    HashMap<String, String> course_id = session.getCourseId();
                    course_category_idzz = course_id.get("course_idzz");
                    new GetVideo().execute();
                } catch (Exception e) {
                }
            }
        });

        // JavaScript and DOM storage are enabled before the first getPage below so the page can
        // run scripts and use local storage.
        htmlWebView = findViewById(R.id.webView);
        WebSettings webSetting = htmlWebView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);

        lay_internet = findViewById(R.id.lay_internet);
        txt_internet = findViewById(R.id.txt_internet);
        txt_internet.setTypeface(custom_font);

        lay_exam = findViewById(R.id.lay_exam);
        txt_exam = findViewById(R.id.txt_exam);
        txt_exam.setTypeface(custom_font);


        // Runs after every view is found, since getPage toggles them. Only saudi, qatar and oman
        // load a page; e.g. qatar sets the title to EXAM and the tile label to Questions, then
        // loads html + "qatar/exam_content/". Any other value loads nothing and keeps the layout's
        // own texts.
        if (value.equals("saudi")) {
            link = "steps/";
            getPage(link);
        } else if (value.equals("qatar")) {
            ab_tv1.setText("EXAM");
            txt_exam.setText("Questions");
            link = "qatar/exam_content/";
            getPage(link);
        }
        else if (value.equals("oman")) {
            ab_tv1.setText("EXAM");
            txt_exam.setText("Questions");
            link = "oman/exam_content/";
            getPage(link);
        }

        lay_exam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The target depends on value: saudi opens PrometricExam, while qatar and oman
                // open PrometricQuestions, which picks its page from the same value. This screen
                // is not finished and stays underneath.
                try{
                    if (value.equals("saudi")) {
                        Intent i = new Intent(PrometricStep.this, PrometricExam.class);
                        i.putExtra("value", value);
                        startActivity(i);
                    }
                    else if (value.equals("qatar")) {
                        Intent i = new Intent(PrometricStep.this, PrometricQuestions.class);
                        i.putExtra("value", value);
                        startActivity(i);
                    }
                    else if (value.equals("oman")) {
                        Intent i = new Intent(PrometricStep.this, PrometricQuestions.class);
                        i.putExtra("value", value);
                        startActivity(i);
                    }
                }catch(Exception e){}
            }
        });
    }

    /**
     * Appends path to html and loads it when CheckNetwork reports a connection; otherwise it hides
     * the WebView, shows the offline layout and a long snackbar on lay_back. Nothing retries the
     * load.
     */
    public void getPage(String path) {
        if (CheckNetwork.isInternetAvailable(PrometricStep.this)) {
            lay_internet.setVisibility(View.GONE);
            htmlWebView.setVisibility(View.VISIBLE);
            htmlWebView.loadUrl(html + path);
        } else {
            htmlWebView.setVisibility(View.GONE);
            lay_internet.setVisibility(View.VISIBLE);
            Snackbar snackbar = Snackbar.make(lay_back, "No Internet Connection", Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
            snackbar.show();
        }
    }

    /**
     * This never calls super. Back starts Prometric with the category id and value, then finishes
     * this screen.
     */
    @Override
    public void onBackPressed() {
        try {
            session.createExitSession(true);
            Intent j = new Intent(PrometricStep.this, Prometric.class);
            j.putExtra("course_category_id", course_category_idzz);
            j.putExtra("value",value);
            startActivity(j);
            finish();
        } catch (Exception e) {
        }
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
        // Releases the focus taken in onPause once the screen is back in front.
        super.onResume();
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(null);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before teardown so its window is not leaked, and the WebView is
        // destroyed before super.onDestroy.
        if (dialogs != null && dialogs.isShowing()) {
            dialogs.dismiss();
        }
        htmlWebView.destroy();
        super.onDestroy();
    }

    /**
     * onPreExecute shows the dialog and onPostExecute hides it, both on the UI thread;
     * doInBackground runs on a worker thread and returns the raw response text.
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
                    // All video fields are sent as "0" and the category name is fixed as
                    // Prometric; only course_category_id carries session data.
                    Intent intent = new Intent(PrometricStep.this, VideosView.class);
                    intent.putExtra("videoss", "0");
                    intent.putExtra("video_id", "0");
                    intent.putExtra("video_title", "0");
                    intent.putExtra("video_date", "0");
                    intent.putExtra("course_category_id", course_category_idzz);
                    intent.putExtra("course_category_name", "Prometric");
                    intent.putExtra("video_course_type", "0");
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
