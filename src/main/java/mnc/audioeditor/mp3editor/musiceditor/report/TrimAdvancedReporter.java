package mnc.audioeditor.mp3editor.musiceditor.report;

import com.flurry.android.FlurryAgent;

import mnc.audioeditor.mp3editor.musiceditor.common.CommonException;
import mnc.audioeditor.mp3editor.musiceditor.report.util.ReportConstants;

/**
 * Logs the events of the trim advanced screen to Flurry. Failures are swallowed, so reporting never breaks a screen.
 */
public class TrimAdvancedReporter {

    public static void reportTrimAdvancedCreated() {
        report(ReportConstants.TRIM_ADVANCED_CREATED);
    }

    public static void reportTrimAdvancedSaveClicked() {
        report(ReportConstants.TRIM_ADVANCED_SAVE_CLICKED);
    }

    public static void reportTrimAdvancedSaveFailure() {
        report(ReportConstants.TRIM_ADVANCED_SAVE_FAILURE);
    }

    public static void reportTrimAdvancedSaveStart() {
        report(ReportConstants.TRIM_ADVANCED_SAVE_START);
    }

    public static void reportTrimAdvancedSaveSuccess() {
        report(ReportConstants.TRIM_ADVANCED_SAVE_SUCCESS);
    }

    private static void report(String event) {
        try {
            FlurryAgent.logEvent(event);
        } catch (Exception e) {
            CommonException.crash(e);
        }
    }
}
