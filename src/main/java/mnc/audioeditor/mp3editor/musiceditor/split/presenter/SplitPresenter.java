/*
 * Drives the split screen. It loads an Audio from the launch intent or from a later selection
 * event, shows its details and a seek bar, and turns view clicks into play, navigation or save. A
 * save checks the split point, asks for two names in TwoNameDialog, then runs SplitCommand while a
 * timed progress dialog counts up. The command callbacks and the timer share result, isFinish,
 * duration and both save paths. Only the first outcome sets result, and the timer waits for it
 * before reporting. On success both new files are scanned and the creations screen opens.
 */
package mnc.audioeditor.mp3editor.musiceditor.split.presenter;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;

import mnc.audioeditor.mp3editor.musiceditor.MusicEditorApplication;
import mnc.audioeditor.mp3editor.musiceditor.R;
import mnc.audioeditor.mp3editor.musiceditor.base.command.BaseCommand;
import mnc.audioeditor.mp3editor.musiceditor.common.AudioPath;
import mnc.audioeditor.mp3editor.musiceditor.common.CommonException;
import mnc.audioeditor.mp3editor.musiceditor.common.DeviceManager;
import mnc.audioeditor.mp3editor.musiceditor.common.DurationFormatter;
import mnc.audioeditor.mp3editor.musiceditor.common.view.ProcessingDialog;
import mnc.audioeditor.mp3editor.musiceditor.common.view.TwoNameDialog;
import mnc.audioeditor.mp3editor.musiceditor.creation.CreationActivity;
import mnc.audioeditor.mp3editor.musiceditor.report.SplitReporter;
import mnc.audioeditor.mp3editor.musiceditor.select.SelectActivity;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;
import mnc.audioeditor.mp3editor.musiceditor.split.ISplitView;
import mnc.audioeditor.mp3editor.musiceditor.split.command.SplitCommand;
import mnc.audioeditor.mp3editor.musiceditor.split.event.SplitSelectAudioEvent;

public class SplitPresenter {
    private ISplitView splitView;
    private TwoNameDialog twoNameDialog;
    private Audio audio;
    /**
     * Copy of the audio's duration, taken when names are confirmed; the timer builds its position
     * text from it.
     */
    private float duration;

    private ProcessingDialog processingDialog;
    private String savePath1;
    private String savePath2;
    /**
     * Null while a split is pending, then true or false; the timer's onFinish keeps checking it
     * until it is set.
     */
    private Boolean result;
    /**
     * Set by the first command outcome so a later callback cannot overwrite result; cleared on
     * each save click.
     */
    private boolean isFinish;

    public SplitPresenter(ISplitView splitView) {
        this.splitView = splitView;
        SplitReporter.reportSplitCreated();
    }

    /**
     * The screen closes when there is no intent or no "AUDIO" extra, so initAudio only runs with a
     * non-null audio.
     */
    public void initData(Intent intent) {
        if (intent == null) {
            splitView.doFinish();
            return;
        }
        audio = (Audio) intent.getSerializableExtra("AUDIO");
        if (audio == null) {
            splitView.doFinish();
            return;
        }
        initAudio();
    }

    private void initAudio() {
        splitView.setTitle(String.format(MusicEditorApplication.applicationContext().getString(R.string.common_audio_info_title), audio.getTitle()));
        splitView.setDuration(String.format(MusicEditorApplication.applicationContext().getString(R.string.common_audio_info_duration), DurationFormatter.format(audio.getDuration())));
        splitView.setPath(String.format(MusicEditorApplication.applicationContext().getString(R.string.common_audio_info_path), audio.getPath()));
        // The seek bar runs from 0 to the full duration and starts at the midpoint, e.g. a
        // duration of 180001 gives 90000.5, truncated to 90000.
        splitView.setSplitSeekBarMaxProgress(audio.getDuration());
        splitView.setSplitSeekBarProgress((int) (audio.getDuration() * 0.5));
    }

