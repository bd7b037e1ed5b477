/*
 * Stand-in for the YouTube Android Player API's YouTubePlayer interface, with the listener
 * interfaces, the Provider and the ErrorReason enum the video screens use. The real player is run
 * by the YouTube app's service; the stand-in implementation is YouTubePlayerView's.
 */
package com.google.android.youtube.player;

/**
 * Controls the video in a YouTubePlayerView. All events are reported later on the main thread,
 * never from inside the call that caused them, so listeners set just after a load still hear it.
 */
public interface YouTubePlayer {

    /**
     * Loads the video and starts playing it.
     */
    void loadVideo(String videoId);

    /**
     * Loads the video without playing it; the user starts it from the player.
     */
    void cueVideo(String videoId);

    void setPlayerStateChangeListener(PlayerStateChangeListener listener);

    void setPlaybackEventListener(PlaybackEventListener listener);

    /**
     * Something a player can be initialized from, such as a YouTubePlayerView.
     */
    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    /**
     * Loading and starting of videos.
     */
    interface PlayerStateChangeListener {
        void onLoading();

        void onLoaded(String videoId);

        void onAdStarted();

        void onVideoStarted();

        void onVideoEnded();

        void onError(ErrorReason reason);
    }

    /**
     * Playing, pausing and seeking.
     */
    interface PlaybackEventListener {
        void onPlaying();

        void onPaused();

        void onStopped();

        void onBuffering(boolean isBuffering);

        void onSeekTo(int newPositionMillis);
    }

    enum ErrorReason {
        /** No video has the id given (the stand-in reports it for an empty or null id). */
        NOT_PLAYABLE
    }
}
