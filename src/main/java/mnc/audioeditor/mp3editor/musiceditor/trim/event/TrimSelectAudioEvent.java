/*
 * Wraps one Audio so it can be posted on the event bus as a trim selection; the getter returns it
 * unchanged, even when null.
 */
package mnc.audioeditor.mp3editor.musiceditor.trim.event;

import mnc.audioeditor.mp3editor.musiceditor.base.event.BaseEvent;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;

public class TrimSelectAudioEvent extends BaseEvent {

    private Audio audio;

    public TrimSelectAudioEvent(Audio audio) {
        this.audio = audio;
    }

    public Audio getAudio() {
        return audio;
    }

}
