/*
 * Lets AudioSelectedPresenter set the selected-audio list's height in pixels.
 */
package mnc.audioeditor.mp3editor.musiceditor.select;

public interface IAudioSelectedView {

    void setAudioSelectedListHeight(int height);
}
