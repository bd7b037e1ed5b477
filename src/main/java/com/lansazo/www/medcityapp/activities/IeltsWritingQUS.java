/*
 * Shows IELTS writing material for one category and task in a WebView and lets the user switch
 * between two task tabs or open the course videos. onCreate reads the "category" and "task"
 * extras, highlights the matching tab and calls getPage with a folder name. getPage appends that
 * folder to the html base path and loads it only when CheckNetwork reports a connection, otherwise
 * showing the offline layout. The video button copies the course id from SessionManager into
 * course_category_idzz and starts GetVideo, which posts that id and opens VideosView on a
 * "Success" reply. Back, by key or button, returns to Writing.
 */
package com.lansazo.www.medcityapp.activities;

import android.annotation.SuppressLint;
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

public class IeltsWritingQUS extends AppCompatActivity {
    WebView htmlWebView;
    LinearLayout lay_back, lay_video, lay_internet, lay_letter, lay_ac_writing, lay_gt_writing;
    SessionManager session;
    String my_click = "ac";
    /**
     * category holds the "category" extra, and any value other than "ac" is handled as the general
     * category; course_category_idzz is written on the UI thread by the video click just before
     * GetVideo runs and is read by its doInBackground.
     */
    String category, task, course_category_idzz;
    Typeface custom_font;
    /**
     * Base folder for the writing pages; it ends with a slash, so getPage arguments are bare
     * folder names such as "questions/" that are appended directly.
     */
    String html = "https://learning-portal.example/android/app/html_files/ielts/writing/";
    TextView ab_tv1, txt_internet, txt_letter, txt_ac_writing, txt_gt_writing,  txt_1,txt_2,txt_3,txt_4,txt_5,txt_6,txt_7,txt_8,txt_9,txt_10,txt_11,txt_12,txt_13,txt_14,txt_15,txt_16,txt_17,txt_18;
    public static final String CHECK_VIDEO_URL = "https://learning-portal.example/android/app/checkVideo.php";

