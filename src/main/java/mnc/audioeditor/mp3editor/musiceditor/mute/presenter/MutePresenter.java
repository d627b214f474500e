/*
 * Backs the mute screen. It takes an Audio from the launching Intent or from a
 * MuteSelectAudioEvent, shows its info, and sets a range selector that defaults to 30%..70% of the
 * duration. The chosen range is kept in leftValue and rightValue. Play opens a MutePlayDialog over
 * that range. Save asks for a name through NameDialog, then runs a MuteCommand while a
 * ProcessingDialog shows progress; on success it scans the output file and opens the creations
 * screen. Each save step is reported through MuteReporter.
 */
package mnc.audioeditor.mp3editor.musiceditor.mute.presenter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import java.io.File;

import mnc.audioeditor.mp3editor.musiceditor.MusicEditorApplication;
import mnc.audioeditor.mp3editor.musiceditor.R;
import mnc.audioeditor.mp3editor.musiceditor.base.command.BaseCommand;
import mnc.audioeditor.mp3editor.musiceditor.common.AudioPath;
import mnc.audioeditor.mp3editor.musiceditor.common.CommonException;
import mnc.audioeditor.mp3editor.musiceditor.common.DeviceManager;
import mnc.audioeditor.mp3editor.musiceditor.common.DurationFormatter;
import mnc.audioeditor.mp3editor.musiceditor.common.view.CommonDialog;
import mnc.audioeditor.mp3editor.musiceditor.common.view.NameDialog;
import mnc.audioeditor.mp3editor.musiceditor.common.view.ProcessingDialog;
import mnc.audioeditor.mp3editor.musiceditor.creation.CreationActivity;
import mnc.audioeditor.mp3editor.musiceditor.mute.IMuteView;
import mnc.audioeditor.mp3editor.musiceditor.mute.command.MuteCommand;
import mnc.audioeditor.mp3editor.musiceditor.mute.event.MuteSelectAudioEvent;
import mnc.audioeditor.mp3editor.musiceditor.mute.view.MutePlayDialog;
import mnc.audioeditor.mp3editor.musiceditor.report.MuteReporter;
import mnc.audioeditor.mp3editor.musiceditor.select.SelectActivity;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;

public class MutePresenter {
	private Audio audio;

	/**
	 * A value of -1 means no range has been reported yet. onSaveClicked treats a negative value as
	 * unset and does nothing until onMuteRangeChanged has stored real values.
	 */
	private float leftValue = -1;
	private float rightValue = -1;

	private IMuteView muteView;
	private NameDialog nameDialog;
	private ProcessingDialog processingDialog;
	private MutePlayDialog mutePlayDialog;

	public MutePresenter(IMuteView muteView) {
		this.muteView = muteView;

		MuteReporter.reportMuteCreated();
	}

	public void initData(Intent intent) {
		if (intent == null) {
			muteView.doFinish();
			return;
		}
		// The Audio is expected under the extra "AUDIO", and without it the screen finishes.
		audio = (Audio)intent.getSerializableExtra("AUDIO");
		if (audio == null) {
			muteView.doFinish();
			return;
		}

		initAudio();
	}

	private void initAudio() {
		muteView.setTitle(String.format(MusicEditorApplication.applicationContext().getString(R.string.common_audio_info_title), audio.getTitle()));
		muteView.setDuration(String.format(MusicEditorApplication.applicationContext().getString(R.string.common_audio_info_duration), DurationFormatter.format(audio.getDuration())));
		muteView.setPath(String.format(MusicEditorApplication.applicationContext().getString(R.string.common_audio_info_path), audio.getPath()));

		muteView.setMuteRange(0, audio.getDuration());
		// The default selection covers the middle 40%: for a duration of 10000 it runs from 3000
		// to 7000.
		muteView.setMuteValue(audio.getDuration() * 0.30f, audio.getDuration() * 0.70f);
	}

	public void onMuteSelectAudioEvent(MuteSelectAudioEvent muteSelectAudioEvent) {
		if (muteSelectAudioEvent == null) {
			return;
		}

		Audio audio = muteSelectAudioEvent.getAudio();
		if (audio == null) {
			return;
		}

		// Replacing the audio also resets the range selector to the new duration and its default
		// values.
		this.audio = audio;
		initAudio();
	}

	public void onViewClicked(int viewId) {
		switch (viewId) {
			case R.id.back_view: {
				onBackClicked();
				break;
			}
			case R.id.play_view: {
				onPlayClicked();
				break;
			}
			case R.id.my_creations_view: {
				onMyCreationsClicked();
				break;
			}
			case R.id.select_audio_view: {
				onSelectAudioClicked();
				break;
			}
			case R.id.save_view: {
				onSaveClicked();
				break;
			}
			default:
				break;
		}
	}

	private void onBackClicked() {
		muteView.doFinish();
	}

