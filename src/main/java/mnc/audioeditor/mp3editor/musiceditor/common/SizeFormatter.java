/*
 * Turns a byte count into a short human-readable size string through the platform Formatter and
 * the application context.
 */
package mnc.audioeditor.mp3editor.musiceditor.common;

import android.text.format.Formatter;

import mnc.audioeditor.mp3editor.musiceditor.MusicEditorApplication;

public class SizeFormatter {

    public static String format(long size) {
        return Formatter.formatFileSize(MusicEditorApplication.applicationContext(), size);
    }
}
