/*
 * Exercises the mix screen with a 4 s 440 Hz wav and two 3000 Hz tones (a 1 s m4a and a 1.5 s
 * mp3), so a low band and a high band can each be measured apart in the mixed output. Tests start
 * the screen with a pair from the picker's source, set both volume sliders, preview through
 * MixPlayDialog and save. save() then returns the single mp3 in the Mix folder and level()
 * measures one band of it with ffmpeg. The two tests cover the longer and shorter length choices
 * and a pair replaced from the picker.
 */
package mnc.audioeditor.mp3editor.musiceditor.mix;

import static android.os.Looper.getMainLooper;
import static mnc.audioeditor.mp3editor.musiceditor.MediaTestSupport.duration;
import static mnc.audioeditor.mp3editor.musiceditor.MediaTestSupport.followStarted;
import static mnc.audioeditor.mp3editor.musiceditor.MediaTestSupport.idleUntil;
import static mnc.audioeditor.mp3editor.musiceditor.MediaTestSupport.tone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mnc.audioeditor.mp3editor.musiceditor.MediaTestSupport;
import mnc.audioeditor.mp3editor.musiceditor.R;
import mnc.audioeditor.mp3editor.musiceditor.common.AudioPath;
import mnc.audioeditor.mp3editor.musiceditor.creation.CreationActivity;
import mnc.audioeditor.mp3editor.musiceditor.mix.view.MixPlayDialog;
import mnc.audioeditor.mp3editor.musiceditor.select.SelectActivity;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;
import mnc.audioeditor.mp3editor.musiceditor.select.source.SelectAudioSource;

@RunWith(RobolectricTestRunner.class)
public class MixTest {

    /**
     * Each filter runs twice to steepen its slope: below 1000 Hz keeps the 440 Hz tone and above
     * 1500 Hz keeps the 3000 Hz tones, so each band measures mostly one input.
     */
    private static final String LOW = "lowpass=f=1000,lowpass=f=1000";
    private static final String HIGH = "highpass=f=1500,highpass=f=1500";
    /** Where level() measures while both inputs sound. */
    private static final String BOTH = "0.1";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File wav;
    private File m4a;
    private File mp3;

    @Before
    public void setUp() throws Exception {
        wav = tone(folder.getRoot(), "w.wav", 440, 4);
        m4a = tone(folder.getRoot(), "k.m4a", 3000, 1);
        mp3 = tone(folder.getRoot(), "p.mp3", 3000, 1.5);
        MediaTestSupport.library(Arrays.asList(wav, m4a, mp3), Collections.emptyList());
        MediaTestSupport.knownToPlayer(wav, m4a, mp3);
    }

