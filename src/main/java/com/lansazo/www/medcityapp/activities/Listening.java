/*
 * Shows an IELTS listening landing page in a WebView and lets the user pick one of four tests from
 * a dialog. Each test opens ListeningQus with the landing URL plus a test folder appended. The
 * same picker setup runs in two places: in onCreate when the intent's "value" extra is "back", and
 * on every tap of the questions row. Both paths bind the same listeners to the one shared dialog.
 * The video row reads a course id from SessionManager and runs GetVideo, which posts it off the
 * main thread and opens VideosView only when the reply contains "Success". Back navigation, by row
 * or by system key, starts Ielts and finishes this screen.
 */
package com.lansazo.www.medcityapp.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.lansazo.www.medcityapp.R;
import com.lansazo.www.medcityapp.helpers.CheckNetwork;
import com.lansazo.www.medcityapp.helpers.RequestHandler;
import com.lansazo.www.medcityapp.helpers.SessionManager;

import java.util.HashMap;

public class Listening extends AppCompatActivity {

    LinearLayout lay_back,lay_questions,lay_video,lay_internet;
    WebView htmlWebView;
    TextView ab_tv1,txt_questions,txt_internet;
    Typeface custom_font;
    /**
     * dialog is the test picker; dialogs is the progress spinner that stays up while GetVideo
     * runs.
     */
    Dialog dialog,dialogs;
    SessionManager session;


    /**
     * course_category_idzz is written by the video row's click just before GetVideo starts, and
     * read both in doInBackground and in onPostExecute.
     */
    String course_category_id,course_category_idzz;


    /**
     * Endpoint that GetVideo posts the course id to; the reply is checked only for the substring
     * "Success".
     */
    public static final String CHECK_VIDEO_URL = "https://courses.example/android/app/checkVideo.php";

    /**
     * Base folder of the listening pages. It is loaded as is in onCreate and also prefixed to a
     * test path, so html + "questions/test_2/" ends in ".../listening/questions/test_2/".
     */
    String html = "https://courses.example/android/app/html_files/ielts/listening/";


