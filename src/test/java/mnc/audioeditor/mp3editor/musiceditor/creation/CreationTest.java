/*
 * Drives the creations screen under Robolectric: its pager of per-feature tabs, each listing one
 * folder of saved audio, and each row's play, share, delete, delete-all and details actions.
 * saved() writes a tone the way an editor saves one, and registers its duration with the shadow
 * media classes, which know no real media. page() and list() wait for a tab to finish reading its
 * folder before rows are inspected. openFromSplit() keeps the activity controller in a field so a
 * test can move the screen through its lifecycle later. Row order is never assumed; tests find
 * rows by title or derive the expected order.
 */
package mnc.audioeditor.mp3editor.musiceditor.creation;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.OpenableColumns;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mnc.audioeditor.mp3editor.musiceditor.MediaTestSupport;
import mnc.audioeditor.mp3editor.musiceditor.R;
import mnc.audioeditor.mp3editor.musiceditor.StartApp;
import mnc.audioeditor.mp3editor.musiceditor.common.AudioPath;
import mnc.audioeditor.mp3editor.musiceditor.common.AudioPathForR;
import mnc.audioeditor.mp3editor.musiceditor.common.DeviceManager;
import mnc.audioeditor.mp3editor.musiceditor.common.SizeFormatter;
import mnc.audioeditor.mp3editor.musiceditor.creation.adapter.CreationPagerAdapter;

