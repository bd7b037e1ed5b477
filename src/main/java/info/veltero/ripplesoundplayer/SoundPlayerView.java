package info.veltero.ripplesoundplayer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round play/stop button for the MediaPlayer it is given. A tap starts the player and reports
 * onPlay(); a tap while playing stops it (back to the start) and reports onStop(), as does the
 * end of the track. The player stays owned by the caller: this view never releases it.
 */
public class SoundPlayerView extends View {

    /**
     * Told when this view starts or stops the player.
     */
    public interface OnMediaControlListener {
        void onPlay();

        void onStop();
    }

    private static final int DEFAULT_SIZE_DP = 64;

    private MediaPlayer mediaPlayer;
    private OnMediaControlListener playStopListener;
    private boolean playing;

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path icon = new Path();

    private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            playing = false;
            invalidate();
            if (playStopListener != null) {
                playStopListener.onStop();
            }
        }
    };

    public SoundPlayerView(Context context) {
        super(context);
        init();
    }

    public SoundPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(Color.rgb(33, 33, 33));
        iconPaint.setStyle(Paint.Style.FILL);
        iconPaint.setColor(Color.WHITE);
        setClickable(true);
    }

    /**
     * The player this button controls. It should be prepared before the first tap.
     */
    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
        playing = false;
        mediaPlayer.setOnCompletionListener(completionListener);
        invalidate();
    }

    public void setPlayStopListener(OnMediaControlListener listener) {
        this.playStopListener = listener;
    }

    /**
     * Stops the sound if this view started it, reports onStop() and lets go of the player and
     * the listener.
     */
    public void onDestroy() {
        if (mediaPlayer != null) {
            if (playing) {
                try {
                    mediaPlayer.pause();
                } catch (IllegalStateException e) {
                    // The owner has already stopped or released the player.
                }
                playing = false;
                if (playStopListener != null) {
                    playStopListener.onStop();
                }
            }
            try {
                mediaPlayer.setOnCompletionListener(null);
            } catch (IllegalStateException e) {
                // Released players take no listener.
            }
        }
        mediaPlayer = null;
        playStopListener = null;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (mediaPlayer == null) {
            return handled;
        }
        if (playing) {
            mediaPlayer.pause();
            mediaPlayer.seekTo(0);
            playing = false;
            invalidate();
            if (playStopListener != null) {
                playStopListener.onStop();
            }
        } else {
            try {
                mediaPlayer.start();
            } catch (IllegalStateException e) {
                // The player was never prepared (its source failed to load) or is released:
                // nothing plays, so nothing is reported.
                return true;
            }
            playing = true;
            invalidate();
            if (playStopListener != null) {
                playStopListener.onPlay();
            }
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        if (radius <= 0) {
            return;
        }
        canvas.drawCircle(cx, cy, radius, circlePaint);
        float half = radius * 0.4f;
        if (playing) {
            // Stop: a square.
            canvas.drawRect(cx - half, cy - half, cx + half, cy + half, iconPaint);
        } else {
            // Play: a triangle pointing right, moved a little right to look centred.
            icon.reset();
            icon.moveTo(cx - half * 0.8f, cy - half * 1.2f);
            icon.lineTo(cx + half * 1.2f, cy);
            icon.lineTo(cx - half * 0.8f, cy + half * 1.2f);
            icon.close();
            canvas.drawPath(icon, iconPaint);
        }
    }
}