    /**
     * val holds the suffix of the last test chosen; valuezz holds the incoming "value" extra.
     */
    String val,valuezz;




    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listening);

        session = new SessionManager(Listening.this);

        custom_font = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");

        dialog = new Dialog(Listening.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.sub_cactegory);
        // The picker ignores the back key and outside taps, so only the close image or a test row
        // dismisses it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);


        Bundle extra = getIntent().getExtras();
        // ListeningQus's back row sends value "back", which reopens the picker at once; any other
        // value only loads the landing page below.
        if (extra != null && !extra.isEmpty()) {
            valuezz = extra.getString("value");
            if(valuezz.equals("back"))
            {
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                int widthPixels = metrics.widthPixels;
                int heightPixels = metrics.heightPixels;
                // The window is sized to five sixths of the screen width and two thirds of its
                // height, multiplying before the integer division; a 1080 by 1920 screen gives 900
                // by 1280 pixels.
                dialog.getWindow().setLayout(5 * widthPixels / 6, 6 * heightPixels / 9);

                TextView txt_title = (TextView) dialog.findViewById(R.id.txt_title);
                txt_title.setTypeface(custom_font);
                txt_title.setText("Select Questions");


                ImageView img_image = (ImageView) dialog.findViewById(R.id.img_image);
                LinearLayout lay_speaking = (LinearLayout) dialog.findViewById(R.id.lay_speaking);
                LinearLayout lay_writing = (LinearLayout) dialog.findViewById(R.id.lay_writing);
                LinearLayout lay_reading = (LinearLayout) dialog.findViewById(R.id.lay_reading);
                LinearLayout lay_listening = (LinearLayout) dialog.findViewById(R.id.lay_listening);
                LinearLayout lay_listening1 = (LinearLayout) dialog.findViewById(R.id.lay_listening1);
                LinearLayout lay_listening2 = (LinearLayout) dialog.findViewById(R.id.lay_listening2);
                // The shared layout has six rows; the last two are hidden so only four tests
                // appear.
                lay_listening1.setVisibility(View.GONE);
                lay_listening2.setVisibility(View.GONE);

                TextView txt_speaking = (TextView) dialog.findViewById(R.id.txt_speaking);
                TextView txt_writing = (TextView) dialog.findViewById(R.id.txt_writing);
                TextView txt_reading = (TextView) dialog.findViewById(R.id.txt_reading);
                TextView txt_listening = (TextView) dialog.findViewById(R.id.txt_listening);
                TextView txt_listening1 = (TextView) dialog.findViewById(R.id.txt_listening1);
                TextView txt_listening2 = (TextView) dialog.findViewById(R.id.txt_listening2);


                txt_speaking.setTypeface(custom_font);
                txt_writing.setTypeface(custom_font);
                txt_reading.setTypeface(custom_font);
                txt_listening.setTypeface(custom_font);
                txt_listening1.setTypeface(custom_font);
                txt_listening2.setTypeface(custom_font);

                // The row ids keep section names but are relabelled: lay_speaking opens test_1,
                // lay_writing test_2, lay_reading test_3 and lay_listening test_4.
                txt_speaking.setText("TEST 1");
                txt_writing.setText("TEST 2");
                txt_reading.setText("TEST 3");
                txt_listening.setText("TEST 4");


                img_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps that arrive while the picker is not showing, such as a second quick
                        // tap after dismissal, are ignored.
                        if (dialog == null || !dialog.isShowing()) {
                            return;

                        }
                        dialog.dismiss();
                    }
                });

                lay_speaking.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog == null || !dialog.isShowing()) {
                            return;
                        }
                        // The picker is closed before the next screen opens; this activity is not
                        // finished, so it stays below ListeningQus.
                        dialog.dismiss();
                        try {
                            val = "questions/test_1/";
                            // createExitSession(true) is called before every navigation out of
                            // this screen.
                            session.createExitSession(true);
                            Intent in = new Intent(Listening.this, ListeningQus.class);
                            // The full test URL travels as the "value" extra, which ListeningQus
                            // passes straight to its WebView.
                            in.putExtra("value", html + val);
                            // Any exception from here on is swallowed, leaving the user on this
                            // screen with the picker closed.
                            startActivity(in);
                        } catch (Exception e) {

                        }
                    }
                });

                lay_writing.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog == null || !dialog.isShowing()) {
                            return;
                        }
                        dialog.dismiss();
                        try {
                            val = "questions/test_2/";
                            session.createExitSession(true);
                            Intent in = new Intent(Listening.this, ListeningQus.class);
                            in.putExtra("value", html + val);
                            startActivity(in);
                        } catch (Exception e) {

                        }
                    }
                });

                lay_reading.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog == null || !dialog.isShowing()) {
                            return;
                        }
                        dialog.dismiss();
                        try {
                            val = "questions/test_3/";
                            session.createExitSession(true);
                            Intent in = new Intent(Listening.this, ListeningQus.class);
                            in.putExtra("value", html + val);
                            startActivity(in);
                        } catch (Exception e) {

                        }
                    }
                });

                lay_listening.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog == null || !dialog.isShowing()) {
                            return;
                        }
                        dialog.dismiss();
                        try {
                            val = "questions/test_4/";
                            session.createExitSession(true);
                            Intent in = new Intent(Listening.this, ListeningQus.class);
                            in.putExtra("value", html + val);
                            startActivity(in);
                        } catch (Exception e) {

                        }
                    }
                });

                // In this path the picker appears over the landing page as soon as the screen is
                // created.
                dialog.show();
            }
        }

        ab_tv1 = (TextView)findViewById(R.id.ab_tv1);
        ab_tv1.setTypeface(custom_font);

        lay_back = (LinearLayout)findViewById(R.id.lay_back);
        // Mirrors onBackPressed, so tapping the back row and pressing the system key both lead to
        // Ielts.
        lay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    session.createExitSession(true);
                    Intent in = new Intent(Listening.this, Ielts.class);
                    startActivity(in);
                    finish();
                }catch (Exception e){

                }
            }
        });

        dialogs = new Dialog(Listening.this);
        dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the progress_bar layout visible.
        dialogs.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialogs.setContentView(R.layout.progress_bar);
        // Not cancelable, so the spinner stays up until GetVideo's onPostExecute or onDestroy
        // dismisses it.
        dialogs.setCancelable(false);

        lay_internet = (LinearLayout)findViewById(R.id.lay_internet);

        txt_internet = (TextView)findViewById(R.id.txt_internet);
        txt_internet.setTypeface(custom_font);

