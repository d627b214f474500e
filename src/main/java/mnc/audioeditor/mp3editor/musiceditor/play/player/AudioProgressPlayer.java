/*
 * Wraps one MediaPlayer for a file path and also reports the playback position through a
 * CommonTimer, with control over speed and volume. After setPath and setCallback, prepared()
 * builds a fresh player and a new timer; onPrepared marks the player ready, and play() starts both
 * the player and the timer. Each onTime tick sends getCurrentPosition to the callback as
 * onProgress. pause() and release() cancel the timer and resume() restarts it; release() also
 * drops the player and resets both flags.
 */
package mnc.audioeditor.mp3editor.musiceditor.play.player;

import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;

import mnc.audioeditor.mp3editor.musiceditor.common.CommonException;
import mnc.audioeditor.mp3editor.musiceditor.common.CommonTimer;
import mnc.audioeditor.mp3editor.musiceditor.play.util.PlayConstants;

public class AudioProgressPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, CommonTimer.Callback {

    private MediaPlayer mediaPlayer;
    /**
     * Rebuilt in each prepared() that gets past prepareAsync; it ticks only between play or resume
     * and the next pause or release.
     */
    private CommonTimer progressTimer;
    private String path;
    private boolean prepared;
    private boolean paused;

    private Callback callback;

    public AudioProgressPlayer() {

    }

    public void prepared() {
        if (TextUtils.isEmpty(path)) {
            if (callback != null) {
                callback.onError(PlayConstants.ERROR_PATH_DOES_NOT_EXIST);
            }
            return;
        }

        // Releasing first also cancels the previous timer, so old ticks stop before the new player
        // exists.
        release();
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(path);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.prepareAsync();
            // The timer is made only after prepareAsync returns without throwing.
            progressTimer = new CommonTimer();
            progressTimer.setCallback(this);
        } catch (Exception e) {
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
        // Returning true marks the error as handled, so MediaPlayer skips onCompletion after it.
        if (callback == null) {
            return true;
        }
        callback.onError(what);
        return true;
    }

    @Override
    public void onTime() {
        // Ticks are dropped while no prepared player exists, so onProgress never receives the -1
        // that getCurrentPosition returns in that state.
        if (mediaPlayer != null && prepared) {
            if (callback != null) {
                callback.onProgress(getCurrentPosition());
            }
        }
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
            // The timer starts only together with a successful start, so no progress is reported
            // while paused or before preparation.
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
        // Cancelling the timer stops progress reports while the audio is held.
        if (progressTimer != null) {
            progressTimer.cancel();
        }
    }

    public void resume() {
        paused = false;
        if (mediaPlayer != null && prepared) {
            mediaPlayer.start();
            if (progressTimer != null) {
                progressTimer.start();
            }
        } else {
            // With no prepared player, resume rebuilds one; progress starts again when play() is
            // called after onPrepared.
            prepared();
        }
    }

    public int getDuration() {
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

    public void setSpeed(float speed) {
        // Playback speed needs PlaybackParams from API 23, so on older devices the call does
        // nothing. For example, 1.5 asks for one and a half times normal speed, set on the
        // player's current params.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
                } catch (Exception e) {
                    CommonException.crash(e);
                }
            }
        }
    }

    public void setVolume(float volume) {
        if (mediaPlayer != null) {
            try {
                // The same volume goes to the left and right channels, keeping the balance
                // centered.
                mediaPlayer.setVolume(volume, volume);
            } catch (Exception e) {
                CommonException.crash(e);
            }
        }
    }

    public boolean isPrepared() {
        return this.prepared;
    }

    public boolean isPlaying() {
        // False when no player exists, as well as when the player is stopped or paused.
        return mediaPlayer != null ? mediaPlayer.isPlaying() : false;
    }

    public void release() {
        prepared = false;
        paused = false;
        if (progressTimer != null) {
            progressTimer.cancel();
        }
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

        void onProgress(int progress);

        void onCompletion();

        void onError(int error);

    }

}
