package mnc.audioeditor.mp3editor.musiceditor.report;

import com.flurry.android.FlurryAgent;

import mnc.audioeditor.mp3editor.musiceditor.report.util.ReportConstants;

/**
 * Logs the events of the creation screen to Flurry.
 */
public class CreationReporter {

    public static void reportCreationCreated() {
        FlurryAgent.logEvent(ReportConstants.CREATION_CREATED);
    }
}
