/*
 * Shows the web page whose address is the AIIMS_url string resource in a WebView, or a
 * no-connection panel when CheckNetwork reports no internet. The course id from the launch intent
 * is stored with SessionManager. Tapping the video button reads that id back from the session and
 * starts GetVideo, which posts it to check_video_url and opens VideosView on a reply containing
 * "Success". The on-screen back button and the system back key both open Course and finish this
 * screen, and only the system back key also sets the exit session flag. A static helper, exists,
 * checks a URL with a HEAD request.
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

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class AIIMS extends AppCompatActivity {

    Typeface custom_font;
    LinearLayout lay_back,lay_internet,lay_video;
    WebView htmlWebView;



    TextView ab_tv1,txt_internet;

    Dialog dialogs;
    /**
     * Endpoint GetVideo posts to, read from the check_video_url resource in onCreate.
     */
    String CHECK_VIDEO_URL="";
    String course_category_id;
    /**
     * Set from the session in the video click handler just before GetVideo runs, then read by
     * doInBackground.
     */
    String course_category_idzz;
    SessionManager session;
    String html="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aiims);
        session = new SessionManager(this);

        custom_font = Typeface.createFromAsset(getAssets(),
                "fonts/OpenSans-Regular.ttf");

        CHECK_VIDEO_URL=getResources().getString(R.string.check_video_url);
        html=getResources().getString(R.string.AIIMS_url);

        // One progress dialog is created here and shared by every GetVideo run. It cannot be
        // cancelled, so it stays until onPostExecute or onDestroy dismisses it.
        dialogs = new Dialog(this);
        dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogs.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogs.setContentView(R.layout.progress_bar);
        dialogs.setCancelable(false);

        ab_tv1 =(TextView) findViewById(R.id.ab_tv1);
        ab_tv1.setTypeface(custom_font);

        lay_back = (LinearLayout) findViewById(R.id.lay_back);
        lay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try
                {
                    // Opens Course and finishes this screen; any exception is ignored.
                    Intent intent = new Intent(AIIMS.this, Course.class);
                    startActivity(intent);
                    finish();
                }
                catch (Exception e)
                {

                }
            }
        });

        // Without extras the session is left as it was, so the video button uses the course id
        // stored by an earlier screen.
        Bundle extras = getIntent().getExtras();
        if(extras !=null)
        {
            course_category_id =extras.getString("course_category_id").toString();
            session.setCourseId(course_category_id);
        }

        lay_video =findViewById(R.id.lay_video);
        lay_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try
                {
                    session.createExitSession(true);
                    HashMap<String, String> course = session.getCourseId();
                    // The id comes from the session map under course_idzz, not from the
                    // course_category_id field.
                    course_category_idzz = course.get("course_idzz");
                    // A fresh task each time, because an AsyncTask instance can be executed only
                    // once.
                    new GetVideo().execute();
                }
                catch (Exception e){

                }
            }
        });


        htmlWebView = findViewById(R.id.webView);

        WebSettings webSettings =htmlWebView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        lay_internet = findViewById(R.id.lay_internet);

        txt_internet =(TextView) findViewById(R.id.txt_internet);
        txt_internet.setTypeface(custom_font);

        // Runs after both lay_internet and htmlWebView are found, since getPage switches between
        // them.
        getPage(html);

    }

    @Override
    public void onBackPressed() {
        try
        {
            session.createExitSession(true);
            // Course is started, and then this screen is finished.
            Intent intent = new Intent(AIIMS.this, Course.class);
            startActivity(intent);
            finish();
        }
        catch (Exception e){

        }
    }

    public void getPage(String html)
    {
        // Connectivity is checked only once here. On failure the WebView is hidden and the panel
        // shown, and nothing retries later.
        if(CheckNetwork.isInternetAvailable(AIIMS.this))
        {
            lay_internet.setVisibility(View.GONE);
            htmlWebView.setVisibility(View.VISIBLE);
            htmlWebView.loadUrl(html);
        }
        else
        {
            htmlWebView.setVisibility(View.GONE);
            lay_internet.setVisibility(View.VISIBLE);
            Snackbar snackbar = Snackbar.make(lay_back, "No Internet Connection", Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
            snackbar.show();
        }
    }

    /**
     * Sends a HEAD request and returns true only for HTTP 200. setFollowRedirects(false) is
     * static, so it affects every HttpURLConnection created afterwards in the process, and a 301
     * or 302 reply yields false. Any exception is printed and yields false, including the one
     * Android throws for network use on the main thread, so this must run off the main thread to
     * give a real answer.
     */
    public static boolean exists(String URLName){
        try {
            HttpURLConnection.setFollowRedirects(false);
            HttpURLConnection con =
                    (HttpURLConnection) new URL(URLName).openConnection();
            con.setRequestMethod("HEAD");
            return (con.getResponseCode() == HttpURLConnection.HTTP_OK);
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // While the screen is paused, transient focus on the music stream is requested with no
        // listener; onResume gives it up again.
        AudioManager am =
                (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Request audio focus for playback
        int result = am.requestAudioFocus(null,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request transient focus.
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }


    @Override
    public void onResume() {
        super.onResume();
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(null);
    }

    @Override
    protected void onDestroy() {
        // Dismissing a still-showing dialog before super.onDestroy keeps its window from outliving
        // the activity. The WebView is destroyed to free its resources.
        if (dialogs != null && dialogs.isShowing()) {
            dialogs.dismiss();
        }
        htmlWebView.destroy();
        super.onDestroy();
    }

    /**
     * onPreExecute shows the dialog, doInBackground posts the course id on a worker thread, and
     * onPostExecute dismisses the dialog and chooses what to show. It takes no arguments and reads
     * the outer fields.
     */
    class GetVideo extends AsyncTask<String, String, String>
    {
        RequestHandler requestHandler = new RequestHandler();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(dialogs !=null)
            {
                dialogs.show();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if(dialogs !=null)
            {
                dialogs.dismiss();
            }

            if(result !=null)
            {
                // Matches anywhere in the reply text. A body such as {"status":"Success"} passes,
                // and so does any text that merely contains the word.
                if(result.contains("Success"))
                {
                    Intent intent = new Intent(AIIMS.this, VideosView.class);
                    // Only course_category_id and the category name AIIMS carry real data; the
                    // remaining extras are the fixed string "0".
                    intent.putExtra("videoss","0");
                    intent.putExtra("video_id","0");
                    intent.putExtra("video_title","0");
                    intent.putExtra("video_date","0");
                    intent.putExtra("course_category_id",course_category_idzz);
                    intent.putExtra("course_category_name","AIIMS");
                    intent.putExtra("video_course_type","0");
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in1, R.anim.slide_in1);
                }
                else
                {
                    Snackbar snackbar = Snackbar.make(lay_back, "No Videos Found !", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                }
            }
            else
            {
                // A null reply from sendPostRequest is shown as a server error, separately from a
                // reply that lacks Success.
                Snackbar snackbar = Snackbar.make(lay_back, "Server Error", Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                snackbar.show();
            }
        }

        @Override
        protected String doInBackground(String... strings) {

            HashMap<String, String> data = new HashMap<>();
            data.put("course_category_id", course_category_idzz);

            // Blocking call on the worker thread; the body holds the single field
            // course_category_id.
            String result = requestHandler.sendPostRequest(CHECK_VIDEO_URL,data);

            return result;
        }
    }
}
