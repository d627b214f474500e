/*
 * Exercises the tag editor against real media built with ffmpeg. makeLibrary writes an mp3 with a
 * cover and seven tags, an m4a with two tags and no cover, and a gallery photo, and registers them
 * with the test library and a gallery provider. Each test opens the editor through open, edits
 * fields or the cover, and calls save, which follows the progress timer and the ffmpeg run to the
 * newest file in the Audio folder. Results are checked with ffprobe through streams and tag.
 * CoverRetriever lets the shadowed MediaMetadataRetriever return a file's real embedded picture.
 */
package mnc.audioeditor.mp3editor.musiceditor.tag;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import mnc.audioeditor.mp3editor.musiceditor.MediaTestSupport;
import mnc.audioeditor.mp3editor.musiceditor.R;
import mnc.audioeditor.mp3editor.musiceditor.common.AudioPath;
import mnc.audioeditor.mp3editor.musiceditor.creation.CreationActivity;
import mnc.audioeditor.mp3editor.musiceditor.select.SelectActivity;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;
import mnc.audioeditor.mp3editor.musiceditor.select.source.SelectAudioSource;

/**
 * The Config below registers CoverRetriever, so every MediaMetadataRetriever in these tests goes
 * through that shadow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TagTest.CoverRetriever.class)
public class TagTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    /** The device's retriever gives a file's embedded picture; here ffmpeg takes it out. */
    @Implements(MediaMetadataRetriever.class)
    public static class CoverRetriever extends ShadowMediaMetadataRetriever {
        /**
         * Remembered by setDataSource so getEmbeddedPicture knows which file to give ffmpeg; only
         * the String overload sets it.
         */
        private String path;

        @Implementation
        @Override
        protected void setDataSource(String path) {
            // The super call keeps the base shadow's behaviour for the retriever's other calls.
            super.setDataSource(path);
            this.path = path;
        }

        @Implementation
        protected byte[] getEmbeddedPicture(int type) throws Exception {
            // A fresh temp file per call receives the first video frame, the attached picture,
            // copied without re-encoding.
            File picture = File.createTempFile("cover", ".img");
            Process process = new ProcessBuilder("ffmpeg", "-nostdin", "-y", "-v", "error", "-i", path, "-an",
                    "-c:v", "copy", "-frames:v", "1", "-f", "image2", picture.getAbsolutePath()).start();
            // Null when ffmpeg fails or writes nothing, as for tune.m4a, which has no picture
            // stream; the platform call also returns null for a file without an embedded picture.
            return process.waitFor() == 0 && picture.length() > 0 ? Files.readAllBytes(picture.toPath()) : null;
        }
    }

    /** A gallery app's provider: its content uri names the image's file. */
    public static class Gallery extends MediaTestSupport.MediaLibrary {
        /**
         * Static because Robolectric creates the provider instance itself; makeLibrary sets it
         * before registering the provider.
         */
        static File image;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query, whatever its uri, gets one row holding only the photo's path, so the
            // projection must have exactly one column or MatrixCursor rejects the row.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{image.getAbsolutePath()});
            return cursor;
        }
    }

    /**
     * Set by makeLibrary; controller keeps the last opened editor so a test can drive its
     * lifecycle.
     */
    private File song, tune;
    private ActivityController<TagActivity> controller;

    /** song.mp3 with a red 64x64 cover and all seven tags; tune.m4a with tags and no cover. */
    private void makeLibrary() throws Exception {
        String dir = folder.getRoot().getAbsolutePath();
        // A 64x64 red square becomes song.mp3's cover; the last test expects it back as
        // png|64|64|1 when the cover is left alone.
        MediaTestSupport.run("ffmpeg", "-nostdin", "-y", "-v", "error", "-f", "lavfi", "-i", "color=red:size=64x64",
                "-frames:v", "1", dir + "/cover.png");
        song = new File(dir, "song.mp3");
        // The attached_pic disposition makes the png stream a cover, which CoverRetriever extracts
        // and ffprobe reports with disposition 1.
        MediaTestSupport.run("ffmpeg", "-nostdin", "-y", "-v", "error", "-f", "lavfi", "-i", "sine=duration=2",
                "-i", dir + "/cover.png", "-map", "0:a", "-map", "1:v", "-c:v", "png", "-disposition:v", "attached_pic",
                "-metadata", "title=Song", "-metadata", "artist=Singer", "-metadata", "album=Album",
                "-metadata", "composer=Writer", "-metadata", "date=2001", "-metadata", "disc=2",
                "-metadata", "track=5", song.getAbsolutePath());
        tune = new File(dir, "tune.m4a");
        MediaTestSupport.run("ffmpeg", "-nostdin", "-y", "-v", "error", "-f", "lavfi", "-i", "sine=duration=2",
                "-c:a", "aac", "-metadata", "title=Tune", "-metadata", "artist=Band", tune.getAbsolutePath());
        // The 400x300 photo is what the gallery returns; the assertions expect it back as a
        // 300x300 mjpeg stream.
        MediaTestSupport.run("ffmpeg", "-nostdin", "-y", "-v", "error", "-f", "lavfi", "-i", "color=blue:size=400x300",
                "-frames:v", "1", dir + "/photo.png");
        Gallery.image = new File(dir, "photo.png");
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        // Both files go into the audio library; the video list is empty.
        MediaTestSupport.library(Arrays.asList(song, tune), Collections.emptyList());
    }

    /** Opens the editor on an audio of the picker's source and waits for its tags. */
    private TagActivity open(File file) throws Exception {
        // Goes through the picker's source rather than building an Audio by hand, so the editor
        // gets the same fields the picker would give it.
        for (Audio audio : new SelectAudioSource().onBackground()) {
            if (audio.getPath().equals(file.getAbsolutePath())) {
                TagActivity.start(app, audio);
            }
        }
        controller = MediaTestSupport.followStartedController();
        TagActivity activity = controller.get();
        // The title field fills only once the tags have been read; up to 20 s are allowed, then 4
        // s of fake time let the remaining posted work run.
        MediaTestSupport.idleUntil(() -> text(activity, R.id.title_view).length() > 0, 20000);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void pickPhoto(TagActivity activity) {
        activity.findViewById(R.id.gallery_view).performClick();
        // The gallery click must start an ACTION_PICK for a result; the reply uri reaches the
        // Gallery provider, whose query answers with the photo's path.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://gallery/images/1")));
    }

    /**
     * Save with the default name; the progress timer ends first, as on a long file, then ffmpeg.
     * Returns the saved copy.
     */
    private File save(TagActivity activity) throws Exception {
        File dir = new File(AudioPath.getSaveDirBy(10008), "Audio");
        // Counting the files first lets the wait spot a new one even when earlier saves in the
        // same test left files behind.
        int before = dir.exists() ? dir.list().length : 0;
        activity.findViewById(R.id.save_view).performClick();
        shadowOf(getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_view).performClick();
        // Nine seconds of fake time run the progress timer out before the real ffmpeg finishes.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(9));
        // Done means a new file in the folder and no child process of the JVM left, so ffmpeg has
        // exited rather than only created its output.
        MediaTestSupport.idleUntil(() -> dir.list().length > before
                && ProcessHandle.current().children().count() == 0, 20000);
        // A short real pause, then two seconds of fake time, so the screen's follow-up, starting
        // Creations, is posted and run.
        Thread.sleep(300);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        File[] files = dir.listFiles();
        // Newest first by modification time, so files[0] is this save's output even when the
        // folder already held others.
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        return files[0];
    }

    private static String streams(File file) throws Exception {
        // One line per stream: codec, then width and height for video, then the attached_pic flag,
        // joined by a bar; an audio stream has no size, which gives lines such as mp3|0 and
        // mjpeg|300|300|1.
        return MediaTestSupport.run("ffprobe", "-v", "error", "-show_entries",
                "stream=codec_name,width,height:stream_disposition=attached_pic",
                "-of", "compact=nokey=1:p=0", file.getAbsolutePath()).trim();
    }

    private static String tag(File file, String key) throws Exception {
        // Prints only the value of one format-level tag, or an empty string when the tag is
        // absent, as the disc check on tune expects.
        return MediaTestSupport.run("ffprobe", "-v", "error", "-show_entries", "format_tags=" + key,
                "-of", "default=noprint_wrappers=1:nokey=1", file.getAbsolutePath()).trim();
    }

    @Test
    public void tagsAndCoverAreShownEditedAndSavedIntoTheTagFolder() throws Exception {
        makeLibrary();
        TagActivity activity = open(song);
        assertEquals("Song", text(activity, R.id.title_view));
        assertEquals("Singer", text(activity, R.id.artist_view));
        assertEquals("Album", text(activity, R.id.album_view));
        assertEquals("Writer", text(activity, R.id.composer_view));
        assertEquals("2001", text(activity, R.id.year_view));
        // disc=2 and track=5 written by makeLibrary appear in the disk and track fields.
        assertEquals("2", text(activity, R.id.disk_no_view));
        assertEquals("5", text(activity, R.id.track_no_view));
        ImageView preview = activity.findViewById(R.id.preview_view);
        // Waits for the cover read through CoverRetriever to reach the preview.
        MediaTestSupport.idleUntil(() -> preview.getDrawable() != null, 10000);

        pickPhoto(activity);
        // Picking writes exactly one working copy of the photo into the Phone folder; it is
        // already the 300x300 mjpeg to be embedded, not yet flagged as a cover (disposition 0).
        File[] work = new File(AudioPath.getSaveDirBy(10008), "Phone").listFiles();
        assertEquals(1, work.length);
        assertEquals("mjpeg|300|300|0", streams(work[0]));
        ((TextView) activity.findViewById(R.id.artist_view)).setText("Other");
        ((TextView) activity.findViewById(R.id.year_view)).setText("2024");
        File saved = save(activity);

        assertTrue(saved.getName().startsWith("song_") && saved.getName().endsWith(".mp3"));
        // The audio stream, then the picked photo flagged as the cover; the original 64x64 png is
        // no longer there.
        assertEquals("mp3|0\nmjpeg|300|300|1", streams(saved));
        assertEquals("Other", tag(saved, "artist"));
        // Fields that were not edited keep their values.
        assertEquals("Song", tag(saved, "title"));
        assertEquals("5", tag(saved, "track"));
        assertEquals("2024", tag(saved, "date"));
        CreationActivity creations = MediaTestSupport.followStarted();
        assertNotNull(creations);
        // Saving from the tag editor opens Creations at page index 6.
        assertEquals(6, ((ViewPager) creations.findViewById(R.id.creation_view_pager)).getCurrentItem());

        // Destroying the editor must leave both working folders, Parse and Phone, empty.
        controller.pause().stop().destroy();
        assertEquals(0, new File(AudioPath.getSaveDirBy(10008), "Parse").list().length);
        assertEquals(0, new File(AudioPath.getSaveDirBy(10008), "Phone").list().length);
    }

    @Test
    public void anotherAudioChosenThroughSelectAudioStartsFromItsOwnTagsAndCover() throws Exception {
        makeLibrary();
        TagActivity activity = open(song);
        pickPhoto(activity);
        activity.findViewById(R.id.select_audio_view).performClick();
        SelectActivity picker = MediaTestSupport.followStarted();
        ListView audios = picker.findViewById(R.id.audio_list_view);
        // The list needs both library entries before row 1 can be clicked; the test then expects
        // that row to be tune.
        MediaTestSupport.idleUntil(() -> audios.getAdapter() != null && audios.getAdapter().getCount() == 2, 5000);
        audios.performItemClick(null, 1, 1);
        MediaTestSupport.idleUntil(() -> "Tune".equals(text(activity, R.id.title_view)), 20000);
        // Fields that tune.m4a lacks must be blank, not carried over from song.mp3.
        assertEquals("", text(activity, R.id.disk_no_view));
        assertEquals("", text(activity, R.id.year_view));

        ((TextView) activity.findViewById(R.id.year_view)).setText("2024");
        File saved = save(activity);
        // Only the audio stream: the photo picked for song before the switch does not carry over
        // to tune.
        assertEquals("aac|0", streams(saved));
        assertEquals("", tag(saved, "disc"));
        assertEquals("2024", tag(saved, "date"));
    }

    @Test
    public void aNewCoverIsAddedARemovedOneDroppedAndAnUntouchedOneKept() throws Exception {
        makeLibrary();
        TagActivity activity = open(tune);
        // A cover picked for a file that has none is added as a new attached picture, and the
        // existing tags are kept.
        pickPhoto(activity);
        File saved = save(activity);
        assertEquals("aac|0\nmjpeg|300|300|1", streams(saved));
        assertEquals("Band", tag(saved, "artist"));

        activity = open(song);
        // The remove button drops the existing cover, leaving only the audio stream.
        activity.findViewById(R.id.remove_view).performClick();
        assertEquals("mp3|0", streams(save(activity)));

        activity = open(song);
        // Opened again with no cover change, the original 64x64 png is written back as the cover.
        assertEquals("mp3|0\npng|64|64|1", streams(save(activity)));
    }
}
