/*
 * Shows the IELTS speaking part 3 web page in a WebView and lets the user check for related
 * videos. onCreate finds the views, builds a progress dialog the user cannot cancel, and calls
 * getPage. getPage loads the fixed URL only when CheckNetwork reports a connection; otherwise it
 * shows an offline panel and a snackbar. The video button copies the session's course id into
 * course_category_idzz and then runs GetVideo, which reads that field on its worker thread, posts
 * it to CHECK_VIDEO_URL and opens VideosView when the reply contains "Success". The header back
 * button and system back both return to Speaking.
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

public class SpeakingPart3 extends AppCompatActivity {
    Dialog dialogs;
    TextView ab_tv1;
    LinearLayout lay_back;
    Typeface custom_font;

    SessionManager session;
    String course_category_idzz;
    LinearLayout lay_video;

    LinearLayout lay_internet;
    TextView txt_internet;
    /**
     * Endpoint that GetVideo posts course_category_id to. Only two things about the reply are
     * used: whether it is null, and whether it contains "Success".
     */
    public static final String CHECK_VIDEO_URL ="https://portal.example/android/app/checkVideo.php";

    WebView htmlWebView;
    /**
     * Page loaded once from onCreate through getPage. The URL is passed unchanged, so this screen
     * always opens this one page.
     */
    String html = "https://portal.example/android/app/html_files/ielts/speaking/part3/";
    TextView txt_1,txt_2,txt_3,txt_4,txt_5,txt_6,txt_7,txt_8,txt_9,txt_10,txt_11,txt_12,txt_13,txt_14,txt_15,txt_16,txt_17,txt_18,txt_19,txt_20
            ,txt_21,txt_22,txt_23,txt_24,txt_25,txt_26,txt_27,txt_28,txt_29,txt_30,txt_31,txt_32,txt_33,txt_34,txt_35,txt_36,txt_37,txt_38,txt_39,
            txt_40,txt_41,txt_42,txt_43,txt_44,txt_45,txt_46,txt_47,txt_48,txt_49,txt_50,txt_51,txt_52,txt_53,txt_54,txt_55,txt_56,txt_57,txt_58,txt_59,
            txt_60,txt_61,txt_62,txt_63,txt_64,txt_65,txt_66,txt_67,txt_68,txt_69,txt_70,txt_71,txt_72,txt_73,txt_74,txt_75,txt_76,txt_77,txt_78,txt_79,
            txt_80,txt_81,txt_82,txt_83,txt_84,txt_85,txt_86,txt_87,txt_88,txt_89,txt_90,txt_91,txt_92,txt_93,txt_94,txt_95,txt_96,txt_97,txt_98,txt_99,
            txt_100,txt_101,txt_102,txt_103,txt_104,txt_105,txt_106,txt_107,txt_108,txt_109,txt_110,txt_111,txt_112,txt_113,txt_114,txt_115,txt_116,txt_117,txt_118,txt_119,
            txt_120,txt_121,txt_122,txt_123,txt_124,txt_125,txt_126,txt_127,txt_128,txt_129,txt_130,txt_131,txt_132,txt_133,txt_134,txt_135,txt_136,txt_137,txt_138,txt_139,
            txt_140,txt_141,txt_142,txt_143,txt_144;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speaking_part3);
        session = new SessionManager(SpeakingPart3.this);
        custom_font = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        ab_tv1 =(TextView)findViewById(R.id.ab_tv1);
        ab_tv1.setTypeface(custom_font);

        lay_back =(LinearLayout)findViewById(R.id.lay_back);
        // Does the same steps as onBackPressed: mark an exit session, open Speaking, then finish.
        // Exceptions are swallowed, so a failure before finish() leaves the user on this screen.
        lay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try
                {
                    session.createExitSession(true);
                    Intent intent = new Intent(SpeakingPart3.this,Speaking.class);
                    startActivity(intent);
                    finish();
                }catch (Exception ex)
                {}
            }
        });
        //------------------PRGRESS--------------------
        dialogs = new Dialog(SpeakingPart3.this);
        // The dialog is built once here and reused by every GetVideo run. The 0 color gives its
        // window a fully transparent background, so only the progress_bar layout shows.
        // setCancelable(false) stops back from closing it while a request is running.
        dialogs.requestWindowFeature(1);
        dialogs.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialogs.setContentView(R.layout.progress_bar);
        dialogs.setCancelable(false);

        txt_internet = (TextView)findViewById(R.id.txt_internet);
        txt_internet.setTypeface(custom_font);
        lay_internet = (LinearLayout)findViewById(R.id.lay_internet);

        htmlWebView =(WebView)findViewById(R.id.webView);
        WebSettings webSettings = htmlWebView.getSettings();
        // Both settings are applied before the first load in getPage, so the page's scripts and
        // DOM storage are available from the start.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        getPage(html);

        lay_video = (LinearLayout)findViewById(R.id.lay_video);
        lay_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try
                {
                    session.createExitSession(true);
                    HashMap<String, String> values = session.getCourseId();
                    // The field must be set before execute(), because doInBackground reads
                    // course_category_idzz on the worker thread. If the session has no
                    // "course_idzz" entry, a null value goes into the request map.
                    course_category_idzz = values.get("course_idzz");
                    new GetVideo().execute();

                }catch (Exception ex){}
            }
        });

    }
    public void getPage(String urls)
    {
        // Checks the connection once per call. With a connection, the WebView is shown and loads
        // urls. Without one, the WebView is hidden, lay_internet is shown, and a snackbar anchored
        // on lay_back reports it. Nothing in this class retries the load later.
        if(CheckNetwork.isInternetAvailable(SpeakingPart3.this)) //returns true if internet available
        {
            lay_internet.setVisibility(View.GONE);
            htmlWebView.setVisibility(View.VISIBLE);
            htmlWebView.loadUrl(urls);
        }else{
            htmlWebView.setVisibility(View.GONE);
            lay_internet.setVisibility(View.VISIBLE);
            Snackbar snackbar = Snackbar.make(lay_back, "No Internet Connection", Snackbar.LENGTH_LONG);
            View snackbarView = snackbar.getView();
            snackbarView.setBackgroundResource(R.color.colorPrimary);
            snackbar.show();
        }
    }
    /**
     * super is not called, so back opens a new Speaking and then finishes this activity, and
     * this screen does not stay on the stack.
     */
    @Override
    public void onBackPressed() {
        try
        {
            session.createExitSession(true);
            Intent intent = new Intent(SpeakingPart3.this,Speaking.class);
            startActivity(intent);
            finish();
        }catch (Exception ex)
        {}
    }
    /**
     * While paused, takes transient music-stream focus with no listener. onResume and onDestroy
     * give it up again through abandonAudioFocus(null).
     */
    @Override
    public void onPause() {
        super.onPause();
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }
    @Override
    public void onResume() {
        super.onResume();
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.abandonAudioFocus(null);
    }
    /**
     * Dismisses the progress dialog if a GetVideo run left it showing, so it is not left on a
     * destroyed activity. The WebView is destroyed before super.
     */
    @Override
    protected void onDestroy() {
        if (dialogs != null && dialogs.isShowing()) {
            dialogs.dismiss();
        }
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.abandonAudioFocus(null);
        htmlWebView.destroy();
        super.onDestroy();
    }
    /**
     * Inner AsyncTask that shares the outer dialogs and course_category_idzz fields. Each run
     * posts whatever id the most recent lay_video click stored.
     */
    class GetVideo extends AsyncTask<String,String,String>
    {
        RequestHandler rh = new RequestHandler();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(dialogs != null)
            {
                dialogs.show();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if(dialogs != null)
            {
                dialogs.dismiss();
            }
            // Has three outcomes: a null reply shows "Server Error"; a reply containing "Success"
            // anywhere opens VideosView; any other text shows "No Videos Found !".
            if(s != null)
            {
                if(s.contains("Success"))
                {
                    // This activity is not finished here, so back from VideosView returns to this
                    // screen.
                    Intent intent = new Intent(SpeakingPart3.this, VideosView.class);
                    intent.putExtra("videoss","0");
                    intent.putExtra("video_id","0");
                    intent.putExtra("video_title","0");
                    intent.putExtra("video_date","0");
                    intent.putExtra("course_category_id",course_category_idzz);
                    intent.putExtra("course_category_name","IELTS");
                    // The video extras are fixed "0" strings, and only course_category_id varies
                    // per session. This screen sends video_course_type "1", where Strategies sends
                    // "3".
                    intent.putExtra("video_course_type","1");

                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in1, R.anim.slide_in1);

                }else{
                    Snackbar snackbar = Snackbar.make(lay_back, "No Videos Found !", Snackbar.LENGTH_LONG);
                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                }
            }else
            {
                Snackbar snackbar = Snackbar.make(lay_back, "Server Error", Snackbar.LENGTH_LONG);
                View snackbarView = snackbar.getView();
                snackbarView.setBackgroundResource(R.color.colorPrimary);
                snackbar.show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String,String> data = new HashMap<String,String>();
            data.put("course_category_id",course_category_idzz);
            String result = rh.sendPostRequest(CHECK_VIDEO_URL,data);
            return result;
        }
    }

}
