/*
 * Lets the mix playback presenter dismiss the dialog, show times, drive the seek bar and swap play
 * icons.
 */
package mnc.audioeditor.mp3editor.musiceditor.mix.view;

public interface IMixPlayView {

    void doDismiss();

    void setStartTime(String startTime);

    void setEndTime(String endTime);

    void setSeekBarMax(int max);

    void setSeekBarProgress(int progress);

    void setPause();

    void setPlay();

}
