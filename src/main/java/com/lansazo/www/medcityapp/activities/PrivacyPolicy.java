/*
 * Shows a privacy policy page loaded from a remote URL in a WebView, or an offline panel when no
 * network is available. getPage picks between the two views, so only one of them is visible after
 * the call. The back row and the back key both set the session's exit flag. Only the row opens
 * Course before finishing. While the activity is paused it holds transient audio focus on the
 * music stream, releasing it on resume and on destroy. The WebView is torn down in onDestroy.
 */
package com.lansazo.www.medcityapp.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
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
import com.lansazo.www.medcityapp.helpers.SessionManager;

public class PrivacyPolicy extends AppCompatActivity {

    LinearLayout lay_back,lay_internet;

    Typeface custom_font;
    TextView ab_tv1,txt_internet;
    SessionManager session;
    Dialog dialogs;

    /**
     * Loaded once, from onCreate, through getPage.
     */
    String html ="https://app-server.example/android/app/html_files/privacy/index.html";
    WebView htmlWebView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        session = new SessionManager(this);
        //---------------Fonts---------------
        custom_font = Typeface.createFromAsset(getAssets(),  "fonts/OpenSans-Regular.ttf");

        // Built non-cancelable with no title and a transparent background, so back or outside taps
        // cannot dismiss it while it shows.
        dialogs = new Dialog(PrivacyPolicy.this);
        dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogs.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogs.setContentView(R.layout.progress_bar);
        dialogs.setCancelable(false);

        //---------------Fonts---------------
        ab_tv1 = (TextView)findViewById(R.id.ab_tv1);
        ab_tv1.setTypeface(custom_font);

        lay_back = (LinearLayout)findViewById(R.id.lay_back);
        lay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The back row sets the exit-session flag, opens Course and then finishes. The back
                // key sets the same flag but only finishes, without opening Course.
                try{
                    session.createExitSession(true);
                    Intent intent = new Intent(PrivacyPolicy.this, Course.class);
                    startActivity(intent);
                    finish();
                }catch (Exception e){}

            }
        });

        htmlWebView = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = htmlWebView.getSettings();
        // JavaScript and DOM storage are switched on so the loaded page can run scripts and use
        // web storage.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        lay_internet = (LinearLayout)findViewById(R.id.lay_internet);
        txt_internet = (TextView)findViewById(R.id.txt_internet);
        txt_internet.setTypeface(custom_font);

        getPage(html);

    }

    public void getPage(String html){
        // There is no retry: once the offline panel is shown, the page stays unloaded until
        // getPage is called again.
        if (CheckNetwork.isInternetAvailable(PrivacyPolicy.this)) {
            lay_internet.setVisibility(View.GONE);
            htmlWebView.setVisibility(View.VISIBLE);
            htmlWebView.loadUrl(html);

        }else{
            htmlWebView.setVisibility(View.GONE);
            lay_internet.setVisibility(View.VISIBLE);
            Snackbar snackbar = Snackbar.make(lay_back, "No Internet Connection", Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
            snackbar.show();
        }
    }

    @Override
    public void onBackPressed() {
        try{
            session.createExitSession(true);
            finish();
        }catch (Exception e){}
    }



    @Override
    public void onPause() {
        super.onPause();
        AudioManager manager = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
        // With a null listener, this requests transient focus on the music stream while the
        // activity is in the background. No callback is registered to hear about focus loss.
        manager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((AudioManager)this.getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(null);
    }


    @Override
    protected void onDestroy() {
        ((AudioManager)this.getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(null);
        // The WebView is destroyed before super.onDestroy, and htmlWebView must not be used after
        // this call.
        htmlWebView.destroy();
        super.onDestroy();
    }


}
