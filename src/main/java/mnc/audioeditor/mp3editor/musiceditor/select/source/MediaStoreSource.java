package mnc.audioeditor.mp3editor.musiceditor.select.source;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mnc.audioeditor.mp3editor.musiceditor.MusicEditorApplication;
import mnc.audioeditor.mp3editor.musiceditor.base.source.AsyncSource;
import mnc.audioeditor.mp3editor.musiceditor.common.CommonException;

/**
 * Reads the device's files of one media collection (audio or video) from the media library. An
 * empty result is sent to onError, so the picker shows its empty layout.
 */
abstract class MediaStoreSource<T> extends AsyncSource<Void, List<T>> {

    private final Uri uri;

    MediaStoreSource(Uri uri) {
        this.uri = uri;
    }

    /**
     * One picker item; the extension is upper case without the dot, e.g. "MP3".
     */
    abstract T newItem(String path, String title, int duration, long size, String extension);

    @Override
    public List<T> onBackground(Void... params) {
        List<T> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = MusicEditorApplication.applicationContext().getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.TITLE,
                            MediaStore.MediaColumns.DURATION, MediaStore.MediaColumns.SIZE},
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
                    // The file name without its extension stands in for a missing title; a name
                    // without a dot has the extension "".
                    list.add(newItem(path,
                            TextUtils.isEmpty(title) ? (dot > 0 ? filename.substring(0, dot) : filename) : title,
                            cursor.getInt(2), cursor.getLong(3),
                            dot >= 0 ? filename.substring(dot + 1).toUpperCase() : ""));
                }
            }
        } catch (Exception e) {
            CommonException.crash(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    @Override
    public void onFinish(List<T> result) {
        // The presenter shows any list it gets, so an empty one goes to onError for the empty
        // layout instead.
        if (result == null || result.isEmpty()) {
            onError();
        } else {
            super.onFinish(result);
        }
    }
}
