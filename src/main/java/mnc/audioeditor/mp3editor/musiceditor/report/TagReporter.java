/*
 * Forwards tag events to Flurry through one FlurryAgent.logEvent call with a ReportConstants name
 * per static method. No parameters are sent and no state is kept.
 */
package mnc.audioeditor.mp3editor.musiceditor.report;

import com.flurry.android.FlurryAgent;

import mnc.audioeditor.mp3editor.musiceditor.report.util.ReportConstants;

/**
 * Logs the events of the tag screen to Flurry.
 */
public class TagReporter {

    public static void reportTagCreated() {
        FlurryAgent.logEvent(ReportConstants.TAG_CREATED);
    }

    public static void reportTagSaveClicked() {
        FlurryAgent.logEvent(ReportConstants.TAG_SAVE_CLICKED);
    }

    /**
     * Logs the name alone, with nothing else about the failure.
     */
    public static void reportTagSaveFailure() {
        FlurryAgent.logEvent(ReportConstants.TAG_SAVE_FAILURE);
    }

    public static void reportTagSaveStart() {
        FlurryAgent.logEvent(ReportConstants.TAG_SAVE_START);
    }

    public static void reportTagSaveSuccess() {
        FlurryAgent.logEvent(ReportConstants.TAG_SAVE_SUCCESS);
    }
}
