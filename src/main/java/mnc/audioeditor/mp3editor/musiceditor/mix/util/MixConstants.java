/*
 * Holds two shared string constants, "longest" and "shortest", for mix code.
 */
package mnc.audioeditor.mp3editor.musiceditor.mix.util;

public class MixConstants {

    public static final String LONGEST = "longest";

    public static final String SHORTEST = "shortest";

}
