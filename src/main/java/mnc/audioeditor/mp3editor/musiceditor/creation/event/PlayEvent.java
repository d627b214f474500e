/*
 * Event wrapping the Audio to play; CreationPresenter.onPlayEvent drops it when the event or its
 * audio is null.
 */
package mnc.audioeditor.mp3editor.musiceditor.creation.event;

import mnc.audioeditor.mp3editor.musiceditor.base.event.BaseEvent;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;

public class PlayEvent extends BaseEvent {

    private Audio audio;

    public PlayEvent(Audio audio) {
        this.audio = audio;
    }

    public Audio getAudio() {
        return audio;
    }
}
