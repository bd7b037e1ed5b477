/*
 * Shows a single introduction page in a WebView and offers a video shortcut for the course passed
 * in. onCreate saves the "course_category_id" extra in the session, then loads the page through
 * getPage, which checks connectivity first and shows either the WebView or the offline panel. A
 * video tap reads the id back from the session and runs GetVideo. GetVideo posts the id behind a
 * progress dialog and opens VideosView only when the reply contains "Success". Both the back bar
 * and the back button start Course and finish this activity.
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

public class PTE extends AppCompatActivity
{
    LinearLayout lay_back,lay_video,lay_internet;
    TextView ab_tv1,txt_internet;
    SessionManager session;
    /**
     * course_category_id comes from the intent and is saved to the session. course_category_idzz
     * is read back from the session on each video tap and used by GetVideo.
     */
    String course_category_idzz,course_category_id;
    public static final String CHECK_VIDEO_URL = "https://academy-portal.example/android/app/checkVideo.php";
    Typeface custom_font;
    Dialog dialogs;
    /**
     * Fixed page URL, loaded once at the end of onCreate. No path is appended to it.
     */
    String html= "https://academy-portal.example/android/app/html_files/pte/introduction/";
    WebView htmlWebView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pt);

        session=new SessionManager(this);
        custom_font = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        // Progress spinner reused by every GetVideo run. Because it is not cancelable, only
        // onPostExecute or onDestroy closes it.
        dialogs = new Dialog(this);
        dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogs.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        //...set cancelable false...
        dialogs.setContentView(R.layout.progress_bar);
        dialogs.setCancelable(false);
        ab_tv1=(TextView)findViewById(R.id.ab_tv1);
        ab_tv1.setTypeface(custom_font);
        lay_back=(LinearLayout)findViewById(R.id.lay_back);
        lay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens Course as a new activity and then finishes this one.
                    Intent intent=new Intent(PTE.this,Course.class);
                    startActivity(intent);
                    finish();
                }catch (Exception e){}

            }
        });

        // Saving the id lets a later video tap read a course id back through session.getCourseId.
        // With no extras, setCourseId is not called.
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            course_category_id=extras.getString("course_category_id").toString();
            session.setCourseId(course_category_id);
        }

        lay_video=(LinearLayout)findViewById(R.id.lay_video);
        lay_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Sets the exit flag and fetches the id before the task starts, so the worker
                    // thread posts the value current at tap time.
                    session.createExitSession(true);
                    HashMap<String, String> us1 = session.getCourseId();
                    course_category_idzz = us1.get("course_idzz");
                    new GetVideo().execute();
                }catch (Exception e ){}
            }
        });
        htmlWebView = (WebView)findViewById(R.id.webView);
        WebSettings webSettings = htmlWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        lay_internet=(LinearLayout)findViewById(R.id.lay_internet);
        txt_internet=(TextView)findViewById(R.id.txt_internet);
        txt_internet.setTypeface(custom_font);

        // Called only after the WebView and the offline panel are looked up, because getPage
        // touches both.
        getPage(html);

    }
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back always starts Course and then finishes this
        // activity.
        try {
            session.createExitSession(true);
            Intent intent=new Intent(PTE.this, Course.class);
            startActivity(intent);
            finish();
        }catch (Exception e)
        {

        }

    }
    /**
     * Loads urls when CheckNetwork reports a connection. Otherwise it hides the WebView, shows the
     * offline panel and a long Snackbar on lay_back, and no retry follows.
     */
    public void getPage(String urls) {
        if (CheckNetwork.isInternetAvailable(this)) //returns true if internet available
        {
            lay_internet.setVisibility(View.GONE);
            htmlWebView.setVisibility(View.VISIBLE);
            htmlWebView.loadUrl(urls);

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
    /**
     * Runs the video check. The spinner is shown in onPreExecute, the post happens in
     * doInBackground, and onPostExecute dismisses the spinner before handling the reply.
     */
    class GetVideo extends AsyncTask<String, String, String>
    {
        RequestHandler rh = new RequestHandler();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (dialogs != null)
            {
                dialogs.show();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (dialogs != null)
            {
                dialogs.dismiss();
            }
            // A null reply is reported as a server error. A non-null reply without the substring
            // "Success" is reported as no videos.
            if(result!=null)
            {
                if(result.contains("Success"))
                {
                    Intent intent =new Intent(PTE.this,VideosView.class);
                    intent.putExtra("videoss","0");
                    intent.putExtra("video_id","0");
                    intent.putExtra("video_title","0");
                    intent.putExtra("video_date","0");
                    intent.putExtra("course_category_id",course_category_idzz);
                    // The course name passed to VideosView is the fixed string "CELPIP", not a
                    // value taken from the intent.
                    intent.putExtra("course_category_name","CELPIP");
                    intent.putExtra("video_course_type","0") ;
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in1, R.anim.slide_in1);
                }
                else
                {
                    Snackbar snackbar = Snackbar
                            .make(lay_back, "No Videos Found !", Snackbar.LENGTH_LONG);
                    View sbView = snackbar.getView();
                    sbView.setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                }
            }
            else
            {
                Snackbar snackbar = Snackbar
                        .make(lay_back, "Server Error", Snackbar.LENGTH_LONG);
                View sbView = snackbar.getView();
                sbView.setBackgroundResource(R.color.colorPrimary);
                snackbar.show();
            }

        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> data = new HashMap<String,String>();
            // Reads course_category_idzz, which the click handler assigned before execute.
            data.put("course_category_id",course_category_idzz);
            String result = rh.sendPostRequest(CHECK_VIDEO_URL, data);
            return result;
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // Requests transient music-stream focus with no listener each time the activity pauses.
        // The focus is abandoned on resume.
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    /**
     * Gives up the focus requested in onPause when the activity returns to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(null);
    }
    /**
     * The spinner is dismissed so its window does not outlive the activity, and the WebView is
     * destroyed before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        if (dialogs != null && dialogs.isShowing()) {
            dialogs.dismiss();
        }
        htmlWebView.destroy();
        super.onDestroy();
    }

}
