package info.veltero.ripplesoundplayer.renderer;

import android.graphics.Paint;

import androidx.annotation.ColorInt;

/**
 * A BarRenderer whose bars change colour with their height: a low bar takes startColor and a bar
 * reaching the top of the view takes endColor, with the colours blended in between.
 */
public class ColorfulBarRenderer extends BarRenderer {

    @ColorInt private int startColor;
    @ColorInt private final int endColor;

    /**
     * @param divisions  the step between the FFT bins shown
     * @param paint      the paint the bars are filled with; its colour is set per bar
     * @param startColor the colour of the lowest bars
     * @param endColor   the colour of the highest bars
     */
    public ColorfulBarRenderer(int divisions, Paint paint, @ColorInt int startColor, @ColorInt int endColor) {
        super(divisions, paint);
        this.startColor = startColor;
        this.endColor = endColor;
    }

    @Override
    protected Paint paintFor(int index, int count, float level) {
        paint.setColor(blend(startColor, endColor, Math.max(0f, Math.min(1f, level))));
        return paint;
    }

    /**
     * The start colour is the one a new colour replaces; the end colour stays.
     */
    @Override public void changeColor(@ColorInt int color) {
        startColor = color;
    }

    private static int blend(int from, int to, float ratio) {
        float inverse = 1f - ratio;
        int a = (int) (((from >>> 24) & 0xff) * inverse + ((to >>> 24) & 0xff) * ratio);
        int r = (int) (((from >> 16) & 0xff) * inverse + ((to >> 16) & 0xff) * ratio);
        int g = (int) (((from >> 8) & 0xff) * inverse + ((to >> 8) & 0xff) * ratio);
        int b = (int) ((from & 0xff) * inverse + (to & 0xff) * ratio);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
