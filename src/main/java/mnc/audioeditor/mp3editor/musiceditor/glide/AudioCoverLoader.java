/*
 * Plugs AudioCover models into Glide. The Factory creates a loader, and the loader pairs each
 * model with an ObjectKey and a Fetcher. The fetcher reads the embedded picture through
 * MediaMetadataRetriever and reports it either as an InputStream or as a failure. The key wraps
 * the model itself, so AudioCover's equals, hashCode and toString decide cache hits.
 */
package mnc.audioeditor.mp3editor.musiceditor.glide;

import android.media.MediaMetadataRetriever;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Lets Glide load an AudioCover: the fetcher hands on the file's embedded picture as a stream,
 * and fails when the file has none, so the request's placeholder stays.
 */
public class AudioCoverLoader implements ModelLoader<AudioCover, InputStream> {

    @Override
    public LoadData<InputStream> buildLoadData(AudioCover model, int width, int height, Options options) {
        // A file whose last-modified time changed yields an unequal model and so a new key, which
        // makes Glide fetch it again instead of reading the cache.
        return new LoadData<>(new ObjectKey(model), new Fetcher(model));
    }

    @Override
    public boolean handles(AudioCover model) {
        // Claims every AudioCover; a path that cannot be read surfaces later as a failed load from
        // the fetcher.
        return true;
    }

    static class Fetcher implements DataFetcher<InputStream> {

        private final AudioCover model;

        Fetcher(AudioCover model) {
            this.model = model;
        }

        @Override
        public void loadData(Priority priority, DataCallback<? super InputStream> callback) {
            // loadData runs synchronously on Glide's thread and reports through onDataReady with
            // the picture bytes, or through onLoadFailed when there is no picture or an exception
            // is thrown.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(model.getPath());
                byte[] picture = retriever.getEmbeddedPicture();
                if (picture == null) {
                    callback.onLoadFailed(new IOException("No embedded picture in " + model.getPath()));
                    return;
                }
                callback.onDataReady(new ByteArrayInputStream(picture));
            } catch (Exception e) {
                callback.onLoadFailed(e);
            } finally {
                try {
                    // The retriever is released on every path, including the early return, and a
                    // failure while releasing is swallowed so it does not reach the callback.
                    retriever.release();
                } catch (Exception e) {
                    // nothing
                }
            }
        }

        @Override
        public void cleanup() {
            // The stream wraps a byte array; nothing to close.
        }

        @Override
        public void cancel() {
            // The read is a single blocking call and cannot be interrupted.
        }

        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @Override
        public DataSource getDataSource() {
            // LOCAL tells Glide the bytes came from the device rather than a remote source.
            return DataSource.LOCAL;
        }
    }

    public static class Factory implements ModelLoaderFactory<AudioCover, InputStream> {

        @Override
        public ModelLoader<AudioCover, InputStream> build(MultiModelLoaderFactory multiFactory) {
            // The loader holds no state, so each build can return a fresh instance.
            return new AudioCoverLoader();
        }

        @Override
        public void teardown() {
        }
    }
}
