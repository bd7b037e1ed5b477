/*
 * Shows the IELTS reading tips page in a WebView and links to a strategies screen and to the
 * course videos. onCreate builds the progress dialog and WebView, then calls getPage once with the
 * full html address; unlike the writing screen, getPage here takes a complete URL rather than a
 * folder name. The video button copies the course id from SessionManager into course_category_idzz
 * before starting GetVideo, which posts it and opens VideosView on a "Success" reply. Back, by key
 * or button, starts Reading and finishes this screen, while Strategies opens on top without
 * finishing it.
 */
package com.lansazo.www.medcityapp.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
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

public class InformationTips extends AppCompatActivity {
    WebView htmlWebView;
    LinearLayout lay_back,lay_video,lay_internet,lay_strategies;
    /**
     * Full address of the tips page, passed unchanged to getPage from onCreate.
     */
    String html = "https://learning-portal.example/android/app/html_files/ielts/reading/tips/";
    Typeface custom_font;
    TextView ab_tv1,txt_strategies,txt_internet;
    public static final String CHECK_VIDEO_URL = "https://learning-portal.example/android/app/checkVideo.php";
    SessionManager session;
    /**
     * Written by the video click on the UI thread just before GetVideo.execute and read by
     * doInBackground on the background thread.
     */
    String course_category_idzz;
    Dialog dialogs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_tips);

        session = new SessionManager(this);

        custom_font = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");

        ab_tv1 = (TextView) findViewById(R.id.ab_tv1);
        ab_tv1.setTypeface(custom_font);

        lay_back = (LinearLayout) findViewById(R.id.lay_back);
        // The back button sets the session exit flag, then starts Reading and finishes, the same
        // steps as onBackPressed.
        lay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    session.createExitSession(true);
                    Intent intent = new Intent(InformationTips.this, Reading.class);
                    startActivity(intent);
                    finish();
                }catch (Exception e){}
            }
        });

        dialogs = new Dialog(this);
        // The feature request must precede setContentView or Android throws; the transparent
        // background shows only the progress_bar layout, and the non-cancelable dialog closes only
        // in onPostExecute or onDestroy.
        dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogs.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogs.setContentView(R.layout.progress_bar);
        dialogs.setCancelable(false);

        htmlWebView = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = htmlWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Scripts and web storage are enabled so the tips page can run JavaScript and keep DOM
        // storage.
        webSettings.setDomStorageEnabled(true);

        lay_video = (LinearLayout) findViewById(R.id.lay_video);
        lay_video.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View view) {
                                             try {
                                                 session.createExitSession(true);

                                                 HashMap<String, String> courseId = session.getCourseId();
                                                 // The id is read from the session map under
                                                 // "course_idzz" and stored in the field before
                                                 // execute, so the background request posts the
                                                 // current value.
                                                 course_category_idzz = courseId.get("course_idzz");

                                                 new GetVideo().execute();
                                             }catch (Exception e){}
                                         }
                                     }
        );

        lay_internet = (LinearLayout) findViewById(R.id.lay_internet);
        txt_internet = (TextView) findViewById(R.id.txt_internet);
        txt_internet.setTypeface(custom_font);

        // getPage must run after lay_internet is looked up, since its offline branch changes that
        // view's visibility; moving the call above that findViewById would leave the offline
        // branch with a null view. getPage is called only here, so connectivity is checked once
        // per creation.
        getPage(html);

        lay_strategies = (LinearLayout) findViewById(R.id.lay_strategies);
        lay_strategies.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Strategies is started without finish, so back from it returns to this
                    // screen.
                    session.createExitSession(true);
                    Intent intent = new Intent(InformationTips.this, Strategies.class);
                    startActivity(intent);
                }catch (Exception e){}
            }
        });

        txt_strategies = (TextView) findViewById(R.id.txt_strategies);
        txt_strategies.setTypeface(custom_font);
    }

    public void getPage(String url){
        if(CheckNetwork.isInternetAvailable(InformationTips.this)){
            lay_internet.setVisibility(View.GONE);
            htmlWebView.setVisibility(View.VISIBLE);
            htmlWebView.loadUrl(url);
        }else {
            htmlWebView.setVisibility(View.GONE);
            lay_internet.setVisibility(View.VISIBLE);

            Snackbar snackbar = Snackbar.make(lay_back, "No Internet Connection", Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();
            sbView.setBackgroundResource(R.color.colorPrimary);
            snackbar.show();
        }
    }

    /**
     * super is not called, so back starts Reading as a new screen and then finishes this one.
     */
    @Override
    public void onBackPressed() {
        try {
            session.createExitSession(true);
            Intent intent = new Intent(InformationTips.this, Reading.class);
            startActivity(intent);
            finish();
        }catch (Exception e){}
    }

    /**
     * Asks the server on a background thread whether videos exist for the stored course: null
     * shows "Server Error", a body containing "Success" opens VideosView, anything else shows "No
     * Videos Found !".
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
            // The POST runs off the UI thread; a null return is reported as a server error in
            // onPostExecute.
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
                    Intent i = new Intent(InformationTips.this,VideosView.class);
                    // Only course_category_id carries data from this screen; the other video
                    // extras are the constant "0", and video_course_type is "3" here where
                    // IeltsWritingQUS sends "2".
                    i.putExtra("videoss", "0");
                    i.putExtra("video_id", "0");
                    i.putExtra("video_title", "0");
                    i.putExtra("video_date", "0");
                    i.putExtra("course_category_id", course_category_idzz);
                    i.putExtra("course_category_name", "IELTS");
                    i.putExtra("video_course_type", "3");
                    startActivity(i);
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

    @Override
    protected void onDestroy() {
        // A dialog still showing when its activity is destroyed leaks its window, so it is
        // dismissed before super.onDestroy.
        if (dialogs != null && dialogs.isShowing()) {
            dialogs.dismiss();
        }
        super.onDestroy();
    }
}
