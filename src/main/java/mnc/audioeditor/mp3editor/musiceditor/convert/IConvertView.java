/*
 * Lets a presenter drive the convert screen without touching widgets: it fills the info texts,
 * shows or hides output format choices, reads the checked format id, controls playback and reaches
 * the hosting Activity.
 */
package mnc.audioeditor.mp3editor.musiceditor.convert;

import android.app.Activity;

import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;

public interface IConvertView {

    void doFinish();

    void setTitle(String title);

    void setDuration(String duration);

    void setPath(String path);

    void hideMP3RadioButton();

    void showAllRadioButton();

    void hideAACRadioButton();

    void hideM4ARadioButton();

    void hideWAVRadioButton();

    int getOutputFormatId();

    boolean isFinishing();

    void startPlay(Audio audio);

    void startPlay(Audio audio, String outputFormat);

    void stopPlay();

    Activity getActivity();

}
