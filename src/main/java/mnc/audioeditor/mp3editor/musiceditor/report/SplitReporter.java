package mnc.audioeditor.mp3editor.musiceditor.report;

import com.flurry.android.FlurryAgent;

import mnc.audioeditor.mp3editor.musiceditor.common.CommonException;
import mnc.audioeditor.mp3editor.musiceditor.report.util.ReportConstants;

/**
 * Logs the events of the split screen to Flurry. Failures are swallowed, so reporting never breaks a screen.
 */
public class SplitReporter {

    public static void reportSplitCreated() {
        report(ReportConstants.SPLIT_CREATED);
    }

    public static void reportSplitSaveClicked() {
        report(ReportConstants.SPLIT_SAVE_CLICKED);
    }

    public static void reportSplitSaveFailure() {
        report(ReportConstants.SPLIT_SAVE_FAILURE);
    }

    public static void reportSplitSaveStart() {
        report(ReportConstants.SPLIT_SAVE_START);
    }

    public static void reportSplitSaveSuccess() {
        report(ReportConstants.SPLIT_SAVE_SUCCESS);
    }

    private static void report(String event) {
        try {
            FlurryAgent.logEvent(event);
        } catch (Exception e) {
            CommonException.crash(e);
        }
    }
}
