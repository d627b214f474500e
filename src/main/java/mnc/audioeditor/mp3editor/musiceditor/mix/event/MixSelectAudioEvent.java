/*
 * Event that carries a list of audio items over the event bus; MixActivity passes it unchanged to
 * its presenter.
 */
package mnc.audioeditor.mp3editor.musiceditor.mix.event;

import java.util.ArrayList;

import mnc.audioeditor.mp3editor.musiceditor.base.event.BaseEvent;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;

public class MixSelectAudioEvent extends BaseEvent {
    private ArrayList<Audio> audioList;

    public MixSelectAudioEvent(ArrayList<Audio> audioList) {
        this.audioList = audioList;
    }

    public ArrayList<Audio> getAudioList() {
        return audioList;
    }
}
