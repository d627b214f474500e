/*
 * Launch screen that hands startup to the ad SDK's InitSDK and waits for its callback. On success
 * it may set up OneSignal push messaging and then moves on to Splesh_Actvity. On reload it
 * restarts itself. In both cases this activity finishes, so it leaves the back stack.
 */
package mnc.audioeditor.mp3editor.musiceditor;

import android.content.Intent;
import android.os.Bundle;

import com.onesignal.OneSignal;
import com.pesonal.adsdk.AppManager;
import com.pesonal.adsdk.SDK_SplashActivity;

public class StartActvity extends SDK_SplashActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_actvity);
        InitSDK(this, new AppDataListner() {
            @Override
            public void onSuccess() {
                // OneSignal is set up only when the SDK supplied a non-empty app id; an empty id
                // skips push setup but still proceeds to the next screen.
                if(!AppManager.onesignal_app_id.isEmpty()){
                    OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);
                    OneSignal.initWithContext(StartActvity.this);
                    OneSignal.setAppId(AppManager.onesignal_app_id);
                }

                Intent in = new Intent(getApplication(), Splesh_Actvity.class);
                startActivity(in);
                finish();
            }

            @Override
            public void onReload() {
                // Starting a fresh instance and finishing this one runs onCreate again, and so
                // InitSDK from scratch.
                Intent in = new Intent(getApplication(), StartActvity.class);
                startActivity(in);
                finish();
            }
        });
    }
}
