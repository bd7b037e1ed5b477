package info.veltero.ripplesoundplayer.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.ColorInt;

/**
 * Draws the spectrum as vertical bars rising from the bottom of the view. It asks for FFT data:
 * each bar shows the magnitude of one frequency bin, taking every divisions-th bin.
 */
public class BarRenderer extends Renderer {

    /**
     * Gap between two bars, as a fraction of the slot each bar gets.
     */
    private static final float BAR_GAP = 0.2f;

    /**
     * The largest magnitude one bin can reach: a real and an imaginary part of 128 each.
     */
    private static final double MAX_MAGNITUDE = Math.hypot(128, 128);

    protected int divisions;
    protected Paint paint;

    /**
     * @param divisions the step between the FFT bins shown, so larger values give fewer bars
     * @param paint     the paint the bars are filled with
     */
    public BarRenderer(int divisions, Paint paint) {
        this.divisions = Math.max(1, divisions);
        this.paint = paint;
    }

    @Override public void render(Canvas canvas, byte[] data, int width, int height) {
        super.render(canvas, data, width, height);
        // The FFT bytes hold the real and imaginary part of each bin side by side, after the DC
        // and Nyquist values in bytes 0 and 1.
        int bins = data.length / 2;
        int bars = bins / divisions;
        if (bars < 1) {
            return;
        }
        float slot = (float) width / bars;
        float gap = slot * BAR_GAP;
        for (int i = 0; i < bars; i++) {
            int bin = i * divisions;
            double magnitude;
            if (bin == 0) {
                magnitude = Math.abs(data[0]);
            } else {
                magnitude = Math.hypot(data[bin * 2], data[bin * 2 + 1]);
            }
            float barHeight = (float) Math.min(height, magnitude / MAX_MAGNITUDE * ampValue * height);
            float left = i * slot + gap / 2;
            float right = (i + 1) * slot - gap / 2;
            canvas.drawRect(left, height - barHeight, right, height, paintFor(i, bars, barHeight / height));
        }
    }

    /**
     * The paint for bar index out of count, whose height is level (0 to 1) of the view. Every bar
     * uses the same paint here.
     */
    protected Paint paintFor(int index, int count, float level) {
        return paint;
    }

    @Override public void changeColor(@ColorInt int color) {
        paint.setColor(color);
    }

    @Override public boolean isFFTDataRequired() {
        return true;
    }
}
