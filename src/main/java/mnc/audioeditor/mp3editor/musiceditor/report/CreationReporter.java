package mnc.audioeditor.mp3editor.musiceditor.report;

import com.flurry.android.FlurryAgent;

import mnc.audioeditor.mp3editor.musiceditor.common.CommonException;
import mnc.audioeditor.mp3editor.musiceditor.report.util.ReportConstants;

/**
 * Logs the events of the creation screen to Flurry. Failures are swallowed, so reporting never breaks a screen.
 */
public class CreationReporter {

    public static void reportCreationCreated() {
        report(ReportConstants.CREATION_CREATED);
    }

    private static void report(String event) {
        try {
            FlurryAgent.logEvent(event);
        } catch (Exception e) {
            CommonException.crash(e);
        }
    }
}
