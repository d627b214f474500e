package mnc.audioeditor.mp3editor.musiceditor.select;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.format.Formatter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import mnc.audioeditor.mp3editor.musiceditor.MediaTestSupport;
import mnc.audioeditor.mp3editor.musiceditor.R;
import mnc.audioeditor.mp3editor.musiceditor.base.BaseFragment;
import mnc.audioeditor.mp3editor.musiceditor.base.event.BaseEvent;
import mnc.audioeditor.mp3editor.musiceditor.compress.CompressActivity;
import mnc.audioeditor.mp3editor.musiceditor.convert.ConvertActivity;
import mnc.audioeditor.mp3editor.musiceditor.merge.MergeActivity;
import mnc.audioeditor.mp3editor.musiceditor.merge.event.MergeSelectAudioEvent;
import mnc.audioeditor.mp3editor.musiceditor.mix.MixActivity;
import mnc.audioeditor.mp3editor.musiceditor.mix.event.MixSelectAudioEvent;
import mnc.audioeditor.mp3editor.musiceditor.mute.MuteActivity;
import mnc.audioeditor.mp3editor.musiceditor.remove.RemoveActivity;
import mnc.audioeditor.mp3editor.musiceditor.reverse.ReverseActivity;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;
import mnc.audioeditor.mp3editor.musiceditor.select.cache.AudioSelectedCache;
import mnc.audioeditor.mp3editor.musiceditor.select.presenter.SelectAudioPresenter;
import mnc.audioeditor.mp3editor.musiceditor.select.presenter.SelectPresenter;
import mnc.audioeditor.mp3editor.musiceditor.select.source.SelectAudioSource;
import mnc.audioeditor.mp3editor.musiceditor.speed.SpeedActivity;
import mnc.audioeditor.mp3editor.musiceditor.split.SplitActivity;
import mnc.audioeditor.mp3editor.musiceditor.tag.TagActivity;
import mnc.audioeditor.mp3editor.musiceditor.trim.TrimActivity;
import mnc.audioeditor.mp3editor.musiceditor.trim.TrimAdvancedActivity;
import mnc.audioeditor.mp3editor.musiceditor.video.VideoToAudioActivity;
import mnc.audioeditor.mp3editor.musiceditor.volume.VolumeActivity;

