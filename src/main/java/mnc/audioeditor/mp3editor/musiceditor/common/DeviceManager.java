/*
 * Makes a saved audio file visible to the media scanner. On Android 11 and above it copies the
 * file into the AudioPathForR folder for the given type, unless the file already lives there, and
 * then broadcasts a scan request for the copy. On older versions it broadcasts a scan for the file
 * where it is. Errors go to CommonException.crash and never reach the caller.
 */
package mnc.audioeditor.mp3editor.musiceditor.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import mnc.audioeditor.mp3editor.musiceditor.MusicEditorApplication;

public class DeviceManager {

    public static void scanMediaFile(int type, String path) {
        // Every successful save passes here, which makes the rating dialog due.
        PreferenceManager.getInstance().setFirstProcessFinish(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            FileInputStream fileInputStream = null;
            FileOutputStream fileOutputStream = null;
            try {
                File sourceFile = new File(path);
                // A missing source ends the call silently, with no copy and no scan.
                if (!sourceFile.exists()) {
                    return;
                }

                String dir = AudioPathForR.getSaveDirBy(type);
                File dirFile = sourceFile.getParentFile();
                // A file that is already in the target folder is neither copied nor scanned.
                if (dir.equals(dirFile.getAbsolutePath())) {
                    return;
                }

                File newFile = new File(dir, sourceFile.getName());
                if (newFile.exists()) {
                    // Any earlier file with the same name in the target folder is replaced.
                    newFile.delete();
                }

                fileInputStream = new FileInputStream(sourceFile);
                fileOutputStream = new FileOutputStream(newFile);

                byte[] buffer = new byte[1024];
                int read = 0;

                // Copies in 1 KB chunks until read returns -1 at end of file.
                while ((read = fileInputStream.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, read);
                }

                fileOutputStream.flush();

                MusicEditorApplication.applicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(newFile)));
            } catch (Exception e) {
                CommonException.crash(e);
            } finally {
                // The streams are closed here whether the copy succeeded or threw.
                try {
                    if (fileInputStream != null) {
                        fileInputStream.close();
                    }
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                } catch (IOException e) {
                    CommonException.crash(e);
                }
            }
        } else {
            MusicEditorApplication.applicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
        }
    }
}
