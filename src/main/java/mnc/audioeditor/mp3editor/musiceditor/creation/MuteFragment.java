/*
 * Creations tab listing files saved under the directory for key 10013. AudioListFragment supplies
 * all list behaviour, and this subclass only sets the title, directory and key.
 */
package mnc.audioeditor.mp3editor.musiceditor.creation;

import android.os.Build;

import mnc.audioeditor.mp3editor.musiceditor.MusicEditorApplication;
import mnc.audioeditor.mp3editor.musiceditor.R;
import mnc.audioeditor.mp3editor.musiceditor.common.AudioPath;
import mnc.audioeditor.mp3editor.musiceditor.common.AudioPathForR;

public class MuteFragment extends AudioListFragment {

    @Override
    public String getTitle() {
        return MusicEditorApplication.applicationContext().getString(R.string.creation_mute_title);
    }

    public static MuteFragment instance() {
        return new MuteFragment();
    }

    @Override
    public String getPath() {
        // From Android 11 (VERSION_CODES.R) the directory comes from AudioPathForR, and older
        // releases use AudioPath. Both use the same key from getFrom().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return AudioPathForR.getSaveDirBy(getFrom());
        }
        return AudioPath.getSaveDirBy(getFrom());
    }

    @Override
    public int getFrom() {
        return 10013;
    }

}
