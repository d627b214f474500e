/*
 * Drives a playback dialog that silences an Audio while the playback position is inside
 * startTime..endTime. initData fills the view and asks an AudioProgressPlayer to prepare. The
 * shared callback then starts playback once prepared and sets the volume on every progress tick.
 * It posts all view updates to the main thread through the handler. An error or completion closes
 * the dialog, and onDismiss releases the player.
 */
package mnc.audioeditor.mp3editor.musiceditor.mute.presenter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import mnc.audioeditor.mp3editor.musiceditor.MusicEditorApplication;
import mnc.audioeditor.mp3editor.musiceditor.R;
import mnc.audioeditor.mp3editor.musiceditor.common.DurationFormatter;
import mnc.audioeditor.mp3editor.musiceditor.common.SizeFormatter;
import mnc.audioeditor.mp3editor.musiceditor.mute.view.IMutePlayView;
import mnc.audioeditor.mp3editor.musiceditor.play.player.AudioProgressPlayer;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;

public class MutePlayPresenter {
	private AudioProgressPlayer audioProgressPlayer;
	private Audio audio;
	private int startTime;
	private int endTime;
	private IMutePlayView mutePlayView;

	private Handler handler;
	private AudioProgressPlayer.Callback audioProgressPlayerCallback = new AudioProgressPlayer.Callback() {
		@Override
		public void onPrepared() {
			// Playback begins only after preparation, and it is posted to the main looper so the
			// view can be updated in the same step.
			handler.post(new Runnable() {
				@Override
				public void run() {
					audioProgressPlayer.play();
					mutePlayView.setPlay();
				}
			});
		}

		@Override
		public void onStart() {

		}

		@Override
		public void onProgress(final int progress) {
			// Both bounds are inclusive. With startTime 3000 and endTime 7000, progress 3000 and
			// 7000 are muted, while 2999 and 7001 play at full volume. The volume is set here
			// directly, while only the view updates wait for the main thread.
			if (progress < startTime || progress > endTime) {
				audioProgressPlayer.setVolume(1.0f);
			} else {
				audioProgressPlayer.setVolume(0.0f);
			}

			handler.post(new Runnable() {
				@Override
				public void run() {
					mutePlayView.setSeekBarProgress(progress);
					mutePlayView.setStartTime(DurationFormatter.format(progress));
				}
			});
		}

		@Override
		public void onError(int errorCode) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(MusicEditorApplication.applicationContext(), R.string.audio_play_play_error, Toast.LENGTH_LONG).show();
					mutePlayView.doDismiss();
				}
			});
		}

		@Override
		public void onCompletion() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					mutePlayView.doDismiss();
				}
			});
		}
	};

	public MutePlayPresenter(IMutePlayView mutePlayView, Audio audio, int startTime, int endTime) {
		this.mutePlayView = mutePlayView;
		this.audio = audio;
		this.startTime = startTime;
		this.endTime = endTime;
		// The handler is bound to the main looper, so every posted callback touches the view on
		// the UI thread.
		handler = new Handler(Looper.getMainLooper());
	}

	/**
	 * This must run before any click or seek, because it creates audioProgressPlayer, which
	 * onPlayPauseClicked and onProgressChanged dereference. A null audio or an empty path closes
	 * the dialog before any player exists.
	 */
	public void initData() {
		if (audio == null) {
			mutePlayView.doDismiss();
			return;
		}

		String path = audio.getPath();
		if (TextUtils.isEmpty(path)) {
			mutePlayView.doDismiss();
			return;
		}

		mutePlayView.setCover(audio.getPath());
		mutePlayView.setTitle(audio.getTitle());
		String size = SizeFormatter.format(audio.getSize());
		String duration = DurationFormatter.format(audio.getDuration());
		mutePlayView.setDescription(String.format("%s   %s   %s", size, duration, audio.getExtension()));
		mutePlayView.setSeekBarMax(audio.getDuration());
		mutePlayView.setSeekBarProgress(0);
		mutePlayView.setStartTime(DurationFormatter.format(0));
		mutePlayView.setEndTime(duration);

		audioProgressPlayer = new AudioProgressPlayer();
		audioProgressPlayer.setCallback(audioProgressPlayerCallback);
		audioProgressPlayer.setPath(path);
		// Preparation completes in onPrepared, which then starts playback.
		audioProgressPlayer.prepared();
	}

	public void onViewClicked(int viewId) {
		if (viewId == R.id.play_pause_view) {
			onPlayPauseClicked();
		} else if (viewId == R.id.root_layout) {
			onRootClicked();
		}
	}

	private void onRootClicked() {
		mutePlayView.doDismiss();
	}

	private void onPlayPauseClicked() {
		// Taps made before preparation completes are ignored.
		if (!audioProgressPlayer.isPrepared()) {
			return;
		}

		if (audioProgressPlayer.isPlaying()) {
			audioProgressPlayer.pause();
			mutePlayView.setPause();
		} else {
			audioProgressPlayer.resume();
			mutePlayView.setPlay();
		}
	}

	public void onProgressChanged(int progress, boolean fromUser) {
		if (fromUser) {
			// Only user drags seek. When fromUser is false the call is ignored, and the next
			// onProgress tick sets the mute volume for the new position.
			audioProgressPlayer.seekTo(progress);
			mutePlayView.setStartTime(DurationFormatter.format(progress));
		}
	}

	public void onDismiss() {
		// Frees the player when the dialog goes away.
		// No player exists when initData closed the dialog before creating one.
		if (audioProgressPlayer != null) {
			audioProgressPlayer.release();
		}
	}
}
