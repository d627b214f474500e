package mnc.audioeditor.mp3editor.musiceditor.report;

import com.flurry.android.FlurryAgent;

import mnc.audioeditor.mp3editor.musiceditor.common.CommonException;
import mnc.audioeditor.mp3editor.musiceditor.report.util.ReportConstants;

/**
 * Logs the events of the remove screen to Flurry. Failures are swallowed, so reporting never breaks a screen.
 */
public class RemoveReporter {

    public static void reportRemoveCreated() {
        report(ReportConstants.REMOVE_CREATED);
    }

    public static void reportRemoveSaveClicked() {
        report(ReportConstants.REMOVE_SAVE_CLICKED);
    }

    public static void reportRemoveSaveFailure() {
        report(ReportConstants.REMOVE_SAVE_FAILURE);
    }

    public static void reportRemoveSaveStart() {
        report(ReportConstants.REMOVE_SAVE_START);
    }

    public static void reportRemoveSaveSuccess() {
        report(ReportConstants.REMOVE_SAVE_SUCCESS);
    }

    private static void report(String event) {
        try {
            FlurryAgent.logEvent(event);
        } catch (Exception e) {
            CommonException.crash(e);
        }
    }
}
