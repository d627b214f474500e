/*
 * Drives the compress screen: it takes an Audio from the launching Intent, fills the view's info
 * texts and turns click ids into actions. Saving runs in a fixed order. A name dialog opens first.
 * On OK, a non-cancelable processing dialog opens, the radio choices become a channel count, bit
 * rate and sample rate, and a CompressCommand runs whose listener updates progress and closes the
 * dialog on success or failure. The audio field is shared by saving and playing, and a
 * select-audio event can replace it.
 */
package mnc.audioeditor.mp3editor.musiceditor.compress.presenter;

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
import mnc.audioeditor.mp3editor.musiceditor.compress.ICompressView;
import mnc.audioeditor.mp3editor.musiceditor.compress.command.CompressCommand;
import mnc.audioeditor.mp3editor.musiceditor.compress.event.CompressSelectAudioEvent;
import mnc.audioeditor.mp3editor.musiceditor.creation.CreationActivity;
import mnc.audioeditor.mp3editor.musiceditor.report.CompressReporter;
import mnc.audioeditor.mp3editor.musiceditor.select.SelectActivity;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;

public class CompressPresenter {

    private ICompressView compressView;

    /**
     * Held so that a second Save tap can see a dialog already showing and do nothing.
     */
    private NameDialog nameDialog;

    /**
     * Set by initData and replaced by onCompressSelectAudioEvent, then read for the texts, the
     * source path, the output extension and playback.
     */
    private Audio audio;

    /**
     * Kept across saves so a leftover dialog is dismissed before a new one is made, and so the
     * command callbacks can reach it.
     */
    private ProcessingDialog processingDialog;

    public CompressPresenter(ICompressView compressView) {
        this.compressView = compressView;
        CompressReporter.reportCompressCreated();
    }

    /**
     * Closes the screen when there is no Intent or no Audio under the "AUDIO" key; otherwise fills
     * the view from that Audio.
     */
    public void initData(Intent intent) {
        if (intent == null) {
            compressView.doFinish();
            return;
        }

        audio = (Audio) intent.getSerializableExtra("AUDIO");
        if (audio == null) {
            compressView.doFinish();
            return;
        }

        initAudio();
    }

    /**
     * Each text is a string resource format filled with one value; the duration text gets
     * DurationFormatter's form of audio.getDuration(). The output format is then reset to the
     * view's default.
     */
    private void initAudio() {
        compressView.setTitle(String.format(MusicEditorApplication.applicationContext().getString(R.string.common_audio_info_title), audio.getTitle()));
        compressView.setDuration(String.format(MusicEditorApplication.applicationContext().getString(R.string.common_audio_info_duration), DurationFormatter.format(audio.getDuration())));
        compressView.setPath(String.format(MusicEditorApplication.applicationContext().getString(R.string.common_audio_info_path), audio.getPath()));
        compressView.setDefaultOutputFormat();
    }

    public void onCompressSelectAudioEvent(CompressSelectAudioEvent compressSelectAudioEvent) {
        // A null event, or one without audio, leaves the current audio and screen as they are.
        if (compressSelectAudioEvent == null) {
            return;
        }

        Audio audio = compressSelectAudioEvent.getAudio();
        if (audio == null) {
            return;
        }

        this.audio = audio;
        initAudio();
    }

    public void onViewClicked(int viewId) {
        // Ids without a case fall to default and are ignored.
        switch (viewId) {
            case R.id.back_view:
                onBackClicked();
                break;
            case R.id.my_creations_view:
                onMyCreationsClicked();
                break;
            case R.id.save_view:
                onSaveClicked();
                break;
            case R.id.select_audio_view:
                onSelectAudioClicked();
                break;
            case R.id.play_view:
                onPlayClicked();
                break;
            default:
                break;
        }
    }

    private void onBackClicked() {
        compressView.doFinish();
    }

