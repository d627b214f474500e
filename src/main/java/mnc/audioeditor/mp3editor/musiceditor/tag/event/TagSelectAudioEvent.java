/*
 * Carries the audio the user picked as the new editing target; TagPresenter.onTagSelectAudioEvent
 * reads it and ignores a null event or a null audio.
 */
package mnc.audioeditor.mp3editor.musiceditor.tag.event;

import mnc.audioeditor.mp3editor.musiceditor.base.event.BaseEvent;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;

public class TagSelectAudioEvent extends BaseEvent {

    private Audio audio;

    public TagSelectAudioEvent(Audio audio) {
        this.audio = audio;
    }

    public Audio getAudio() {
        return audio;
    }

}
