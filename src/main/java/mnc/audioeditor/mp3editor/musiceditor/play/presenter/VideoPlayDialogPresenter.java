/*
 * Drives the video preview dialog, with no speed setting. initData shows the Video item's cover,
 * title, size, duration and output format, then creates a VideoProgressPlayer and starts
 * asynchronous preparation. Player callbacks are re-posted to a main-looper Handler, where
 * readiness starts playback, progress ticks update the seek bar and elapsed time, and errors or
 * completion dismiss the dialog. onDismiss releases the player.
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
import mnc.audioeditor.mp3editor.musiceditor.play.player.VideoProgressPlayer;
import mnc.audioeditor.mp3editor.musiceditor.play.view.IVideoPlayDialogView;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Video;

public class VideoPlayDialogPresenter {

    private IVideoPlayDialogView videoPlayDialogView;
    private Video video;
    private Handler handler;
    private VideoProgressPlayer videoProgressPlayer;
    private String outputFormat;

    public VideoPlayDialogPresenter(IVideoPlayDialogView videoPlayDialogView, Video video, String outputFormat) {
        this.videoPlayDialogView = videoPlayDialogView;
        this.video = video;
        this.outputFormat = outputFormat;
        // All callback work below is posted here, so view calls stay on the main thread.
        handler = new Handler(Looper.getMainLooper());
    }

    public void initData() {

        // A missing item or an empty path closes the dialog before a player is created, which
        // leaves videoProgressPlayer null.
        if (video == null) {
            videoPlayDialogView.doDismiss();
            return;
        }
        String path = video.getPath();
        if (TextUtils.isEmpty(path)) {
            videoPlayDialogView.doDismiss();
            return;
        }

        // The cover is loaded from the media file path itself.
        videoPlayDialogView.setCover(video.getPath());
        videoPlayDialogView.setTitle(video.getTitle());
        String size = SizeFormatter.format(video.getSize());
        String duration = DurationFormatter.format(video.getDuration());
        // Size, duration and output format, separated by three spaces each.
        videoPlayDialogView.setDescription(String.format("%s   %s   %s", size, duration, outputFormat));
        // Progress values from this seek bar go straight to VideoProgressPlayer.seekTo as
        // milliseconds, and the range uses the item's stored duration.
        videoPlayDialogView.setSeekBarMax(video.getDuration());
        videoPlayDialogView.setSeekBarProgress(0);
        videoPlayDialogView.setStartTime(DurationFormatter.format(0));
        videoPlayDialogView.setEndTime(duration);

        videoProgressPlayer = new VideoProgressPlayer();
        videoProgressPlayer.setCallback(videoProgressPlayerCallback);
        videoProgressPlayer.setPath(path);
        // Only starts preparing; the onPrepared callback below calls play.
        videoProgressPlayer.prepared();
    }

    public void onViewClicked(int viewId) {
        if (viewId == R.id.play_pause_view) {
            onPlayPauseClicked();
        } else if (viewId == R.id.root_layout) {
            onRootClicked();
        }
    }

    private void onRootClicked() {
        videoPlayDialogView.doDismiss();
    }

    private void onPlayPauseClicked() {
        // Ignored until preparation finishes and isPrepared turns true.
        if (!videoProgressPlayer.isPrepared()) {
            return;
        }
        // isPlaying reads the MediaPlayer state, so a paused or not yet started player takes the
        // resume branch.
        if (videoProgressPlayer.isPlaying()) {
            videoProgressPlayer.pause();
            videoPlayDialogView.setPause();
        } else {
            videoProgressPlayer.resume();
            videoPlayDialogView.setPlay();
        }
    }

    public void onProgressChanged(int progress, boolean fromUser) {
        // Only a user change seeks; it also refreshes the elapsed label straight away.
        if (fromUser) {
            videoProgressPlayer.seekTo(progress);
            videoPlayDialogView.setStartTime(DurationFormatter.format(progress));
        }
    }

    public void onDismiss() {
        // No player exists when initData closed the dialog before creating one.
        if (videoProgressPlayer != null) {
            videoProgressPlayer.release();
        }
    }

    private VideoProgressPlayer.Callback videoProgressPlayerCallback = new VideoProgressPlayer.Callback() {

        @Override
        public void onStart() {

        }

        // Starts playback on the main thread as soon as the player is ready, and shows the play
        // state.
        @Override
        public void onPrepared() {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    videoProgressPlayer.play();
                    videoPlayDialogView.setPlay();
                }

            });
        }

        // Moves the seek bar and the elapsed label to the position reported by the timer tick.
        @Override
        public void onProgress(final int progress) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    videoPlayDialogView.setSeekBarProgress(progress);
                    videoPlayDialogView.setStartTime(DurationFormatter.format(progress));
                }

            });
        }

        @Override
        public void onError(int error) {
            handler.post(new Runnable() {

                // Every error code leads to the same generic message, and then the dialog closes.
                @Override
                public void run() {
                    Toast.makeText(MusicEditorApplication.applicationContext(), R.string.audio_play_play_error, Toast.LENGTH_LONG).show();
                    videoPlayDialogView.doDismiss();
                }

            });
        }

        @Override
        public void onCompletion() {
            handler.post(new Runnable() {

                // Reaching the end closes the dialog.
                @Override
                public void run() {
                    videoPlayDialogView.doDismiss();
                }

            });
        }

    };

}
