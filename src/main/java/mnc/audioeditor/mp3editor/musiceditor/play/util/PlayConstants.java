/*
 * Negative integer codes reporting a missing file path, a failed prepare step or a failed
 * playback.
 */
package mnc.audioeditor.mp3editor.musiceditor.play.util;

public class PlayConstants {

    //path文件不存在
    public static final int ERROR_PATH_DOES_NOT_EXIST = -10001;
    //准备过程出错
    public static final int ERROR_PREPARE_FAILURE = -10002;
    //播放过程出错
    public static final int ERROR_PLAY_FAILURE = -10003;
}
