/*
 * Draws byte samples as a connected waveform, filling the inherited points buffer, which
 * super.render has already grown to four floats per sample, with segment end points and stroking
 * them with the supplied Paint.
 */
package info.veltero.ripplesoundplayer.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.ColorInt;

public class LineRenderer extends Renderer {
    private static final String TAG = "LineRenderer";


    private Paint paint;

    public LineRenderer(Paint paint) {
        this.paint = paint;
    }


    @Override public void render(Canvas canvas, byte[] data, int width, int height) {
        super.render(canvas, data, width, height);
        for (int j = 0; j < data.length - 1; j++) {
            // Each segment joins sample j to sample j + 1, centred vertically
            points[j * 4] = width * j / (data.length - 1);
            // Adding 128 and casting back to byte shifts the sample by half its range: with height
            // 200 and ampValue 1, byte -128 becomes 0 and sits at y 100, while byte 0 becomes -128
            // and reaches y 0.
            points[j * 4 + 1] = (float) ((byte) (data[j] + 128) * ampValue * (height / 2) / 128 + (height / 2));
            points[j * 4 + 2] = width * (j + 1) / (data.length - 1);
            points[j * 4 + 3] = (float) ((byte) (data[j + 1] + 128) * ampValue * (height / 2) / 128 + (height / 2));
        }

        // Empty data skips the loop, and Math.max keeps the float count at 0 instead of -4.
        canvas.drawLines(points, 0, Math.max(0, (data.length - 1) * 4), paint);
    }

    @Override public void changeColor(@ColorInt int color) {
        paint.setColor(color);
    }

    @Override public boolean isFFTDataRequired() {
        return false;
    }
}
