/*
 * Checks the launch path under Robolectric. The first test follows the launcher through the splash
 * screen to MainActivity and expects each screen to be finishing behind it. The second stores
 * need_internet as 1 and reports wifi and mobile as disconnected. It then expects the launcher to
 * start nothing and to show a dialog whose positive button starts a new launcher.
 */
package mnc.audioeditor.mp3editor.musiceditor;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import mnc.audioeditor.mp3editor.musiceditor.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void theLauncherReachesHomeThroughTheSplashScreens() throws Exception {
        Activity start = Robolectric.buildActivity(StartActvity.class).setup().get();
        // setup runs the launcher through onResume, and by then it must already be finishing.
        assertTrue(start.isFinishing());

        // followStarted idles the main looper and builds whatever activity was started next.
        Activity splash = MediaTestSupport.followStarted();
        assertTrue(splash instanceof Splesh_Actvity);
        assertTrue(splash.isFinishing());

        assertTrue(MediaTestSupport.followStarted() instanceof MainActivity);
    }

    @Test
    public void withoutANetworkTheSettingsThatNeedItOfferARetryThatReloads() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Written before the launcher is built below, so the value is in place when it starts.
        app.getSharedPreferences(app.getPackageName(), 0).edit().putInt("need_internet", 1).commit();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both network types report DISCONNECTED, so neither one offers a connection.
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }

        Activity start = Robolectric.buildActivity(StartActvity.class).setup().get();
        // Without a network, the launcher must not start any other activity.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the work posted by the click run before the started activity is read.
        shadowOf(getMainLooper()).idle();

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StartActvity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
    }
}
