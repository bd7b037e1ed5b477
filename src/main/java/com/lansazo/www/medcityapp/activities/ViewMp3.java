/*
 * Plays one audio study item whose source comes from the launching intent, showing a ripple
 * visualizer, a progress bar and elapsed and total time labels, and only once RECORD_AUDIO is
 * granted. When the permission is already held, onCreate builds and prepares a MediaPlayer and
 * shares it with SoundPlayerView, RippleVisualizerView and the play button; otherwise it asks for
 * the permission, and onRequestPermissionsResult repeats the same setup on a grant. A background
 * thread posts a message about once a second to a main-thread Handler, which copies the player's
 * position and duration into the bar and labels. The fields mediaPlayer, audioIsPlaying, the
 * thread, the handler and totalTime are shared by these paths. onDestroy ends the loop and
 * releases the player, and both back routes return to StudyMaterials.
 */
package com.lansazo.www.medcityapp.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.lansazo.www.medcityapp.R;
import com.lansazo.www.medcityapp.helpers.SessionManager;
import com.lansazo.www.medcityapp.helpers.SessionManager1;

import info.veltero.ripplesoundplayer.RippleVisualizerView;
import info.veltero.ripplesoundplayer.SoundPlayerView;
import info.veltero.ripplesoundplayer.renderer.BarRenderer;
import info.veltero.ripplesoundplayer.renderer.ColorfulBarRenderer;
import info.veltero.ripplesoundplayer.renderer.LineRenderer;
import info.veltero.ripplesoundplayer.util.PaintUtil;

import java.io.IOException;

public class ViewMp3 extends AppCompatActivity {
    /**
     * Loaded once from the app's assets and applied only to the title text.
     */
    Typeface custom_font;
    TextView ab_tv1;
    LinearLayout lay_back, lay_forward, lay_backward, lay_play, lay_details;
    /**
     * Filled from the launching intent; the backward button passes all five unchanged to a fresh
     * instance of this activity.
     */
    String course_category_id, course_id, sub_id, study_material_title, study_material_pdf_name;
    ImageView img;
    TextView txt_run, txt_total;
    /**
     * currPlayPosition is written only on pause; totalTime is the duration last read by the
     * progress handler, stays 0 until its first tick, and is reused by the pause and forward
     * handlers.
     */
    int currPlayPosition, totalTime;

    // Requesting code for audio play
    private static final int REQUEST_RECORD_AUDIO_PERMISSION = 200;

    /**
     * Message code for a progress tick; the handler ignores messages with any other what value.
     */
    private static final int UPDATE_AUDIO_PROGRESS_BAR = 3;
    private ProgressBar playAudioProgress;
    /**
     * Loop condition of the progress thread, which reads it from a background thread. It is set
     * true by both setup paths and on play, and set false only in onDestroy, so pausing does not
     * stop the ticks.
     */
    private boolean audioIsPlaying = false;

    /**
     * Each creation site checks for null first, so at most one progress thread exists per activity
     * instance; onDestroy interrupts it.
     */
    private Thread updateAudioPalyerProgressThread = null;

    /**
     * Created on the main thread, so handleMessage runs there and may touch views; the thread
     * sends nothing until this is non-null.
     */
    private Handler audioProgressHandler = null;

    /**
     * Stays null until permission is granted; set back to null after release by the forward button
     * and by onDestroy.
     */
    private MediaPlayer mediaPlayer;
    private RippleVisualizerView renderDemoView;
    SessionManager1 session1;
    SessionManager session;


    // the current mode of the renderer
    private RendererMode currentRenderMode;
    /**
     * Shown first as the start control; it is hidden once its onPlay callback fires.
     */
    private SoundPlayerView soundPlayerView;

    // Renderer modes
    private enum RendererMode {
        /**
         * Both setup paths assign LINE; setRenderer handles all three modes.
         */
        LINE,
        BAR_GRAPH,
        COLORFUL_BAR_GRAPH
    }

