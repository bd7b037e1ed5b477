/*
 * Shows IELTS writing HTML pages in a WebView. Two fields choose the page: my_click ("ac" or "gt")
 * picks academic or general, and task ("task1" or "task2") picks the task. The category tabs reset
 * task to task1, and the task buttons read my_click to choose the folder. The questions button
 * passes both values on to IeltsWritingQUS. getPage swaps the WebView for an offline panel when no
 * connection is found. The video button posts the stored course id in a background task and opens
 * VideosView only when the reply contains "Success".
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

public class Writing extends AppCompatActivity {

    LinearLayout lay_video, lay_questions, lay_internet, lay_back;
    LinearLayout lay_ac_writing, lay_gt_writing, lay_ac_task1, lay_ac_task2;
    TextView txt_questions, txt_internet, txt_ac_writing, txt_gt_writing, txt_ac_task1, txt_ac_task2;
    SessionManager session;
    TextView ab_tv1,txt_1, txt_2,txt_3,txt_5,txt_6, txt_7,txt_8,txt_9,txt_10, txt_11;

    Typeface custom_font;
    /**
     * course_category_idzz is read from the session map on each video click, then sent to the
     * server and passed on to VideosView.
     */
    String course_category_id, course_category_idzz;
    Dialog dialogs;

    /**
     * Start values match the academic task 1 page loaded at the end of onCreate; every tab and
     * task handler keeps them in step with the page shown.
     */
    String my_click = "ac", task = "task1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_writing);

        session=new SessionManager(this);
        // Font path
        String fontPath = "fonts/OpenSans-Regular.ttf";

        // Loading Font Face
        custom_font = Typeface.createFromAsset(getAssets(), fontPath);

        // Title-less spinner dialog with a transparent background that the user cannot cancel; it
        // is shown only while GetVideo runs.
        dialogs = new Dialog(Writing.this);
        dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogs.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialogs.setContentView(R.layout.progress_bar);
        dialogs.setCancelable(false);

        ab_tv1=(TextView)findViewById(R.id.ab_tv1);

        ab_tv1.setTypeface(custom_font);

        lay_back = (LinearLayout) findViewById(R.id.lay_back);

        lay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // createExitSession runs before navigation; any exception is swallowed, and if it
                // comes from the session call the screen stays open.
                try {

                    session.createExitSession(true);
                    Intent intent = new Intent(Writing.this, Ielts.class);

                    startActivity(intent);
                    finish();
                } catch (Exception e) {

                }
            }
        });


        htmlWebView = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = htmlWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // JavaScript and DOM storage are turned on before the first page is loaded at the end of
        // onCreate.
        webSettings.setDomStorageEnabled(true);

        lay_video = (LinearLayout) findViewById(R.id.lay_video);
        lay_questions = (LinearLayout) findViewById(R.id.lay_questions);
        lay_internet = (LinearLayout) findViewById(R.id.lay_internet);
        lay_ac_writing = (LinearLayout) findViewById(R.id.lay_ac_writing);
        lay_gt_writing = (LinearLayout) findViewById(R.id.lay_gt_writing);
        lay_ac_task1 = (LinearLayout) findViewById(R.id.lay_ac_task1);
        lay_ac_task2 = (LinearLayout) findViewById(R.id.lay_ac_task2);

        txt_questions = (TextView) findViewById(R.id.txt_questions);
        txt_internet = (TextView) findViewById(R.id.txt_internet);
        txt_ac_writing = (TextView) findViewById(R.id.txt_ac_writing);
        txt_gt_writing = (TextView) findViewById(R.id.txt_gt_writing);
        txt_ac_task1 = (TextView) findViewById(R.id.txt_ac_task1);
        txt_ac_task2 = (TextView) findViewById(R.id.txt_ac_task2);


        txt_questions.setTypeface(custom_font);
        txt_internet.setTypeface(custom_font);
        txt_ac_writing.setTypeface(custom_font);
        txt_gt_writing.setTypeface(custom_font);
        txt_ac_task1.setTypeface(custom_font);
        txt_ac_task2.setTypeface(custom_font);

        lay_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    session.createExitSession(true);

                    // HashMap.get returns null when "course_idzz" is absent, so the request and
                    // the VideosView extra then carry a null id.
                    HashMap<String, String> persent_class_id = session.getCourseId();
                    course_category_idzz = persent_class_id.get("course_idzz");

                    new GetVideo().execute();

                } catch (Exception e) {

                }
            }
        });

        // Academic tab resets to task 1, loads its page, then highlights itself and the Task 1
        // button. getPage does not throw when offline, so the highlighting still happens then.
        lay_ac_writing.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View view) {

                try {
                    my_click = "ac";
                    task = "task1";
                    getPage("academic_task1/");
                    lay_ac_writing.setBackgroundResource(R.drawable.course_shape7);
                    lay_gt_writing.setBackgroundResource(R.drawable.course_shape8);
                    txt_ac_writing.setTextColor(Color.rgb(255, 255, 255));
                    txt_gt_writing.setTextColor(Color.rgb(118, 118, 118));

                    lay_ac_task1.setBackgroundResource(R.drawable.course_shape9);
                    lay_ac_task2.setBackgroundResource(R.drawable.shapeee);
                } catch (Exception e) {

                }
            }
        });

        // General tab mirrors the academic tab but sets my_click to "gt", so the task buttons then
        // load the general_ folders.
        lay_gt_writing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    my_click = "gt";
                    task = "task1";
                    getPage("general_task1/");
                    lay_gt_writing.setBackgroundResource(R.drawable.course_shape7);
                    lay_ac_writing.setBackgroundResource(R.drawable.course_shape8);
                    txt_gt_writing.setTextColor(Color.rgb(255, 255, 255));
                    txt_ac_writing.setTextColor(Color.rgb(118, 118, 118));

                    lay_ac_task1.setBackgroundResource(R.drawable.course_shape9);
                    lay_ac_task2.setBackgroundResource(R.drawable.course_shape1);
                } catch (Exception e) {

                }
            }
        });

        // Reloads task 1 for the current category, so after the general tab it loads
        // general_task1/.
        lay_ac_task1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (my_click.equals("ac")) {
                        getPage("academic_task1/");
                    } else {
                        getPage("general_task1/");
                    }
                    lay_ac_task1.setBackgroundResource(R.drawable.course_shape9);
                    lay_ac_task2.setBackgroundResource(R.drawable.course_shape1);
                    task = "task1";
                } catch (Exception e) {

                }
            }
        });

        // Example: with my_click "gt" this loads general_task2/ and sets task to "task2".
        lay_ac_task2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (my_click.equals("ac")) {
                        getPage("academic_task2/");
                    } else {
                        getPage("general_task2/");
                    }
                    lay_ac_task2.setBackgroundResource(R.drawable.course_shape9);
                    lay_ac_task1.setBackgroundResource(R.drawable.course_shape1);

                    task = "task2";
                } catch (Exception e) {

                }
            }
        });

        // Does not finish this screen, unlike the back paths. The extras report what was showing,
        // e.g. "gt" and "task2" after the general tab and then Task 2.
        lay_questions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    Intent intent;
                    session.createExitSession(true);

                    intent = new Intent(Writing.this, IeltsWritingQUS.class);
                    intent.putExtra("category", my_click);
                    intent.putExtra("task", task);
                    startActivity(intent);


                } catch (Exception e) {

                }
            }
        });

        // Initial page; matches the default my_click and task values.
        getPage("academic_task1/");

    }
    @Override
    public void onBackPressed() {
        try {

            session.createExitSession(true);
            Intent intent = new Intent(this, Ielts.class);
            startActivity(intent);
            finish();
        } catch (Exception e) {

        }
    }

    WebView htmlWebView;
    /**
     * Base URL; getPage appends a folder name with its trailing slash, e.g. "academic_task1/".
     */
    String html = "https://learning-portal.example/android/app/html_files/ielts/writing/";

    /**
     * Connectivity is checked on every call. When online it hides the offline panel and loads base
     * plus val; when offline it hides the WebView, shows the panel and a Snackbar anchored to
     * lay_back. Nothing reloads when the connection returns; the next click calls this again.
     */
    public void getPage(String val) {
        if (CheckNetwork.isInternetAvailable(this)) //returns true if internet available
        {
            lay_internet.setVisibility(View.GONE);
            htmlWebView.setVisibility(View.VISIBLE);
            htmlWebView.loadUrl(html + val);

        } else {
            htmlWebView.setVisibility(View.GONE);
            lay_internet.setVisibility(View.VISIBLE);

            Snackbar snackbar = Snackbar.make(lay_back, "No Internet Connection", Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
            snackbar.show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // The null listener means this activity gets no focus-change callbacks for the request.
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);//would pause if playing audio from other(spotify etc) app
    }

    @Override
    public void onResume() {
        super.onResume();
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Gives up the focus requested in onPause once the screen is back in front.
        audioManager.abandonAudioFocus(null);
    }

    @Override
    protected void onDestroy() {
        // The progress dialog is dismissed first so it does not outlive the window; the WebView is
        // destroyed before super.onDestroy.
        if (dialogs != null && dialogs.isShowing()) {
            dialogs.dismiss();
        }
        htmlWebView.destroy();
        super.onDestroy();
    }

    public static final String CHECK_VIDEO_URL = "https://learning-portal.example/android/app/checkVideo.php";

    class GetVideo extends AsyncTask<String, String, String> {

        /**
         * Each click builds a new GetVideo, so every request gets its own RequestHandler.
         */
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

            // A null reply shows "Server Error"; a reply containing "Success" anywhere opens the
            // videos; any other reply shows "No Videos Found !".
            if (result != null) {
                if (result.contains("Success")) {

                    Intent intent = new Intent(Writing.this, VideosView.class);
                    // All extras are fixed: "0" for the four video fields, name "IELTS", course
                    // type "2"; only course_category_id comes from the session.
                    intent.putExtra("videoss", "0");
                    intent.putExtra("video_id", "0");
                    intent.putExtra("video_title", "0");
                    intent.putExtra("video_date", "0");
                    intent.putExtra("course_category_id", course_category_idzz);
                    intent.putExtra("course_category_name", "IELTS");
                    intent.putExtra("video_course_type", "2");

                    startActivity(intent);
                    // The same animation is used for both the entering and the exiting screen.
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
        protected String doInBackground(String... strings) {

            HashMap<String, String> data = new HashMap<String, String>();
            // The only POST field is course_category_id, set by the click handler on the UI thread
            // before execute().
            data.put("course_category_id", course_category_idzz);
            String result = rh.sendPostRequest(CHECK_VIDEO_URL, data);

            return result;
        }
    }

}