    private void onSaveClicked() {
        // Reported before the guards, so taps that are then ignored are still reported.
        CompressReporter.reportCompressSaveClicked();

        // No dialog is opened from an Activity that is finishing.
        if (compressView.isFinishing()) {
            return;
        }

        if (nameDialog != null && nameDialog.isShowing()) {
            return;
        }

        // The same value 10007 is later passed to scanMediaFile and CreationActivity.start. An
        // empty directory means there is nowhere to write, so the save stops with a failure toast.
        final String saveDir = AudioPath.getSaveDirBy(10007);
        if (TextUtils.isEmpty(saveDir)) {
            Toast.makeText(MusicEditorApplication.applicationContext(), R.string.common_save_failed, Toast.LENGTH_LONG).show();
            return;
        }

        // Playback stops before the user names the output, and the dialog starts with the audio
        // title as the proposed name.
        compressView.stopPlay();
        nameDialog = new NameDialog(compressView.getActivity(), audio.getTitle());
        nameDialog.setListener(new NameDialog.Listener() {
            @Override
            public void onOK(String name) {
                // A processing dialog left from an earlier save is closed first; a failure to
                // dismiss it goes to CommonException.crash.
                if (processingDialog != null && processingDialog.isShowing()) {
                    try {
                        processingDialog.dismiss();
                    } catch (Exception e) {
                        CommonException.crash(e);
                    }
                }

                processingDialog = new ProcessingDialog(compressView.getActivity());
                // Not cancelable, so it stays up until onSuccess or onFailure dismisses it.
                processingDialog.setCancelable(false);
                processingDialog.show();

                int numberOfChannels;
                // Only the stereo button gives 2 channels; any other id, including none checked,
                // gives mono.
                if (compressView.getChannelId() == R.id.stereo_radio_button) {
                    numberOfChannels = 2;
                } else {
                    numberOfChannels = 1;
                }

                int bitRate;
                // Any id without its own case falls to default and gives 32000 bits per second;
                // for example, the 128 button gives 128000.
                switch (compressView.getBitrateId()) {
                    default:
                        bitRate = 32000;
                        break;

                    case R.id.bitrate_96_radio_button:
                        bitRate = 96000;
                        break;

                    case R.id.bitrate_128_radio_button:
                        bitRate = 128000;
                        break;

                    case R.id.bitrate_192_radio_button:
                        bitRate = 192000;
                        break;

                    case R.id.bitrate_256_radio_button:
                        bitRate = 256000;
                        break;

                    case R.id.bitrate_320_radio_button:
                        bitRate = 320000;
                        break;
                }

                int sampleRate;
                // Same pattern in Hz: unmatched ids give 8000, and each listed button gives its
                // own rate.
                switch (compressView.getSamplingRateId()) {
                    default:
                        sampleRate = 8000;
                        break;

                    case R.id.sample_rate_11025_radio_button:
                        sampleRate = 11025;
                        break;

                    case R.id.sample_rate_22050_radio_button:
                        sampleRate = 22050;
                        break;

                    case R.id.sample_rate_32000_radio_button:
                        sampleRate = 32000;
                        break;

                    case R.id.sample_rate_44100_radio_button:
                        sampleRate = 44100;
                        break;

                    case R.id.sample_rate_48000_radio_button:
                        sampleRate = 48000;
                        break;
                }

                // Keeps the source extension in lower case: saveDir /d, name song and extension
                // MP3 give /d/song_ followed by the save date and .mp3.
                final String outputFilePath = saveDir + File.separator + name + "_" + AudioPath.getSaveDate() + "." + audio.getExtension().toLowerCase();
                // The three settings go to the command together with the source path and this
                // output path.
                CompressCommand command = new CompressCommand(numberOfChannels, bitRate, sampleRate, audio.getPath(), outputFilePath);
                command.setListener(new BaseCommand.Listener() {
                    @Override
                    public void onStart() {
                        CompressReporter.reportCompressSaveStart();
                    }

                    @Override
                    public void onProgress(String progress) {
                        // Progress is dropped once the Activity is finishing or the dialog is
                        // gone, so a closed dialog is never updated.
                        if (compressView.isFinishing()) {
                            return;
                        }

                        if (processingDialog == null || !processingDialog.isShowing()) {
                            return;
                        }

                        processingDialog.setProgress(progress);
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

                        // The new file is passed to scanMediaFile, then the creations screen opens
                        // with the same 10007 value that chose the save directory.
                        DeviceManager.scanMediaFile(10007, outputFilePath);
                        CreationActivity.start(MusicEditorApplication.applicationContext(), 10007);
                        Toast.makeText(MusicEditorApplication.applicationContext(), R.string.common_save_successfully, Toast.LENGTH_LONG).show();
                        CompressReporter.reportCompressSaveSuccess();
                    }

                    @Override
                    public void onFailure() {
                        // On failure the dialog closes and a toast reports it; no other screen
                        // opens.
                        if (processingDialog != null && processingDialog.isShowing()) {
                            try {
                                processingDialog.dismiss();
                            } catch (Exception e) {
                                CommonException.crash(e);
                            }
                        }

                        Toast.makeText(MusicEditorApplication.applicationContext(), R.string.common_save_failed, Toast.LENGTH_LONG).show();
                        CompressReporter.reportCompressSaveFailure();
                    }
                });
                command.execute();
            }
        });
        // Nothing is compressed until OK is pressed in this dialog.
        nameDialog.show();
    }

    private void onPlayClicked() {
        compressView.startPlay(audio);
    }

    private void onMyCreationsClicked() {
        CreationActivity.start(MusicEditorApplication.applicationContext(), 10007);
    }

    private void onSelectAudioClicked() {
        SelectActivity.start(MusicEditorApplication.applicationContext(), 20007);
    }

}
