/*
 * Drives the merge screen. initData reads the audio list from the launching intent and marks each
 * item idle, or finishes the screen when there is nothing to show, and clicks route through
 * onViewClicked to back, save, my creations or picking more audio. Preview playback keeps one
 * AudioPlayer and one currentAudio, and flips item states between 1 (play button) and 2 (playing)
 * before asking the view to redraw. Saving asks for a name in NameDialog, then runs MergeCommand
 * over the items' paths in list order while a non-cancelable ProcessingDialog shows progress, and
 * on success opens the creations screen.
 */
package mnc.audioeditor.mp3editor.musiceditor.merge.presenter;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import mnc.audioeditor.mp3editor.musiceditor.MusicEditorApplication;
import mnc.audioeditor.mp3editor.musiceditor.R;
import mnc.audioeditor.mp3editor.musiceditor.base.command.BaseCommand;
import mnc.audioeditor.mp3editor.musiceditor.common.AudioPath;
import mnc.audioeditor.mp3editor.musiceditor.common.CommonException;
import mnc.audioeditor.mp3editor.musiceditor.common.DeviceManager;
import mnc.audioeditor.mp3editor.musiceditor.common.view.NameDialog;
import mnc.audioeditor.mp3editor.musiceditor.common.view.ProcessingDialog;
import mnc.audioeditor.mp3editor.musiceditor.creation.CreationActivity;
import mnc.audioeditor.mp3editor.musiceditor.merge.IMergeView;
import mnc.audioeditor.mp3editor.musiceditor.merge.command.MergeCommand;
import mnc.audioeditor.mp3editor.musiceditor.merge.event.MergeSelectAudioEvent;
import mnc.audioeditor.mp3editor.musiceditor.play.player.AudioPlayer;
import mnc.audioeditor.mp3editor.musiceditor.report.MergeReporter;
import mnc.audioeditor.mp3editor.musiceditor.select.SelectActivity;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;

public class MergePresenter {
    private IMergeView mergeView;

    /**
     * Set by initData and read by save, which merges these items in this order.
     */
    private ArrayList<Audio> audioList;

    /**
     * The item last started; stopPlay does not clear it, so later stops on it only reset its state
     * to 1 again.
     */
    private Audio currentAudio;
    private AudioPlayer audioPlayer;

    private NameDialog nameDialog;
    private ProcessingDialog processingDialog;

    public MergePresenter(IMergeView mergeView) {
        this.mergeView = mergeView;
        MergeReporter.reportMergeCreated();
    }

    /**
     * A missing intent, or a list that is absent or empty, closes the screen because there is
     * nothing to merge.
     */
    public void initData(Intent intent) {
        if (intent == null) {
            mergeView.doFinish();
            return;
        }

        // 取出音频数据
        audioList = (ArrayList<Audio>) intent.getSerializableExtra("AUDIO_LIST");
        if (audioList != null && audioList.size() > 0) {
            for (Audio audio : audioList) {
                // State 1 is the idle state, in which the adapter shows the play button.
                audio.setState(1);
            }
            mergeView.onInitFinish(audioList);
        } else {
            mergeView.doFinish();
        }
    }

    /**
     * Null events and empty lists are dropped, and any other list is handed to the view's
     * addAudioList.
     */
    public void onMergeSelectAudioEvent(MergeSelectAudioEvent event) {
        if (event == null) {
            return;
        }

        ArrayList<Audio> audioList = event.getAudioList();
        if (audioList == null || audioList.size() <= 0) {
            return;
        }

        mergeView.addAudioList(audioList);
    }

    /**
     * Unknown ids are ignored.
     */
    public void onViewClicked(int viewId) {
        switch (viewId) {
            case R.id.back_view:
                onBackClicked();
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
        }
    }

    private void onBackClicked() {
        mergeView.doFinish();
    }

