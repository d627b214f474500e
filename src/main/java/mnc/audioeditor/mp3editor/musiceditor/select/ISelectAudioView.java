/*
 * Callbacks a presenter uses to report audio loading start, success with the list, or failure, and
 * to refresh or close.
 */
package mnc.audioeditor.mp3editor.musiceditor.select;

import java.util.List;

import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;

public interface ISelectAudioView {

    void onInitStart();

    void onInitSuccess(List<Audio> audioList);

    void onInitFailure();

    void refreshAudioList();

    void doFinish();

    boolean isFinishing();
}
