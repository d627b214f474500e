/*
 * Stand-in for the ad SDK's splash step. The original fetched the app and ad settings from the
 * maker's server and stored them; that server is not rebuilt here. The settings already stored in
 * the preferences AppManager reads (named after the package) are used as they are, and with none
 * stored AppManager's defaults apply (ads off).
 */
package com.pesonal.adsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class SDK_SplashActivity extends Activity {

    public interface AppDataListner {

        void onSuccess();

        void onReload();
    }

    /**
     * Loads the stored settings into AppManager, then calls onSuccess. When the settings ask for
     * the internet and no network is up, a retry dialog is shown instead, whose button calls
     * onReload.
     */
    public void InitSDK(final Activity activity, final AppDataListner listener) {
        // A fresh AppManager re-reads every stored setting into its static fields; getInstance
        // reads them only once per process, and the caller reads the statics right after
        // onSuccess.
        new AppManager(activity);

        if (AppManager.need_internet == 1 && !AppManager.isNetworkAvailable(activity)) {
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.start_no_internet_title)
                    .setMessage(R.string.start_no_internet_message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.start_retry, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            listener.onReload();
                        }
                    })
                    .show();
            return;
        }

        listener.onSuccess();
    }
}
