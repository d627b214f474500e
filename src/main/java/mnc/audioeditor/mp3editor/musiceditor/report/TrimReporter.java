/*
 * Every static method logs one ReportConstants event name to Flurry through FlurryAgent.logEvent,
 * with no parameters. The class holds no state.
 */
package mnc.audioeditor.mp3editor.musiceditor.report;

import com.flurry.android.FlurryAgent;

import mnc.audioeditor.mp3editor.musiceditor.report.util.ReportConstants;

/**
 * Logs the events of the trim screen to Flurry.
 */
public class TrimReporter {

    /**
     * Each call logs again; nothing stops the same event from being recorded twice.
     */
    public static void reportTrimCreated() {
        FlurryAgent.logEvent(ReportConstants.TRIM_CREATED);
    }

    public static void reportTrimSaveClicked() {
        FlurryAgent.logEvent(ReportConstants.TRIM_SAVE_CLICKED);
    }

    /**
     * No error detail accompanies this event, only its name.
     */
    public static void reportTrimSaveFailure() {
        FlurryAgent.logEvent(ReportConstants.TRIM_SAVE_FAILURE);
    }

    public static void reportTrimSaveStart() {
        FlurryAgent.logEvent(ReportConstants.TRIM_SAVE_START);
    }

    public static void reportTrimSaveSuccess() {
        FlurryAgent.logEvent(ReportConstants.TRIM_SAVE_SUCCESS);
    }
}
