package mnc.audioeditor.mp3editor.musiceditor.rating.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import mnc.audioeditor.mp3editor.musiceditor.common.CommonException;

public class RatingUtils {

    /**
     * Opens the store page of packageName in the market app, or in the browser when no app handles
     * market links. Never throws, so callers always reach the steps after it.
     */
    public static void openGooglePlay(Context context, String packageName) {
        try {
            context.startActivity(viewIntent(context, "market://details?id=" + packageName));
        } catch (ActivityNotFoundException e) {
            try {
                context.startActivity(viewIntent(context, "https://play.google.com/store/apps/details?id=" + packageName));
            } catch (Exception e2) {
                CommonException.crash(e2);
            }
        } catch (Exception e) {
            CommonException.crash(e);
        }
    }

    private static Intent viewIntent(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // A context that is not an Activity (e.g. a dialog's wrapped context) needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
