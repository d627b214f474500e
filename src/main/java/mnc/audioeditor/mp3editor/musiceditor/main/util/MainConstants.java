/*
 * Holds the package name that ProDialog opens in Google Play.
 */
package mnc.audioeditor.mp3editor.musiceditor.main.util;

public class MainConstants {
    public static final String PRO_PACKAGE_NAME = "mnc.audioeditor.mp3editor.musiceditor";
}
