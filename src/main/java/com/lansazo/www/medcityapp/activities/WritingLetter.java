/*
 * Shows the IELTS writing letters page in a JavaScript-enabled WebView, using the same base URL as
 * the Writing screen. An offline panel takes its place when no connection is found at start. Both
 * the back layout and the back key call createExitSession(true), open IeltsWritingQUS and finish,
 * and any error there is swallowed. Audio focus is taken in onPause and released in onResume, and
 * the WebView is destroyed with the activity.
 */
package com.lansazo.www.medcityapp.activities;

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

public class WritingLetter extends AppCompatActivity {

    LinearLayout lay_back;
    LinearLayout  lay_internet;
    SessionManager session;
    TextView ab_tv1;

    Typeface custom_font;
    TextView txt_internet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_writing_letter);

        session=new SessionManager(this);
        // Font path
        String fontPath = "fonts/OpenSans-Regular.ttf";

        // Loading Font Face
        custom_font = Typeface.createFromAsset(getAssets(), fontPath);

        ab_tv1=(TextView)findViewById(R.id.ab_tv1);

        ab_tv1.setTypeface(custom_font);

        lay_back = (LinearLayout) findViewById(R.id.lay_back);

        lay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If createExitSession throws, navigation is skipped and the screen stays open.
                try {

                    session.createExitSession(true);
                    Intent intent = new Intent(WritingLetter.this, IeltsWritingQUS.class);

                    startActivity(intent);
                    finish();
                } catch (Exception e) {

                }
            }
        });


        htmlWebView = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = htmlWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);


        lay_internet = (LinearLayout) findViewById(R.id.lay_internet);


        txt_internet = (TextView) findViewById(R.id.txt_internet);

        txt_internet.setTypeface(custom_font);

        // Connectivity is checked only here, so a screen opened offline keeps showing the panel
        // until it is opened again.
        getPage("letters/");

    }
    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour; super is not called, so back does nothing if the
        // session call throws.
        try {

            session.createExitSession(true);
            Intent intent = new Intent(this, IeltsWritingQUS.class);
            startActivity(intent);
            finish();
        } catch (Exception e) {

        }
    }

    WebView htmlWebView;
    String html = "https://learning-portal.example/android/app/html_files/ielts/writing/";

    /**
     * Online it hides the panel and loads base plus val; offline it hides the WebView, shows the
     * panel and a Snackbar anchored to lay_back.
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
        // The null listener means no focus-change callbacks come back to this activity.
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);//would pause if playing audio from other(spotify etc) app
    }

    @Override
    public void onResume() {
        super.onResume();
        ((AudioManager) getSystemService(AUDIO_SERVICE)).abandonAudioFocus(null);

    }

    @Override
    protected void onDestroy() {
        // Destroyed before super.onDestroy so the WebView is released with the activity.
        htmlWebView.destroy();
        super.onDestroy();
    }

}
