/*
 * Plays two audio files together with two MediaPlayer instances that are prepared asynchronously
 * and then started, paused and sought as a pair. The paths are set first. prepared() then releases
 * any old players, builds both new ones and starts their async preparation. Each player's prepared
 * listener sets its own flag, and Callback.onPrepared fires once both flags are true. play and
 * seekTo act only when both players exist and are prepared, while resume falls back to prepared()
 * otherwise. A timer reports the larger of the two positions as progress, errors and completions
 * are reported per audio, and release clears all flags and frees both players.
 */
package mnc.audioeditor.mp3editor.musiceditor.mix.player;

import android.media.MediaPlayer;
import android.text.TextUtils;

import java.io.File;

import mnc.audioeditor.mp3editor.musiceditor.common.CommonException;
import mnc.audioeditor.mp3editor.musiceditor.common.CommonTimer;
import mnc.audioeditor.mp3editor.musiceditor.play.util.PlayConstants;

public class MixAudioPlayer {
    private String audio1Path;
    private MediaPlayer audio1Player;
    /**
     * Set by the prepared listener and cleared by release. start, seekTo and getCurrentPosition
     * are only called on this player while it is true.
     */
    private boolean audio1Prepared;
    private String audio2Path;
    private MediaPlayer audio2Player;
    private boolean audio2Prepared;
    private Callback callback;
    /**
     * Set by pause and cleared by resume and release. While it is set, play does nothing, so only
     * resume restarts a paused pair.
     */
    private boolean paused;
    /**
     * Created in prepared(). Until then, play, pause, resume and release skip it.
     */
    private CommonTimer progressTimer;

