/*
 * Plays a preview of two audio clips mixed together inside a dismissible view. initData checks
 * both clips. It picks the preview length from the longer or the shorter duration, depending on
 * the length setting, fills in the time labels and seek bar, and then asks a new MixAudioPlayer to
 * prepare. Player callbacks start playback with the stored volumes, move the seek bar, or close
 * the view on an error or when the clip that sets the length finishes. onDismiss releases the
 * player if one was created.
 */
package mnc.audioeditor.mp3editor.musiceditor.mix.presenter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import mnc.audioeditor.mp3editor.musiceditor.MusicEditorApplication;
import mnc.audioeditor.mp3editor.musiceditor.R;
import mnc.audioeditor.mp3editor.musiceditor.common.DurationFormatter;
import mnc.audioeditor.mp3editor.musiceditor.mix.player.MixAudioPlayer;
import mnc.audioeditor.mp3editor.musiceditor.mix.util.MixConstants;
import mnc.audioeditor.mp3editor.musiceditor.mix.view.IMixPlayView;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;

public class MixPlayPresenter {
    private IMixPlayView mixPlayView;
    /**
     * Bound to the main looper; the prepared, progress and error callbacks post through it before
     * touching the player or the view.
     */
    private Handler handler;

    private Audio audio1;
    private Audio audio2;
    /**
     * Compared against MixConstants.LONGEST with equals on the constant, so any other value,
     * including null, is handled as the shortest setting.
     */
    private String length;
    /**
     * Raw volume settings, scaled by 0.01 when playback starts, so 100 becomes 1.0f and 40 becomes
     * 0.4f.
     */
    private int audio1Volume;
    private int audio2Volume;

    private MixAudioPlayer mixAudioPlayer;

    public MixPlayPresenter(IMixPlayView mixPlayView, Audio audio1, Audio audio2,
                            String length, int audio1Volume, int audio2Volume) {
        this.mixPlayView = mixPlayView;
        this.audio1 = audio1;
        this.audio2 = audio2;
        this.length = length;
        this.audio1Volume = audio1Volume;
        this.audio2Volume = audio2Volume;
        handler = new Handler(Looper.getMainLooper());
    }

    public void initData() {
        // A missing clip or an empty path dismisses the view and returns before any player is
        // built, which leaves mixAudioPlayer null.
        if (audio1 == null) {
            mixPlayView.doDismiss();
            return;
        }
        String path1 = audio1.getPath();
        if (TextUtils.isEmpty(path1)) {
            mixPlayView.doDismiss();
            return;
        }
        if (audio2 == null) {
            mixPlayView.doDismiss();
            return;
        }
        String path2 = audio2.getPath();
        if (TextUtils.isEmpty(path2)) {
            mixPlayView.doDismiss();
            return;
        }
        int audio1Duration = audio1.getDuration();
        int audio2Duration = audio2.getDuration();
        int duration;
        // Example: durations 30000 and 45000 give 45000 for LONGEST and 30000 otherwise, in
        // getDuration's units. The value is both the end label and the seek bar maximum.
        if (MixConstants.LONGEST.equals(length)) {
            duration = Math.max(audio1Duration, audio2Duration);
        } else {
            duration = Math.min(audio1Duration, audio2Duration);
        }
        mixPlayView.setStartTime(DurationFormatter.format(0));
        mixPlayView.setEndTime(DurationFormatter.format(duration));
        mixPlayView.setSeekBarMax(duration);

        mixAudioPlayer = new MixAudioPlayer();
        mixAudioPlayer.setCallback(mixAudioPlayerCallback);
        mixAudioPlayer.setAudio1Path(path1);
        mixAudioPlayer.setAudio2Path(path2);
        // Playback is not started here; it begins in onPrepared once the player reports it is
        // ready.
        mixAudioPlayer.prepared();
    }

    public void onViewClicked(int id) {
        if (id == R.id.play_pause_view) {
            onPlayPauseClicked();
        } else if (id == R.id.root_layout) {
            onRootClicked();
        }
    }

    private void onRootClicked() {
        mixPlayView.doDismiss();
    }

    private void onPlayPauseClicked() {
        // Taps are ignored until preparation has finished, so pause and resume are only called on
        // a prepared player.
        if (!mixAudioPlayer.isPrepared()) {
            return;
        }
        if (mixAudioPlayer.isPlaying()) {
            mixAudioPlayer.pause();
            mixPlayView.setPause();
        } else {
            mixAudioPlayer.resume();
            mixPlayView.setPlay();
        }
    }

    public void onProgressChanged(int progress, boolean fromUser) {
        // Progress changes not made by the user are ignored, so only drags seek the player and
        // rewrite the start label.
        if (fromUser) {
            mixAudioPlayer.seekTo(progress);
            mixPlayView.setStartTime(DurationFormatter.format(progress));
        }
    }

    private MixAudioPlayer.Callback mixAudioPlayerCallback = new MixAudioPlayer.Callback() {
        @Override
        public void onPrepared() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Volumes are applied before play, so output starts at the chosen levels.
                    mixAudioPlayer.setAudio1Volume(0.01f * audio1Volume);
                    mixAudioPlayer.setAudio2Volume(0.01f * audio2Volume);
                    mixAudioPlayer.play();
                    mixPlayView.setPlay();
                }
            });
        }

        @Override
        public void onProgress(final int progress) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mixPlayView.setSeekBarProgress(progress);
                    mixPlayView.setStartTime(DurationFormatter.format(progress));
                }
            });
        }

        @Override
        public void onAudio1Error(int errorCode) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MusicEditorApplication.applicationContext(), R.string.audio_play_play_error, Toast.LENGTH_LONG).show();
                    mixPlayView.doDismiss();
                }
            });
        }

        @Override
        public void onAudio1Completion() {
            int audio1Duration = audio1.getDuration();
            int audio2Duration = audio2.getDuration();
            if (MixConstants.LONGEST.equals(length)) {
                if (audio1Duration >= audio2Duration) {
                    mixPlayView.doDismiss();
                }
            } else {
                if (audio1Duration <= audio2Duration) {
                    mixPlayView.doDismiss();
                }
            }
        }

        @Override
        public void onAudio2Error(int errorCode) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MusicEditorApplication.applicationContext(), R.string.audio_play_play_error, Toast.LENGTH_LONG).show();
                    mixPlayView.doDismiss();
                }
            });
        }

        @Override
        public void onAudio2Completion() {
            int audio1Duration = audio1.getDuration();
            int audio2Duration = audio2.getDuration();
            if (MixConstants.LONGEST.equals(length)) {
                if (audio2Duration >= audio1Duration) {
                    mixPlayView.doDismiss();
                }
            } else {
                if (audio2Duration <= audio1Duration) {
                    mixPlayView.doDismiss();
                }
            }
        }
    };

    public void onDismiss() {
        // No player exists when initData closed the dialog before creating one.
        if (mixAudioPlayer != null) {
            mixAudioPlayer.release();
        }
    }

}
