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
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Video;

/**
 * Video counterpart of SelectAudioSource: reads the device's videos from the media library, and
 * sends an empty result to onError so the picker shows its empty layout.
 */
public class SelectVideoSource extends AsyncSource<Void, List<Video>> {

    @Override
    public List<Video> onBackground(Void... params) {
        List<Video> videoList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = MusicEditorApplication.applicationContext().getContentResolver().query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.TITLE,
                            MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE},
                    null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    // Rows whose file is gone or empty cannot be converted, so they are skipped.
                    if (TextUtils.isEmpty(path)) continue;
                    File file = new File(path);
                    if (!file.isFile() || file.length() <= 0) continue;

                    String filename = file.getName();
                    int dot = filename.lastIndexOf(".");
                    String title = cursor.getString(1);

                    Video video = new Video();
                    video.setPath(path);
                    // The file name without its extension stands in for a missing title.
                    video.setTitle(TextUtils.isEmpty(title) ? (dot > 0 ? filename.substring(0, dot) : filename) : title);
                    video.setDuration(cursor.getInt(2));
                    video.setSize(cursor.getLong(3));
                    // For example, "clip.mp4" gives "MP4"; a name without a dot gives "".
                    video.setExtension(dot >= 0 ? filename.substring(dot + 1).toUpperCase() : "");
                    // 1: idle
                    video.setState(1);
                    videoList.add(video);
                }
            }
        } catch (Exception e) {
            CommonException.crash(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return videoList;
    }

    @Override
    public void onFinish(List<Video> result) {
        // The presenter shows any list it gets, so an empty one goes to onError for the empty
        // layout instead.
        if (result == null || result.isEmpty()) {
            onError();
        } else {
            super.onFinish(result);
        }
    }
}
