/*
 * Defines public string constants grouped by screen or editing feature, each holding the exact
 * text of its own identifier. Most features repeat one pattern: a CREATED and a CLICKED name, then
 * SAVE_CLICKED, SAVE_START, SAVE_SUCCESS and SAVE_FAILURE for the save flow. The class holds
 * values only, with no state and no methods, so code refers to the fields statically.
 */
package mnc.audioeditor.mp3editor.musiceditor.report.util;

/**
 * Every value is a compile-time constant, so javac inlines it into the classes that read it, and a
 * changed value only takes effect in callers that are recompiled.
 */
public class ReportConstants {

    /**
     * The main and more groups have only created and clicked names, with no save flow, and
     * MY_CREATIONS_CLICKED has no CREATED partner here.
     */
    public static final String MAIN_CREATED = "MAIN_CREATED";
    public static final String MY_CREATIONS_CLICKED = "MY_CREATIONS_CLICKED";
    public static final String MORE_CREATED = "MORE_CREATED";
    public static final String MORE_CLICKED = "MORE_CLICKED";

    /**
     * A lone CREATED name, with no CLICKED or save names beside it.
     */
    public static final String CREATION_CREATED = "CREATION_CREATED";

    /**
     * Trim is the one feature with two save flows, this basic one and the advanced one below, and
     * their strings differ only by the ADVANCED word, so the two can be told apart.
     */
    public static final String TRIM_CREATED = "TRIM_CREATED";
    public static final String TRIM_CLICKED = "TRIM_CLICKED";

    /**
     * Every save flow in the class declares its four names in the same order: clicked, start,
     * success, failure.
     */
    public static final String TRIM_SAVE_CLICKED = "TRIM_SAVE_CLICKED";
    public static final String TRIM_SAVE_START = "TRIM_SAVE_START";
    public static final String TRIM_SAVE_SUCCESS = "TRIM_SAVE_SUCCESS";
    public static final String TRIM_SAVE_FAILURE = "TRIM_SAVE_FAILURE";

    /**
     * The advanced trim flow has its own CREATED name, declared after its save names, but no
     * CLICKED name.
     */
    public static final String TRIM_ADVANCED_SAVE_CLICKED = "TRIM_ADVANCED_SAVE_CLICKED";
    public static final String TRIM_ADVANCED_SAVE_START = "TRIM_ADVANCED_SAVE_START";
    public static final String TRIM_ADVANCED_SAVE_SUCCESS = "TRIM_ADVANCED_SAVE_SUCCESS";
    public static final String TRIM_ADVANCED_SAVE_FAILURE = "TRIM_ADVANCED_SAVE_FAILURE";
    public static final String TRIM_ADVANCED_CREATED = "TRIM_ADVANCED_CREATED";

    /**
     * Compress uses the full six-name pattern, and so does every feature declared after it.
     */
    public static final String COMPRESS_CREATED = "COMPRESS_CREATED";
    public static final String COMPRESS_CLICKED = "COMPRESS_CLICKED";

    public static final String COMPRESS_SAVE_CLICKED = "COMPRESS_SAVE_CLICKED";
    public static final String COMPRESS_SAVE_START = "COMPRESS_SAVE_START";
    public static final String COMPRESS_SAVE_SUCCESS = "COMPRESS_SAVE_SUCCESS";
    public static final String COMPRESS_SAVE_FAILURE = "COMPRESS_SAVE_FAILURE";

    /**
     * Every value equals its identifier and no two identifiers are the same, so no two strings
     * collide and any one of them maps back to exactly one field.
     */
    public static final String MERGE_CREATED = "MERGE_CREATED";
    public static final String MERGE_CLICKED = "MERGE_CLICKED";

    public static final String MERGE_SAVE_CLICKED = "MERGE_SAVE_CLICKED";
    public static final String MERGE_SAVE_START = "MERGE_SAVE_START";
    public static final String MERGE_SAVE_SUCCESS = "MERGE_SAVE_SUCCESS";
    public static final String MERGE_SAVE_FAILURE = "MERGE_SAVE_FAILURE";

    /**
     * The reverse feature's events, logged through ReverseReporter and MoreReporter like the others.
     */
    public static final String REVERSE_CREATED = "REVERSE_CREATED";
    public static final String REVERSE_CLICKED = "REVERSE_CLICKED";

    public static final String REVERSE_SAVE_CLICKED = "REVERSE_SAVE_CLICKED";
    public static final String REVERSE_SAVE_START = "REVERSE_SAVE_START";
    public static final String REVERSE_SAVE_SUCCESS = "REVERSE_SAVE_SUCCESS";
    public static final String REVERSE_SAVE_FAILURE = "REVERSE_SAVE_FAILURE";

    /**
     * Each string carries its feature prefix, so the remove names cannot be confused with the
     * reverse names above even though both start with RE.
     */
    public static final String REMOVE_CREATED = "REMOVE_CREATED";
    public static final String REMOVE_CLICKED = "REMOVE_CLICKED";

