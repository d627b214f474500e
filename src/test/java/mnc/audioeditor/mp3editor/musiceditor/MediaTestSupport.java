package mnc.audioeditor.mp3editor.musiceditor;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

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
