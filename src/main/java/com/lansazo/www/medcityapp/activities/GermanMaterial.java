/*
 * Shows a remote HTML study page for German material in a WebView. onCreate reads str_link and
 * course_category_id from the launching intent, saves the course id in the session, enables
 * JavaScript and DOM storage, and loads the base address followed by str_link through getPage.
 * Both the back key and the lay_back view record an exit session, return to StudyMaterialsCourse
 * with the same course id and finish this activity.
 */
package com.lansazo.www.medcityapp.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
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

public class GermanMaterial extends AppCompatActivity {
    public static final String CHECK_VIDEO_URL = "https://portal.example/android/app/checkVideo.php";
    TextView txt_1,ab_tv1,txt_enquiry,txt_questions,txt_internet;
    Typeface custom_font;
    LinearLayout lay_back,lay_video,lay_enquiry,lay_questions,lay_internet;
    Dialog dialogs;
    WebView htmlWebView;
    /**
     * html is the base address that str_link is appended to; str_link and course_category_id come
     * from intent extras.
     */
    String html="https://portal.example/android/app/html_files/german/",str_link,course_category_id_2,course_category_id;
    SessionManager session;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_german_material);
        session = new SessionManager(GermanMaterial.this);
        custom_font = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");

        dialogs = new Dialog(GermanMaterial.this);
        dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogs.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogs.setContentView(R.layout.progress_bar);
        dialogs.setCancelable(false);
        // Without extras, str_link and course_category_id stay null and the session course id is
        // not updated.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            str_link = bundle.getString("str_link");
            course_category_id= bundle.getString("course_category_id");
            session.setCourseId(course_category_id);
        }
        lay_back=findViewById(R.id.lay_back);
        lay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The exit flag is recorded before navigating; course_category_id is passed on
                    // so StudyMaterialsCourse receives the same course.
                    session.createExitSession(true);
                    Intent intent = new Intent(GermanMaterial.this, StudyMaterialsCourse.class);
                    intent.putExtra("course_category_id", course_category_id);
                    startActivity(intent);
                    finish();
                } catch (Exception e) {

                }
            }
        });
        htmlWebView = findViewById(R.id.webView);
        WebSettings settings = htmlWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        lay_internet=findViewById(R.id.lay_internet);
        txt_internet=(TextView)findViewById(R.id.txt_internet);
        txt_internet.setTypeface(custom_font);
        // The page address is html followed directly by str_link, so str_link must be a path
        // relative to that base.
        getPage(html + str_link);
    }
    public void getPage(String urlName) {
        // Connectivity is checked once per call. When offline, the WebView is hidden and a message
        // panel and Snackbar are shown instead, and nothing retries the load.
        if (CheckNetwork.isInternetAvailable(this))
        {
            lay_internet.setVisibility(View.GONE);
            htmlWebView.setVisibility(View.VISIBLE);
            htmlWebView.loadUrl(urlName);
        } else {
            htmlWebView.setVisibility(View.GONE);
            lay_internet.setVisibility(View.VISIBLE);
            Snackbar snackbar = Snackbar.make(lay_back, "No Internet Connection", Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
            snackbar.show();
        }
    }
    /**
     * Mirrors the lay_back handler and does not call super; this activity is finished after
     * StudyMaterialsCourse is started, so it does not stay on the back stack.
     */
    @Override
    public void onBackPressed() {
        try {
            session.createExitSession(true);
            Intent intent = new Intent(GermanMaterial.this, StudyMaterialsCourse.class);
            intent.putExtra("course_category_id", course_category_id);
            startActivity(intent);
            finish();
        } catch (Exception e) {

        }
    }
}
