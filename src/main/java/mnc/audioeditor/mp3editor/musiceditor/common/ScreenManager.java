/*
 * Two screen helpers built on the application context: the default display's width in pixels and a
 * dp-to-pixel conversion.
 */
package mnc.audioeditor.mp3editor.musiceditor.common;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

import mnc.audioeditor.mp3editor.musiceditor.MusicEditorApplication;

public class ScreenManager {

    public static int getScreenWidth() {
        WindowManager wm = (WindowManager) MusicEditorApplication.applicationContext().getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        return size.x;
    }

    public static int dp2px(int dp) {
        float scale = MusicEditorApplication.applicationContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 gives 28.
        return (int) (dp * scale + 0.5f);
    }
}
