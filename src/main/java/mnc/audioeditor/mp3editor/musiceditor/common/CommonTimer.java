/*
 * Repeating ticker that calls its Callback on a java.util.Timer background thread, first
 * immediately and then every 100 ms until cancelled.
 */
package mnc.audioeditor.mp3editor.musiceditor.common;

import java.util.Timer;
import java.util.TimerTask;

public class CommonTimer {

    private Timer timer;
    private Callback callback;

    public void start() {
        // Restarting cancels the old Timer first, so only one schedule ticks at a time.
        cancel();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The callback is read on every tick, so it can be swapped while the timer runs;
                // onTime runs off the main thread.
                if (callback != null) {
                    callback.onTime();
                }
            }
        }, 0, 100);
    }

    public void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {

        void onTime();
    }
}
