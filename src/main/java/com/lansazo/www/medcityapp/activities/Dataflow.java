/*
 * Shows a WebView page whose address is the dataflow string resource, plus a button that opens
 * DataflowVideo with fixed "0" video extras. Both the back key and the on-screen back button start
 * Dashboard and finish this screen, so Dashboard opens again instead of the previous screen simply
 * being resumed. When the network check fails, the WebView is hidden and the lay_internet panel
 * and a Snackbar are shown instead.
 */
package com.lansazo.www.medcityapp.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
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

public class Dataflow extends AppCompatActivity {
    TextView ab_tv1,txt_internet;
    LinearLayout lay_back,lay_video,lay_internet;
    Typeface custom_font;
    Dialog dialogs;
    SessionManager session;
    WebView htmlWebView;
    /**
     * Holds the text of the dataflow string resource, which getPage loads as a URL.
     */
    String html = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dataflow);
        session = new SessionManager(Dataflow.this);
        custom_font = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        html = getResources().getString(R.string.dataflow);
        ab_tv1 = (TextView) findViewById(R.id.ab_tv1);
        ab_tv1.setTypeface(custom_font);
        lay_back = (LinearLayout)findViewById(R.id.lay_back);
        lay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Starts Dashboard and finishes this screen, without setting the exit session
                    // flag, unlike the back key.
                    Intent a = new Intent(Dataflow.this, Dashboard.class);
                    startActivity(a);
                    finish();
                }catch (Exception e){
                }
            }
        });
        htmlWebView = findViewById(R.id.webView);
        WebSettings webSettings = htmlWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        lay_internet = (LinearLayout) findViewById(R.id.lay_internet);
        txt_internet = (TextView)findViewById(R.id.txt_internet);
        txt_internet.setTypeface(custom_font);
        lay_video = (LinearLayout) findViewById(R.id.lay_video);
        lay_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The exit session flag is set before DataflowVideo starts; this screen is not
                    // finished, so it stays under the video screen.
                    session.createExitSession(true);
                    Intent a = new Intent(Dataflow.this, DataflowVideo.class);
                    a.putExtra("videoss", "0");
                    a.putExtra("video_id", "0");
                    a.putExtra("video_title", "0");
                    a.putExtra("video_date", "0");
                    startActivity(a);
                }catch (Exception e){
                }
            }
        });
        // Loads the page only once, in onCreate; a later change in connectivity does not reload
        // it.
        getPage(html);
    }
    @Override
    public void onBackPressed() {
        try {
            session.createExitSession(true);
            Intent a = new Intent(Dataflow.this, Dashboard.class);
            startActivity(a);
            finish();
        }catch (Exception e){
        }
    }
    /**
     * Takes the address as a parameter, so any other string passed here is loaded in the same
     * WebView.
     */
    public void getPage(String url){
        if (CheckNetwork.isInternetAvailable(Dataflow.this)) {
            lay_internet.setVisibility(View.GONE);
            htmlWebView.setVisibility(View.VISIBLE);
            htmlWebView.loadUrl(url);
        } else {
            htmlWebView.setVisibility(View.GONE);
            lay_internet.setVisibility(View.VISIBLE);
            // The Snackbar is anchored to lay_back, which is already set up by the time onCreate
            // calls this method.
            Snackbar snackbar = Snackbar.make(lay_back, "No Internet Connection", Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
            snackbar.show();
        }
    }
}
