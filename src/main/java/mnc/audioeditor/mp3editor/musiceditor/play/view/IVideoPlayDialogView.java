/*
 * Display operations a presenter uses to drive the video play dialog: cover, texts, seek bar,
 * play-state icon and closing.
 */
package mnc.audioeditor.mp3editor.musiceditor.play.view;

public interface IVideoPlayDialogView {

    void setCover(String path);

    void setTitle(String title);

    void setDescription(String desc);

    void setSeekBarMax(int max);

    void setSeekBarProgress(int progress);

    void setStartTime(String startTime);

    void setEndTime(String endTime);

    void setPause();

    void setPlay();

    void doDismiss();

}
