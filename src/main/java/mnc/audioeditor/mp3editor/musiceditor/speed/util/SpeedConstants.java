/*
 * Gives the DecimalFormat pattern for speed labels: one digit after the point.
 */
package mnc.audioeditor.mp3editor.musiceditor.speed.util;

public class SpeedConstants {

    public static final String SPEED_FORMAT = "0.0";

}
