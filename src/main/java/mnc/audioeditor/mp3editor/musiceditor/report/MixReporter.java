/*
 * Every static method makes one FlurryAgent.logEvent call with a fixed ReportConstants name and
 * nothing else. The class itself holds no state between calls.
 */
package mnc.audioeditor.mp3editor.musiceditor.report;

import com.flurry.android.FlurryAgent;

import mnc.audioeditor.mp3editor.musiceditor.report.util.ReportConstants;

/**
 * Logs the events of the mix screen to Flurry.
 */
public class MixReporter {

    public static void reportMixCreated() {
        FlurryAgent.logEvent(ReportConstants.MIX_CREATED);
    }

    public static void reportMixSaveClicked() {
        FlurryAgent.logEvent(ReportConstants.MIX_SAVE_CLICKED);
    }

    /**
     * Only the event name is logged, with no error detail attached.
     */
    public static void reportMixSaveFailure() {
        FlurryAgent.logEvent(ReportConstants.MIX_SAVE_FAILURE);
    }

    public static void reportMixSaveStart() {
        FlurryAgent.logEvent(ReportConstants.MIX_SAVE_START);
    }

    public static void reportMixSaveSuccess() {
        FlurryAgent.logEvent(ReportConstants.MIX_SAVE_SUCCESS);
    }
}
