/*
 * Exercises the media picker under Robolectric against a fake library of three tones (a, b, c) and
 * two short videos. The tests work both through the SelectActivity screen and by driving its
 * presenters directly. Each test opens the picker with a code: 10004 picks one audio for Convert,
 * 10003 merges, 10006 mixes, 10005 picks a video, and 200xx codes hand the pick on through an
 * EventBus event. The tests then check rows, previews, the selection panel, and which activity or
 * event the pick produces. Media players are recorded in creation order, and the test object
 * subscribes to the default EventBus so events posted by presenters can be inspected.
 * AudioSelectedCache is a singleton reached through instance(), which one test drives directly.
 */
package mnc.audioeditor.mp3editor.musiceditor.select;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import mnc.audioeditor.mp3editor.musiceditor.MediaTestSupport;
import mnc.audioeditor.mp3editor.musiceditor.R;
import mnc.audioeditor.mp3editor.musiceditor.base.BaseFragment;
import mnc.audioeditor.mp3editor.musiceditor.base.event.BaseEvent;
import mnc.audioeditor.mp3editor.musiceditor.convert.ConvertActivity;
import mnc.audioeditor.mp3editor.musiceditor.select.adapter.AudioSelectedListAdapter;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;
import mnc.audioeditor.mp3editor.musiceditor.select.cache.AudioSelectedCache;
import mnc.audioeditor.mp3editor.musiceditor.select.presenter.SelectAudioPresenter;
import mnc.audioeditor.mp3editor.musiceditor.select.presenter.SelectPresenter;
import mnc.audioeditor.mp3editor.musiceditor.select.source.SelectAudioSource;

