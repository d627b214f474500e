/*
 * Contract the tag editor screen gives its presenter: it reads the edited fields, shows or clears
 * a cover, takes loaded tag data, and closes.
 */
package mnc.audioeditor.mp3editor.musiceditor.tag;

import android.app.Activity;

import mnc.audioeditor.mp3editor.musiceditor.tag.bean.Tag;

public interface ITagView {
    Activity getActivity();
    boolean isFinishing();
    void setCover(String cover);
    void removeCover();
    String getName();
    String getArtist();
    String getAlbum();
    String getComposer();
    int getYear();
    int getDisc();
    int getTrack();
    void onInitFinish(Tag tag);
    void doFinish();
}
