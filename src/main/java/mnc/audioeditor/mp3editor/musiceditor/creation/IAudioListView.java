/*
 * View contract through which an audio list screen is told about loading, results, failure and
 * refresh, and is asked whether it is finishing.
 */
package mnc.audioeditor.mp3editor.musiceditor.creation;

import java.util.List;

import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;

public interface IAudioListView {

    void onInitStart();

    void onInitSuccess(List<Audio> audioList);

    void onInitFailure();

    void refreshAudioList();

    boolean isFinishing();

}
