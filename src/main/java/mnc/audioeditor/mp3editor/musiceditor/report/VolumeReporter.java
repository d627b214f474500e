/*
 * Each static method logs one volume event to Flurry by passing a ReportConstants name to
 * FlurryAgent.logEvent, without parameters or any stored state.
 */
package mnc.audioeditor.mp3editor.musiceditor.report;

import com.flurry.android.FlurryAgent;

import mnc.audioeditor.mp3editor.musiceditor.report.util.ReportConstants;

/**
 * Logs the events of the volume screen to Flurry.
 */
public class VolumeReporter {

    public static void reportVolumeCreated() {
        FlurryAgent.logEvent(ReportConstants.VOLUME_CREATED);
    }

    public static void reportVolumeSaveClicked() {
        FlurryAgent.logEvent(ReportConstants.VOLUME_SAVE_CLICKED);
    }

    public static void reportVolumeSaveFailure() {
        FlurryAgent.logEvent(ReportConstants.VOLUME_SAVE_FAILURE);
    }

    /**
     * Start, success and failure are logged as separate events, with nothing that links them to
     * one save.
     */
    public static void reportVolumeSaveStart() {
        FlurryAgent.logEvent(ReportConstants.VOLUME_SAVE_START);
    }

    public static void reportVolumeSaveSuccess() {
        FlurryAgent.logEvent(ReportConstants.VOLUME_SAVE_SUCCESS);
    }
}
