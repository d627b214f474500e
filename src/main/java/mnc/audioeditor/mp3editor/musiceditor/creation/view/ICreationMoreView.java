package mnc.audioeditor.mp3editor.musiceditor.creation.view;

import android.app.Activity;

/**
 * The item menu of a creations row, as CreationMorePresenter drives it.
 */
public interface ICreationMoreView {

    /**
     * dismiss
     */
    void doDismiss();

    /**
     * The activity that opened the menu; used to start the share chooser and to show dialogs and
     * toasts.
     */
    Activity getActivity();
}
