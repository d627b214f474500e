/*
 * Fills the audio picker. The inherited MediaStoreSource query reads the external audio collection
 * and skips rows whose file is missing or empty. Each remaining row's path, title, duration, size
 * and extension then go to newItem, which copies them into a new Audio.
 */
package mnc.audioeditor.mp3editor.musiceditor.select.source;

import android.provider.MediaStore;

import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;

/**
 * The device's audio files, as the picker lists them.
 */
public class SelectAudioSource extends MediaStoreSource<Audio> {

    public SelectAudioSource() {
        super(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
    }

    @Override
    Audio newItem(String path, String title, int duration, long size, String extension) {
        Audio audio = new Audio();
        audio.setPath(path);
        audio.setTitle(title);
        audio.setDuration(duration);
        audio.setSize(size);
        audio.setExtension(extension);
        // 1: idle
        audio.setState(1);
        return audio;
    }
}
