// Working replacement for the waveform library's WaveformView: draws a CheapSoundFile's frame
// gains at a fixed scale and converts between pixels, frames and time. Plain colours.
package com.semantive.waveformandroid.waveform.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.semantive.waveformandroid.waveform.soundfile.CheapSoundFile;

/**
 * Positions are waveform pixels from the start of the file. A frame takes one pixel, or more when
 * the whole file is narrower than the screen, so that a short file still fills it.
 */
public class WaveformView extends View {

    public interface WaveformListener {
        void waveformTouchStart(float x);

        void waveformTouchMove(float x);

        void waveformTouchEnd();

        void waveformFling(float x);

        /**
         * Called at the end of each draw once a sound file is shown.
         */
        void waveformDraw();
    }

    private final Paint backgroundPaint = new Paint();
    private final Paint selectedBackgroundPaint = new Paint();
    private final Paint wavePaint = new Paint();
    private final Paint selectedWavePaint = new Paint();
    private final Paint startPaint = new Paint();
    private final Paint endPaint = new Paint();
    private final Paint playbackPaint = new Paint();
    private final GestureDetector gestureDetector;
    private WaveformListener listener;
    private CheapSoundFile soundFile;
    // One level from 0 to 1 per frame, made by recomputeHeights.
    private float[] heights;
    private double pixelsPerFrame = 1;
    private int selectionStart;
    private int selectionEnd;
    private int offset;
    private int playbackPos = -1;

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint.setColor(0xFF263238);
        selectedBackgroundPaint.setColor(0xFF37474F);
        wavePaint.setColor(0xFF90A4AE);
        selectedWavePaint.setColor(0xFF4FC3F7);
        startPaint.setColor(0xFF43A047);
        endPaint.setColor(0xFFE53935);
        playbackPaint.setColor(0xFFFFEB3B);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (listener != null) {
                    listener.waveformFling(velocityX);
                }
                return true;
            }
        });
    }

    public void setListener(WaveformListener listener) {
        this.listener = listener;
    }

    /**
     * Times come from the decoded samples here, so the duration the caller knows is not needed.
     */
    public void setDuration(int durationMs) {
    }

    public void setSoundFile(CheapSoundFile soundFile) {
        this.soundFile = soundFile;
        heights = null;
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        pixelsPerFrame = Math.max(1.0, (double) screenWidth / soundFile.getNumFrames());
    }

    public boolean isInitialized() {
        return soundFile != null;
    }

    /**
     * Scales the gains to the loudest frame; the lines at the selection's ends are 2 dp wide.
     */
    public void recomputeHeights(float density) {
        int[] gains = soundFile.getFrameGains();
        int maxGain = 1;
        for (int gain : gains) {
            maxGain = Math.max(maxGain, gain);
        }
        heights = new float[gains.length];
        for (int i = 0; i < gains.length; i++) {
            heights[i] = (float) gains[i] / maxGain;
        }
        startPaint.setStrokeWidth(2 * density);
        endPaint.setStrokeWidth(2 * density);
        playbackPaint.setStrokeWidth(density);
    }

    public int maxPos() {
        return (int) (soundFile.getNumFrames() * pixelsPerFrame);
    }

    public int secondsToFrames(double seconds) {
        return (int) (seconds * soundFile.getSampleRate() / soundFile.getSamplesPerFrame() + 0.5);
    }

    public int secondsToPixels(double seconds) {
        return (int) (seconds * soundFile.getSampleRate() / soundFile.getSamplesPerFrame() * pixelsPerFrame + 0.5);
    }

    public double pixelsToSeconds(int pixels) {
        return pixels / pixelsPerFrame * soundFile.getSamplesPerFrame() / soundFile.getSampleRate();
    }

    public int millisecsToPixels(int msecs) {
        return secondsToPixels(msecs / 1000.0);
    }

    public int pixelsToMillisecs(int pixels) {
        return (int) (pixelsToSeconds(pixels) * 1000 + 0.5);
    }

    /**
     * The selection runs from start to end; offset is the pixel shown at the left edge.
     */
    public void setParameters(int start, int end, int offset) {
        selectionStart = start;
        selectionEnd = end;
        this.offset = offset;
    }

    /**
     * The playback line's pixel, or -1 for none.
     */
    public void setPlayback(int pos) {
        playbackPos = pos;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        canvas.drawRect(0, 0, width, height, backgroundPaint);
        if (heights == null) {
            return;
        }
        float centerY = height / 2f;
        canvas.drawRect(selectionStart - offset, 0, selectionEnd - offset, height, selectedBackgroundPaint);
        int end = Math.min(width, maxPos() - offset);
        for (int x = Math.max(0, -offset); x < end; x++) {
            int pos = offset + x;
            float half = Math.max(1, heights[Math.min((int) (pos / pixelsPerFrame), heights.length - 1)] * (centerY - 1));
            boolean selected = pos >= selectionStart && pos < selectionEnd;
            canvas.drawLine(x, centerY - half, x, centerY + half, selected ? selectedWavePaint : wavePaint);
        }
        canvas.drawLine(selectionStart - offset, 0, selectionStart - offset, height, startPaint);
        canvas.drawLine(selectionEnd - offset, 0, selectionEnd - offset, height, endPaint);
        if (playbackPos >= 0) {
            canvas.drawLine(playbackPos - offset, 0, playbackPos - offset, height, playbackPaint);
        }
        if (listener != null) {
            listener.waveformDraw();
        }
    }

    /**
     * A fling goes to waveformFling in place of waveformTouchEnd.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector.onTouchEvent(event) || listener == null) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                listener.waveformTouchStart(event.getX());
                break;
            case MotionEvent.ACTION_MOVE:
                listener.waveformTouchMove(event.getX());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                listener.waveformTouchEnd();
                break;
        }
        return true;
    }
}
