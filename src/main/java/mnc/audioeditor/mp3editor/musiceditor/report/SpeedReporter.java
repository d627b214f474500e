package mnc.audioeditor.mp3editor.musiceditor.report;

import com.flurry.android.FlurryAgent;

import mnc.audioeditor.mp3editor.musiceditor.common.CommonException;
import mnc.audioeditor.mp3editor.musiceditor.report.util.ReportConstants;

/**
 * Logs the events of the speed screen to Flurry. Failures are swallowed, so reporting never breaks a screen.
 */
public class SpeedReporter {

    public static void reportSpeedCreated() {
        report(ReportConstants.SPEED_CREATED);
    }

    public static void reportSpeedSaveClicked() {
        report(ReportConstants.SPEED_SAVE_CLICKED);
    }

    public static void reportSpeedSaveFailure() {
        report(ReportConstants.SPEED_SAVE_FAILURE);
    }

    public static void reportSpeedSaveStart() {
        report(ReportConstants.SPEED_SAVE_START);
    }

    public static void reportSpeedSaveSuccess() {
        report(ReportConstants.SPEED_SAVE_SUCCESS);
    }

    private static void report(String event) {
        try {
            FlurryAgent.logEvent(event);
        } catch (Exception e) {
            CommonException.crash(e);
        }
    }
}
