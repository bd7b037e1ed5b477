/*
 * Stand-in for the YouTube Android Player API's YouTubeThumbnailLoader. The real loader fetches
 * thumbnails through the YouTube app's service; the stand-in one is made by YouTubeThumbnailView.
 */
package com.google.android.youtube.player;

/**
 * Loads the thumbnail of one video into its YouTubeThumbnailView. The result is reported later on
 * the main thread, to the listener set at that time.
 */
public interface YouTubeThumbnailLoader {

    void setVideo(String videoId);

    void setOnThumbnailLoadedListener(OnThumbnailLoadedListener listener);

    /**
     * Frees the loader. A released loader loads and reports nothing more.
     */
    void release();

    interface OnThumbnailLoadedListener {
        void onThumbnailLoaded(YouTubeThumbnailView view, String videoId);

        void onThumbnailError(YouTubeThumbnailView view, ErrorReason errorReason);
    }

    enum ErrorReason {
        /** No video has the id given (the stand-in reports it for an empty or null id). */
        NOT_FOUND
    }
}
