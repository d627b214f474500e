/*
 * Callbacks a presenter uses to drive a playback dialog: cover, title, description, start and end
 * times, seek bar, play/pause icon and closing.
 */
package mnc.audioeditor.mp3editor.musiceditor.mute.view;

public interface IMutePlayView {

    void setCover(String cover);

    void setTitle(String title);

    void setDescription(String description);

    void setStartTime(String startTime);

    void setEndTime(String endTime);

    void setSeekBarMax(int max);

    void setSeekBarProgress(int progress);

    void setPause();

    void setPlay();

    void doDismiss();

}
