/*
 * Carries the Audio chosen for compression; CompressActivity receives it on the main thread and
 * hands it to its presenter.
 */
package mnc.audioeditor.mp3editor.musiceditor.compress.event;

import mnc.audioeditor.mp3editor.musiceditor.base.event.BaseEvent;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;

public class CompressSelectAudioEvent extends BaseEvent {
    private Audio audio;

    public CompressSelectAudioEvent(Audio audio) {
        this.audio = audio;
    }

    public Audio getAudio() {
        return audio;
    }
}
