/*
 * Supplies the speed page of the creation screens with its fixed code, its localized title and the
 * directory returned by getPath. The value from getFrom is the only key given to the
 * save-directory lookup, so changing it changes the directory.
 */
package mnc.audioeditor.mp3editor.musiceditor.creation;

import android.os.Build;

import mnc.audioeditor.mp3editor.musiceditor.MusicEditorApplication;
import mnc.audioeditor.mp3editor.musiceditor.R;
import mnc.audioeditor.mp3editor.musiceditor.common.AudioPath;
import mnc.audioeditor.mp3editor.musiceditor.common.AudioPathForR;

public class SpeedFragment extends AudioListFragment {

    @Override
    public int getFrom() {
        return 10011;
    }

    @Override
    public String getTitle() {
        return MusicEditorApplication.applicationContext().getString(
                R.string.creation_speed_title);
    }

    /**
     * Factory that builds a new fragment on each call without setting any arguments.
     */
    public static SpeedFragment instance() {
        return new SpeedFragment();
    }

    @Override
    public String getPath() {
        // On Android 11 (API level R) and later the directory comes from AudioPathForR, and on
        // older releases from AudioPath; both receive the same getFrom code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return AudioPathForR.getSaveDirBy(getFrom());
        }
        return AudioPath.getSaveDirBy(getFrom());
    }
}
