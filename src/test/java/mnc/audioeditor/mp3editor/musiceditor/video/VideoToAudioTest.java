package mnc.audioeditor.mp3editor.musiceditor.video;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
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
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import mnc.audioeditor.mp3editor.musiceditor.MediaTestSupport;
import mnc.audioeditor.mp3editor.musiceditor.R;
import mnc.audioeditor.mp3editor.musiceditor.common.AudioPath;
import mnc.audioeditor.mp3editor.musiceditor.creation.CreationActivity;
import mnc.audioeditor.mp3editor.musiceditor.play.view.VideoPlayDialog;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Video;
import mnc.audioeditor.mp3editor.musiceditor.select.source.SelectVideoSource;
import mnc.audioeditor.mp3editor.musiceditor.video.event.VideoSelectVideoEvent;

@RunWith(RobolectricTestRunner.class)
public class VideoToAudioTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    /** A 3 s mp4 with h264 video and aac sound, as a phone records it. */
    private File video(String name) throws Exception {
        File file = new File(folder.getRoot(), name);
        MediaTestSupport.run("ffmpeg", "-nostdin", "-y", "-v", "error",
                "-f", "lavfi", "-i", "testsrc=duration=3:size=160x120:rate=10",
                "-f", "lavfi", "-i", "sine=duration=3", "-c:v", "libx264", "-c:a", "aac", "-shortest",
                file.getAbsolutePath());
        return file;
    }

    /** The videos as the picker's video source lists them, with the screen opened on the first. */
    private VideoToAudioActivity open(File... files) throws Exception {
        MediaTestSupport.library(Collections.emptyList(), Arrays.asList(files));
        videos = new SelectVideoSource().onBackground();
        // The picker starts the screen from its own activity.
        VideoToAudioActivity.start(Robolectric.buildActivity(Activity.class).setup().get(), videos.get(0));
        VideoToAudioActivity activity = MediaTestSupport.followStarted();
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        return activity;
    }

    private List<Video> videos;

    private String text(VideoToAudioActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Save, name it, and wait until ffmpeg is done and Creations is started; returns the new file. */
    private File save(VideoToAudioActivity activity, String extension) throws Exception {
        activity.findViewById(R.id.save_view).performClick();
        shadowOf(getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_view).performClick();
        MediaTestSupport.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 30000);
        File[] saved = new File(AudioPath.getSaveDirBy(10005)).listFiles((d, n) -> n.endsWith("." + extension));
        assertEquals(1, saved.length);
        return saved[0];
    }

    @Test
    public void aVideoIsShownPreviewedAndSavedAsAudioOnly() throws Exception {
        File clip = video("clip.mp4");
        VideoToAudioActivity activity = open(clip);
        assertTrue(text(activity, R.id.title_view).contains("clip"));
        assertTrue(text(activity, R.id.duration_view).contains("00:03"));
        assertTrue(text(activity, R.id.path_view).contains(clip.getAbsolutePath()));
        assertEquals(R.id.mp3_radio_button, activity.getOutputFormatId());

        activity.findViewById(R.id.m4a_radio_button).performClick();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        activity.findViewById(R.id.play_view).performClick();
        shadowOf(getMainLooper()).idle();
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview instanceof VideoPlayDialog);
        assertTrue(preview.isShowing());
        assertTrue(((TextView) preview.findViewById(R.id.description_view)).getText().toString().endsWith("M4A"));
        ImageView playPause = preview.findViewById(R.id.play_pause_view);
        assertEquals(R.mipmap.play_pause, shadowOf(playPause.getDrawable()).getCreatedFromResId());
        File saved = save(activity, "m4a");
        assertTrue(!preview.isShowing());

        assertTrue(saved.getName().startsWith("clip_"));
        assertEquals("aac\n", MediaTestSupport.run("ffprobe", "-v", "error", "-show_entries", "stream=codec_name",
                "-of", "default=noprint_wrappers=1:nokey=1", saved.getAbsolutePath()));
        assertEquals(3.0, MediaTestSupport.duration(saved), 0.2);
        CreationActivity creations = MediaTestSupport.followStarted();
        assertEquals(3, ((ViewPager) creations.findViewById(R.id.creation_view_pager)).getCurrentItem());
    }
}
