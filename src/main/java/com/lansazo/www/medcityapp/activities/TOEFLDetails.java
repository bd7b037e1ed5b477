/*
 * Shows one TOEFL section (writing, reading, speaking or listening) as a web page, chosen by the
 * "type" extra of the launching intent, and routes the user onward from it. onCreate picks the
 * section's base page and title, wires the back, video and questions buttons, then loads the page
 * through getPage, which swaps the web view for an offline panel when no connection is found. The
 * video button runs GetVideo, which posts the session's course id in the background and opens
 * VideosView only when the reply contains "Success". The questions button opens a two-choice
 * dialog that starts TOEFLQuestions with a question-set path and the same type. Audio focus is
 * taken on pause and given back on resume.
 */
package com.lansazo.www.medcityapp.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

public class TOEFLDetails extends AppCompatActivity {

    LinearLayout lay_back, lay_internet, lay_questions, lay_video;
    SessionManager session;
    WebView htmlWebView;
    /**
     * dialog holds the question-set chooser and is rebuilt on each tap of the questions button;
     * dialogs is the progress spinner shown while GetVideo runs and closed in onPostExecute or
     * onDestroy.
     */
    Dialog dialog, dialogs;
    /**
     * type is the section name from the intent and is passed on to TOEFLQuestions; html is the
     * base page address chosen from type; course_category_idzz is read from the session on each
     * video tap and sent by GetVideo.
     */
    String type, html, course_category_id, course_category_idzz;
    TextView txt_internet, ab_tv1, txt_questions;
    Typeface custom_font;

    /**
     * GetVideo posts the course id here; the reply text is then searched for "Success".
     */
    final public static String CHECK_VIDEO_URL = "https://learning-portal.example/android/app/checkVideo.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toefldetails);
        session = new SessionManager(this);
        custom_font = Typeface.createFromAsset(getAssets(), "fonts/" + "OpenSans-Regular.ttf");

        ab_tv1 = findViewById(R.id.ab_tv1);
        ab_tv1.setTypeface(custom_font);

        // TOEFLQuestions sends the same "type" value back when the user returns, so this screen
        // reopens on the section it left.
        Bundle bd = getIntent().getExtras();
        if (bd != null) {
            type = bd.getString("type").toString();
        }

        // Each branch sets both the base page address and the upper-case title for one section.
        if (type.equals("writing")) {
            html = "https://learning-portal.example/android/app/" +
                    "/html_files/toefl/writing/";
            ab_tv1.setText("WRITING");
        } else if (type.equals("reading")) {
            html = "https://learning-portal.example/android/app/" +
                    "/html_files/toefl/reading/";
         ab_tv1.setText("READING");
        } else if (type.equals("speaking")) {
            html = "https://learning-portal.example/android/app/" +
                    "/html_files/toefl/speaking/";
            ab_tv1.setText("SPEAKING");
        } else if (type.equals("listening")) {
            html = "https://learning-portal.example/android/app/" +
                    "/html_files/toefl/listening/";
            ab_tv1.setText("LISTENING");
        }

