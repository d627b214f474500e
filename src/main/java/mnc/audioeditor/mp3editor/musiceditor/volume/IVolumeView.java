/*
 * Declares what the volume presenter asks of its screen: lifecycle checks, the title, duration and
 * path labels, the seek bar and volume label, the chosen gain through getDB, and playback control.
 */
package mnc.audioeditor.mp3editor.musiceditor.volume;

import android.app.Activity;

import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;

public interface IVolumeView {
    Activity getActivity();

    boolean isFinishing();

    void doFinish();

    void setTitle(final String title);

    void setDuration(final String duration);

    void setPath(final String path);

    void setSeekBarMax(final int max);

    void setSeekBarProgress(final int progress);

    void setVolume(final String volume);

    int getDB();

    void startPlay(final Audio audio);

    void stopPlay();
}