    /**
     * A null event, or an event without audio, keeps the current audio unchanged.
     */
    public void onSplitSelectAudioEvent(SplitSelectAudioEvent splitSelectAudioEvent) {
        if (splitSelectAudioEvent == null) {
            return;
        }
        Audio audio = splitSelectAudioEvent.getAudio();
        if (audio == null) {
            return;
        }
        this.audio = audio;
        initAudio();
    }

    /**
     * Ignored until an audio is loaded; the progress value is shown in the same unit as the seek
     * bar range. Formatting errors go to CommonException.
     */
    public void onProgressChanged(int progress) {
        if (audio == null) {
            return;
        }
        try {
            splitView.setSelected(String.format(MusicEditorApplication.applicationContext().getString(R.string.split_audio_selected), DurationFormatter.format(progress)));
        } catch (Exception e) {
            CommonException.crash(e);
        }
    }

    /**
     * Ids not listed are ignored.
     */
    public void onViewClicked(int id) {
        switch (id) {
            case R.id.back_view:
                onBackClicked();
                break;
            case R.id.play_view:
                onPlayClicked();
                break;
            case R.id.save_view:
                onSaveClicked();
                break;
            case R.id.my_creations_view:
                onMyCreationsClicked();
                break;
            case R.id.select_audio_view:
                onSelectAudioClicked();
                break;
            default:
                break;
        }
    }

    private void onBackClicked() {
        splitView.doFinish();
    }

