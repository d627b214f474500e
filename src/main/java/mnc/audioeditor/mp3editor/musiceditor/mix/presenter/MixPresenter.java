/*
 * Backs the mix screen. It takes exactly two Audio items, either from the launching intent or from
 * a later selection event, shows each item's title, duration and path, and dispatches button taps.
 * Saving first asks for a name and shows a non-cancelable processing dialog. It then runs a
 * MixCommand built from both paths, the doubled volume settings and the longest or shortest
 * choice. On success it scans the output file, opens the creations screen and shows a toast. Play
 * opens a MixPlayDialog preview with the current settings. The other buttons finish the screen or
 * start the creations or selection screen.
 */
package mnc.audioeditor.mp3editor.musiceditor.mix.presenter;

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
import mnc.audioeditor.mp3editor.musiceditor.common.DurationFormatter;
import mnc.audioeditor.mp3editor.musiceditor.common.view.NameDialog;
import mnc.audioeditor.mp3editor.musiceditor.common.view.ProcessingDialog;
import mnc.audioeditor.mp3editor.musiceditor.creation.CreationActivity;
import mnc.audioeditor.mp3editor.musiceditor.mix.IMixView;
import mnc.audioeditor.mp3editor.musiceditor.mix.command.MixCommand;
import mnc.audioeditor.mp3editor.musiceditor.mix.event.MixSelectAudioEvent;
import mnc.audioeditor.mp3editor.musiceditor.mix.util.MixConstants;
import mnc.audioeditor.mp3editor.musiceditor.mix.view.MixPlayDialog;
import mnc.audioeditor.mp3editor.musiceditor.report.MixReporter;
import mnc.audioeditor.mp3editor.musiceditor.select.SelectActivity;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;

public class MixPresenter {
    private IMixView mixView;

    /**
     * Kept so that a later tap can tell whether a dialog is still showing; each one is replaced by
     * a new instance on the next open, not reused.
     */
    private NameDialog nameDialog;
    private ProcessingDialog processingDialog;
    private MixPlayDialog mixPlayDialog;

    /**
     * Set only from a list of exactly two items; the save and play handlers read both, relying on
     * initData having accepted a list.
     */
    private Audio audio1;
    private Audio audio2;

    public MixPresenter(IMixView mixView) {
        this.mixView = mixView;
        // Reported once for each presenter that is constructed.
        MixReporter.reportMixCreated();
    }

    public void initData(Intent intent) {
        if (intent == null) {
            mixView.doFinish();
            return;
        }
        @SuppressWarnings("unchecked")
        ArrayList<Audio> audioList = (ArrayList<Audio>) intent.getSerializableExtra("AUDIO_LIST");
        if ((audioList == null) || (audioList.size() != 2)) {
            mixView.doFinish();
            return;
        }
        audio1 = audioList.get(0);
        audio2 = audioList.get(1);
        initAudio();
    }

    private void initAudio() {
        // Each label fills a localized format string with one value through String.format;
        // durations pass through DurationFormatter first.
        mixView.setAudio1Title(String.format(MusicEditorApplication.applicationContext().getString(R.string.common_audio_info_title), audio1.getTitle()));
        mixView.setAudio1Duration(String.format(MusicEditorApplication.applicationContext().getString(R.string.common_audio_info_duration), DurationFormatter.format(audio1.getDuration())));
        mixView.setAudio1Path(String.format(MusicEditorApplication.applicationContext().getString(R.string.common_audio_info_path), audio1.getPath()));
        mixView.setAudio2Title(String.format(MusicEditorApplication.applicationContext().getString(R.string.common_audio_info_title), audio2.getTitle()));
        mixView.setAudio2Duration(String.format(MusicEditorApplication.applicationContext().getString(R.string.common_audio_info_duration), DurationFormatter.format(audio2.getDuration())));
        mixView.setAudio2Path(String.format(MusicEditorApplication.applicationContext().getString(R.string.common_audio_info_path), audio2.getPath()));
    }

    public void onMixSelectAudioEvent(MixSelectAudioEvent event) {
        if (event == null) {
            return;
        }
        ArrayList<Audio> audioList = event.getAudioList();
        // Unlike initData, an invalid event is ignored instead of finishing the screen, so the
        // current pair is kept.
        if ((audioList == null) || (audioList.size() != 2)) {
            return;
        }
        audio1 = audioList.get(0);
        audio2 = audioList.get(1);
        initAudio();
    }

