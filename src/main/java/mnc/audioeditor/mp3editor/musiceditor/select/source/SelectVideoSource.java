/*
 * Fills the video picker. The inherited MediaStoreSource query reads the external video collection
 * and skips rows whose file is missing or empty. Each remaining row's path, title, duration, size
 * and extension then go to newItem, which copies them into a new Video.
 */
package mnc.audioeditor.mp3editor.musiceditor.select.source;

import android.provider.MediaStore;

import mnc.audioeditor.mp3editor.musiceditor.select.bean.Video;

/**
 * The device's video files, as the picker lists them.
 */
public class SelectVideoSource extends MediaStoreSource<Video> {

    public SelectVideoSource() {
        super(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
    }

    @Override
    Video newItem(String path, String title, int duration, long size, String extension) {
        Video video = new Video();
        video.setPath(path);
        video.setTitle(title);
        video.setDuration(duration);
        video.setSize(size);
        video.setExtension(extension);
        // 1: idle
        video.setState(1);
        return video;
    }
}
