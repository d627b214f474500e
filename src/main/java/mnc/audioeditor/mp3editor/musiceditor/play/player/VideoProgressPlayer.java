/*
 * Wraps an Android MediaPlayer for one file path and reports its life cycle to a single Callback.
 * Callers set the path and callback, then call prepared(), which builds a fresh player, starts
 * asynchronous preparation and creates a progress timer. onPrepared sets the prepared flag, which
 * gates play, resume, seeking and the position and duration getters. play and resume start
 * playback and the timer, whose onTime ticks report the current position. pause and release stop
 * the timer, and release drops the player so that a later prepared() starts over.
 */
package mnc.audioeditor.mp3editor.musiceditor.play.player;

import android.media.MediaPlayer;
import android.text.TextUtils;

import java.io.File;

import mnc.audioeditor.mp3editor.musiceditor.common.CommonException;
import mnc.audioeditor.mp3editor.musiceditor.common.CommonTimer;
import mnc.audioeditor.mp3editor.musiceditor.play.util.PlayConstants;

public class VideoProgressPlayer implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, CommonTimer.Callback {

    private String path;

    private MediaPlayer mediaPlayer;
    /**
     * Set only by onPrepared and cleared by release; play, resume, seekTo, onTime and the position
     * and duration getters all require it.
     */
    private boolean prepared;
    /**
     * Set by pause and cleared by resume or release; while it is set, play() does nothing, so it
     * cannot start a player the caller has paused.
     */
    private boolean paused;

    private CommonTimer progressTimer;
    private Callback callback;

    public void prepared() {
        if (TextUtils.isEmpty(path)) {
            if (callback != null) {
                callback.onError(PlayConstants.ERROR_PATH_DOES_NOT_EXIST);
            }
            return;
        }
        // Frees any earlier player and timer before building new ones, so repeated calls do not
        // keep the previous player alive.
        release();
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(path);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            // Returns at once; onPrepared runs later, and only then does prepared become true.
            mediaPlayer.prepareAsync();

            progressTimer = new CommonTimer();
            progressTimer.setCallback(this);
        } catch (Exception e) {
            // The message joins the failure text, the path, whether the file exists and its length
            // with slashes; a missing file gives "<message>/<path>/false/0", because File.length()
            // is 0 for a nonexistent file.
            CommonException.crash(new Exception(new StringBuffer().append(e.getMessage())
                    .append("/").append(path).append("/").append(new File(path).exists())
                    .append("/").append(new File(path).length()).toString()));
            if (callback != null) {
                callback.onError(PlayConstants.ERROR_PREPARE_FAILURE);
            }
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        if (callback != null) {
            callback.onPrepared();
        }
    }

    /**
     * Returning true marks the error as handled, so MediaPlayer does not go on to call
     * onCompletion; the framework's what code is passed through unchanged as the error.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (callback == null) {
            return true;
        }
        this.callback.onError(what);
        return true;
    }

    /**
     * Timer tick: the position is reported only once the player is prepared, so the callback never
     * receives the -1 placeholder from getCurrentPosition.
     */
    @Override
    public void onTime() {
        if (mediaPlayer != null && prepared && callback != null) {
            callback.onProgress(getCurrentPosition());
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (callback == null) {
            return;
        }
        this.callback.onCompletion();
    }

    public void play() {
        try {
            if (mediaPlayer != null && prepared && !paused) {
                mediaPlayer.start();
                if (callback != null) {
                    callback.onStart();
                }
                if (progressTimer != null) {
                    progressTimer.start();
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
        if (progressTimer != null) {
            progressTimer.cancel();
        }
    }

    public void resume() {
        paused = false;
        // When there is no prepared player, either never prepared or already released, resume
        // rebuilds it through prepared() and playback waits for onPrepared; paused was cleared
        // first so a later play() is not blocked.
        if (mediaPlayer != null && prepared) {
            mediaPlayer.start();
            if (progressTimer != null) {
                progressTimer.start();
            }
        } else {
            prepared();
        }
    }

    public int getDuration() {
        if (mediaPlayer != null && prepared) {
            return mediaPlayer.getDuration();
        }
        // -1 means no prepared player exists.
        return -1;
    }

    public int getCurrentPosition() {
        if (mediaPlayer != null && prepared) {
            return mediaPlayer.getCurrentPosition();
        }
        return -1;
    }

    public void seekTo(int msec) {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo(msec);
        }
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isPlaying() {
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    public void release() {
        prepared = false;
        paused = false;
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        if (mediaPlayer != null) {
            // Nulling the field after release sends every later call into its null guard instead
            // of touching a released player.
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

    /**
     * onStart comes from play, onProgress from timer ticks, onPrepared and onCompletion from
     * MediaPlayer, and onError carries either a PlayConstants code or MediaPlayer's what value.
     */
    public interface Callback {

        void onStart();

        void onProgress(int position);

        void onPrepared();

        void onCompletion();

        void onError(int error);

    }

}
