/*
 * Builds the same folder path as AudioPath.getSaveDirBy, but always starts from the shared public
 * Music directory whatever the Android version. It then falls back to app-specific external
 * storage and then internal storage. It reuses AudioPath.getAudioDir for the subfolder name and
 * returns an empty string when no directory can be made.
 */
package mnc.audioeditor.mp3editor.musiceditor.common;

import android.os.Environment;

import java.io.File;

import mnc.audioeditor.mp3editor.musiceditor.MusicEditorApplication;
import mnc.audioeditor.mp3editor.musiceditor.R;

public class AudioPathForR {

    public static String getSaveDirBy(int type) {
        // Unlike AudioPath, there is no SDK version check before choosing this root.
        File rootPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        if (rootPath == null || !rootPath.exists()) {
            rootPath = MusicEditorApplication.applicationContext().getExternalFilesDir(Environment.DIRECTORY_MUSIC);
            if (rootPath == null || !rootPath.exists()) {
                rootPath = MusicEditorApplication.applicationContext().getFilesDir();
                if (rootPath == null || !rootPath.exists()) {
                    return "";
                }
            }
        }


        File appDir = new File(rootPath, MusicEditorApplication.applicationContext().getString(R.string.app_name));
        if (!appDir.exists()) {
            appDir.mkdirs();
        }

        if (!appDir.exists()) {
            return "";
        }

        File typeDir = new File(appDir, AudioPath.getAudioDir(type));
        if (!typeDir.exists()) {
            typeDir.mkdirs();
        }

        if (!typeDir.exists()) {
            return "";
        }

        return typeDir.getAbsolutePath();
    }
}
