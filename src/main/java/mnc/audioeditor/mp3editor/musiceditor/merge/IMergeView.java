/*
 * Lets the merge presenter drive its screen without depending on the Activity class: finish it,
 * load or add audio lists, and redraw the merge list.
 */
package mnc.audioeditor.mp3editor.musiceditor.merge;

import android.app.Activity;

import java.util.ArrayList;

import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;

public interface IMergeView {
    Activity getActivity();

    boolean isFinishing();

    void doFinish();

    void onInitFinish(ArrayList<Audio> audioList);

    void addAudioList(ArrayList<Audio> audioList);

    void refreshMergeList();
}
