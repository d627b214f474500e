package mnc.audioeditor.mp3editor.musiceditor.report;

import com.flurry.android.FlurryAgent;

import mnc.audioeditor.mp3editor.musiceditor.common.CommonException;
import mnc.audioeditor.mp3editor.musiceditor.report.util.ReportConstants;

/**
 * Logs the events of the mix screen to Flurry. Failures are swallowed, so reporting never breaks a screen.
 */
public class MixReporter {

    public static void reportMixCreated() {
        report(ReportConstants.MIX_CREATED);
    }

    public static void reportMixSaveClicked() {
        report(ReportConstants.MIX_SAVE_CLICKED);
    }

    public static void reportMixSaveFailure() {
        report(ReportConstants.MIX_SAVE_FAILURE);
    }

    public static void reportMixSaveStart() {
        report(ReportConstants.MIX_SAVE_START);
    }

    public static void reportMixSaveSuccess() {
        report(ReportConstants.MIX_SAVE_SUCCESS);
    }

    private static void report(String event) {
        try {
            FlurryAgent.logEvent(event);
        } catch (Exception e) {
            CommonException.crash(e);
        }
    }
}
