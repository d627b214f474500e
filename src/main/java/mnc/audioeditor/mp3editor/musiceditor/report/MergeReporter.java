package mnc.audioeditor.mp3editor.musiceditor.report;

import com.flurry.android.FlurryAgent;

import mnc.audioeditor.mp3editor.musiceditor.common.CommonException;
import mnc.audioeditor.mp3editor.musiceditor.report.util.ReportConstants;

/**
 * Logs the events of the merge screen to Flurry. Failures are swallowed, so reporting never breaks a screen.
 */
public class MergeReporter {

    public static void reportMergeCreated() {
        report(ReportConstants.MERGE_CREATED);
    }

    public static void reportMergeSaveClicked() {
        report(ReportConstants.MERGE_SAVE_CLICKED);
    }

    public static void reportMergeSaveFailure() {
        report(ReportConstants.MERGE_SAVE_FAILURE);
    }

    public static void reportMergeSaveStart() {
        report(ReportConstants.MERGE_SAVE_START);
    }

    public static void reportMergeSaveSuccess() {
        report(ReportConstants.MERGE_SAVE_SUCCESS);
    }

    private static void report(String event) {
        try {
            FlurryAgent.logEvent(event);
        } catch (Exception e) {
            CommonException.crash(e);
        }
    }
}