    /** Starts the screen with these entries of the library, as the picker's source lists it. */
    private MixActivity start(int first, int second) throws Exception {
        List<Audio> library = new SelectAudioSource().onBackground();
        // The first index becomes audio 1 and the second audio 2.
        MixActivity.start(RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList(library.get(first), library.get(second))));
        return followStarted();
    }

    private static void click(View view) {
        view.performClick();
        // Runs what the click posted to the main looper before the caller checks the result.
        shadowOf(getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Sets the sliders as a user would and checks their labels. */
    private static void volumes(Activity activity, int volume1, int volume2) {
        SeekBar bar1 = activity.findViewById(R.id.audio_1_seek_bar);
        SeekBar bar2 = activity.findViewById(R.id.audio_2_seek_bar);
        // Before any change, each label must already show its slider's current value.
        assertEquals(bar1.getProgress() + "%", text(activity, R.id.audio_1_volume_view));
        assertEquals(bar2.getProgress() + "%", text(activity, R.id.audio_2_volume_view));
        // setProgress calls the change listener, which must update the label to the new
        // percentage.
        bar1.setProgress(volume1);
        bar2.setProgress(volume2);
        assertEquals(volume1 + "%", text(activity, R.id.audio_1_volume_view));
        assertEquals(volume2 + "%", text(activity, R.id.audio_2_volume_view));
    }

    /** Saves under the name and returns the one file in the Mix folder once Creations is started. */
    private static File save(Activity activity, String name) throws Exception {
        click(activity.findViewById(R.id.save_view));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.name_view)).setText(name);
        click(dialog.findViewById(R.id.ok_view));
        // Saving runs in the background; the next started activity marks its end, waited for up to
        // 20 s.
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 20000);
        File[] out = new File(AudioPath.getSaveDirBy(10006)).listFiles();
        assertEquals("Mix", out[0].getParentFile().getName());
        // Exactly one file, named from the given name plus a suffix, with an mp3 extension.
        assertTrue(out.length == 1 && out[0].getName().matches(name + "_.*\\.mp3"));
        assertEquals("mp3", MediaTestSupport.probe(out[0], "format_name"));
        return out[0];
    }

    /** Mean level in dB of one band over 0.6 s from the given second. */
    private static double level(File file, String band, String from) throws Exception {
        // -ss before -i seeks the input, so the 0.6 s window starts at the given second; the band
        // filter runs before volumedetect, so only that band's level is reported.
        String out = MediaTestSupport.run("ffmpeg", "-nostdin", "-ss", from, "-t", "0.6", "-i", file.getAbsolutePath(),
                "-af", band + ",volumedetect", "-f", "null", "-");
        Matcher matcher = Pattern.compile("mean_volume: (\\S+) dB").matcher(out);
        // On a miss the assertion message is ffmpeg's whole output.
        assertTrue(out, matcher.find());
        return Double.parseDouble(matcher.group(1));
    }

    @Test
    public void mixOverlaysBothAtTheirSlidersGainForTheLongerLengthAndOpensCreationsOnTheMixTab() throws Exception {
        MixActivity mix = start(0, 1);
        assertEquals("Title: w", text(mix, R.id.audio_1_title_view));
        // The duration shows as mm:ss, so the 4 s wav reads 00:04.
        assertEquals("Duration: 00:04", text(mix, R.id.audio_1_duration_view));
        assertEquals("Path: " + wav.getAbsolutePath(), text(mix, R.id.audio_1_path_view));
        assertEquals("Title: k", text(mix, R.id.audio_2_title_view));
        // Audio 1 (the wav) at 100%, audio 2 (the m4a) at 25%.
        volumes(mix, 100, 25);

        // The preview plays both and closes when the longer one ends.
        click(mix.findViewById(R.id.play_view));
        MixPlayDialog preview = (MixPlayDialog) ShadowDialog.getLatestDialog();
        // The seek bar's max is the longer input's length in ms, about 4000.
        assertEquals((int) (duration(wav) * 1000), ((SeekBar) preview.findViewById(R.id.play_seek_bar)).getMax());
        // At 3.5 s the 4 s wav is still playing; a second later, at 4.5 s, the dialog must have
        // closed.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertTrue(preview.isShowing());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(preview.isShowing());

        File out = save(mix, "mixed");
        // The output lasts as long as the wav, the longer input, 4 s.
        assertEquals(duration(wav), duration(out), 0.1);
        // At 100% the wav's low band keeps its level within 1.5 dB.
        assertEquals(level(wav, LOW, BOTH), level(out, LOW, BOTH), 1.5);
        // A 25% gain is 20·log10(0.25) ≈ -12.04 dB, so the m4a's high band must drop by that much.
        assertEquals(level(m4a, HIGH, BOTH) - 12.04, level(out, HIGH, BOTH), 1.5);
        // After the shorter one ends, the longer one keeps its level.
        assertEquals(level(wav, LOW, "3.3"), level(out, LOW, "3.3"), 1.5);

        CreationActivity creations = followStarted();
        // The Creations pager must open on page 4.
        assertEquals(4, ((ViewPager) creations.findViewById(R.id.creation_view_pager)).getCurrentItem());
    }

    @Test
    public void aNewPairFromThePickerWithOnlyTheFirstMp3KeepsEachGainWithItsAudioForTheShorterLength() throws Exception {
        MixActivity mix = start(0, 1);
        click(mix.findViewById(R.id.select_audio_view));
        SelectActivity select = followStarted();
        ListView audios = select.findViewById(R.id.audio_list_view);
        idleUntil(() -> audios.getAdapter() != null && audios.getAdapter().getCount() == 3, 5000);
        // Picking p first and w second makes p audio 1 and w audio 2, as the titles below check.
        audios.performItemClick(null, 2, 2);
        audios.performItemClick(null, 0, 0);
        click(select.findViewById(R.id.next_view));
        assertEquals("Title: p", text(mix, R.id.audio_1_title_view));
        assertEquals("Title: w", text(mix, R.id.audio_2_title_view));

        // With the longer length, a pause after the first (shorter) one ended holds the second.
        click(mix.findViewById(R.id.play_view));
        MixPlayDialog preview = (MixPlayDialog) ShadowDialog.getLatestDialog();
        // p is 1.5 s and w is 4 s; pausing at 2 s and waiting 3 s more passes w's end at 5 s, yet
        // the dialog must stay open.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000));
        click(preview.findViewById(R.id.play_pause_view));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertTrue(preview.isShowing());
        preview.dismiss();

        // Now p (audio 1) is at 100% and w (audio 2) at 25%, so each gain must follow the new
        // audios.
        volumes(mix, 100, 25);
        click(mix.findViewById(R.id.shortest_radio_button));
        File out = save(mix, "short");
        // With the shorter length chosen, the output lasts as long as p, 1.5 s.
        assertEquals(duration(mp3), duration(out), 0.1);
        assertEquals(level(mp3, HIGH, BOTH), level(out, HIGH, BOTH), 1.5);
        // w's low band must drop by 12.04 dB for its 25% gain.
        assertEquals(level(wav, LOW, BOTH) - 12.04, level(out, LOW, BOTH), 1.5);
    }
}
