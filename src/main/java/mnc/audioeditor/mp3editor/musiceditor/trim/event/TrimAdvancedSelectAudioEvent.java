/*
 * Carries the Audio chosen for the advanced trim screen over the event bus; TrimAdvancedActivity
 * receives it and hands it to its presenter.
 */
package mnc.audioeditor.mp3editor.musiceditor.trim.event;

import mnc.audioeditor.mp3editor.musiceditor.base.event.BaseEvent;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;

public class TrimAdvancedSelectAudioEvent extends BaseEvent {

    private Audio audio;

    public TrimAdvancedSelectAudioEvent(Audio audio) {
        this.audio = audio;
    }

    public Audio getAudio() {
        return audio;
    }

}
