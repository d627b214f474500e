/*
 * Creations tab listing files saved under the directory for key 10004. AudioListFragment supplies
 * all list behaviour, and this subclass only sets the title, directory and key.
 */
package mnc.audioeditor.mp3editor.musiceditor.creation;

import android.os.Build;

import mnc.audioeditor.mp3editor.musiceditor.MusicEditorApplication;
import mnc.audioeditor.mp3editor.musiceditor.R;
import mnc.audioeditor.mp3editor.musiceditor.common.AudioPath;
import mnc.audioeditor.mp3editor.musiceditor.common.AudioPathForR;

public class ConvertFragment extends AudioListFragment {

    @Override
    public String getTitle() {
        return MusicEditorApplication.applicationContext().getString(R.string.creation_convert_title);
    }

    public static ConvertFragment instance() {
        return new ConvertFragment();
    }

    @Override
    public String getPath() {
        // From Android 11 the directory comes from AudioPathForR, and earlier releases use
        // AudioPath, both keyed by getFrom().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return AudioPathForR.getSaveDirBy(getFrom());
        }
        return AudioPath.getSaveDirBy(getFrom());
    }

    /**
     * 10004 is also the key ConvertPresenter saves under and passes to CreationActivity.start.
     * Delete events carrying it reach only this tab.
     */
    @Override
    public int getFrom() {
        return 10004;
    }

}
