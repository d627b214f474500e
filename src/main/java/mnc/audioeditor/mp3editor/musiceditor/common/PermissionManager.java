/*
 * Drives the storage write permission flow for an activity. checkStoragePermission returns true
 * only when the permission is already granted. Otherwise it either shows a dialog that requests it
 * again, sends the user to the app's settings page once a denial has been recorded as final, or
 * requests it directly, and returns false in each case. onRequestPermissionsResult must be
 * forwarded from the activity. It records a permanent denial in PreferenceManager, so the next
 * check takes the settings route.
 */
package mnc.audioeditor.mp3editor.musiceditor.common;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import mnc.audioeditor.mp3editor.musiceditor.MusicEditorApplication;
import mnc.audioeditor.mp3editor.musiceditor.R;
import mnc.audioeditor.mp3editor.musiceditor.common.view.CommonDialog;

public class PermissionManager {

    public static boolean checkStoragePermission(final Activity activity) {
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        // The rationale flag is true after an earlier denial without don't-ask-again, so the user
        // sees the reason before the system prompt appears again.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            new CommonDialog(activity)
                    .title(R.string.common_notice)
                    .message(R.string.permission_storage)
                    .addOkClickListener(new CommonDialog.OKClickListener() {

                        @Override
                        public void onClick(CommonDialog dialog) {
                            ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 10001);
                        }
                    })
                    .show();

            return false;
        }

        // Once a permanent denial has been recorded, the system no longer shows its prompt, so
        // only the settings screen can grant the permission.
        if (PreferenceManager.getInstance().doNotAskStoragePermissionAgain()) {
            new CommonDialog(activity)
                    .title(R.string.common_notice)
                    .message(R.string.permission_storage)
                    .addOkClickListener(new CommonDialog.OKClickListener() {

                        @Override
                        public void onClick(CommonDialog dialog) {
                            goSettingsPermission();
                        }
                    })
                    .show();
            return false;
        }

        ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 10001);
        return false;
    }

    public static void goSettingsPermission() {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.parse("package:" + MusicEditorApplication.applicationContext().getPackageName());
            intent.setData(uri);
            // NEW_TASK is required because the activity is started from the application context
            // rather than from an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MusicEditorApplication.applicationContext().startActivity(intent);
        } catch (Exception e) {
            CommonException.crash(e);
        }
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 10001 matches the code used by both request calls above; results for other
        // codes are ignored.
        if (requestCode == 10001 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
            // A denial with no rationale to show means the user chose not to be asked again, which
            // switches later checks to the settings dialog.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[0])) {
                PreferenceManager.getInstance().setDoNotAskStoragePermissionAgain(true);
            }
        }
    }
}
