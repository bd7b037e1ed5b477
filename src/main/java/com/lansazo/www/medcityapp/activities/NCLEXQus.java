/*
 * Shows one NCLEX question page in a WebView. onCreate reads the page address from the launching
 * intent, sets up the views and then calls getPage once. getPage shows either the WebView or an
 * offline panel, depending on connectivity. Back, from the hardware key or the lay_back row,
 * records an exit in the session, restarts NCLEXExamContent with the stored course id and finishes
 * this screen. Audio focus is taken in onPause and given up in onResume, and the WebView is
 * destroyed with the activity.
 */
package com.lansazo.www.medcityapp.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.lansazo.www.medcityapp.R;
import com.lansazo.www.medcityapp.helpers.CheckNetwork;
import com.lansazo.www.medcityapp.helpers.SessionManager;

/**
 * One NCLEX question set. NCLEXExamContent passes the set's page address in the "value" extra and
 * finishes, so back starts it again.
 */
public class NCLEXQus extends AppCompatActivity {

    Typeface custom_font;
    SessionManager session;
    LinearLayout lay_back, lay_internet;
    TextView ab_tv1, txt_internet;
    WebView htmlWebView;
    /**
     * html keeps its empty default when the extra is missing, so getPage then hands an empty
     * address to loadUrl.
     */
    String html = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nclexqus);
        session = new SessionManager(this);
        custom_font = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");

        Bundle extras = getIntent().getExtras();
        // Both the bundle and its "value" entry are checked, so html is never set to null here.
        if (extras != null && extras.getString("value") != null) {
            html = extras.getString("value");
        }

        ab_tv1 = (TextView) findViewById(R.id.ab_tv1);
        ab_tv1.setTypeface(custom_font);

        lay_back = (LinearLayout) findViewById(R.id.lay_back);
        lay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending the on-screen back row through onBackPressed gives both back paths the
                // same exit steps.
                onBackPressed();
            }
        });

        htmlWebView = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = htmlWebView.getSettings();
        // JavaScript and DOM storage are set before getPage, so the first load already runs with
        // both.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        lay_internet = (LinearLayout) findViewById(R.id.lay_internet);
        txt_internet = (TextView) findViewById(R.id.txt_internet);
        txt_internet.setTypeface(custom_font);

        // This is the only load; an offline start is not retried later.
        getPage(html);
    }

    public void getPage(String url) {
        if (CheckNetwork.isInternetAvailable(NCLEXQus.this)) {
            lay_internet.setVisibility(View.GONE);
            htmlWebView.setVisibility(View.VISIBLE);
            htmlWebView.loadUrl(url);
        } else {
            htmlWebView.setVisibility(View.GONE);
            lay_internet.setVisibility(View.VISIBLE);
            Snackbar snackbar = Snackbar.make(lay_back, "No Internet Connection", Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
            snackbar.show();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never just pops this screen; it goes through this restart
        // of NCLEXExamContent.
        try {
            session.createExitSession(true);
            Intent intent = new Intent(NCLEXQus.this, NCLEXExamContent.class);
            // NCLEXExamContent lists the sets of this course id.
            intent.putExtra("course_category_id", session.getCourseId().get("course_idzz"));
            startActivity(intent);
            // finish follows startActivity so this screen does not stay on the stack under the
            // list.
            finish();
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Transient focus makes the current holder get a transient loss; the null listener means
        // this screen gets no callbacks.
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(null);
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super and must not be touched after this.
        htmlWebView.destroy();
        super.onDestroy();
    }
}
