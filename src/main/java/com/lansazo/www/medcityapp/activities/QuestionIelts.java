/*
 * Shows IELTS reading question papers in a WebView and sends the user on to related screens. On
 * create it loads the academic paper folder by default. Of the two tabs, the academic one restyles
 * the tabs and reloads that page, while the general one opens a popup of three reading parts; each
 * part starts ReadingPart with the general folder plus that part's path. The video button reads
 * the course id from the session and runs GetVideo, which posts it to the server behind a shared
 * progress dialog and opens VideosView only if the reply contains "Success". Back, from either the
 * header button or the system key, returns to Strategies and finishes this screen.
 */
package com.lansazo.www.medcityapp.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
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

public class QuestionIelts extends AppCompatActivity {

    SessionManager session;

    WebView htmlWebView;
    /**
     * Base folder for the academic papers; getPage loads it on start and each time the academic
     * tab is tapped.
     */
    String html = "https://learning-portal.example/android/app/html_files/ielts/reading/question_papers/academic/";
    /**
     * Base folder for the general papers. It is never loaded here; it is joined with "reading1/",
     * "reading2/" or "reading3/" and passed to ReadingPart as the "value" extra, e.g. html1 +
     * "reading2/" for the second part.
     */
    String html1 = "https://learning-portal.example/android/app/html_files/ielts/reading/question_papers/general/";
    TextView ab_tv1,txt_ac,txt_ge,txt_internet;
    Typeface custom_font;
    LinearLayout lay_back,lay_ac,lay_ge,lay_internet,lay_video;

    /**
     * Holds the part path picked in the popup; it is set just before the intent is built, so it
     * only matters inside that click.
     */
    String val;

    /**
     * dialog is the part-selection popup, rebuilt on every general-tab tap; dialogs is the
     * progress spinner, built once in onCreate and shown and hidden by GetVideo.
     */
    Dialog dialog,dialogs;

    /**
     * Course id copied from the session on the UI thread just before GetVideo runs, so its
     * background and result steps read a value that is already set.
     */
    String course_category_idzz;

    /**
     * GetVideo posts course_category_id here; a reply containing "Success" means there are videos
     * to open.
     */
    public static final String CHECK_VIDEO_URL = "https://learning-portal.example/android/app/checkVideo.php";

