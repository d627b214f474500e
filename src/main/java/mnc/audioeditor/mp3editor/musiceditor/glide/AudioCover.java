package mnc.audioeditor.mp3editor.musiceditor.glide;

import java.io.File;

/**
 * Glide model for the picture embedded in the audio file at path. The file's last-modified time
 * is part of its identity, so a cover rewritten in place is loaded again instead of coming from
 * the cache.
 */
public class AudioCover {

    private final String path;
    private final long lastModified;

    public AudioCover(String path) {
        this.path = path;
        this.lastModified = path == null ? 0 : new File(path).lastModified();
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AudioCover)) {
            return false;
        }
        AudioCover other = (AudioCover) o;
        return lastModified == other.lastModified && (path == null ? other.path == null : path.equals(other.path));
    }

    @Override
    public int hashCode() {
        return 31 * (path == null ? 0 : path.hashCode()) + (int) (lastModified ^ (lastModified >>> 32));
    }

    /**
     * Used by Glide's disk cache key, so it carries both path and time.
     */
    @Override
    public String toString() {
        return "AudioCover{" + path + "@" + lastModified + "}";
    }
}
