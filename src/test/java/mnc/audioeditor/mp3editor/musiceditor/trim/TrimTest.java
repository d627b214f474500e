/*
 * Covers the two trim screens: the waveform screen TrimActivity and the range screen
 * TrimAdvancedActivity. setUp writes a 10 s mp3 and a 25 s wav, registers each length with
 * ShadowMediaPlayer, puts both in the test library and grants storage write permission. Tests
 * reach a screen from the home screen or start it directly, and choose audio via pick, which
 * clicks a row in SelectActivity and follows whatever it starts. Saves end in save, which confirms
 * the naming dialog, runs past the progress timer and reads the presenter's result and savePath
 * fields by reflection. Other tests cover a file that cannot be decoded, marker limits and the
 * timer after destroy.
 */
package mnc.audioeditor.mp3editor.musiceditor.trim;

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
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import mnc.audioeditor.mp3editor.musiceditor.MediaTestSupport;
import mnc.audioeditor.mp3editor.musiceditor.R;
import mnc.audioeditor.mp3editor.musiceditor.StartApp;
import mnc.audioeditor.mp3editor.musiceditor.common.AudioPath;
import mnc.audioeditor.mp3editor.musiceditor.creation.CreationActivity;
import mnc.audioeditor.mp3editor.musiceditor.select.SelectActivity;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;
import mnc.audioeditor.mp3editor.musiceditor.select.source.SelectAudioSource;

