package mnc.audioeditor.mp3editor.musiceditor.remove.event;

import mnc.audioeditor.mp3editor.musiceditor.base.event.BaseEvent;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;

/**
 * Bus event received by RemoveActivity on the main thread. The constructor accepts null, and
 * getAudio then returns null.
 */
public class RemoveSelectAudioEvent extends BaseEvent {
    private Audio audio;
    public RemoveSelectAudioEvent(Audio audio){
        this.audio=audio;
    }

    public Audio getAudio() {
        return audio;
    }
}
