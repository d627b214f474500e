package mnc.audioeditor.mp3editor.musiceditor.report;

import com.flurry.android.FlurryAgent;

import mnc.audioeditor.mp3editor.musiceditor.common.CommonException;
import mnc.audioeditor.mp3editor.musiceditor.report.util.ReportConstants;

/**
 * Logs the events of the trim screen to Flurry. Failures are swallowed, so reporting never breaks a screen.
 */
public class TrimReporter {

    public static void reportTrimCreated() {
        report(ReportConstants.TRIM_CREATED);
    }

    public static void reportTrimSaveClicked() {
        report(ReportConstants.TRIM_SAVE_CLICKED);
    }

    public static void reportTrimSaveFailure() {
        report(ReportConstants.TRIM_SAVE_FAILURE);
    }

    public static void reportTrimSaveStart() {
        report(ReportConstants.TRIM_SAVE_START);
    }

    public static void reportTrimSaveSuccess() {
        report(ReportConstants.TRIM_SAVE_SUCCESS);
    }

    private static void report(String event) {
        try {
            FlurryAgent.logEvent(event);
        } catch (Exception e) {
            CommonException.crash(e);
        }
    }
}
