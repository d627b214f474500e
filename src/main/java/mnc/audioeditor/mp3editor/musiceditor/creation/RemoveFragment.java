/*
 * Creations tab listing files saved for key 10012. Unlike its sibling tabs, on releases before
 * Android 11 it lists a subdirectory of the save directory rather than the directory itself.
 */
package mnc.audioeditor.mp3editor.musiceditor.creation;

import android.os.Build;

import java.io.File;

import mnc.audioeditor.mp3editor.musiceditor.MusicEditorApplication;
import mnc.audioeditor.mp3editor.musiceditor.R;
import mnc.audioeditor.mp3editor.musiceditor.common.AudioPath;
import mnc.audioeditor.mp3editor.musiceditor.common.AudioPathForR;

public class RemoveFragment extends AudioListFragment {

    @Override
    public String getTitle() {
        return MusicEditorApplication.applicationContext().getString(R.string.creation_remove_title);
    }

    public static RemoveFragment instance() {
        return new RemoveFragment();
    }

    @Override
    public String getPath() {
        // On Android 11 and later the AudioPathForR directory is returned as is, with no
        // subdirectory appended.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return AudioPathForR.getSaveDirBy(getFrom());
        }
        String dir = AudioPath.getSaveDirBy(getFrom());
        // Before Android 11 the "Audio" subfolder is appended. Example: a save directory of "/d"
        // yields "/d/Audio", and that path is also the one DeleteAllSource clears.
        File file = new File(dir, "Audio");
        return file.getAbsolutePath();
    }

    @Override
    public int getFrom() {
        return 10012;
    }

}