    private void onSaveClicked() {
        // The click is reported before any check, so rejected attempts are reported too.
        MergeReporter.reportMergeSaveClicked();
        if (mergeView.isFinishing()) {
            return;
        }
        // Merging needs at least two items, so zero or one shows a toast and stops.
        if (audioList == null || audioList.size() <= 1) {
            Toast.makeText(
                    MusicEditorApplication.applicationContext(),
                    R.string.select_merge_requires_two_audio,
                    Toast.LENGTH_LONG
            ).show();
            return;
        }

        // A name dialog already on screen blocks a second one from repeated taps.
        if (nameDialog != null && nameDialog.isShowing()) {
            return;
        }

        final String parentPath = AudioPath.getSaveDirBy(10003);
        if (TextUtils.isEmpty(parentPath)) {
            Toast.makeText(
                    MusicEditorApplication.applicationContext(),
                    R.string.common_save_failed,
                    Toast.LENGTH_LONG
            ).show();
            return;
        }

        // Stops the preview so it is not playing when the merge starts.
        stopPlay(currentAudio);

        // The first item's title is offered as the default name.
        nameDialog = new NameDialog(
                mergeView.getActivity(),
                audioList.get(0).getTitle()
        );
        nameDialog.setListener(new NameDialog.Listener() {
            @Override
            public void onOK(String name) {
                // Any processing dialog still showing from an earlier save is dismissed before a
                // new one replaces it, and a failure to dismiss goes to CommonException.crash.
                if (processingDialog != null && processingDialog.isShowing()) {
                    try {
                        processingDialog.dismiss();
                    } catch (Exception e) {
                        CommonException.crash(e);
                    }
                }

                processingDialog = new ProcessingDialog(mergeView.getActivity());
                // Not cancelable, so it stays up until onSuccess or onFailure dismisses it.
                processingDialog.setCancelable(false);
                processingDialog.show();

                // Paths are collected in the current list order.
                ArrayList<String> list = new ArrayList<>();
                for (Audio audio : audioList) {
                    list.add(audio.getPath());
                }

                // For example, the name "mix" gives parentPath/mix_<save date>.mp3.
                final String outputPath = parentPath + File.separator + name + "_" + AudioPath.getSaveDate() + ".mp3";
                MergeCommand command = new MergeCommand(list, outputPath);
                command.setListener(new BaseCommand.Listener() {
                    @Override
                    public void onStart() {
                        MergeReporter.reportMergeSaveStart();
                    }

                    @Override
                    public void onProgress(String progress) {
                        // Progress updates are dropped once the screen is finishing or the dialog
                        // is gone.
                        if (mergeView.isFinishing()) {
                            return;
                        }
                        if (processingDialog != null && processingDialog.isShowing()) {
                            processingDialog.setProgress(progress);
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
                        // The new file goes to DeviceManager.scanMediaFile with the same code
                        // 10003 used for the save folder and for the creations screen.
                        DeviceManager.scanMediaFile(10003, outputPath);
                        CreationActivity.start(MusicEditorApplication.applicationContext(), 10003);
                        Toast.makeText(
                                MusicEditorApplication.applicationContext(),
                                R.string.common_save_successfully,
                                Toast.LENGTH_LONG
                        ).show();
                        MergeReporter.reportMergeSaveSuccess();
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
                                Toast.LENGTH_LONG
                        ).show();
                        MergeReporter.reportMergeSaveFailure();
                    }
                });
                command.execute();
            }
        });
        nameDialog.show();
    }

    private void onMyCreationsClicked() {
        CreationActivity.start(MusicEditorApplication.applicationContext(), 10003);
    }

    private void onSelectAudioClicked() {
        SelectActivity.start(MusicEditorApplication.applicationContext(), 20003);
    }

    /**
     * Only one item plays at a time: the previous one is stopped and set back to state 1, then the
     * new one is set to 2 and the list is redrawn before a fresh player is created.
     */
    public void startPlay(Audio audio) {
        if (audio == null) {
            return;
        }

        if (currentAudio != null) {
            stopPlay(currentAudio);
        }

        currentAudio = audio;
        audio.setState(2);
        mergeView.refreshMergeList();

        // Releases any player still held, for example when there was no currentAudio to stop.
        releasePlay();

        audioPlayer = new AudioPlayer();
        audioPlayer.setPath(audio.getPath());
        audioPlayer.setCallback(new AudioPlayer.Callback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onPrepared() {
                // Playback begins only once preparation finishes, and prepared() below starts that
                // preparation.
                audioPlayer.play();
            }

            @Override
            public void onError(int code) {
                // Both error and completion stop whichever item is currentAudio when the callback
                // arrives, unless the screen is finishing.
                if (mergeView.isFinishing()) {
                    return;
                }
                stopPlay(currentAudio);
            }

            @Override
            public void onCompletion() {
                if (mergeView.isFinishing()) {
                    return;
                }
                stopPlay(currentAudio);
            }
        });
        audioPlayer.prepared();
    }

    private void releasePlay() {
        if (audioPlayer != null) {
            audioPlayer.release();
            audioPlayer = null;
        }
    }

    /**
     * Any non-null item is reset to state 1 and releases the shared player, even when it is not
     * the one playing.
     */
    public void stopPlay(Audio audio) {
        if (audio == null) {
            return;
        }

        audio.setState(1);
        mergeView.refreshMergeList();

        releasePlay();
    }

    /**
     * Stops the preview when the screen pauses, and does nothing if nothing was ever started.
     */
    public void onPause() {
        stopPlay(currentAudio);
    }
}
