/*
 * Shows Prometric course pages in a WebView under three country tabs (Saudi, Qatar, Oman) and
 * links onward to the step screen, the course list and the video list. onCreate reads the incoming
 * "value" and course id, highlights the matching tab, sets the shared value field and loads that
 * tab's page through getPage. getPage shows either the WebView or an offline panel, depending on
 * the network check. Tab clicks rewrite value, and the step button reads it to choose the extra
 * sent to PrometricStep. The video button copies a course id from the session into a field that
 * GetVideo posts, and VideosView opens only when the reply contains Success.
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

public class Prometric extends AppCompatActivity {

TextView ab_tv1,txt_QATAR,txt_OMAN,txt_SAUDI,txt_step,txt_internet,txt_enquiry;
Typeface custom_font;
LinearLayout lay_back,lay_enquiry;

    LinearLayout lay_QATAR,lay_step,lay_OMAN,lay_SAUDI,lay_internet,lay_video;

    WebView htmlWebView;

/**
 * Introduction page, loaded both by default and by the Saudi tab; the Qatar and Oman tabs use
 * their own links below.
 */
String html = "https://learning-portal.example/android/app/html_files/prometric/introduction/";
    String link_qatar = "https://learning-portal.example/android/app/html_files/prometric/qatar/qchp/";
    String link_oman = "https://learning-portal.example/android/app/html_files/prometric/oman/omsb/";


    /**
     * value holds the upper-case tab name ("SAUDI", "QATAR" or "OMAN") chosen in this screen, and
     * value1 holds the lower-case name received in the intent; value stays null until one of them
     * sets it.
     */
    String value,value1;

    String course_category_id;

    /**
     * Filled from the session just before GetVideo runs, because doInBackground and onPostExecute
     * read this field rather than taking a parameter.
     */
    String course_category_idzz;

    /**
     * Progress dialog shared by GetVideo and onDestroy; it is not cancelable, so only
     * onPostExecute or onDestroy closes it.
     */
    Dialog dialogs;

    SessionManager session;

    @Override
    protected void onCreate (Bundle savedInstanceState){
        super.onCreate (savedInstanceState);
        setContentView (R.layout.activity_prometric);

        session = new SessionManager(this);


        custom_font= Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");


        dialogs = new Dialog(Prometric.this);
        dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogs.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogs.setContentView(R.layout.progress_bar);
        dialogs.setCancelable(false);


        // When the activity starts with no extras, course_category_id and value1 stay null; the
        // tab block below then throws inside its try, and the default introduction page loads.
        Bundle bn = getIntent().getExtras();
        if(bn !=null) {

            course_category_id = bn.getString("course_category_id");
            value1=bn.getString("value");
            // Stores the id in the session, where the video button later reads a course id under
            // the key course_idzz.
            session.setCourseId(course_category_id);
        }





        ab_tv1 = findViewById(R.id.ab_tv1);
        ab_tv1.setTypeface(custom_font);

        lay_back = findViewById(R.id.lay_back);
        lay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // Each navigation away from this screen first calls createExitSession(true),
                    // and the back button and onBackPressed also finish this activity so it is not
                    // kept under Course.
                    session.createExitSession(true);
                    Intent i = new Intent(Prometric.this, Course.class);
                    startActivity(i);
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
                    HashMap<String, String> user = session.getCourseId();
                    course_category_idzz = user.get("course_idzz");

                    // GetVideo is created fresh on each click, since an AsyncTask instance can be
                    // executed only once.
                    new GetVideo().execute();
                } catch (Exception e) {
                }

            }
        });


        htmlWebView=findViewById(R.id.webView);
        WebSettings webSettings=htmlWebView.getSettings();
        // JavaScript and DOM storage are switched on for the remote HTML pages loaded through
        // getPage.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);


        lay_internet=findViewById(R.id.lay_internet);
        txt_internet=findViewById(R.id.txt_internet);
        txt_internet.setTypeface(custom_font);






        lay_QATAR = findViewById(R.id.lay_QATAR);
        lay_OMAN = findViewById(R.id.lay_OMAN);
        lay_step = findViewById(R.id.lay_step);
        lay_SAUDI = findViewById(R.id.lay_SAUDI);
        txt_QATAR = findViewById(R.id.txt_QATAR);
        txt_OMAN = findViewById(R.id.txt_OMAN);
        txt_step = findViewById(R.id.txt_step);
        txt_SAUDI = findViewById(R.id.txt_SAUDI);



        txt_QATAR.setTypeface(custom_font);
        txt_OMAN.setTypeface(custom_font);
        txt_step.setTypeface(custom_font);
        txt_SAUDI.setTypeface(custom_font);



        // Restores the tab named by value1 using the same backgrounds, colours and step label as
        // the matching click handler. For example, "qatar" sets value to "QATAR" and the label to
        // "EXAM", and the page below then loads link_qatar.
        try{
            // The comparisons are case-sensitive, so a value1 such as "Qatar" matches no branch
            // and value stays null.
            if (value1.equals("saudi")) {
                value = "SAUDI";
                txt_step.setText("STEPS");
                lay_SAUDI.setBackgroundResource(R.drawable.course_shape7);
                lay_QATAR.setBackgroundResource(R.drawable.course_shape5);
                lay_OMAN.setBackgroundResource(R.drawable.course_shape8);
                txt_SAUDI.setTextColor(Color.WHITE);
                txt_OMAN.setTextColor(Color.rgb(118,118,118));
                txt_QATAR.setTextColor(Color.rgb(118,118,118));
            }
            else if (value1.equals("qatar")) {
                value = "QATAR";
                txt_step.setText("EXAM");
                lay_SAUDI.setBackgroundResource(R.drawable.course_shape8);
                lay_QATAR.setBackgroundResource(R.drawable.course_shape7);
                lay_OMAN.setBackgroundResource(R.drawable.course_shape5);
                txt_QATAR.setTextColor(Color.WHITE);
                txt_OMAN.setTextColor(Color.rgb(118,118,118));
                txt_SAUDI.setTextColor(Color.rgb(118,118,118));
            }
            else if (value1.equals("oman")) {
                value = "OMAN";
                txt_step.setText("EXAM");
                lay_SAUDI.setBackgroundResource(R.drawable.course_shape5);
                lay_QATAR.setBackgroundResource(R.drawable.course_shape8);
                lay_OMAN.setBackgroundResource(R.drawable.course_shape7);
                txt_OMAN.setTextColor(Color.WHITE);
                txt_QATAR.setTextColor(Color.rgb(118,118,118));
                txt_SAUDI.setTextColor(Color.rgb(118,118,118));
            }



        }catch (Exception e){
            e.printStackTrace();
        }


        // The three tab handlers rotate course_shape7 (selected), course_shape5 and course_shape8
        // across the tabs, turn the selected text white and the other two grey (118,118,118), then
        // load that tab's page.
        lay_SAUDI.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick( View v) {


                try{
                    lay_SAUDI.setBackgroundResource(R.drawable.course_shape7);
                    lay_QATAR.setBackgroundResource(R.drawable.course_shape5);
                    lay_OMAN.setBackgroundResource(R.drawable.course_shape8);
                    txt_SAUDI.setTextColor(Color.WHITE);
                    txt_OMAN.setTextColor(Color.rgb(118,118,118));
                    txt_QATAR.setTextColor(Color.rgb(118,118,118));
                    value = "SAUDI";
                    txt_step.setText("STEPS");

                    // The Saudi tab has no country link and reloads the introduction page.
                    getPage(html);

                }catch (Exception e){

                }

            }
        });


        lay_QATAR.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick( View v) {


                try{
                    lay_SAUDI.setBackgroundResource(R.drawable.course_shape8);
                    lay_QATAR.setBackgroundResource(R.drawable.course_shape7);
                    lay_OMAN.setBackgroundResource(R.drawable.course_shape5);
                    txt_QATAR.setTextColor(Color.WHITE);
                    txt_OMAN.setTextColor(Color.rgb(118,118,118));
                    txt_SAUDI.setTextColor(Color.rgb(118,118,118));
                    value = "QATAR";
                    txt_step.setText("EXAM");

                    getPage(link_qatar);




                }catch (Exception e){

                }

            }
        });

        lay_OMAN.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick( View v) {


                try{
                    lay_SAUDI.setBackgroundResource(R.drawable.course_shape5);
                    lay_QATAR.setBackgroundResource(R.drawable.course_shape8);
                    lay_OMAN.setBackgroundResource(R.drawable.course_shape7);
                    txt_OMAN.setTextColor(Color.WHITE);
                    txt_QATAR.setTextColor(Color.rgb(118,118,118));
                    txt_SAUDI.setTextColor(Color.rgb(118,118,118));
                    value = "OMAN";
                    txt_step.setText("EXAM");

                    getPage(link_oman);

                }catch (Exception e){

                }

            }
        });


        lay_step.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick( View v) {


                try{
                    // value is null if no tab has been set yet; the call then throws, the
                    // exception is swallowed, and no screen opens.
                    if(value.equals("SAUDI")){
                        session.createExitSession(true);
                        Intent i = new Intent(Prometric.this, PrometricStep.class);
                        i.putExtra("value", "saudi");
                        startActivity(i);

                    }
                    else if(value.equals("QATAR")){
                        session.createExitSession(true);
                        Intent i = new Intent(Prometric.this, PrometricStep.class);
                        i.putExtra("value", "qatar");

                        startActivity(i);

                    }
                    else if(value.equals("OMAN")){
                        session.createExitSession(true);
                        Intent i = new Intent(Prometric.this, PrometricStep.class);
                        i.putExtra("value", "oman");
                        startActivity(i);

                    }




                }catch (Exception e){

                }

            }
        });


        // The constant is put first in each comparison so a null value falls to the introduction
        // page. Saudi takes the else branch too, because it has no link of its own.
        if ("QATAR".equals(value)) {
            getPage(link_qatar);
        } else if ("OMAN".equals(value)) {
            getPage(link_oman);
        } else {
            getPage(html);
        }



    }




    @Override
    public void onBackPressed() {
        try{
            // The hardware back key does the same as the lay_back button and opens Course rather
            // than returning through the activity stack.
            session.createExitSession(true);
            Intent i = new Intent(Prometric.this, Course.class);
            startActivity(i);
            finish();

        }catch(Exception e){
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Requests transient audio focus on the music stream with no listener while paused, and
        // onResume gives it up again.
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
        // The WebView is destroyed before super.onDestroy, after any showing dialog is dismissed,
        // so the window no longer holds it.
        htmlWebView.destroy();
        super.onDestroy();
    }





    /**
     * Loads str as a full URL when the network check passes; otherwise it hides the WebView, shows
     * lay_internet and a long Snackbar, and the URL is not retried later.
     */
    public void getPage(String str) {


        if (CheckNetwork.isInternetAvailable(Prometric.this)) { //returns true if internet available

            lay_internet.setVisibility(View.GONE);
            htmlWebView.setVisibility(View.VISIBLE);
            htmlWebView.loadUrl(str);

        } else {
            htmlWebView.setVisibility(View.GONE);
            lay_internet.setVisibility(View.VISIBLE);
            Snackbar snackbar = Snackbar.make(lay_back, "No Internet Connection", Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();
            sbView.setBackgroundResource(R.color.colorPrimary);
            snackbar.show();
        }


    }





    /**
     * Checks on the server whether the course has videos, showing the progress dialog for the
     * length of the request.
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

            // A null reply is treated as a server failure; a reply without the text "Success"
            // means no videos.
            if (s!=null) {
                if (s.contains("Success")) {

                    Intent intent = new Intent(Prometric.this, VideosView.class);

                    // VideosView gets "0" in every video field with only the course id and name
                    // set, so it starts without a chosen video.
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
            // course_category_idzz is null when the session has no course_idzz entry, and that
            // null is put into the request map as is.
            data.put("course_category_id", course_category_idzz);

            return rh.sendPostRequest(CHECK_VIDEO_URL, data);

        }
    }
    public static final String CHECK_VIDEO_URL = "https://learning-portal.example/android/app/checkVideo.php";

}
