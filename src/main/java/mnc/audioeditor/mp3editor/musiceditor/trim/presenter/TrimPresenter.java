/*
 * Drives a trim screen where the view itself holds the audio and the selected start and end times,
 * and this class saves the selected part as a new file. Audio comes from the launching Intent or a
 * later select-audio event, and both paths reject audio without a file path. onSaveClicked reads
 * the times from the view, stops playback, asks for a file name and runs a TrimCommand while a
 * six-second simulated progress dialog shows. The command listener and the countdown share
 * savePath, duration and result, and the countdown's end reports success or failure from result.
 */
package mnc.audioeditor.mp3editor.musiceditor.trim.presenter;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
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
import mnc.audioeditor.mp3editor.musiceditor.report.TrimReporter;
import mnc.audioeditor.mp3editor.musiceditor.select.SelectActivity;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;
import mnc.audioeditor.mp3editor.musiceditor.trim.ITrimView;
import mnc.audioeditor.mp3editor.musiceditor.trim.command.TrimCommand;
import mnc.audioeditor.mp3editor.musiceditor.trim.event.TrimSelectAudioEvent;
import mnc.audioeditor.mp3editor.musiceditor.trim.util.TrimConstants;

public class TrimPresenter {

    public ITrimView trimView;

    public Audio audio;

    private NameDialog nameDialog;

    public ProcessingDialog processingDialog;

    /**
     * Set in onOK and read by the countdown; result null means the command hasn't finished, true
     * means onSuccess ran, false means onFailure ran.
     */
    public String savePath;
    public float duration;
    public Boolean result;

    public TrimPresenter(ITrimView trimView) {
        this.trimView = trimView;
        TrimReporter.reportTrimCreated();
    }

    /**
     * Finishes the screen when the Intent, its "AUDIO" extra or that audio's path is missing or
     * empty; otherwise hands the audio to the view.
     */
    public void initData(Intent intent) {
        if (intent == null) {
            trimView.doFinish();
            return;
        }

        audio = (Audio) intent.getSerializableExtra("AUDIO");

        if (audio == null) {
            trimView.doFinish();
            return;
        }

        if (TextUtils.isEmpty(audio.getPath())) {
            trimView.doFinish();
        } else {
            initAudio();
        }
    }

    private void initAudio() {
        trimView.setTitle(audio.getTitle());
        trimView.initAudio(audio);
    }

    /**
     * Applies the same checks as initData, but a failed check leaves the current audio and screen
     * as they are instead of finishing.
     */
    public void onTrimSelectAudioEvent(TrimSelectAudioEvent event) {
        if (event == null) {
            return;
        }

        Audio audio = event.getAudio();

        if (audio == null) {
            return;
        }

        if (TextUtils.isEmpty(audio.getPath())) {
            return;
        }

        this.audio = audio;

        initAudio();
    }

    /**
     * Routes clicks by view id; ids not listed here are ignored.
     */
    public void onViewClicked(int resId) {
        switch (resId) {
            case R.id.back_view:
                onBackClicked();
                break;
            case R.id.my_creations_view:
                onMyCreationsClicked();
                break;
            case R.id.select_audio_view:
                onSelectAudioClicked();
                break;
            case R.id.save_view:
                onSaveClicked();
                break;
            default:
                break;
        }
    }

    private void onBackClicked() {
        trimView.doFinish();
    }

