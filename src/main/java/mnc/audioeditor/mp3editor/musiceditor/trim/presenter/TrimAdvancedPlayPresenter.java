/*
 * Plays only the span from startTime to endTime of one Audio and closes the view when playback
 * leaves that span. initData checks the audio, fills the view with the span's length and a zero
 * position, then prepares an AudioProgressPlayer. Its callbacks seek to startTime once prepared,
 * turn absolute player positions into offsets within the span, and dismiss on error, on completion
 * or at endTime. View updates from callbacks are posted to a main-looper Handler, and every seek
 * bar value is an offset from startTime.
 */
package mnc.audioeditor.mp3editor.musiceditor.trim.presenter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import mnc.audioeditor.mp3editor.musiceditor.MusicEditorApplication;
import mnc.audioeditor.mp3editor.musiceditor.R;
import mnc.audioeditor.mp3editor.musiceditor.common.DurationFormatter;
import mnc.audioeditor.mp3editor.musiceditor.play.player.AudioProgressPlayer;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;
import mnc.audioeditor.mp3editor.musiceditor.trim.view.ITrimAdvancedPlayView;

public class TrimAdvancedPlayPresenter {

    public ITrimAdvancedPlayView trimAdvancedPlayView;
    public AudioProgressPlayer audioProgressPlayer;
    public Handler handler;
    private Audio audio;
    /**
     * Absolute positions in the audio; the seek bar and labels show position minus startTime.
     */
    public int startTime;
    public int endTime;

    public TrimAdvancedPlayPresenter(ITrimAdvancedPlayView trimAdvancedPlayView, Audio audio, int startTime, int endTime) {
        this.trimAdvancedPlayView = trimAdvancedPlayView;
        this.audio = audio;
        this.startTime = startTime;
        this.endTime = endTime;
        // Bound to the main looper, so posted callback work touches the view on the main thread
        // whatever thread the player reports from.
        handler = new Handler(Looper.getMainLooper());
    }

    public void initData() {
        // Closing here leaves audioProgressPlayer null, which onDismiss allows for.
        if (audio == null) {
            trimAdvancedPlayView.doDismiss();
            return;
        }

        String path = audio.getPath();

        if (TextUtils.isEmpty(path)) {
            trimAdvancedPlayView.doDismiss();
            return;
        }


        trimAdvancedPlayView.setCover(audio.getPath());
        trimAdvancedPlayView.setTitle(audio.getTitle());
        // The span length is both the seek bar maximum and the end label, e.g. 12000 - 5000 =
        // 7000.
        String duration = DurationFormatter.format(endTime - startTime);
        trimAdvancedPlayView.setDescription(String.format("%s   %s", duration, audio.getExtension()));
        trimAdvancedPlayView.setSeekBarMax(endTime - startTime);
        trimAdvancedPlayView.setSeekBarProgress(0);
        trimAdvancedPlayView.setStartTime(DurationFormatter.format(0));
        trimAdvancedPlayView.setEndTime(duration);

        audioProgressPlayer = new AudioProgressPlayer();
        // The callback is set before prepared() so that onPrepared can start playback.
        audioProgressPlayer.setCallback(audioProgressPlayerCallback);
        audioProgressPlayer.setPath(path);
        audioProgressPlayer.prepared();
    }

    private AudioProgressPlayer.Callback audioProgressPlayerCallback = new AudioProgressPlayer.Callback() {
        @Override
        public void onPrepared() {
            // The seek runs on the callback's thread, while play and the view change are posted to
            // the main looper.
            audioProgressPlayer.seekTo(startTime);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    audioProgressPlayer.play();
                    trimAdvancedPlayView.setPlay();
                }
            });
        }

        @Override
        public void onProgress(final int progress) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Close once playback passes the end of the trimmed range
                    if (((progress-startTime) >= (endTime -startTime))){
                        trimAdvancedPlayView.doDismiss();
                        return;
                    }
                    // With startTime 5000 and endTime 12000, a progress of 8000 shows offset 3000,
                    // and 12000 gives 7000 >= 7000, which closes the view.
                    trimAdvancedPlayView.setSeekBarProgress(progress - startTime);
                    trimAdvancedPlayView.setStartTime(DurationFormatter.format(progress - startTime));
                }
            });
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onError(int type) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Uses the application context, so the toast does not depend on the view that
                    // is about to close.
                    Toast.makeText(MusicEditorApplication.applicationContext(), R.string.audio_play_play_error, Toast.LENGTH_LONG).show();
                    trimAdvancedPlayView.doDismiss();
                }
            });
        }

        @Override
        public void onCompletion() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    trimAdvancedPlayView.doDismiss();
                }
            });
        }
    };

    public void onViewClicked(int viewId) {
        // Ids other than these two are ignored.
        if (viewId == R.id.play_pause_view) {
            onPlayPauseClicked();
        } else if (viewId == R.id.root_layout) {
            onRootClicked();
        }
    }

    private void onRootClicked() {
        trimAdvancedPlayView.doDismiss();
    }

    private void onPlayPauseClicked() {
        // Clicks before preparation are ignored; the player must exist, meaning initData passed
        // both checks.
        if (audioProgressPlayer.isPrepared()) {
            if (audioProgressPlayer.isPlaying()) {
                audioProgressPlayer.pause();
                trimAdvancedPlayView.setPause();
            } else {
                audioProgressPlayer.resume();
                trimAdvancedPlayView.setPlay();
            }
        }
    }

    public void onProgressChanged(int progress, boolean fromUser) {
        if (fromUser) {
            // The bar gives an offset, so startTime is added back: 3000 with startTime 5000 seeks
            // to 8000, while the label shows 3000. Only user drags seek.
            audioProgressPlayer.seekTo(startTime + progress);
            trimAdvancedPlayView.setStartTime(DurationFormatter.format(progress));
        }
    }

    /**
     * Frees the player, if initData got as far as creating one.
     */
    public void onDismiss() {
        // No player exists when initData closed the dialog before creating one.
        if (audioProgressPlayer != null) {
            audioProgressPlayer.release();
        }
    }

}
