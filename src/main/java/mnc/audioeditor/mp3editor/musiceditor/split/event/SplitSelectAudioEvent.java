/*
 * Event that carries the Audio picked for the split screen, so a presenter can switch to it and
 * refresh what the screen shows.
 */
package mnc.audioeditor.mp3editor.musiceditor.split.event;

import mnc.audioeditor.mp3editor.musiceditor.base.event.BaseEvent;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;

/**
 * Split select audio event
 */
public class SplitSelectAudioEvent extends BaseEvent {
    private Audio audio;

    public SplitSelectAudioEvent(Audio audio) {
        this.audio = audio;
    }

    public Audio getAudio() {
        return audio;
    }
}
