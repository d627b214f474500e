/*
 * Stateless wrapper: every method passes a single ReportConstants event name to
 * FlurryAgent.logEvent with no parameters. Each call logs one event, and nothing ties one call to
 * another.
 */
package mnc.audioeditor.mp3editor.musiceditor.report;

import com.flurry.android.FlurryAgent;

import mnc.audioeditor.mp3editor.musiceditor.report.util.ReportConstants;

/**
 * Logs the events of the convert screen to Flurry.
 */
public class ConvertReporter {

    public static void reportConvertCreated() {
        FlurryAgent.logEvent(ReportConstants.CONVERT_CREATED);
    }

    public static void reportConvertSaveClicked() {
        FlurryAgent.logEvent(ReportConstants.CONVERT_SAVE_CLICKED);
    }

    /**
     * The failure event carries no reason or error text, only its name.
     */
    public static void reportConvertSaveFailure() {
        FlurryAgent.logEvent(ReportConstants.CONVERT_SAVE_FAILURE);
    }

    public static void reportConvertSaveStart() {
        FlurryAgent.logEvent(ReportConstants.CONVERT_SAVE_START);
    }

    public static void reportConvertSaveSuccess() {
        FlurryAgent.logEvent(ReportConstants.CONVERT_SAVE_SUCCESS);
    }
}
