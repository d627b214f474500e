/*
 * Drives a screen that cuts a chosen span out of an audio file: it fills the view from an Audio
 * passed in the intent, keeps the span the user selects, and on save asks for a name and writes a
 * new file. Saving picks one of three paths by where the span sits. A span touching the start or
 * the end becomes a TrimCommand that keeps the other part, while an inner span goes to a
 * RemoveCommand that uses two scratch files in a Reserve folder. Trims show an 8-second timed
 * progress dialog whose end waits for the trim's result, while the RemoveCommand's own progress
 * drives its dialog, and onDestroy empties the Reserve folder.
 */
package mnc.audioeditor.mp3editor.musiceditor.remove.presenter;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.util.UUID;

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
import mnc.audioeditor.mp3editor.musiceditor.remove.IRemoveView;
import mnc.audioeditor.mp3editor.musiceditor.remove.command.RemoveCommand;
import mnc.audioeditor.mp3editor.musiceditor.remove.event.RemoveSelectAudioEvent;
import mnc.audioeditor.mp3editor.musiceditor.remove.view.RemovePlayDialog;
import mnc.audioeditor.mp3editor.musiceditor.report.RemoveReporter;
import mnc.audioeditor.mp3editor.musiceditor.select.SelectActivity;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;
import mnc.audioeditor.mp3editor.musiceditor.trim.command.TrimCommand;

public class RemovePresenter {

    private IRemoveView removeView;
    private Audio audio;
    /**
     * Both ends start at -1, meaning no span has been reported yet; onSaveClicked turns a negative
     * end into a negative seconds value and returns, so saving does nothing until
     * onRemoveRangeChanged has run.
     */
    private float leftValue = -1;
    private float rightValue = -1;
    /**
     * Kept so onPlayClicked can dismiss a player still showing before opening a new one.
     */
    private RemovePlayDialog removePlayDialog;
    /**
     * Kept so a second save tap while the name prompt is open is ignored.
     */
    private NameDialog nameDialog;
    /**
     * Set in the name dialog's onOK and read later by the command listeners and the timer's
     * onFinish to scan the new file; each confirmed save overwrites it.
     */
    private String savePath;
    /**
     * Shared by both save paths; each path dismisses a dialog still showing before making its own,
     * so the field always refers to the newest one.
     */
    private ProcessingDialog processingDialog;
    /**
     * Length in seconds of the output of a trim. It is passed to TrimCommand and shown in the mock
     * progress text.
     */
    private float duration;
    /**
     * Written by the trim listeners and read when the mock timer finishes. It is reset to null, not
     * yet known, before each trim.
     */
    private Boolean result;

    /**
     * Creation is reported at once, before any audio is known.
     */
    public RemovePresenter(IRemoveView removeView) {
        this.removeView = removeView;

        RemoveReporter.reportRemoveCreated();
    }

    /**
     * Closes the view when the intent or its serializable "AUDIO" extra is absent; otherwise the
     * audio's details and default span are shown.
     */
    public void initData(Intent intent) {
        if (intent == null) {
            removeView.doFinish();
            return;
        }
        audio = (Audio) intent.getSerializableExtra("AUDIO");
        if (audio == null) {
            removeView.doFinish();
            return;
        }

        initAudio();
    }

    private void initAudio() {
        removeView.setTitle(String.format(MusicEditorApplication.applicationContext().getString(R.string.common_audio_info_title), audio.getTitle()));
        removeView.setDuration(String.format(MusicEditorApplication.applicationContext().getString(R.string.common_audio_info_duration), DurationFormatter.format(audio.getDuration())));
        removeView.setPath(String.format(MusicEditorApplication.applicationContext().getString(R.string.common_audio_info_path), audio.getPath()));
        // The range covers the whole track in the audio's duration units, and the initial
        // selection spans 30% to 70% of it; a duration of 100000 gives 30000 to 70000.
        removeView.setRemoveRange(0, audio.getDuration());
        removeView.setRemoveValue(audio.getDuration() * 0.3f, audio.getDuration() * 0.7f);
    }

