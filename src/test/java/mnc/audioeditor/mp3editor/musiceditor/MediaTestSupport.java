package mnc.audioeditor.mp3editor.musiceditor;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;
import mnc.audioeditor.mp3editor.musiceditor.select.source.SelectAudioSource;

/** Shared by the tests: makes media files with ffmpeg, measures them with ffprobe, waits for jobs. */
public final class MediaTestSupport {

    private MediaTestSupport() {
    }

    /** Runs a command and returns what it printed; fails the test when it exits non-zero. */
    public static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        process.getOutputStream().close();
        StringBuilder out = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            String line;
            while ((line = reader.readLine()) != null) {
                out.append(line).append('\n');
            }
        }
        if (process.waitFor() != 0) {
            throw new AssertionError(Arrays.toString(command) + " failed:\n" + out);
        }
        return out.toString();
    }

    /** A sine tone of the given length; the container and codec follow the file's extension. */
    public static File tone(File dir, String name, int frequency, double seconds) throws Exception {
        File file = new File(dir, name);
        run("ffmpeg", "-nostdin", "-y", "-v", "error", "-f", "lavfi",
                "-i", "sine=frequency=" + frequency + ":duration=" + seconds, file.getAbsolutePath());
        return file;
    }

    /** Reads one value of the first audio stream (e.g. "sample_rate") or of the format ("duration"). */
    public static String probe(File file, String entry) throws Exception {
        boolean format = "duration".equals(entry) || "format_name".equals(entry);
        List<String> command = new ArrayList<>(Arrays.asList("ffprobe", "-v", "error"));
        if (!format) {
            command.addAll(Arrays.asList("-select_streams", "a:0"));
        }
        command.addAll(Arrays.asList("-show_entries", (format ? "format=" : "stream=") + entry,
                "-of", "default=noprint_wrappers=1:nokey=1", file.getAbsolutePath()));
        return run(command.toArray(new String[0])).trim();
    }

    public static double duration(File file) throws Exception {
        return Double.parseDouble(probe(file, "duration"));
    }

    private static final List<File> audios = new ArrayList<>();
    private static final List<File> videos = new ArrayList<>();

    /**
     * Makes these files the device's media library, as MediaStore lists it (title, duration in ms,
     * size); each test starts with an empty one.
     */
    public static void library(List<File> audioFiles, List<File> videoFiles) {
        audios.clear();
        audios.addAll(audioFiles);
        videos.clear();
        videos.addAll(videoFiles);
        Robolectric.setupContentProvider(MediaLibrary.class, MediaStore.AUTHORITY);
    }

    /** Makes Robolectric's player know each file by its length, as ffprobe gives it. */
    public static void knownToPlayer(File... files) throws Exception {
        for (File file : files) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                    new ShadowMediaPlayer.MediaInfo((int) (duration(file) * 1000), 0));
        }
    }

    /**
     * Makes the file the library's only audio, known to Robolectric's player by its length, and
     * returns it as the picker lists it; the player the screen makes is kept in player[0].
     */
    public static Audio onlyAudio(File file, ShadowMediaPlayer[] player) {
        library(Collections.singletonList(file), Collections.emptyList());
        Audio audio = new SelectAudioSource().onBackground().get(0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(audio.getDuration(), 0));
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = shadow);
        return audio;
    }

    public static class MediaLibrary extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (File file : uri.getPath().contains("/video/") ? videos : audios) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    row[i] = column(file, projection[i]);
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        private static Object column(File file, String column) {
            try {
                switch (column) {
                    case MediaStore.MediaColumns.DATA:
                        return file.getAbsolutePath();
                    case MediaStore.MediaColumns.TITLE:
                    case MediaStore.MediaColumns.DISPLAY_NAME:
                        return file.getName().replaceFirst("\\.[^.]*$", "");
                    case MediaStore.MediaColumns.DURATION:
                        return (int) (duration(file) * 1000);
                    case MediaStore.MediaColumns.SIZE:
                        return file.length();
                    default:
                        return null;
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Builds, starts and resumes the activity the app started last, or returns null if none. */
    public static <T extends Activity> T followStarted() throws Exception {
        ActivityController<T> controller = followStartedController();
        return controller == null ? null : controller.get();
    }

    /** As followStarted, keeping the controller to take the activity through its later states. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> followStartedController() throws Exception {
        shadowOf(getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        Class<T> cls = (Class<T>) Class.forName(next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup();
    }

    /** Lets the main looper run until the condition holds, for at most timeoutMs of real time. */
    public static void idleUntil(Callable<Boolean> condition, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
    }
}