    /**
     * Progress dialog shown by GetVideo while the request runs; it is built once in onCreate and
     * reused for every video check.
     */
    Dialog dialogs;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ielts_writing_qus);

        session = new SessionManager(this);

        custom_font = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");

        dialogs = new Dialog(this);
        // requestWindowFeature must come before setContentView on the dialog or Android throws;
        // the transparent background leaves only the progress_bar layout visible.
        dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogs.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogs.setContentView(R.layout.progress_bar);
        // Not cancelable, so back cannot close it; it is dismissed only in GetVideo.onPostExecute
        // or in onDestroy.
        dialogs.setCancelable(false);

        htmlWebView = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = htmlWebView.getSettings();
        // JavaScript and DOM storage are switched on so the loaded pages can run scripts and use
        // web storage.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        lay_internet = (LinearLayout) findViewById(R.id.lay_internet);
        lay_letter = (LinearLayout) findViewById(R.id.lay_letter);
        lay_ac_writing = (LinearLayout) findViewById(R.id.lay_ac_writing);
        lay_gt_writing = (LinearLayout) findViewById(R.id.lay_gt_writing);
        lay_back = (LinearLayout) findViewById(R.id.lay_back);

        txt_internet = (TextView) findViewById(R.id.txt_internet);
        txt_ac_writing = (TextView) findViewById(R.id.txt_ac_writing);
        txt_gt_writing = (TextView) findViewById(R.id.txt_gt_writing);
        txt_letter = (TextView) findViewById(R.id.txt_letter);

        txt_internet.setTypeface(custom_font);
        txt_ac_writing.setTypeface(custom_font);
        txt_gt_writing.setTypeface(custom_font);
        txt_letter.setTypeface(custom_font);


        // Without extras no page is loaded here and category and task stay null.
        Bundle extr = getIntent().getExtras();
        if (extr != null) {
            category = extr.getString("category").toString();
            task = extr.getString("task").toString();

            // Category "ac" with task "task1" loads "questions/", any other category with "task1"
            // loads "letters/", and any other task loads "question_answers/" for either category;
            // the first tab is highlighted for "task1" and the second otherwise.
            if (category.equals("ac")) {
                txt_letter.setText("ACADEMIC");

                if (task.equals("task1")) {
                    getPage("questions/");
                    lay_ac_writing.setBackgroundResource(R.drawable.course_shape7);
                    lay_gt_writing.setBackgroundResource(R.drawable.course_shape8);
                    // The selected tab gets course_shape7 with white text (255,255,255) and the
                    // other gets course_shape8 with grey text (118,118,118); the tab click
                    // handlers below repeat the same pairing.
                    txt_ac_writing.setTextColor(Color.rgb(255, 255, 255));
                    txt_gt_writing.setTextColor(Color.rgb(118, 118, 118));
                } else {
                    getPage("question_answers/");
                    lay_gt_writing.setBackgroundResource(R.drawable.course_shape7);
                    lay_ac_writing.setBackgroundResource(R.drawable.course_shape8);
                    txt_gt_writing.setTextColor(Color.rgb(255, 255, 255));
                    txt_ac_writing.setTextColor(Color.rgb(118, 118, 118));
                }

            } else {
                txt_letter.setText("GENERAL");
                if (task.equals("task1")) {
                    getPage("letters/");
                    lay_ac_writing.setBackgroundResource(R.drawable.course_shape7);
                    lay_gt_writing.setBackgroundResource(R.drawable.course_shape8);
                    txt_ac_writing.setTextColor(Color.rgb(255, 255, 255));
                    txt_gt_writing.setTextColor(Color.rgb(118, 118, 118));
                } else {
                    getPage("question_answers/");
                    lay_gt_writing.setBackgroundResource(R.drawable.course_shape7);
                    lay_ac_writing.setBackgroundResource(R.drawable.course_shape8);
                    txt_gt_writing.setTextColor(Color.rgb(255, 255, 255));
                    txt_ac_writing.setTextColor(Color.rgb(118, 118, 118));
                }
            }
        }

        lay_video = (LinearLayout) findViewById(R.id.lay_video);
        lay_video.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View view) {
                                             try {
                                                 // The session exit flag is set each time this screen
                                                 // hands off to another, as the back handlers also
                                                 // do.
                                                 session.createExitSession(true);

                                                 HashMap<String, String> courseId = session.getCourseId();
                                                 // The id is read from the session map under
                                                 // "course_idzz" and kept in the field so GetVideo's
                                                 // background thread can use it; execute is called
                                                 // after the write, so doInBackground sees the
                                                 // current value.
                                                 course_category_idzz = courseId.get("course_idzz");

                                                 new GetVideo().execute();
                                             } catch (Exception e) {

                                             }
                                         }
                                     }
        );

        ab_tv1 = (TextView) findViewById(R.id.ab_tv1);
        ab_tv1.setTypeface(custom_font);

        lay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    session.createExitSession(true);
                    Intent intent = new Intent(IeltsWritingQUS.this, Writing.class);
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                }
            }
        });

        lay_ac_writing.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View view) {
                try {
                    lay_ac_writing.setBackgroundResource(R.drawable.course_shape7);
                    lay_gt_writing.setBackgroundResource(R.drawable.course_shape8);
                    txt_ac_writing.setTextColor(Color.rgb(255, 255, 255));
                    txt_gt_writing.setTextColor(Color.rgb(118, 118, 118));
                    // The first tab reloads the task-1 page for the current category, "questions/"
                    // for "ac" and "letters/" otherwise, matching the choice made in onCreate.
                    if (category.equals("ac")) {
                        getPage("questions/");
                    } else {
                        getPage("letters/");
                    }
                } catch (Exception e) {
                }
            }
        });

        lay_gt_writing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    lay_gt_writing.setBackgroundResource(R.drawable.course_shape7);
                    lay_ac_writing.setBackgroundResource(R.drawable.course_shape8);
                    txt_gt_writing.setTextColor(Color.rgb(255, 255, 255));
                    txt_ac_writing.setTextColor(Color.rgb(118, 118, 118));
                    // The second tab loads "question_answers/" whatever the category, matching the
                    // non-"task1" branch in onCreate.
                    if (category.equals("ac")) {
                        getPage("question_answers/");
                    } else {
                        getPage("question_answers/");
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * super is not called, so back starts Writing as a new screen and then finishes this one.
     */
    @Override
    public void onBackPressed() {
        try {
            session.createExitSession(true);
            Intent intent = new Intent(this, Writing.class);
            startActivity(intent);
            finish();
        } catch (Exception e) {
        }
    }

    public void getPage(String url) {
        // Connectivity is checked on every call, so a tab tap after reconnecting loads the page
        // again; offline, the WebView is hidden in favour of lay_internet and a long Snackbar
        // anchored to lay_back. Example: getPage("letters/") loads the html base followed by
        // "letters/".
        if (CheckNetwork.isInternetAvailable(this)) {
            lay_internet.setVisibility(View.GONE);
            htmlWebView.setVisibility(View.VISIBLE);
            htmlWebView.loadUrl(html + url);
        } else {
            htmlWebView.setVisibility(View.GONE);
            lay_internet.setVisibility(View.VISIBLE);
            Snackbar snackbar = Snackbar.make(lay_back, "No Internet Connection", Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();
            sbView.setBackgroundResource(R.color.colorPrimary);
            snackbar.show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Transient audio focus is requested with no listener while the screen is paused, so other
        // apps receive a transient focus loss; onResume abandons that focus again.
        am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((AudioManager) getSystemService(AUDIO_SERVICE)).abandonAudioFocus(null);
    }
    @Override
    protected void onDestroy() {
        // A dialog still showing when its activity is destroyed leaks its window, so it is
        // dismissed first, and the WebView is destroyed before super.onDestroy.
        if (dialogs != null && dialogs.isShowing()) {
            dialogs.dismiss();
        }
        htmlWebView.destroy();
        super.onDestroy();
    }

    /**
     * Asks the server on a background thread whether videos exist for the stored course and routes
     * the reply: null shows "Server Error", a body containing "Success" opens VideosView, anything
     * else shows "No Videos Found !". The varargs passed to doInBackground are not read.
     */
    class GetVideo extends AsyncTask<String, String, String> {
        RequestHandler rh = new RequestHandler();
        // this method is invoked before running background thread
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (dialogs != null)
                dialogs.show();
        }
        // this method makes the http request
        @Override
        protected String doInBackground(String... args) {
            HashMap<String, String> params = new HashMap<>();
            params.put("course_category_id", course_category_idzz);
            // The POST runs off the UI thread; a null return from sendPostRequest is reported as a
            // server error in onPostExecute.
            return rh.sendPostRequest(CHECK_VIDEO_URL, params);
        }
        //this method is invoked after doInBackground executed
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The dialog is dismissed before any branch, so it closes whatever the reply was.
            if (dialogs != null) {
                dialogs.dismiss();
            }
            // if results from http request not null
            if (s != null) {
                // if the response contains 'Success'
                if (s.contains("Success")) {
                    //Intent to send the string value to next activity
                    Intent i = new Intent(IeltsWritingQUS.this, VideosView.class);
                    // Only course_category_id carries data from this screen; the other video
                    // extras are the constant "0", and video_course_type is "2" here where
                    // InformationTips sends "3".
                    i.putExtra("videoss", "0");
                    i.putExtra("video_id", "0");
                    i.putExtra("video_title", "0");
                    i.putExtra("video_date", "0");
                    i.putExtra("course_category_id", course_category_idzz);
                    i.putExtra("course_category_name", "IELTS");
                    i.putExtra("video_course_type", "2");
                    startActivity(i);
                    // The same slide_in1 animation is used for both the entering and the exiting
                    // screen.
                    overridePendingTransition(R.anim.slide_in1, R.anim.slide_in1);
                } else {
                    Snackbar snackbar = Snackbar.make(lay_back, "No Videos Found !", Snackbar.LENGTH_LONG);
                    View sbView = snackbar.getView();
                    sbView.setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                }
                // result from http request is null
            } else {
                Snackbar snackbar = Snackbar.make(lay_back, "Server Error", Snackbar.LENGTH_LONG);
                View sbView = snackbar.getView();
                sbView.setBackgroundResource(R.color.colorPrimary);
                snackbar.show();
            }
        }
    }

}
