/*
 * Shows a study-abroad destination page in a WebView, picked from a country spinner. onCreate
 * wires the views, turns on JavaScript and DOM storage, and maps an optional "country" extra to a
 * spinner position. The spinner listener turns each position into a URL and hands it to getPage.
 * getPage loads the page when the network check passes, or swaps in the offline panel and a
 * snackbar when it fails. The header back layout and the system back key both open StudyAbroadMain
 * and finish this activity.
 */
package com.lansazo.www.medcityapp.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.lansazo.www.medcityapp.R;
import com.lansazo.www.medcityapp.helpers.CheckNetwork;
import com.lansazo.www.medcityapp.helpers.SessionManager;

public class Study_Abroad extends AppCompatActivity {
    LinearLayout lay_back;
    TextView ab_tv1;
    Typeface custom_font;
    String country;
    Spinner countries;
    WebView htmlWebView;
    String html="https://study-portal.example/";
    String course_category_id,course_category_idzz;
    SessionManager session;
    LinearLayout lay_video;
    LinearLayout lay_internet;
    TextView txt_internet;
    Dialog dialogs;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study__abroad);

        countries=(Spinner)findViewById(R.id.coutries);
        session=new SessionManager(this);
        custom_font= Typeface.createFromAsset(getAssets(),"fonts/OpenSans-Regular.ttf");
        lay_internet=(LinearLayout)findViewById(R.id.lay_internet);
        txt_internet=(TextView)findViewById(R.id.txt_internet);
        txt_internet.setTypeface(custom_font);

        // The WebView is set up before any page can be requested, because every load goes through
        // getPage, which uses this field.
        htmlWebView=(WebView)findViewById(R.id.webView);
        WebSettings webSettings = htmlWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);


       // The progress dialog has no title bar and a transparent window background, and the back
       // key cannot cancel it.
       dialogs = new Dialog(this);
        dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogs.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogs.setContentView(R.layout.progress_bar);
        dialogs.setCancelable(false);

        ab_tv1=(TextView)findViewById(R.id.ab_tv1);
        ab_tv1.setTypeface(custom_font);
        lay_back=(LinearLayout)findViewById(R.id.lay_back);
        // Any exception from starting StudyAbroadMain is swallowed, so the tap then leaves the
        // user on this screen.
        lay_back.setOnClickListener(v -> {
            try {
                Intent in=new Intent(Study_Abroad.this, StudyAbroadMain.class);
                startActivity(in);
                finish();
            }
            catch (Exception e) {
            }
        });
        // No page loads here directly: only the spinner position is set, and pages load only
        // through the listener attached below.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Only surrounding whitespace is trimmed and the match is case-sensitive. For example
            // "uk" selects position 2, but "UK" or an unlisted value leaves the spinner where it
            // was.
            country = bundle.getString("country").toString().trim();
            Log.i("Response", "country " + country);
            if (country.equals("usa")) {
                Log.i("Response", "Usa if ");
                countries.setSelection(1);
            } else if (country.equals("uk")) {
                countries.setSelection(2);
            } else if (country.equals("canada")) {
                countries.setSelection(3);
            } else if (country.equals("australia")) {
                countries.setSelection(4);
            } else if (country.equals("newzealand")) {
                countries.setSelection(5);
            } else if (country.equals("ireland")) {
                countries.setSelection(6);
            } else if (country.equals("singapore")) {
                countries.setSelection(7);
            } else if (country.equals("other")) {
                countries.setSelection(8);
            }
        }
        // Positions 1 to 7 open a country page whose country_id query value is fixed per case, and
        // position 8 opens the general course search. For example, picking position 4 loads the
        // Australia URL with country_id=1.
        countries.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the placeholder entry; the others map to a destination page
                switch (i){
                    case 0:
                        htmlWebView.setVisibility(View.GONE);
                        break;
                    case 1:
                        getPage("https://study-portal.example/destinations/study-in-usa/index.php?country_id=28");
                        break;
                    case 2:
                        getPage("https://study-portal.example/destinations/study-in-uk/index.php?country_id=27");
                        break;
                    case 3:
                        getPage("https://study-portal.example/destinations/study-in-canada/index.php?country_id=3");
                        break;
                    case 4:
                        getPage("https://study-portal.example/destinations/study-in-australia/index.php?country_id=1");
                        break;
                    case 5:
                        getPage("https://study-portal.example/destinations/study-in-new-zealand/index.php?country_id=20");
                        break;
                    case 6:
                        getPage("https://study-portal.example/destinations/study-in-ireland/index.php?country_id=14");
                        break;
                    case 7:
                        getPage("https://study-portal.example/destinations/study-in-singapore/index.php?country_id=22");
                        break;
                    case 8:
                        getPage("https://study-portal.example/find-a-course/search");
                        break;


                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }
    /**
     * The WebView and the offline panel are kept mutually exclusive: each branch shows one of them
     * and hides the other. The snackbar is anchored to lay_back, so onCreate must have looked up
     * that view first.
     */
    public void getPage(String url)
    {
        if(CheckNetwork.isInternetAvailable(this))
        {
            lay_internet.setVisibility(View.GONE);
            htmlWebView.setVisibility(View.VISIBLE);
            htmlWebView.loadUrl(url);
        }
        else
        {
            htmlWebView.setVisibility(View.GONE);
            lay_internet.setVisibility(View.VISIBLE);
            Snackbar snackbar = Snackbar.make(lay_back, "No Internet Connection", Snackbar.LENGTH_LONG);
            View sbview = snackbar.getView();
            sbview.setBackgroundResource(R.color.colorPrimary);
            snackbar.show();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // Each pause requests transient music-stream audio focus with no listener, and onResume
        // gives it back.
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
        // The WebView is destroyed before super.onDestroy runs.
        htmlWebView.destroy();
        super.onDestroy();
    }
    @Override
    public void onBackPressed() {
        try {
            // Back starts StudyAbroadMain as a new activity and then finishes this one.
            session.createExitSession(true);
            Intent in = new Intent(Study_Abroad.this, StudyAbroadMain.class);
            startActivity(in);
            finish();
        }
        catch (Exception e) {

        }
    }
}
