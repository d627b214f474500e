/*
 * Declares what the reverse screen offers: closing itself, showing an audio's title, duration and
 * path, controlling playback, and exposing its activity.
 */
package mnc.audioeditor.mp3editor.musiceditor.reverse;

import android.app.Activity;

import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;

public interface IReverseView {
    void doFinish();
    void setTitle(String title);
    void setDuration(String duration);
    void setPath(String path);

    void startPlay(Audio audio);
    void stopPlay();
    Activity getActivity();
    boolean isFinishing();
}
