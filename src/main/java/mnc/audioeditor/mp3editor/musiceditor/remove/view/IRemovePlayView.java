package mnc.audioeditor.mp3editor.musiceditor.remove.view;

/**
 * View side of the remove preview dialog. Start and end times arrive as display strings, not
 * numbers.
 */
public interface IRemovePlayView {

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