// Questions layout
        lay_questions = (LinearLayout)findViewById(R.id.lay_questions);
        txt_questions = (TextView)findViewById(R.id.txt_questions);
        txt_questions.setTypeface(custom_font);

        // Repeats the "back" path setup on each tap; setOnClickListener replaces a view's previous
        // listener, so repeated taps do not stack handlers.
        lay_questions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    DisplayMetrics metrics = getResources().getDisplayMetrics();
                    int widthPixels = metrics.widthPixels;
                    int heightPixels = metrics.heightPixels;
                    // Same sizing as the "back" path, recomputed on each tap so it follows the
                    // current display metrics.
                    dialog.getWindow().setLayout(5 * widthPixels / 6, 6 * heightPixels / 9);

                    TextView txt_title = (TextView) dialog.findViewById(R.id.txt_title);
                    txt_title.setTypeface(custom_font);
                    txt_title.setText("Select Questions");


                    ImageView img_image = (ImageView) dialog.findViewById(R.id.img_image);
                    LinearLayout lay_speaking = (LinearLayout) dialog.findViewById(R.id.lay_speaking);
                    LinearLayout lay_writing = (LinearLayout) dialog.findViewById(R.id.lay_writing);
                    LinearLayout lay_reading = (LinearLayout) dialog.findViewById(R.id.lay_reading);
                    LinearLayout lay_listening = (LinearLayout) dialog.findViewById(R.id.lay_listening);
                    LinearLayout lay_listening1 = (LinearLayout) dialog.findViewById(R.id.lay_listening1);
                    LinearLayout lay_listening2 = (LinearLayout) dialog.findViewById(R.id.lay_listening2);
                    lay_listening1.setVisibility(View.GONE);
                    lay_listening2.setVisibility(View.GONE);

                    TextView txt_speaking = (TextView) dialog.findViewById(R.id.txt_speaking);
                    TextView txt_writing = (TextView) dialog.findViewById(R.id.txt_writing);
                    TextView txt_reading = (TextView) dialog.findViewById(R.id.txt_reading);
                    TextView txt_listening = (TextView) dialog.findViewById(R.id.txt_listening);
                    TextView txt_listening1 = (TextView) dialog.findViewById(R.id.txt_listening1);
                    TextView txt_listening2 = (TextView) dialog.findViewById(R.id.txt_listening2);


                    txt_speaking.setTypeface(custom_font);
                    txt_writing.setTypeface(custom_font);
                    txt_reading.setTypeface(custom_font);
                    txt_listening.setTypeface(custom_font);
                    txt_listening1.setTypeface(custom_font);
                    txt_listening2.setTypeface(custom_font);

                    txt_speaking.setText("TEST 1");
                    txt_writing.setText("TEST 2");
                    txt_reading.setText("TEST 3");
                    txt_listening.setText("TEST 4");


                    img_image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialog == null || !dialog.isShowing()) {
                                return;

                            }
                            dialog.dismiss();
                        }
                    });

                    lay_speaking.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialog == null || !dialog.isShowing()) {
                                return;
                            }
                            dialog.dismiss();
                            try {
                                val = "questions/test_1/";
                                session.createExitSession(true);
                                Intent in = new Intent(Listening.this, ListeningQus.class);
                                in.putExtra("value", html + val);
                                startActivity(in);
                            } catch (Exception e) {

                            }
                        }
                    });

                    lay_writing.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialog == null || !dialog.isShowing()) {
                                return;
                            }
                            dialog.dismiss();
                            try {
                                val = "questions/test_2/";
                                session.createExitSession(true);
                                Intent in = new Intent(Listening.this, ListeningQus.class);
                                in.putExtra("value", html + val);
                                startActivity(in);
                            } catch (Exception e) {

                            }
                        }
                    });

                    lay_reading.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialog == null || !dialog.isShowing()) {
                                return;
                            }
                            dialog.dismiss();
                            try {
                                val = "questions/test_3/";
                                session.createExitSession(true);
                                Intent in = new Intent(Listening.this, ListeningQus.class);
                                in.putExtra("value", html + val);
                                startActivity(in);
                            } catch (Exception e) {

                            }
                        }
                    });

                    lay_listening.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialog == null || !dialog.isShowing()) {
                                return;
                            }
                            dialog.dismiss();
                            try {
                                val = "questions/test_4/";
                                session.createExitSession(true);
                                Intent in = new Intent(Listening.this, ListeningQus.class);
                                in.putExtra("value", html + val);
                                startActivity(in);
                            } catch (Exception e) {

                            }
                        }
                    });

                    // Any failure while setting up the picker is swallowed, and no dialog appears.
                    dialog.show();

                }catch (Exception e){

                }
            }
        });