    LinearLayout lay_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_mp3);

        // Used by both back routes to record the exit with createExitSession(true).
        session = new SessionManager(ViewMp3.this);

        custom_font = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        ab_tv1 = (TextView) findViewById(R.id.ab_tv1);
        ab_tv1.setTypeface(custom_font);
        lay_back = (LinearLayout) findViewById(R.id.lay_back);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Bundle.getString returns null for an absent key, so whenever any extras are present
            // all five keys must be present or toString throws and onCreate fails.
            course_category_id = extras.getString("course_category_id").toString();
            course_id = extras.getString("course_id").toString();
            sub_id = extras.getString("sub_id").toString();
            study_material_title = extras.getString("study_material_title").toString();
            study_material_pdf_name = extras.getString("study_material_pdf_name").toString();

            // The material title becomes the header text.
            ab_tv1.setText(study_material_title);
        }

        // add the renderer view to show the demo of visualizers
        renderDemoView = (RippleVisualizerView) findViewById(R.id.line_renderer_demo);
        soundPlayerView = (SoundPlayerView) findViewById(R.id.sound_player_view);

        // Find progress bar component.
        playAudioProgress = (ProgressBar) findViewById(R.id.pb3);

        // txt_run shows the elapsed time and txt_total the full length, both as m:ss.
        txt_run = (TextView) findViewById(R.id.txt_run);
        txt_total = (TextView) findViewById(R.id.txt_total);
        lay_forward = (LinearLayout) findViewById(R.id.lay_forward);
        lay_backward = (LinearLayout) findViewById(R.id.lay_backward);

        img = (ImageView) findViewById(R.id.img);
        lay_play = (LinearLayout) findViewById(R.id.lay_play);
        lay_details = (LinearLayout) findViewById(R.id.lay_details);

        // Same teardown as onBackPressed; any exception is swallowed and the activity then stays
        // open.
        lay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Only the visualizer views are torn down here; the MediaPlayer is released
                    // later in onDestroy, which runs after finish().
                    soundPlayerView.onDestroy();
                    renderDemoView.destroy();
                    session.createExitSession(true);
                    Intent i = new Intent(ViewMp3.this, StudyMaterials.class);
                    startActivity(i);
                    finish();
                } catch (Exception e) {

                }
            }
        });

        // The system action bar is hidden; ab_tv1 serves as the title line instead.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        playAudioProgress.setProgress(0);
        // Setup runs only with RECORD_AUDIO granted; otherwise the request's answer arrives in
        // onRequestPermissionsResult, which performs the same setup.
        if (checkPermissions()) {
            mediaPlayer = new MediaPlayer();
            try {
                // The extra study_material_pdf_name is the audio source; an IOException here is
                // logged and reported to the user, and the player stays unprepared for the calls
                // that follow.
                mediaPlayer.setDataSource(study_material_pdf_name);
                mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                Snackbar.make(lay_back, "Unable to load audio.", Snackbar.LENGTH_LONG).show();
            }

            // The one player, prepared or left unprepared after a load failure, is shared by both
            // views and the play button.
            soundPlayerView.setMediaPlayer(mediaPlayer);
            // onPlay swaps the start control for the details row and the visualizer and switches
            // the button icon to pause; onStop only stops the visualizer.
            soundPlayerView.setPlayStopListener(new SoundPlayerView.OnMediaControlListener() {
                @Override
                public void onPlay() {
                    renderDemoView.play();
                    img.setImageResource(R.drawable.pause_sign);
                    soundPlayerView.setVisibility(View.GONE);
                    lay_details.setVisibility(View.VISIBLE);
                    renderDemoView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onStop() {
                    renderDemoView.stop();
                }
            });

            // The mode must be set before setRenderer, whose switch on a null enum would throw
            // NullPointerException.
            currentRenderMode = RendererMode.LINE;
            setRenderer();

            renderDemoView.setMediaPlayer(mediaPlayer);

            // Set before the thread starts so its loop condition holds on the first check.
            audioIsPlaying = true;
            playAudioProgress.setVisibility(View.VISIBLE);

            // The null guard keeps a single progress thread even if this block runs again.
            if (updateAudioPalyerProgressThread == null) {
                updateAudioPalyerProgressThread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            // After each message the loop sleeps 1000 ms, so a 90-second track
                            // gets roughly 90 updates; an interrupt during the sleep ends run()
                            // through the catch.
                            while (audioIsPlaying) {
                                if (audioProgressHandler != null) {
                                    // Create update progress bar message.
                                    Message updateAudioProgressBarMessage = new Message();
                                    updateAudioProgressBarMessage.what = UPDATE_AUDIO_PROGRESS_BAR;

                                    // Send message to main thread message queue.
                                    audioProgressHandler.sendMessage(updateAudioProgressBarMessage);

                                    int sleepTime = 1000;

                                    Thread.sleep(sleepTime);
                                }
                            }
                        } catch (InterruptedException ex) {
                        }
                    }
                };

                updateAudioPalyerProgressThread.start();
            }

            // Created right after the thread starts; the thread sends its first message only once
            // this field is assigned.
            if (audioProgressHandler == null) {
                audioProgressHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // The null check matters because the forward button and onDestroy null the
                        // player while ticks may still be queued.
                        if (msg.what == UPDATE_AUDIO_PROGRESS_BAR && mediaPlayer != null) {
                            int currentAudioPosition = mediaPlayer.getCurrentPosition();
                            // Duration is reread on every tick and used as the bar's maximum, so
                            // the progress units are milliseconds.
                            totalTime = mediaPlayer.getDuration();
                            playAudioProgress.setMax(totalTime);
                            playAudioProgress.setProgress(currentAudioPosition);

                            // The display shows milliseconds as minutes and seconds, so a
                            // position of 245000 ms shows "4:05" and 90000 ms shows "1:30".
                            txt_run.setText(formatTime(currentAudioPosition));
                            txt_total.setText(formatTime(totalTime));
                        }
                    }
                };
            } else {
                Snackbar lStackbar = Snackbar.make(lay_back, "Permissions Denied.", Snackbar.LENGTH_LONG);
                View view = lStackbar.getView();
                view.setBackgroundResource(R.color.colorPrimary);
                lStackbar.show();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
                        showMessageOKCancel("You need to allow access to all the permissions to hear audios.",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO},
                                                    REQUEST_RECORD_AUDIO_PERMISSION);
                                        }
                                    }
                                });
                        return;
                    }
                }
            }

        } else {
            // Asks for the permission; the result is delivered to onRequestPermissionsResult with
            // REQUEST_RECORD_AUDIO_PERMISSION.
            requestPermission();
        }

        // Toggles pause and play; with a null player the first call throws and the catch makes the
        // click do nothing.
        lay_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    if (mediaPlayer.isPlaying()) {
                        img.setImageResource(R.drawable.play_button);
                        mediaPlayer.pause();
                        // Read after pause so the bar and label freeze at the paused spot;
                        // totalTime comes from the last handler tick and is 0 if none has run yet.
                        currPlayPosition = mediaPlayer.getCurrentPosition();
                        playAudioProgress.setProgress(currPlayPosition);

                        txt_run.setText(formatTime(currPlayPosition));
                        txt_total.setText(formatTime(totalTime));
                    } else {
                        img.setImageResource(R.drawable.pause_sign);
                        // MediaPlayer.start resumes from the paused position rather than from the
                        // beginning.
                        mediaPlayer.start();
                        audioIsPlaying = true;
                        playAudioProgress.setVisibility(View.VISIBLE);

                        // These guards reuse the thread and handler made during setup; because
                        // pausing leaves audioIsPlaying true, that thread is still looping when
                        // playback resumes.
                        if (updateAudioPalyerProgressThread == null) {
                            updateAudioPalyerProgressThread = new Thread() {
                                @Override
                                public void run() {
                                    try {
                                        while (audioIsPlaying) {
                                            if (audioProgressHandler != null) {
                                                // Create update progress bar message.
                                                Message updateAudioProgressBarMessage = new Message();
                                                updateAudioProgressBarMessage.what = UPDATE_AUDIO_PROGRESS_BAR;

                                                // Send message to main thread message queue.
                                                audioProgressHandler.sendMessage(updateAudioProgressBarMessage);

                                                int sleepTime = 1000;

                                                Thread.sleep(sleepTime);
                                            }
                                        }
                                    } catch (InterruptedException ex) {
                                    }
                                }
                            };

                            updateAudioPalyerProgressThread.start();
                        }

                        if (audioProgressHandler == null) {
                            audioProgressHandler = new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    if (msg.what == UPDATE_AUDIO_PROGRESS_BAR && mediaPlayer != null) {
                                        int currentAudioPosition = mediaPlayer.getCurrentPosition();
                                        totalTime = mediaPlayer.getDuration();
                                        playAudioProgress.setMax(totalTime);
                                        playAudioProgress.setProgress(currentAudioPosition);

                                        txt_run.setText(formatTime(currentAudioPosition));
                                        txt_total.setText(formatTime(totalTime));
                                    }
                                }
                            };
                        }

                    }

                } catch (Exception e) {

                }

            }
        });

        // Restarts the item by opening a new instance with the same extras and finishing this one,
        // whose onDestroy then releases its player.
        lay_backward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent i1 = new Intent(ViewMp3.this, ViewMp3.class);

                    i1.putExtra("course_category_id", course_category_id);
                    i1.putExtra("course_id", course_id);
                    i1.putExtra("sub_id", sub_id);
                    i1.putExtra("study_material_title", study_material_title);
                    i1.putExtra("study_material_pdf_name", study_material_pdf_name);

                    startActivity(i1);
                    finish();
                } catch (Exception e) {

                }
            }
        });

        // Ends playback: the player is stopped, released and nulled, then the bar and both labels
        // are set to totalTime, so a 245000 ms track shows "4:05" on both.
        lay_forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (mediaPlayer != null) {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }

                    // totalTime equals the maximum set by the last tick, so this fills the bar.
                    playAudioProgress.setProgress(totalTime);

                    txt_run.setText(formatTime(totalTime));
                    txt_total.setText(formatTime(totalTime));
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only REQUEST_RECORD_AUDIO_PERMISSION is handled; other request codes fall through with
        // no effect.
        switch (requestCode) {
            case REQUEST_RECORD_AUDIO_PERMISSION:
                // An empty result array means the request was cancelled, and nothing is changed.
                if (grantResults.length > 0) {
                    // Only the first result is checked because exactly one permission was
                    // requested.
                    boolean permissionToRecord = grantResults[0] == PackageManager.PERMISSION_GRANTED;

                    if (permissionToRecord) {
                        // Repeats the onCreate setup in the same order: prepare, attach to
                        // SoundPlayerView, choose renderer, attach to visualizer, then start
                        // progress tracking.
                        mediaPlayer = new MediaPlayer();
                        try {
                            mediaPlayer.setDataSource(study_material_pdf_name);
                            mediaPlayer.prepare();
                        } catch (IOException e) {
                            e.printStackTrace();
                            Snackbar.make(lay_back, "Unable to load audio.", Snackbar.LENGTH_LONG).show();
                        }

                        soundPlayerView.setMediaPlayer(mediaPlayer);
                        soundPlayerView.setPlayStopListener(new SoundPlayerView.OnMediaControlListener() {
                            @Override
                            public void onPlay() {
                                renderDemoView.play();
                                img.setImageResource(R.drawable.pause_sign);
                                soundPlayerView.setVisibility(View.GONE);
                                lay_details.setVisibility(View.VISIBLE);
                                renderDemoView.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onStop() {
                                renderDemoView.stop();
                            }
                        });

                        currentRenderMode = RendererMode.LINE;
                        setRenderer();

                        renderDemoView.setMediaPlayer(mediaPlayer);

                        audioIsPlaying = true;
                        playAudioProgress.setVisibility(View.VISIBLE);

                        if (updateAudioPalyerProgressThread == null) {
                            updateAudioPalyerProgressThread = new Thread() {
                                @Override
                                public void run() {
                                    try {
                                        while (audioIsPlaying) {
                                            if (audioProgressHandler != null) {
                                                // Create update progress bar message.
                                                Message updateAudioProgressBarMessage = new Message();
                                                updateAudioProgressBarMessage.what = UPDATE_AUDIO_PROGRESS_BAR;

                                                // Send message to main thread message queue.
                                                audioProgressHandler.sendMessage(updateAudioProgressBarMessage);

                                                int sleepTime = 1000;

                                                Thread.sleep(sleepTime);
                                            }
                                        }
                                    } catch (InterruptedException ex) {
                                    }
                                }
                            };

                            updateAudioPalyerProgressThread.start();
                        }

                        if (audioProgressHandler == null) {
                            audioProgressHandler = new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    if (msg.what == UPDATE_AUDIO_PROGRESS_BAR && mediaPlayer != null) {
                                        int currentAudioPosition = mediaPlayer.getCurrentPosition();
                                        totalTime = mediaPlayer.getDuration();
                                        playAudioProgress.setMax(totalTime);
                                        playAudioProgress.setProgress(currentAudioPosition);

                                        txt_run.setText(formatTime(currentAudioPosition));
                                        txt_total.setText(formatTime(totalTime));
                                    }
                                }
                            };
                        }
                    } else {
                            // On denial a snackbar says so, and on API 23 and later, when the
                            // system says a rationale should be shown, an OK/Cancel dialog lets
                            // the user ask again; OK starts the same request and callback cycle.
                            Snackbar lStackbar = Snackbar.make(lay_back, "Permissions Denied.", Snackbar.LENGTH_LONG);
                            View view = lStackbar.getView();
                            view.setBackgroundResource(R.color.colorPrimary);
                            lStackbar.show();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
                                    showMessageOKCancel("You need to allow access to all the permissions to hear audios.",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                        requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO},
                                                                REQUEST_RECORD_AUDIO_PERMISSION);
                                                    }
                                                }
                                            });
                                    return;
                                }
                            }
                        }

                }
                break;
        }
    }

    /**
     * OK runs the given listener; Cancel has no listener, so the dialog just closes.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(ViewMp3.this)
                .setMessage(message)
                .setPositiveButton("Ok", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * True only when RECORD_AUDIO is currently granted to this app.
     */
    private boolean checkPermissions() {
        int result = ContextCompat.checkSelfPermission(ViewMp3.this, Manifest.permission.RECORD_AUDIO);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Uses the compat helper so the request can be made on any API level; the outcome comes back
     * through onRequestPermissionsResult.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(ViewMp3.this, new String[]{Manifest.permission.RECORD_AUDIO},
                REQUEST_RECORD_AUDIO_PERMISSION);
    }

    /**
     * Truncates to whole seconds and does not roll minutes into hours, so 59999 gives "0:59" and
     * 3725000 gives "62:05"; int arguments widen to double.
     */
    private String formatTime(double millis) {
        long seconds = (long) (millis / 1000);
        return String.format("%d:%02d", seconds / 60, seconds % 60);
    }

    // Set the renderer based on the current mode
    private void setRenderer() {
        switch (this.currentRenderMode) {
            case LINE: {
                renderDemoView.setCurrentRenderer(new LineRenderer(PaintUtil.getLinePaint(Color.MAGENTA)));
                // Only LINE sets a background colour; the bar modes keep whatever background the
                // view already has.
                renderDemoView.setBackgroundColor(Color.rgb(226, 197, 63));
                break;
            }
            case BAR_GRAPH: {
                renderDemoView.setCurrentRenderer(new BarRenderer(16, PaintUtil.getBarGraphPaint(Color.WHITE)));
                break;
            }
            case COLORFUL_BAR_GRAPH: {
                renderDemoView.setCurrentRenderer(new ColorfulBarRenderer(8,
                        PaintUtil.getBarGraphPaint(Color.BLUE),
                        Color.parseColor("#FF0033"),
                        Color.parseColor("#ffebef")));
                break;
            }
        }
    }

    /**
     * Nothing is paused here; playback changes only through the buttons, the forward handler and
     * onDestroy.
     */
    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Order matters: clearing the flag ends the loop at its next check, the interrupt wakes it
        // from its sleep, and nulling the released player makes queued ticks skip it.
        super.onDestroy();
        soundPlayerView.onDestroy();
        renderDemoView.destroy();
        audioIsPlaying = false;
        if (updateAudioPalyerProgressThread != null) {
            updateAudioPalyerProgressThread.interrupt();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * super.onBackPressed() is not called; Back tears down the visualizer views, records the
     * exit in the session, opens StudyMaterials and finishes this activity.
     */
    @Override
    public void onBackPressed() {
        // Any exception is swallowed, leaving this activity open.
        try {
            soundPlayerView.onDestroy();
            renderDemoView.destroy();
            session.createExitSession(true);
            Intent i = new Intent(ViewMp3.this, StudyMaterials.class);
            startActivity(i);
            finish();
        } catch (Exception e) {

        }
    }

}
