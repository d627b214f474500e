/*
 * Walks the app from its launcher screen to home and on through home's tiles and the More screen.
 * It checks each screen's loading dialog and the storage-permission gate with its explanation and
 * settings paths. It also covers the rating offer after a first save, ad requests that all fail
 * without blocking any action, push setup from preferences, the open counter and interstitial
 * spacing. State outlives single tests in two places: the JVM-wide proxy set once, and the app
 * singletons, which are cleared by reflection before each test. Navigation goes through next() and
 * click(), which idle the main looper and then take the next started intent. The tests therefore
 * read started screens as intents rather than as running activities.
 */
package mnc.audioeditor.mp3editor.musiceditor.main;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.ViewGroup;

import com.flurry.android.FlurryAgent;
import com.pesonal.adsdk.AppManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mnc.audioeditor.mp3editor.musiceditor.MediaTestSupport;
import mnc.audioeditor.mp3editor.musiceditor.R;
import mnc.audioeditor.mp3editor.musiceditor.StartActvity;
import mnc.audioeditor.mp3editor.musiceditor.common.PreferenceManager;
import mnc.audioeditor.mp3editor.musiceditor.convert.ConvertActivity;
import mnc.audioeditor.mp3editor.musiceditor.more.MoreActivity;
import mnc.audioeditor.mp3editor.musiceditor.mute.MuteActivity;
import mnc.audioeditor.mp3editor.musiceditor.rating.RatingDialog;
import mnc.audioeditor.mp3editor.musiceditor.remove.RemoveActivity;
import mnc.audioeditor.mp3editor.musiceditor.reverse.ReverseActivity;
import mnc.audioeditor.mp3editor.musiceditor.select.source.SelectAudioSource;
import mnc.audioeditor.mp3editor.musiceditor.speed.SpeedActivity;
import mnc.audioeditor.mp3editor.musiceditor.split.SplitActivity;
import mnc.audioeditor.mp3editor.musiceditor.tag.TagActivity;
import mnc.audioeditor.mp3editor.musiceditor.trim.TrimAdvancedActivity;
import mnc.audioeditor.mp3editor.musiceditor.video.VideoToAudioActivity;
import mnc.audioeditor.mp3editor.musiceditor.volume.VolumeActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * The one permission the storage gate asks for.
     */
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * The action of the intent the platform starts when an activity requests permissions. It is
     * how a request shows up among the started activities.
     */
    private static final String ASK = "android.content.pm.action.REQUEST_PERMISSIONS";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void noNetwork() {
        // OneSignal and Flurry send requests from threads of their own that outlive a test: route
        // every connection to a closed local port, for the rest of this JVM.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Every URI gets the same proxy, so no request can reach a real host.
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    /** The app's singletons keep the first test's preferences and ad state; each test starts anew. */
    @Before
    public void freshSingletons() throws Exception {
        // Setting each static field to null makes the next getInstance build a new object from the
        // current preferences. The ad test calls this again mid-test after changing those
        // preferences.
        for (Field field : new Field[]{PreferenceManager.class.getDeclaredField("instance"), AppManager.class.getDeclaredField("appManager")}) {
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** From the launcher through the splash screens to the home screen, keeping its controller. */
    private ActivityController<MainActivity> home() throws Exception {
        // The launcher screen's setup hands on to a splash screen. That screen is followed, and
        // the intent it starts must target home.
        Robolectric.buildActivity(StartActvity.class).setup();
        MediaTestSupport.followStarted();
        Intent intent = next();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // Home is built from that intent, so whatever extras the splash put on it reach home.
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    private Intent next() {
        shadowOf(getMainLooper()).idle();
        // Returns null when nothing was started. The gate test relies on this to show that a tap
        // opened a dialog instead of a screen.
        return shadowOf(app).getNextStartedActivity();
    }

    private Intent click(Object screen, int id) {
        (screen instanceof Dialog ? ((Dialog) screen).getWindow() : ((Activity) screen).getWindow())
                .getDecorView().findViewById(id).performClick();
        return next();
    }

    /** The started screen's name and the FROM code it is given. */
    private static String opened(Intent intent) {
        String name = intent.getComponent().getClassName();
        // Builds the simple class name, a space and the FROM extra, with -1 when the extra is
        // absent, e.g. "MoreActivity -1".
        return name.substring(name.lastIndexOf('.') + 1) + " " + intent.getIntExtra("FROM", -1);
    }

    /** The system's answer to a permission request, as it reaches the activity. */
    private void refuse(Activity activity, Intent ask) {
        // The activity receives a result for the permission intent that names WRITE as denied.
        // This mirrors what the system sends back when the user refuses.
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{WRITE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED}));
    }

    private void idle(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private boolean logged(String tag, String text) {
        // True when any log line under the tag contains the text.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
    }

    private boolean ratingShowing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a showing RatingDialog counts; another dialog on top makes this false.
        return dialog instanceof RatingDialog && dialog.isShowing();
    }

    @Test
    public void homeTilesOpenTheirFeaturesAfterTheAdStepAndStorageCheck() throws Exception {
        shadowOf(app).grantPermissions(WRITE);
        MainActivity home = home().get();

        // Flurry's events leave no trace readable here (its stream is encoded); what shows is that
        // the application started it, and home's presenter (which reports MAIN_CREATED) counted an open.
        assertTrue(FlurryAgent.isSessionActive());
        // One home screen was created, so the open count is 1.
        assertEquals(1, PreferenceManager.getInstance().getAppOpenCount());

        // The loading spinner is still up at 3200 ms and gone 200 ms later.
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());
        idle(3200);
        assertTrue(spinner.isShowing());
        idle(200);
        assertFalse(spinner.isShowing());

        float density = app.getResources().getDisplayMetrics().density;
        // Each tile's height is half of the screen width minus two 20 dp margins and one 10 dp
        // gap, times 0.875. Dips become pixels with +0.5 rounding, and the halving is an integer
        // division before the multiply. With density 1 and width 320 this gives (320 − 40 − 10) /
        // 2 = 135, then 135 × 0.875 = 118.125, truncated to 118.
        int expected = (int) ((app.getResources().getDisplayMetrics().widthPixels - 2 * (int) (20 * density + 0.5f) - (int) (10 * density + 0.5f)) / 2 * 0.875f);
        int[] tiles = {R.id.trim_audio_layout, R.id.merge_audio_layout, R.id.audio_converter_layout,
                R.id.video_to_audio_layout, R.id.my_creations_layout, R.id.more_layout};
        // The four feature tiles open the selector with codes 10002 through 10005. Creations gets
        // 10001, and More gets no code.
        String[] opens = {"SelectActivity 10002", "SelectActivity 10003", "SelectActivity 10004",
                "SelectActivity 10005", "CreationActivity 10001", "MoreActivity -1"};
        // Ads are off by default: nothing is requested and each tap goes on at once.
        assertTrue(logged("AppManager", "Ad is Off") && !logged("AppManager", "Requested"));
        for (int i = 0; i < tiles.length; i++) {
            assertEquals(expected, home.findViewById(tiles[i]).getHeight());
            assertEquals(opens[i], opened(click(home, tiles[i])));
        }
    }

    @Test
    public void moreOpensItsNineToolsAndBackClosesIt() throws Exception {
        shadowOf(app).grantPermissions(WRITE);
        MainActivity home = home().get();
        home.findViewById(R.id.more_layout).performClick();
        MoreActivity more = MediaTestSupport.followStarted();
        // More shows its own loading dialog, so the clock passes it before any tool is tapped.
        idle(3400);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        int[] tools = {R.id.mix_audio_layout, R.id.compress_audio_layout, R.id.tag_editor_layout,
                R.id.split_audio_layout, R.id.reverse_audio_layout, R.id.speed_editor_layout,
                R.id.remove_part_layout, R.id.mute_part_layout, R.id.volume_booster_layout};
        for (int i = 0; i < tools.length; i++) {
            // The nine tools open the selector with consecutive codes, from 10006 for mix to 10014
            // for the volume booster.
            assertEquals("SelectActivity " + (10006 + i), opened(click(more, tools[i])));
        }
        assertFalse(more.isFinishing());
        more.findViewById(R.id.back_view).performClick();
        assertTrue(more.isFinishing());
    }

    @Test
    public void eachScreenClosesItsLoadingDialogWhenItIsDestroyedBeforeTheDelay() throws Exception {
        Class<?>[] screens = {MainActivity.class, MoreActivity.class, ConvertActivity.class, MuteActivity.class,
                RemoveActivity.class, ReverseActivity.class, SpeedActivity.class, SplitActivity.class,
                TagActivity.class, TrimAdvancedActivity.class, VideoToAudioActivity.class, VolumeActivity.class};
        for (Class<?> screen : screens) {
            // Opened without its file (a tool screen then closes itself), or turned, within 3.3 s.
            Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().destroy();
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // No progress dialog may still be showing after its screen is destroyed.
                assertFalse(screen.getSimpleName(), dialog instanceof ProgressDialog && dialog.isShowing());
            }
            // The delay of the destroyed screen is run out before the next screen is built.
            idle(3400);
        }
    }

    @Test
    public void theStorageGateAsksExplainsAndAfterDoNotAskAgainOpensTheSettingsPage() throws Exception {
        MainActivity home = home().get();
        // The clock passes the loading spinner, so a later dialog can be told apart from it.
        idle(3400);
        Dialog spinner = ShadowDialog.getLatestDialog();

        // First tap: the system is asked directly; the user refuses.
        Intent ask = click(home, R.id.trim_audio_layout);
        assertEquals(ASK, ask.getAction());
        assertEquals(WRITE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        // No new dialog appeared, because the first tap asks the system directly.
        assertTrue(spinner == ShadowDialog.getLatestDialog());
        // The rationale flag is set before the refusal arrives, which makes the next tap explain
        // instead of asking.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        refuse(home, ask);

        // Next tap: the notice explains, and its OK asks again; refused with "don't ask again".
        assertNull(click(home, R.id.merge_audio_layout));
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        ask = click(notice, R.id.ok_view);
        assertEquals(ASK, ask.getAction());
        assertFalse(notice.isShowing());
        // Clearing the rationale after a refusal is what the system does for "don't ask again".
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, false);
        refuse(home, ask);

        // Then the notice's OK opens the app's settings page.
        assertNull(click(home, R.id.merge_audio_layout));
        // With asking no longer possible, the notice's OK opens this app's details page in the
        // system settings.
        Intent settings = click(ShadowDialog.getLatestDialog(), R.id.ok_view);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        // Granted there: the tile works.
        shadowOf(app).grantPermissions(WRITE);
        // Once the permission is granted, the gate lets the tap through to the Merge selector.
        assertEquals("SelectActivity 10003", opened(click(home, R.id.merge_audio_layout)));
    }

    @Test
    public void afterAFirstSaveHomeOffersRatingUntilRatedAndAgainADayLater() throws Exception {
        shadowOf(app).grantPermissions(WRITE);
        // The library offered for selection holds one 2 s tone.
        MediaTestSupport.library(Collections.singletonList(MediaTestSupport.tone(folder.getRoot(), "song.mp3", 440, 2)),
                Collections.<java.io.File>emptyList());
        ActivityController<MainActivity> home = home();
        idle(3400);
        assertFalse(ratingShowing());

        // A first save, as the reverse tool makes it.
        ReverseActivity.start(home.get(), new SelectAudioSource().onBackground().get(0));
        Activity reverse = MediaTestSupport.followStarted();
        idle(3400);
        click(reverse, R.id.save_view);
        click(ShadowDialog.getLatestDialog(), R.id.ok_view);
        // Saving runs in the background, so the test waits up to 30 s for a started activity.
        // Peeking leaves the intent for next() to take.
        MediaTestSupport.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 30000);
        // After a save, the reverse tool opens creations with its own code 10010.
        assertEquals("CreationActivity 10010", opened(next()));

        // Home checks for the rating offer when it resumes.
        home.pause().resume();
        assertTrue(ratingShowing());
        click(ShadowDialog.getLatestDialog(), R.id.no_view);
        assertFalse(ratingShowing());
        // Declining stops the offer on the next resume.
        home.pause().resume();
        assertFalse(ratingShowing());

        // A day later it is offered again; OK opens the store page and it is never offered again.
        long dayAgo = System.currentTimeMillis() - 24L * 60 * 60 * 1000 - 60000;
        PreferenceManager.getInstance().setRatingDialogShowTime(dayAgo);
        home.pause().resume();
        assertTrue(ratingShowing());
        Intent store = click(ShadowDialog.getLatestDialog(), R.id.ok_view);
        assertFalse(ratingShowing());
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // OK opens the store's details page for this app's package.
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        PreferenceManager.getInstance().setRatingDialogShowTime(dayAgo);
        home.pause().resume();
        // After OK, moving the show time back a day brings no further offer.
        assertFalse(ratingShowing());
    }

    @Test
    public void withAdsOnEveryRequestFailsAndEveryGatedActionStillGoesOn() throws Exception {
        // Ads are turned on, with a unit id for each ad kind, and every request is expected to
        // fail.
        app.getSharedPreferences(app.getPackageName(), 0).edit().putInt("show_ads", 1).putString("banner", "ban")
                .putString("inter", "int").putString("native1", "nat").putString("rewardedvideo", "rv")
                .putString("rewardedinter", "ri").commit();
        shadowOf(app).grantPermissions(WRITE);
        MainActivity home = home().get();
        idle(3400);
        for (String log : new String[]{"Banner Ad Requested : ban", "Banner Ad Load Failed", "Interstitial Ad Requested : int", "Interstitial Ad Load Failed"}) {
            assertTrue(log, logged("AppManager", log));
        }
        // Home's failed banner adds no view to its container.
        assertEquals(0, ((ViewGroup) home.findViewById(R.id.ad_small)).getChildCount());

        home.findViewById(R.id.more_layout).performClick();
        MoreActivity more = MediaTestSupport.followStarted();
        idle(3400);
        assertTrue(logged("AppManager", "Native Ad Requested : nat") && logged("AppManager", "Native Ad Load Failed"));
        assertEquals(0, ((ViewGroup) more.findViewById(R.id.ad_large)).getChildCount());
        // The failed native ad does not block the tool tap.
        assertEquals("SelectActivity 10006", opened(click(more, R.id.mix_audio_layout)));

        // Rewarded ads: shown before any load, the wait dialog closes after 3 s and the action goes
        // on with 0 points; after a failed load it goes on at once.
        List<String> done = new ArrayList<>();
        AppManager ads = AppManager.getInstance(more);
        // The reward callback records which ad ran it and the points it gave.
        ads.showAdmobRewardedVideoAd(more, points -> done.add("video " + points));
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        // 3100 ms is just past the 3 s the wait dialog stays open.
        idle(3100);
        assertFalse(wait.isShowing());
        ads.loadAdmobRewardedInterAd(more, AppManager.rewardedinter);
        idle(100);
        assertTrue(logged("AppManager", "RewardedInter Ad Requested : ri") && logged("AppManager", "RewardedInter Ad Load Failed"));
        ads.showAdmobRewardedInterAd(more, points -> done.add("inter " + points));
        assertEquals("[video 0, inter 0]", done.toString());
        // After a failed load, the show runs its callback at once and adds no new wait dialog.
        assertTrue(wait == ShadowDialog.getLatestDialog());
    }

    @Test
    public void theStartWithAPushAppIdSetsUpOneSignalAndReachesHome() throws Exception {
        String id = "0f2b9f6a-1c2d-4e5f-8a9b-0c1d2e3f4a5b";
        // The push app id is read from the app's shared preferences.
        app.getSharedPreferences(app.getPackageName(), 0).edit().putString("onesignal_app_id", id).commit();
        MainActivity home = home().get();
        // The push library logs the id it was set up with, and home stays open.
        assertTrue(logged("OneSignal", "setAppId called with id: " + id));
        assertFalse(home.isFinishing());
    }

    @Test
    public void opensCountUpToEightAndTheClickLimitSpacesInterstitials() throws Exception {
        PreferenceManager.getInstance().setAppOpenCount(6);
        for (int i = 0; i < 3; i++) {
            // Each creation of home counts as one app open. Starting from 6, three opens would
            // reach 9, but the count stops at 8.
            Robolectric.buildActivity(MainActivity.class).create();
        }
        assertEquals(8, PreferenceManager.getInstance().getAppOpenCount());

        // inter_clicklimit 3: of the taps, the 2nd, 5th, 8th... wait for an ad (none loads: after
        // 2 s the action goes on); the others go on at once.
        app.getSharedPreferences(app.getPackageName(), 0).edit().putInt("show_ads", 1).putInt("inter_clicklimit", 3).commit();
        // The singletons are cleared again so AppManager reads the new ad preferences.
        freshSingletons();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppManager ads = AppManager.getInstance(activity);
        List<Integer> done = new ArrayList<>();
        StringBuilder pattern = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            int tap = i;
            // The callback runs during the call unless this tap has to wait for an ad.
            ads.showAdmobInterstitialAd(activity, () -> done.add(tap));
            // A tap waits exactly when its callback has not run yet, i.e. the list is no longer
            // than before the call.
            boolean waits = done.size() == i;
            pattern.append(waits ? "W" : "-");
            if (waits) {
                Dialog wait = ShadowDialog.getLatestDialog();
                assertTrue(wait.isShowing());
                // 2100 ms is just past the 2 s a waiting tap holds before the action goes on
                // without an ad.
                idle(2100);
                assertFalse(wait.isShowing());
            }
            assertEquals(i + 1, done.size());
        }
        // With a limit of 3, the second and fifth of the five taps wait; the others go on at once.
        assertEquals("-W--W", pattern.toString());
    }
}
