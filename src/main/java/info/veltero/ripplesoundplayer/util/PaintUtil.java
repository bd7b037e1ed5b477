package info.veltero.ripplesoundplayer.util;

import android.graphics.Paint;

import androidx.annotation.ColorInt;

/**
 * Builds the paints the renderers draw with.
 */
public class PaintUtil {

    private static final float LINE_STROKE_WIDTH = 3f;

    /**
     * An anti-aliased stroke paint for the waveform line drawn by LineRenderer.
     */
    public static Paint getLinePaint(@ColorInt int color) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(LINE_STROKE_WIDTH);
        paint.setColor(color);
        return paint;
    }

    /**
     * An anti-aliased fill paint for the bars of BarRenderer and ColorfulBarRenderer.
     */
    public static Paint getBarGraphPaint(@ColorInt int color) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        return paint;
    }
}