        // Back opens TOEFL and then finishes this screen.
        lay_back = (LinearLayout) findViewById(R.id.lay_back);
        lay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Called before every navigation away from this screen, as in the other
                    // handlers here.
                    session.createExitSession(true);
                    Intent i = new Intent(TOEFLDetails.this, TOEFL.class);
                    startActivity(i);
                    // finish closes this screen after starting TOEFL, so it is not left beneath it
                    // on the back stack.
                    finish();
                } catch (Exception e) {

                }
            }
        });

        // Built once and reused by every GetVideo run; since it cannot be cancelled, only
        // onPostExecute or onDestroy close it.
        dialogs = new Dialog(TOEFLDetails.this);
        dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogs.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogs.setContentView(R.layout.progress_bar);
        dialogs.setCancelable(false);

        lay_video = (LinearLayout) findViewById(R.id.lay_video);
        lay_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    session.createExitSession(true);
                    // The id is read at tap time rather than in onCreate, so the value currently
                    // stored in the session is the one sent.
                    HashMap<String, String> course_ids = session.getCourseId();
                    course_category_idzz = course_ids.get("course_idzz");
                    GetVideo gv = new GetVideo();
                    // A new task is made per tap because an AsyncTask instance can be executed
                    // only once.
                    gv.execute();
                } catch (Exception e) {

                }
            }
        });

        lay_questions = (LinearLayout) findViewById(R.id.lay_questions);
        txt_questions = (TextView) findViewById(R.id.txt_questions);
        txt_questions.setTypeface(custom_font);

        htmlWebView = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = htmlWebView.getSettings();
        // JavaScript and DOM storage are turned on so the loaded pages can run scripts and keep
        // local storage.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        lay_internet = (LinearLayout) findViewById(R.id.lay_internet);
        txt_internet = (TextView) findViewById(R.id.txt_internet);
        txt_internet.setTypeface(custom_font);

        // Called only after lay_internet and lay_back are found, because getPage toggles the first
        // and anchors its Snackbar on the second.
        getPage(html);

        lay_questions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Stored in the field so the nested listeners below can check and dismiss this
                    // same instance.
                    dialog = new Dialog(TOEFLDetails.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.sub_cactegory);
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);

                    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                    int width = displayMetrics.widthPixels;
                    int height = displayMetrics.heightPixels;
                    // Sizes the dialog to five sixths of the screen width and two thirds of its
                    // height; a 1080 x 1920 px screen gives 900 x 1280.
                    dialog.getWindow().setLayout((width * 5) / 6, (height * 6) / 9);

                    TextView txt_title = (TextView) dialog.findViewById(R.id.txt_title);
                    txt_title.setTypeface(custom_font);

                    ImageView img_image = (ImageView) dialog.findViewById(R.id.img_image);
                    LinearLayout lay_speaking = (LinearLayout) dialog.findViewById(R.id.lay_speaking);
                    LinearLayout lay_writing = (LinearLayout) dialog.findViewById(R.id.lay_writing);
                    LinearLayout lay_reading = (LinearLayout) dialog.findViewById(R.id.lay_reading);
                    LinearLayout lay_listening = (LinearLayout) dialog.findViewById(R.id.lay_listening);
                    // The chooser layout has four rows; only the speaking and writing rows are
                    // kept and relabelled as the two question sets.
                    lay_reading.setVisibility(View.GONE);
                    lay_listening.setVisibility(View.GONE);

                    TextView txt_speaking = (TextView) dialog.findViewById(R.id.txt_speaking);
                    txt_speaking.setText("QUESTIONS SET 1");

                    TextView txt_writing = (TextView) dialog.findViewById(R.id.txt_writing);
                    txt_writing.setText("QUESTIONS SET 2");

                    txt_speaking.setTypeface(custom_font);
                    txt_writing.setTypeface(custom_font);

                    // The image acts as the close control, dismissing the chooser without
                    // navigating.
                    img_image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });

                    lay_speaking.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Navigation runs only while the dialog is showing, so a tap arriving
                            // after dismissal does nothing.
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                                try {
                                    session.createExitSession(true);
                                    Intent i = new Intent(TOEFLDetails.this, TOEFLQuestions.class);
                                    // TOEFLQuestions appends this path to its own base address to
                                    // form the page it loads; set 1 uses questions_1.
                                    i.putExtra("value", "/qusetions/sample_question/questions_1/");
                                    // type is passed along so TOEFLQuestions can send it back when
                                    // returning here.
                                    i.putExtra("type", type);
                                    startActivity(i);
                                    finish();
                                } catch (Exception e) {

                                }
                            }
                        }
                    });

                    lay_writing.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                                try {
                                    session.createExitSession(true);
                                    Intent i = new Intent(TOEFLDetails.this, TOEFLQuestions.class);
                                    // Same as set 1 but with the questions_2 path.
                                    i.putExtra("value", "/qusetions/sample_question/questions_2/");
                                    i.putExtra("type", type);
                                    startActivity(i);
                                    finish();
                                } catch (Exception e) {

                                }
                            }
                        }
                    });

                    dialog.show();
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * The connection is checked once, at call time: with a connection the page loads and the
     * offline panel hides, otherwise the web view hides, the offline panel shows and a long
     * Snackbar appears. Nothing reloads the page if the connection returns later.
     */
    public void getPage(String subject) {
        if (CheckNetwork.isInternetAvailable(TOEFLDetails.this)) {
            lay_internet.setVisibility(View.GONE);
            htmlWebView.setVisibility(View.VISIBLE);

            htmlWebView.loadUrl(subject);

        } else {
            htmlWebView.setVisibility(View.GONE);
            lay_internet.setVisibility(View.VISIBLE);

            Snackbar snackbar = Snackbar.make(lay_back, "No Internet Connection", Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundResource(R.color.colorPrimary); // Snackbar's background color
            snackbar.show();
        }
    }

    /**
     * System back behaves like the back button: it starts TOEFL and finishes this screen instead
     * of simply popping the stack.
     */
    @Override
    public void onBackPressed() {
        try {
            session.createExitSession(true);
            Intent i = new Intent(TOEFLDetails.this, TOEFL.class);
            startActivity(i);
            finish();
        } catch (Exception e) {

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Requests transient focus with no listener while paused, which asks other players that
        // follow audio focus to pause.
        AudioManager am = (AudioManager) TOEFLDetails.this.getSystemService(Context.AUDIO_SERVICE);
        am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    /**
     * Gives up the focus taken in onPause; the null listener matches the one used in that request.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(null);
    }

    @Override
    protected void onDestroy() {
        // Closes the spinner first so it does not outlive the window if a video check is still
        // under way.
        if (dialogs != null && dialogs.isShowing()) {
            dialogs.dismiss();
        }
        // Destroying the web view releases its resources before the activity is torn down.
        htmlWebView.destroy();
        super.onDestroy();
    }

    /**
     * onPreExecute shows the spinner on the main thread, doInBackground posts the course id, and
     * onPostExecute hides the spinner, then opens VideosView or shows a Snackbar.
     */
    class GetVideo extends AsyncTask<String, String, String> {

        RequestHandler rh = new RequestHandler();

        protected void onPreExecute() {
            super.onPreExecute();

            if (dialogs != null) {
                dialogs.show();
            }
        }

        protected void onPostExecute(final String res) {
            super.onPostExecute(res);

            if (dialogs != null) {
                dialogs.dismiss();
            }

            // A null reply is reported as a server error; any other reply without "Success" means
            // no videos were found.
            if (res != null) {
                if (res.contains("Success")) {
                    Intent intent = new Intent(TOEFLDetails.this, VideosView.class);
                    // Every video field is sent as "0"; only the course id, taken from the
                    // session, and the name TOEFL carry data.
                    intent.putExtra("videoss", "0");
                    intent.putExtra("video_id", "0");
                    intent.putExtra("video_title", "0");
                    intent.putExtra("video_date", "0");
                    intent.putExtra("course_category_id", course_category_idzz);
                    intent.putExtra("course_category_name", "TOEFL");
                    intent.putExtra("video_course_type", "0");
                    startActivity(intent);
                    // The same animation is used for both entering and exiting.
                    overridePendingTransition(R.anim.slide_in1, R.anim.slide_in1);
                } else {
                    Snackbar snackbar = Snackbar.make(lay_back, "No Videos Found !", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundResource(R.color.colorPrimary); // Snackbar's background color
                    snackbar.show();
                }
            } else {
                Snackbar snackbar = Snackbar.make(lay_back, "Server Error", Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundResource(R.color.colorPrimary); // Snackbar's background color
                snackbar.show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread; course_category_idzz was set by the click handler before
            // execute was called.
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("course_category_id", course_category_idzz);
            String result = rh.sendPostRequest(CHECK_VIDEO_URL, data);
            return result;
        }
    }
}