    private void onSaveClicked() {
        SplitReporter.reportSplitSaveClicked();
        // Cleared before the guards, so it is reset even when a guard returns early.
        isFinish = false;
        if (splitView.isFinishing()) {
            return;
        }
        // The split must lie strictly inside the track. The duration is divided by 1000 before
        // comparing, e.g. 90000 gives 90.0, so a split of 0 or 90.0 is rejected and 45.5 is
        // accepted.
        final float splitTime = splitView.getSplitTime();
        if (splitTime <= 0) {
            return;
        }
        final float totalTime = audio.getDuration() / 1000f;
        if (splitTime >= totalTime) {
            return;
        }
        // A second click while the naming dialog is open does nothing.
        if (twoNameDialog != null && twoNameDialog.isShowing()) {
            return;
        }
        // Without a save directory the user gets a failure toast and no dialog opens.
        final String saveDir = AudioPath.getSaveDirBy(10009);
        if (TextUtils.isEmpty(saveDir)) {
            Toast.makeText(MusicEditorApplication.applicationContext(), R.string.common_save_failed, Toast.LENGTH_LONG).show();
            return;
        }
        splitView.stopPlay();
        // Suggested names are the title, a space and the part label, one per output file.
        twoNameDialog = new TwoNameDialog(splitView.getActivity(), audio.getTitle() + " " + MusicEditorApplication.applicationContext().getString(R.string.split_audio_part_1), audio.getTitle() + " " + MusicEditorApplication.applicationContext().getString(R.string.split_audio_part_2));
        twoNameDialog.setListener(new TwoNameDialog.Listener() {
            @Override
            public void onOK(String newName1, String newName2) {
                duration = audio.getDuration();
                // Each path is the directory, the typed name, a part marker, the save date and the
                // lowercased extension; a name "Song A" with extension "MP3" ends in "Song
                // A_1_<date>.mp3".
                savePath1 = saveDir + File.separator + newName1 + "_1_" + AudioPath.getSaveDate() + "." + audio.getExtension().toLowerCase();
                savePath2 = saveDir + File.separator + newName2 + "_2_" + AudioPath.getSaveDate() + "." + audio.getExtension().toLowerCase();
                // The old outcome is cleared before the timer starts, so onFinish waits for this
                // run instead of reporting the previous one.
                result = null;
                // The progress dialog and timer start before the command is executed.
                mockProcessing();
                SplitCommand command = new SplitCommand(splitTime, totalTime, audio.getPath(), savePath1, savePath2);
                command.setListener(new BaseCommand.Listener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess() {
                        // Only the first outcome counts; a later success or failure is dropped.
                        if (isFinish) {
                            return;
                        }
                        isFinish = true;
                        result = true;
                    }

                    @Override
                    public void onFailure() {
                        if (isFinish) {
                            return;
                        }
                        isFinish = true;
                        result = false;
                    }

                    @Override
                    public void onProgress(String info) {

                    }
                });
                command.execute();
            }
        });
        twoNameDialog.show();
    }

    /**
     * Shows a non-cancelable dialog for at least 8 seconds. The outcome reported is the command's,
     * once both the timer and the command have ended.
     */
    private void mockProcessing() {
        // Any dialog left from an earlier save is closed before it is replaced; errors while
        // closing go to CommonException.
        if (processingDialog != null && processingDialog.isShowing()) {
            try {
                processingDialog.dismiss();
            } catch (Exception e) {
                CommonException.crash(e);
            }
        }
        processingDialog = new ProcessingDialog(splitView.getActivity());
        processingDialog.setProgress(MusicEditorApplication.applicationContext().getString(R.string.common_progress_default));
        // Not cancelable, so the user cannot dismiss it while the timer and command run.
        processingDialog.setCancelable(false);
        processingDialog.show();
        SplitReporter.reportSplitSaveStart();
        // Runs 8000 ms in total and ticks every 1000 ms.
        new CountDownTimer(8 * 1000, 1 * 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks do nothing once the screen is finishing or the dialog is gone.
                if (splitView.isFinishing()) {
                    return;
                }
                if (processingDialog == null || !processingDialog.isShowing()) {
                    return;
                }
                // Percent of the 8 s elapsed: with 6000 ms left, (8000 - 6000) / 8000 * 100 = 25.
                int progress = (int) ((1000 * 8 - millisUntilFinished * 1.0f) / (1000 * 8) * 100);
                // The shown position is that percent of the duration, e.g. 25 % of 180000 is
                // 45000, next to the full duration.
                processingDialog.setProgress(String.format(MusicEditorApplication.applicationContext().getString(R.string.common_progress_value), progress, DurationFormatter.format((int) (duration * progress * 0.01f)), DurationFormatter.format((int) duration)));
            }

            @Override
            public void onFinish() {
                // A command still running when the 8 seconds end is waited for, a second at a time.
                if (result == null) {
                    new Handler().postDelayed(this::onFinish, 1000);
                    return;
                }
                if (processingDialog != null && processingDialog.isShowing()) {
                    try {
                        processingDialog.dismiss();
                    } catch (Exception e) {
                        CommonException.crash(e);
                    }
                }
                // Unboxing is reached only after the null check above, so result is true or false
                // here.
                if (result) {
                    // Both output files are scanned and the creations screen is opened, each with
                    // the same code 10009 used for the save directory.
                    DeviceManager.scanMediaFile(10009, savePath1);
                    DeviceManager.scanMediaFile(10009, savePath2);
                    CreationActivity.start(MusicEditorApplication.applicationContext(), 10009);
                    Toast.makeText(MusicEditorApplication.applicationContext(), R.string.common_save_successfully, Toast.LENGTH_LONG).show();
                    SplitReporter.reportSplitSaveSuccess();
                } else {
                    Toast.makeText(MusicEditorApplication.applicationContext(), R.string.common_save_failed, Toast.LENGTH_LONG).show();
                    SplitReporter.reportSplitSaveFailure();
                }
            }
        }.start();
    }

    private void onPlayClicked() {
        splitView.startPlay(audio);
    }

    private void onMyCreationsClicked() {
        CreationActivity.start(MusicEditorApplication.applicationContext(), 10009);
    }

    private void onSelectAudioClicked() {
        // Opens audio selection with request code 20009.
        SelectActivity.start(MusicEditorApplication.applicationContext(), 20009);
    }
}
