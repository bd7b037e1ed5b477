/*
 * Shows a course introduction page in a WebView and offers two ways onward: a question-category
 * dialog that starts PSCQuestions with a path fragment, and a video check that posts the course id
 * to a server and opens VideosView when it succeeds. onCreate wires every view, saves any incoming
 * course id into the session, then loads the page. The video handler reads that id back from the
 * session rather than from the field. One non-cancelable progress dialog is shared: GetVideo shows
 * and dismisses it, and onDestroy dismisses it if it is still open.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.lansazo.www.medcityapp.R;
import com.lansazo.www.medcityapp.helpers.CheckNetwork;
import com.lansazo.www.medcityapp.helpers.RequestHandler;
import com.lansazo.www.medcityapp.helpers.SessionManager;

import java.util.HashMap;

public class PSC extends AppCompatActivity {
    TextView ab_tv1;
    Typeface custom_font;
    LinearLayout lay_back;
    String course_category_id;
    LinearLayout lay_questions, lay_video;
    /**
     * Progress overlay, built once in onCreate and reused for every GetVideo run.
     */
    Dialog dialogs;
    /**
     * Path fragment of the chosen question category, passed to PSCQuestions under the extra key
     * "value1".
     */
    String values1;
    /**
     * Rebuilt on each questions tap, so this field always refers to the newest selection dialog.
     */
    Dialog dialog;
