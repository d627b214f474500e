/*
 * Drives the speed-change screen through ISpeedView. initData loads the Audio from the launching
 * intent, or the screen finishes, and initAudio fills the labels and puts the seek bar at its
 * start position. Seek bar moves set the shared speed field, which both play and save read. Save
 * opens a NameDialog; its OK runs a SpeedCommand under a non-cancelable ProcessingDialog, and the
 * command's listener closes that dialog and reports start, success or failure through
 * SpeedReporter. Clicks should come only after initData has set the audio, because save and play
 * read it.
 */
package mnc.audioeditor.mp3editor.musiceditor.speed.presenter;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.text.DecimalFormat;

import mnc.audioeditor.mp3editor.musiceditor.MusicEditorApplication;
import mnc.audioeditor.mp3editor.musiceditor.R;
import mnc.audioeditor.mp3editor.musiceditor.base.command.BaseCommand;
import mnc.audioeditor.mp3editor.musiceditor.common.AudioPath;
import mnc.audioeditor.mp3editor.musiceditor.common.CommonException;
import mnc.audioeditor.mp3editor.musiceditor.common.DeviceManager;
import mnc.audioeditor.mp3editor.musiceditor.common.DurationFormatter;
import mnc.audioeditor.mp3editor.musiceditor.common.view.NameDialog;
import mnc.audioeditor.mp3editor.musiceditor.common.view.ProcessingDialog;
import mnc.audioeditor.mp3editor.musiceditor.creation.CreationActivity;
import mnc.audioeditor.mp3editor.musiceditor.report.SpeedReporter;
import mnc.audioeditor.mp3editor.musiceditor.select.SelectActivity;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;
import mnc.audioeditor.mp3editor.musiceditor.speed.ISpeedView;
import mnc.audioeditor.mp3editor.musiceditor.speed.command.SpeedCommand;
import mnc.audioeditor.mp3editor.musiceditor.speed.event.SpeedSelectAudioEvent;
import mnc.audioeditor.mp3editor.musiceditor.speed.util.SpeedConstants;

public class SpeedPresenter {

    /**
     * Null until initData or a select event sets it; onSaveClicked reads its title, path and
     * extension without a null check.
     */
    private Audio audio;
    /**
     * Stays 0 until onProgressChanged runs, and onSaveClicked refuses any value at or below 0.
     */
    private float speed;

    /**
     * Kept so a second save click does nothing while the name dialog is open.
     */
    private NameDialog nameDialog;
    /**
     * Each confirmed name replaces this dialog; the previous one is closed first if still showing.
     */
    private ProcessingDialog processingDialog;
    private ISpeedView speedView;

    public SpeedPresenter(ISpeedView view) {
        speedView = view;
        SpeedReporter.reportSpeedCreated();
    }

    public void initData(Intent intent) {
        if (intent == null) {
            speedView.doFinish();
            return;
        }

        // The audio must arrive as a Serializable extra under the key "AUDIO"; a missing extra or
        // a wrong key ends the screen.
        audio = (Audio) intent.getSerializableExtra("AUDIO");
        if (audio == null) {
            speedView.doFinish();
            return;
        }

        initAudio();
    }

    private void initAudio() {
        // Each label fills a one-argument string resource; the duration goes through
        // DurationFormatter first.
        speedView.setTitle(String.format(MusicEditorApplication.applicationContext().getString(R.string.common_audio_info_title), audio.getTitle()));
        speedView.setDuration(String.format(MusicEditorApplication.applicationContext().getString(R.string.common_audio_info_duration), DurationFormatter.format(audio.getDuration())));
        speedView.setPath(String.format(MusicEditorApplication.applicationContext().getString(R.string.common_audio_info_path), audio.getPath()));
        // With the mapping in onProgressChanged, max 15 gives a top speed of 2.0, and the start
        // position 7 gives (7 + 5) * 0.1 = 1.2.
        speedView.setSeekBarMax(15);
        speedView.setSeekBarProgress(7);
    }

    public void onProgressChanged(int progress) {
        // progress 0..15 maps to speed 0.5..2.0
        speed = (progress + 5) * 0.1F;
        DecimalFormat decimalFormat = new DecimalFormat(SpeedConstants.SPEED_FORMAT);
        speedView.setSpeed(String.format(MusicEditorApplication.applicationContext().getString(R.string.speed_value), decimalFormat.format(speed)));
    }

