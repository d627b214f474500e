// Stand-in for AppCompat's AppCompatResources, which Glide calls to load a placeholder (see
// androidx/appcompat/view/ContextThemeWrapper): loads the drawable as ContextCompat does.
package androidx.appcompat.content.res;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public final class AppCompatResources {

    private AppCompatResources() {
    }

    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }
}
