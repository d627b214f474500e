/*
 * Ten static methods each log a single ReportConstants event name to Flurry through
 * FlurryAgent.logEvent, without parameters. Apart from reportMoreCreated, they all use names
 * ending in CLICKED. None of them keep state, so order and repetition are up to the caller.
 */
package mnc.audioeditor.mp3editor.musiceditor.report;

import com.flurry.android.FlurryAgent;

import mnc.audioeditor.mp3editor.musiceditor.report.util.ReportConstants;

/**
 * Logs the events of the more screen to Flurry.
 */
public class MoreReporter {

    /**
     * The logged name is whatever string ReportConstants.COMPRESS_CLICKED holds, so changing that
     * constant changes the event seen in Flurry.
     */
    public static void reportCompressClicked() {
        FlurryAgent.logEvent(ReportConstants.COMPRESS_CLICKED);
    }

    public static void reportMixClicked() {
        FlurryAgent.logEvent(ReportConstants.MIX_CLICKED);
    }

    public static void reportMoreCreated() {
        FlurryAgent.logEvent(ReportConstants.MORE_CREATED);
    }

    public static void reportMuteClicked() {
        FlurryAgent.logEvent(ReportConstants.MUTE_CLICKED);
    }

    public static void reportRemoveClicked() {
        FlurryAgent.logEvent(ReportConstants.REMOVE_CLICKED);
    }

    public static void reportReverseClicked() {
        FlurryAgent.logEvent(ReportConstants.REVERSE_CLICKED);
    }

    public static void reportSpeedClicked() {
        FlurryAgent.logEvent(ReportConstants.SPEED_CLICKED);
    }

    public static void reportSplitClicked() {
        FlurryAgent.logEvent(ReportConstants.SPLIT_CLICKED);
    }

    public static void reportTagClicked() {
        FlurryAgent.logEvent(ReportConstants.TAG_CLICKED);
    }

    public static void reportVolumeClicked() {
        FlurryAgent.logEvent(ReportConstants.VOLUME_CLICKED);
    }
}