    private void onSaveClicked() {
        TrimReporter.reportTrimSaveClicked();

        // Nothing is saved while the screen is finishing.
        if (trimView.isFinishing()) {
            return;
        }

        // Start and end come from the view and reach TrimCommand unchanged; a negative value from
        // either stops the save.
        final float begin = trimView.getStartTime();

        if (begin < 0) {
            return;
        }

        final float end = trimView.getEndTime();

        if (end < 0) {
            return;
        }

        // An open name dialog blocks a second one, so repeated taps can't start two saves.
        if (nameDialog != null && nameDialog.isShowing()) {
            return;
        }

        // An empty selection gets a notice dialog with only its confirm button instead of a save.
        if (begin == end) {
            new CommonDialog(trimView.getActivity())
                    .title(R.string.common_notice)
                    .message(R.string.trim_start_time_equal_end_time)
                    .cancelVisibility(View.GONE)
                    .show();
            return;
        }

        // An empty save directory gives a failure toast, and the name dialog never opens.
        final String saveDir = AudioPath.getSaveDirBy(10002);

        if (TextUtils.isEmpty(saveDir)) {
            Toast.makeText(MusicEditorApplication.applicationContext(), R.string.common_save_failed, Toast.LENGTH_LONG).show();
            return;
        }

        // Playback stops before the name dialog opens, even if the user then closes it without
        // saving.
        trimView.stopPlay();

        nameDialog = new NameDialog(trimView.getActivity(), audio.getTitle());
        nameDialog.setListener(new NameDialog.Listener() {
            @Override
            public void onOK(String name) {
                // Length of the selection in the view's time unit; start 12 and end 20 give 8,
                // which TrimCommand takes along with the start.
                duration = end - begin;
                // Joins directory, chosen name, save date and the lowercased source extension;
                // name "clip" with extension "MP3" gives saveDir/clip_<date>.mp3.
                savePath = saveDir + File.separator + name + "_" + AudioPath.getSaveDate() + "." + audio.getExtension().toLowerCase();
                // Clearing result marks this save as pending, so a value left from an earlier save
                // can't end this run's countdown early.
                result = null;

                // The timer starts before the command executes. The result is read once both have
                // ended.
                mockProcessing();

                TrimCommand command = new TrimCommand(begin, duration, audio.getPath(), savePath);
                command.setListener(new BaseCommand.Listener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess() {
                        // The listener only records the outcome; the countdown polls result
                        // instead of being called from here.
                        result = true;
                    }

                    @Override
                    public void onFailure() {
                        result = false;
                    }

                    @Override
                    public void onProgress(String progress) {

                    }
                });

                command.execute();
            }
        });
        nameDialog.show();
    }

    // Shows a simulated progress over a fixed 6 seconds, then reports the command's result.
    public void mockProcessing() {
        // A dialog still showing from an earlier run is closed first so only one is on screen; a
        // failure while dismissing goes to CommonException.crash.
        if (processingDialog != null && processingDialog.isShowing()) {
            try {
                processingDialog.dismiss();
            } catch (Exception e) {
                CommonException.crash(e);
            }
        }

        processingDialog = new ProcessingDialog(trimView.getActivity());
        processingDialog.setProgress(MusicEditorApplication.applicationContext().getString(R.string.common_progress_default));
        // Back and outside taps can't close it; the countdown's onFinish dismisses it.
        processingDialog.setCancelable(false);
        processingDialog.show();

        TrimReporter.reportTrimSaveStart();

        new CountDownTimer(TrimConstants.MOCK_PROCESSING_COUNT_DOWN_FUTURE, TrimConstants.MOCK_PROCESSING_COUNT_DOWN_INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks are skipped while the screen is finishing or once the dialog is gone.
                if (trimView.isFinishing()) {
                    return;
                }
                if (processingDialog == null || !processingDialog.isShowing()) {
                    return;
                }
                // Elapsed share of 6000 ms as a whole percent: 3000 ms left gives (6000 - 3000) /
                // 6000 * 100 = 50.
                int progress = (int) ((6000.0F - millisUntilFinished * 1.0F) / 6000.0F * 100.0F);
                // Shows the percent, the matching share of duration and the full duration, each
                // times 1000 for DurationFormatter; duration 8 at 50 gives (int)(8 * 50 * 0.01) =
                // 4, so 4000, and the full value 8000.
                processingDialog.setProgress(String.format(MusicEditorApplication.applicationContext().getString(R.string.common_progress_value), progress,
                        DurationFormatter.format((int) (duration * progress * 0.01F)*1000),
                        DurationFormatter.format((int)duration*1000)));
            }

            @Override
            public void onFinish() {
                // A command still running when the 6 seconds end is waited for, a second at a time.
                if (result == null) {
                    // this::onFinish is the countdown's own onFinish, so each retry repeats this
                    // check until the command has set result.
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
                // True only if onSuccess ran. Otherwise the save is reported as failed.
                if (result) {
                    // Passes the new path to DeviceManager.scanMediaFile, opens the creations
                    // screen, then confirms with a toast.
                    DeviceManager.scanMediaFile(10002, savePath);

                    CreationActivity.start(MusicEditorApplication.applicationContext(), 10002);

                    Toast.makeText(MusicEditorApplication.applicationContext(), R.string.common_save_successfully, Toast.LENGTH_LONG).show();

                    TrimReporter.reportTrimSaveSuccess();
                } else {
                    Toast.makeText(MusicEditorApplication.applicationContext(), R.string.common_save_failed, Toast.LENGTH_LONG).show();
                    TrimReporter.reportTrimSaveFailure();
                }
            }
        }.start();
    }

    private void onMyCreationsClicked() {
        CreationActivity.start(MusicEditorApplication.applicationContext(), 10002);
    }

    private void onSelectAudioClicked() {
        // Passes 20001 to SelectActivity.start, where the advanced trim presenter passes 20002.
        SelectActivity.start(MusicEditorApplication.applicationContext(), 20001);
    }

    /**
     * Null until an audio has been loaded by initData or a select event.
     */
    public Audio getAudio() {
        return audio;
    }
}
