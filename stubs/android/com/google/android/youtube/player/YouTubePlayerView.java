/*
 * Stand-in for the YouTube Android Player API's YouTubePlayerView. The real view shows a player
 * run by the YouTube app's service, which no registry serves. This one initializes at once (the
 * success is posted to the main looper, as the real service answers asynchronously) and gives a
 * player that reports to the screens' listeners the way the service does. It plays no video.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The player area. Each initialize gives a fresh player through onInitializationSuccess, with
 * wasRestored false. Tapping the view plays a cued video, or pauses and resumes it, as the
 * player's own controls would.
 */
public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Player player;

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.togglePlay();
                }
            }
        });
    }

    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        final Player newPlayer = new Player();
        player = newPlayer;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerView.this, newPlayer, false);
            }
        });
    }

    /**
     * Stand-in only, for tests: the id of the video the current player has loaded or cued, or
     * null before any.
     */
    public String getCurrentVideoId() {
        return player == null ? null : player.videoId;
    }

    /**
     * The stand-in player. It keeps the current video id and whether it plays, and posts each
     * event to the main looper, reading the listeners when the event is delivered.
     */
    private final class Player implements YouTubePlayer {
        private PlayerStateChangeListener stateListener;
        private PlaybackEventListener playbackListener;
        String videoId;
        boolean playing;
        private boolean started;
        /**
         * Counts the loads and cues, so the events of one that a newer one replaced are dropped.
         */
        private int loads;

        @Override
        public void loadVideo(String id) {
            open(id, true);
        }

        @Override
        public void cueVideo(String id) {
            open(id, false);
        }

        private void open(final String id, final boolean play) {
            videoId = id;
            playing = false;
            started = false;
            final int load = ++loads;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (load != loads) {
                        return;
                    }
                    if (stateListener != null) {
                        stateListener.onLoading();
                    }
                    if (id == null || id.isEmpty()) {
                        videoId = null;
                        if (stateListener != null) {
                            stateListener.onError(ErrorReason.NOT_PLAYABLE);
                        }
                        return;
                    }
                    if (stateListener != null) {
                        stateListener.onLoaded(id);
                    }
                    if (play) {
                        start();
                    }
                }
            });
        }

        void togglePlay() {
            if (videoId == null || videoId.isEmpty()) {
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (playing) {
                        playing = false;
                        if (playbackListener != null) {
                            playbackListener.onPaused();
                        }
                    } else {
                        start();
                    }
                }
            });
        }

        private void start() {
            playing = true;
            if (playbackListener != null) {
                playbackListener.onPlaying();
            }
            if (!started) {
                started = true;
                if (stateListener != null) {
                    stateListener.onVideoStarted();
                }
            }
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            stateListener = listener;
        }

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
            playbackListener = listener;
        }
    }
}
