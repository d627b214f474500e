/*
 * Gives the audio playback presenter access to its host Activity.
 */
package mnc.audioeditor.mp3editor.musiceditor.play;

import android.app.Activity;

public interface IAudioPlayView {

    Activity getActivity();

}
