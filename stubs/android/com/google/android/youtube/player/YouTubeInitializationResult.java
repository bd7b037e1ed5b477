/*
 * Stand-in for the YouTube Android Player API's YouTubeInitializationResult: the outcome of
 * connecting to the YouTube app's player service, which this stand-in replaces.
 */
package com.google.android.youtube.player;

/**
 * Why the player service could or could not be reached.
 */
public enum YouTubeInitializationResult {
    /** The service is there; the stand-in always reports this. */
    SUCCESS,
    /** The YouTube app is not installed: the case the screens' "update YouTube" dialog is for. */
    SERVICE_MISSING
}
