/*
 * Each static method logs one fixed split event to Flurry by handing a ReportConstants name to
 * FlurryAgent.logEvent, with no parameters and no stored state.
 */
package mnc.audioeditor.mp3editor.musiceditor.report;

import com.flurry.android.FlurryAgent;

import mnc.audioeditor.mp3editor.musiceditor.report.util.ReportConstants;

/**
 * Logs the events of the split screen to Flurry.
 */
public class SplitReporter {

    public static void reportSplitCreated() {
        FlurryAgent.logEvent(ReportConstants.SPLIT_CREATED);
    }

    public static void reportSplitSaveClicked() {
        FlurryAgent.logEvent(ReportConstants.SPLIT_SAVE_CLICKED);
    }

    /**
     * The failure event carries no detail beyond its name.
     */
    public static void reportSplitSaveFailure() {
        FlurryAgent.logEvent(ReportConstants.SPLIT_SAVE_FAILURE);
    }

    public static void reportSplitSaveStart() {
        FlurryAgent.logEvent(ReportConstants.SPLIT_SAVE_START);
    }

    public static void reportSplitSaveSuccess() {
        FlurryAgent.logEvent(ReportConstants.SPLIT_SAVE_SUCCESS);
    }
}
