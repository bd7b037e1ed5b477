/*
 * Shows the speaking introduction page in a WebView and routes to the three speaking part screens
 * and to a video list. onCreate builds a non-cancelable progress dialog, enables JavaScript and
 * DOM storage, wires the click handlers and loads the intro URL through getPage, which swaps in an
 * offline panel when there is no network. The video row reads the stored course id and runs
 * GetVideo, which shows the dialog, posts that id and opens VideosView on success. Audio focus is
 * requested on pause and given up on resume, and onDestroy dismisses the dialog and destroys the
 * WebView.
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

public class Speaking extends AppCompatActivity {

    WebView htmlWebView;

    Typeface custom_font;

    SessionManager session;

    LinearLayout lay_back,lay_internet,lay_part1,lay_part2,lay_part3,lay_video;
    TextView ab_tv1,txt_internet,txt_part1,txt_part2,txt_part3,
            txt_5,txt_6,txt_7,txt_8,txt_9,txt_10,txt_11,txt_1,txt_2,txt_3;

    /**
     * Introduction page URL, loaded once from onCreate.
     */
    String html ="https://academy.example/android/app/html_files/ielts/speaking/introduction/";

    /**
     * course_category_idzz is set from the session on each video tap, before GetVideo runs, and is
     * read both by its POST and by the VideosView extra.
     */
    String course_category_id,course_category_idzz;

    public static final String CHECK_VIDEO_URL = "https://academy.example/android/app/checkVideo.php";

    Dialog dialogs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speaking);

        session = new SessionManager(this);

        custom_font = Typeface.createFromAsset(getAssets(),  "fonts/OpenSans-Regular.ttf");


        ab_tv1 = (TextView) findViewById(R.id.ab_tv1);
        ab_tv1.setTypeface(custom_font);

        lay_back = (LinearLayout)findViewById(R.id.lay_back);
        lay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    session.createExitSession(true);
                    Intent intent=new Intent(Speaking.this, Ielts.class);
                    startActivity(intent);
                    finish();
                }catch (Exception e){}
            }
        });

        dialogs = new Dialog(Speaking.this);
        dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogs.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogs.setContentView(R.layout.progress_bar);
        // Back cannot dismiss the dialog, so it stays until GetVideo finishes or onDestroy closes
        // it.
        dialogs.setCancelable(false);

        htmlWebView = (WebView)findViewById(R.id.webView);
        WebSettings webSettings = htmlWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        lay_video=(LinearLayout) findViewById(R.id.lay_video);

        lay_internet = (LinearLayout)findViewById(R.id.lay_internet);

        txt_internet = (TextView)findViewById(R.id.txt_internet);
        txt_internet.setTypeface(custom_font);

        lay_part1=(LinearLayout) findViewById(R.id.lay_part1);
        lay_part1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    session.createExitSession(true);
                    Intent intent=new Intent(Speaking.this, SpeakingPart1.class);
                    // The part screens are started without finishing this one, so backing out of
                    // them returns here.
                    startActivity(intent);
                }catch (Exception e){}
            }
        });

        lay_part2=(LinearLayout) findViewById(R.id.lay_part2);
        lay_part2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    session.createExitSession(true);
                    Intent intent=new Intent(Speaking.this, SpeakingPart2.class);
                    startActivity(intent);
                }catch (Exception e){}
            }
        });

        lay_part3=(LinearLayout) findViewById(R.id.lay_part3);
        lay_part3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    session.createExitSession(true);
                    Intent intent=new Intent(Speaking.this, SpeakingPart3.class);
                    startActivity(intent);
                }catch (Exception e){}
            }
        });

        lay_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    session.createExitSession(true);
                    HashMap<String, String> course_id = session.getCourseId();
                    course_category_idzz = course_id.get("course_idzz");

                    // No network check here, unlike getPage; a null reply is handled in
                    // onPostExecute with a "Server Error" message.
                    new GetVideo().execute();
                }catch (Exception e){}
            }
        });


        // Called before the part labels are looked up; getPage touches only lay_internet,
        // htmlWebView and lay_back, which are already bound at this point.
        getPage(html);

        txt_part1=(TextView)findViewById(R.id.txt_part1);
        txt_part2=(TextView)findViewById(R.id.txt_part2);
        txt_part3=(TextView)findViewById(R.id.txt_part3);

        txt_part1.setTypeface(custom_font);
        txt_part2.setTypeface(custom_font);
        txt_part3.setTypeface(custom_font);


    }

    /**
     * With a connection, hides the offline panel and loads url into the WebView; without one,
     * hides the WebView, shows the offline panel and a snackbar.
     */
    public void getPage(String url) {
        if (CheckNetwork.isInternetAvailable(Speaking.this))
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
            Intent intent=new Intent(Speaking.this, Ielts.class);
            startActivity(intent);
            finish();
        }catch (Exception e){}
    }

    @Override
    public void onPause() {
        super.onPause();
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Requests transient focus on the music stream with no listener while paused; onResume
        // gives that focus back.
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(null);
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog if a GetVideo call is still running when the screen is destroyed.
        if (dialogs != null && dialogs.isShowing()) {
            dialogs.dismiss();
        }
        // The WebView is destroyed before super.onDestroy().
        htmlWebView.destroy();
        super.onDestroy();
    }


    class GetVideo extends AsyncTask<String, String, String> {

        RequestHandler rh = new RequestHandler();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (dialogs != null){
                dialogs.show();
            }

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);



            // Dismissed before the result is checked, so every outcome clears the dialog.
            if (dialogs != null){
                dialogs.dismiss();
            }


            if (result != null){

                if(result.contains("Success")) {


                    Intent intent=new Intent(Speaking.this,VideosView.class);
                    // The video-specific extras are fixed "0" values; only the category id, the
                    // "IELTS" name and course type "1" carry real data.
                    intent.putExtra("videoss","0");
                    intent.putExtra("video_id","0");
                    intent.putExtra("video_title","0");
                    intent.putExtra("video_date","0");
                    intent.putExtra("course_category_id",course_category_idzz);
                    intent.putExtra("course_category_name","IELTS");
                    intent.putExtra("video_course_type","1");

                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in1, R.anim.slide_in1);

                }

                else {
                    Snackbar snackbar = Snackbar.make(lay_back, "No Videos Found !", Snackbar.LENGTH_LONG);
                    View sbView = snackbar.getView();
                    sbView.setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();

                }


            }else {
                // Reached when the request returns null.
                Snackbar snackbar = Snackbar.make(lay_back, "Server Error", Snackbar.LENGTH_LONG);
                View sbView = snackbar.getView();
                sbView.setBackgroundResource(R.color.colorPrimary);
                snackbar.show();
            }

        }

        @Override
        protected String doInBackground(String... params) {

            HashMap<String, String> data = new HashMap<String, String>();
            data.put("course_category_id",course_category_idzz);
            String result = rh.sendPostRequest(CHECK_VIDEO_URL,data);

            return result;
        }
    }

}
