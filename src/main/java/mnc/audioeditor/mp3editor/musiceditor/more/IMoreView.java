/*
 * Lets the tools menu presenter close its screen and get a Context.
 */
package mnc.audioeditor.mp3editor.musiceditor.more;

import android.content.Context;

public interface IMoreView {

    void doFinish();

    Context getContext();

}
