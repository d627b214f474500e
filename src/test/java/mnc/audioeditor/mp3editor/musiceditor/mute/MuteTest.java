/*
 * Checks the mute screen on a 9 s 440 Hz wav. The preview must silence the player inside the
 * default span, and the saved file must be silent there and match the input outside it.
 * maxVolume() reads ffmpeg's peak level over a time range so the input and output can be compared.
 */
package mnc.audioeditor.mp3editor.musiceditor.mute;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mnc.audioeditor.mp3editor.musiceditor.MediaTestSupport;
import mnc.audioeditor.mp3editor.musiceditor.R;
import mnc.audioeditor.mp3editor.musiceditor.common.AudioPath;
import mnc.audioeditor.mp3editor.musiceditor.creation.CreationActivity;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;
import mnc.audioeditor.mp3editor.musiceditor.split.SplitTest;

@RunWith(RobolectricTestRunner.class)
public class MuteTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static double maxVolume(File file, double from, double to) throws Exception {
        // -ss before -i seeks the input and -t sets the window length, so from 3 to 6 reads three
        // seconds.
        String out = MediaTestSupport.run("ffmpeg", "-nostdin", "-ss", "" + from, "-t", "" + (to - from),
                "-i", file.getAbsolutePath(), "-af", "volumedetect", "-f", "null", "-");
        Matcher matcher = Pattern.compile("max_volume: (\\S+) dB").matcher(out);
        assertTrue(out, matcher.find());
        return Double.parseDouble(matcher.group(1));
    }

    @Test
    public void thePreviewSilencesTheSpanAndSaveWritesItSilent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File in = MediaTestSupport.tone(folder.getRoot(), "tune.wav", 440, 9);
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        // The one-slot array receives the shadow player whose volume is checked below.
        Audio audio = MediaTestSupport.onlyAudio(in, player);
        MuteActivity.start(app, audio);
        MuteActivity activity = MediaTestSupport.followStarted();

        // The default span is 30% to 70%: 2.7 s to 6.3 s.
        activity.findViewById(R.id.play_view).performClick();
        shadowOf(getMainLooper()).idle();
        // At 4 s playback is inside 2.7–6.3 s, so the left volume is 0.
        SplitTest.advance(4000);
        assertEquals(0f, player[0].getLeftVolume(), 0f);
        // At 7 s it is past 6.3 s, so full volume is back.
        SplitTest.advance(3000);
        assertEquals(1f, player[0].getLeftVolume(), 0f);
        ShadowDialog.getLatestDialog().findViewById(R.id.root_layout).performClick();

        activity.findViewById(R.id.save_view).performClick();
        shadowOf(getMainLooper()).idle();
        Dialog name = ShadowDialog.getLatestDialog();
        // The name field starts as the input's file name without its extension.
        assertEquals("tune", ((TextView) name.findViewById(R.id.name_view)).getText().toString());
        name.findViewById(R.id.ok_view).performClick();
        File dir = new File(AudioPath.getSaveDirBy(10013));
        SplitTest.finish(dir, 1);

        Intent creations = shadowOf(app).getNextStartedActivity();
        assertEquals(CreationActivity.class.getName(), creations.getComponent().getClassName());
        // The FROM extra carries the same code as the save folder.
        assertEquals(10013, creations.getIntExtra("FROM", 0));
        File out = dir.listFiles()[0];
        // Muting must keep the 9 s length.
        assertEquals(MediaTestSupport.duration(in), MediaTestSupport.duration(out), 0.1);
        // Inside the span, from 3 s to 6 s, the peak is below -80 dB.
        assertTrue(maxVolume(out, 3, 6) < -80);
        // This range stops 0.1 s before the span starts at 2.7 s, and the next starts 0.1 s after
        // it ends at 6.3 s; there the peaks must match within 0.05 dB.
        assertEquals(maxVolume(in, 0, 2.6), maxVolume(out, 0, 2.6), 0.05);
        assertEquals(maxVolume(in, 6.4, 9), maxVolume(out, 6.4, 9), 0.05);
    }
}
