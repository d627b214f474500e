/*
 * crash receives caught throwables and returns without acting on them.
 */
package mnc.audioeditor.mp3editor.musiceditor.common;

public class CommonException {

    public static void crash(Throwable e) {
    }
}
