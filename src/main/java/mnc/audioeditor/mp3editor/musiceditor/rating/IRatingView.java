/*
 * Lets the rating presenter reach a Context and close its dialog.
 */
package mnc.audioeditor.mp3editor.musiceditor.rating;

import android.content.Context;

public interface IRatingView {

    Context getContext();

    void doDismiss();
}
