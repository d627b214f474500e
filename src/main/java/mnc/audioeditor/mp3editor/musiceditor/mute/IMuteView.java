/*
 * Contract MutePresenter drives: screen text, the range bar's bounds and selected values, playback
 * start and stop, finishing, a finishing check, and the hosting Activity.
 */
package mnc.audioeditor.mp3editor.musiceditor.mute;

import android.app.Activity;

import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;

public interface IMuteView {

    void doFinish();

    void setTitle(String title);

    void setDuration(String duration);

    void setPath(String path);

    void setMuteRange(float min, float max);

    void setMuteValue(float min, float max);

    void setStartDuration(String startDuration);

    void setEndDuration(String endDuration);

    void startPlay(Audio audio);

    void stopPlay();

    boolean isFinishing();

    Activity getActivity();

}
