/*
 * Drives the reverse screen through IReverseView. It takes the Audio from the launching Intent's
 * "AUDIO" extra, or from a later ReverseSelectAudioEvent, and shows its title, duration and path.
 * It then routes clicks to finish, play, save, the creations screen or the select screen. Saving
 * asks for a name, then runs a ReverseCommand into the save directory behind a non-cancelable
 * processing dialog. The command's listener callbacks update that dialog's progress, dismiss it,
 * scan the new file and open the creations screen. Play and save read audio directly, so initData
 * must have set it first. Each save stage is also reported through ReverseReporter.
 */
package mnc.audioeditor.mp3editor.musiceditor.reverse.presenter;

import android.content.Intent;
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
import mnc.audioeditor.mp3editor.musiceditor.common.view.NameDialog;
import mnc.audioeditor.mp3editor.musiceditor.common.view.ProcessingDialog;
import mnc.audioeditor.mp3editor.musiceditor.creation.CreationActivity;
import mnc.audioeditor.mp3editor.musiceditor.report.ReverseReporter;
import mnc.audioeditor.mp3editor.musiceditor.reverse.IReverseView;
import mnc.audioeditor.mp3editor.musiceditor.reverse.command.ReverseCommand;
import mnc.audioeditor.mp3editor.musiceditor.reverse.event.ReverseSelectAudioEvent;
import mnc.audioeditor.mp3editor.musiceditor.select.SelectActivity;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;

public class ReversePresenter {

    private IReverseView reverseView;

    private Audio audio;

    private ProcessingDialog processingDialog;
    private NameDialog nameDialog;

    public ReversePresenter(IReverseView reverseView) {
        this.reverseView = reverseView;

        ReverseReporter.reportReverseCreated();
    }

    /**
     * Finishes the view when there is no Intent or no "AUDIO" extra, so that audio is non-null
     * whenever the screen stays open.
     */
    public void initData(Intent intent) {
        if (intent == null) {
            reverseView.doFinish();
            return;
        }
        audio = (Audio) intent.getSerializableExtra("AUDIO");
        if (audio == null) {
            reverseView.doFinish();
            return;
        }
        initAudio();
    }

    private void initAudio() {
        // Each resource string is a format pattern that takes one value; the duration is passed
        // through DurationFormatter before it is inserted.
        reverseView.setTitle(String.format(MusicEditorApplication.applicationContext().getString(R.string.common_audio_info_title), audio.getTitle()));
        reverseView.setDuration(String.format(MusicEditorApplication.applicationContext().getString(R.string.common_audio_info_duration), DurationFormatter.format(audio.getDuration())));
        reverseView.setPath(String.format(MusicEditorApplication.applicationContext().getString(R.string.common_audio_info_path), audio.getPath()));
    }

    /**
     * A null event, or one without audio, leaves the current audio and labels unchanged.
     */
    public void onReverseSelectAudioEvent(ReverseSelectAudioEvent event) {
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
            default: break;
        }
    }

    private void onBackClicked() {
        reverseView.doFinish();
    }

    private void onSaveClicked() {
        // Report
        ReverseReporter.reportReverseSaveClicked();

        // Returns early when the activity is finishing, or when a name dialog is already showing,
        // so a second tap cannot open a second dialog.
        if (reverseView.isFinishing()) {
            return;
        }
        if (nameDialog != null && nameDialog.isShowing()) {
            return;
        }
        // The same value 10010 is passed to AudioPath, DeviceManager and CreationActivity here. An
        // empty directory ends the save with a failure toast before any dialog appears.
        final String saveDir = AudioPath.getSaveDirBy(10010);
        if (TextUtils.isEmpty(saveDir)) {
            Toast.makeText(MusicEditorApplication.applicationContext(), R.string.common_save_failed, Toast.LENGTH_LONG).show();
            return;
        }
        reverseView.stopPlay();
        nameDialog = new NameDialog(reverseView.getActivity(), audio.getTitle());
        nameDialog.setListener(new NameDialog.Listener() {

            public void onOK(final String name) {
                // Dismisses a processing dialog left from an earlier save before the field is
                // overwritten, so no orphaned dialog stays on screen. Dismiss errors go to
                // CommonException.crash.
                if (processingDialog != null && processingDialog.isShowing()) {
                    try {
                        processingDialog.dismiss();
                    } catch (Exception e) {
                        CommonException.crash(e);
                    }
                }
                processingDialog = new ProcessingDialog(reverseView.getActivity());
                processingDialog.setCancelable(false);
                processingDialog.show();
                // With saveDir "/x", name "song" and extension "MP3", the output is "/x/song_" +
                // getSaveDate() + ".mp3". The extension is lower-cased, and a null extension would
                // throw here.
                final String output = saveDir + File.separator + name + "_" + AudioPath.getSaveDate() + "." + audio.getExtension().toLowerCase();
                ReverseCommand reverseCommand = new ReverseCommand(audio.getPath(), output);
                reverseCommand.setListener(new BaseCommand.Listener() {
                    public void onStart() {
                        // Report
                        ReverseReporter.reportReverseSaveStart();
                    }

                    public void onProgress(String message) {
                        // Progress messages are dropped once the activity is finishing or the
                        // dialog is no longer shown.
                        if (reverseView.isFinishing()) {
                            return;
                        }
                        if (processingDialog != null && processingDialog.isShowing()) {
                            processingDialog.setProgress(message);
                        }
                    }

                    public void onSuccess() {
                        if (processingDialog != null && processingDialog.isShowing()) {
                            try {
                                processingDialog.dismiss();
                            } catch (Exception e) {
                                CommonException.crash(e);
                            }
                        }
                        // The new file is scanned before the creations screen opens, and the
                        // success toast uses the application context because the screen may
                        // change.
                        DeviceManager.scanMediaFile(10010, output);
                        CreationActivity.start(MusicEditorApplication.applicationContext(), 10010);
                        Toast.makeText(MusicEditorApplication.applicationContext(), R.string.common_save_successfully, Toast.LENGTH_LONG).show();

                        // Report
                        ReverseReporter.reportReverseSaveSuccess();
                    }

                    // A failure only dismisses the dialog and shows a toast; the partially written
                    // output path is left as is.
                    public void onFailure() {
                        if (processingDialog != null && processingDialog.isShowing()) {
                            try {
                                processingDialog.dismiss();
                            } catch (Exception e) {
                                CommonException.crash(e);
                            }
                        }
                        Toast.makeText(MusicEditorApplication.applicationContext(), R.string.common_save_failed, Toast.LENGTH_LONG).show();

                        // Report
                        ReverseReporter.reportReverseSaveFailure();
                    }
                });
                reverseCommand.execute();
            }
        });
        nameDialog.show();
    }

    private void onPlayClicked() {
        reverseView.startPlay(audio);
    }

    private void onMyCreationsClicked() {
        CreationActivity.start(MusicEditorApplication.applicationContext(), 10010);
    }

    private void onSelectAudioClicked() {
        SelectActivity.start(MusicEditorApplication.applicationContext(), 20010);
    }
}
