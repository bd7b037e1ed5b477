/*
 * Shows a course introduction page in a WebView and offers buttons that go to the CBT question
 * screen or check for videos. onCreate stores the course_category_id extra in the session, builds
 * a non-cancelable progress dialog and wires the buttons, then calls getPage, which loads the page
 * only when CheckNetwork reports a connection. The video button reads the id back from the session
 * and runs GetVideo, which posts the id to the check endpoint and opens VideosView when the reply
 * contains "Success". Header back and Back both return to Course, and audio focus is taken in
 * onPause and given up in onResume.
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

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class CBT extends AppCompatActivity {

    /**
     * Endpoint that GetVideo posts the course id to.
     */
    public static final String CHECK_VIDEO_URL = "https://academy.example/android/app/checkVideo.php";
    LinearLayout lay_back, lay_video, lay_questions, lay_enquiry;
    SessionManager session;
    Typeface custom_font;
    TextView ab_tv1, txt_questions, txt_enquiry, txt_internet;
    LinearLayout lay_internet;
    WebView htmlWebView;
    /**
     * Fixed introduction URL, loaded once by getPage from onCreate.
     */
    String html = "https://academy.example/android/app/html_files/cbt/introduction/";
    /**
     * course_category_id comes from the launching intent. course_category_idzz is read back from
     * the session when the video button is tapped, and it is the value GetVideo sends.
     */
    String course_category_id, course_category_idzz;
    Dialog dialogs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cbt);
        session = new SessionManager(this);
        custom_font = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        Bundle extras = getIntent().getExtras();
        // Without extras no id is stored here, and the video button then uses whatever getCourseId
        // returns.
        if (extras != null) {
            course_category_id = extras.getString("course_category_id").toString();
            session.setCourseId(course_category_id);
        }

        dialogs = new Dialog(CBT.this);
        dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogs.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialogs.setContentView(R.layout.progress_bar);
        // Because the dialog is non-cancelable, Back cannot close the spinner. It stays until
        // GetVideo's onPostExecute or onDestroy dismisses it.
        dialogs.setCancelable(false);

        ab_tv1 = findViewById(R.id.ab_tv1);
        ab_tv1.setTypeface(custom_font);
        lay_back = findViewById(R.id.lay_back);
        lay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    session.createExitSession(true);
                    Intent in = new Intent(CBT.this, Course.class);
                    startActivity(in);
                    finish();
                } catch (Exception e) {
                }
            }
        });

        lay_video = findViewById(R.id.lay_video);
        lay_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    session.createExitSession(true);
                    HashMap<String, String> course_id = session.getCourseId();
                    // course_category_idzz must be set before execute, because doInBackground
                    // reads this field when it runs.
                    course_category_idzz = course_id.get("course_idzz");
                    new GetVideo().execute();
                } catch (Exception e) {
                }
            }
        });


        htmlWebView = (WebView) findViewById(R.id.webView);
        WebSettings settings = htmlWebView.getSettings();
        // JavaScript and DOM storage are enabled so that pages which need scripts or web storage
        // render in the WebView.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        lay_questions = (LinearLayout) findViewById(R.id.lay_questions);
        lay_internet = (LinearLayout) findViewById(R.id.lay_internet);
        txt_internet = (TextView) findViewById(R.id.txt_internet);
        txt_questions = (TextView) findViewById(R.id.txt_questions);

        txt_internet.setTypeface(custom_font);
        txt_questions.setTypeface(custom_font);

        lay_questions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    session.createExitSession(true);
                    // Unlike the back paths, this does not finish CBT, so returning from CBTQus
                    // comes back to this screen.
                    Intent in = new Intent(CBT.this, CBTQus.class);
                    startActivity(in);
                } catch (Exception e) {
                }
            }
        });

        getPage(html);
    }

    /**
     * The network is checked once per call. When offline, the WebView is hidden and getPage has to
     * be called again to load the page.
     */
    public void getPage(String url) {
        if (CheckNetwork.isInternetAvailable(CBT.this)) //returns true if internet available
        {
            lay_internet.setVisibility(View.GONE);
            htmlWebView.setVisibility(View.VISIBLE);

            htmlWebView.loadUrl(url);

        } else {
            htmlWebView.setVisibility(View.GONE);
            lay_internet.setVisibility(View.VISIBLE);
            Snackbar snackbar = Snackbar
                    .make(lay_back, "No Internet Connection", Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();
            sbView.setBackgroundResource(R.color.colorPrimary);
            snackbar.show();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            session.createExitSession(true);
            startActivity(new Intent(CBT.this, Course.class));
            finish();
        } catch (Exception e) {
        }
    }

    // Sends a HEAD request and reports whether the URL answers with 200 OK.
    public static boolean exists(String URLName) {
        try {
            // setFollowRedirects is static, so it turns off redirect following for later
            // HttpURLConnection instances across the whole process. A 3xx answer here therefore
            // returns false.
            HttpURLConnection.setFollowRedirects(false);
            HttpURLConnection con =
                    (HttpURLConnection) new URL(URLName).openConnection();
            con.setRequestMethod("HEAD");
            return (con.getResponseCode() == HttpURLConnection.HTTP_OK);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Takes transient audio focus when the screen is left.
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
        if (dialogs != null && dialogs.isShowing()) {
            dialogs.dismiss();
        }
        // destroy() runs after the dialog is dismissed and before super, and the WebView cannot be
        // used after it.
        htmlWebView.destroy();
        super.onDestroy();
    }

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
        protected void onPostExecute(String filePath) {
            super.onPostExecute(filePath);
            if (dialogs != null) {
                dialogs.dismiss();
            }
            if (filePath != null) {
                // Only a substring test is made on the reply. VideosView receives "0" for every
                // video field, "CBT" as the name and the session id as course_category_id.
                if (filePath.contains("Success")) {
                    Intent intent = new Intent(CBT.this, VideosView.class);
                    intent.putExtra("videoss", "0");
                    intent.putExtra("video_id", "0");
                    intent.putExtra("video_title", "0");
                    intent.putExtra("video_date", "0");
                    intent.putExtra("course_category_id", course_category_idzz);
                    intent.putExtra("course_category_name", "CBT");
                    intent.putExtra("video_course_type", "0");
                    startActivity(intent);
                    // slide_in1 is passed as both the enter and the exit animation.
                    CBT.this.overridePendingTransition(R.anim.slide_in1, R.anim.slide_in1);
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
        protected String doInBackground(String... arg0) {
            HashMap<String, String> param = new HashMap<String, String>();
            // If the session holds no id, the null value is put into the map unchanged.
            param.put("course_category_id", course_category_idzz);
            String result = rh.sendPostRequest(CHECK_VIDEO_URL, param);
            return result;
        }
    }
}
