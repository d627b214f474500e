/*
 * Lists the calls the split screen's presenter makes on its view: finishing checks, label setters,
 * seek bar range and position, reading the chosen split time, and starting or stopping playback.
 */
package mnc.audioeditor.mp3editor.musiceditor.split;

import android.app.Activity;

import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;

public interface ISplitView {

    Activity getActivity();
    boolean isFinishing();
    void doFinish();
    void setTitle(String text);
    void setDuration(String text);
    void setPath(String text);
    void setSelected(String text);
    void setSplitSeekBarMaxProgress(int maxProgress);
    void setSplitSeekBarProgress(int progress);
    float getSplitTime();
    void startPlay(Audio audio);
    void stopPlay();

}