//video layout

        lay_video = (LinearLayout)findViewById(R.id.lay_video);
        lay_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    session.createExitSession(true);
                    // The id is stored in a field rather than passed to execute, because
                    // doInBackground reads course_category_idzz directly.
                    HashMap<String, String> course = session.getCourseId();
                    course_category_idzz = course.get("course_idzz");

                    // A new task is created on each tap, since an AsyncTask instance can execute
                    // only once; no arguments are passed.
                    new GetVideo().execute();
                }catch (Exception e){

                }
            }
        });


        htmlWebView = (WebView)findViewById(R.id.webView);
        WebSettings webSettings = htmlWebView.getSettings();
        // JavaScript and DOM storage are turned on for pages served from the html folder.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // The base folder is loaded on every create, including when the picker is shown over it;
        // the views used by getPage are all assigned above.
        getPage(html);

    }

    /**
     * super is not called; Ielts is started and then this activity is finished.
     */
    public void onBackPressed() {
        try {
            session.createExitSession(true);
            Intent in = new Intent(Listening.this, Ielts.class);
            startActivity(in);
            finish();
        }catch (Exception e){

        }
    }

    public void getPage(String url){
        // Connectivity is checked once per call; there is no retry if the network returns later.
        if(CheckNetwork.isInternetAvailable(Listening.this) == true) {
            lay_internet.setVisibility(View.GONE);
            htmlWebView.setVisibility(View.VISIBLE);
            // Online case: the offline panel is hidden and the WebView shown before loading.
            htmlWebView.loadUrl(url);
        }
        else
        {
            htmlWebView.setVisibility(View.GONE);
            lay_internet.setVisibility(View.VISIBLE);
            // The Snackbar takes its parent from lay_back's view hierarchy, so lay_back must
            // already be assigned.
            Snackbar snackbar = Snackbar.make(lay_back, "No Internet Connection", Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
            snackbar.show();
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Takes transient music-stream focus with no listener whenever this screen pauses, so
        // other audio holders are told to pause. The request is abandoned on resume and destroy.
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    @Override
    public void onResume(){
        super.onResume();
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(null);
    }

    @Override
    protected void onDestroy() {
        // If the screen is destroyed while GetVideo is still running, the spinner is dismissed
        // here rather than left attached to a dead window.
        if (dialogs != null && dialogs.isShowing()) {
            dialogs.dismiss();
        }
        // Releases the WebView's resources; it must not be used after this call.
        htmlWebView.destroy();
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(null);
        super.onDestroy();
    }

//video search
    class GetVideo extends AsyncTask<String, String, String> {
        /**
         * One RequestHandler per task instance, used only by doInBackground.
         */
        RequestHandler rh = new RequestHandler();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the request, so the spinner is up while the network
            // call is in progress.
            if (dialogs != null) {
                dialogs.show();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The spinner is dismissed first, whatever the result.
            if (dialogs != null) {
                dialogs.dismiss();
            }
            // A null reply is reported as "Server Error", and a non-null reply without "Success"
            // as "No Videos Found !".
            if (s != null) {
                // This is a substring test, so a reply containing "Success" anywhere counts as
                // success.
                if (s.contains("Success")) {
                    Intent in=new Intent(Listening.this,VideosView.class);
                    // The video fields are sent as "0", along with the course id, the fixed name
                    // "IELTS" and a course type of "4".
                    in.putExtra("videoss","0");
                    in.putExtra("video_id","0");
                    in.putExtra("video_title","0");
                    in.putExtra("video_date","0");
                    in.putExtra("course_category_id",course_category_idzz);
                    in.putExtra("course_category_name","IELTS");
                    in.putExtra("video_course_type","4");
                    startActivity(in);
                    // The same animation is used for both enter and exit.
                    overridePendingTransition(R.anim.slide_in1, R.anim.slide_in1);
                } else {
                    Snackbar snackbar = Snackbar.make(lay_back, "No Videos Found !", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                    return;
                }
            } else {
                Snackbar snackbar = Snackbar.make(lay_back, "Server Error", Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                snackbar.show();
                return;
            }
        }

        @Override
        protected String doInBackground(String... arg0) {
            // Runs on a worker thread; the reply string, possibly null, is handed to
            // onPostExecute.
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("course_category_id", course_category_idzz);
            String result = rh.sendPostRequest(CHECK_VIDEO_URL, data);
            return result;
        }
    }
}
