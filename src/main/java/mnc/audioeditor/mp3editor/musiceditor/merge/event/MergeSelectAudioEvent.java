/*
 * Carries a list of Audio items as an event; the list is stored as passed, not copied, and
 * getAudioList returns that same reference.
 */
package mnc.audioeditor.mp3editor.musiceditor.merge.event;

import java.util.ArrayList;

import mnc.audioeditor.mp3editor.musiceditor.base.event.BaseEvent;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;

public class MergeSelectAudioEvent extends BaseEvent {
    private ArrayList<Audio> audioList;

    public MergeSelectAudioEvent(ArrayList<Audio> audioList) {
        super();
        this.audioList = audioList;
    }

    public ArrayList<Audio> getAudioList() {
        return audioList;
    }
}