@RunWith(RobolectricTestRunner.class)
public class SelectTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private File a, c, v2;
    /**
     * Filled by the create listener in creation order, so players.get(i) is the i-th media player
     * created during the test.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    /**
     * Every BaseEvent posted on the default bus while this test object is registered.
     */
    private final List<BaseEvent> events = new ArrayList<>();

    /** Three audios and two videos of different formats and lengths as the device's media library. */
    @Before
    public void library() throws Exception {
        File dir = folder.getRoot();
        a = MediaTestSupport.tone(dir, "a.mp3", 440, 3);
        File b = MediaTestSupport.tone(dir, "b.wav", 660, 2);
        c = MediaTestSupport.tone(dir, "c.m4a", 880, 4);
        File v1 = new File(dir, "v1.mp4");
        v2 = new File(dir, "v2.mkv");
        for (File video : Arrays.asList(v1, v2)) {
            // Each video is a 160x120 test pattern at 10 fps with a 500 Hz tone, lasting 2 s for
            // v1 and 3 s for v2, which is why v2's row reads 00:03.
            MediaTestSupport.run("ffmpeg", "-nostdin", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10",
                    "-f", "lavfi", "-i", "sine=frequency=500", "-t", video == v1 ? "2" : "3", video.getAbsolutePath());
        }
        MediaTestSupport.knownToPlayer(a, b, c, v1, v2);
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        MediaTestSupport.library(Arrays.asList(a, b, c), Arrays.asList(v1, v2));
        // Registration lets onEvent collect the events posted by the presenters under test.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEvent(BaseEvent event) { events.add(event); }

    /** Builds the picker the app started last and waits for its list. */
    private ActivityController<SelectActivity> followPicker() throws Exception {
        ActivityController<SelectActivity> controller = MediaTestSupport.followStartedController();
        View decor = controller.get().getWindow().getDecorView();
        // Robolectric leaves the window hidden, where the window manager would show it; hidden
        // views run no animation.
        ReflectionHelpers.callInstanceMethod(decor.getViewRootImpl(), "dispatchAppVisibility",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        // Waits, up to the helper's limit of 10000, until the loading layout is gone; one more
        // short idle then lets the list lay out its rows.
        MediaTestSupport.idleUntil(() -> decor.findViewById(R.id.loading_layout).getVisibility() == View.GONE, 10000);
        idle();
        return controller;
    }

    /**
     * Starts the picker with the given code, then follows it as followPicker does.
     */
    private ActivityController<SelectActivity> open(int from) throws Exception {
        SelectActivity.start(app, from);
        return followPicker();
    }

    private static void idle() {
        // Runs the main-looper work due within the next 50 ms of Robolectric's clock, so the work
        // a click posts settles before the assertions.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /**
     * Uses the child at each position as the row, which holds only while the list is at its top
     * and every row is laid out; the position also serves as the row id.
     */
    private static void tapRows(ListView list, int... positions) {
        for (int position : positions) {
            list.performItemClick(list.getChildAt(position), position, position);
            idle();
        }
    }

    /**
     * A row counts as previewing only when the animated playing icon is visible and running and
     * the play icon is gone; any other mix of these fails the test.
     */
    private static boolean playing(ListView list, int position) {
        ImageView playingView = list.getChildAt(position).findViewById(R.id.playing_view);
        boolean shown = playingView.getVisibility() == View.VISIBLE;
        assertEquals(shown, list.getChildAt(position).findViewById(R.id.play_view).getVisibility() == View.GONE);
        assertEquals(shown, ((AnimationDrawable) playingView.getDrawable()).isRunning());
        return shown;
    }

    /**
     * Joins the single-letter titles in row order, e.g. abc for the three tones.
     */
    private static String titles(ViewGroup rows) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            titles.append(text(rows.getChildAt(i), R.id.title_view));
        }
        return titles.toString();
    }

    private static String titles(List<Audio> audios) {
        return audios.stream().map(Audio::getTitle).collect(Collectors.joining());
    }

    /**
     * Pops the next started intent and checks its target class. It returns the extra as joined
     * titles when it is a list of Audio, or else as the path read by reflection from the single
     * object.
     */
    private String started(Class<?> expected, String extra) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        Object value = intent.getSerializableExtra(extra);
        return value instanceof List ? titles((List<Audio>) value) : ReflectionHelpers.callInstanceMethod(value, "getPath");
    }

    @Test
    public void pickOneAudioShowsRowsPreviewsOneAtATimeAndOpensTheEditorWithIt() throws Exception {
        // Code 10004 picks one audio and hands it to ConvertActivity.
        ActivityController<SelectActivity> controller = open(10004);
        SelectActivity picker = controller.get();
        assertEquals("Select Audio", text(picker.getWindow().getDecorView(), R.id.title_view));
        ListView list = picker.findViewById(R.id.audio_list_view);
        assertEquals("abc", titles(list));
        View row = list.getChildAt(0);
        // The description joins the formatted size, the mm:ss length and the upper-case extension,
        // separated by three spaces.
        assertEquals(Formatter.formatFileSize(app, a.length()) + "   00:03   MP3", text(row, R.id.description_view));
        assertEquals(Formatter.formatFileSize(app, c.length()) + "   00:04   M4A", text(list.getChildAt(2), R.id.description_view));
        assertNotNull(((ImageView) row.findViewById(R.id.cover_view)).getDrawable());

        click(list.getChildAt(0), R.id.play_view);
        assertTrue(playing(list, 0));
        assertEquals(State.STARTED, players.get(0).getState());
        click(list.getChildAt(1), R.id.play_view);
        assertFalse(playing(list, 0));
        assertTrue(playing(list, 1));
        // Starting a second preview ends the first player, so only one row previews at a time;
        // tapping the playing icon ends the current one too.
        assertEquals(State.END, players.get(0).getState());
        click(list.getChildAt(1), R.id.playing_view);
        assertFalse(playing(list, 1));
        assertEquals(State.END, players.get(1).getState());

        click(list.getChildAt(2), R.id.play_view);
        // Pausing the picker stops the running preview; resume brings the picker back before the
        // row tap.
        controller.pause();
        idle();
        assertFalse(playing(list, 2));
        assertEquals(State.END, players.get(2).getState());
        controller.resume();

        // Tapping the row itself, not its play icon, picks it, closes the picker and passes c's
        // path as AUDIO.
        tapRows(list, 2);
        assertTrue(picker.isFinishing());
        assertEquals(c.getAbsolutePath(), started(ConvertActivity.class, "AUDIO"));
        // The editor now covers the picker, which Android stops.
        controller.pause().stop();
    }

    @Test
    public void swappingTheAudioOfAnOpenEditorShowsTheNewAudioAndClosesThePicker() throws Exception {
        // Opens the editor directly with the first audio from the source, a, and then swaps it
        // through the picker.
        ConvertActivity.start(app, new SelectAudioSource().onBackground().get(0));
        View editor = MediaTestSupport.followStarted().getWindow().getDecorView();
        assertTrue(text(editor, R.id.title_view).endsWith(": a"));

        click(editor, R.id.select_audio_view);
        SelectActivity picker = followPicker().get();
        tapRows(picker.findViewById(R.id.audio_list_view), 1);
        assertTrue(picker.isFinishing());
        // The editor that is already open updates its title and path in place with the picked b.
        assertTrue(text(editor, R.id.title_view).endsWith(": b"));
        assertTrue(text(editor, R.id.path_view).endsWith("b.wav"));
    }

    @Test
    public void pickSeveralToMergeInThePanelOrder() throws Exception {
        // Code 10003 shows the selection panel and a Next counter of picks.
        SelectActivity picker = open(10003).get();
        View screen = picker.getWindow().getDecorView();
        TextView next = picker.findViewById(R.id.next_view);
        assertEquals(View.VISIBLE, picker.findViewById(R.id.audio_selected_layout).getVisibility());
        assertEquals("Next (0)", next.getText().toString());
        ListView list = picker.findViewById(R.id.audio_list_view);
        tapRows(list, 0);
        click(screen, R.id.next_view);
        // One pick is not enough for a merge, so Next only shows a toast.
        assertEquals(app.getString(R.string.select_merge_requires_two_audio), ShadowToast.getTextOfLatestToast());
        tapRows(list, 1, 2);
        assertEquals("Next (3)", next.getText().toString());

        RecyclerView panel = picker.findViewById(R.id.audio_selected_list_view);
        // The drag view toggles the panel's height between 150 and 300.
        assertEquals(150, panel.getLayoutParams().height);
        click(screen, R.id.drag_view);
        assertEquals(300, panel.getLayoutParams().height);
        idle();
        assertEquals("abc", titles(panel));

        // A drag starts only on a row's handle; the drag manager then reports the move and the drop.
        AudioSelectedListAdapter adapter = WrapperAdapterUtils.findWrappedAdapter(panel.getAdapter(), AudioSelectedListAdapter.class);
        AudioSelectedListAdapter.ViewHolder first = (AudioSelectedListAdapter.ViewHolder) panel.getChildViewHolder(panel.getChildAt(0));
        // A touch 4 px inside the row's drag handle may start a drag; one inside the cover may
        // not.
        assertTrue(adapter.onCheckCanStartDrag(first, 0, first.dragView.getLeft() + 4, first.dragView.getTop() + 4));
        assertFalse(adapter.onCheckCanStartDrag(first, 0, first.coverView.getLeft() + 4, first.coverView.getTop() + 4));
        adapter.onItemDragStarted(0);
        adapter.onMoveItem(0, 1);
        adapter.onItemDragFinished(0, 1, true);
        idle();
        // Moving the first row to position 1 swaps a and b, giving bac.
        assertEquals("bac", titles(panel));

        // Removing the last row, c, drops it from both the panel and the counter.
        click(panel.getChildAt(2), R.id.remove_view);
        assertEquals("ba", titles(panel));
        assertEquals("Next (2)", next.getText().toString());
        click(screen, R.id.drag_view);
        assertEquals(150, panel.getLayoutParams().height);

        click(screen, R.id.next_view);
        assertTrue(picker.isFinishing());
        // Merge receives the audios in panel order, not in tap order.
        assertEquals("ba", started(mnc.audioeditor.mp3editor.musiceditor.merge.MergeActivity.class, "AUDIO_LIST"));
    }

    @Test
    public void pickTwoToMixAndNoMore() throws Exception {
        SelectActivity picker = open(10006).get();
        // Taps c, a, then b; the third tap is refused with the maximum-two toast.
        tapRows(picker.findViewById(R.id.audio_list_view), 2, 0, 1);
        assertEquals(app.getString(R.string.select_mix_maximum_two_audio), ShadowToast.getTextOfLatestToast());
        assertEquals("Next (2)", text(picker.getWindow().getDecorView(), R.id.next_view));

        click(picker.getWindow().getDecorView(), R.id.next_view);
        assertTrue(picker.isFinishing());
        // Mix keeps tap order, so c comes first.
        assertEquals("ca", started(mnc.audioeditor.mp3editor.musiceditor.mix.MixActivity.class, "AUDIO_LIST"));
    }

    @Test
    public void pickAVideoPreviewsItAndOpensVideoToAudio() throws Exception {
        // Code 10005 lists videos instead and hands the pick to VideoToAudioActivity as VIDEO.
        SelectActivity picker = open(10005).get();
        assertEquals("Select Video", text(picker.getWindow().getDecorView(), R.id.title_view));
        ListView list = picker.findViewById(R.id.video_list_view);
        assertEquals("v1v2", titles(list));
        assertEquals(Formatter.formatFileSize(app, v2.length()) + "   00:03   MKV", text(list.getChildAt(1), R.id.description_view));

        click(list.getChildAt(0), R.id.play_view);
        assertTrue(playing(list, 0));
        assertEquals(State.STARTED, players.get(0).getState());

        tapRows(list, 1);
        assertTrue(picker.isFinishing());
        assertEquals(v2.getAbsolutePath(), started(mnc.audioeditor.mp3editor.musiceditor.video.VideoToAudioActivity.class, "VIDEO"));
    }

    @Test
    public void anEmptyLibraryShowsTheEmptyLayout() throws Exception {
        // With both lists empty, each picker shows its empty layout and hides the list it would
        // fill.
        MediaTestSupport.library(Collections.emptyList(), Collections.emptyList());
        for (int from : new int[]{10004, 10005}) {
            SelectActivity picker = open(from).get();
            assertEquals(View.VISIBLE, picker.findViewById(R.id.empty_layout).getVisibility());
            assertEquals(View.GONE, picker.findViewById(from == 10005 ? R.id.video_list_view : R.id.audio_list_view).getVisibility());
        }
    }

    @Test
    public void theSelectedCacheKeepsTheOrderOfAddsMovesAndRemoves() {
        // Cleared first, so nothing already in the singleton affects the order checks.
        AudioSelectedCache cache = AudioSelectedCache.instance();
        List<Audio> audios = new SelectAudioSource().onBackground();
        cache.clear();
        audios.forEach(cache::addItem);
        // moveItem takes out the item at the first index and inserts it at the second: a,b,c with
        // 0 to 2 gives bca, then 2 to 1 gives bac.
        cache.moveItem(0, 2);
        assertEquals("bca", titles(cache.getAllItem()));
        cache.moveItem(2, 1);
        assertEquals("bac", titles(cache.getAllItem()));
        cache.removeItem(audios.get(2));
        assertEquals("ba", titles(cache.getAllItem()));
        // Indices outside the list give null rather than throwing.
        assertNull(cache.getItem(2));
        assertNull(cache.getItem(-1));
    }

    /** A picker screen that only counts its closing. */
    private static class Screen implements ISelectView, ISelectAudioView {
        /**
         * Number of doFinish calls, which the presenter tests read to learn whether a pick or Next
         * closed the screen.
         */
        int finished;

        public void doFinish() { finished++; }
        public void showAudioSelected() { }
        public void setTitle(String title) { }
        public void onInitDataFinish(List<BaseFragment> fragmentList) { }
        public void onInitStart() { }
        public void onInitSuccess(List<Audio> audioList) { }
        public void onInitFailure() { }
        public void refreshAudioList() { }
        /**
         * Reports finishing once doFinish has run.
         */
        public boolean isFinishing() { return finished > 0; }
    }

    /**
     * Sets up the audio-list presenter for a code through a Bundle keyed FROM.
     */
    private static SelectAudioPresenter audioPresenter(Screen screen, int from) {
        SelectAudioPresenter presenter = new SelectAudioPresenter(screen);
        Bundle bundle = new Bundle();
        bundle.putInt("FROM", from);
        presenter.initData(bundle);
        return presenter;
    }

    @Test
    public void mergeTakesAnyNumberAndNeedsTwoMixTakesTwoAndNeedsTwo() {
        // The audios are read before the library is emptied, so the picks come from this list.
        List<Audio> audios = new SelectAudioSource().onBackground();
        MediaTestSupport.library(Collections.emptyList(), Collections.emptyList());
        // code, most picks kept, fewest picks Next hands on
        for (int[] row : new int[][]{{10003, 3, 2}, {20003, 2, 1}, {10006, 2, 2}, {20006, 2, 2}}) {
            Screen screen = new Screen();
            SelectPresenter presenter = new SelectPresenter(screen);
            presenter.initData(new Intent().putExtra("FROM", row[0]));
            SelectAudioPresenter picks = audioPresenter(screen, row[0]);
            // Before each pick, while the screen is open, Next is pressed with n picks made. It
            // closes the screen once n reaches the minimum; otherwise it shows the no-audio toast
            // for zero picks, or the merge or mix two-audio message, with codes ending in 3 being
            // merge. Picks go on after closing, so the cache size shows the cap: for 20003 the
            // screen closes after one pick and the third pick is refused.
            for (int n = 0; n < 3; n++) {
                if (screen.finished == 0) {
                    ShadowToast.reset();
                    presenter.onViewClicked(R.id.next_view);
                    assertEquals(row[0] + " with " + n, n < row[2] ? 0 : 1, screen.finished);
                    assertEquals(n >= row[2] ? null : app.getString(n == 0 ? R.string.select_no_audio_selected
                            : row[0] % 10 == 3 ? R.string.select_merge_requires_two_audio
                            : R.string.select_mix_requires_two_audio), ShadowToast.getTextOfLatestToast());
                }
                picks.onAudioListItemClicked(audios.get(n));
            }
            assertEquals(row[1], AudioSelectedCache.instance().size());
            presenter.onDestroy();
        }
        // Exactly two rows start an activity and two Merge or Mix select events are posted;
        // nothing else is started.
        assertNotNull(shadowOf(app).getNextStartedActivity());
        assertNotNull(shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(2, events.stream().filter(event -> event.getClass().getSimpleName().matches("M(erge|ix)SelectAudioEvent")).count());
    }

    @Test
    public void eachEditorsCodeSendsTheAudioToThatEditor() throws Exception {
        Audio audio = new SelectAudioSource().onBackground().get(1);
        MediaTestSupport.library(Collections.emptyList(), Collections.emptyList());
        // Indexed by code minus 20001; null entries are skipped, and 20003 and 20006 are the merge
        // and mix codes covered by the test above.
        String[] editors = {"trim.TrimActivity", "trim.TrimAdvancedActivity", null, "convert.ConvertActivity",
                null, null, "compress.CompressActivity", "tag.TagActivity", "split.SplitActivity",
                "reverse.ReverseActivity", "speed.SpeedActivity", "remove.RemoveActivity", "mute.MuteActivity",
                "volume.VolumeActivity"};
        for (int i = 0; i < editors.length; i++) {
            if (editors[i] == null) {
                continue;
            }
            Screen screen = new Screen();
            events.clear();
            // A 200xx pick closes the screen and posts exactly one event instead of starting an
            // activity.
            audioPresenter(screen, 20001 + i).onAudioListItemClicked(audio);
            assertEquals(1, screen.finished);
            assertEquals(1, events.size());
            Class<?> event = events.get(0).getClass();
            // The named editor must declare a method named on plus the event's class name, taking
            // that event and marked @Subscribe, and the event must carry the picked audio.
            assertTrue(editors[i], Class.forName("mnc.audioeditor.mp3editor.musiceditor." + editors[i])
                    .getDeclaredMethod("on" + event.getSimpleName(), event).isAnnotationPresent(Subscribe.class));
            assertEquals(audio, ReflectionHelpers.callInstanceMethod(events.get(0), "getAudio"));
        }
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
