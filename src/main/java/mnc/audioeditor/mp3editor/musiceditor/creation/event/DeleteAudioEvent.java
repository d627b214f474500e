/*
 * Event sent after the user confirms deleting one audio file, carrying that item's list position
 * and the from code of the list it came from.
 */
package mnc.audioeditor.mp3editor.musiceditor.creation.event;

import mnc.audioeditor.mp3editor.musiceditor.base.event.BaseEvent;

public class DeleteAudioEvent extends BaseEvent {

    private int position;
    private int from;

    public DeleteAudioEvent(int position, int from) {
        this.position = position;
        this.from = from;
    }

    public int getPosition() {
        return position;
    }

    public int getFrom() {
        return from;
    }
}
