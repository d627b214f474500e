package mnc.audioeditor.mp3editor.musiceditor.select.source;

import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mnc.audioeditor.mp3editor.musiceditor.MusicEditorApplication;
import mnc.audioeditor.mp3editor.musiceditor.base.source.AsyncSource;
import mnc.audioeditor.mp3editor.musiceditor.common.CommonException;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;

/**
 * Reads the device's audio files from the media library. An empty result is sent to onError, so
 * the picker shows its empty layout.
 */
public class SelectAudioSource extends AsyncSource<Void, List<Audio>> {

    @Override
    public List<Audio> onBackground(Void... params) {
        List<Audio> audioList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = MusicEditorApplication.applicationContext().getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE,
                            MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE},
                    null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    // Rows whose file is gone or empty cannot be edited, so they are skipped.
                    if (TextUtils.isEmpty(path)) continue;
                    File file = new File(path);
                    if (!file.isFile() || file.length() <= 0) continue;

                    String filename = file.getName();
                    int dot = filename.lastIndexOf(".");
                    String title = cursor.getString(1);

                    Audio audio = new Audio();
                    audio.setPath(path);
                    // The file name without its extension stands in for a missing title.
                    audio.setTitle(TextUtils.isEmpty(title) ? (dot > 0 ? filename.substring(0, dot) : filename) : title);
                    audio.setDuration(cursor.getInt(2));
                    audio.setSize(cursor.getLong(3));
                    // For example, "song.mp3" gives "MP3"; a name without a dot gives "".
                    audio.setExtension(dot >= 0 ? filename.substring(dot + 1).toUpperCase() : "");
                    // 1: idle
                    audio.setState(1);
                    audioList.add(audio);
                }
            }
        } catch (Exception e) {
            CommonException.crash(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return audioList;
    }

    @Override
    public void onFinish(List<Audio> result) {
        // The presenter shows any list it gets, so an empty one goes to onError for the empty
        // layout instead.
        if (result == null || result.isEmpty()) {
            onError();
        } else {
            super.onFinish(result);
        }
    }
}
