/*
 * Everything the advanced trim screen exposes to its presenter: activity access, finishing, text
 * setters, the range bar's bounds and selection, and the play-only-selected choice.
 */
package mnc.audioeditor.mp3editor.musiceditor.trim;

import android.app.Activity;

public interface ITrimAdvancedView {

    Activity getActivity();

    boolean isFinishing();

    void doFinish();

    void setTitle(String title);

    void setDuration(String duration);

    void setPath(String path);

    void setRangeValue(float startTime, float endTime);

    void setTrimValue(float startTime, float endTime);

    void setStartDuration(String duration);

    void setEndDuration(String duration);

    boolean isPlayOnlySelected();

}
