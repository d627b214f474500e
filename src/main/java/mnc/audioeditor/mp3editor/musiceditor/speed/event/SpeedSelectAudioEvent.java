/*
 * Bus event that carries the audio picked for the speed screen;
 * SpeedPresenter.onSpeedSelectAudioEvent ignores it when the audio is null.
 */
package mnc.audioeditor.mp3editor.musiceditor.speed.event;

import mnc.audioeditor.mp3editor.musiceditor.base.event.BaseEvent;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;

public class SpeedSelectAudioEvent extends BaseEvent {

    private Audio audio;

    public SpeedSelectAudioEvent(Audio audio) {
        this.audio = audio;
    }

    public Audio getAudio() {
        return audio;
    }

}
