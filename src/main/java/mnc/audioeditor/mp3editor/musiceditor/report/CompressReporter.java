/*
 * Each static method passes one constant event name from ReportConstants to FlurryAgent.logEvent
 * and attaches no parameters. The class keeps no state, so calls may come in any order or be
 * repeated.
 */
package mnc.audioeditor.mp3editor.musiceditor.report;

import com.flurry.android.FlurryAgent;

import mnc.audioeditor.mp3editor.musiceditor.report.util.ReportConstants;

/**
 * Logs the events of the compress screen to Flurry.
 */
public class CompressReporter {

    public static void reportCompressCreated() {
        FlurryAgent.logEvent(ReportConstants.COMPRESS_CREATED);
    }

    public static void reportCompressSaveClicked() {
        FlurryAgent.logEvent(ReportConstants.COMPRESS_SAVE_CLICKED);
    }

    /**
     * Only the event name is sent, so nothing about what failed reaches the report.
     */
    public static void reportCompressSaveFailure() {
        FlurryAgent.logEvent(ReportConstants.COMPRESS_SAVE_FAILURE);
    }

    public static void reportCompressSaveStart() {
        FlurryAgent.logEvent(ReportConstants.COMPRESS_SAVE_START);
    }

    public static void reportCompressSaveSuccess() {
        FlurryAgent.logEvent(ReportConstants.COMPRESS_SAVE_SUCCESS);
    }
}
