package mnc.audioeditor.mp3editor.musiceditor.report;

import com.flurry.android.FlurryAgent;

import mnc.audioeditor.mp3editor.musiceditor.common.CommonException;
import mnc.audioeditor.mp3editor.musiceditor.report.util.ReportConstants;

/**
 * Logs the events of the more screen to Flurry. Failures are swallowed, so reporting never breaks a screen.
 */
public class MoreReporter {

    public static void reportCompressClicked() {
        report(ReportConstants.COMPRESS_CLICKED);
    }

    public static void reportMixClicked() {
        report(ReportConstants.MIX_CLICKED);
    }

    public static void reportMoreCreated() {
        report(ReportConstants.MORE_CREATED);
    }

    public static void reportMuteClicked() {
        report(ReportConstants.MUTE_CLICKED);
    }

    public static void reportRemoveClicked() {
        report(ReportConstants.REMOVE_CLICKED);
    }

    public static void reportReverseClicked() {
        report(ReportConstants.REVERSE_CLICKED);
    }

    public static void reportSpeedClicked() {
        report(ReportConstants.SPEED_CLICKED);
    }

    public static void reportSplitClicked() {
        report(ReportConstants.SPLIT_CLICKED);
    }

    public static void reportTagClicked() {
        report(ReportConstants.TAG_CLICKED);
    }

    public static void reportVolumeClicked() {
        report(ReportConstants.VOLUME_CLICKED);
    }

    private static void report(String event) {
        try {
            FlurryAgent.logEvent(event);
        } catch (Exception e) {
            CommonException.crash(e);
        }
    }
}
