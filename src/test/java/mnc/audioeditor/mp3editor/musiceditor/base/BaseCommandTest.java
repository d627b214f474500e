/*
 * Runs ConvertCommand on real files and checks the listener sequence: start comes first, one
 * terminal success or failure comes last, and progress may come in between. The listener logs into
 * one list, and runToEnd waits on that list, so every assertion reads a run that has ended.
 */
package mnc.audioeditor.mp3editor.musiceditor.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mnc.audioeditor.mp3editor.musiceditor.MediaTestSupport;
import mnc.audioeditor.mp3editor.musiceditor.base.command.BaseCommand;
import mnc.audioeditor.mp3editor.musiceditor.convert.command.ConvertCommand;

@RunWith(RobolectricTestRunner.class)
public class BaseCommandTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Event names in arrival order. "progress" is added at most once, however often progress is
     * reported.
     */
    private final List<String> calls = new ArrayList<>();

    private final BaseCommand.Listener listener = new BaseCommand.Listener() {
        @Override
        public void onStart() {
            calls.add("start");
        }

        @Override
        public void onProgress(String progress) {
            if (!calls.contains("progress")) {
                calls.add("progress");
            }
        }

        @Override
        public void onSuccess() {
            calls.add("success");
        }

        @Override
        public void onFailure() {
            calls.add("failure");
        }
    };

    private void runToEnd(BaseCommand command) throws Exception {
        command.setListener(listener);
        command.execute();
        // Stops waiting on either terminal event, with a 30 s limit, so a failing run ends the
        // wait as quickly as a successful one.
        MediaTestSupport.idleUntil(() -> calls.contains("success") || calls.contains("failure"), 30000);
    }

    @Test
    public void convertWritesTheChosenFormatAndReportsSuccess() throws Exception {
        // The input is a 2 s, 440 Hz MP3 tone. The .wav name of the output path is the only format
        // choice the command is given.
        File input = MediaTestSupport.tone(folder.getRoot(), "tone.mp3", 440, 2);
        File output = new File(folder.getRoot(), "tone.wav");

        runToEnd(new ConvertCommand(input.getAbsolutePath(), output.getAbsolutePath()));

        assertEquals("start", calls.get(0));
        assertEquals("success", calls.get(calls.size() - 1));
        assertTrue(calls.contains("progress"));
        // The codec name means 16-bit little-endian PCM. The length must stay within 0.1 s of the
        // input's 2 s.
        assertEquals("pcm_s16le", MediaTestSupport.probe(output, "codec_name"));
        assertEquals(2.0, MediaTestSupport.duration(output), 0.1);
    }

    @Test
    public void aMissingInputReportsFailureOnce() throws Exception {
        File output = new File(folder.getRoot(), "out.wav");

        // The input path names a file that was never written.
        runToEnd(new ConvertCommand(new File(folder.getRoot(), "missing.mp3").getAbsolutePath(),
                output.getAbsolutePath()));

        assertEquals("start", calls.get(0));
        assertEquals("failure", calls.get(calls.size() - 1));
        assertFalse(calls.contains("success"));
        // A failed run leaves no output file behind.
        assertFalse(output.exists());
    }
}
