/*
 * Sends reverse events to Flurry: every static method logs one constant name from ReportConstants
 * with FlurryAgent.logEvent and attaches no parameters.
 */
package mnc.audioeditor.mp3editor.musiceditor.report;

import com.flurry.android.FlurryAgent;

import mnc.audioeditor.mp3editor.musiceditor.report.util.ReportConstants;

/**
 * Logs the events of the reverse screen to Flurry.
 */
public class ReverseReporter {

    public static void reportReverseCreated() {
        FlurryAgent.logEvent(ReportConstants.REVERSE_CREATED);
    }

    public static void reportReverseSaveClicked() {
        FlurryAgent.logEvent(ReportConstants.REVERSE_SAVE_CLICKED);
    }

    /**
     * Only the name is logged, so reports can count failures but cannot tell their causes apart.
     */
    public static void reportReverseSaveFailure() {
        FlurryAgent.logEvent(ReportConstants.REVERSE_SAVE_FAILURE);
    }

    public static void reportReverseSaveStart() {
        FlurryAgent.logEvent(ReportConstants.REVERSE_SAVE_START);
    }

    public static void reportReverseSaveSuccess() {
        FlurryAgent.logEvent(ReportConstants.REVERSE_SAVE_SUCCESS);
    }
}
