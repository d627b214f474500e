/*
 * Drives a trim screen where the user picks a start and end on a range control, previews that
 * range or the whole audio, and saves the selected part as a new file. Audio comes from the
 * launching Intent or from a later select-audio event, and each load refreshes the info labels and
 * resets the range control. The view reports range changes through onTrimRangeChanged, which
 * stores them for both playback and save. onSaveClicked divides those values by 1000, asks for a
 * file name, then runs a TrimCommand while a six-second simulated progress dialog shows. The
 * command listener and the countdown share savePath, duration and result, and the countdown's end
 * reads result to report success or failure.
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
import mnc.audioeditor.mp3editor.musiceditor.report.TrimAdvancedReporter;
import mnc.audioeditor.mp3editor.musiceditor.select.SelectActivity;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;
import mnc.audioeditor.mp3editor.musiceditor.trim.ITrimAdvancedView;
import mnc.audioeditor.mp3editor.musiceditor.trim.command.TrimCommand;
import mnc.audioeditor.mp3editor.musiceditor.trim.event.TrimAdvancedSelectAudioEvent;
import mnc.audioeditor.mp3editor.musiceditor.trim.util.TrimConstants;
import mnc.audioeditor.mp3editor.musiceditor.trim.view.TrimAdvancedPlayDialog;

public class TrimAdvancedPresenter {

    public ITrimAdvancedView trimAdvancedView;

    public Audio audio;

    private NameDialog nameDialog;
    private TrimAdvancedPlayDialog trimAdvancedPlayDialog;

    /**
     * Last range reported by onTrimRangeChanged; -1 until then, so onSaveClicked returns early on
     * begin < 0 before any range has been reported.
     */
    private float leftValue = -1F;
    private float rightValue = -1F;

    public ProcessingDialog processingDialog;

    /**
     * Set in onOK and read by the countdown; result is null while the command is pending, true
     * after onSuccess and false after onFailure.
     */
    public String savePath;
    public float duration;
    public Boolean result;

    public TrimAdvancedPresenter(ITrimAdvancedView trimAdvancedView) {
        this.trimAdvancedView = trimAdvancedView;
        TrimAdvancedReporter.reportTrimAdvancedCreated();
    }

    /**
     * Finishes the screen when the Intent or its "AUDIO" extra is missing, otherwise fills the
     * view from that audio.
     */
    public void initData(Intent intent) {
        if (intent == null) {
            trimAdvancedView.doFinish();
            return;
        }

        audio = (Audio) intent.getSerializableExtra("AUDIO");

        if (audio == null) {
            trimAdvancedView.doFinish();
        } else {
            initAudio();
        }
    }

    /**
     * Fills the info labels from string templates and sets the control to span 0 to the full
     * duration, with the first selection at 30% and 70%; a duration of 100000 gives 30000 to
     * 70000.
     */
    private void initAudio() {
        trimAdvancedView.setTitle(String.format(MusicEditorApplication.applicationContext().getString(R.string.common_audio_info_title), audio.getTitle()));
        trimAdvancedView.setDuration(String.format(MusicEditorApplication.applicationContext().getString(R.string.common_audio_info_duration), DurationFormatter.format(audio.getDuration())));
        trimAdvancedView.setPath(String.format(MusicEditorApplication.applicationContext().getString(R.string.common_audio_info_path), audio.getPath()));
        trimAdvancedView.setRangeValue(0, audio.getDuration());
        trimAdvancedView.setTrimValue(audio.getDuration() * 0.3f, audio.getDuration() * 0.7f);
    }

    /**
     * Replaces the current audio with one chosen elsewhere and refreshes the view; a null event or
     * null audio leaves the screen unchanged.
     */
    public void onTrimAdvancedSelectAudioEvent(TrimAdvancedSelectAudioEvent event) {
        if (event == null) {
            return;
        }

        Audio audio = event.getAudio();

        if (audio == null) {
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
            case R.id.play_view:
                onPlayClicked();
                break;
            default:
                break;
        }
    }

    private void onBackClicked() {
        trimAdvancedView.doFinish();
    }

    private void onSaveClicked() {
        TrimAdvancedReporter.reportTrimAdvancedSaveClicked();

        // Nothing is saved while the screen is finishing.
        if (trimAdvancedView.isFinishing()) {
            return;
        }

        // Stored range values are divided by 1000 before use; for example 30000 and 90000 give
        // begin 30, end 90 and later duration 60.
        final float begin = leftValue / 1000.0F;

        if (begin < 0) {
            return;
        }

        final float end = rightValue / 1000.0F;

        if (end < 0) {
            return;
        }

        // A name dialog already on screen blocks a second one, so repeated taps can't start two
        // saves.
        if (nameDialog != null && nameDialog.isShowing()) {
            return;
        }

        // An empty selection gets a notice dialog with only its confirm button instead of a save.
        if (begin == end) {
            new CommonDialog(trimAdvancedView.getActivity())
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

        // The dialog is prefilled with the audio title; the save only proceeds if the listener's
        // onOK runs.
        nameDialog = new NameDialog(trimAdvancedView.getActivity(), audio.getTitle());

        nameDialog.setListener(new NameDialog.Listener() {
            @Override
            public void onOK(String name) {
                duration = end - begin;
                // Joins directory, chosen name, save date and the lowercased source extension;
                // name "clip" with extension "MP3" gives saveDir/clip_<date>.mp3.
                savePath = saveDir + File.separator + name + "_" + AudioPath.getSaveDate() + "." + audio.getExtension().toLowerCase();
                // Clearing result marks this save as pending, so a value left from an earlier save
                // can't end this run's countdown early.
                result = null;

                // The dialog and timer start before the command executes. The outcome is read once
                // both have ended.
                mockProcessing();

                // TrimCommand takes the start and the length, not the end.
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

        processingDialog = new ProcessingDialog(trimAdvancedView.getActivity());
        processingDialog.setProgress(MusicEditorApplication.applicationContext().getString(R.string.common_progress_default));
        // Back and outside taps can't close it; the countdown's onFinish dismisses it.
        processingDialog.setCancelable(false);
        processingDialog.show();

        TrimAdvancedReporter.reportTrimAdvancedSaveStart();

        new CountDownTimer(TrimConstants.MOCK_PROCESSING_COUNT_DOWN_FUTURE, TrimConstants.MOCK_PROCESSING_COUNT_DOWN_INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks are skipped while the screen is finishing or once the dialog is gone.
                if (trimAdvancedView.isFinishing()) {
                    return;
                }
                if (processingDialog == null || !processingDialog.isShowing()) {
                    return;
                }
                // Elapsed share of 6000 ms as a whole percent: 4500 ms left gives (6000 - 4500) /
                // 6000 * 100 = 25.
                int progress = (int) ((6000.0F - millisUntilFinished * 1.0F) / 6000.0F * 100.0F);
                // Shows the percent, the matching share of duration and the full duration, each
                // times 1000 for DurationFormatter; duration 60 at 25 gives (int)(60 * 25 * 0.01)
                // = 15, so 15000, and (int) duration casts before multiplying, so 60.7 gives
                // 60000.
                processingDialog.setProgress(String.format(MusicEditorApplication.applicationContext().getString(R.string.common_progress_value), progress,
                        DurationFormatter.format((int) (duration * progress * 0.01F)*1000),
                        DurationFormatter.format((int) duration*1000)));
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

                    TrimAdvancedReporter.reportTrimAdvancedSaveSuccess();
                } else {
                    Toast.makeText(MusicEditorApplication.applicationContext(), R.string.common_save_failed, Toast.LENGTH_LONG).show();
                    TrimAdvancedReporter.reportTrimAdvancedSaveFailure();
                }
            }
        }.start();
    }

    private void onPlayClicked() {
        if (trimAdvancedView.isFinishing()) {
            return;
        }

        // An open player is closed before a new one is made, so only one is on screen.
        if (trimAdvancedPlayDialog != null && trimAdvancedPlayDialog.isShowing()) {
            trimAdvancedPlayDialog.dismiss();
        }

        // With play-only-selected on, the stored range is cast to int for the player; otherwise it
        // gets 0 to the full duration.
        if (trimAdvancedView.isPlayOnlySelected()) {
            trimAdvancedPlayDialog = new TrimAdvancedPlayDialog(trimAdvancedView.getActivity(), audio, (int) leftValue, (int) rightValue);
        } else {
            trimAdvancedPlayDialog = new TrimAdvancedPlayDialog(trimAdvancedView.getActivity(), audio, 0, audio.getDuration());
        }
        trimAdvancedPlayDialog.show();
    }

    private void onMyCreationsClicked() {
        CreationActivity.start(MusicEditorApplication.applicationContext(), 10002);
    }

    private void onSelectAudioClicked() {
        SelectActivity.start(MusicEditorApplication.applicationContext(), 20002);
    }

    /**
     * Ignored until audio is set; otherwise stores the range for save and playback and shows both
     * ends, truncated to int, through DurationFormatter.
     */
    public void onTrimRangeChanged(float begin, float end) {
        if (audio == null) {
            return;
        }
        leftValue = begin;
        rightValue = end;

        trimAdvancedView.setStartDuration(DurationFormatter.format((int) begin));
        trimAdvancedView.setEndDuration(DurationFormatter.format((int) end));
    }
}
