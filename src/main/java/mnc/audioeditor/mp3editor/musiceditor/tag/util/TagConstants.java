/*
 * String constants for tag field keys and folder names, plus an integer constant paired with a
 * wildcard MIME type that matches any image subtype.
 */
package mnc.audioeditor.mp3editor.musiceditor.tag.util;

public class TagConstants {

    public final static String TITLE = "title";
    public final static String ALBUM = "album";
    public final static String ARTIST = "artist";
    public final static String COMPOSER = "composer";
    public final static String TRACK = "track";
    public final static String DISC = "disc";
    public final static String YEAR = "year";

    public final static String AUDIO_DIR = "Audio";
    public final static String PHOTO_DIR = "Phone";
    public final static String TXT = "txt";
    public final static String PARSE_DIR = "Parse";

    public final static int PICK_IMAGE = 10001;
    public final static String IMAGE_MIME_TYPE = "image/*";

}
