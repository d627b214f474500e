/*
 * Seven static methods each log one fixed event name from ReportConstants to Flurry through
 * FlurryAgent.logEvent, with no parameters. The class keeps no state, so the same method can be
 * called repeatedly and each call is logged separately.
 */
package mnc.audioeditor.mp3editor.musiceditor.report;

import com.flurry.android.FlurryAgent;

import mnc.audioeditor.mp3editor.musiceditor.report.util.ReportConstants;

/**
 * Logs the events of the main screen to Flurry.
 */
public class MainReporter {

    public static void reportConvertClicked() {
        FlurryAgent.logEvent(ReportConstants.CONVERT_CLICKED);
    }

    /**
     * Nothing here prevents duplicates, so each call logs the event again.
     */
    public static void reportMainCreated() {
        FlurryAgent.logEvent(ReportConstants.MAIN_CREATED);
    }

    public static void reportMergeClicked() {
        FlurryAgent.logEvent(ReportConstants.MERGE_CLICKED);
    }

    public static void reportMoreClicked() {
        FlurryAgent.logEvent(ReportConstants.MORE_CLICKED);
    }

    public static void reportMyCreationsClicked() {
        FlurryAgent.logEvent(ReportConstants.MY_CREATIONS_CLICKED);
    }

    public static void reportTrimClicked() {
        FlurryAgent.logEvent(ReportConstants.TRIM_CLICKED);
    }

    public static void reportVideoToAudioClicked() {
        FlurryAgent.logEvent(ReportConstants.VIDEO_TO_AUDIO_CLICKED);
    }
}