@RunWith(RobolectricTestRunner.class)
public class SelectTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private File a, b, c, v1, v2;
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private final List<BaseEvent> events = new ArrayList<>();

    @Before
    public void library() throws Exception {
        File dir = folder.getRoot();
        a = MediaTestSupport.tone(dir, "a.mp3", 440, 3);
        b = MediaTestSupport.tone(dir, "b.wav", 660, 2);
        c = MediaTestSupport.tone(dir, "c.m4a", 880, 4);
        v1 = video(dir, "v1.mp4", 2);
        v2 = video(dir, "v2.mkv", 3);
        for (File file : Arrays.asList(a, b, c, v1, v2)) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                    new ShadowMediaPlayer.MediaInfo((int) (MediaTestSupport.duration(file) * 1000), 0));
        }
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        MediaTestSupport.library(Arrays.asList(a, b, c), Arrays.asList(v1, v2));
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEvent(BaseEvent event) {
        events.add(event);
    }

    private static File video(File dir, String name, int seconds) throws Exception {
        File file = new File(dir, name);
        MediaTestSupport.run("ffmpeg", "-nostdin", "-y", "-v", "error",
                "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10:duration=" + seconds,
                "-f", "lavfi", "-i", "sine=frequency=500:duration=" + seconds, file.getAbsolutePath());
        return file;
    }

    /** Builds the picker the app started last and waits for its list to load. */
    private ActivityController<SelectActivity> followPicker() throws Exception {
        shadowOf(getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SelectActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<SelectActivity> controller = Robolectric.buildActivity(SelectActivity.class, intent).setup();
        View decor = controller.get().getWindow().getDecorView();
        // Robolectric leaves the window hidden, where the window manager would show it; hidden,
        // views do not run their animations.
        ReflectionHelpers.callInstanceMethod(decor.getViewRootImpl(), "dispatchAppVisibility",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        MediaTestSupport.idleUntil(() -> decor.findViewById(R.id.loading_layout).getVisibility() == View.GONE, 10000);
        idle();
        return controller;
    }

    private ActivityController<SelectActivity> open(int from) throws Exception {
        SelectActivity.start(app, from);
        return followPicker();
    }

    private static void idle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    private static void tapRow(ListView list, int position) {
        list.performItemClick(list.getChildAt(position), position, position);
        idle();
    }

    private static boolean playing(ListView list, int position) {
        ImageView playingView = list.getChildAt(position).findViewById(R.id.playing_view);
        boolean shown = playingView.getVisibility() == View.VISIBLE;
        assertEquals(shown, list.getChildAt(position).findViewById(R.id.play_view).getVisibility() == View.GONE);
        assertEquals(shown, ((AnimationDrawable) playingView.getDrawable()).isRunning());
        return shown;
    }

    private static List<String> paths(List<Audio> audios) {
        List<String> paths = new ArrayList<>();
        for (Audio audio : audios) {
            paths.add(audio.getPath());
        }
        return paths;
    }

    private List<String> paths(File... files) {
        List<String> paths = new ArrayList<>();
        for (File file : files) {
            paths.add(file.getAbsolutePath());
        }
        return paths;
    }

    private static String panelTitles(RecyclerView panel) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < panel.getChildCount(); i++) {
            titles.append(text(panel.getChildAt(i), R.id.title_view));
        }
        return titles.toString();
    }

    @Test
    public void pickOneAudioShowsRowsPreviewsOneAtATimeAndOpensTheEditorWithIt() throws Exception {
        ActivityController<SelectActivity> controller = open(10004);
        SelectActivity picker = controller.get();
        assertEquals("Select Audio", text(picker.getWindow().getDecorView(), R.id.title_view));
        ListView list = picker.findViewById(R.id.audio_list_view);
        assertEquals(3, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("a", text(row, R.id.title_view));
        assertEquals(Formatter.formatFileSize(app, a.length()) + "   00:03   MP3", text(row, R.id.description_view));
        assertEquals(Formatter.formatFileSize(app, c.length()) + "   00:04   M4A", text(list.getChildAt(2), R.id.description_view));
        assertNotNull(((ImageView) row.findViewById(R.id.cover_view)).getDrawable());

        click(list.getChildAt(0), R.id.play_view);
        assertTrue(playing(list, 0));
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        click(list.getChildAt(1), R.id.play_view);
        assertFalse(playing(list, 0));
        assertTrue(playing(list, 1));
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        assertEquals(DataSource.toDataSource(b.getAbsolutePath()), players.get(1).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());
        click(list.getChildAt(1), R.id.playing_view);
        assertFalse(playing(list, 1));
        assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());

        click(list.getChildAt(2), R.id.play_view);
        controller.pause();
        idle();
        assertFalse(playing(list, 2));
        assertEquals(ShadowMediaPlayer.State.END, players.get(2).getState());
        controller.resume();

        tapRow(list, 2);
        assertTrue(picker.isFinishing());
        Activity editor = MediaTestSupport.followStarted();
        assertTrue(editor instanceof ConvertActivity);
        assertEquals(c.getAbsolutePath(), ((Audio) editor.getIntent().getSerializableExtra("AUDIO")).getPath());
    }

    @Test
    public void swappingTheAudioOfAnOpenEditorShowsTheNewAudioAndClosesThePicker() throws Exception {
        List<Audio> audios = new SelectAudioSource().onBackground();
        ConvertActivity.start(app, audios.get(0));
        ConvertActivity editor = MediaTestSupport.followStarted();
        View screen = editor.getWindow().getDecorView();
        assertTrue(text(screen, R.id.title_view).contains(": a"));

        click(screen, R.id.select_audio_view);
        SelectActivity picker = followPicker().get();
        tapRow(picker.findViewById(R.id.audio_list_view), 1);
        assertTrue(picker.isFinishing());
        assertTrue(text(screen, R.id.title_view).contains(": b"));
        assertTrue(text(screen, R.id.path_view).contains(b.getAbsolutePath()));
    }

    @Test
    public void pickSeveralToMergeInThePanelOrder() throws Exception {
        SelectActivity picker = open(10003).get();
        View screen = picker.getWindow().getDecorView();
        TextView next = picker.findViewById(R.id.next_view);
        assertEquals(View.VISIBLE, picker.findViewById(R.id.audio_selected_layout).getVisibility());
        assertEquals("Next (0)", next.getText().toString());
        ListView list = picker.findViewById(R.id.audio_list_view);
        tapRow(list, 0);
        assertFalse(picker.isFinishing());
        click(screen, R.id.next_view);
        assertEquals(app.getString(R.string.select_merge_requires_two_audio), ShadowToast.getTextOfLatestToast());
        tapRow(list, 1);
        tapRow(list, 2);
        assertEquals("Next (3)", next.getText().toString());

        RecyclerView panel = picker.findViewById(R.id.audio_selected_list_view);
        assertEquals(150, panel.getLayoutParams().height);
        click(screen, R.id.drag_view);
        assertEquals(300, panel.getLayoutParams().height);
        idle();
        assertEquals("abc", panelTitles(panel));

        // Drags the first row by its handle below the second.
        View handle = panel.getChildAt(0).findViewById(R.id.drag_view);
        float x = handle.getLeft() + handle.getWidth() / 2f + 8;
        long down = SystemClock.uptimeMillis();
        panel.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 32, 0));
        for (int y = 36; y <= 112; y += 4) {
            panel.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
            idle();
        }
        panel.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, 112, 0));
        idle();
        assertEquals("bac", panelTitles(panel));

        click(panel.getChildAt(2), R.id.remove_view);
        assertEquals("ba", panelTitles(panel));
        assertEquals("Next (2)", next.getText().toString());
        click(screen, R.id.drag_view);
        assertEquals(150, panel.getLayoutParams().height);

        click(screen, R.id.next_view);
        assertTrue(picker.isFinishing());
        Intent merge = shadowOf(app).getNextStartedActivity();
        assertEquals(MergeActivity.class.getName(), merge.getComponent().getClassName());
        assertEquals(paths(b, a), paths((List<Audio>) merge.getSerializableExtra("AUDIO_LIST")));
    }

    @Test
    public void pickTwoToMixAndNoMore() throws Exception {
        SelectActivity picker = open(10006).get();
        ListView list = picker.findViewById(R.id.audio_list_view);
        tapRow(list, 2);
        tapRow(list, 0);
        tapRow(list, 1);
        assertEquals(app.getString(R.string.select_mix_maximum_two_audio), ShadowToast.getTextOfLatestToast());
        assertEquals("Next (2)", ((TextView) picker.findViewById(R.id.next_view)).getText().toString());

        click(picker.getWindow().getDecorView(), R.id.next_view);
        assertTrue(picker.isFinishing());
        Intent mix = shadowOf(app).getNextStartedActivity();
        assertEquals(MixActivity.class.getName(), mix.getComponent().getClassName());
        assertEquals(paths(c, a), paths((List<Audio>) mix.getSerializableExtra("AUDIO_LIST")));
    }

    @Test
    public void pickAVideoPreviewsItAndOpensVideoToAudio() throws Exception {
        SelectActivity picker = open(10005).get();
        assertEquals("Select Video", text(picker.getWindow().getDecorView(), R.id.title_view));
        ListView list = picker.findViewById(R.id.video_list_view);
        assertEquals(2, list.getChildCount());
        assertEquals("v2", text(list.getChildAt(1), R.id.title_view));
        assertEquals(Formatter.formatFileSize(app, v2.length()) + "   00:03   MKV",
                text(list.getChildAt(1), R.id.description_view));

        click(list.getChildAt(0), R.id.play_view);
        assertTrue(playing(list, 0));
        assertEquals(DataSource.toDataSource(v1.getAbsolutePath()), players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

        tapRow(list, 1);
        assertTrue(picker.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoToAudioActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(v2.getAbsolutePath(), ReflectionHelpers.<String>callInstanceMethod(next.getSerializableExtra("VIDEO"), "getPath"));
    }

    @Test
    public void anEmptyLibraryShowsTheEmptyLayout() throws Exception {
        MediaTestSupport.library(Collections.emptyList(), Collections.emptyList());
        for (int from : new int[]{10004, 10005}) {
            SelectActivity picker = open(from).get();
            assertEquals(View.VISIBLE, picker.findViewById(R.id.empty_layout).getVisibility());
            assertEquals(View.GONE, picker.findViewById(from == 10005 ? R.id.video_list_view : R.id.audio_list_view).getVisibility());
        }
    }

    @Test
    public void theSelectedCacheKeepsTheOrderOfAddsMovesAndRemoves() {
        AudioSelectedCache cache = AudioSelectedCache.instance();
        cache.clear();
        List<Audio> audios = new SelectAudioSource().onBackground();
        cache.addItem(audios.get(0));
        cache.addItem(audios.get(1));
        cache.addItem(audios.get(2));
        cache.moveItem(0, 2);
        assertEquals(paths(b, c, a), paths(cache.getAllItem()));
        cache.moveItem(2, 1);
        assertEquals(paths(b, a, c), paths(cache.getAllItem()));
        cache.removeItem(audios.get(2));
        assertEquals(paths(b, a), paths(cache.getAllItem()));
        assertNull(cache.getItem(2));
        assertNull(cache.getItem(-1));
    }

    /** A picker screen that only counts its closing. */
    private static class Screen implements ISelectView, ISelectAudioView {
        int finished;

        public void doFinish() { finished++; }
        public void showAudioSelected() { }
        public void setTitle(String title) { }
        public void onInitDataFinish(List<BaseFragment> fragmentList) { }
        public void onInitStart() { }
        public void onInitSuccess(List<Audio> audioList) { }
        public void onInitFailure() { }
        public void refreshAudioList() { }
        public boolean isFinishing() { return finished > 0; }
    }

    private SelectAudioPresenter audioPresenter(Screen screen, int from) {
        SelectAudioPresenter presenter = new SelectAudioPresenter(screen);
        Bundle bundle = new Bundle();
        bundle.putInt("FROM", from);
        presenter.initData(bundle);
        return presenter;
    }

    @Test
    public void mergeTakesAnyNumberAndNeedsTwoMixTakesTwoAndNeedsTwo() {
        List<Audio> audios = new SelectAudioSource().onBackground();
        MediaTestSupport.library(Collections.emptyList(), Collections.emptyList());
        int[][] cases = {{10003, 3, 2}, {20003, 2, 1}, {10006, 2, 2}, {20006, 2, 2}};
        for (int[] row : cases) {
            Screen screen = new Screen();
            SelectPresenter presenter = new SelectPresenter(screen);
            presenter.initData(new Intent().putExtra("FROM", row[0]));
            SelectAudioPresenter picks = audioPresenter(screen, row[0]);
            for (int n = 0; n < 3; n++) {
                if (n < row[2]) {
                    ShadowToast.reset();
                    presenter.onViewClicked(R.id.next_view);
                    assertEquals(row[0] + " with " + n, 0, screen.finished);
                    assertEquals(app.getString(n == 0 ? R.string.select_no_audio_selected : row[0] % 10 == 3
                            ? R.string.select_merge_requires_two_audio : R.string.select_mix_requires_two_audio),
                            ShadowToast.getTextOfLatestToast());
                }
                picks.onAudioListItemClicked(audios.get(n));
            }
            assertEquals(row[1], AudioSelectedCache.instance().size());
            ShadowToast.reset();
            presenter.onViewClicked(R.id.next_view);
            assertEquals(1, screen.finished);
            assertNull(ShadowToast.getLatestToast());
            presenter.onDestroy();
        }
        shadowOf(getMainLooper()).idle();
        assertEquals(MergeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MixActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        List<Class<?>> posted = new ArrayList<>();
        for (BaseEvent event : events) {
            if (event instanceof MergeSelectAudioEvent || event instanceof MixSelectAudioEvent) {
                posted.add(event.getClass());
            }
        }
        assertEquals(Arrays.asList(MergeSelectAudioEvent.class, MixSelectAudioEvent.class), posted);
    }

    @Test
    public void eachEditorsCodeSendsTheAudioToThatEditor() throws Exception {
        Audio audio = new SelectAudioSource().onBackground().get(1);
        MediaTestSupport.library(Collections.emptyList(), Collections.emptyList());
        Object[][] routes = {{20001, TrimActivity.class}, {20002, TrimAdvancedActivity.class},
                {20004, ConvertActivity.class}, {20007, CompressActivity.class}, {20008, TagActivity.class},
                {20009, SplitActivity.class}, {20010, ReverseActivity.class}, {20011, SpeedActivity.class},
                {20012, RemoveActivity.class}, {20013, MuteActivity.class}, {20014, VolumeActivity.class}};
        for (Object[] route : routes) {
            Screen screen = new Screen();
            events.clear();
            audioPresenter(screen, (Integer) route[0]).onAudioListItemClicked(audio);
            assertEquals(1, screen.finished);
            assertEquals(1, events.size());
            Class<?> subscribed = null;
            for (Method method : ((Class<?>) route[1]).getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscribe.class)) {
                    subscribed = method.getParameterTypes()[0];
                }
            }
            assertEquals(route[0] + "", subscribed, events.get(0).getClass());
            assertEquals(audio, ReflectionHelpers.callInstanceMethod(events.get(0), "getAudio"));
        }
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
