/*
 * Base for events that post themselves to the app-wide EventBus through send.
 */
package mnc.audioeditor.mp3editor.musiceditor.base.event;

public abstract class BaseEvent {

    public void send() {
        Bus.post(this);
    }
}
