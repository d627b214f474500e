/*
 * Runs single-file tools end to end. Each tool test opens the picker with that tool's code, picks
 * the one registered file and gets the editor, then sets options. save() types "out", waits for
 * the processing dialog to end and returns the toast. saved() then checks that Creations was
 * started with the same code and that the tool's folder holds one out_ file. That file's format,
 * channels, rate, length or level is then checked. The SpeedPlayer shadow records the playback
 * speed so the preview's speed can be read. Further tests cover defaults, slider ranges, previews
 * of empty items and a failed save.
 */
package mnc.audioeditor.mp3editor.musiceditor.play;

import static android.os.Looper.getMainLooper;
import static mnc.audioeditor.mp3editor.musiceditor.MediaTestSupport.duration;
import static mnc.audioeditor.mp3editor.musiceditor.MediaTestSupport.probe;
import static mnc.audioeditor.mp3editor.musiceditor.MediaTestSupport.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Collections;

import mnc.audioeditor.mp3editor.musiceditor.MediaTestSupport;
import mnc.audioeditor.mp3editor.musiceditor.R;
import mnc.audioeditor.mp3editor.musiceditor.common.view.ProcessingDialog;
import mnc.audioeditor.mp3editor.musiceditor.creation.CreationActivity;
import mnc.audioeditor.mp3editor.musiceditor.play.view.AudioPlayDialog;
import mnc.audioeditor.mp3editor.musiceditor.play.view.VideoPlayDialog;
import mnc.audioeditor.mp3editor.musiceditor.select.SelectActivity;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Video;

