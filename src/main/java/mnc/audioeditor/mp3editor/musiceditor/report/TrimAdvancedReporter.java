/*
 * Logs the trim advanced events to Flurry: each static method passes its own ReportConstants name
 * to FlurryAgent.logEvent and sends no parameters. The class keeps no state, so calls may repeat
 * or arrive in any order.
 */
package mnc.audioeditor.mp3editor.musiceditor.report;

import com.flurry.android.FlurryAgent;

import mnc.audioeditor.mp3editor.musiceditor.report.util.ReportConstants;

/**
 * Logs the events of the trim advanced screen to Flurry.
 */
public class TrimAdvancedReporter {

    public static void reportTrimAdvancedCreated() {
        FlurryAgent.logEvent(ReportConstants.TRIM_ADVANCED_CREATED);
    }

    public static void reportTrimAdvancedSaveClicked() {
        FlurryAgent.logEvent(ReportConstants.TRIM_ADVANCED_SAVE_CLICKED);
    }

    public static void reportTrimAdvancedSaveFailure() {
        FlurryAgent.logEvent(ReportConstants.TRIM_ADVANCED_SAVE_FAILURE);
    }

    /**
     * Start, success and failure share no id that would link them to one save.
     */
    public static void reportTrimAdvancedSaveStart() {
        FlurryAgent.logEvent(ReportConstants.TRIM_ADVANCED_SAVE_START);
    }

    public static void reportTrimAdvancedSaveSuccess() {
        FlurryAgent.logEvent(ReportConstants.TRIM_ADVANCED_SAVE_SUCCESS);
    }
}
