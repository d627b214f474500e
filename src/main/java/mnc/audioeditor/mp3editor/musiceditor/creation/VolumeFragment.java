/*
 * Supplies the volume page of the creation screens with its fixed code, its localized title and
 * the directory returned by getPath. The value from getFrom is the only key given to the
 * save-directory lookup.
 */
package mnc.audioeditor.mp3editor.musiceditor.creation;

import android.os.Build;

import mnc.audioeditor.mp3editor.musiceditor.MusicEditorApplication;
import mnc.audioeditor.mp3editor.musiceditor.R;
import mnc.audioeditor.mp3editor.musiceditor.common.AudioPath;
import mnc.audioeditor.mp3editor.musiceditor.common.AudioPathForR;

public class VolumeFragment extends AudioListFragment {

    @Override
    public int getFrom() {
        return 10014;
    }

    @Override
    public String getTitle() {
        return MusicEditorApplication.applicationContext().getString(
                R.string.creation_volume_title);
    }

    public static VolumeFragment instance() {
        return new VolumeFragment();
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