    /**
     * A null event or audio is ignored; otherwise the new audio replaces the current one and the
     * labels and seek bar are reset.
     */
    public void onSpeedSelectAudioEvent(SpeedSelectAudioEvent speedSelectAudioEvent) {
        if (speedSelectAudioEvent == null) {
            return;
        }
        Audio audio = speedSelectAudioEvent.getAudio();
        if (audio == null) {
            return;
        }
        this.audio = audio;
        initAudio();
    }

    /**
     * Ids that match no case are ignored.
     */
    public void onViewClicked(int viewId) {
        switch (viewId) {
            case R.id.back_view :
                onBackClicked();
                break;
            case R.id.save_view:
                onSaveClicked();
                break;
            case R.id.play_view:
                onPlayClicked();
                break;
            case R.id.my_creations_view:
                onMyCreationsClicked();
                break;
            case R.id.select_audio_view:
                onSelectAudioClicked();
                break;
        }
    }

    private void onBackClicked() {
        speedView.doFinish();
    }

    private void onSaveClicked() {
        SpeedReporter.reportSpeedSaveClicked();
        // The dialogs need a live activity, so a finishing screen skips the save.
        if (speedView.isFinishing()) {
            return;
        }
        if (speed <= 0) {
            return;
        }
        if (nameDialog != null && nameDialog.isShowing()) {
            return;
        }

        // An empty directory means there is nowhere to write, so the user gets the failure toast
        // and no dialog.
        final String saveDir = AudioPath.getSaveDirBy(10011);
        if (TextUtils.isEmpty(saveDir)) {
            Toast.makeText(MusicEditorApplication.applicationContext(), R.string.common_save_failed, Toast.LENGTH_LONG).show();
            return;
        }

        nameDialog = new NameDialog(speedView.getActivity(), audio.getTitle());
        nameDialog.setListener(new NameDialog.Listener() {
            @Override
            public void onOK(String text) {
                // Closes any processing dialog still open from an earlier save; a failure while
                // dismissing goes to CommonException.crash instead of escaping.
                if (processingDialog != null && processingDialog.isShowing()) {
                    try {
                        processingDialog.dismiss();
                    } catch (Exception e) {
                        CommonException.crash(e);
                    }
                }
                processingDialog = new ProcessingDialog(speedView.getActivity());
                // Not cancelable, so the user cannot close it while the command runs; only the
                // success or failure callback dismisses it.
                processingDialog.setCancelable(false);
                processingDialog.show();

                // For example, the name "song" and the extension "MP3" give saveDir/song_ followed
                // by the save date and ".mp3".
                final String outputPath = saveDir + File.separator + text + "_" + AudioPath.getSaveDate() + "." + audio.getExtension().toLowerCase();
                // The float speed is copied into the command here, so seek bar moves after OK do
                // not change this job.
                SpeedCommand command = new SpeedCommand(speed, audio.getPath(), outputPath);
                command.setListener(new BaseCommand.Listener() {
                    @Override
                    public void onStart() {
                        SpeedReporter.reportSpeedSaveStart();
                    }
                    @Override
                    public void onProgress(String message) {
                        // Progress text is dropped once the screen is finishing, so no dead dialog
                        // is updated.
                        if (speedView.isFinishing()) {
                            return;
                        }
                        if (processingDialog != null && processingDialog.isShowing()) {
                            processingDialog.setProgress(message);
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
                        // The new file is scanned before the creations screen opens; the success
                        // toast and report follow.
                        DeviceManager.scanMediaFile(10011, outputPath);
                        CreationActivity.start(MusicEditorApplication.applicationContext(), 10011);
                        Toast.makeText(MusicEditorApplication.applicationContext(), R.string.common_save_successfully, Toast.LENGTH_LONG).show();
                        SpeedReporter.reportSpeedSaveSuccess();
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
                        SpeedReporter.reportSpeedSaveFailure();
                    }
                });
                // The listener is set before execute so every callback reaches this presenter.
                command.execute();
            }
        });
        nameDialog.show();
    }

    private void onPlayClicked() {
        // Playback gets the current audio and speed from the fields.
        speedView.startPlay(audio, speed);
    }

    private void onMyCreationsClicked() {
        CreationActivity.start(MusicEditorApplication.applicationContext(), 10011);
    }

    private void onSelectAudioClicked() {
        SelectActivity.start(MusicEditorApplication.applicationContext(), 20011);
    }

}
