package info.veltero.ripplesoundplayer.renderer;

import android.graphics.Canvas;

import androidx.annotation.CallSuper;
import androidx.annotation.ColorInt;

public abstract class Renderer {


    protected double ampValue = 1.0;
    protected float[] points;

    /**
     * Subclasses must call this first. It resizes points to four floats per sample only when too
     * small, otherwise reuses it.
     */
    @CallSuper
    public void render(Canvas canvas, byte[] data, int width, int height) {
        // Four coordinates per line segment
        if (points == null || points.length < data.length * 4) {
            points = new float[data.length * 4];
        }
    }

    public abstract void changeColor(@ColorInt int color);

    public abstract boolean isFFTDataRequired();


    /**
     * Scale applied to the drawn amplitude.
     *
     * @param ampValue scale value
     */
    public void setAmpValue(double ampValue) {
        // At 1.0, a full swing reaches half the height above or below centre.
        this.ampValue = ampValue;
    }
}
