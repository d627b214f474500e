/*
 * String constants whose values equal their own names, used as keys for rating-prompt state such
 * as the open count, the dialog show time and the OK click.
 */
package mnc.audioeditor.mp3editor.musiceditor.rating.util;

public class RatingConstants {
    public static final String FIRST_PROCESS_FINISH = "FIRST_PROCESS_FINISH";
    /**
     * 程序打开次数
     */
    public static final String APP_OPEN_COUNT = "APP_OPEN_COUNT";

    /**
     * rating dialog出现的timestamp
     */
    public static final String RATING_DIALOG_SHOW_TIME  = "RATING_DIALOG_SHOW_TIME";

    /**
     * 用户点击了好
     */
    public static final String RATING_OK_CLICKED  = "RATING_OK_CLICKED";
}
