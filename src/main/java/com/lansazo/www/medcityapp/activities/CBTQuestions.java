/*
 * Shows one CBT question set in a WebView, loading the question base URL joined with the set path
 * passed in the "value" extra (for example "set_1/" from CBTQus). onCreate wires the back button,
 * the video button and the WebView. It loads the page only when CheckNetwork reports a connection;
 * otherwise it shows the offline layout and an indefinite Snackbar. The video button reads the
 * course id from SessionManager and runs GetVideo, which posts it to CHECK_VIDEO_URL while the
 * shared progress dialog shows, then opens VideosView on a "Success" reply. Both the back button
 * and system back mark the exit session and return to CBTQus.
 */
package com.lansazo.www.medcityapp.activities;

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

public class CBTQuestions extends AppCompatActivity {
    WebView htmlWebView;
    TextView ab_tv1;
    LinearLayout lay_back, lay_enquiry, lay_questions, lay_internet, lay_video;
    TextView txt_enquiry, txt_questions, txt_internet;
    /**
     * link holds the set path suffix that onCreate appends to html, so "set_2/" loads the base
     * question URL followed by "set_2/".
     */
    String course_category_id, course_category_idzz, link;
    /**
     * Progress dialog shared with GetVideo: built once in onCreate, shown and dismissed by the
     * task, and dismissed again in onDestroy if still visible.
     */
    Dialog dialogs;
    SessionManager session;
    String html = "https://learning.example/android/app/html_files/cbt/question/";
    Typeface custom_font;
    public static final String CHECK_VIDEO_URL = "https://learning.example/android/app/checkVideo.php";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cbtquestions);
        session = new SessionManager(CBTQuestions.this);
        custom_font = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // When extras exist, the "value" key must be present: getString returns null for a
            // missing key and toString then throws. With no extras at all, link stays null, and
            // string concatenation makes the loaded URL end in "null".
            link = bundle.getString("value").toString();
        }
        ab_tv1=(TextView)findViewById(R.id.ab_tv1);
        ab_tv1.setTypeface(custom_font);
        lay_back = (LinearLayout) findViewById(R.id.lay_back);
        lay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The exit session is marked before leaving. CBTQus is started explicitly and
                    // this screen is finished, so it is taken off the back stack rather than kept
                    // under the new one.
                    session.createExitSession(true);
                    Intent intent = new Intent(CBTQuestions.this, CBTQus.class);
                    startActivity(intent);
                    finish();
                } catch (Exception e) {

                }
            }
        });
        // The dialog has no title and a transparent window, so only the progress_bar layout is
        // visible. It is not cancelable, so the user cannot dismiss it while the request runs.
        dialogs = new Dialog(this);
        dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogs.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialogs.setContentView(R.layout.progress_bar);
        dialogs.setCancelable(false);
        lay_video = (LinearLayout) findViewById(R.id.lay_video);
        lay_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    session.createExitSession(true);
                    // The course id is read from the session at click time and kept in a field,
                    // because doInBackground posts it and onPostExecute forwards the same value to
                    // VideosView.
                    HashMap<String, String> courseupdate = session.getCourseId();
                    course_category_idzz = courseupdate.get("course_idzz");
                    new GetVideo().execute();
                } catch (Exception e) {

                }
            }
        });
        htmlWebView = (WebView) findViewById(R.id.webView);
        lay_internet = (LinearLayout) findViewById(R.id.lay_internet);
        txt_internet = (TextView) findViewById(R.id.txt_internet);
        txt_internet.setTypeface(custom_font);
        // The remote question pages run scripts, so JavaScript is turned on before any URL is
        // loaded.
        htmlWebView.getSettings().setJavaScriptEnabled(true);
        htmlWebView.setWebViewClient(new SSLTolerentWebViewClient());
        htmlWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // Load errors reported through this callback appear as a short toast carrying the
                // WebView's own description text.
                Toast.makeText(CBTQuestions.this, description,
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

            }
        });
        // Above API 18 (JELLY_BEAN_MR2), pages are always fetched from the network. On 18 and
        // below, a cached copy is used when one exists, and the network only otherwise.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            htmlWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            htmlWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        // Connectivity is checked once, at creation. When offline, the WebView is hidden,
        // lay_internet is shown, and the Snackbar anchored on lay_back stays until dismissed.
        if (CheckNetwork.isInternetAvailable(CBTQuestions.this)) {
            lay_internet.setVisibility(View.GONE);
            htmlWebView.setVisibility(View.VISIBLE);
            htmlWebView.loadUrl(html + link);
        } else {
            htmlWebView.setVisibility(View.GONE);
            lay_internet.setVisibility(View.VISIBLE);
            Snackbar snackbar = Snackbar.make(lay_back, "No Internet Connection", Snackbar.LENGTH_INDEFINITE);
            View snackbarView = snackbar.getView();
            snackbarView.setBackgroundResource(R.color.colorPrimary);
            snackbar.show();

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first steps through the WebView's page history. Only when no history is
        // left does it fall to the default handling, which ends in onBackPressed below.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && htmlWebView.canGoBack()) {
            htmlWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Uses the same online/offline switch as onCreate, but for any absolute URL. The argument is
     * loaded as given and is not joined to html.
     */
    public void getPage(String htmlstring) {
        if (CheckNetwork.isInternetAvailable(CBTQuestions.this)) {
            lay_internet.setVisibility(View.GONE);
            htmlWebView.setVisibility(View.VISIBLE);
            htmlWebView.loadUrl(htmlstring);
        } else {
            htmlWebView.setVisibility(View.GONE);
            lay_internet.setVisibility(View.VISIBLE);
            Snackbar snackbar = Snackbar.make(lay_back, "No Internet Connection", Snackbar.LENGTH_INDEFINITE);
            View snackbarView = snackbar.getView();
            snackbarView.setBackgroundResource(R.color.colorPrimary);
            snackbar.show();

        }
    }

    /**
     * super is not called, so system back always navigates to CBTQus instead of simply popping
     * this screen. An exception is swallowed, which leaves the user on this screen.
     */
    @Override
    public void onBackPressed() {
        try {
            session.createExitSession(true);
            Intent intent = new Intent(CBTQuestions.this, CBTQus.class);
            startActivity(intent);
            finish();
        } catch (Exception e) {

        }
    }

    private class SSLTolerentWebViewClient extends WebViewClient {

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            AlertDialog.Builder builder = new AlertDialog.Builder(CBTQuestions.this);
            AlertDialog alertDialog = builder.create();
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
            String alert_title = "SSL Certificate Error";
            alertDialog.setTitle(alert_title);
            alertDialog.setMessage(message);

            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    handler.proceed();
                }
            });
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            alertDialog.show();

        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // On pause, transient audio focus is requested with no listener, so players that honour
        // focus, including page media, may pause. onResume gives the focus back.
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((AudioManager) getSystemService(AUDIO_SERVICE)).abandonAudioFocus(null);
    }

    @Override
    protected void onDestroy() {
        // The progress dialog is dismissed so its window is not left attached to a destroyed
        // activity. The WebView is destroyed before super finishes teardown.
        if (dialogs != null && dialogs.isShowing()) {
            dialogs.dismiss();
        }
        htmlWebView.destroy();
        super.onDestroy();
    }

    /**
     * One instance runs per video-button click. It reads course_category_idzz from the enclosing
     * activity rather than from its execute arguments.
     */
    class GetVideo extends AsyncTask<String, String, String> {
        RequestHandler rh = new RequestHandler();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the request, so the non-cancelable spinner covers the
            // whole network call.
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
            // A null reply is treated as a server error. Otherwise any reply containing "Success"
            // anywhere in its text counts as videos available; every other reply shows "No Videos
            // Found !".
            if (s != null) {
                if (s.contains("Success")) {
                    // Only course_category_id carries data from this screen; the other extras are
                    // fixed strings, with the category name set to "CBT".
                    Intent intent = new Intent(CBTQuestions.this, VideosView.class);
                    intent.putExtra("videoss", "0");
                    intent.putExtra("video_id", "0");
                    intent.putExtra("video_title", "0");
                    intent.putExtra("video_date", "0");
                    intent.putExtra("course_category_id", course_category_idzz);
                    intent.putExtra("course_category_name", "CBT");
                    intent.putExtra("video_course_type", "0");
                    startActivity(intent);
                    // The same slide animation is used for both the entering and exiting screens.
                    // This activity is not finished, so back from VideosView returns here.
                    CBTQuestions.this.overridePendingTransition(R.anim.slide_in1, R.anim.slide_in1);

                } else {
                    Snackbar snackbar = Snackbar.make(lay_back, "No Videos Found !", Snackbar.LENGTH_INDEFINITE);
                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();

                }
            } else {
                Snackbar snackbar = Snackbar.make(lay_back, "Server Error", Snackbar.LENGTH_INDEFINITE);
                View snackbarView = snackbar.getView();
                snackbarView.setBackgroundResource(R.color.colorPrimary);
                snackbar.show();
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            // The POST body has a single field. It is sent from the background thread by
            // RequestHandler, and its raw text result is handed to onPostExecute.
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("course_category_id", course_category_idzz);
            String result = rh.sendPostRequest(CHECK_VIDEO_URL, data);
            return result;
        }
    }
}
