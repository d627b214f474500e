package mnc.audioeditor.mp3editor.musiceditor.report;

import com.flurry.android.FlurryAgent;

import mnc.audioeditor.mp3editor.musiceditor.common.CommonException;
import mnc.audioeditor.mp3editor.musiceditor.report.util.ReportConstants;

/**
 * Logs the events of the video to audio screen to Flurry. Failures are swallowed, so reporting never breaks a screen.
 */
public class VideoToAudioReporter {

    public static void reportVideoToAudioCreated() {
        report(ReportConstants.VIDEO_TO_AUDIO_CREATED);
    }

    public static void reportVideoToAudioSaveClicked() {
        report(ReportConstants.VIDEO_TO_AUDIO_SAVE_CLICKED);
    }

    public static void reportVideoToAudioSaveFailure() {
        report(ReportConstants.VIDEO_TO_AUDIO_SAVE_FAILURE);
    }

    public static void reportVideoToAudioSaveStart() {
        report(ReportConstants.VIDEO_TO_AUDIO_SAVE_START);
    }

    public static void reportVideoToAudioSaveSuccess() {
        report(ReportConstants.VIDEO_TO_AUDIO_SAVE_SUCCESS);
    }

    private static void report(String event) {
        try {
            FlurryAgent.logEvent(event);
        } catch (Exception e) {
            CommonException.crash(e);
        }
    }
}
