/*
 * Each static method passes a ReportConstants name to FlurryAgent.logEvent and so forwards one
 * merge event to Flurry. No parameters or state are involved.
 */
package mnc.audioeditor.mp3editor.musiceditor.report;

import com.flurry.android.FlurryAgent;

import mnc.audioeditor.mp3editor.musiceditor.report.util.ReportConstants;

/**
 * Logs the events of the merge screen to Flurry.
 */
public class MergeReporter {

    public static void reportMergeCreated() {
        FlurryAgent.logEvent(ReportConstants.MERGE_CREATED);
    }

    public static void reportMergeSaveClicked() {
        FlurryAgent.logEvent(ReportConstants.MERGE_SAVE_CLICKED);
    }

    public static void reportMergeSaveFailure() {
        FlurryAgent.logEvent(ReportConstants.MERGE_SAVE_FAILURE);
    }

    /**
     * Start, success and failure are separate events with no shared identifier, so the logs cannot
     * link one save's events together.
     */
    public static void reportMergeSaveStart() {
        FlurryAgent.logEvent(ReportConstants.MERGE_SAVE_START);
    }

    public static void reportMergeSaveSuccess() {
        FlurryAgent.logEvent(ReportConstants.MERGE_SAVE_SUCCESS);
    }
}
