package mnc.audioeditor.mp3editor.musiceditor.select.util;

import java.util.List;

import mnc.audioeditor.mp3editor.musiceditor.base.source.AsyncSource;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;
import mnc.audioeditor.mp3editor.musiceditor.select.source.SelectAudioSource;

/**
 * Chooses the source that fills the audio picker for a FROM code. Every code lists the same
 * device audio, so one source serves them all. Never returns null.
 */
public class SelectAudioSourceFactory {

    public static AsyncSource<Void, List<Audio>> create(int from) {
        return new SelectAudioSource();
    }
}
