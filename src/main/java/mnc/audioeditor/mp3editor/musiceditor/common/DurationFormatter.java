/*
 * Turns a duration in milliseconds into a clock string, adding an hours field only when it is
 * nonzero.
 */
package mnc.audioeditor.mp3editor.musiceditor.common;

import java.util.concurrent.TimeUnit;

public class DurationFormatter {

    public static String format(int duration) {
        int hours = (int) TimeUnit.MILLISECONDS.toHours(duration);
        int minutes = (int) (TimeUnit.MILLISECONDS.toMinutes(duration) % 60);
        int seconds = (int) (TimeUnit.MILLISECONDS.toSeconds(duration) % 60);
        // For example, 3,725,000 ms gives 01:02:05, while 125,000 ms gives 02:05.
        if (hours > 0) {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format("%02d:%02d", minutes, seconds);
    }
}
