/*
 * Stand-in for the YouTube Android Player API's YouTubeBaseActivity. The real library talks to the
 * YouTube app's player service, which no registry serves; this plain Activity is the base class
 * the video screens extend, so they run without it.
 */
package com.google.android.youtube.player;

import android.app.Activity;

/**
 * The Activity that hosts YouTubePlayerViews. The stand-in players need nothing from it.
 */
public class YouTubeBaseActivity extends Activity {
}
