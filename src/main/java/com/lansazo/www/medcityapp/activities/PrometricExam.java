/*
 * Shows the exam page for one Prometric country in a WebView, chosen by the "value" extra.
 * onCreate maps saudi, qatar or oman to a relative path, getPage appends that path to the base
 * URL, and any other value loads nothing. Back navigation returns to PrometricStep with the same
 * value, and the questions button opens PrometricQuestions. The video button runs GetVideo, which
 * posts the session's course id and opens VideosView only when the reply contains Success.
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

public class PrometricExam extends AppCompatActivity {

LinearLayout lay_back,lay_questions,lay_internet,lay_video;
TextView txt_internet,tv_oman,tv_qatar,tv_soudi,ab_tv1;

    Dialog dialogs;
    String course_category_idzz;

    SessionManager session;

    /**
     * Base URL; each exam link below is a relative path appended to it, so "qatar/exam/" loads the
     * base plus qatar/exam/.
     */
    String html = "https://learning-portal.example/android/app/html_files/prometric/";
String link;

WebView htmlWebView;

/**
 * Starts as an empty string so the equals checks in onCreate work when the extra is absent; none
 * of them match, and the WebView stays empty.
 */
String value="";

    Typeface custom_font;
    @Override
    protected void onCreate (Bundle savedInstanceState){
        super.onCreate (savedInstanceState);
        setContentView (R.layout.activity_prometric_exam);

        session = new SessionManager(this);

        custom_font= Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");

        getIntent().getExtras();
        if (getIntent().hasExtra("value")){
            // The value is sent back unchanged whenever this screen returns to PrometricStep.
            value= getIntent().getStringExtra("value").toString();
        }

        ab_tv1=findViewById (R.id.ab_tv1);
        tv_qatar=findViewById (R.id.tv_qatar);
        tv_oman=findViewById (R.id.tv_oman);
        tv_soudi=findViewById (R.id.tv_soudi);


        ab_tv1.setTypeface(custom_font);


        lay_questions = findViewById(R.id.lay_questions);
        lay_questions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(PrometricExam.this, PrometricQuestions.class);
                // The extra is fixed to "saudi" whichever country this screen was opened for.
                i.putExtra("value", "saudi");
                startActivity(i);
            }
        });

        lay_back= findViewById(R.id.lay_back);
        lay_back.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick( View v) {

                try {
                    // Unlike onBackPressed, this button does not call finish, so this activity
                    // stays on the stack under the new PrometricStep.
                    session.createExitSession(true);
                    Intent i = new Intent(PrometricExam.this, PrometricStep.class);
                    i.putExtra("value", value);
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // Progress dialog for GetVideo; it is not cancelable and is dismissed in onPostExecute or
        // onDestroy.
        dialogs = new Dialog(PrometricExam.this);
        dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogs.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogs.setContentView(R.layout.progress_bar);
        dialogs.setCancelable(false);


        lay_video = findViewById(R.id.lay_video);

        lay_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    session.createExitSession(true);
                    HashMap<String, String> user = session.getCourseId();
                    // Read into the field before execute, because doInBackground reads
                    // course_category_idzz and not its params.
                    course_category_idzz = user.get("course_idzz");

                    new GetVideo().execute();
                } catch (Exception e) {
                }

            }
        });

        htmlWebView=findViewById(R.id.webView);
        WebSettings webSettings=htmlWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);


        lay_internet=findViewById(R.id.lay_internet);
        txt_internet=findViewById(R.id.txt_internet);
        txt_internet.setTypeface(custom_font);

        // Comparison is case-sensitive and uses the lower-case names that PrometricStep receives,
        // for example "oman" gives link "oman/exam/".
        if (value.equals("saudi")) {
            link="exam/";
            getPage(link);

        }else if (value.equals("qatar")) {

            link="qatar/exam/";

            getPage(link);

        }else if (value.equals("oman")) {
            link="oman/exam/";

            getPage(link);

        }






    }

    /**
     * str must be a path relative to html; the log line shows the full URL before the network
     * check. With no network, the WebView is hidden, lay_internet is shown with a Snackbar, and
     * nothing reloads on its own.
     */
    public void getPage(String str) {

        Log.i("Response", "link in prometric exam "+html+str);

        if (CheckNetwork.isInternetAvailable(PrometricExam.this)) { //returns true if internet available

            lay_internet.setVisibility(View.GONE);
            htmlWebView.setVisibility(View.VISIBLE);
            htmlWebView.loadUrl(html+str);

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
    public void onBackPressed() {
        try{

            // Returns to PrometricStep with the same country value and finishes this screen,
            // instead of using the normal back stack.
            session.createExitSession(true);
            Intent i = new Intent(PrometricExam.this, PrometricStep.class);
            i.putExtra("value", value);
            startActivity(i);
            finish();
        }catch(Exception e){
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Takes transient music-stream audio focus with no listener while paused, and releases it
        // in onResume.
        AudioManager amTemp = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        amTemp.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(null);
    }
    @Override
    protected void onDestroy(){
        if (dialogs != null && dialogs.isShowing()) {
            dialogs.dismiss();
        }
        // Destroyed after the dialog is dismissed and before super.onDestroy.
        htmlWebView.destroy();
        super.onDestroy();
    }


    /**
     * Posts the course id to CHECK_VIDEO_URL off the UI thread and shows the progress dialog until
     * the reply arrives.
     */
    @SuppressLint("StaticFieldLeak")
    class GetVideo extends AsyncTask<String, String, String> {

        RequestHandler rh = new RequestHandler();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(dialogs != null) {
                dialogs.show();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if(dialogs != null) {
                dialogs.dismiss();
            }

            // A null reply shows "Server Error"; a reply without "Success" shows "No Videos Found
            // !".
            if (s!=null) {
                if (s.contains("Success")) {

                    Intent intent = new Intent(PrometricExam.this, VideosView.class);


                    // Every video field is "0" and only the course id and name carry data, so
                    // VideosView starts without a chosen video.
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
                    View sbView = snackbar.getView();
                    sbView.setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                }
            }

            else {
                Snackbar snackbar = Snackbar.make(lay_back, "Server Error", Snackbar.LENGTH_LONG);
                View sbView = snackbar.getView();
                sbView.setBackgroundResource(R.color.colorPrimary);
                snackbar.show();
            }

        }

        @Override
        protected String doInBackground(String... params) {

            HashMap<String, String> data = new HashMap<>();
            data.put("course_category_id", course_category_idzz);

            return rh.sendPostRequest(CHECK_VIDEO_URL, data);

        }
    }

    public static final String CHECK_VIDEO_URL = "https://learning-portal.example/android/app/checkVideo.php";


}
