package mnc.audioeditor.mp3editor.musiceditor.report;

import com.flurry.android.FlurryAgent;

import mnc.audioeditor.mp3editor.musiceditor.common.CommonException;
import mnc.audioeditor.mp3editor.musiceditor.report.util.ReportConstants;

/**
 * Logs the events of the tag screen to Flurry. Failures are swallowed, so reporting never breaks a screen.
 */
public class TagReporter {

    public static void reportTagCreated() {
        report(ReportConstants.TAG_CREATED);
    }

    public static void reportTagSaveClicked() {
        report(ReportConstants.TAG_SAVE_CLICKED);
    }

    public static void reportTagSaveFailure() {
        report(ReportConstants.TAG_SAVE_FAILURE);
    }

    public static void reportTagSaveStart() {
        report(ReportConstants.TAG_SAVE_START);
    }

    public static void reportTagSaveSuccess() {
        report(ReportConstants.TAG_SAVE_SUCCESS);
    }

    private static void report(String event) {
        try {
            FlurryAgent.logEvent(event);
        } catch (Exception e) {
            CommonException.crash(e);
        }
    }
}
