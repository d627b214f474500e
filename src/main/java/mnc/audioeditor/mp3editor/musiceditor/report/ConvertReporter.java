package mnc.audioeditor.mp3editor.musiceditor.report;

import com.flurry.android.FlurryAgent;

import mnc.audioeditor.mp3editor.musiceditor.common.CommonException;
import mnc.audioeditor.mp3editor.musiceditor.report.util.ReportConstants;

/**
 * Logs the events of the convert screen to Flurry. Failures are swallowed, so reporting never breaks a screen.
 */
public class ConvertReporter {

    public static void reportConvertCreated() {
        report(ReportConstants.CONVERT_CREATED);
    }

    public static void reportConvertSaveClicked() {
        report(ReportConstants.CONVERT_SAVE_CLICKED);
    }

    public static void reportConvertSaveFailure() {
        report(ReportConstants.CONVERT_SAVE_FAILURE);
    }

    public static void reportConvertSaveStart() {
        report(ReportConstants.CONVERT_SAVE_START);
    }

    public static void reportConvertSaveSuccess() {
        report(ReportConstants.CONVERT_SAVE_SUCCESS);
    }

    private static void report(String event) {
        try {
            FlurryAgent.logEvent(event);
        } catch (Exception e) {
            CommonException.crash(e);
        }
    }
}
