/*
 * Runs the video-to-audio screen on a real 3 s clip made with ffmpeg, a 160x120 test picture with
 * a sine track. The clip is the library's only video, and the screen is started from a plain
 * activity with the video the picker's source builds. The test checks the shown title, duration,
 * path and the default mp3 format, then switches to m4a and previews through VideoPlayDialog.
 * After saving, ffprobe must find a single aac stream of about 3 s in the 10005 save folder, and
 * Creations must open.
 */
package mnc.audioeditor.mp3editor.musiceditor.video;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.Collections;

import mnc.audioeditor.mp3editor.musiceditor.MediaTestSupport;
import mnc.audioeditor.mp3editor.musiceditor.R;
import mnc.audioeditor.mp3editor.musiceditor.common.AudioPath;
import mnc.audioeditor.mp3editor.musiceditor.creation.CreationActivity;
import mnc.audioeditor.mp3editor.musiceditor.play.view.VideoPlayDialog;
import mnc.audioeditor.mp3editor.musiceditor.select.source.SelectVideoSource;

@RunWith(RobolectricTestRunner.class)
public class VideoToAudioTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aVideoIsShownPreviewedAndSavedAsAudioOnly() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File clip = new File(folder.getRoot(), "clip.mp4");
        // -shortest ends the file at the shorter input, so video and audio both last 3 s.
        MediaTestSupport.run("ffmpeg", "-nostdin", "-y", "-v", "error",
                "-f", "lavfi", "-i", "testsrc=duration=3:size=160x120:rate=10",
                "-f", "lavfi", "-i", "sine=duration=3", "-c:v", "libx264", "-c:a", "aac", "-shortest",
                clip.getAbsolutePath());
        MediaTestSupport.library(Collections.emptyList(), Collections.singletonList(clip));
        // The picker starts the screen from its own activity with the video its source made.
        VideoToAudioActivity.start(Robolectric.buildActivity(Activity.class).setup().get(),
                new SelectVideoSource().onBackground().get(0));
        VideoToAudioActivity activity = MediaTestSupport.followStarted();
        // Four seconds of fake time let the screen load the video's details before the fields are
        // read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(text(activity, R.id.title_view).contains("clip"));
        assertTrue(text(activity, R.id.duration_view).contains("00:03"));
        assertTrue(text(activity, R.id.path_view).contains(clip.getAbsolutePath()));
        // mp3 is the default output format.
        assertEquals(R.id.mp3_radio_button, activity.getOutputFormatId());

        activity.findViewById(R.id.m4a_radio_button).performClick();
        // The shadow player needs the clip's 3000 ms length registered before the preview prepares
        // it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        activity.findViewById(R.id.play_view).performClick();
        shadowOf(getMainLooper()).idle();
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview instanceof VideoPlayDialog && preview.isShowing());
        // The preview description ends with the chosen format, M4A after the radio click.
        assertTrue(((TextView) preview.findViewById(R.id.description_view)).getText().toString().endsWith("M4A"));
        ImageView playPause = preview.findViewById(R.id.play_pause_view);
        // The play/pause button is expected to show R.mipmap.play_pause once the preview opens.
        assertEquals(R.mipmap.play_pause, shadowOf(playPause.getDrawable()).getCreatedFromResId());

        activity.findViewById(R.id.save_view).performClick();
        shadowOf(getMainLooper()).idle();
        // Saving closes the preview before the naming dialog is confirmed.
        assertFalse(preview.isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_view).performClick();
        // The conversion runs as a real ffmpeg process, so the wait, up to 30 s, ends once an
        // activity start is queued; peek leaves the intent queued for followStarted below.
        MediaTestSupport.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 30000);
        // Only .m4a files are counted; exactly one is expected, named after the clip with
        // something after clip_.
        File[] saved = new File(AudioPath.getSaveDirBy(10005)).listFiles((dir, name) -> name.endsWith(".m4a"));
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().startsWith("clip_"));
        // A single stream named aac shows the video stream was dropped.
        assertEquals("aac\n", MediaTestSupport.run("ffprobe", "-v", "error", "-show_entries", "stream=codec_name",
                "-of", "default=noprint_wrappers=1:nokey=1", saved[0].getAbsolutePath()));
        // The output must last within 0.2 s of the clip's 3 s.
        assertEquals(3.0, MediaTestSupport.duration(saved[0]), 0.2);
        CreationActivity creations = MediaTestSupport.followStarted();
        // Creations opens at page index 3 after a video-to-audio save.
        assertEquals(3, ((ViewPager) creations.findViewById(R.id.creation_view_pager)).getCurrentItem());
    }
}
