package mnc.audioeditor.mp3editor.musiceditor.report;

import com.flurry.android.FlurryAgent;

import mnc.audioeditor.mp3editor.musiceditor.common.CommonException;
import mnc.audioeditor.mp3editor.musiceditor.report.util.ReportConstants;

/**
 * Logs the events of the mute screen to Flurry. Failures are swallowed, so reporting never breaks a screen.
 */
public class MuteReporter {

    public static void reportMuteCreated() {
        report(ReportConstants.MUTE_CREATED);
    }

    public static void reportMuteSaveClicked() {
        report(ReportConstants.MUTE_SAVE_CLICKED);
    }

    public static void reportMuteSaveFailure() {
        report(ReportConstants.MUTE_SAVE_FAILURE);
    }

    public static void reportMuteSaveStart() {
        report(ReportConstants.MUTE_SAVE_START);
    }

    public static void reportMuteSaveSuccess() {
        report(ReportConstants.MUTE_SAVE_SUCCESS);
    }

    private static void report(String event) {
        try {
            FlurryAgent.logEvent(event);
        } catch (Exception e) {
            CommonException.crash(e);
        }
    }
}
