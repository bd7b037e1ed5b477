/*
 * Shows one study material for the chosen set: it plays an mp3 or displays any other file in a
 * WebView. onCreate reads five ids from the intent, shows a progress dialog and, when online, runs
 * GetCategory to post the ids. For each element of the reply's result array, onPostExecute reads
 * the file's extension. For "mp3" it sets up a MediaPlayer, a play/pause toggle and a handler.
 * While audio plays, a background thread sends that handler a message once a second, and the
 * handler redraws the progress bar and the time labels. For any other extension it loads the file
 * into the WebView through an embedded viewer page. mediaPlayer and audioIsPlaying are shared by
 * the main thread, the progress thread and the lifecycle methods onStop and onDestroy.
 */
package com.lansazo.www.medcityapp.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.lansazo.www.medcityapp.R;
import com.lansazo.www.medcityapp.helpers.CheckNetwork;
import com.lansazo.www.medcityapp.helpers.RequestHandler;
import com.lansazo.www.medcityapp.helpers.SessionManager;
import com.lansazo.www.medcityapp.helpers.SessionManager1;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudyMaterialsSubSub extends AppCompatActivity {
    LinearLayout lay_study_materials, lay_back, lay_internet, lay_play, lay_mp3, lay_pdf;
    /**
     * Endpoint that GetCategory posts the five form fields to.
     */
    public static final String COURSE_CATEGORY_URL = "https://learning.example/android/app/view_pdf.php";
    SessionManager session;
    SessionManager1 session1;
    /**
     * The ids come from the intent extras. course_category_id, course_id and sub_id are passed
     * back to the list screen, and set_id selects the material. The request sends a literal "0" as
     * task_id rather than course_task_id.
     */
    String phone, course_category_id, course_id, sub_id, set_id, course_task_id;
    TextView ab_tv1, txt_internet, txt_run, txt_total;
    Typeface custom_font;
    ArrayList<HashMap<String, String>> listS = new ArrayList<HashMap<String, String>>();
    Dialog dialog, dialogs;
    ImageView img;
    WebView mWebview;
    /**
     * The playback position in milliseconds, saved when the audio is paused.
     */
    int currPlayPosition;

    private ProgressBar playAudioProgress;
    private MediaPlayer mediaPlayer;
    /**
     * Set on the main thread and read by the progress thread's loop. Setting it to false ends that
     * loop after its current sleep.
     */
    private boolean audioIsPlaying = false;
    private Thread updateAudioPalyerProgressThread = null;
    private Handler audioProgressHandler = null;
    /**
     * The message what value that the progress handler acts on; any other value is ignored.
     */
    private final static int UPDATE_AUDIO_PROGRESS_BAR = 3;
    /**
     * The audio duration in milliseconds, refreshed on each handler tick. The pause branch shows
     * the last value, which is 0 until the first tick.
     */
    int totalTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_materials_sub_sub);
        // Keeps the display awake while this screen is showing, such as during playback or
        // reading.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        session = new SessionManager(this);
        custom_font = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            course_category_id = extras.getString("course_category_id").toString();
            course_id = extras.getString("course_id").toString();
            sub_id = extras.getString("sub_id").toString();
            set_id = extras.getString("set_id").toString();
            course_task_id = extras.getString("course_task_id").toString();
            // An empty sub_id becomes "0", and that value is what the back navigation passes on.
            if (sub_id.equals("")) {
                sub_id = "0";
            }
        }
        // A player exists from the start so that the calls in back, onStop and onDestroy always
        // have an object, even when no audio entry arrives.
        mediaPlayer = new MediaPlayer();
        ab_tv1 = (TextView) findViewById(R.id.ab_tv1);
        ab_tv1.setTypeface(custom_font);
        lay_study_materials = (LinearLayout) findViewById(R.id.lay_study_materials);
        lay_back = (LinearLayout) findViewById(R.id.lay_back);
        lay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    mediaPlayer.stop();
                    session.createExitSession(true);
                    // Only the three ids that StudyMaterialsCourseSubCate reads are sent back.
                    // set_id is not needed there, since that screen reloads its own list.
                    Intent t = new Intent(StudyMaterialsSubSub.this, StudyMaterialsCourseSubCate.class);
                    t.putExtra("course_category_id", course_category_id);
                    t.putExtra("course_id", course_id);
                    t.putExtra("sub_id", sub_id);
                    startActivity(t);
                    finish();
                } catch (Exception ex) {

                }
            }
        });
        // The progress dialog goes up before the request and is dismissed when the reply comes,
        // or at once with no network, so the offline or no-data message shows.
        dialogs = new Dialog(StudyMaterialsSubSub.this);
        dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogs.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogs.setContentView(R.layout.progress_bar);
        if (dialogs != null) {
            dialogs.show();
        }
        txt_internet = (TextView) findViewById(R.id.txt_internet);
        txt_internet.setTypeface(custom_font);
        lay_internet = (LinearLayout) findViewById(R.id.lay_internet);
        txt_run = (TextView) findViewById(R.id.txt_run);
        txt_total = (TextView) findViewById(R.id.txt_total);
        img = (ImageView) findViewById(R.id.img);
        playAudioProgress = (ProgressBar) findViewById(R.id.pb3);
        lay_play = (LinearLayout) findViewById(R.id.lay_play);
        lay_mp3 = (LinearLayout) findViewById(R.id.lay_mp3);
        lay_pdf = (LinearLayout) findViewById(R.id.lay_pdf);
        // The bar starts empty until the first progress message arrives.
        playAudioProgress.setProgress(0);

        // Offline, no request is made, so the dialog must be dismissed here or it would never
        // close.
        if (CheckNetwork.isInternetAvailable(StudyMaterialsSubSub.this)) {
            lay_internet.setVisibility(View.GONE);
            new GetCategory().execute();
        } else {
            lay_internet.setVisibility(View.VISIBLE);
            dialogs.dismiss();
            Snackbar snackbar = Snackbar.make(lay_back, "No Internet Connection", Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
            snackbar.show();
        }
    }

    /**
     * Does the same as the lay_back click and does not call super, so the default back behaviour
     * is replaced.
     */
    @Override
    public void onBackPressed() {
        try {
            mediaPlayer.stop();
            session.createExitSession(true);
            Intent t = new Intent(StudyMaterialsSubSub.this, StudyMaterialsCourseSubCate.class);
            t.putExtra("course_category_id", course_category_id);
            t.putExtra("course_id", course_id);
            t.putExtra("sub_id", sub_id);
            startActivity(t);
            finish();
        } catch (Exception ex) {

        }
    }

    class GetCategory extends AsyncTask<String, String, String> {
        RequestHandler rh = new RequestHandler();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // The five form fields the endpoint receives. The ids may be null if the activity
            // started without extras.
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("course_category_id", course_category_id);
            data.put("course_id", course_id);
            data.put("sub_id", sub_id);
            data.put("set_id", set_id);
            data.put("task_id", "0");
            String result1 = rh.sendPostRequest(COURSE_CATEGORY_URL, data);
            return result1;
        }

        @SuppressLint("HandlerLeak")
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The dialog is dismissed first for every outcome, including a null or failed reply.
            if (dialogs != null && dialogs.isShowing()) {
                dialogs.dismiss();
            }
            if (s != null) {
                if (s.contains("Success")) {
                    try {
                        JSONObject obj = new JSONObject(s);
                        JSONArray result1 = obj.getJSONArray("result");
                        // Elements are handled in order, and each one sets up a panel. With
                        // several elements, the last mp3 element's player replaces the earlier
                        // ones, and the WebView keeps the last non-mp3 URL loaded.
                        for (int i = 0; i < result1.length(); i++) {
                            JSONObject c = result1.getJSONObject(i);
                            String study_material_id = c.getString("study_material_id");
                            String study_material_title = c.getString("study_material_title");
                            String study_material_pdf_name = c.getString("study_material_pdf_name");
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("study_material_id", study_material_id);
                            map.put("study_material_title", study_material_title);
                            map.put("study_material_pdf_name", study_material_pdf_name);
                            try {
                                // The extension is the text after the last dot, once the fixed
                                // prefix is removed. For example, "notes.v2.mp3" splits into
                                // notes, v2 and mp3, giving "mp3", while "lecture.pdf" gives "pdf"
                                // and takes the WebView branch. The match is case-sensitive, so
                                // "MP3" also goes to the WebView, as does a name with no dot.
                                String s1 = study_material_pdf_name.replace("https://learning.example/android/app/study_materials/", "");
                                String[] s3 = s1.split("\\.");
                                String s2 = s3[s3.length - 1];
                                if (s2.equals("mp3")) {
                                    lay_mp3.setVisibility(View.VISIBLE);
                                    if (dialogs != null && dialogs.isShowing()) {
                                        dialogs.dismiss();
                                    }
                                    // A fresh player replaces the one made in onCreate, which is
                                    // released. The stream is prepared off the main thread, and
                                    // play answers once it is ready. A failure is reported, and
                                    // the player is left unprepared.
                                    if (mediaPlayer != null) mediaPlayer.release();
                                    mediaPlayer = new MediaPlayer();
                                    try {
                                        mediaPlayer.setDataSource(study_material_pdf_name);
                                        // If preparation fails, play stays disabled, so start() is
                                        // never called on an unprepared player.
                                        lay_play.setEnabled(false);
                                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                            @Override
                                            public void onPrepared(MediaPlayer mp) {
                                                lay_play.setEnabled(true);
                                            }
                                        });
                                        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                            @Override
                                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                                Snackbar.make(lay_back, "Unable to load audio.", Snackbar.LENGTH_LONG).show();
                                                // Returning true marks the error as handled, so
                                                // MediaPlayer does not go on to call a completion
                                                // listener.
                                                return true;
                                            }
                                        });
                                        mediaPlayer.prepareAsync();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        Snackbar.make(lay_back, "Unable to load audio.", Snackbar.LENGTH_LONG).show();
                                    }
                                    // Only one handler is created, bound to the main thread's
                                    // looper because it is built in onPostExecute. It reads the
                                    // mediaPlayer field on each tick, so it follows a player that
                                    // was replaced later.
                                    if (audioProgressHandler == null) {
                                        audioProgressHandler = new Handler() {
                                            @Override
                                            public void handleMessage(Message msg) {
                                                if (msg != null) {
                                                    if (msg.what == UPDATE_AUDIO_PROGRESS_BAR) {
                                                        if (mediaPlayer != null) {
                                                            int currentPosition = mediaPlayer.getCurrentPosition();
                                                            totalTime = mediaPlayer.getDuration();
                                                            playAudioProgress.setMax(totalTime);
                                                            playAudioProgress.setProgress(currentPosition);
                                                            // Times are shown as minutes:seconds. For example,
                                                            // 125000 ms gives 125000/60000 = 2 and 125000/1000 %
                                                            // 60 = 5, which shows as "2:05".
                                                            txt_run.setText(String.format("%d:%02d", currentPosition / 60000, currentPosition / 1000 % 60));
                                                            txt_total.setText(String.format("%d:%02d", totalTime / 60000, totalTime / 1000 % 60));
                                                        }
                                                    }
                                                }
                                            }
                                        };
                                    }
                                    lay_play.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            try {
                                                // The button's action depends on the player's own
                                                // state, not on audioIsPlaying.
                                                if (mediaPlayer.isPlaying()) {
                                                    img.setImageResource(R.drawable.play_button);
                                                    mediaPlayer.pause();
                                                    audioIsPlaying = false;
                                                    // After a pause the progress thread stops, so the
                                                    // bar and labels are updated once here by hand.
                                                    currPlayPosition = mediaPlayer.getCurrentPosition();
                                                    playAudioProgress.setProgress(currPlayPosition);
                                                    txt_run.setText(String.format("%d:%02d", currPlayPosition / 60000, currPlayPosition / 1000 % 60));
                                                    txt_total.setText(String.format("%d:%02d", totalTime / 60000, totalTime / 1000 % 60));
                                                } else {
                                                    img.setImageResource(R.drawable.pause_sign);
                                                    // On a prepared, paused player, start() resumes from
                                                    // the paused position.
                                                    mediaPlayer.start();
                                                    audioIsPlaying = true;
                                                    playAudioProgress.setVisibility(View.VISIBLE);
                                                    // One progress thread runs while the audio plays and
                                                    // ends when it is paused or the screen is left. A later
                                                    // press of play starts a new one if it has ended.
                                                    if (updateAudioPalyerProgressThread == null || !updateAudioPalyerProgressThread.isAlive()) {
                                                        updateAudioPalyerProgressThread = new Thread() {
                                                            @Override
                                                            public void run() {
                                                                try {
                                                                    while (audioIsPlaying) {
                                                                        if (audioProgressHandler != null) {
                                                                            // Create update audio player progress message.
                                                                            Message updateAudioProgressMsg = new Message();
                                                                            updateAudioProgressMsg.what = UPDATE_AUDIO_PROGRESS_BAR;
                                                                            audioProgressHandler.sendMessage(updateAudioProgressMsg);
                                                                            // The one-second sleep sets the refresh rate. After
                                                                            // a pause the thread can live up to a second longer.
                                                                            // If play is pressed within that second, the isAlive
                                                                            // check keeps that same thread, and it carries on
                                                                            // because the flag is true again.
                                                                            Thread.sleep(1000);
                                                                        }
                                                                    }
                                                                } catch (InterruptedException ex) {

                                                                }
                                                            }
                                                        };
                                                        updateAudioPalyerProgressThread.start();
                                                    }
                                                }
                                            } catch (Exception ex) {

                                            }
                                        }
                                    });
                                } else {
                                    // Any extension other than "mp3" is shown as a document in the
                                    // WebView.
                                    lay_pdf.setVisibility(View.VISIBLE);
                                    if (dialogs != null && dialogs.isShowing()) {
                                        dialogs.dismiss();
                                    }
                                    mWebview = (WebView) findViewById(R.id.webview);
                                    // JavaScript lets the viewer page run. Overview mode with a
                                    // wide viewport fits the page to the screen width, and zoom
                                    // controls let the reader enlarge it.
                                    mWebview.getSettings().setJavaScriptEnabled(true);
                                    mWebview.getSettings().setLoadWithOverviewMode(true);
                                    mWebview.getSettings().setUseWideViewPort(true);
                                    mWebview.getSettings().setBuiltInZoomControls(true);
                                    mWebview.setWebViewClient(new WebViewClient() {

                                        @Override
                                        public void onPageFinished(WebView view, String url) {

                                        }

                                        @Override
                                        public void onPageStarted(WebView view, String url, Bitmap favicon) {

                                        }

                                        @Override
                                        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                                            // Any load error is reported as a lost connection,
                                            // whatever its errorCode.
                                            Snackbar snackbar = Snackbar.make(lay_back, "No Internet Connection", Snackbar.LENGTH_LONG);
                                            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                                            snackbar.show();
                                        }
                                    });
                                    // The file's URL is passed as the url parameter of an embedded
                                    // viewer page, which renders the document inside the WebView.
                                    mWebview.loadUrl("http://docs.google.com/gview?embedded=true&url=" + study_material_pdf_name);
                                }
                            } catch (Exception ex) {

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (s.contains("Empty")) {
                    // "Empty" shows the no-data text in the offline panel. The audio and document
                    // panels stay hidden, since neither was made visible.
                    lay_internet.setVisibility(View.VISIBLE);
                    txt_internet.setText("No Data Found. Please Try Again Later.");
                } else {
                    Snackbar snackbar = Snackbar.make(lay_back, "Please Try Again", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                }
            } else {
                Snackbar snackbar = Snackbar.make(lay_back, "Server Error", Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                snackbar.show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // closed first.
        if (dialogs != null && dialogs.isShowing()) {
            dialogs.dismiss();
        }
        super.onDestroy();
        mediaPlayer.stop();
        mediaPlayer.release();
        // The progress handler skips an update that comes after the player is gone.
        mediaPlayer = null;
    }

    /**
     * Leaving the screen pauses playback, and the progress thread ends; play resumes it on return.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Pausing keeps the position, and the flag stops the progress thread. On return isPlaying
        // is false, so the next press of play takes the start branch.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        audioIsPlaying = false;
    }
}
