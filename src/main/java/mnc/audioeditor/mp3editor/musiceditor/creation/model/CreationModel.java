/*
 * Turns the files of one directory into Audio beans, and empties a directory. getAudioListBy takes
 * title and extension from each filename, then reads the duration with MediaMetadataRetriever and
 * adds the file size and absolute path, keeping only files whose metadata yields a numeric
 * duration. deleteAllAudioBy calls delete on each direct entry of the directory and passes any
 * exception to CommonException.crash. The class keeps no state, so the two methods may be called
 * in any order.
 */
package mnc.audioeditor.mp3editor.musiceditor.creation.model;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mnc.audioeditor.mp3editor.musiceditor.common.CommonException;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;

public class CreationModel {

    /**
     * Returns null when the path does not exist or lists no entries; when entries exist but none
     * can be read, it returns an empty list instead.
     */
    public List<Audio> getAudioListBy(String path) {
        File file = new File(path);
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                List<Audio> audioList = new ArrayList<>();
                for (File f : files) {
                    Audio audio = new Audio();
                    try {
                        String filename = f.getName();
                        // A name without a dot makes lastIndexOf return -1, so substring(0, -1)
                        // throws and the catch leaves title and extension empty; e.g. "track.mp3"
                        // gives title "track" and extension "MP3", while "track" gives both empty.
                        String name = filename.substring(0, filename.lastIndexOf("."));
                        audio.setTitle(name);
                        String extension = filename.substring(filename.lastIndexOf(".") + 1, filename.length()).toUpperCase();
                        audio.setExtension(extension);
                    } catch (Exception e) {
                        audio.setTitle("");
                        audio.setExtension("");
                        CommonException.crash(e);
                    }
                    try {
                        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                        mediaMetadataRetriever.setDataSource(f.getAbsolutePath());
                        // The embedded title tag is read only when the filename gave no title, so
                        // for "song.mp3" the name "song" wins over the tag.
                        if (TextUtils.isEmpty(audio.getTitle())) {
                            String title = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
                            audio.setTitle(title);
                        }
                        String sDur = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        // A missing (null) or non-numeric duration throws here, so the file is
                        // dropped before its size and path are set or it is added.
                        int duration = Integer.parseInt(sDur);
                        audio.setDuration(duration);
                        mediaMetadataRetriever.release();
                        long size = f.length();
                        audio.setSize(size);
                        audio.setPath(f.getAbsolutePath());
                        audioList.add(audio);
                    } catch (Exception e) {
                        // files that cannot be read as audio are skipped
                    }
                }
                // The list comes back in the reverse of the order listFiles gave.
                Collections.reverse(audioList);
                return audioList;
            }
        }
        return null;
    }

    public Void deleteAllAudioBy(String path) {
        try {
            File file = new File(path);
            if (file.exists()) {
                File[] files = file.listFiles();
                if (files != null && files.length > 0) {
                    for (File f : files) {
                        if (f.exists()) {
                            f.delete();
                        }
                    }
                }
            }
        } catch (Exception e) {
            CommonException.crash(e);
        }
        return null;
    }

}
