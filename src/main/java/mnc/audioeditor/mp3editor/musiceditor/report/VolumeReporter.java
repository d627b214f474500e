package mnc.audioeditor.mp3editor.musiceditor.report;

import com.flurry.android.FlurryAgent;

import mnc.audioeditor.mp3editor.musiceditor.common.CommonException;
import mnc.audioeditor.mp3editor.musiceditor.report.util.ReportConstants;

/**
 * Logs the events of the volume screen to Flurry. Failures are swallowed, so reporting never breaks a screen.
 */
public class VolumeReporter {

    public static void reportVolumeCreated() {
        report(ReportConstants.VOLUME_CREATED);
    }

    public static void reportVolumeSaveClicked() {
        report(ReportConstants.VOLUME_SAVE_CLICKED);
    }

    public static void reportVolumeSaveFailure() {
        report(ReportConstants.VOLUME_SAVE_FAILURE);
    }

    public static void reportVolumeSaveStart() {
        report(ReportConstants.VOLUME_SAVE_START);
    }

    public static void reportVolumeSaveSuccess() {
        report(ReportConstants.VOLUME_SAVE_SUCCESS);
    }

    private static void report(String event) {
        try {
            FlurryAgent.logEvent(event);
        } catch (Exception e) {
            CommonException.crash(e);
        }
    }
}
