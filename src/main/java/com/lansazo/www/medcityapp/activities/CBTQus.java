/*
 * Shows the CBT content page in a WebView and lets the user pick one of three question sets, each
 * of which opens CBTQuestions with a path suffix such as "set_1/". onCreate reads the
 * course_category_id extra, enables JavaScript and DOM storage, and builds the shared progress
 * dialog. It then wires the back, video and questions buttons and finally loads the fixed content
 * URL through getPage. The questions button builds a fresh set-picker dialog on each click and
 * stores it in the dialog field, which the picker's handlers check before dismissing. Video lookup
 * matches CBTQuestions: GetVideo posts the session's course id to CHECK_VIDEO_URL and opens
 * VideosView on a "Success" reply.
 */
package com.lansazo.www.medcityapp.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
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

public class CBTQus extends AppCompatActivity {
    WebView htmlWebView;
    TextView ab_tv1;
    LinearLayout lay_back, lay_enquiry, lay_questions, lay_internet, lay_video;
    TextView txt_enquiry, txt_questions, txt_internet;
    /**
     * course_category_id comes from the launching intent, while course_category_idzz is read from
     * the session when the video button is clicked and is the value actually posted.
     */
    String course_category_id, course_category_idzz;
    /**
     * dialogs is the progress spinner used by GetVideo. dialog is the set picker, replaced by a
     * new instance on each questions-button click.
     */
    Dialog dialogs,dialog;
    SessionManager session;
    /**
     * Content page loaded unchanged by getPage at the end of onCreate.
     */
    String html = "https://learning.example/android/app/html_files/cbt/content/";
    Typeface custom_font;
    public static final String CHECK_VIDEO_URL = "https://learning.example/android/app/checkVideo.php";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cbtqus);
        session = new SessionManager(CBTQus.this);
        custom_font = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // When extras exist, the "course_category_id" key must be present; a missing key
            // returns null and toString throws.
            course_category_id = bundle.getString("course_category_id").toString();
        }
        ab_tv1=(TextView)findViewById(R.id.ab_tv1);
        ab_tv1.setTypeface(custom_font);
        lay_back = (LinearLayout) findViewById(R.id.lay_back);
        lay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Marks the exit session, opens CBT explicitly and finishes this screen, so it
                    // is not left under CBT on the back stack.
                    session.createExitSession(true);
                    Intent intent = new Intent(CBTQus.this, CBT.class);
                    startActivity(intent);
                    finish();
                } catch (Exception e) {

                }
            }
        });
        htmlWebView = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = htmlWebView.getSettings();
        // The content page's scripts need JavaScript, and DOM storage gives them localStorage and
        // sessionStorage.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        lay_internet = (LinearLayout) findViewById(R.id.lay_internet);
        txt_internet = (TextView) findViewById(R.id.txt_internet);
        txt_internet.setTypeface(custom_font);
        // Progress dialog with no title and a transparent background, non-cancelable so it stays
        // up until GetVideo dismisses it.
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
                    // The course id is taken from the session at click time, so the POST uses the
                    // current stored value and not the intent extra.
                    HashMap<String, String> courseupdate = session.getCourseId();
                    course_category_idzz = courseupdate.get("course_idzz");
                    new GetVideo().execute();
                } catch (Exception e) {

                }
            }
        });
        lay_questions = (LinearLayout) findViewById(R.id.lay_questions);
        txt_questions = (TextView) findViewById(R.id.txt_questions);
        txt_questions.setTypeface(custom_font);
        lay_questions.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                try{
                    // Each click builds a new picker and overwrites the field. It cannot be
                    // cancelled by back or an outside touch, so only the close image or a set
                    // choice dismisses it.
                    dialog=new Dialog(CBTQus.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.sub_cactegory);
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    Resources resources = getResources();
                    DisplayMetrics displaymetrics = resources.getDisplayMetrics();
                    int width = displaymetrics.widthPixels;
                    int height = displaymetrics.heightPixels;
                    // Integer math multiplies before dividing to keep precision: on a 1080x1920
                    // screen the picker is 5*1080/6 = 900 wide and 6*1920/9 = 1280 tall, about two
                    // thirds of the height.
                    dialog.getWindow().setLayout((5 * width) / 6, (6 * height) / 9);
                    TextView txt_title=(TextView)dialog.findViewById(R.id.txt_title);
                    txt_title.setTypeface(custom_font);
                    ImageView img_image=(ImageView)dialog.findViewById(R.id.img_image);
                    LinearLayout lay_speaking=(LinearLayout) dialog.findViewById(R.id.lay_speaking);
                    LinearLayout lay_writing=(LinearLayout) dialog.findViewById(R.id.lay_writing);
                    LinearLayout lay_reading=(LinearLayout) dialog.findViewById(R.id.lay_reading);
                    LinearLayout lay_listening=(LinearLayout) dialog.findViewById(R.id.lay_listening);
                    // The listening row is hidden, leaving three rows. The rows named speaking,
                    // writing and reading are relabelled SET 1 to SET 3.
                    lay_listening.setVisibility(View.GONE);
                    TextView txt_speaking=(TextView) dialog.findViewById(R.id.txt_speaking);
                    txt_speaking.setText("SET 1");
                    TextView txt_writing=(TextView)dialog.findViewById(R.id.txt_writing);
                    txt_writing.setText("SET 2");
                    TextView txt_reading=(TextView)dialog.findViewById(R.id.txt_reading);
                    txt_reading.setText("SET 3");
                    txt_speaking.setTypeface(custom_font);
                    txt_writing.setTypeface(custom_font);
                    txt_reading.setTypeface(custom_font);
                    // The close image only dismisses the picker and leaves this screen open.
                    img_image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (dialog != null) {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        }
                    });
                    lay_speaking.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The picker is dismissed before navigating, and the isShowing check
                            // makes a repeated tap after dismissal do nothing, so only one
                            // CBTQuestions is started.
                            if(dialog!=null)
                            {
                                if(dialog.isShowing())
                                {
                                    dialog.dismiss();
                                    try {
                                        session.createExitSession(true);
                                        Intent intent = new Intent(CBTQus.this, CBTQuestions.class);
                                        // The suffix keeps its trailing slash because CBTQuestions
                                        // appends it directly to its base URL, for example
                                        // ".../cbt/question/" + "set_1/".
                                        intent.putExtra("value","set_1/");
                                        startActivity(intent);
                                        finish();
                                    } catch (Exception e) {

                                    }
                                }
                            }
                        }
                    });
                    lay_writing.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(dialog!=null)
                            {
                                if(dialog.isShowing())
                                {
                                    dialog.dismiss();
                                    try {
                                        session.createExitSession(true);
                                        Intent intent = new Intent(CBTQus.this, CBTQuestions.class);
                                        // SET 2 maps to "set_2/" and follows the same dismiss,
                                        // mark exit session, start and finish order.
                                        intent.putExtra("value","set_2/");
                                        startActivity(intent);
                                        finish();
                                    } catch (Exception e) {

                                    }
                                }
                            }

                        }
                    });
                    lay_reading.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(dialog!=null)
                            {
                                if(dialog.isShowing())
                                {
                                    dialog.dismiss();
                                    try {
                                        session.createExitSession(true);
                                        Intent intent = new Intent(CBTQus.this, CBTQuestions.class);
                                        // SET 3 maps to "set_3/" and follows the same order as the
                                        // other two rows.
                                        intent.putExtra("value","set_3/");
                                        startActivity(intent);
                                        finish();
                                    } catch (Exception e) {

                                    }
                                }
                            }

                        }
                    });
                    // The dialog is shown only after all listeners are attached; any exception
                    // while building it is swallowed, and then no picker appears.
                    dialog.show();
                }catch(Exception e){

                }
            }
        });
        // The page is loaded last, after lay_internet and lay_back exist, because the offline
        // branch of getPage uses both.
        getPage(html);
    }

    public void getPage(String htmlstring) {
        // Connectivity decides between loading the URL and showing lay_internet with an indefinite
        // Snackbar on lay_back. The check is made once per call.
        if (CheckNetwork.isInternetAvailable(CBTQus.this)) {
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

    @Override
    public void onBackPressed() {
        try {
            session.createExitSession(true);
            Intent intent = new Intent(CBTQus.this, CBT.class);
            startActivity(intent);
            finish();
        } catch (Exception e) {

        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // On pause, transient audio focus is requested with no listener, so players that honour
        // focus may pause. onResume releases it.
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
        // Only the progress dialog is dismissed here. The WebView is destroyed before super
        // completes teardown.
        if (dialogs != null && dialogs.isShowing()) {
            dialogs.dismiss();
        }
        htmlWebView.destroy();
        super.onDestroy();
    }
    /**
     * One instance runs per video-button click and reads course_category_idzz from the enclosing
     * activity.
     */
    class GetVideo extends AsyncTask<String, String, String> {
        RequestHandler rh = new RequestHandler();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the request, covering the network call with the
            // non-cancelable spinner.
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
            // A null reply shows "Server Error". Any reply containing "Success" anywhere opens
            // VideosView; any other reply shows "No Videos Found !".
            if (s != null) {
                if (s.contains("Success")) {
                    Intent intent = new Intent(CBTQus.this, VideosView.class);
                    intent.putExtra("videoss", "0");
                    intent.putExtra("video_id", "0");
                    intent.putExtra("video_title", "0");
                    intent.putExtra("video_date", "0");
                    // The session course id is forwarded with category name "CBT"; the
                    // video-specific extras are fixed strings.
                    intent.putExtra("course_category_id", course_category_idzz);
                    intent.putExtra("course_category_name", "CBT");
                    intent.putExtra("video_course_type", "0");
                    startActivity(intent);
                    CBTQus.this.overridePendingTransition(R.anim.slide_in1, R.anim.slide_in1);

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
            // The POST body has a single course_category_id field. RequestHandler sends it from
            // the background thread and its raw text reply goes to onPostExecute.
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("course_category_id", course_category_idzz);
            String result = rh.sendPostRequest(CHECK_VIDEO_URL, data);
            return result;
        }
    }
}
