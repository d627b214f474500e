/*
 * Application subclass that stores itself in a static field once its base context is attached.
 * Static helpers elsewhere can then reach the application context without holding an Activity. It
 * then starts the Flurry analytics agent during onCreate.
 */
package mnc.audioeditor.mp3editor.musiceditor;

import android.app.Application;
import android.content.Context;

import com.flurry.android.FlurryAgent;

import mnc.audioeditor.mp3editor.musiceditor.common.CommonException;

public class MusicEditorApplication extends Application {

    /**
     * Null until attachBaseContext runs, so calling applicationContext before then throws a
     * NullPointerException.
     */
    private static MusicEditorApplication instance;
    public static Context applicationContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so the static instance is set before any
        // onCreate work begins.
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        init();
    }

    private void init() {
        initFlurry();
    }

    //==================================================================================================
    // Flurry
    //==================================================================================================

    private void initFlurry() {
        // A failure while building the agent goes to CommonException.crash and does not stop app
        // startup.
        try {
            new FlurryAgent.Builder()
                    .withLogEnabled(false)
                    .build(this, "FLURRY_API_KEY");
        } catch (Exception e) {
            CommonException.crash(e);
        }
    }
}