    private MediaPlayer.OnCompletionListener audio1CompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            if (callback != null) {
                callback.onAudio1Completion();
            }
        }
    };

    private MediaPlayer.OnErrorListener audio1ErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            if (callback == null) {
                return true;
            }
            callback.onAudio1Error(what);
            return true;
        }
    };

    private MediaPlayer.OnPreparedListener audio1PreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // The flag is set before the shared check, so the second player to finish preparing
            // sees both flags true.
            audio1Prepared = true;
            MixAudioPlayer.this.onPrepared();
        }
    };

    private MediaPlayer.OnCompletionListener audio2CompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            if (callback != null) {
                callback.onAudio2Completion();
            }
        }
    };

    private MediaPlayer.OnErrorListener audio2ErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            if (callback == null) {
                return true;
            }
            callback.onAudio2Error(what);
            return true;
        }
    };

    private MediaPlayer.OnPreparedListener audio2PreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            audio2Prepared = true;
            MixAudioPlayer.this.onPrepared();
        }
    };

    private CommonTimer.Callback progressTimerCallback = new CommonTimer.Callback() {
        @Override
        public void onTime() {
            // Ticks are skipped until both players exist and are prepared.
            if (audio1Player == null || !audio1Prepared) {
                return;
            }
            if (audio2Player == null || !audio2Prepared) {
                return;
            }
            // Progress is the further of the two positions; for example, positions of 12000 ms and
            // 9000 ms report 12000.
            int progress = Math.max(audio1Player.getCurrentPosition(), audio2Player.getCurrentPosition());
            if (callback != null) {
                callback.onProgress(progress);
            }
        }
    };

    public void prepared() {
        // An empty first path reports only audio 1's error. The second path is checked only when
        // the first one is set.
        if (TextUtils.isEmpty(audio1Path)) {
            if (callback != null) {
                callback.onAudio1Error(PlayConstants.ERROR_PATH_DOES_NOT_EXIST);
            }
        } else {
            if (TextUtils.isEmpty(audio2Path)) {
                if (callback != null) {
                    callback.onAudio2Error(PlayConstants.ERROR_PATH_DOES_NOT_EXIST);
                }
                return;
            }
            // Releasing first also clears both prepared flags and paused, so the new preparation
            // starts from scratch.
            release();
            try {
                audio1Player = new MediaPlayer();
                audio1Player.setDataSource(audio1Path);
                audio1Player.setOnPreparedListener(audio1PreparedListener);
                audio1Player.setOnErrorListener(audio1ErrorListener);
                audio1Player.setOnCompletionListener(audio1CompletionListener);
                // prepareAsync returns at once, and audio1PreparedListener sets the flag later.
                audio1Player.prepareAsync();
            } catch (Exception e) {
                // The crash log records the message, the path, whether the file exists and its
                // length. Building the second player still goes ahead after this.
                StringBuffer sb = new StringBuffer();
                sb.append(e.getMessage()).append("/").append(audio1Path);
                File file = new File(audio1Path);
                sb.append("/").append(file.exists()).append("/").append(file.length());
                CommonException.crash(new Exception(sb.toString()));
                if (callback != null) {
                    callback.onAudio1Error(PlayConstants.ERROR_PREPARE_FAILURE);
                }
            }
            try {
                audio2Player = new MediaPlayer();
                audio2Player.setDataSource(audio2Path);
                audio2Player.setOnPreparedListener(audio2PreparedListener);
                audio2Player.setOnErrorListener(audio2ErrorListener);
                audio2Player.setOnCompletionListener(audio2CompletionListener);
                audio2Player.prepareAsync();
            } catch (Exception e) {
                StringBuffer sb = new StringBuffer();
                sb.append(e.getMessage()).append("/").append(audio2Path);
                File file = new File(audio2Path);
                sb.append("/").append(file.exists()).append("/").append(file.length());
                CommonException.crash(new Exception(sb.toString()));
                if (callback != null) {
                    callback.onAudio2Error(PlayConstants.ERROR_PREPARE_FAILURE);
                }
            }
            // The timer is created even if either player failed to build, but onTime ignores ticks
            // until both players are prepared.
            progressTimer = new CommonTimer();
            progressTimer.setCallback(progressTimerCallback);
        }
    }

    public void play() {
        try {
            // Does nothing unless both players are prepared and the pair is not paused, so calling
            // it before onPrepared has no effect.
            if (audio1Player != null && audio1Prepared
                    && audio2Player != null && audio2Prepared
                    && !paused) {
                audio1Player.start();
                audio2Player.start();
                if (progressTimer != null) {
                    progressTimer.start();
                }
            }
        } catch (Exception e) {
            // A start failure on either player is reported as audio 1's error.
            CommonException.crash(e);
            if (callback != null) {
                callback.onAudio1Error(PlayConstants.ERROR_PLAY_FAILURE);
            }
        }
    }

    public void pause() {
        // paused is set even when the players are missing, so a later play stays blocked until
        // resume.
        paused = true;
        if (audio1Player != null && audio2Player != null) {
            audio1Player.pause();
            audio2Player.pause();
        }
        if (progressTimer != null) {
            progressTimer.cancel();
        }
    }

    public void resume() {
        paused = false;
        if (audio1Player != null && audio1Prepared
                && audio2Player != null && audio2Prepared) {
            audio1Player.start();
            audio2Player.start();
            if (progressTimer != null) {
                progressTimer.start();
            }
        } else {
            // If either player is missing or unprepared, resume rebuilds both from the stored
            // paths instead of starting them.
            prepared();
        }
    }

    public void seekTo(int msec) {
        if (audio1Player != null && audio1Prepared
                && audio2Player != null && audio2Prepared) {
            // A player seeks only when msec is below its duration. With lengths of 120000 and
            // 60000 ms, a seek to 90000 moves only the first player. A stopped player within range
            // is started before it seeks.
            if (msec < audio1Player.getDuration()) {
                if (!audio1Player.isPlaying()) {
                    audio1Player.start();
                }
                audio1Player.seekTo(msec);
            }
            if (msec < audio2Player.getDuration()) {
                if (!audio2Player.isPlaying()) {
                    audio2Player.start();
                }
                audio2Player.seekTo(msec);
            }
        }
    }

    public void release() {
        // Flags are cleared before the players are freed, so listeners and timer ticks that check
        // them stop acting. Each player is set to null, so a repeated call only cancels the timer.
        audio1Prepared = false;
        audio2Prepared = false;
        paused = false;
        if (audio1Player != null) {
            audio1Player.release();
            audio1Player = null;
        }
        if (audio2Player != null) {
            audio2Player.release();
            audio2Player = null;
        }
        if (progressTimer != null) {
            progressTimer.cancel();
        }
    }

    private void onPrepared() {
        // Called from both prepared listeners. It forwards only once both players are ready, so
        // the callback sees a single onPrepared for each preparation.
        if (isPrepared() && callback != null) {
            callback.onPrepared();
        }
    }

    public boolean isPrepared() {
        return audio1Prepared && audio2Prepared;
    }

    public boolean isPlaying() {
        // Playing while either player plays: with "longest" the shorter one ends before the other.
        if (audio1Player != null && audio1Player.isPlaying()) {
            return true;
        }
        if (audio2Player != null) {
            return audio2Player.isPlaying();
        }
        return false;
    }

    public void setAudio1Path(String audio1Path) {
        this.audio1Path = audio1Path;
    }

    public void setAudio2Path(String audio2Path) {
        this.audio2Path = audio2Path;
    }

    /**
     * Error codes are either a PlayConstants value or the what value passed by MediaPlayer.
     */
    public interface Callback {
        void onPrepared();

        void onAudio1Completion();

        void onAudio2Completion();

        void onProgress(int progress);

        void onAudio1Error(int errorCode);

        void onAudio2Error(int errorCode);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setAudio1Volume(float volume) {
        if (audio1Player != null) {
            // The same volume is applied to both channels. A call made before prepared() creates
            // the player is dropped, and release discards the setting along with the player.
            audio1Player.setVolume(volume, volume);
        }
    }

    public void setAudio2Volume(float volume) {
        if (audio2Player != null) {
            // Works the same as setAudio1Volume, but for the second player.
            audio2Player.setVolume(volume, volume);
        }
    }
}
