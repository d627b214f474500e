/*
 * Carries the Audio picked for the reverse screen; ReversePresenter swaps to it unless the event
 * or its audio is null.
 */
package mnc.audioeditor.mp3editor.musiceditor.reverse.event;

import mnc.audioeditor.mp3editor.musiceditor.base.event.BaseEvent;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;

public class ReverseSelectAudioEvent extends BaseEvent {

    private Audio audio;

    public ReverseSelectAudioEvent(Audio audio) {
        this.audio = audio;
    }

    public Audio getAudio() {
        return audio;
    }
}