    /**
     * Swaps in a newly picked audio and resets the view to it; a null event or a null audio keeps
     * the current one. leftValue and rightValue are left as they were.
     */
    public void onRemoveSelectAudioEvent(RemoveSelectAudioEvent event) {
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
     * Maps click ids to actions; any other id is ignored.
     */
    public void onViewClicked(int viewId) {
        switch (viewId) {
            case R.id.back_view:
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
            default:
                break;
        }
    }

    private void onBackClicked() {
        removeView.doFinish();
    }

    private void onSaveClicked() {
        // The tap is reported before any check, so rejected taps are counted too.
        RemoveReporter.reportRemoveSaveClicked();

        if (removeView.isFinishing()) {
            return;
        }
        // A span starting at or before 0 and ending at or past the duration would leave nothing,
        // so the save stops without a message.
        if (leftValue <= 0 && rightValue >= audio.getDuration()) {
            return;
        }
        // Dividing by 1000 gives seconds, so the span is treated as milliseconds; left 15000 gives
        // 15.0. The -1 start value gives -0.001 and is rejected here.
        final float startSeconds = leftValue / 1000;
        if (startSeconds < 0) {
            return;
        }
        final float endSeconds = rightValue / 1000;
        if (endSeconds < 0) {
            return;
        }
        if (nameDialog != null && nameDialog.isShowing()) {
            return;
        }

        // An empty span gets a notice dialog with only a confirm button instead of a save.
        if (startSeconds == endSeconds) {
            new CommonDialog(removeView.getActivity())
                    .title(R.string.common_notice)
                    .message(R.string.trim_start_time_equal_end_time)
                    .cancelVisibility(View.GONE)
                    .show();
            return;
        }

        // The Reserve folder holds the scratch files of a middle cut and the Audio folder the
        // saved results; each is created if needed, and failing to create either stops the save
        // with a toast.
        String audioPath = AudioPath.getSaveDirBy(10012);
        if (TextUtils.isEmpty(audioPath)) {
            Toast.makeText(
                    MusicEditorApplication.applicationContext(),
                    R.string.common_save_failed,
                    Toast.LENGTH_LONG)
                    .show();
            return;
        }
        File reserveFile = new File(audioPath, "Reserve");
        if (!reserveFile.exists()) {
            reserveFile.mkdirs();
        }
        if (!reserveFile.exists()) {
            Toast.makeText(
                    MusicEditorApplication.applicationContext(),
                    R.string.common_save_failed,
                    Toast.LENGTH_LONG)
                    .show();
            return;
        }
        final String reserveDir = reserveFile.getAbsolutePath();

        File audioFile = new File(audioPath, "Audio");
        if (!audioFile.exists()) {
            audioFile.mkdirs();
        }
        if (!audioFile.exists()) {
            Toast.makeText(
                    MusicEditorApplication.applicationContext(),
                    R.string.common_save_failed,
                    Toast.LENGTH_LONG)
                    .show();
            return;
        }
        final String audioDir = audioFile.getAbsolutePath();

        // The prompt starts from the audio title; the chosen name gets the save date and the
        // source extension in lower case, so name "song" with extension "MP3" is saved as song_,
        // the date, then .mp3 in the Audio folder. onOK reads leftValue and rightValue again at
        // confirm time, while startSeconds and endSeconds were fixed at the tap.
        nameDialog = new NameDialog(removeView.getActivity(), audio.getTitle());
        nameDialog.setListener(new NameDialog.Listener() {
            @Override
            public void onOK(String name) {
                savePath = audioDir + File.separator + name + "_" + AudioPath.getSaveDate() + "." + audio.getExtension().toLowerCase();
                // A span starting at 0 but ending before the track end removes the head, keeping
                // the tail from endSeconds to the end. For a 60000 ms track and right 20000, the
                // trim starts at 20 s and lasts 60 - 20 = 40 s.
                if (leftValue <= 0 && rightValue < audio.getDuration()) {
                    duration = audio.getDuration() / 1000f - endSeconds;
                    // result is cleared before the command starts so the timer's onFinish waits
                    // for this run's outcome rather than one left by an earlier save.
                    result = null;
                    mockProcessing();
                    TrimCommand command = new TrimCommand(endSeconds, duration, audio.getPath(), savePath);
                    command.setListener(new BaseCommand.Listener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess() {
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
                } else if (leftValue <= 0 || rightValue < audio.getDuration()) {
                    if (processingDialog != null && processingDialog.isShowing()) {
                        try {
                            processingDialog.dismiss();
                        } catch (Exception e) {
                            CommonException.crash(e);
                        }
                    }
                    processingDialog = new ProcessingDialog(removeView.getActivity());
                    processingDialog.setCancelable(false);
                    processingDialog.show();

                    // Each scratch name is a random UUID in the Reserve folder, so repeated saves
                    // do not collide; the track length is passed as audio.getDuration() without
                    // the division by 1000 applied to start and end.
                    RemoveCommand command = new RemoveCommand(startSeconds, endSeconds, audio.getDuration(), audio.getPath(),
                            reserveDir + File.separator + UUID.randomUUID() + "." + audio.getExtension().toLowerCase(),
                            reserveDir + File.separator + UUID.randomUUID() + "." + audio.getExtension().toLowerCase()
                            , savePath);
                    command.setListener(new BaseCommand.Listener() {
                        @Override
                        public void onStart() {
                            RemoveReporter.reportRemoveSaveStart();
                        }

                        @Override
                        public void onSuccess() {
                            // Success dismisses the dialog, has the new file scanned, opens the
                            // creations screen, shows a toast and reports.
                            if (processingDialog != null && processingDialog.isShowing()) {
                                try {
                                    processingDialog.dismiss();
                                } catch (Exception e) {
                                    CommonException.crash(e);
                                }
                            }

                            DeviceManager.scanMediaFile(10012, savePath);

                            CreationActivity.start(MusicEditorApplication.applicationContext(), 10012);

                            Toast.makeText(
                                    MusicEditorApplication.applicationContext(),
                                    R.string.common_save_successfully,
                                    Toast.LENGTH_LONG)
                                    .show();

                            RemoveReporter.reportRemoveSaveSuccess();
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

                            Toast.makeText(
                                    MusicEditorApplication.applicationContext(),
                                    R.string.common_save_failed,
                                    Toast.LENGTH_LONG)
                                    .show();

                            RemoveReporter.reportRemoveSaveFailure();
                        }

                        @Override
                        public void onProgress(String progress) {
                            // Progress text from the command is shown only while the view is alive
                            // and the dialog is still showing.
                            if (removeView.isFinishing()) {
                                return;
                            }
                            if (processingDialog == null || !processingDialog.isShowing()) {
                                return;
                            }

                            processingDialog.setProgress(progress);
                        }
                    });
                    command.execute();
                } else {
                    duration = startSeconds;
                    result = null;
                    mockProcessing();
                    TrimCommand command = new TrimCommand(0, duration, audio.getPath(), savePath);
                    command.setListener(new BaseCommand.Listener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess() {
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
            }
        });
        nameDialog.show();
    }

    // Shows a fixed 8-second progress and reports the trim result once the timer and the trim end.
    private void mockProcessing() {
        // A dialog still showing from an earlier save is closed first so the new one is the only
        // one tracked.
        if (processingDialog != null && processingDialog.isShowing()) {
            try {
                processingDialog.dismiss();
            } catch (Exception e) {
                CommonException.crash(e);
            }
        }
        processingDialog = new ProcessingDialog(removeView.getActivity());
        processingDialog.setCancelable(false);
        processingDialog.show();

        // The trim paths report the start here because their commands' onStart is empty, whereas
        // the middle cut reports it from its command's onStart.
        RemoveReporter.reportRemoveSaveStart();
        // Ticks every 1000 ms over 8000 ms; the length is fixed and does not depend on how long
        // the trim takes.
        new CountDownTimer(8000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (removeView.isFinishing()) {
                    return;
                }
                if (processingDialog == null || !processingDialog.isShowing()) {
                    return;
                }
                // Progress is the elapsed share of the 8 s: with 6000 ms left it is
                // (8000-6000)/8000*100 = 25. The elapsed text scales duration by that share and
                // turns seconds into milliseconds, so duration 40 shows 10 s of 40 s. The total
                // casts duration to int before multiplying, so 40.7 shows as 40000 ms.
                int progress = (int) ((8000f - millisUntilFinished) / 8000f * 100);
                processingDialog.setProgress(String.format(MusicEditorApplication.applicationContext().getString(R.string.common_progress_value)
                        , progress,
                        DurationFormatter.format((int) (progress * duration * 0.01f) * 1000),
                        DurationFormatter.format((int) duration * 1000)));
            }

            @Override
            public void onFinish() {
                // A command still running when the 8 seconds end is waited for, a second at a time.
                if (result == null) {
                    // The Handler binds to the thread running onFinish, and reposting onFinish
                    // itself checks again once a second, with no limit, until a listener sets
                    // result.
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

                // The outcome shown is the trim's own, as it ended.
                if (result) {
                    CreationActivity.start(MusicEditorApplication.applicationContext(), 10012);

                    DeviceManager.scanMediaFile(10012, savePath);

                    Toast.makeText(
                            MusicEditorApplication.applicationContext(),
                            R.string.common_save_successfully,
                            Toast.LENGTH_LONG)
                            .show();

                    RemoveReporter.reportRemoveSaveSuccess();
                } else {
                    Toast.makeText(
                            MusicEditorApplication.applicationContext(),
                            R.string.common_save_failed,
                            Toast.LENGTH_LONG)
                            .show();

                    RemoveReporter.reportRemoveSaveFailure();
                }
            }
        }.start();
    }

    private void onPlayClicked() {
        // Ignored while the view is finishing.
        if (removeView.isFinishing()) {
            return;
        }

        if (removePlayDialog != null && removePlayDialog.isShowing()) {
            removePlayDialog.dismiss();
        }
        // The span is passed as ints truncated from the floats; before any range change both are
        // -1.
        removePlayDialog = new RemovePlayDialog(removeView.getActivity(), audio, (int) leftValue, (int) rightValue);
        removePlayDialog.show();
    }

    private void onMyCreationsClicked() {
        // The same code 10012 used for the save directory selects what the creations screen opens
        // on.
        CreationActivity.start(MusicEditorApplication.applicationContext(), 10012);
    }

    private void onSelectAudioClicked() {
        // Started from the application context with its own request code; a picked audio comes
        // back through onRemoveSelectAudioEvent.
        SelectActivity.start(MusicEditorApplication.applicationContext(), 20012);
    }

    /**
     * Ignored until an audio is loaded. left and right use the unit of the range set in initAudio.
     */
    public void onRemoveRangeChanged(float left, float right) {
        if (audio == null) {
            return;
        }

        leftValue = left;
        rightValue = right;
        removeView.setStartDuration(DurationFormatter.format((int) left));
        removeView.setEndDuration(DurationFormatter.format((int) right));
    }

    /**
     * Empties the Reserve folder of the scratch files that middle cuts leave; only its direct
     * entries are deleted, and a missing save directory, folder or listing ends early.
     */
    public void onDestroy() {
        String audioPath = AudioPath.getSaveDirBy(10012);
        if (TextUtils.isEmpty(audioPath)) {
            return;
        }
        File reserveFile = new File(audioPath, "Reserve");
        if (!reserveFile.exists()) {
            return;
        }
        File[] files = reserveFile.listFiles();
        if (files == null || files.length == 0) {
            return;
        }
        // The boolean from delete is not checked; only a thrown exception is passed to
        // CommonException.crash.
        for (File file : files) {
            if (file.exists()) {
                try {
                    file.delete();
                } catch (Exception e) {
                    CommonException.crash(e);
                }
            }
        }
    }

}
