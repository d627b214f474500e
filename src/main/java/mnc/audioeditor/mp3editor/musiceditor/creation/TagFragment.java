/*
 * Supplies the tag page of the creation screens with its fixed code, its localized title and the
 * directory returned by getPath. Unlike its sibling pages, it builds the pre-R directory by hand
 * instead of using the lookup result directly.
 */
package mnc.audioeditor.mp3editor.musiceditor.creation;

import android.os.Build;

import java.io.File;

import mnc.audioeditor.mp3editor.musiceditor.MusicEditorApplication;
import mnc.audioeditor.mp3editor.musiceditor.R;
import mnc.audioeditor.mp3editor.musiceditor.common.AudioPath;
import mnc.audioeditor.mp3editor.musiceditor.common.AudioPathForR;

public class TagFragment extends AudioListFragment {

    @Override
    public int getFrom() {
        return 10008;
    }

    @Override
    public String getTitle() {
        return MusicEditorApplication.applicationContext().getString(
                R.string.creation_tag_title);
    }

    public static TagFragment instance() {
        return new TagFragment();
    }

    @Override
    public String getPath() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On Android 11 (API level R) and later the AudioPathForR result is returned as it is.
            return AudioPathForR.getSaveDirBy(getFrom());
        }
        // Before R, an "Audio" subdirectory is appended to the AudioPath result and the path is
        // returned in absolute form.
        return new File(AudioPath.getSaveDirBy(getFrom()), "Audio").getAbsolutePath();
    }
}
