package mnc.audioeditor.mp3editor.musiceditor.base.command;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mnc.audioeditor.mp3editor.musiceditor.common.CommonException;

/**
 * Runs an ffmpeg argv (or several in a row) as a process on a worker thread. Every listener
 * callback is posted to the main thread: onStart first, onProgress for each output line, then
 * onSuccess (exit code 0) or onFailure.
 */
public abstract class BaseCommand {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public abstract void execute();

    protected void execute(String[] args) {
        execute(new String[][]{args});
    }

    /**
     * Runs the argvs one after another on one worker thread, as one command: a single onStart, the
     * output lines of every run, and one onSuccess after the last, or onFailure at the first that
     * fails.
     */
    protected void execute(String[][] steps) {
        final Listener callback = listener;
        final List<List<String>> commands = new ArrayList<>();
        for (String[] args : steps) {
            commands.add(buildCommand(args));
        }
        MAIN_HANDLER.post(() -> {
            if (callback != null) {
                callback.onStart();
            }
        });
        Thread worker = new Thread(() -> {
            boolean success = true;
            for (int i = 0; i < commands.size() && success; i++) {
                success = run(commands.get(i), callback);
            }
            final boolean result = success;
            MAIN_HANDLER.post(() -> {
                if (callback == null) {
                    return;
                }
                if (result) {
                    callback.onSuccess();
                } else {
                    callback.onFailure();
                }
            });
        }, "BaseCommand");
        worker.start();
    }

    /**
     * "-y" and "-nostdin" go right after "ffmpeg", so an overwrite prompt can never block the run.
     */
    private static List<String> buildCommand(String[] args) {
        List<String> command = new ArrayList<>(Arrays.asList(args));
        if (!command.isEmpty() && "ffmpeg".equals(command.get(0))) {
            command.add(1, "-y");
            command.add(2, "-nostdin");
        }
        return command;
    }

    /**
     * Runs one process, handing each output line to onProgress; true when it exits with code 0.
     */
    private static boolean run(List<String> command, final Listener callback) {
        try {
            ProcessBuilder builder = new ProcessBuilder(command);
            builder.redirectErrorStream(true);
            Process process = builder.start();
            process.getOutputStream().close();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                final String progress = line;
                MAIN_HANDLER.post(() -> {
                    if (callback != null) {
                        callback.onProgress(progress);
                    }
                });
            }
            reader.close();
            return process.waitFor() == 0;
        } catch (IOException e) {
            CommonException.crash(e);
        } catch (InterruptedException e) {
            CommonException.crash(e);
            Thread.currentThread().interrupt();
        }
        return false;
    }

    public interface Listener {

        void onStart();

        void onProgress(String progress);

        void onSuccess();

        void onFailure();
    }
}
