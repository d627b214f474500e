/*
 * Gives the main screen's presenter the hosting Activity it needs for dialogs and navigation.
 */
package mnc.audioeditor.mp3editor.musiceditor.main;

import android.app.Activity;

public interface IMainView {
    Activity getActivity();
}
