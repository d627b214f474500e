package mnc.audioeditor.mp3editor.musiceditor.speed;

import android.app.Activity;

import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;

/**
 * Surface driven by the speed presenter. setSpeed gets the formatted label, not raw seek-bar
 * progress.
 */
public interface ISpeedView {
    Activity getActivity();

    boolean isFinishing();

    void doFinish();

    void setTitle(final String title);

    void setDuration(final String duration);

    void setPath(final String path);

    void setSeekBarMax(final int max);

    void setSeekBarProgress(final int progress);

    void setSpeed(final String speed);

    void startPlay(final Audio audio, final float speed);
}
