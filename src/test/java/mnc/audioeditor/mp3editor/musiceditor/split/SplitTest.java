/*
 * Drives the split screen from start to saved output under Robolectric. A generated 9.5 s tone
 * becomes the only library audio. The screen is started, its preview is played through a shadow
 * player, and its save is followed until both parts are written and the Creations screen is
 * started. The static helpers finish and advance move the main looper's fake clock and also wait
 * in real time, because the conversion runs on background threads the looper does not control.
 */
package mnc.audioeditor.mp3editor.musiceditor.split;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import mnc.audioeditor.mp3editor.musiceditor.MediaTestSupport;
import mnc.audioeditor.mp3editor.musiceditor.R;
import mnc.audioeditor.mp3editor.musiceditor.common.AudioPath;
import mnc.audioeditor.mp3editor.musiceditor.creation.CreationActivity;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;

@RunWith(RobolectricTestRunner.class)
public class SplitTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void splitPlaysTheFileAndSavesThePartsBeforeAndAfterTheMiddle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File in = MediaTestSupport.tone(folder.getRoot(), "song.mp3", 440, 9.5);
        // One-element array used as an out slot during the run; player[0] is read only after the
        // play click.
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        Audio audio = MediaTestSupport.onlyAudio(in, player);

        SplitActivity.start(app, audio);
        SplitActivity activity = MediaTestSupport.followStarted();
        // The bar starts at half the duration, roughly 4750 ms for the 9.5 s tone, which the label
        // shows truncated as 00:04.
        assertEquals(audio.getDuration() / 2, ((SeekBar) activity.findViewById(R.id.split_seek_bar)).getProgress());
        assertEquals(app.getString(R.string.split_audio_selected, "00:04"),
                ((TextView) activity.findViewById(R.id.selected_view)).getText().toString());

        activity.findViewById(R.id.play_view).performClick();
        // Idling the main looper runs the posted click work so the shadow player has reached
        // STARTED before the check.
        shadowOf(getMainLooper()).idle();
        assertEquals(DataSource.toDataSource(in.getAbsolutePath()), player[0].getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());

        activity.findViewById(R.id.save_view).performClick();
        shadowOf(getMainLooper()).idle();
        // The save click opens a naming dialog whose defaults are the input's base name with Part
        // 1 and Part 2 appended.
        Dialog names = ShadowDialog.getLatestDialog();
        assertEquals("song Part 1", ((TextView) names.findViewById(R.id.name1_view)).getText().toString());
        assertEquals("song Part 2", ((TextView) names.findViewById(R.id.name2_view)).getText().toString());
        names.findViewById(R.id.ok_view).performClick();

        // Output goes into the save directory keyed by 10009; the same number must come back below
        // as the FROM extra of the Creations intent.
        File dir = new File(AudioPath.getSaveDirBy(10009));
        // Two output files are awaited, one per part.
        finish(dir, 2);
        File[] parts = dir.listFiles();
        // File.listFiles gives no fixed order, so the names are sorted to put Part 1 first.
        Arrays.sort(parts);
        // Only the first 14 characters are compared, so whatever is appended after song Part 1_1_
        // is not checked.
        assertEquals("song Part 1_1_", parts[0].getName().substring(0, 14));
        // Cut where the bar stands, to the millisecond, and together as long as the input.
        assertEquals(audio.getDuration() / 2 / 1000.0, MediaTestSupport.duration(parts[0]), 0.05);
        assertEquals(MediaTestSupport.duration(in), MediaTestSupport.duration(parts[0]) + MediaTestSupport.duration(parts[1]), 0.1);
        Intent creations = shadowOf(app).getNextStartedActivity();
        assertEquals(CreationActivity.class.getName(), creations.getComponent().getClassName());
        assertEquals(10009, creations.getIntExtra("FROM", 0));
    }

    /**
     * Lets the presenter's 8 s timer end first, as on a long file, then waits until the folder
     * holds the files and no ffmpeg run is left, and lets the outcome show. Shared by RemoveTest
     * and MuteTest.
     */
    public static void finish(File dir, int files) throws Exception {
        // Nine seconds of fake time get past the 8 s timer with a second to spare.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(9));
        // dir.list() returns null while the directory does not exist yet, which counts as not
        // ready; the thread check scans every live JVM thread by name, and the poll gives up after
        // 60000 ms.
        MediaTestSupport.idleUntil(() -> {
            String[] names = dir.list();
            return names != null && names.length >= files && Thread.getAllStackTraces().keySet().stream()
                    .noneMatch(t -> "BaseCommand".equals(t.getName()));
        }, 60000);
        // Two more seconds of fake time run the callbacks the finished command posted, such as
        // starting Creations, before the caller asserts.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Moves the clock on while the preview player's timer reports the position. */
    public static void advance(int ms) throws Exception {
        // The clock step fires due timer callbacks, the real 300 ms sleep gives background work
        // time to post back, and the final idle runs what it posted.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
    }
}
