package mnc.audioeditor.mp3editor.musiceditor.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

/**
 * Registers AudioCoverLoader with Glide. Glide finds this class itself through the manifest
 * meta-data entry (value "GlideModule") when the app has no generated AppGlideModule; register()
 * does the same from code. Either way the loader is added once.
 */
@SuppressWarnings("deprecation")
public class AudioCoverGlideModule implements GlideModule {

    private static boolean registered;

    /**
     * Adds the loader to the running Glide instance, unless it was added already.
     */
    public static synchronized void register(Context context) {
        // Glide.get runs the manifest module first, if declared, which sets the flag.
        Registry registry = Glide.get(context).getRegistry();
        if (!registered) {
            prepend(registry);
        }
    }

    private static synchronized void prepend(Registry registry) {
        registry.prepend(AudioCover.class, InputStream.class, new AudioCoverLoader.Factory());
        registered = true;
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        prepend(registry);
    }
}
