/*
 * Contract between the remove screen and its presenter: the screen exposes its activity and
 * finishing state, and takes display text, the bar's bounds and selected span, and an audio to
 * play.
 */
package mnc.audioeditor.mp3editor.musiceditor.remove;

import android.app.Activity;

import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;

public interface IRemoveView {
    Activity getActivity();
    void doFinish();
    boolean isFinishing();
    void setTitle(String title);
    void setDuration(String duration);
    void setPath(String path);
    void setRemoveRange(float min,float max);
    void setRemoveValue(float min,float max);
    void setStartDuration(String duration);
    void setEndDuration(String duration);
    void startPlay(Audio audio);
}
