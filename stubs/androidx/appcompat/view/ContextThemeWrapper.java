// Stand-in for appcompat's ContextThemeWrapper, which Glide names when it loads a placeholder (it tries appcompat
// first and falls back to the framework on NoClassDefFoundError). Android links Glide without appcompat; the JVM's
// verifier needs this class to load Glide at all. AppCompatResources stays absent, so Glide takes its fallback.
package androidx.appcompat.view;

import android.content.Context;
import android.content.res.Resources;

public class ContextThemeWrapper extends android.view.ContextThemeWrapper {

    public ContextThemeWrapper(Context base, Resources.Theme theme) {
        super(base, 0);
    }
}
