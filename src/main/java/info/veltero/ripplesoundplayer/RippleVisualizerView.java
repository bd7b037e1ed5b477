package info.veltero.ripplesoundplayer;

import android.content.Context;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

import info.veltero.ripplesoundplayer.renderer.Renderer;

/**
 * Shows what a MediaPlayer is playing. A Visualizer on the player's audio session captures the
 * waveform (or the FFT, when the renderer asks for it) and the current Renderer draws the latest
 * capture in onDraw. Capturing needs the RECORD_AUDIO permission.
 */
public class RippleVisualizerView extends View {

    private Renderer currentRenderer;
    private Visualizer visualizer;
    /**
     * The last capture of the kind the renderer wants; null until the first one arrives.
     */
    private byte[] bytes;

    private final Visualizer.OnDataCaptureListener captureListener = new Visualizer.OnDataCaptureListener() {
        @Override
        public void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate) {
            if (currentRenderer != null && !currentRenderer.isFFTDataRequired()) {
                updateData(waveform);
            }
        }

        @Override
        public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
            if (currentRenderer != null && currentRenderer.isFFTDataRequired()) {
                updateData(fft);
            }
        }
    };

    public RippleVisualizerView(Context context) {
        super(context);
    }

    public RippleVisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The renderer draws every later capture. A capture of the other kind (waveform or FFT) is
     * dropped, so nothing is drawn until one of the kind this renderer needs arrives.
     */
    public void setCurrentRenderer(Renderer renderer) {
        this.currentRenderer = renderer;
        bytes = null;
        invalidate();
    }

    /**
     * Attaches a Visualizer to the player's audio session, replacing any earlier one. Capture
     * starts with play(). When no Visualizer can be made (no RECORD_AUDIO permission, or none on
     * this device) the view stays empty.
     */
    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        releaseVisualizer();
        try {
            visualizer = new Visualizer(mediaPlayer.getAudioSessionId());
        } catch (RuntimeException e) {
            e.printStackTrace();
            return;
        }
        // Captures come at half the fastest rate, in the Visualizer's default capture size.
        visualizer.setDataCaptureListener(captureListener, Visualizer.getMaxCaptureRate() / 2, true, true);
    }

    /**
     * Starts capturing, so the view follows the sound.
     */
    public void play() {
        if (visualizer != null) {
            visualizer.setEnabled(true);
        }
    }

    /**
     * Stops capturing; the last capture stays on screen.
     */
    public void stop() {
        if (visualizer != null) {
            visualizer.setEnabled(false);
        }
    }

    /**
     * Releases the Visualizer. The view draws nothing new afterwards until setMediaPlayer is
     * called again.
     */
    public void destroy() {
        releaseVisualizer();
    }

    private void releaseVisualizer() {
        if (visualizer != null) {
            visualizer.setEnabled(false);
            visualizer.release();
            visualizer = null;
        }
    }

    private void updateData(byte[] data) {
        bytes = data;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (currentRenderer != null && bytes != null) {
            currentRenderer.render(canvas, bytes, getWidth(), getHeight());
        }
    }
}
