package mnc.audioeditor.mp3editor.musiceditor.report;

import com.flurry.android.FlurryAgent;

import mnc.audioeditor.mp3editor.musiceditor.common.CommonException;
import mnc.audioeditor.mp3editor.musiceditor.report.util.ReportConstants;

/**
 * Logs the events of the compress screen to Flurry. Failures are swallowed, so reporting never breaks a screen.
 */
public class CompressReporter {

    public static void reportCompressCreated() {
        report(ReportConstants.COMPRESS_CREATED);
    }

    public static void reportCompressSaveClicked() {
        report(ReportConstants.COMPRESS_SAVE_CLICKED);
    }

    public static void reportCompressSaveFailure() {
        report(ReportConstants.COMPRESS_SAVE_FAILURE);
    }

    public static void reportCompressSaveStart() {
        report(ReportConstants.COMPRESS_SAVE_START);
    }

    public static void reportCompressSaveSuccess() {
        report(ReportConstants.COMPRESS_SAVE_SUCCESS);
    }

    private static void report(String event) {
        try {
            FlurryAgent.logEvent(event);
        } catch (Exception e) {
            CommonException.crash(e);
        }
    }
}
