/*
 * Builds the folder where an edited file of a given kind is saved, and a timestamp used for naming
 * it. getSaveDirBy picks a root that exists, falling back from shared storage to app-specific
 * storage. It then creates an app-named folder and a per-type subfolder beneath it, returning an
 * empty string if any step leaves no directory. getAudioDir maps the numeric type code to the
 * subfolder name.
 */
package mnc.audioeditor.mp3editor.musiceditor.common;

import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import mnc.audioeditor.mp3editor.musiceditor.MusicEditorApplication;
import mnc.audioeditor.mp3editor.musiceditor.R;

public class AudioPath {

    public static String getSaveDirBy(int type) {
        File rootPath = null;

        // On Android 11 (API 30) and above, the app-specific external Music folder is tried first
        // and then internal files; older versions start from the shared public Music folder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            rootPath = MusicEditorApplication.applicationContext().getExternalFilesDir(Environment.DIRECTORY_MUSIC);
            if (rootPath == null || !rootPath.exists()) {
                rootPath = MusicEditorApplication.applicationContext().getFilesDir();
                if (rootPath == null || !rootPath.exists()) {
                    // Callers get an empty string, not null, when no root exists, and must check
                    // for it.
                    return "";
                }
            }
        } else {
            rootPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
            if (rootPath == null || !rootPath.exists()) {
                rootPath = MusicEditorApplication.applicationContext().getExternalFilesDir(Environment.DIRECTORY_MUSIC);
                if (rootPath == null || !rootPath.exists()) {
                    rootPath = MusicEditorApplication.applicationContext().getFilesDir();
                    if (rootPath == null || !rootPath.exists()) {
                        return "";
                    }
                }
            }
        }

        File appDir = new File(rootPath, MusicEditorApplication.applicationContext().getString(R.string.app_name));
        // The result of mkdirs is not checked directly; the exists test that follows catches a
        // failure.
        if (!appDir.exists()) {
            appDir.mkdirs();
        }

        if (!appDir.exists()) {
            return "";
        }

        File typeDir = new File(appDir, getAudioDir(type));
        if (!typeDir.exists()) {
            typeDir.mkdirs();
        }

        if (!typeDir.exists()) {
            return "";
        }

        return typeDir.getAbsolutePath();
    }

    public static String getSaveDate() {
        // Underscore-separated fields down to milliseconds keep the result usable inside a file
        // name.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS");
        return simpleDateFormat.format(new Date());
    }

    public static String getAudioDir(int type) {
        // For example, type 10003 yields Merge, giving <root>/<app name>/Merge.
        switch (type) {
            case 10002                  : return "Trim";
            case 10003                  : return "Merge";
            case 10004                  : return "Convert";

            case 10005                  : return "Video";
            case 10006                  : return "Mix";
            case 10007                  : return "Compress";
            case 10008                  : return "Tag";

            case 10009                  : return "Split";
            case 10010                  : return "Reverse";
            case 10011                  : return "Speed";
            case 10012                  : return "Remove";
            case 10013                  : return "Mute";
            case 10014                  : return "Volume";
        }

        // Any code outside 10002 to 10014 falls back to the Default folder.
        return "Default";
    }
}
