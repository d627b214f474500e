package mnc.audioeditor.mp3editor.musiceditor.select.bean;

import java.io.Serializable;

/**
 * An audio file as listed by the select screens and creations: path, title, duration in ms, size in
 * bytes, upper-case extension without the dot (e.g. "MP3") and the preview state (1 idle, 2 playing).
 */
public class Audio implements Serializable {

    private static final long serialVersionUID = 1L;

    private String path;
    private String title;
    private int duration;
    private long size;
    private String extension;
    private int state = 1;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
