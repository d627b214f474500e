package mnc.audioeditor.mp3editor.musiceditor.select.event;

import mnc.audioeditor.mp3editor.musiceditor.base.event.BaseEvent;

/**
 * Bus payload sent when the multi-select list changes; add is true for an addition and false for
 * a removal.
 */
public class SelectAudioEvent extends BaseEvent {

    private boolean add;

    public SelectAudioEvent(boolean add) {
        this.add = add;
    }

    public boolean isAdd() {
        return add;
    }
}
