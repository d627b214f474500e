/*
 * View contract for the mix screen: it fills in the title, duration and path of two audios and
 * reads back two volumes and a selected duration option id.
 */
package mnc.audioeditor.mp3editor.musiceditor.mix;

import android.app.Activity;

public interface IMixView {

    void doFinish();

    void setAudio1Title(String title);

    void setAudio1Duration(String duration);

    void setAudio1Path(String path);

    void setAudio2Title(String title);

    void setAudio2Duration(String duration);

    void setAudio2Path(String path);

    int getVolume1();

    int getVolume2();

    int getDurationId();

    boolean isFinishing();

    Activity getActivity();
}
