/*
 * Drives the merge screen under Robolectric with three generated tones (a 2 s mp3, a 1 s wav and a
 * 1.5 s m4a) registered with the library and the player. Each test starts the screen through
 * start() with picks from the list the picker's source returns. It then acts on rows through
 * helpers that settle the main looper before reading any view. The first test covers single-row
 * playback, adding from the picker and the saved mp3's length; the second covers every row move,
 * the handle drag, removal and the two-row rule for saving.
 */
package mnc.audioeditor.mp3editor.musiceditor.merge;

import static android.os.Looper.getMainLooper;
import static mnc.audioeditor.mp3editor.musiceditor.MediaTestSupport.duration;
import static mnc.audioeditor.mp3editor.musiceditor.MediaTestSupport.followStarted;
import static mnc.audioeditor.mp3editor.musiceditor.MediaTestSupport.idleUntil;
import static mnc.audioeditor.mp3editor.musiceditor.MediaTestSupport.tone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import mnc.audioeditor.mp3editor.musiceditor.MediaTestSupport;
import mnc.audioeditor.mp3editor.musiceditor.R;
import mnc.audioeditor.mp3editor.musiceditor.common.AudioPath;
import mnc.audioeditor.mp3editor.musiceditor.creation.CreationActivity;
import mnc.audioeditor.mp3editor.musiceditor.select.SelectActivity;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;
import mnc.audioeditor.mp3editor.musiceditor.select.source.SelectAudioSource;

