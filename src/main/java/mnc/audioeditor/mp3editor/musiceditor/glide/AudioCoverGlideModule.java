package mnc.audioeditor.mp3editor.musiceditor.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

/**
 * Registers AudioCoverLoader with Glide. Glide finds this class itself through the manifest
 * meta-data entry (value "GlideModule") when the app has no generated AppGlideModule.
 */
@SuppressWarnings("deprecation")
public class AudioCoverGlideModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        registry.prepend(AudioCover.class, InputStream.class, new AudioCoverLoader.Factory());
    }
}
