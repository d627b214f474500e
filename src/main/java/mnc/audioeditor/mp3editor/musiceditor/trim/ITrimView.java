/*
 * Everything a trim screen offers its controller: activity access, finishing, stopping playback,
 * loading an Audio, the selected start and end times, waveform readiness and the title.
 */
package mnc.audioeditor.mp3editor.musiceditor.trim;

import android.app.Activity;

import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;

public interface ITrimView {

    Activity getActivity();

    boolean isFinishing();

    void doFinish();

    void stopPlay();

    void initAudio(Audio audio);

    float getStartTime();

    float getEndTime();

    boolean isWaveformInitialized();

    void setTitle(String title);

}
