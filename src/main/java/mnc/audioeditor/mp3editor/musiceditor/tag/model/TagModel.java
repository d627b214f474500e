/*
 * Resolves an image content Uri from the picker to a file path by querying the MediaStore DATA
 * column through the application's ContentResolver.
 */
package mnc.audioeditor.mp3editor.musiceditor.tag.model;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import mnc.audioeditor.mp3editor.musiceditor.MusicEditorApplication;
import mnc.audioeditor.mp3editor.musiceditor.common.CommonException;

public class TagModel {

    /**
     * Returns the DATA value of the first row. It returns null when the query gives no cursor or
     * no rows, or when it throws, in which case the exception goes to CommonException.crash. The
     * cursor is closed in every case.
     */
    public String queryPhotoPathBy(Uri uri) {
        String path = null;
        Cursor cursor = null;
        try {
            ContentResolver resolver = MusicEditorApplication.applicationContext().getContentResolver();
            cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            CommonException.crash(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return path;
    }

}
