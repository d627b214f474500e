/*
 * Contract the compress presenter uses to drive the screen: read the chosen channel, bitrate and
 * sampling-rate ids, show audio details, reset defaults, play or stop audio, and close.
 */
package mnc.audioeditor.mp3editor.musiceditor.compress;

import android.app.Activity;

import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;

public interface ICompressView {
    Activity getActivity();

    boolean isFinishing();

    void doFinish();

    void setTitle(String title);

    void setDuration(String duration);

    void setPath(String path);

    int getChannelId();

    int getBitrateId();

    int getSamplingRateId();

    void setDefaultOutputFormat();

    void startPlay(Audio audio);

    void stopPlay();
}
