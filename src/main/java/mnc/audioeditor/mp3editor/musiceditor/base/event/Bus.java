/*
 * Static wrappers around the default greenrobot EventBus instance, so registration, posting and
 * unregistration all go through one shared bus.
 */
package mnc.audioeditor.mp3editor.musiceditor.base.event;

import org.greenrobot.eventbus.EventBus;

public class Bus {

    public static void registerEventFor(Object object) {
        EventBus.getDefault().register(object);
    }

    public static void post(Object object) {
        EventBus.getDefault().post(object);
    }

    public static void unregisterEventFor(Object object) {
        EventBus.getDefault().unregister(object);
    }
}