    public static final String REMOVE_SAVE_CLICKED = "REMOVE_SAVE_CLICKED";
    public static final String REMOVE_SAVE_START = "REMOVE_SAVE_START";
    public static final String REMOVE_SAVE_SUCCESS = "REMOVE_SAVE_SUCCESS";
    public static final String REMOVE_SAVE_FAILURE = "REMOVE_SAVE_FAILURE";


    /**
     * Multiword features join their words with underscores in both the identifier and the value,
     * keeping the two identical.
     */
    public static final String VIDEO_TO_AUDIO_CREATED = "VIDEO_TO_AUDIO_CREATED";
    public static final String VIDEO_TO_AUDIO_CLICKED = "VIDEO_TO_AUDIO_CLICKED";

    public static final String VIDEO_TO_AUDIO_SAVE_CLICKED = "VIDEO_TO_AUDIO_SAVE_CLICKED";
    public static final String VIDEO_TO_AUDIO_SAVE_START = "VIDEO_TO_AUDIO_SAVE_START";
    public static final String VIDEO_TO_AUDIO_SAVE_SUCCESS = "VIDEO_TO_AUDIO_SAVE_SUCCESS";
    public static final String VIDEO_TO_AUDIO_SAVE_FAILURE = "VIDEO_TO_AUDIO_SAVE_FAILURE";

    public static final String SPEED_CREATED = "SPEED_CREATED";
    public static final String SPEED_CLICKED = "SPEED_CLICKED";

    public static final String SPEED_SAVE_CLICKED = "SPEED_SAVE_CLICKED";
    public static final String SPEED_SAVE_START = "SPEED_SAVE_START";
    public static final String SPEED_SAVE_SUCCESS = "SPEED_SAVE_SUCCESS";
    public static final String SPEED_SAVE_FAILURE = "SPEED_SAVE_FAILURE";


    public static final String SPLIT_CREATED = "SPLIT_CREATED";
    public static final String SPLIT_CLICKED = "SPLIT_CLICKED";

    public static final String SPLIT_SAVE_CLICKED = "SPLIT_SAVE_CLICKED";
    public static final String SPLIT_SAVE_START = "SPLIT_SAVE_START";
    public static final String SPLIT_SAVE_SUCCESS = "SPLIT_SAVE_SUCCESS";
    public static final String SPLIT_SAVE_FAILURE = "SPLIT_SAVE_FAILURE";


    /**
     * Volume keeps the six-name set, in the same declaration order as the features before it.
     */
    public static final String VOLUME_CREATED = "VOLUME_CREATED";
    public static final String VOLUME_CLICKED = "VOLUME_CLICKED";

    public static final String VOLUME_SAVE_CLICKED = "VOLUME_SAVE_CLICKED";
    public static final String VOLUME_SAVE_START = "VOLUME_SAVE_START";
    public static final String VOLUME_SAVE_SUCCESS = "VOLUME_SAVE_SUCCESS";
    public static final String VOLUME_SAVE_FAILURE = "VOLUME_SAVE_FAILURE";

    public static final String MIX_CREATED = "MIX_CREATED";
    public static final String MIX_CLICKED = "MIX_CLICKED";

    public static final String MIX_SAVE_CLICKED = "MIX_SAVE_CLICKED";
    public static final String MIX_SAVE_START = "MIX_SAVE_START";

    /**
     * The blank line above splits the mix names but nothing more, since SUCCESS and FAILURE still
     * belong to the same save flow.
     */
    public static final String MIX_SAVE_SUCCESS = "MIX_SAVE_SUCCESS";
    public static final String MIX_SAVE_FAILURE = "MIX_SAVE_FAILURE";

    public static final String TAG_CREATED = "TAG_CREATED";
    public static final String TAG_CLICKED = "TAG_CLICKED";

    public static final String TAG_SAVE_CLICKED = "TAG_SAVE_CLICKED";
    public static final String TAG_SAVE_START = "TAG_SAVE_START";

    public static final String TAG_SAVE_SUCCESS = "TAG_SAVE_SUCCESS";
    public static final String TAG_SAVE_FAILURE = "TAG_SAVE_FAILURE";

    public static final String CONVERT_CREATED = "CONVERT_CREATED";
    public static final String CONVERT_CLICKED = "CONVERT_CLICKED";

    public static final String CONVERT_SAVE_CLICKED = "CONVERT_SAVE_CLICKED";
    public static final String CONVERT_SAVE_START = "CONVERT_SAVE_START";

    public static final String CONVERT_SAVE_SUCCESS = "CONVERT_SAVE_SUCCESS";
    public static final String CONVERT_SAVE_FAILURE = "CONVERT_SAVE_FAILURE";

    /**
     * Mute is the last feature, and a new one fits the scheme by repeating these six lines with
     * its own prefix and matching values.
     */
    public static final String MUTE_CREATED = "MUTE_CREATED";
    public static final String MUTE_CLICKED = "MUTE_CLICKED";

    public static final String MUTE_SAVE_CLICKED = "MUTE_SAVE_CLICKED";
    public static final String MUTE_SAVE_START = "MUTE_SAVE_START";

    public static final String MUTE_SAVE_SUCCESS = "MUTE_SAVE_SUCCESS";
    public static final String MUTE_SAVE_FAILURE = "MUTE_SAVE_FAILURE";

}
