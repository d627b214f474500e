/*
 * Event sent once the user confirms deleting all audio, carrying only the from code of the
 * originating list.
 */
package mnc.audioeditor.mp3editor.musiceditor.creation.event;

import mnc.audioeditor.mp3editor.musiceditor.base.event.BaseEvent;

public class DeleteAllAudioEvent extends BaseEvent {

    private int from;

    public DeleteAllAudioEvent(int from) {
        this.from = from;
    }

    public int getFrom() {
        return from;
    }
}