@RunWith(RobolectricTestRunner.class)
public class TrimTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private File mp3;
    private File wav;

    @Before
    public void setUp() throws Exception {
        // The shadow player knows nothing of real files, so each length is registered in ms for
        // the screens' players to report.
        mp3 = playable(MediaTestSupport.tone(tmp.getRoot(), "ten.mp3", 440, 10), 10000);
        wav = playable(MediaTestSupport.tone(tmp.getRoot(), "long.wav", 880, 25), 25000);
        MediaTestSupport.library(Arrays.asList(mp3, wav), Collections.emptyList());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void homeTrimPicksAnAudioIntoTheWaveformThatPlaysAndSavesTheSelection() throws Exception {
        Activity home = StartApp.launch();
        TrimActivity trim = pick(home, R.id.trim_audio_layout, 0);
        waitLoaded(trim);
        assertEquals("MP3, 44100 Hz, 64 kbps, 00:10 seconds", text(trim, R.id.info_view));
        float start = trim.getStartTime();
        float end = trim.getEndTime();
        // The initial markers lie strictly inside the 10 s file, not at its edges.
        assertTrue(start > 0 && start < end && end < 10);
        // format drops the fraction, so a marker at 2.7 s reads 00:02.
        assertEquals(format(start), text(trim, R.id.green_value_view));
        assertEquals(format(end), text(trim, R.id.red_value_view));

        ((CheckBox) trim.findViewById(R.id.play_only_selected_checkbox)).setChecked(true);
        // mPlayer is created after loading, so the test waits for the private field before reading
        // it.
        MediaTestSupport.idleUntil(() -> ReflectionHelpers.getField(trim, "mPlayer") != null, 10000);
        MediaPlayer player = ReflectionHelpers.getField(trim, "mPlayer");
        click(trim, R.id.play_view);
        assertTrue(player.isPlaying());
        // With only the selection playing, play starts at the green marker; 1 ms of tolerance
        // covers the float-to-ms rounding.
        assertEquals(ms(start), player.getCurrentPosition(), 1);
        // After two right jumps the position is expected to sit exactly on the red marker, so the
        // second jump stops there.
        click(trim, R.id.play_right_view);
        click(trim, R.id.play_right_view);
        assertEquals(ms(end), player.getCurrentPosition(), 1);
        click(trim, R.id.play_left_view);
        click(trim, R.id.play_left_view);
        assertEquals(ms(start), player.getCurrentPosition(), 1);
        // Fake time runs 300 ms past the selection's end, yet the shadow player still plays, as
        // nothing has compared its position with the end yet.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms(end - start) + 300));
        assertTrue(player.isPlaying());
        // The host draws no frames; the waveform's draw is what follows the player on a device.
        trim.findViewById(R.id.waveform_view).draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        assertFalse(player.isPlaying());
        ((CheckBox) trim.findViewById(R.id.play_only_selected_checkbox)).setChecked(false);
        click(trim, R.id.play_view);
        assertTrue(player.isPlaying());
        // With the box cleared, playback restarts from position 0, not from the green marker.
        assertEquals(0, player.getCurrentPosition());

        // The presenter is read by reflection so save can inspect its result and savePath fields.
        File saved = save(trim, ReflectionHelpers.getField(trim, "trimPresenter"));
        // The saved file lasts end - start seconds, within 0.1 s.
        assertEquals(end - start, MediaTestSupport.duration(saved), 0.1);
    }

    @Test
    public void anAudioThatCannotBeDecodedOffersTheRangeTrimmer() throws Exception {
        // A text file with an .mp3 name gives the screen something it cannot decode.
        File text = tmp.newFile("notes.mp3");
        Files.write(text.toPath(), "not audio at all".getBytes());
        NotAudio.file = text;
        // NotAudio answers the picker's media store queries with one row for the text file.
        Robolectric.setupContentProvider(NotAudio.class, MediaStore.AUTHORITY);
        TrimActivity trim = pick(StartApp.launch(), R.id.trim_audio_layout, 0);
        Dialog failure = waitFailure(trim);
        // OK on the failure dialog hands the same Audio to TrimAdvancedActivity and finishes the
        // waveform screen.
        failure.findViewById(R.id.ok_view).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(TrimAdvancedActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(text.getPath(), ((Audio) next.getSerializableExtra("AUDIO")).getPath());
        assertTrue(trim.isFinishing());

        // Started again on the same audio, the screen fails again, and Cancel finishes it without
        // starting anything.
        TrimActivity.start(app, (Audio) next.getSerializableExtra("AUDIO"));
        trim = MediaTestSupport.followStarted();
        waitFailure(trim).findViewById(R.id.cancel_view).performClick();
        assertTrue(trim.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theRangeTrimmerPreviewsAndSavesItsSelectionAndSwapsItsAudio() throws Exception {
        // The first library entry, expected to be the 10 s mp3.
        Audio audio = new SelectAudioSource().onBackground().get(0);
        // The range defaults to 30% and 70% of the duration, each bound truncated to whole ms
        // separately: for 10000 ms that is 7000 - 3000 = 4000, shown as 00:03 and 00:07.
        int length = (int) (audio.getDuration() * 0.7f) - (int) (audio.getDuration() * 0.3f);
        TrimAdvancedActivity.start(app, audio);
        TrimAdvancedActivity trim = MediaTestSupport.followStarted();
        assertEquals("00:03", text(trim, R.id.start_duration_view));
        assertEquals("00:07", text(trim, R.id.end_duration_view));

        ((CheckBox) trim.findViewById(R.id.play_only_selected_checkbox)).setChecked(true);
        click(trim, R.id.play_view);
        // Play opens a preview dialog whose seek bar spans only the selection.
        Dialog preview = ShadowDialog.getLatestDialog();
        SeekBar bar = preview.findViewById(R.id.play_seek_bar);
        shadowOf(getMainLooper()).idle();
        // A real pause lets the preview's background work post back before idling again.
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
        assertEquals(length, bar.getMax());
        // The end label shows the selection's length, 4000 ms, as 00:04.
        assertEquals("00:04", text(preview, R.id.end_time_view));
        assertEquals(0, bar.getProgress(), 150);
        assertEquals("00:00", text(preview, R.id.start_time_view));
        // 2500 ms of fake time should move the bar to about 2500, within 150, labelled 00:02.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2500));
        MediaTestSupport.idleUntil(() -> bar.getProgress() >= 2400, 5000);
        assertEquals(2500, bar.getProgress(), 150);
        assertEquals("00:02", text(preview, R.id.start_time_view));
        // Running 100 ms past the selection's end makes the preview dialog close by itself.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(length - 2500 + 100));
        MediaTestSupport.idleUntil(() -> !preview.isShowing(), 5000);
        ((CheckBox) trim.findViewById(R.id.play_only_selected_checkbox)).setChecked(false);
        click(trim, R.id.play_view);
        // With the box cleared, the preview bar spans the whole file.
        assertEquals(audio.getDuration(), ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.play_seek_bar)).getMax());
        ShadowDialog.getLatestDialog().dismiss();

        File saved = save(trim, ReflectionHelpers.getField(trim, "trimAdvancedPresenter"));
        // The saved file lasts the selection's length, 4 s for the 10 s mp3, within 0.1 s.
        assertEquals(length / 1000.0, MediaTestSupport.duration(saved), 0.1);

        // Picking row 1, the wav, from the range screen starts no new screen, so pick returns null
        // and the screen swaps its audio in place.
        assertNull(pick(trim, R.id.select_audio_view, 1));
        assertTrue(text(trim, R.id.path_view).contains(wav.getPath()));
        // For the 25 s wav the same 30% and 70% give 7.5 s and 17.5 s, shown truncated as 00:07
        // and 00:17.
        assertEquals("00:07", text(trim, R.id.start_duration_view));
        assertEquals("00:17", text(trim, R.id.end_duration_view));
    }

    @Test
    public void selectAudioSwapsTheWaveformsAudio() throws Exception {
        TrimActivity.start(app, new SelectAudioSource().onBackground().get(0));
        TrimActivity trim = MediaTestSupport.followStarted();
        waitLoaded(trim);
        assertNull(pick(trim, R.id.select_audio_view, 1));
        // The info line is rebuilt for the new file in the background, so the test waits until it
        // shows the wav's format and sample rate.
        MediaTestSupport.idleUntil(() -> text(trim, R.id.info_view).startsWith("WAV, 44100 Hz"), 20000);
        assertTrue(text(trim, R.id.info_view).endsWith("00:25 seconds"));
        // The title is the file name without its extension.
        assertEquals("long", text(trim, R.id.title_view));
    }

    @Test
    public void aScreenDestroyedWithoutFinishingStopsItsTimer() throws Exception {
        TrimActivity.start(app, new SelectAudioSource().onBackground().get(0));
        ActivityController<TrimActivity> controller = MediaTestSupport.followStartedController();
        waitLoaded(controller.get());
        // The pause, stop and destroy sequence runs without finish being called.
        controller.pause().stop().destroy();
        Handler handler = ReflectionHelpers.getField(controller.get(), "mHandler");
        // mTimerRunnable must no longer be queued on mHandler after destroy; both are private and
        // read by reflection.
        assertFalse(handler.hasCallbacks(ReflectionHelpers.getField(controller.get(), "mTimerRunnable")));
    }

    @Test
    public void markerStepsStopAtTheEdgesAndAnEmptySelectionIsRefused() throws Exception {
        TrimActivity.start(app, new SelectAudioSource().onBackground().get(0));
        TrimActivity trim = MediaTestSupport.followStarted();
        waitLoaded(trim);
        float start = trim.getStartTime();
        float end = trim.getEndTime();
        // One green plus step moves the start 1 s later.
        click(trim, R.id.green_plus_view);
        assertEquals(start + 1, trim.getStartTime(), 0.05);
        // Three minus steps end at exactly 0, so the start clamps there instead of going negative.
        click(trim, R.id.green_minus_view, 3);
        assertEquals(0, trim.getStartTime(), 0);
        // The value label is read only after 200 ms of fake time, so its delayed update has run.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("00:00", text(trim, R.id.green_value_view));
        // From 0, a right jump moves the start to 5 s, and two left jumps bring it back and stop
        // at 0.
        click(trim, R.id.play_right_view);
        assertEquals(5, trim.getStartTime(), 0.05);
        click(trim, R.id.play_left_view, 2);
        assertEquals(0, trim.getStartTime(), 0);
        // Five red plus steps reach the file's 10 s end and stay there.
        click(trim, R.id.red_plus_view, 5);
        assertEquals(10, trim.getEndTime(), 0.05);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("00:10", text(trim, R.id.red_value_view));
        // Twelve minus steps drive the end marker down to exactly 0, meeting the start.
        click(trim, R.id.red_minus_view, 12);
        assertEquals(0, trim.getEndTime(), 0);
        // With the end at 3 s, five green plus steps would reach 5 s but stop at the end, so start
        // equals end.
        click(trim, R.id.red_plus_view, 3);
        click(trim, R.id.green_plus_view, 5);
        assertEquals(trim.getEndTime(), trim.getStartTime(), 0);

        // Saving an empty range shows a notice, and the save folder stays empty.
        click(trim, R.id.save_view);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals(trim.getString(R.string.trim_start_time_equal_end_time), text(notice, R.id.message_view));
        assertEquals(0, new File(AudioPath.getSaveDirBy(10002)).list().length);
    }

    /** A library row for a file that is no audio (ffprobe cannot give the library its length). */
    public static class NotAudio extends MediaTestSupport.MediaLibrary {
        static File file;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Values follow the caller's projection in order: path, title, a 5000 ms duration and
            // the file size; a projection of another size makes MatrixCursor reject the row.
            cursor.addRow(new Object[]{file.getPath(), "notes", 5000, file.length()});
            return cursor;
        }
    }

    private static File playable(File file, int ms) {
        // MediaInfo takes the duration in ms and a preparation delay, here 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(ms, 0));
        return file;
    }

    /** Clicks a view that opens the picker, picks a row; returns the screen the pick started, if any. */
    private static <T extends Activity> T pick(Activity from, int viewId, int row) throws Exception {
        click(from, viewId);
        SelectActivity select = MediaTestSupport.followStarted();
        ListView list = select.findViewById(R.id.audio_list_view);
        // The adapter fills in the background; waiting until it has more than row entries makes
        // the click land on a real row.
        MediaTestSupport.idleUntil(() -> list.getAdapter().getCount() > row, 10000);
        list.performItemClick(null, row, row);
        // A pick is expected to finish the picker.
        assertTrue(select.isFinishing());
        // The tests expect null here when the pick changes the current screen's audio rather than
        // opening a new one.
        return MediaTestSupport.followStarted();
    }

    private static void waitLoaded(TrimActivity trim) throws Exception {
        // The waveform layout becomes visible once decoding finishes; the extra 200 ms let pending
        // label updates run.
        MediaTestSupport.idleUntil(() -> trim.findViewById(R.id.waveform_layout).getVisibility() == View.VISIBLE, 20000);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private static Dialog waitFailure(TrimActivity trim) throws Exception {
        // On failure the loading layout hides, and the latest dialog must carry the failure title.
        MediaTestSupport.idleUntil(() -> trim.findViewById(R.id.loading_layout).getVisibility() == View.GONE, 20000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(trim.getString(R.string.trim_failure_dialog_title), text(dialog, R.id.title_view));
        return dialog;
    }

    /** Save, the default name, the command's result, the progress timer: the file, Creations on Trim, the toast. */
    private File save(Activity screen, Object presenter) throws Exception {
        click(screen, R.id.save_view);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_view).performClick();
        // The progress timer ends first, as on a long file, then ffmpeg.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(9));
        // presenter.result becomes non-null once the command reports back.
        MediaTestSupport.idleUntil(() -> ReflectionHelpers.getField(presenter, "result") != null, 20000);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Success shows a toast, and Creations starts with FROM 10002, the same number that names
        // the save folder.
        assertEquals(app.getString(R.string.common_save_successfully), ShadowToast.getTextOfLatestToast());
        Intent creations = shadowOf(app).getNextStartedActivity();
        assertEquals(CreationActivity.class.getName(), creations.getComponent().getClassName());
        assertEquals(10002, creations.getIntExtra("FROM", 0));
        // savePath is where the presenter wrote the file; it must sit directly in the 10002 save
        // folder.
        File saved = new File((String) ReflectionHelpers.getField(presenter, "savePath"));
        assertEquals(AudioPath.getSaveDirBy(10002), saved.getParent());
        return saved;
    }

    private static void click(Activity activity, int id, int... times) {
        // With no count one click is made, otherwise times[0] clicks, for example 3 for
        // click(trim, id, 3); each click is followed by an idle so its posted updates run before
        // the next.
        for (int i = 0; i < (times.length == 0 ? 1 : times[0]); i++) {
            activity.findViewById(id).performClick();
            shadowOf(getMainLooper()).idle();
        }
    }

    private static int ms(float seconds) {
        // Rounds to the nearest ms: 2.3456 s becomes 2346.
        return Math.round(seconds * 1000);
    }

    private static String format(float seconds) {
        // Whole minutes and seconds with the fraction dropped: 75.9 s gives 01:15.
        return String.format("%02d:%02d", (int) seconds / 60, (int) seconds % 60);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