@RunWith(RobolectricTestRunner.class)
public class CreationTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void deviceStorage() {
        // Storage access is granted up front, so the screen can read and delete in the save
        // folders.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // As on a device, the public Music folder lies inside external storage (Robolectric keeps
        // the two apart, which no FileProvider path could cover).
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
    }

    /**
     * Saves a 2 s tone as an editor does (its save folder, then scanMediaFile into the folder the
     * tab lists) and gives the host media framework its duration; returns the listed copy.
     */
    private static File saved(int code, String name) throws Exception {
        // The tone is written into the editor's own save folder (AudioPath), not the folder the
        // tab lists (AudioPathForR).
        File made = MediaTestSupport.tone(new File(AudioPath.getSaveDirBy(code)), name, 440, 2);
        DeviceManager.scanMediaFile(code, made.getAbsolutePath());
        File copy = new File(AudioPathForR.getSaveDirBy(code), name);
        // The measured length in seconds becomes whole milliseconds by truncation, e.g. 2.0 s
        // gives 2000.
        int ms = (int) (MediaTestSupport.duration(copy) * 1000);
        DataSource source = DataSource.toDataSource(copy.getAbsolutePath());
        // Both shadows are keyed by the listed copy's path. Rows and the player then read the 2000
        // ms length, and MediaInfo's second argument of 0 means playback is prepared without
        // delay.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(ms, 0));
        return copy;
    }

    /** The page of tab index, once its folder has been read. */
    private static View page(Activity creation, int tab) throws Exception {
        ViewPager pager = creation.findViewById(R.id.creation_view_pager);
        // The fragment behind the tab index supplies the page view. That view is hidden behind its
        // loading layout until the folder is read, and the wait allows at most 5000 ms.
        View page = ((CreationPagerAdapter) pager.getAdapter()).getItem(tab).getView();
        MediaTestSupport.idleUntil(() -> page.findViewById(R.id.loading_layout).getVisibility() == View.GONE, 5000);
        return page;
    }

    private static ListView list(Activity creation, int tab) throws Exception {
        return page(creation, tab).findViewById(R.id.audio_list_view);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        // Dialog content is looked up through the window's decor view.
        return text(dialog.getWindow().getDecorView(), id);
    }

    /**
     * The code the split editor passes when it opens creations. In these tests the tab index is
     * the code minus 10002: 10002 gives 0, 10009 gives 7 and 10010 gives 8.
     */
    private static final int SPLIT = 10009;
    /**
     * Set by openFromSplit; the share test uses it to pause and stop the screen.
     */
    private ActivityController<CreationActivity> controller;

    /** Opens creations as the split editor does after a save: on the Split tab (index 7). */
    private Activity openFromSplit() throws Exception {
        CreationActivity.start(app, SPLIT);
        controller = MediaTestSupport.followStartedController();
        Activity creation = controller.get();
        assertEquals(7, ((ViewPager) creation.findViewById(R.id.creation_view_pager)).getCurrentItem());
        return creation;
    }

    /** Opens the more menu of a row and clicks one of its items. */
    private static Dialog moreMenu(ListView list, int row, int item) {
        // Each row has its own more button. The dialog it shows is the latest one, and the chosen
        // item is clicked inside that dialog.
        list.getChildAt(row).findViewById(R.id.more_view).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        menu.findViewById(item).performClick();
        // Idling lets the item's effects, such as a new dialog or a started activity, happen
        // before the caller looks. The menu is returned so callers can check that it closed.
        shadowOf(getMainLooper()).idle();
        return menu;
    }

    @Test
    public void homeOpensTheTrimTabListingItsFilesNewestOrderFirstAndAnEmptyTabShowsTheEmptyLayout() throws Exception {
        File a = saved(10002, "first.mp3");
        saved(10002, "second.mp3");
        List<String> expected = new ArrayList<>();
        // The expected titles are the folder's file names in listing order, then reversed, because
        // the tab shows them in reverse of that order.
        for (File f : new File(AudioPathForR.getSaveDirBy(10002)).listFiles()) {
            expected.add(f.getName().replace(".mp3", ""));
        }
        Collections.reverse(expected);

        Activity home = StartApp.launch();
        home.findViewById(R.id.my_creations_layout).performClick();
        Activity creation = MediaTestSupport.followStarted();

        ViewPager pager = creation.findViewById(R.id.creation_view_pager);
        // Thirteen tabs, with Trim first, and opening from home lands on index 0.
        assertEquals(13, pager.getAdapter().getCount());
        assertEquals("Trim", pager.getAdapter().getPageTitle(0));
        assertEquals(0, pager.getCurrentItem());

        ListView list = list(creation, 0);
        assertEquals(2, list.getChildCount());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            View row = list.getChildAt(i);
            titles.add(text(row, R.id.title_view));
            assertNotNull(((ImageView) row.findViewById(R.id.cover_view)).getDrawable());
        }
        assertEquals(expected, titles);
        View rowA = list.getChildAt(titles.indexOf("first"));
        // A row's description joins the formatted size, the mm:ss length and the upper-case
        // extension, with three spaces between them.
        assertEquals(SizeFormatter.format(a.length()) + "   00:02   MP3", text(rowA, R.id.description_view));

        // No file was saved for the Merge tab, so it shows its empty layout and hides the list.
        View merge = page(creation, 1);
        assertEquals(View.VISIBLE, merge.findViewById(R.id.empty_layout).getVisibility());
        assertEquals(View.GONE, merge.findViewById(R.id.audio_list_view).getVisibility());
    }

    @Test
    public void playingARowShowsProgressSeeksOnDragPausesResumesAndClosesAtTheEndOrOnATapOutside() throws Exception {
        File a = saved(SPLIT, "one.mp3");
        saved(SPLIT, "two.mp3");
        ListView list = list(openFromSplit(), 7);

        list.getChildAt(0).findViewById(R.id.play_view).performClick();
        shadowOf(getMainLooper()).idle();
        Dialog player = ShadowDialog.getLatestDialog();
        assertTrue(player.isShowing());
        // The player dialog repeats the row's title and description, and its end time is the 2 s
        // length.
        assertEquals(text(list.getChildAt(0), R.id.title_view), text(player, R.id.title_view));
        assertEquals(SizeFormatter.format(a.length()) + "   00:02   MP3", text(player, R.id.description_view));
        assertEquals("00:02", text(player, R.id.end_time_view));
        ImageView playPause = player.findViewById(R.id.play_pause_view);
        // The play_pause icon shows while audio plays; play_play shows while it is paused.
        assertEquals(R.mipmap.play_pause, shadowOf(playPause.getDrawable()).getCreatedFromResId());

        SeekBar bar = player.findViewById(R.id.play_seek_bar);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        // Advancing the clock 600 ms must move the bar to at least 500, which shows playback ticks
        // drive the bar.
        MediaTestSupport.idleUntil(() -> bar.getProgress() >= 500, 3000);

        playPause.performClick();
        assertEquals(R.mipmap.play_play, shadowOf(playPause.getDrawable()).getCreatedFromResId());
        // Let progress posted by the last tick before the pause land first.
        Thread.sleep(200);
        shadowOf(getMainLooper()).idle();
        // Paused, so the position stays; a drag near the end seeks there.
        float x = bar.getPaddingLeft() + 0.9f * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point and time make a tap, which moves the bar to that point.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        // A full second passes while paused. The dialog must stay open and the bar must stay near
        // the seek point.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(player.isShowing());
        assertTrue(bar.getProgress() > bar.getMax() * 8 / 10);
        assertEquals("00:01", text(player, R.id.start_time_view));

        playPause.performClick();
        assertEquals(R.mipmap.play_pause, shadowOf(playPause.getDrawable()).getCreatedFromResId());
        // From the seek point the end is less than half a second away.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        // Playing on from the seek point reaches the end, and the end closes the player.
        assertFalse(player.isShowing());

        list.getChildAt(1).findViewById(R.id.play_view).performClick();
        shadowOf(getMainLooper()).idle();
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second.isShowing());
        // The root layout is the area around the player's content, and a tap on it closes the
        // player.
        second.findViewById(R.id.root_layout).performClick();
        assertFalse(second.isShowing());
    }

    @Test
    public void shareOpensTheChooserWithAnAudioSendOfAContentUriFromTheFileProvider() throws Exception {
        saved(SPLIT, "one.mp3");
        saved(SPLIT, "two.mp3");
        ListView list = list(openFromSplit(), 7);
        String title = text(list.getChildAt(0), R.id.title_view);

        Dialog menu = moreMenu(list, 0, R.id.share_view);
        // The menu closes once share is chosen.
        assertFalse(menu.isShowing());

        // Share starts a chooser rather than sending directly.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser covers the list, which Android stops.
        controller.pause().stop();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals(app.getPackageName() + ".fileprovider", uri.getAuthority());
        File file = new File(AudioPathForR.getSaveDirBy(SPLIT), title + ".mp3");
        // Querying the URI through the content resolver proves the provider serves the listed
        // copy: its display name and size match that file.
        try (Cursor shared = app.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(shared.moveToFirst());
            assertEquals(file.getName(), shared.getString(shared.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(file.length(), shared.getLong(shared.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void deleteAsksThenDeletesTheFileShowsTheToastAndDropsTheRow() throws Exception {
        saved(SPLIT, "one.mp3");
        saved(SPLIT, "two.mp3");
        ListView list = list(openFromSplit(), 7);
        // Titles are read before the delete, since the remaining row moves up to index 0
        // afterwards.
        String gone = text(list.getChildAt(0), R.id.title_view);
        String kept = text(list.getChildAt(1), R.id.title_view);

        moreMenu(list, 0, R.id.delete_view);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Delete this file?", text(confirm, R.id.message_view));
        // The confirm dialog comes before any deletion, so the file still exists here.
        assertTrue(new File(AudioPathForR.getSaveDirBy(SPLIT), gone + ".mp3").exists());
        confirm.findViewById(R.id.ok_view).performClick();
        shadowOf(getMainLooper()).idle();

        assertFalse(new File(AudioPathForR.getSaveDirBy(SPLIT), gone + ".mp3").exists());
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        // The deleted row leaves the list at once, and only the other title remains.
        assertEquals(1, list.getChildCount());
        assertEquals(kept, text(list.getChildAt(0), R.id.title_view));
    }

    @Test
    public void deleteAllAsksThenEmptiesTheFolderAndTheList() throws Exception {
        saved(SPLIT, "one.mp3");
        saved(SPLIT, "two.mp3");
        ListView list = list(openFromSplit(), 7);

        // Delete-all is opened from the second row, yet it acts on the whole list.
        moreMenu(list, 1, R.id.delete_all_view);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Delete all files in this list?", text(confirm, R.id.message_view));
        confirm.findViewById(R.id.ok_view).performClick();
        shadowOf(getMainLooper()).idle();

        // The list empties as soon as OK is clicked. The folder itself is only waited on, for up
        // to 5000 ms.
        assertEquals(0, list.getChildCount());
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        File folder = new File(AudioPathForR.getSaveDirBy(SPLIT));
        MediaTestSupport.idleUntil(() -> folder.list().length == 0, 5000);
    }

    @Test
    public void detailsShowTitleDurationSizeAndPathAndATapOutsideClosesTheMenu() throws Exception {
        File a = saved(SPLIT, "one.mp3");
        saved(SPLIT, "two.mp3");
        ListView list = list(openFromSplit(), 7);
        // The row holding "one" is found by its title, since the listing order is not fixed.
        int row = text(list.getChildAt(0), R.id.title_view).equals("one") ? 0 : 1;

        // A tap on the menu's root layout closes the menu without running any item.
        assertFalse(moreMenu(list, row, R.id.root_layout).isShowing());

        moreMenu(list, row, R.id.details_view);
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("Details", text(details, R.id.title_view));
        // The details are four labelled fields, separated by a newline, a space and another
        // newline. The path is the listed copy's absolute path.
        assertEquals("Title: one\n \nDuration: 00:02\n \nSize: " + SizeFormatter.format(a.length())
                + "\n \nPath: " + a.getAbsolutePath(), text(details, R.id.message_view));
    }

    @Test
    public void eachCodeOpensItsOwnFeaturesTab() throws Exception {
        // Codes 10001 through 10014. 10001, which home's creations tile passes, opens the Trim tab
        // of 10002. Every other code opens a tab whose from-code and folder are its own.
        for (int code = 10001; code <= 10014; code++) {
            CreationActivity.start(app, code);
            Activity creation = MediaTestSupport.followStarted();
            ViewPager pager = creation.findViewById(R.id.creation_view_pager);
            AudioListFragment tab = (AudioListFragment) ((CreationPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
            int listed = code == 10001 ? 10002 : code;
            assertEquals("code " + code, listed, tab.getFrom());
            assertEquals("code " + code, AudioPathForR.getSaveDirBy(listed), tab.getPath());
            // Each screen is finished before the next start, so followStarted sees only the new
            // one.
            creation.finish();
        }
    }

    @Test
    public void deleteAndDeleteAllTouchOnlyTheirOwnTabsFolderAndList() throws Exception {
        File splitA = saved(SPLIT, "one.mp3");
        File splitB = saved(SPLIT, "two.mp3");
        File reverseA = saved(10010, "r1.mp3");
        File reverseB = saved(10010, "r2.mp3");
        Activity creation = openFromSplit();
        ListView split = list(creation, 7);
        // The Reverse tab (code 10010) is loaded next to the Split tab, so changes to Split can be
        // checked against it.
        ListView reverse = list(creation, 8);
        assertEquals(2, reverse.getCount());

        moreMenu(split, 0, R.id.delete_view);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_view).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, split.getChildCount());
        assertEquals(2, reverse.getCount());

        moreMenu(split, 0, R.id.delete_all_view);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_view).performClick();
        shadowOf(getMainLooper()).idle();
        // The Split copies are waited on, for up to 5000 ms, before the lists are compared.
        MediaTestSupport.idleUntil(() -> !splitA.exists() && !splitB.exists(), 5000);
        assertEquals(0, split.getChildCount());
        assertEquals(2, reverse.getCount());
        // The other tab's list count and files stay the same.
        assertTrue(reverseA.exists() && reverseB.exists());
        // The editor's own saved files are not the listed copies and stay.
        assertEquals(2, new File(AudioPath.getSaveDirBy(SPLIT)).list().length);
    }
}
