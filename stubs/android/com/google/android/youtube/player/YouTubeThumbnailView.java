/*
 * Stand-in for the YouTube Android Player API's YouTubeThumbnailView. The real view gets its
 * loader from the YouTube app's service, which no registry serves; this one gives a loader at
 * once (posted to the main looper, as the service answers asynchronously). The loader shows a
 * plain grey picture in place of the video's thumbnail and reports it loaded.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows a video's thumbnail, set through the loader it initializes.
 */
public class YouTubeThumbnailView extends ImageView {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The id of the video whose thumbnail is shown, or null before any. Nothing reads it; it is
     * kept so that tests can see which thumbnail the view holds.
     */
    private String videoId;

    public YouTubeThumbnailView(Context context) {
        this(context, null);
    }

    public YouTubeThumbnailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YouTubeThumbnailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface OnInitializedListener {
        void onInitializationSuccess(YouTubeThumbnailView view, YouTubeThumbnailLoader loader);

        void onInitializationFailure(YouTubeThumbnailView view, YouTubeInitializationResult result);
    }

    /**
     * Gives a new loader for this view through onInitializationSuccess.
     */
    public void initialize(String developerKey, final OnInitializedListener listener) {
        final Loader loader = new Loader();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubeThumbnailView.this, loader);
            }
        });
    }

    /**
     * The stand-in loader: setVideo shows the placeholder and reports onThumbnailLoaded with the
     * id, or onThumbnailError for an empty id.
     */
    private final class Loader implements YouTubeThumbnailLoader {
        private OnThumbnailLoadedListener listener;
        private boolean released;

        @Override
        public void setVideo(final String id) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (released) {
                        return;
                    }
                    if (id == null || id.isEmpty()) {
                        if (listener != null) {
                            listener.onThumbnailError(YouTubeThumbnailView.this, ErrorReason.NOT_FOUND);
                        }
                        return;
                    }
                    videoId = id;
                    setImageDrawable(new ColorDrawable(Color.DKGRAY));
                    if (listener != null) {
                        listener.onThumbnailLoaded(YouTubeThumbnailView.this, id);
                    }
                }
            });
        }

        @Override
        public void setOnThumbnailLoadedListener(OnThumbnailLoadedListener listener) {
            this.listener = listener;
        }

        @Override
        public void release() {
            released = true;
        }
    }
}
