// Stand-in for AppCompat's ContextThemeWrapper, which Glide (compiled against AppCompat, an optional
// dependency) names when it loads a placeholder; the JVM's verifier needs the class present, where
// Android would fall back. Only the constructor Glide calls.
package androidx.appcompat.view;

import android.content.Context;
import android.content.res.Resources;

public class ContextThemeWrapper extends android.view.ContextThemeWrapper {

    private final Resources.Theme theme;

    public ContextThemeWrapper(Context base, Resources.Theme theme) {
        super(base, 0);
        this.theme = theme;
    }

    @Override
    public Resources.Theme getTheme() {
        return theme != null ? theme : super.getTheme();
    }
}
