/*
 * Wraps one MediaPlayer for a file path and reports its life cycle to a single Callback. Callers
 * set the path and callback, call prepared() to build a fresh player that prepares asynchronously,
 * then call play() once onPrepared fires. The prepared and paused flags gate start, seek and
 * position queries, and release() drops the player and clears both flags, so each prepared()
 * starts from a clean state.
 */
package mnc.audioeditor.mp3editor.musiceditor.play.player;

import android.media.MediaPlayer;
import android.text.TextUtils;

import java.io.File;

import mnc.audioeditor.mp3editor.musiceditor.common.CommonException;
import mnc.audioeditor.mp3editor.musiceditor.play.util.PlayConstants;

public class AudioPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {

    private MediaPlayer mediaPlayer;
    private String path;
    /**
     * Set only in onPrepared and cleared by release; play, seek, duration and position all require
     * it.
     */
    private boolean prepared;
    private boolean paused;

    private Callback callback;

    public AudioPlayer() {

    }

    public void prepared() {
        // With no path there is nothing to load, so the callback gets an error and any current
        // player is left as it is.
        if (TextUtils.isEmpty(path)) {
            if (callback != null) {
                callback.onError(PlayConstants.ERROR_PATH_DOES_NOT_EXIST);
            }
            return;
        }

        // Any earlier player is released before a new one is made, so only one MediaPlayer is held
        // at a time.
        release();
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(path);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // The logged message joins the exception text, the path, whether the file exists and
            // its length, for example msg/a.mp3/false/0 when the file is missing.
            StringBuffer error = new StringBuffer();
            error.append(e.getMessage())
                    .append("/")
                    .append(path);
            File file = new File(path);
            error.append("/")
                    .append(file.exists())
                    .append("/")
                    .append(file.length());
            CommonException.crash(new Exception(error.toString()));
            if (callback != null) {
                callback.onError(PlayConstants.ERROR_PREPARE_FAILURE);
            }
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        prepared = true;
        if (callback != null) {
            callback.onPrepared();
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        if (callback == null) {
            return true;
        }
        callback.onError(what);
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (callback == null) {
            return;
        }
        callback.onCompletion();
    }

    public void play() {
        try {
            // Does nothing until preparation has finished or while paused, so an early or paused
            // play() is silently skipped.
            if (mediaPlayer != null && prepared && !paused) {
                mediaPlayer.start();
                if (callback != null) {
                    callback.onStart();
                }
            }
        } catch (Exception e) {
            CommonException.crash(e);
            if (callback != null) {
                callback.onError(PlayConstants.ERROR_PLAY_FAILURE);
            }
        }
    }

    public void pause() {
        paused = true;
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    public void resume() {
        paused = false;
        if (mediaPlayer != null && prepared) {
            mediaPlayer.start();
        } else {
            // Without a prepared player, resume rebuilds one; playback then begins only when
            // play() is called after onPrepared.
            prepared();
        }
    }

    public int getDuration() {
        // -1 means there is no prepared player, not a zero-length file.
        return mediaPlayer != null && prepared ? mediaPlayer.getDuration() : -1;
    }

    public int getCurrentPosition() {
        return mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : -1;
    }

    public void seekTo(int position) {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo(position);
        }
    }

    public void release() {
        prepared = false;
        paused = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {

        void onPrepared();

        void onStart();

        void onCompletion();

        void onError(int error);

    }

}
