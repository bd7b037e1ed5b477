/*
 * Loads a remote HTML page into a WebView with JavaScript and DOM storage enabled, or swaps in an
 * offline panel and a Snackbar when CheckNetwork finds no connection. A tap on the video row
 * stores the session's course id in a field, and GetVideo posts it to a check endpoint off the UI
 * thread. A reply containing "Success" opens VideosView; a null reply or any other reply shows a
 * Snackbar instead. A non-cancelable progress Dialog covers each request, shown before it starts
 * and dismissed when the result arrives. Leaving through the back row or the back key records an
 * exit in the session and returns to Speaking.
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

public class SpeakingPart2 extends AppCompatActivity {

    TextView txt_1,txt_2,txt_3,txt_4,txt_5,txt_6,txt_7,txt_8,txt_9,txt_10,txt_11;
    TextView txt_12,txt_13,txt_14,txt_15,txt_16,txt_17,txt_18,txt_19,txt_20;
    TextView txt_21,txt_22,txt_23,txt_24,txt_25,txt_26,txt_27,txt_28,txt_29,txt_30;
    TextView txt_31,txt_32,txt_33,txt_34,txt_35,txt_36,txt_37,txt_38,txt_39,txt_40;
    TextView txt_41,txt_42,txt_43,txt_44,txt_45,txt_46,txt_47,txt_48,txt_49,txt_50;
    TextView txt_51,txt_52,txt_53,txt_54,txt_55,txt_56,txt_57,txt_58,txt_59,txt_60;
    TextView txt_61,txt_62,txt_63,txt_64,txt_65,txt_66,txt_67,txt_68,txt_69,txt_70;
    TextView txt_71,txt_72,txt_73,txt_74,txt_75,txt_76,txt_77,txt_78,txt_79,txt_80;
    TextView txt_81,txt_82,txt_83,txt_84,txt_85,txt_86,txt_87,txt_88,txt_89;
    TextView txt_90,txt_91,txt_92,txt_93,txt_94,txt_95,txt_96,txt_97,txt_98,txt_99,txt_100;
    TextView txt_101,txt_102,txt_103,txt_104,txt_105,txt_106,txt_107,txt_108,txt_109;
    TextView txt_110,txt_111,txt_112,txt_113,txt_114,txt_115,txt_116,txt_117,txt_118,txt_119,txt_120;
    TextView txt_121,txt_122,txt_123,txt_124,txt_125,txt_126,txt_127,txt_128,txt_129,txt_130;
    TextView txt_131,txt_132,txt_133,txt_134,txt_135,txt_136,txt_137,txt_138,txt_139,txt_140;
    TextView txt_141,txt_142,txt_143,txt_144,txt_145,txt_146,txt_147,txt_148,txt_149,txt_150;
    TextView txt_151,txt_152,txt_153,txt_154,txt_155,txt_156,txt_157,txt_158,txt_159,txt_160;
    TextView txt_161,txt_162,txt_163,txt_164,txt_165,txt_166,txt_167,txt_168,txt_169,txt_170;
    TextView txt_171,txt_172,txt_173,txt_174,txt_175,txt_176,txt_177,txt_178,txt_179,txt_180;
    TextView txt_181,txt_182,txt_183,txt_184,txt_185,txt_186,txt_187,txt_188;
    TextView ab_tv1,txt_internet;
    LinearLayout lay_back,lay_internet,lay_video;
    SessionManager session;
    /**
     * Set by the video tap handler just before GetVideo is executed, then read by the task's
     * doInBackground on a worker thread.
     */
    String course_category_idzz;
    Typeface custom_font;
    WebView htmlWebView;
    /**
     * Progress dialog used by GetVideo and cleaned up in onDestroy. It must be created before the
     * video row can be tapped, which onCreate ensures.
     */
    Dialog dialogs;

    /**
     * Endpoint for the POST; only whether the returned text contains "Success" matters to this
     * screen.
     */
    public static final String CHECK_VIDEO_URL = "https://learning-portal.example/android/app/checkVideo.php";
    /**
     * Page address passed to getPage from onCreate.
     */
    String html = "https://learning-portal.example/android/app/html_files/ielts/speaking/part2/";
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speaking_part2);

        session = new SessionManager(SpeakingPart2.this);

        // Custom Font //
        custom_font = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");

        ab_tv1 = (TextView) findViewById(R.id.ab_tv1);
        ab_tv1.setTypeface(custom_font);

        lay_back = (LinearLayout) findViewById(R.id.lay_back);
        lay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // Stores the exit flag in the session first. Exceptions are caught and
                    // dropped, so if any step throws, the user stays on this screen without
                    // feedback.
                    session.createExitSession(true);
                    Intent intent = new Intent(SpeakingPart2.this,Speaking.class);
                    startActivity(intent);
                    // Finishing here means this screen is not left on the back stack beneath
                    // Speaking.
                    finish();
                }catch (Exception e){

                }
            }
        });

        // This dialog setup sits after the back listener, but it still runs before any GetVideo
        // task can start, since the task is started only from a tap.
        dialogs = new Dialog(SpeakingPart2.this);
        dialogs.requestWindowFeature(1);
        dialogs.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialogs.setContentView(R.layout.progress_bar);
        dialogs.setCancelable(false);

        txt_internet = (TextView) findViewById(R.id.txt_internet);
        txt_internet.setTypeface(custom_font);

        lay_internet = (LinearLayout) findViewById(R.id.lay_internet);

        // Web View //


        htmlWebView = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = htmlWebView.getSettings();
        // JavaScript and DOM storage settings are applied before getPage issues the first load.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // Runs before lay_video is wired, which is harmless because getPage uses only
        // lay_internet, htmlWebView and lay_back, all assigned above.
        getPage(html);

        lay_video = (LinearLayout) findViewById(R.id.lay_video);
        lay_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    session.createExitSession(true);
                    HashMap<String,String> cat_id = session.getCourseId();
                    // Read at each tap so that later changes in the session are picked up. If the
                    // key is absent, HashMap.get returns null and the request carries null.
                    course_category_idzz= cat_id.get("course_idzz");
                    // A fresh task per tap, since an AsyncTask cannot be executed twice.
                    new GetVideo().execute();
                }catch(Exception e){

                }
            }
        });

    }

    /**
     * Makes a single connectivity check per call. The online path hides the offline panel, shows
     * the WebView and loads the URL; the offline path reverses the visibility and shows a long
     * Snackbar on lay_back. No later retry exists in this class.
     */
    public void getPage(String url){
        if (CheckNetwork.isInternetAvailable(SpeakingPart2.this)) {
            lay_internet.setVisibility(View.GONE);
            htmlWebView.setVisibility(View.VISIBLE);
            htmlWebView.loadUrl(url);
        } else {
            htmlWebView.setVisibility(View.GONE);
            lay_internet.setVisibility(View.VISIBLE);
            final Snackbar snackBar = Snackbar.make(lay_back, "No Internet Connection", Snackbar.LENGTH_LONG);
            snackBar.getView().setBackgroundResource(R.color.colorPrimary);
            snackBar.show();
        }
    }

    @Override
    public void onBackPressed() {
        // Same steps as the back row. Because super is not called, the system's default back
        // action is skipped.
        try{
            session.createExitSession(true);
            Intent intent = new Intent(SpeakingPart2.this,Speaking.class);
            startActivity(intent);
            finish();
        }catch (Exception e){

        }
    }

    @Override
    public void onPause(){
        super.onPause();
        // Asks for transient music-stream focus with a null listener on pause; the matching
        // abandon is in onResume and again in onDestroy.
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    @Override
    public void onResume(){
        super.onResume();
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(null);
    }

    @Override
    protected void onDestroy(){
        // Dismisses a still-showing dialog to avoid a leaked window before the activity goes away.
        if (dialogs != null && dialogs.isShowing()) {
            dialogs.dismiss();
        }
        // The WebView is released here and cannot be used afterwards. Audio focus is then
        // abandoned for the null listener, mirroring onResume.
        htmlWebView.destroy();
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(null);
        super.onDestroy();
    }

        /**
         * Non-static inner task that uses the activity's dialogs, lay_back and
         * course_category_idzz directly rather than taking them as parameters.
         */
        class GetVideo extends AsyncTask<String, String, String> {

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
                // A null reply is reported as "Server Error". Otherwise a substring match on
                // "Success" opens VideosView, and any other text shows "No Videos Found !".
                if (s != null) {
                    if (s.contains("Success")) {
                        Intent intent = new Intent(SpeakingPart2.this, VideosView.class);
                        // Fixed "0" values fill the video detail extras; only the course id,
                        // "IELTS" and type "1" describe what to list.
                        intent.putExtra("videoss", "0");
                        intent.putExtra("video_id", "0");
                        intent.putExtra("video_title", "0");
                        intent.putExtra("video_date", "0");
                        intent.putExtra("course_category_id", course_category_idzz);
                        intent.putExtra("course_category_name", "IELTS");
                        intent.putExtra("video_course_type", "1");
                        startActivity(intent);
                        // The same animation is used in both directions. This activity stays
                        // alive, so going back from VideosView returns here.
                        overridePendingTransition(R.anim.slide_in1, R.anim.slide_in1);
                    } else {
                        final Snackbar snackBar = Snackbar.make(lay_back, "No Videos Found !", Snackbar.LENGTH_LONG);
                        snackBar.getView().setBackgroundResource(R.color.colorPrimary);
                        snackBar.show();
                    }
                } else {
                    final Snackbar snackBar = Snackbar.make(lay_back, "Server Error", Snackbar.LENGTH_LONG);
                    snackBar.getView().setBackgroundResource(R.color.colorPrimary);
                    snackBar.show();
                }
            }

            @Override
            protected String doInBackground(String... arg) {
                String s = null;
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("course_category_id",course_category_idzz);
                // Executes on a worker thread; whatever text or null comes back is handed to
                // onPostExecute unchanged.
                s = rh.sendPostRequest(CHECK_VIDEO_URL,data);
                return s;
            }

        }
}
