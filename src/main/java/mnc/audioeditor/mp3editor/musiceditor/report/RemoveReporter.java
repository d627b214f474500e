/*
 * Each static method passes one ReportConstants event name to FlurryAgent.logEvent and returns.
 * Nothing is stored, so calls are independent of each other.
 */
package mnc.audioeditor.mp3editor.musiceditor.report;

import com.flurry.android.FlurryAgent;

import mnc.audioeditor.mp3editor.musiceditor.report.util.ReportConstants;

/**
 * Logs the events of the remove screen to Flurry.
 */
public class RemoveReporter {

    public static void reportRemoveCreated() {
        FlurryAgent.logEvent(ReportConstants.REMOVE_CREATED);
    }

    public static void reportRemoveSaveClicked() {
        FlurryAgent.logEvent(ReportConstants.REMOVE_SAVE_CLICKED);
    }

    public static void reportRemoveSaveFailure() {
        FlurryAgent.logEvent(ReportConstants.REMOVE_SAVE_FAILURE);
    }

    /**
     * Start, success and failure are logged as unrelated events, with no id that links them to the
     * same save.
     */
    public static void reportRemoveSaveStart() {
        FlurryAgent.logEvent(ReportConstants.REMOVE_SAVE_START);
    }

    public static void reportRemoveSaveSuccess() {
        FlurryAgent.logEvent(ReportConstants.REMOVE_SAVE_SUCCESS);
    }
}
