/*
 * Drives the audio preview dialog. initData fills the view from the Audio item's metadata, then
 * creates an AudioProgressPlayer for its path and starts preparing it. Player callbacks are posted
 * to a main-thread Handler, where readiness starts playback automatically, progress ticks move the
 * seek bar and elapsed label, and errors or completion dismiss the dialog. Clicks toggle play and
 * pause, user seek bar changes seek the player, and onDismiss releases it.
 */
package mnc.audioeditor.mp3editor.musiceditor.play.presenter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import mnc.audioeditor.mp3editor.musiceditor.MusicEditorApplication;
import mnc.audioeditor.mp3editor.musiceditor.R;
import mnc.audioeditor.mp3editor.musiceditor.common.DurationFormatter;
import mnc.audioeditor.mp3editor.musiceditor.common.SizeFormatter;
import mnc.audioeditor.mp3editor.musiceditor.play.player.AudioProgressPlayer;
import mnc.audioeditor.mp3editor.musiceditor.play.view.IAudioPlayDialogView;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;

public class AudioPlayDialogPresenter {

    private IAudioPlayDialogView audioPlayDialogView;
    private Audio audio;
    private Handler handler;
    private AudioProgressPlayer audioProgressPlayer;
    private String outputFormat;
    /**
     * Float.MIN_VALUE means no speed was requested; any other value is applied to the player right
     * after preparation starts.
     */
    private float speed;

    public AudioPlayDialogPresenter(IAudioPlayDialogView audioPlayDialogView, Audio audio, String outputFormat, float speed) {
        this.audioPlayDialogView = audioPlayDialogView;
        this.audio = audio;
        this.outputFormat = outputFormat;
        this.speed = speed;
        // Bound to the main looper, so every posted callback body runs on the UI thread whichever
        // thread the player reports from.
        handler = new Handler(Looper.getMainLooper());
    }

    public void initData() {

        // Without an item or a path there is nothing to play, so the dialog closes before any
        // player exists; onDismiss checks for that null player.
        if (audio == null) {
            audioPlayDialogView.doDismiss();
            return;
        }
        String path = audio.getPath();
        if (TextUtils.isEmpty(path)) {
            audioPlayDialogView.doDismiss();
            return;
        }

        audioPlayDialogView.setCover(audio.getPath());
        audioPlayDialogView.setTitle(audio.getTitle());
        String size = SizeFormatter.format(audio.getSize());
        String duration = DurationFormatter.format(audio.getDuration());
        // Three fields joined by three spaces each: formatted size, formatted duration, then the
        // output format string.
        audioPlayDialogView.setDescription(String.format("%s   %s   %s", size, duration, outputFormat));
        // The range comes from the item's stored duration, and progress values from this bar are
        // later passed straight to seekTo, which takes milliseconds.
        audioPlayDialogView.setSeekBarMax(audio.getDuration());
        audioPlayDialogView.setSeekBarProgress(0);
        audioPlayDialogView.setStartTime(DurationFormatter.format(0));
        audioPlayDialogView.setEndTime(duration);

        audioProgressPlayer = new AudioProgressPlayer();
        audioProgressPlayer.setCallback(audioProgressPlayerCallback);
        audioProgressPlayer.setPath(path);
        // Preparation is asynchronous; playback begins in the onPrepared callback below, not here.
        audioProgressPlayer.prepared();
        // Skips the sentinel that is passed when no speed was chosen.
        if (speed != Float.MIN_VALUE) {
            audioProgressPlayer.setSpeed(speed);
        }
    }

    public void onViewClicked(int viewId) {
        if (viewId == R.id.play_pause_view) {
            onPlayPauseClicked();
        } else if (viewId == R.id.root_layout) {
            onRootClicked();
        }
    }

    private void onRootClicked() {
        audioPlayDialogView.doDismiss();
    }

    private void onPlayPauseClicked() {
        // Clicks that arrive before preparation finishes are ignored.
        if (!audioProgressPlayer.isPrepared()) {
            return;
        }
        if (audioProgressPlayer.isPlaying()) {
            audioProgressPlayer.pause();
            audioPlayDialogView.setPause();
        } else {
            // The player is prepared at this point, so resume restarts playback and the progress
            // timer rather than rebuilding the player.
            audioProgressPlayer.resume();
            audioPlayDialogView.setPlay();
        }
    }

    public void onProgressChanged(int progress, boolean fromUser) {
        // Only user changes seek; the elapsed label updates at once instead of waiting for the
        // next progress tick.
        if (fromUser) {
            audioProgressPlayer.seekTo(progress);
            audioPlayDialogView.setStartTime(DurationFormatter.format(progress));
        }
    }

    public void onDismiss() {
        // No player exists when initData closed the dialog before creating one.
        if (audioProgressPlayer != null) {
            audioProgressPlayer.release();
        }
    }

    private AudioProgressPlayer.Callback audioProgressPlayerCallback = new AudioProgressPlayer.Callback() {

        // No work on start; the UI switches to the play state in onPrepared.
        @Override
        public void onStart() {

        }

        // Playback starts automatically on the main thread as soon as the file is ready.
        @Override
        public void onPrepared() {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    audioProgressPlayer.play();
                    audioPlayDialogView.setPlay();
                }

            });
        }

        @Override
        public void onProgress(final int progress) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    audioPlayDialogView.setSeekBarProgress(progress);
                    audioPlayDialogView.setStartTime(DurationFormatter.format(progress));
                }

            });
        }

        @Override
        public void onError(int error) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    // Any player error shows the same message and closes the dialog, whatever the
                    // error code is.
                    Toast.makeText(MusicEditorApplication.applicationContext(), R.string.audio_play_play_error, Toast.LENGTH_LONG).show();
                    audioPlayDialogView.doDismiss();
                }

            });
        }

        // The dialog closes when the track ends instead of resetting to the start.
        @Override
        public void onCompletion() {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    audioPlayDialogView.doDismiss();
                }

            });
        }

    };

}