    @SuppressLint({"SetTextI18n", "SetJavaScriptEnabled"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_ielts);

        session = new SessionManager(this);

        custom_font = Typeface.createFromAsset(getAssets(),  "fonts/OpenSans-Regular.ttf");

        // Built once and reused by every GetVideo run; it is not cancelable, so the user cannot
        // dismiss the spinner while a request is in flight.
        dialogs = new Dialog(QuestionIelts.this);
        dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogs.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogs.setContentView(R.layout.progress_bar);
        dialogs.setCancelable(false);

        ab_tv1 = findViewById(R.id.ab_tv1);
        ab_tv1.setTypeface(custom_font);

        lay_back = findViewById(R.id.lay_back);
        lay_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same steps as onBackPressed; any exception is swallowed, so a failure leaves
                    // this screen open.
                    try {
                        session.createExitSession(true);
                        Intent intent = new Intent(QuestionIelts.this, Strategies.class);
                        startActivity(intent);
                        finish();
                    } catch (Exception e) {
                    }
                }
            });

        lay_ac = (LinearLayout) findViewById(R.id.lay_ac);
        lay_ge = (LinearLayout) findViewById(R.id.lay_ge);

        txt_ac = (TextView) findViewById(R.id.txt_ac);
        txt_ge = (TextView) findViewById(R.id.txt_ge);

        txt_ac.setTypeface(custom_font);
        txt_ge.setTypeface(custom_font);

        htmlWebView = (WebView) findViewById(R.id.webView);
        WebSettings settings = htmlWebView.getSettings();
        // Pages loaded here may run scripts and use web storage, and a WebView has both switched
        // off by default.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        lay_video = findViewById(R.id.lay_video);
        lay_video.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onClick(View v) {
                    try {
                        session.createExitSession(true);

                        // The id must be read here before execute, because doInBackground runs on
                        // a worker thread and only reads the field.
                        HashMap<String, String> c_id = session.getCourseId();
                        course_category_idzz = c_id.get("course_idzz");

                        new GetVideo().execute();

                    } catch (Exception e) {
                    }
                }
        });

        lay_internet = (LinearLayout) findViewById(R.id.lay_internet);
        txt_internet = (TextView) findViewById(R.id.txt_internet);
        txt_internet.setTypeface(custom_font);

            // Runs after htmlWebView, lay_internet and lay_back are bound, since getPage toggles
            // the first two and anchors its Snackbar on the third.
            getPage(html);

            lay_ac.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // course_shape7 with white text marks the selected tab, and course_shape1
                        // with grey text marks the other; the general tab applies the mirror
                        // image.
                        lay_ac.setBackgroundResource(R.drawable.course_shape7);
                        lay_ge.setBackgroundResource(R.drawable.course_shape1);

                        txt_ac.setTextColor(Color.WHITE);
                        txt_ge.setTextColor(Color.rgb(118,118,118));

                        // Reloads the academic folder even if it is already showing, which also
                        // rechecks the connection.
                        getPage(html);

                    } catch (Exception e) {
                    }
                }
            });

            lay_ge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Unlike the academic tab, this tab loads nothing into the WebView; it
                        // only restyles the tabs and opens the part popup, so the page behind it
                        // stays as it was.
                        lay_ge.setBackgroundResource(R.drawable.course_shape7);
                        lay_ac.setBackgroundResource(R.drawable.course_shape1);

                        txt_ac.setTextColor(Color.rgb(118,118,118));
                        txt_ge.setTextColor(Color.WHITE);

                        // A new popup is built on each tap and replaces the field, so onDestroy
                        // can only dismiss the most recent one.
                        dialog = new Dialog(QuestionIelts.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.sub_cactegory );
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);

                        DisplayMetrics d2 = getResources().getDisplayMetrics();
                        int width2 = d2.widthPixels;
                        int height2 = d2.heightPixels;

                        // Five sixths of the screen width by two thirds of its height, multiplied
                        // before the integer division; on a 1080 by 1920 screen that is 900 by
                        // 1280 pixels.
                        dialog.getWindow().setLayout(5*width2/6,6*height2/9);

                        TextView text_title1 = (TextView) dialog.findViewById(R.id.txt_title);
                        text_title1.setTypeface(custom_font);
                        text_title1.setText("Select Questions");

                        ImageView img_main = (ImageView) dialog.findViewById(R.id.img_image);

                        LinearLayout lay_speaking = (LinearLayout) dialog.findViewById(R.id.lay_speaking);
                        LinearLayout lay_writing = (LinearLayout) dialog.findViewById(R.id.lay_writing);
                        LinearLayout lay_reading = (LinearLayout) dialog.findViewById(R.id.lay_reading);

                        LinearLayout lay_listening = (LinearLayout) dialog.findViewById(R.id.lay_listening);
                        LinearLayout lay_listening1 = (LinearLayout) dialog.findViewById(R.id.lay_listening1);
                        LinearLayout lay_listening2 = (LinearLayout) dialog.findViewById(R.id.lay_listening2);
                        // The sub_cactegory layout has six rows: the three listening rows are
                        // hidden, and the speaking, writing and reading rows are relabelled as the
                        // three reading parts.
                        lay_listening.setVisibility(View.GONE);
                        lay_listening1.setVisibility(View.GONE);
                        lay_listening2.setVisibility(View.GONE);

                        TextView txt_speaking = (TextView) dialog.findViewById(R.id.txt_speaking);
                        TextView txt_writing = (TextView) dialog.findViewById(R.id.txt_writing);
                        TextView txt_reading = (TextView) dialog.findViewById(R.id.txt_reading);

                        TextView txt_listening = (TextView) dialog.findViewById(R.id.txt_listening);
                        TextView txt_listening1 = (TextView) dialog.findViewById(R.id.txt_listening1);
                        TextView txt_listening2 = (TextView) dialog.findViewById(R.id.txt_listening2);

                        txt_speaking.setTypeface(custom_font);
                        txt_writing.setTypeface(custom_font);
                        txt_reading.setTypeface(custom_font);

                        txt_listening.setTypeface(custom_font);
                        txt_listening1.setTypeface(custom_font);
                        txt_listening2.setTypeface(custom_font);

                        txt_speaking.setText("READING 1");
                        txt_writing.setText("READING 2");
                        txt_reading.setText("READING 3");

                        // img_main works as the close control; it only dismisses the popup and
                        // starts nothing.
                        img_main.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        });

                        lay_speaking.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The guard lets a row act only while the popup is showing, so
                                    // a tap after dismissal does nothing.
                                    if ((dialog != null) && dialog.isShowing()) {
                                        dialog.dismiss();

                                        try {
                                            val= "reading1/";
                                            session.createExitSession(true);
                                            Intent intent = new Intent(QuestionIelts.this, ReadingPart.class);
                                            intent.putExtra("value", html1+ val);
                                            // This screen is not finished, so leaving ReadingPart
                                            // comes back here.
                                            startActivity(intent);

                                        } catch (Exception e) {
                                        }

                                    }
                                }
                            });

                        lay_writing.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if ((dialog != null) && dialog.isShowing()) {
                                    dialog.dismiss();

                                    try {
                                        val= "reading2/";
                                        session.createExitSession(true);
                                        Intent intent = new Intent(QuestionIelts.this, ReadingPart.class);
                                        intent.putExtra("value", html1+ val);
                                        startActivity(intent);

                                    } catch (Exception e) {
                                    }

                                }
                            }
                        });

                        lay_reading.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if ((dialog != null) && dialog.isShowing()) {
                                    dialog.dismiss();

                                    try {
                                        val= "reading3/";
                                        session.createExitSession(true);
                                        Intent intent = new Intent(QuestionIelts.this, ReadingPart.class);
                                        intent.putExtra("value", html1+ val);
                                        startActivity(intent);

                                    } catch (Exception e) {
                                    }

                                }
                            }
                        });

                        // All listeners are attached before show; any exception while building the
                        // popup is swallowed, so the tap simply does nothing.
                        dialog.show();

                    } catch (Exception e) {
                    }
                }
            });

    }

    /**
     * Loads the given address only when CheckNetwork reports a connection. Otherwise it hides the
     * WebView, shows the lay_internet banner and shows a long Snackbar anchored on lay_back. It
     * runs on the UI thread and needs those views bound first.
     */
    public void getPage(String htm) {

        if (CheckNetwork.isInternetAvailable(QuestionIelts.this)) //returns true if internet available
        {
            lay_internet.setVisibility(View.GONE);
            htmlWebView.setVisibility(View.VISIBLE);
            htmlWebView.loadUrl(htm);
        }else {

            htmlWebView.setVisibility(View.GONE);
            lay_internet.setVisibility(View.VISIBLE);

            Snackbar snackbar = Snackbar
                    .make(lay_back, "No Internet Connection", Snackbar.LENGTH_LONG);
            View snackbarView = snackbar.getView();
            snackbarView.setBackgroundResource(R.color.colorPrimary);
            snackbar.show();
        }
    }

    /**
     * super is not called. Back starts Strategies and then finishes this screen.
     */
    @Override
    public void onBackPressed() {
        try {
            session.createExitSession(true);
            Intent intent = new Intent(QuestionIelts.this, Strategies.class);
            startActivity(intent);
            finish();

        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // While paused, requests transient music-stream focus with no listener; onResume abandons
        // it again, so the two calls pair up across each pause and resume.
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
        // Both dialogs are dismissed while the window still exists, and the WebView is destroyed
        // before the superclass teardown.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (dialogs != null && dialogs.isShowing()) {
            dialogs.dismiss();
        }
        htmlWebView.destroy();
        super.onDestroy();
    }

    /**
     * Checks on a worker thread whether the current course has videos: onPreExecute shows the
     * spinner, doInBackground posts the id, and onPostExecute hides the spinner and then either
     * opens VideosView or shows a Snackbar.
     */
    class GetVideo extends AsyncTask<String, String, String> {

        RequestHandler requestHandler = new RequestHandler();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (dialogs != null) {
                dialogs.show();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (dialogs != null) {
                dialogs.dismiss();
            }

            // A null reply is reported as "Server Error", and any other reply without "Success" as
            // "No Videos Found !". The check is a substring match, so a reply such as "Success: 3"
            // also opens the list.
            if (s != null) {
                if (s.contains("Success")) {
                    Intent intent = new Intent(QuestionIelts.this, VideosView.class);
                    intent.putExtra("videoss", "0");
                    intent.putExtra("video_id", "0");
                    intent.putExtra("video_title", "0");
                    intent.putExtra("video_date", "0");
                    // Only the course id varies: the video fields are fixed at "0", the name at
                    // "IELTS" and the course type at "3".
                    intent.putExtra("course_category_id", course_category_idzz);
                    intent.putExtra("course_category_name", "IELTS");
                    intent.putExtra("video_course_type", "3");
                    startActivity(intent);
                    // The same animation is used for enter and exit; this screen is not finished
                    // and stays under VideosView.
                    QuestionIelts.this.overridePendingTransition(R.anim.slide_in1, R.anim.slide_in1);

                }else {
                    Snackbar snackbar = Snackbar
                            .make(lay_back, "No Videos Found !", Snackbar.LENGTH_LONG);
                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                }
            }else {
                Snackbar snackbar = Snackbar
                        .make(lay_back, "Server Error", Snackbar.LENGTH_LONG);
                View snackbarView = snackbar.getView();
                snackbarView.setBackgroundResource(R.color.colorPrimary);
                snackbar.show();
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            // The only form field is course_category_id, filled from course_category_idzz as set
            // by the video click.
            HashMap<String, String> data = new HashMap<>();
            data.put("course_category_id", course_category_idzz);

            return requestHandler.sendPostRequest(CHECK_VIDEO_URL, data);
        }
    }

}
