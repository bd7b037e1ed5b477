/*
 * Shows one HAAD question-and-answer page in a WebView and offers a shortcut to videos. The page
 * address is the "value" intent extra appended to a fixed base path. onCreate wires the back and
 * video buttons and configures the WebView. It then loads the page or, when CheckNetwork reports
 * no connection, hides the WebView behind an offline panel and shows a snackbar. The video button
 * copies a course id from SessionManager into a field and starts GetVideo, which posts that id off
 * the main thread and opens VideosView only when the reply contains "Success". Back first walks
 * the WebView history, then returns to HAADExam.
 */
package com.lansazo.www.medcityapp.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.lansazo.www.medcityapp.R;
import com.lansazo.www.medcityapp.helpers.CheckNetwork;
import com.lansazo.www.medcityapp.helpers.RequestHandler;
import com.lansazo.www.medcityapp.helpers.SessionManager;

import java.util.HashMap;

public class HAADQuestions extends AppCompatActivity {

    /**
     * Base path for the pages; the page name is concatenated directly after the trailing slash, so
     * it must be a relative name with no leading slash.
     */
    String html = "https://medcityinternationalacademy.com/android/app/html_files/haad/question_answers/";
    WebView htmlWebView;
    LinearLayout lay_back,lay_internet,lay_video;
    /**
     * link holds the page name from the launching intent; course_category_idzz is filled by the
     * video click handler and later read by GetVideo on its worker thread.
     */
    String link,course_category_idzz;
    Typeface custom_font;
    TextView ab_tv1,txt_internet;
    TextView txt_qus;
    SessionManager session;
    /**
     * Untitled, non-cancelable progress dialog with a transparent background, shown for the length
     * of a GetVideo request and dismissed in onDestroy if still visible.
     */
    Dialog dialogs;
    String course_category_id;
    /**
     * Endpoint that GetVideo posts the course id to; the reply is only checked for the substring
     * "Success".
     */
    public static final String CHECK_VIDEO_URL ="https://medcityinternationalacademy.com/android/app/checkVideo.php" ;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_haadquestions);
        session = new SessionManager(this);
        custom_font = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        ab_tv1 = (TextView) findViewById(R.id.ab_tv1);
        ab_tv1.setTypeface(custom_font);
        lay_back = (LinearLayout) findViewById(R.id.lay_back);
        // Records an exit flag in the session, starts HAADExam and finishes, so this screen does
        // not stay on the back stack; any exception is swallowed and the user stays here.
        lay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    session.createExitSession(true);
                    Intent view = new Intent(HAADQuestions.this, HAADExam.class);
                    startActivity(view);
                    finish();
                } catch (Exception e) {

                }
            }
        });
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            link = extras.getString("value").toString();
        }
        htmlWebView = (WebView) findViewById(R.id.webView);


        // The dialog is built once and reused by every GetVideo run; it exists before any video
        // click, because the listener is attached only after this setup.
        dialogs = new Dialog(this);
        dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogs.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialogs.setContentView(R.layout.progress_bar);
        dialogs.setCancelable(false);
        lay_video = (LinearLayout) findViewById(R.id.lay_video);
        // course_category_idzz must be set before execute(), because doInBackground reads that
        // field rather than a parameter; a new GetVideo is created per click because an AsyncTask
        // instance can run only once.
        lay_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    session.createExitSession(true);
                    HashMap<String, String> course = session.getCourseId();
                    course_category_idzz = course.get("course_idzz");
                    GetVideo getvideo = new GetVideo();
                    getvideo.execute();
                } catch (Exception e) {

                }
            }
        });

        lay_internet = (LinearLayout) findViewById(R.id.lay_internet);
        txt_internet = (TextView) findViewById(R.id.txt_internet);

        txt_internet.setTypeface(custom_font);
        htmlWebView.getSettings().setJavaScriptEnabled(true);
        // The second client replaces the first one
        htmlWebView.setWebViewClient(new SSLTolerentWebViewClient());
        // Load errors show as a short toast carrying the WebView's description; the start and
        // finish callbacks are empty, so the progress dialog is not tied to page loading.
        htmlWebView.setWebViewClient(new WebViewClient() {
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(HAADQuestions.this, description, Toast.LENGTH_SHORT).show();
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            public void onPageFinished(WebView view, String url) {
            }
        });
        // Devices newer than API 18 always fetch from the network; older ones use a cached copy
        // when one exists and go to the network otherwise.
        if (Build.VERSION_CODES.JELLY_BEAN_MR2 < Build.VERSION.SDK_INT) {
            htmlWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            htmlWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        // When no connection is reported, the WebView stays hidden and the offline panel shows,
        // with a snackbar anchored to the back button; nothing retries on its own.
        if (CheckNetwork.isInternetAvailable(HAADQuestions.this)) //returns true if internet available
        {
            lay_internet.setVisibility(View.GONE);
            htmlWebView.setVisibility(View.VISIBLE);
            htmlWebView.loadUrl(html + link);
        } else {
            htmlWebView.setVisibility(View.GONE);
            lay_internet.setVisibility(View.VISIBLE);
            Snackbar snackbar = Snackbar.make(lay_back, "No Internet Connection", Snackbar.LENGTH_LONG);
            View snackbarView = snackbar.getView();
            snackbarView.setBackgroundResource(R.color.colorPrimary);
            snackbar.show();
        }

    }

    /**
     * Loads another page name against the same base path, with the same online and offline
     * handling as onCreate, so the page can change without recreating the activity.
     */
    public void getPage(String link1) {

        if (CheckNetwork.isInternetAvailable(HAADQuestions.this)) //returns true if internet available
        {
            lay_internet.setVisibility(View.GONE);
            htmlWebView.setVisibility(View.VISIBLE);
            htmlWebView.loadUrl(html + link1);
        } else {
            htmlWebView.setVisibility(View.GONE);
            lay_internet.setVisibility(View.VISIBLE);
            Snackbar snackbar = Snackbar.make(lay_back, "No Internet Connection", Snackbar.LENGTH_LONG);
            View snackbarView = snackbar.getView();
            snackbarView.setBackgroundResource(R.color.colorPrimary);
            snackbar.show();
        }

    }

    @Override
    public void onBackPressed() {
        try {
            session.createExitSession(true);
            Intent view = new Intent(HAADQuestions.this, HAADExam.class);
            startActivity(view);
            finish();
        } catch (Exception e) {
        }
    }

    /**
     * Returning true consumes the key, so onBackPressed is not reached while the WebView still has
     * pages to go back to.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Check if the key event was the Back button and if there's history
        if ((keyCode == KeyEvent.KEYCODE_BACK) && htmlWebView.canGoBack()) {
            htmlWebView.goBack();
            return true;
        }
        // If it wasn't the Back key or there's no web page history, bubble up to the default
        // system behavior (probably exit the activity)
        return super.onKeyDown(keyCode, event);
    }

    /**
     * onResume abandons the same null-listener focus, so the request and release bracket the time
     * this screen is not in front.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Take transient audio focus so other playback pauses
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        int requestResult = audioManager.requestAudioFocus(null,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }
    @Override
    public void onResume() {
        super.onResume();
        ((AudioManager) getSystemService(AUDIO_SERVICE)).abandonAudioFocus(null);

    }
    /**
     * Asks the user about each SSL error: OK calls proceed and Cancel calls cancel on the handler.
     * The message names the primary error for four known codes and falls back to a generic text
     * for any other code; for example, SSL_EXPIRED gives "The certificate has expired. Do you want
     * to continue anyway?".
     */
    private class SSLTolerentWebViewClient extends WebViewClient {

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            final AlertDialog alertDialog = new AlertDialog.Builder(HAADQuestions.this).create();
            String message = "SSL Certificate error.";
            switch (error.getPrimaryError()) {
                case SslError.SSL_UNTRUSTED:
                    message = "The certificate authority is not trusted.";
                    break;
                case SslError.SSL_EXPIRED:
                    message = "The certificate has expired.";
                    break;
                case SslError.SSL_IDMISMATCH:
                    message = "The certificate Hostname mismatch.";
                    break;
                case SslError.SSL_NOTYETVALID:
                    message = "The certificate is not yet valid.";
                    break;
            }
            message += " Do you want to continue anyway?";

            alertDialog.setTitle("SSL Certificate Error");
            alertDialog.setMessage(message);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Ignore SSL certificate errors
                    handler.proceed();
                }
            });

            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            alertDialog.show();

        }

    }

    /**
     * Dismisses a still-visible progress dialog so its window is not leaked, and destroys the
     * WebView before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        if (dialogs != null && dialogs.isShowing()) {
            dialogs.dismiss();
        }
        htmlWebView.destroy();
        super.onDestroy();
    }

    /**
     * onPreExecute and onPostExecute run on the main thread around the network call in
     * doInBackground. A null reply shows "Server Error", a reply containing "Success" opens
     * VideosView, and anything else shows "No Videos Found !".
     */
    class GetVideo  extends AsyncTask<String, String, String> {

        RequestHandler rh = new RequestHandler();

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
            if (s != null) {
                if (s.contains("Success")) {

                    // VideosView gets placeholder "0" values for every video field; only the
                    // session course id and the fixed name "HAAD" carry real values.
                    Intent view = new Intent(HAADQuestions.this, VideosView.class);
                    view.putExtra("videoss", "0");
                    view.putExtra("video_id", "0");
                    view.putExtra("video_title", "0");
                    view.putExtra("video_date", "0");
                    view.putExtra("course_category_id", course_category_idzz);
                    view.putExtra("course_category_name", "HAAD");
                    view.putExtra("video_course_type", "0");
                    startActivity(view);
                    overridePendingTransition(R.anim.slide_in1, R.anim.slide_in1);
                } else {

                    Snackbar snackbar = Snackbar.make(lay_back, "No Videos Found !", Snackbar.LENGTH_LONG);
                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                }
            } else {

                Snackbar snackbar = Snackbar.make(lay_back, "Server Error", Snackbar.LENGTH_LONG);
                View snackbarView = snackbar.getView();
                snackbarView.setBackgroundResource(R.color.colorPrimary);
                snackbar.show();
            }
        }

        @Override
        protected String doInBackground(String... arg0) {
            HashMap<String, String> requestPd = new HashMap<>();
            // The request body has one field, taken from the value the click handler stored before
            // execute().
            requestPd.put("course_category_id", course_category_idzz);
            return rh.sendPostRequest(CHECK_VIDEO_URL, requestPd);
        }
    }

}