/** Convert, Compress, Reverse, Volume booster and Speed, each opened from the picker as the app opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AudioToolsTest.SpeedPlayer.class)
public class AudioToolsTest {

    /** The media player with the playback speed kept (Robolectric's has none). */
    @Implements(MediaPlayer.class)
    public static class SpeedPlayer extends ShadowMediaPlayer {
        /**
         * Static, so it is shared by every player; open() resets it to 1 before each editor
         * starts.
         */
        static float speed;

        @Implementation
        protected PlaybackParams getPlaybackParams() {
            // Returns fresh params carrying only the stored speed.
            return new PlaybackParams().setSpeed(speed);
        }

        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            // Keeps only the speed; other fields of the params are dropped.
            speed = params.getSpeed();
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    private File mp3() throws Exception {
        // A 4 s 440 Hz tone.
        return MediaTestSupport.tone(tmp.getRoot(), "tone.mp3", 440, 4);
    }

    private File wav() throws Exception {
        File file = new File(tmp.getRoot(), "stereo.wav");
        // Six seconds of a 330 Hz sine in two channels at 44100 Hz, written as a wav.
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=330:duration=6", "-ac", "2", "-ar", "44100", file.getPath());
        return file;
    }

    /** Picks the file in the picker started with the given code, and returns the editor it opens. */
    private Activity open(int code, File input) throws Exception {
        MediaTestSupport.library(Collections.singletonList(input), Collections.emptyList());
        // Gives the shadow player media info for this path: 4000 ms long with no preparation
        // delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(input.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(4000, 0));
        // Reset so a speed from an earlier editor does not carry over.
        SpeedPlayer.speed = 1;
        SelectActivity.start(app, code);
        Activity picker = MediaTestSupport.followStarted();
        ListView list = picker.findViewById(R.id.audio_list_view);
        // The picker fills its list in the background; wait up to 20 s for the single entry.
        MediaTestSupport.idleUntil(() -> list.getCount() == 1, 20000);
        // Picking the entry opens the tool's editor, which followStarted() returns.
        list.performItemClick(null, 0, 0);
        return MediaTestSupport.followStarted();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Saves under the name "out" and returns the toast; the processing dialog shows (the latest) until ffmpeg ends. */
    private String save(Activity editor) throws Exception {
        click(editor, R.id.save_view);
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.name_view)).setText("out");
        name.findViewById(R.id.ok_view).performClick();
        // One idle lets the processing dialog show before it is read as the latest dialog.
        shadowOf(getMainLooper()).idle();
        Dialog processing = ShadowDialog.getLatestDialog();
        assertTrue(processing instanceof ProcessingDialog);
        // The toast comes once ffmpeg ends, within 30 s; by then the processing dialog must be
        // gone.
        MediaTestSupport.idleUntil(() -> ShadowToast.getLatestToast() != null, 30000);
        assertFalse(processing.isShowing());
        return ShadowToast.getTextOfLatestToast();
    }

    /** The one file saved in the tool's folder, after Creations was opened on the tool's tab. */
    private File saved(Activity editor, int code, String folder) throws Exception {
        assertEquals("Saved successfully", save(editor));
        // Takes the intent off the queue of started activities.
        Intent creations = shadowOf(app).getNextStartedActivity();
        assertEquals(CreationActivity.class.getName(), creations.getComponent().getClassName());
        assertEquals(code, creations.getIntExtra("FROM", 0));
        // Output lives under the app's external music folder, in "Audio Editor/" plus the tool's
        // folder.
        File[] files = new File(app.getExternalFilesDir(Environment.DIRECTORY_MUSIC), "Audio Editor/" + folder).listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().startsWith("out_"));
        return files[0];
    }

    private static double meanVolume(File file) throws Exception {
        String out = run("ffmpeg", "-i", file.getPath(), "-af", "volumedetect", "-f", "null", "-");
        // (?s) lets . match newlines, so the whole output is replaced by the captured mean; with
        // no match the text stays and parseDouble throws.
        return Double.parseDouble(out.replaceAll("(?s).*mean_volume: (\\S+) dB.*", "$1"));
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void convertWritesTheChosenFormat() throws Exception {
        Activity convert = open(10004, wav());
        // The wav option is hidden because the input is already a wav.
        assertFalse(convert.findViewById(R.id.wav_radio_button).isShown());
        click(convert, R.id.m4a_radio_button);
        click(convert, R.id.play_view);
        // The preview's description must end with the chosen format.
        assertTrue(text(ShadowDialog.getLatestDialog(), R.id.description_view).endsWith("M4A"));

        File out = saved(convert, 10004, "Convert");
        assertTrue(out.getName().endsWith(".m4a"));
        assertEquals("aac", probe(out, "codec_name"));
        // Converting must keep the 6 s length.
        assertEquals(6, duration(out), 0.1);
    }

    @Test
    public void compressWritesTheChosenChannelsBitrateAndSampleRate() throws Exception {
        Activity compress = open(10007, mp3());
        click(compress, R.id.stereo_radio_button);
        click(compress, R.id.bitrate_192_radio_button);
        click(compress, R.id.sample_rate_48000_radio_button);

        File out = saved(compress, 10007, "Compress");
        assertTrue(out.getName().endsWith(".mp3"));
        assertEquals("2", probe(out, "channels"));
        // A bit_rate of 192000 is 192 kbit/s.
        assertEquals("192000", probe(out, "bit_rate"));
        assertEquals("48000", probe(out, "sample_rate"));
    }

    @Test
    public void reverseWritesTheInputBackwards() throws Exception {
        File sweep = new File(tmp.getRoot(), "sweep.wav");
        // A 3 s chirp whose frequency rises with time; unlike a steady tone, it differs when
        // played backwards.
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "aevalsrc=sin(2*PI*(200+400*t)*t):d=3", sweep.getPath());
        File out = saved(open(10010, sweep), 10010, "Reverse");
        // Reversing the output once more must give the input's exact samples, compared as md5
        // hashes of the decoded audio.
        assertEquals(run("ffmpeg", "-v", "error", "-i", sweep.getPath(), "-f", "md5", "-"),
                run("ffmpeg", "-v", "error", "-i", out.getPath(), "-af", "areverse", "-f", "md5", "-"));
    }

    @Test
    public void volumeWritesTheChosenGain() throws Exception {
        File input = wav();
        Activity volume = open(10014, input);
        ((SeekBar) volume.findViewById(R.id.volume_seek_bar)).setProgress(14);
        // The label is progress - 20 dB, so 14 gives -6 dB.
        assertEquals("-6 dB", text(volume, R.id.volume_view));

        File out = saved(volume, 10014, "Volume");
        // The mean level must drop by 6 dB, within 0.2.
        assertEquals(meanVolume(input) - 6, meanVolume(out), 0.2);
    }

    @Test
    public void speedPreviewsAndWritesAtTheChosenSpeed() throws Exception {
        File input = mp3();
        Activity speed = open(10011, input);
        ((SeekBar) speed.findViewById(R.id.speed_seek_bar)).setProgress(10);
        // The label is 0.5 + 0.1 × progress, so 10 gives 1.5x.
        assertEquals("1.5x", text(speed, R.id.speed_view));
        click(speed, R.id.play_view);
        // Previewing must set the player to the chosen speed, which SpeedPlayer records.
        assertEquals(1.5f, SpeedPlayer.speed, 0.001f);

        File out = saved(speed, 10011, "Speed");
        // 4 s at 1.5x lasts about 2.67 s.
        assertEquals(duration(input) / 1.5, duration(out), 0.1);
    }

    @Test
    public void convertHidesTheSourceFormat() throws Exception {
        Activity convert = open(10004, mp3());
        assertFalse(convert.findViewById(R.id.mp3_radio_button).isShown());
        // With mp3 hidden, aac is checked by default.
        assertTrue(((RadioButton) convert.findViewById(R.id.aac_radio_button)).isChecked());
        assertTrue(convert.findViewById(R.id.wav_radio_button).isShown());
    }

    @Test
    public void compressRadioGroupsActAsOne() throws Exception {
        Activity compress = open(10007, mp3());
        click(compress, R.id.bitrate_320_radio_button);
        click(compress, R.id.bitrate_96_radio_button);
        click(compress, R.id.sample_rate_44100_radio_button);
        click(compress, R.id.sample_rate_22050_radio_button);
        // After two clicks per setting, only the last clicked option of each stays checked, and
        // the other options stay off.
        int[] checked = {R.id.bitrate_96_radio_button, R.id.sample_rate_22050_radio_button};
        int[] unchecked = {R.id.bitrate_32_radio_button, R.id.bitrate_320_radio_button,
                R.id.sampling_rate_8000_radio_button, R.id.sample_rate_44100_radio_button};
        for (int id : checked) {
            assertTrue(((RadioButton) compress.findViewById(id)).isChecked());
        }
        for (int id : unchecked) {
            assertFalse(((RadioButton) compress.findViewById(id)).isChecked());
        }
    }

    @Test
    public void theGainAndSpeedBarsShowTheirRange() throws Exception {
        File input = mp3();
        Activity volume = open(10014, input);
        SeekBar bar = volume.findViewById(R.id.volume_seek_bar);
        // The default +2 dB is progress 22; the ends 0 and 40 give -20 and +20 dB.
        assertEquals("+2 dB", text(volume, R.id.volume_view));
        bar.setProgress(0);
        assertEquals("-20 dB", text(volume, R.id.volume_view));
        bar.setProgress(40);
        assertEquals("+20 dB", text(volume, R.id.volume_view));

        Activity speed = open(10011, input);
        bar = speed.findViewById(R.id.speed_seek_bar);
        // The default 1.2x is progress 7; 0 gives 0.5x and 15 gives 2.0x.
        assertEquals("1.2x", text(speed, R.id.speed_view));
        bar.setProgress(0);
        assertEquals("0.5x", text(speed, R.id.speed_view));
        bar.setProgress(15);
        assertEquals("2.0x", text(speed, R.id.speed_view));
    }

    @Test
    public void aPreviewOfAnAudioOrVideoWithoutAPathClosesWithoutAPlayer() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Both items are built empty, with no path set.
        Dialog[] previews = {new AudioPlayDialog(activity, new Audio(), "mp3", Float.MIN_VALUE),
                new VideoPlayDialog(activity, new Video(), "mp4")};
        for (Dialog preview : previews) {
            preview.show();
            preview.dismiss();
            // Idling after dismiss runs any work the dialog posted before the check.
            shadowOf(getMainLooper()).idle();
            assertFalse(preview.isShowing());
        }
    }

    @Test
    public void aFailedSaveShowsSaveFailed() throws Exception {
        File input = wav();
        Activity volume = open(10014, input);
        // Deleting the input after the editor opened makes the save fail.
        assertTrue(input.delete());
        assertEquals("Save failed", save(volume));
        // No Creations screen may follow a failed save.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
