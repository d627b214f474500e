package mnc.audioeditor.mp3editor.musiceditor.report;

import com.flurry.android.FlurryAgent;

import mnc.audioeditor.mp3editor.musiceditor.common.CommonException;
import mnc.audioeditor.mp3editor.musiceditor.report.util.ReportConstants;

/**
 * Logs the events of the main screen to Flurry. Failures are swallowed, so reporting never breaks a screen.
 */
public class MainReporter {

    public static void reportConvertClicked() {
        report(ReportConstants.CONVERT_CLICKED);
    }

    public static void reportMainCreated() {
        report(ReportConstants.MAIN_CREATED);
    }

    public static void reportMergeClicked() {
        report(ReportConstants.MERGE_CLICKED);
    }

    public static void reportMoreClicked() {
        report(ReportConstants.MORE_CLICKED);
    }

    public static void reportMyCreationsClicked() {
        report(ReportConstants.MY_CREATIONS_CLICKED);
    }

    public static void reportTrimClicked() {
        report(ReportConstants.TRIM_CLICKED);
    }

    public static void reportVideoToAudioClicked() {
        report(ReportConstants.VIDEO_TO_AUDIO_CLICKED);
    }

    private static void report(String event) {
        try {
            FlurryAgent.logEvent(event);
        } catch (Exception e) {
            CommonException.crash(e);
        }
    }
}
