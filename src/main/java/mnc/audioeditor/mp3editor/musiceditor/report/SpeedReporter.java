/*
 * Wraps FlurryAgent.logEvent so that each speed event has its own static method. The name comes
 * from ReportConstants, no parameters are added and no state is kept.
 */
package mnc.audioeditor.mp3editor.musiceditor.report;

import com.flurry.android.FlurryAgent;

import mnc.audioeditor.mp3editor.musiceditor.report.util.ReportConstants;

/**
 * Logs the events of the speed screen to Flurry.
 */
public class SpeedReporter {

    public static void reportSpeedCreated() {
        FlurryAgent.logEvent(ReportConstants.SPEED_CREATED);
    }

    /**
     * Every call logs the event, so repeated calls give repeated events.
     */
    public static void reportSpeedSaveClicked() {
        FlurryAgent.logEvent(ReportConstants.SPEED_SAVE_CLICKED);
    }

    public static void reportSpeedSaveFailure() {
        FlurryAgent.logEvent(ReportConstants.SPEED_SAVE_FAILURE);
    }

    public static void reportSpeedSaveStart() {
        FlurryAgent.logEvent(ReportConstants.SPEED_SAVE_START);
    }

    public static void reportSpeedSaveSuccess() {
        FlurryAgent.logEvent(ReportConstants.SPEED_SAVE_SUCCESS);
    }
}