TextView txt_questions;
    LinearLayout lay_internet;
    TextView txt_internet;
    WebView htmlWebView;
    /**
     * Filled from the session just before GetVideo runs, because both doInBackground and
     * onPostExecute read it.
     */
    String course_category_idzz;
    SessionManager session;
    public static final String CHECK_VIDEO_URL = "https://learning-portal.example/android/app/checkVideo.php";
    /**
     * Intro page address, loaded once by getPage at the end of onCreate.
     */
    String html = "https://learning-portal.example/android/app/html_files/psc/introduction/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_psc);
        session = new SessionManager(PSC.this);
        custom_font = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        // Transparent, untitled and not cancelable, so the user cannot close the overlay while a
        // request is in flight.
        dialogs = new Dialog(PSC.this);
        dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogs.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialogs.setContentView(R.layout.progress_bar);
        dialogs.setCancelable(false);

        ab_tv1 = (TextView) findViewById(R.id.ab_tv1);
        ab_tv1.setTypeface(custom_font);
        lay_back = (LinearLayout) findViewById(R.id.lay_back);
        // This back button skips createExitSession, unlike onBackPressed.
        lay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(PSC.this, Course.class);
                    startActivity(intent);
                    finish();
                } catch (Exception e) {

                }
            }
        });
        // The id is written to the session only when extras exist. Without extras the session
        // keeps whatever course id it already held.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            course_category_id = extras.getString("course_category_id").toString();
            session.setCourseId(course_category_id);
        }
        lay_questions = (LinearLayout) findViewById(R.id.lay_questions);
        txt_questions = (TextView) findViewById(R.id.txt_questions);
        txt_questions.setTypeface(custom_font);
        lay_video = (LinearLayout) findViewById(R.id.lay_video);
        lay_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Reads the course id back under the key "course_idzz" and stores it in the
                    // field before the task starts.
                    session.createExitSession(true);
                    HashMap<String, String> courseId = session.getCourseId();
                    course_category_idzz = courseId.get("course_idzz");
                    new GetVideo().execute();
                } catch (Exception e) {

                }
            }
        });
        lay_questions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The option listeners below capture the field dialog, not a local, so they
                    // act on the dialog built by this tap.
                    session.createExitSession(true);
                    dialog = new Dialog(PSC.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.sub_cactegory);
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    int width = getResources().getDisplayMetrics().widthPixels;
                    int height = getResources().getDisplayMetrics().heightPixels;
                    // Multiplying before dividing keeps integer precision. A 1080x1920 screen
                    // gives a 900 x 1280 dialog.
                    dialog.getWindow().setLayout((width * 5) / 6, (height * 6) / 9);
                    // set the custom dialog components - text, image and layouts
                    TextView txt_title = (TextView) dialog.findViewById(R.id.txt_title);
                    txt_title.setTypeface(custom_font);
                    txt_title.setText("Select Questions");
                    ImageView img_image = (ImageView) dialog.findViewById(R.id.img_image);
                    LinearLayout lay_speaking = (LinearLayout) dialog.findViewById(R.id.lay_speaking);
                    LinearLayout lay_writing = (LinearLayout) dialog.findViewById(R.id.lay_writing);
                    LinearLayout lay_reading = (LinearLayout) dialog.findViewById(R.id.lay_reading);
                    LinearLayout lay_listening = (LinearLayout) dialog.findViewById(R.id.lay_listening);
                    LinearLayout lay_listening1 = (LinearLayout) dialog.findViewById(R.id.lay_listening1);
                    TextView txt_speaking = (TextView) dialog.findViewById(R.id.txt_speaking);
                    TextView txt_writing = (TextView) dialog.findViewById(R.id.txt_writing);
                    TextView txt_reading = (TextView) dialog.findViewById(R.id.txt_reading);
                    TextView txt_listening = (TextView) dialog.findViewById(R.id.txt_listening);
                    TextView txt_listening1 = (TextView) dialog.findViewById(R.id.txt_listening1);
                    // Both listening rows are hidden, so only three categories can be picked.
                    lay_listening.setVisibility(View.GONE);
                    lay_listening1.setVisibility(View.GONE);
                    txt_speaking.setTypeface(custom_font);
                    txt_writing.setTypeface(custom_font);
                    txt_reading.setTypeface(custom_font);
                    txt_listening.setTypeface(custom_font);
                    txt_listening1.setTypeface(custom_font);
                    txt_speaking.setText("General Knowledge");
                    txt_writing.setText("Military Nurse");
                    txt_reading.setText("PSC");
                    img_image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if ((dialog != null) && (dialog.isShowing()))
                                dialog.dismiss();
                        }
                    });
                    lay_speaking.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Acts only while the dialog is still showing, so a tap that lands
                            // after it has closed starts nothing.
                            if ((dialog != null) && (dialog.isShowing())) {
                                dialog.dismiss();
                                try {
                                    // The three options differ only in this fragment:
                                    // "question/gk/", "question/military/" or "question/psc/".
                                    values1 = "question/gk/";
                                    Intent intent = new Intent(PSC.this, PSCQuestions.class);
                                    intent.putExtra("value1", values1);
                                    startActivity(intent);
                                } catch (Exception e) {

                                }
                            }
                        }
                    });
                    lay_writing.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if ((dialog != null) && (dialog.isShowing())) {
                                dialog.dismiss();
                                try {
                                    values1 = "question/military/";
                                    Intent intent = new Intent(PSC.this, PSCQuestions.class);
                                    intent.putExtra("value1", values1);
                                    startActivity(intent);
                                } catch (Exception e) {

                                }
                            }
                        }
                    });
                    lay_reading.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if ((dialog != null) && (dialog.isShowing())) {
                                dialog.dismiss();
                                try {
                                    values1 = "question/psc/";
                                    Intent intent = new Intent(PSC.this, PSCQuestions.class);
                                    intent.putExtra("value1", values1);
                                    startActivity(intent);
                                } catch (Exception e) {

                                }
                            }
                        }
                    });
                    // Shown only after every listener is attached. Any exception in the block
                    // above means no dialog appears.
                    dialog.show();
                } catch (Exception e) {

                }
            }
        });
        htmlWebView = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = htmlWebView.getSettings();
        // JavaScript and DOM storage are switched on before getPage loads the first URL.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        lay_internet = (LinearLayout) findViewById(R.id.lay_internet);
        txt_internet = (TextView) findViewById(R.id.txt_internet);
        txt_internet.setTypeface(custom_font);
        getPage(html);
    }

    @Override
    public void onBackPressed() {
        try {
            session.createExitSession(true);
            Intent intent = new Intent(PSC.this, Course.class);
            startActivity(intent);
            finish();
        } catch (Exception e) {

        }
    }

    /**
     * Checks connectivity once when called. Online, it hides the offline panel and loads the URL.
     * Offline, it shows the panel and a snackbar instead, and no load is attempted.
     */
    public void getPage(String webpage) {
        if (CheckNetwork.isInternetAvailable(PSC.this)) {
            lay_internet.setVisibility(View.GONE);
            htmlWebView.setVisibility(View.VISIBLE);
            htmlWebView.loadUrl(webpage);
        } else {
            htmlWebView.setVisibility(View.GONE);
            lay_internet.setVisibility(View.VISIBLE);
            // Anchored to lay_back so the snackbar can locate this activity's view hierarchy.
            Snackbar snackbar2 = Snackbar
                    .make(lay_back, "No Internet Connection", Snackbar.LENGTH_LONG);
            View sbView2 = snackbar2.getView();
            sbView2.setBackgroundResource(R.color.colorPrimary);
            snackbar2.show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // When the screen pauses, it requests transient audio focus on the music stream with no
        // listener. onResume abandons that focus, so the request lasts only while this activity is
        // paused.
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.requestAudioFocus(null,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(null);
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps a still-open progress dialog from outliving its activity window.
        if (dialogs != null && dialogs.isShowing()) {
            dialogs.dismiss();
        }
        // The WebView is destroyed before super.onDestroy, after which nothing here uses it again.
        htmlWebView.destroy();
        super.onDestroy();
    }

    /**
     * Posts the stored course id in the background, then branches on the reply text on the UI
     * thread. It reads and writes outer-activity fields, so it must run while PSC is alive.
     */
    class GetVideo extends AsyncTask<String, String, String> {
        RequestHandler rh = new RequestHandler();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // dialogs is set in onCreate, so this check only matters if the task starts before
            // that.
            if (dialogs != null)
                dialogs.show();
        }

        @Override
        protected void onPostExecute(String s2) {
            super.onPostExecute(s2);
            if (dialogs != null)
                dialogs.dismiss();
            // Three outcomes: a null reply shows "Server Error"; a reply containing "Success"
            // anywhere opens VideosView; any other reply, including an empty string, shows "No
            // Videos Found !".
            if (s2 != null) {
                if (s2.contains("Success")) {
                    Intent intent = new Intent(PSC.this, VideosView.class);
                    // Every video field except the course id and the name "PSC" is sent as the
                    // string "0".
                    intent.putExtra("videoss", "0");
                    intent.putExtra("video_id", "0");
                    intent.putExtra("video_title", "0");
                    intent.putExtra("video_date", "0");
                    intent.putExtra("course_category_id", course_category_idzz);
                    intent.putExtra("course_category_name", "PSC");
                    intent.putExtra("video_course_type", "0");
                    startActivity(intent);
                    // The same animation resource is used for both enter and exit.
                    overridePendingTransition(R.anim.slide_in1, R.anim.slide_in1);
                } else {
                    Snackbar snackbar2 = Snackbar
                            .make(lay_back, "No Videos Found !", Snackbar.LENGTH_LONG);
                    View sbView2 = snackbar2.getView();
                    sbView2.setBackgroundResource(R.color.colorPrimary);
                    snackbar2.show();
                }
            } else {
                Snackbar snackbar2 = Snackbar
                        .make(lay_back, "Server Error", Snackbar.LENGTH_LONG);
                View sbView2 = snackbar2.getView();
                sbView2.setBackgroundResource(R.color.colorPrimary);
                snackbar2.show();
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            // Sends exactly one form field, course_category_id, taken from course_category_idzz.
            // It holds null if the session had no value under "course_idzz".
            HashMap<String, String> param = new HashMap<>();
            param.put("course_category_id", course_category_idzz);
            // The raw server reply is returned unchanged, and onPostExecute treats null as a
            // server failure.
            String res = rh.sendPostRequest(CHECK_VIDEO_URL, param);
            return res;
        }
    }
}
