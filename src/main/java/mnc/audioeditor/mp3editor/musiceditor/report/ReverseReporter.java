package mnc.audioeditor.mp3editor.musiceditor.report;

import com.flurry.android.FlurryAgent;

import mnc.audioeditor.mp3editor.musiceditor.common.CommonException;
import mnc.audioeditor.mp3editor.musiceditor.report.util.ReportConstants;

/**
 * Logs the events of the reverse screen to Flurry. Failures are swallowed, so reporting never breaks a screen.
 */
public class ReverseReporter {

    public static void reportReverseCreated() {
        report(ReportConstants.REVERSE_CREATED);
    }

    public static void reportReverseSaveClicked() {
        report(ReportConstants.REVERSE_SAVE_CLICKED);
    }

    public static void reportReverseSaveFailure() {
        report(ReportConstants.REVERSE_SAVE_FAILURE);
    }

    public static void reportReverseSaveStart() {
        report(ReportConstants.REVERSE_SAVE_START);
    }

    public static void reportReverseSaveSuccess() {
        report(ReportConstants.REVERSE_SAVE_SUCCESS);
    }

    private static void report(String event) {
        try {
            FlurryAgent.logEvent(event);
        } catch (Exception e) {
            CommonException.crash(e);
        }
    }
}
