/*
 * Holds the text tags of one audio file, plus that file's path, as a serializable bean.
 * TagPresenter fills one from the parsed metadata text and hands it to the view.
 */
package mnc.audioeditor.mp3editor.musiceditor.tag.bean;

import java.io.Serializable;

public class Tag implements Serializable {

    /**
     * Every field starts as an empty string, so a key absent from the parsed metadata leaves its
     * getter returning "" rather than null; the setters store whatever they are given.
     */
    private String title = "";
    private String artist = "";
    private String album = "";
    private String composer = "";
    /**
     * Filled from the metadata key "date", which is also the key TagCommand writes the year under.
     */
    private String year = "";
    private String disc = "";
    private String track = "";
    private String path = "";


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getComposer() {
        return composer;
    }

    public void setComposer(String composer) {
        this.composer = composer;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getDisc() {
        return disc;
    }

    public void setDisc(String disc) {
        this.disc = disc;
    }

    public String getTrack() {
        return track;
    }

    public void setTrack(String track) {
        this.track = track;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }


}
