/*
 * Drives the remove editor under Robolectric on a generated 20.5 s tone. The tests check the
 * default span labels, that the preview dialog's bar leaves out the span, and that saves joining
 * head and tail give files of the expected length. Each save goes through the save dialog and must
 * open Creations with code 10012. It must also leave exactly one file in that code's save folder.
 * save moves that file into the temporary folder, so the next save again finds exactly one.
 */
package mnc.audioeditor.mp3editor.musiceditor.remove;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jaygoo.widget.RangeSeekBar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;

import mnc.audioeditor.mp3editor.musiceditor.MediaTestSupport;
import mnc.audioeditor.mp3editor.musiceditor.R;
import mnc.audioeditor.mp3editor.musiceditor.common.AudioPath;
import mnc.audioeditor.mp3editor.musiceditor.common.DurationFormatter;
import mnc.audioeditor.mp3editor.musiceditor.creation.CreationActivity;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;
import mnc.audioeditor.mp3editor.musiceditor.split.SplitTest;

@RunWith(RobolectricTestRunner.class)
public class RemoveTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One-slot holder passed to MediaTestSupport.onlyAudio; the preview check reads slot 0 as the
     * shadow of the editor's media player.
     */
    private final ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
    private Audio audio;
    private RemoveActivity activity;
    private File saved;

    @Before
    public void openRemoveOnA20AndAHalfSecondAudio() throws Exception {
        File in = MediaTestSupport.tone(folder.getRoot(), "long.mp3", 440, 20.5);
        audio = MediaTestSupport.onlyAudio(in, player);
        RemoveActivity.start(app, audio);
        activity = MediaTestSupport.followStarted();
        // Folder where saves under code 10012 land; save expects exactly one file there after each
        // save.
        saved = new File(AudioPath.getSaveDirBy(10012), "Audio");
    }

    /** Saves under the default name and returns the new file, after Creations opened on Remove. */
    private File save(float left, float right) throws Exception {
        ((RangeSeekBar) activity.findViewById(R.id.remove_seek_bar)).setValue(left, right);
        activity.findViewById(R.id.save_view).performClick();
        shadowOf(getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_view).performClick();
        SplitTest.finish(saved, 1);
        Intent creations = shadowOf(app).getNextStartedActivity();
        assertEquals(CreationActivity.class.getName(), creations.getComponent().getClassName());
        assertEquals(10012, creations.getIntExtra("FROM", 0));
        // After the first save, the earlier file has already been moved out, so a count of one
        // means this save produced exactly one file.
        File[] files = saved.listFiles();
        assertEquals(1, files.length);
        // Named by the left bound, e.g. 0.0.mp3 and then 10000.0.mp3, so two saves in one test get
        // distinct names; moving the file out empties the save folder for the next call's one-file
        // check.
        File file = new File(folder.getRoot(), left + ".mp3");
        assertTrue(files[0].renameTo(file));
        return file;
    }

    @Test
    public void thePreviewSkipsTheSpanAndSaveJoinsHeadAndTail() throws Exception {
        // The default span runs from 30% to 70% of the duration; for 20 500 ms that is 6150 to
        // 14350 ms, shown cut to whole seconds.
        assertEquals("00:06", ((TextView) activity.findViewById(R.id.start_duration_view)).getText().toString());
        assertEquals("00:14", ((TextView) activity.findViewById(R.id.end_duration_view)).getText().toString());
        // Truncates each bound the same way; for 20 500 ms this is 14350 - 6150 = 8200 ms.
        int removed = (int) (audio.getDuration() * 0.7f) - (int) (audio.getDuration() * 0.3f);

        activity.findViewById(R.id.play_view).performClick();
        shadowOf(getMainLooper()).idle();
        Dialog preview = ShadowDialog.getLatestDialog();
        SeekBar bar = preview.findViewById(R.id.play_seek_bar);
        // The preview plays only head and tail, so its bar spans the duration minus the span,
        // 12300 ms in the example.
        assertEquals(audio.getDuration() - removed, bar.getMax());
        SplitTest.advance(7000);
        SplitTest.advance(2000);
        // After 9 s of advance the player stands past the span, so the bar shows its raw position
        // moved back by the removed length, within 50 ms.
        assertEquals(player[0].getCurrentPositionRaw() - removed, bar.getProgress(), 50);
        assertEquals(DurationFormatter.format(bar.getProgress()),
                ((TextView) preview.findViewById(R.id.start_time_view)).getText().toString());
        preview.findViewById(R.id.root_layout).performClick();

        // Head and tail are each 30%, so the saved file should last 0.6 of the source, about 12.3
        // s, within 0.2 s.
        assertEquals(audio.getDuration() * 0.6 / 1000, MediaTestSupport.duration(save(audio.getDuration() * 0.3f, audio.getDuration() * 0.7f)), 0.2);
    }

    @Test
    public void aSpanAtAnEndKeepsTheRestTheWholeFileIsIgnoredAndAnEmptySpanIsNoticed() throws Exception {
        // Removing the first 10 s leaves the rest, about 10.5 s; removing from 10 s to the end
        // leaves only the 10 s head.
        assertEquals(audio.getDuration() / 1000.0 - 10, MediaTestSupport.duration(save(0, 10000)), 0.15);
        assertEquals(10.0, MediaTestSupport.duration(save(10000, audio.getDuration())), 0.15);

        RangeSeekBar range = activity.findViewById(R.id.remove_seek_bar);
        Dialog before = ShadowDialog.getLatestDialog();
        range.setValue(0, audio.getDuration());
        activity.findViewById(R.id.save_view).performClick();
        shadowOf(getMainLooper()).idle();
        // A span covering the whole file opens no dialog on save, so the latest dialog is still
        // the one from the last save.
        assertSame(before, ShadowDialog.getLatestDialog());

        range.setValue(5000, 5000);
        activity.findViewById(R.id.save_view).performClick();
        shadowOf(getMainLooper()).idle();
        // Equal bounds instead bring up a message dialog, and no further screen is started.
        assertEquals(app.getString(R.string.trim_start_time_equal_end_time),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message_view)).getText().toString());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
