/*
 * Carries an Audio to VolumePresenter.onVolumeSelectAudioEvent, which ignores the event when its
 * audio is null.
 */
package mnc.audioeditor.mp3editor.musiceditor.volume.event;

import mnc.audioeditor.mp3editor.musiceditor.base.event.BaseEvent;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;

public class VolumeSelectAudioEvent extends BaseEvent {

    private Audio audio;

    public VolumeSelectAudioEvent(Audio audio) {
        this.audio = audio;
    }

    public Audio getAudio() {
        return audio;
    }

}
