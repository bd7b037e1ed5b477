/*
 * Stand-in for the YouTube Android Player API's YouTubeApiServiceUtil, which asks whether the
 * YouTube app's player service is installed. The stand-in service is always present.
 */
package com.google.android.youtube.player;

import android.content.Context;

public final class YouTubeApiServiceUtil {

    private YouTubeApiServiceUtil() {
    }

    /**
     * @return SUCCESS: the stand-in players need no installed service.
     */
    public static YouTubeInitializationResult isYouTubeApiServiceAvailable(Context context) {
        return YouTubeInitializationResult.SUCCESS;
    }
}