    public void onViewClicked(int id) {
        // Ids other than the five listed fall through and do nothing.
        switch (id) {
            case R.id.save_view:
                onSaveClicked();
                break;
            case R.id.back_view:
                onBackClicked();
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
        mixView.doFinish();
    }

    private void onSaveClicked() {
        MixReporter.reportMixSaveClicked();
        // Taps while the screen is finishing, or while a name dialog is still open, are dropped,
        // so only one name dialog is shown at a time.
        if (mixView.isFinishing()) {
            return;
        }
        if ((nameDialog != null) && nameDialog.isShowing()) {
            return;
        }
        // An empty save directory ends the save with a failure toast before any name dialog is
        // created.
        final String savePath = AudioPath.getSaveDirBy(10006);
        if (TextUtils.isEmpty(savePath)) {
            Toast.makeText(MusicEditorApplication.applicationContext(), R.string.common_save_failed, Toast.LENGTH_LONG).show();
            return;
        }

        // The first clip's title is passed to the name dialog.
        nameDialog = new NameDialog(mixView.getActivity(), audio1.getTitle());
        nameDialog.setListener(new NameDialog.Listener() {
            @Override
            public void onOK(final String name) {
                // 1. dismiss
                if ((processingDialog != null) && processingDialog.isShowing()) {
                    // A processing dialog left over from an earlier save is closed before a new
                    // one replaces the field; any exception from dismiss is handed to
                    // CommonException.crash.
                    try {
                        processingDialog.dismiss();
                    } catch (Exception e) {
                        CommonException.crash(e);
                    }
                }
                // 2. show
                processingDialog = new ProcessingDialog(mixView.getActivity());
                // Not cancelable, so the dialog stays up while the command runs until onSuccess or
                // onFailure closes it.
                processingDialog.setCancelable(false);
                processingDialog.show();
                // 3. execute
                String path1 = audio1.getPath();
                String path2 = audio2.getPath();
                // Settings are scaled by 0.02, so 50 becomes 1.0f and 100 becomes 2.0f. The
                // preview dialog scales by only 0.01.
                float volume1 = 0.01f * mixView.getVolume1() * 2.0f;
                float volume2 = 0.01f * mixView.getVolume2() * 2.0f;
                String length;
                // Any duration choice other than the longest radio button maps to SHORTEST, the
                // same mapping onPlayClicked uses.
                if (mixView.getDurationId() == R.id.longest_radio_button) {
                    length = MixConstants.LONGEST;
                } else {
                    length = MixConstants.SHORTEST;
                }
                // Example: the name track gives savePath, a separator, then track_ followed by
                // AudioPath.getSaveDate() and .mp3. outputPath is final so the success callback
                // can scan it.
                final String outputPath = savePath + File.separator + name + "_" + AudioPath.getSaveDate() + ".mp3";
                MixCommand mixCommand;
                // When only the first audio is mp3, the second one is passed first
                if ("mp3".equalsIgnoreCase(audio1.getExtension()) && !"mp3".equalsIgnoreCase(audio2.getExtension())) {
                    mixCommand = new MixCommand(path2, path1, volume2, volume1, length, outputPath);
                } else {
                    mixCommand = new MixCommand(path1, path2, volume1, volume2, length, outputPath);
                }
                mixCommand.setListener(new BaseCommand.Listener() {
                    @Override
                    public void onStart() {
                        MixReporter.reportMixSaveStart();
                    }

                    @Override
                    public void onProgress(String progress) {
                        // Progress is forwarded only while the activity is alive and the
                        // processing dialog still exists and is showing; otherwise the update is
                        // dropped.
                        if (mixView.isFinishing()) {
                            return;
                        }
                        if (processingDialog == null) {
                            return;
                        }
                        if (processingDialog.isShowing()) {
                            processingDialog.setProgress(progress);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        // 1. dismiss
                        if ((processingDialog != null) && processingDialog.isShowing()) {
                            // Uses the same guarded dismiss as before execution, so a dismiss
                            // failure goes to CommonException.crash instead of stopping the
                            // remaining steps.
                            try {
                                processingDialog.dismiss();
                            } catch (Exception e) {
                                CommonException.crash(e);
                            }
                        }
                        // 2. scan
                        DeviceManager.scanMediaFile(10006, outputPath);
                        // 3. start
                        CreationActivity.start(MusicEditorApplication.applicationContext(), 10006);
                        // 4. visible
                        Toast.makeText(MusicEditorApplication.applicationContext(), R.string.common_save_successfully, Toast.LENGTH_LONG).show();
                        // 5. log
                        MixReporter.reportMixSaveSuccess();
                    }

                    @Override
                    public void onFailure() {
                        // 1. dismiss
                        if ((processingDialog != null) && processingDialog.isShowing()) {
                            // Only the processing dialog is closed; the screen stays open, so Save
                            // can be tapped again once the name dialog is gone.
                            try {
                                processingDialog.dismiss();
                            } catch (Exception e) {
                                CommonException.crash(e);
                            }
                        }
                        // 2. visible
                        Toast.makeText(MusicEditorApplication.applicationContext(), R.string.common_save_failed, Toast.LENGTH_LONG).show();
                        // 3. log
                        MixReporter.reportMixSaveFailure();
                    }
                });
                // The listener is attached before execute, so the command's callbacks have a
                // receiver from the start.
                mixCommand.execute();
            }
        });
        // Shown only after its listener is set, so confirming a name always reaches onOK.
        nameDialog.show();
    }

    private void onPlayClicked() {
        if (mixView.isFinishing()) {
            return;
        }
        // An open preview is dismissed before a new one replaces the field, so only one preview
        // dialog is kept.
        if ((mixPlayDialog != null) && mixPlayDialog.isShowing()) {
            mixPlayDialog.dismiss();
        }
        String length;
        if (mixView.getDurationId() == R.id.longest_radio_button) {
            length = MixConstants.LONGEST;
        } else {
            length = MixConstants.SHORTEST;
        }
        // The raw volume settings are passed on; the preview presenter scales them by 0.01 itself,
        // unlike the 0.02 used when saving.
        mixPlayDialog = new MixPlayDialog(mixView.getActivity(), audio1, audio2, length, mixView.getVolume1(), mixView.getVolume2());
        mixPlayDialog.show();
    }

    private void onMyCreationsClicked() {
        // Both shortcuts start their activity from the application context with a fixed integer
        // argument.
        CreationActivity.start(MusicEditorApplication.applicationContext(), 10006);
    }

    private void onSelectAudioClicked() {
        SelectActivity.start(MusicEditorApplication.applicationContext(), 20006);
    }

}
