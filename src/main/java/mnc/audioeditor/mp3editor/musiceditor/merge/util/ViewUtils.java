/*
 * Tests whether a point in the parent's coordinates falls inside a view's bounds, shifted by its
 * translation rounded to whole pixels.
 */
package mnc.audioeditor.mp3editor.musiceditor.merge.util;

import android.view.View;

public class ViewUtils {

    public static boolean hitTest(View view, int x, int y) {
        int tx = (int) (view.getTranslationX() + 0.5f);
        int ty = (int) (view.getTranslationY() + 0.5f);
        return x >= view.getLeft() + tx && x <= view.getRight() + tx && y >= view.getTop() + ty && y <= view.getBottom() + ty;
    }
}
