/*
 * Event object carrying a chosen Audio to the convert screen, where
 * ConvertPresenter.onConvertSelectAudioEvent adopts it when it is non-null.
 */
package mnc.audioeditor.mp3editor.musiceditor.convert.event;

import mnc.audioeditor.mp3editor.musiceditor.base.event.BaseEvent;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;

public class ConvertSelectAudioEvent extends BaseEvent {

    private Audio audio;

    public ConvertSelectAudioEvent(Audio audio) {
        this.audio = audio;
    }

    public Audio getAudio() {
        return audio;
    }

}
