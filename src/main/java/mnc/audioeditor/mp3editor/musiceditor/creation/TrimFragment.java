package mnc.audioeditor.mp3editor.musiceditor.creation;

import android.os.Build;

import mnc.audioeditor.mp3editor.musiceditor.MusicEditorApplication;
import mnc.audioeditor.mp3editor.musiceditor.R;
import mnc.audioeditor.mp3editor.musiceditor.common.AudioPath;
import mnc.audioeditor.mp3editor.musiceditor.common.AudioPathForR;

public class TrimFragment extends AudioListFragment {

    @Override
    public int getFrom() {
        return 10002;
    }

    @Override
    public String getTitle() {
        return MusicEditorApplication.applicationContext().getString(
                R.string.creation_trim_title);
    }

    /**
     * Factory that builds a new fragment on each call without setting any arguments.
     */
    public static TrimFragment instance() {
        return new TrimFragment();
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
