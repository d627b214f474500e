/*
 * Sends video-to-audio events to Flurry: each static method hands one ReportConstants name to
 * FlurryAgent.logEvent, adds no parameters and stores nothing. The caller alone decides order and
 * repetition.
 */
package mnc.audioeditor.mp3editor.musiceditor.report;

import com.flurry.android.FlurryAgent;

import mnc.audioeditor.mp3editor.musiceditor.report.util.ReportConstants;

/**
 * Logs the events of the video to audio screen to Flurry.
 */
public class VideoToAudioReporter {

    public static void reportVideoToAudioCreated() {
        FlurryAgent.logEvent(ReportConstants.VIDEO_TO_AUDIO_CREATED);
    }

    public static void reportVideoToAudioSaveClicked() {
        FlurryAgent.logEvent(ReportConstants.VIDEO_TO_AUDIO_SAVE_CLICKED);
    }

    /**
     * The event holds only its name, so reports cannot separate the causes of failure.
     */
    public static void reportVideoToAudioSaveFailure() {
        FlurryAgent.logEvent(ReportConstants.VIDEO_TO_AUDIO_SAVE_FAILURE);
    }

    public static void reportVideoToAudioSaveStart() {
        FlurryAgent.logEvent(ReportConstants.VIDEO_TO_AUDIO_SAVE_START);
    }

    public static void reportVideoToAudioSaveSuccess() {
        FlurryAgent.logEvent(ReportConstants.VIDEO_TO_AUDIO_SAVE_SUCCESS);
    }
}