@RunWith(RobolectricTestRunner.class)
public class MergeTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File a;
    private File b;
    private File c;

    @Before
    public void setUp() throws Exception {
        // The three lengths add to 1 + 2 + 1.5 = 4.5 s, the length a merge of all of them must
        // have.
        a = tone(folder.getRoot(), "a.mp3", 440, 2);
        b = tone(folder.getRoot(), "b.wav", 660, 1);
        c = tone(folder.getRoot(), "c.m4a", 880, 1.5);
        // Runs before every test, so each starts from the same three files in a fresh temporary
        // folder.
        MediaTestSupport.library(Arrays.asList(a, b, c), Collections.emptyList());
        MediaTestSupport.knownToPlayer(a, b, c);
    }

    /** Starts the screen with these entries of the library, as the picker's source lists it. */
    private MergeActivity start(int... picks) throws Exception {
        // The picks index this list, so their order sets the row order: start(1, 0) yields rows b
        // then a.
        List<Audio> library = new SelectAudioSource().onBackground();
        ArrayList<Audio> picked = new ArrayList<>();
        for (int pick : picks) {
            picked.add(library.get(pick));
        }
        // followStarted() returns the activity this call started, so the screen goes through its
        // launch with the picked list.
        MergeActivity.start(RuntimeEnvironment.getApplication(), picked);
        return followStarted();
    }

    /** Lets the list lay out and finish its animations. */
    private static void settle() {
        // Advances the main looper's clock by 500 ms, running every task and animation frame due
        // in that time.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static List<String> titles(Activity activity) {
        // Settling first lets moves and removals finish, so views of rows still animating out are
        // not read as rows.
        settle();
        RecyclerView list = activity.findViewById(R.id.merge_list_view);
        List<String> titles = new ArrayList<>();
        // Reads the laid-out children in child order; rows scrolled off screen would not be
        // listed.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title_view)).getText().toString());
        }
        return titles;
    }

    private static View row(Activity activity, int position) {
        settle();
        RecyclerView list = activity.findViewById(R.id.merge_list_view);
        // Looks the row up by adapter position, not child index, so it follows the data after
        // moves.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void click(View view) {
        view.performClick();
        // Runs what the click posted to the main looper before the caller checks the result.
        shadowOf(getMainLooper()).idle();
    }

    private static boolean playing(Activity activity, int position) {
        View row = row(activity, position);
        // A row counts as playing only when both icons agree: the playing icon shown and the play
        // icon gone.
        return row.findViewById(R.id.playing_view).getVisibility() == View.VISIBLE
                && row.findViewById(R.id.play_view).getVisibility() == View.GONE;
    }

    @Test
    public void mergeJoinsTheRowsInOrderIntoAnMp3AndOpensCreationsOnTheMergeTab() throws Exception {
        MergeActivity merge = start(1, 0);
        assertEquals(Arrays.asList("b", "a"), titles(merge));

        click(row(merge, 0).findViewById(R.id.play_view));
        assertTrue(playing(merge, 0));
        // Starting row 1 must stop row 0, so only one row plays at a time.
        click(row(merge, 1).findViewById(R.id.play_view));
        assertTrue(playing(merge, 1));
        assertTrue(!playing(merge, 0));

        // "select audio" opens the picker, which adds c at the end.
        click(merge.findViewById(R.id.select_audio_view));
        SelectActivity select = followStarted();
        ListView audios = select.findViewById(R.id.audio_list_view);
        // The picker fills its list in the background, so the test waits up to 5 s for all three
        // entries.
        idleUntil(() -> audios.getAdapter().getCount() == 3, 5000);
        // Position 2 is c; the merge screen must append it after the rows it already has.
        audios.performItemClick(null, 2, 2);
        click(select.findViewById(R.id.next_view));
        assertEquals(Arrays.asList("b", "a", "c"), titles(merge));
        click(row(merge, 2).findViewById(R.id.play_view));
        assertTrue(playing(merge, 2));
        assertTrue(!playing(merge, 1));
        // Clicking the playing icon stops that row.
        click(row(merge, 2).findViewById(R.id.playing_view));
        assertTrue(!playing(merge, 2));

        click(merge.findViewById(R.id.save_view));
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.name_view)).setText("joined");
        click(name.findViewById(R.id.ok_view));
        // Saving runs in the background; the next started activity marks its end, waited for up to
        // 20 s.
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 20000);
        File[] out = new File(AudioPath.getSaveDirBy(10003)).listFiles();
        assertEquals("Merge", out[0].getParentFile().getName());
        // The folder must hold exactly the one new file, named from the typed name plus a suffix,
        // with an mp3 extension.
        assertTrue(out.length == 1 && out[0].getName().matches("joined_.*\\.mp3"));
        assertEquals("mp3", MediaTestSupport.probe(out[0], "format_name"));
        // Expected length is 1 + 2 + 1.5 = 4.5 s, with 0.15 s of slack.
        assertEquals(duration(b) + duration(a) + duration(c), duration(out[0]), 0.15);

        CreationActivity creations = followStarted();
        // The Creations pager must open on page 1.
        assertEquals(1, ((ViewPager) creations.findViewById(R.id.creation_view_pager)).getCurrentItem());
    }

    private static void more(Activity activity, int position, int item) {
        // Opens the row's more menu, then clicks the given item in that menu dialog.
        click(row(activity, position).findViewById(R.id.more_view));
        click(ShadowDialog.getLatestDialog().findViewById(item));
    }

    /** Presses a row's drag handle, moves it down by the given number of rows and lets go. */
    private static void drag(Activity activity, int position, int rows) {
        RecyclerView list = activity.findViewById(R.id.merge_list_view);
        View handle = row(activity, position).findViewById(R.id.drag_view);
        int[] at = new int[2];
        int[] origin = new int[2];
        handle.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        // Touch coordinates are relative to the list, so the handle's window position is offset by
        // the list's, plus 5 px to land inside the handle.
        float x = at[0] - origin[0] + 5;
        float y = at[1] - origin[1] + 5;
        // Ends half a row past the target: for rows 2 and a 100 px row, end = y + 250, past the
        // middle of the row two below, so the dragged row lands after it.
        float end = y + row(activity, position).getHeight() * (rows + 0.5f);
        // The drag scrolls on every animation frame: let frames come one per 16 ms of the clock.
        Duration frame = ShadowChoreographer.getFrameDelay();
        // While paused, frames come only as the looper clock advances, so each idleFor(16) below
        // yields one frame.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        // Every event reuses this down time, which marks them as one gesture.
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Moves 8 px per 16 ms frame: for end = y + 250 that is about 32 moves over roughly half a
        // second of clock.
        for (float to = y; to <= end; to += 8) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, to, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, end, 0));
        // A second of idle lets the dropped row animate into place before the touch settings are
        // restored.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Unpausing and restoring the saved delay returns later steps to the earlier frame timing.
        ShadowChoreographer.setPaused(false);
        ShadowChoreographer.setFrameDelay(frame);
    }

    @Test
    public void rowsMoveByTheHandleAndTheMoreMenuAndSavingNeedsTwoRows() throws Exception {
        // Rows start as a, b, c; each move below is checked against the order left by the one
        // before.
        MergeActivity merge = start(0, 1, 2);
        more(merge, 0, R.id.move_to_down_view);
        assertEquals(Arrays.asList("b", "a", "c"), titles(merge));
        more(merge, 2, R.id.move_to_up_view);
        assertEquals(Arrays.asList("b", "c", "a"), titles(merge));
        // Row 2 holds a, so moving it to the top gives a, b, c.
        more(merge, 2, R.id.move_to_top_view);
        assertEquals(Arrays.asList("a", "b", "c"), titles(merge));
        more(merge, 0, R.id.move_to_bottom_view);
        assertEquals(Arrays.asList("b", "c", "a"), titles(merge));
        // Moving the first row up and the last row down must both leave b, c, a as it was.
        more(merge, 0, R.id.move_to_up_view);
        more(merge, 2, R.id.move_to_down_view);
        assertEquals(Arrays.asList("b", "c", "a"), titles(merge));

        // Dragging b two rows down puts it last: c, a, b.
        drag(merge, 0, 2);
        assertEquals(Arrays.asList("c", "a", "b"), titles(merge));

        // Removing row 1 twice takes a, then b, which moved up into row 1.
        more(merge, 1, R.id.remove_view);
        more(merge, 1, R.id.remove_view);
        assertEquals(Collections.singletonList("c"), titles(merge));
        // The more menu is the latest dialog now; a name dialog opened by save would replace it.
        Dialog menu = ShadowDialog.getLatestDialog();
        click(merge.findViewById(R.id.save_view));
        assertEquals(menu, ShadowDialog.getLatestDialog());
        // With one row, save shows this toast instead of a dialog.
        assertEquals(merge.getString(R.string.select_merge_requires_two_audio), ShadowToast.getTextOfLatestToast());

        more(merge, 0, R.id.remove_view);
        // Removing the last row swaps the list for the empty layout.
        assertEquals(View.VISIBLE, merge.findViewById(R.id.empty_layout).getVisibility());
        assertEquals(View.GONE, merge.findViewById(R.id.merge_list_view).getVisibility());
    }
}
