// Stand-in for AppCompat's ContextThemeWrapper (AppCompat's resources do not build with Debian's aapt). Glide's
// DrawableDecoderCompat names this class; the JVM's verifier must find it or no placeholder or error drawable loads.
// Glide then misses AppCompatResources, catches that, and loads drawables through the framework.
package androidx.appcompat.view;

import android.content.Context;
import android.content.res.Resources;

public class ContextThemeWrapper extends android.view.ContextThemeWrapper {

    public ContextThemeWrapper(Context base, Resources.Theme theme) {
        super(base, theme);
    }
}
