/*
 * Logs mute event names from ReportConstants to Flurry, with one FlurryAgent.logEvent call per
 * static method and no parameters or stored state.
 */
package mnc.audioeditor.mp3editor.musiceditor.report;

import com.flurry.android.FlurryAgent;

import mnc.audioeditor.mp3editor.musiceditor.report.util.ReportConstants;

/**
 * Logs the events of the mute screen to Flurry.
 */
public class MuteReporter {

    public static void reportMuteCreated() {
        FlurryAgent.logEvent(ReportConstants.MUTE_CREATED);
    }

    public static void reportMuteSaveClicked() {
        FlurryAgent.logEvent(ReportConstants.MUTE_SAVE_CLICKED);
    }

    /**
     * No reason for the failure is passed along; the event is the name alone.
     */
    public static void reportMuteSaveFailure() {
        FlurryAgent.logEvent(ReportConstants.MUTE_SAVE_FAILURE);
    }

    public static void reportMuteSaveStart() {
        FlurryAgent.logEvent(ReportConstants.MUTE_SAVE_START);
    }

    public static void reportMuteSaveSuccess() {
        FlurryAgent.logEvent(ReportConstants.MUTE_SAVE_SUCCESS);
    }
}