	private void onSaveClicked() {
		MuteReporter.reportMuteSaveClicked();

		if (muteView.isFinishing()) {
			return;
		}

		// Both values are divided by 1000 before going to MuteCommand, so 3000 and 7000 become 3.0
		// and 7.0. A negative result means no range was set.
		final float start = leftValue / 1000f;
		if (start < 0) {
			return;
		}

		final float end = rightValue / 1000f;
		if (end < 0) {
			return;
		}

		// This stops a second name dialog from stacking on repeated taps.
		if (nameDialog != null && nameDialog.isShowing()) {
			return;
		}

		// An empty range shows a notice instead of running a command.
		if (start == end) {
			new CommonDialog(muteView.getActivity())
					.title(R.string.common_notice)
					.message(R.string.trim_start_time_equal_end_time)
					.cancelVisibility(View.GONE)
					.show();
			return;
		}

		// The same code, 10013, is also passed to the media scan and to the creations screen after
		// saving.
		final String saveDir = AudioPath.getSaveDirBy(10013);
		if (TextUtils.isEmpty(saveDir)) {
			Toast.makeText(MusicEditorApplication.applicationContext(), R.string.common_save_failed, Toast.LENGTH_LONG).show();
			return;
		}

		muteView.stopPlay();

		nameDialog = new NameDialog(muteView.getActivity(), audio.getTitle());
		nameDialog.setListener(new NameDialog.Listener() {
			@Override
			public void onOK(String name) {
				// Any earlier processing dialog is closed before the field is replaced, so only
				// the latest one is tracked. A dismiss failure is handed to CommonException.crash.
				if (processingDialog != null && processingDialog.isShowing()) {
					try {
						processingDialog.dismiss();
					} catch (Exception e) {
						CommonException.crash(e);
					}
				}
				processingDialog = new ProcessingDialog(muteView.getActivity());
				processingDialog.setCancelable(false);
				processingDialog.show();

				// The output path is built as saveDir, then the name, "_",
				// AudioPath.getSaveDate(), and the source extension in lower case. For example,
				// the name "song" with extension "MP3" gives "song_" plus the date plus ".mp3".
				final String outPath = saveDir + File.separator + name + "_" + AudioPath.getSaveDate() + "." + audio.getExtension().toLowerCase();
				MuteCommand muteCommand = new MuteCommand(start, end, audio.getPath(), outPath);
				muteCommand.setListener(new BaseCommand.Listener() {
					@Override
					public void onStart() {
						MuteReporter.reportMuteSaveStart();
					}

					@Override
					public void onProgress(String progress) {
						// Progress is shown only while the activity is alive and the processing
						// dialog is still up.
						if (!muteView.isFinishing()) {
							if (processingDialog != null && processingDialog.isShowing()) {
								processingDialog.setProgress(progress);
							}
						}
					}

					@Override
					public void onSuccess() {
						if (processingDialog != null && processingDialog.isShowing()) {
							try {
								processingDialog.dismiss();
							} catch (Exception e) {
								CommonException.crash(e);
							}
						}
						// The new file is scanned before the creations screen opens, with the same
						// code used for the save directory.
						DeviceManager.scanMediaFile(10013, outPath);

						CreationActivity.start(MusicEditorApplication.applicationContext(), 10013);
						Toast.makeText(MusicEditorApplication.applicationContext(), R.string.common_save_successfully, Toast.LENGTH_LONG).show();

						MuteReporter.reportMuteSaveSuccess();
					}

					@Override
					public void onFailure() {
						if (processingDialog != null && processingDialog.isShowing()) {
							try {
								processingDialog.dismiss();
							} catch (Exception e) {
								CommonException.crash(e);
							}
						}
						Toast.makeText(MusicEditorApplication.applicationContext(), R.string.common_save_failed, Toast.LENGTH_LONG).show();

						MuteReporter.reportMuteSaveFailure();
					}
				});
				muteCommand.execute();
			}
		});
		nameDialog.show();
	}

	private void onPlayClicked() {
		if (muteView.isFinishing()) {
			return;
		}

		// Only one play dialog is kept open, so an open one is dismissed before a new one is
		// built.
		if (mutePlayDialog != null && mutePlayDialog.isShowing()) {
			mutePlayDialog.dismiss();
		}
		// The range is cast to int, which drops the fraction, so 3000.7 becomes 3000. If no range
		// was set yet, both bounds are -1.
		mutePlayDialog = new MutePlayDialog(muteView.getActivity(), audio, (int) leftValue, (int)rightValue);
		mutePlayDialog.show();
	}

	private void onMyCreationsClicked() {
		CreationActivity.start(MusicEditorApplication.applicationContext(), 10013);
	}

	private void onSelectAudioClicked() {
		SelectActivity.start(MusicEditorApplication.applicationContext(), 20013);
	}

	/**
	 * Updates are ignored until an audio is loaded, so leftValue and rightValue stay -1 and save
	 * stays blocked.
	 */
	public void onMuteRangeChanged(float left, float right) {
		if (audio == null) {
			return;
		}

		leftValue = left;
		rightValue = right;

		muteView.setStartDuration(DurationFormatter.format((int) left));
		muteView.setEndDuration(DurationFormatter.format((int) right));
	}
}
