/*
 * Drives the convert screen. It loads the source Audio from the launching intent and fills the
 * info labels. It hides the radio button for the source's own format and maps the selected radio
 * button to an output extension. On save it asks for a name and then runs a ConvertCommand into
 * the save directory for key 10004. The audio field is shared state: initData sets it, a selection
 * event may replace it, and later play and save clicks read it. The name and processing dialogs
 * are also held in fields, so a repeated click can see whether one is already showing.
 */
package mnc.audioeditor.mp3editor.musiceditor.convert.presenter;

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
import mnc.audioeditor.mp3editor.musiceditor.convert.IConvertView;
import mnc.audioeditor.mp3editor.musiceditor.convert.command.ConvertCommand;
import mnc.audioeditor.mp3editor.musiceditor.convert.event.ConvertSelectAudioEvent;
import mnc.audioeditor.mp3editor.musiceditor.creation.CreationActivity;
import mnc.audioeditor.mp3editor.musiceditor.report.ConvertReporter;
import mnc.audioeditor.mp3editor.musiceditor.select.SelectActivity;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;

public class ConvertPresenter {

    private IConvertView convertView;
    private NameDialog nameDialog;
    private Audio audio;
    private ProcessingDialog processingDialog;

    public ConvertPresenter(IConvertView convertView) {
        this.convertView = convertView;
        ConvertReporter.reportConvertCreated();
    }

    public void initData(Intent intent) {
        // Without an intent, or without a serializable Audio under the "AUDIO" extra, there is
        // nothing to convert, so the screen closes at once instead of showing empty info.
        if (null == intent) {
            convertView.doFinish();
            return;
        }

        audio = (Audio) intent.getSerializableExtra("AUDIO");
        if (null == audio) {
            convertView.doFinish();
            return;
        }

        initAudio();
    }

    private void initAudio() {
        convertView.setTitle(String.format(MusicEditorApplication.applicationContext().getString(R.string.common_audio_info_title), audio.getTitle()));
        convertView.setDuration(String.format(MusicEditorApplication.applicationContext().getString(R.string.common_audio_info_duration), DurationFormatter.format(audio.getDuration())));
        convertView.setPath(String.format(MusicEditorApplication.applicationContext().getString(R.string.common_audio_info_path), audio.getPath()));

        // All buttons are shown first, so a button hidden for a previous audio reappears when a
        // new audio is chosen. Then at most one button, the one matching the source format, is
        // hidden. Example: an extension of "MP3" becomes ".mp3", ends with "mp3", and hides the
        // MP3 button. An extension none of the branches match hides nothing.
        convertView.showAllRadioButton();
        String extension = "." + audio.getExtension();
        extension = extension.toLowerCase();
        if (extension.endsWith("mp3")) {
            convertView.hideMP3RadioButton();
        } else if (extension.endsWith("aac")) {
            convertView.hideAACRadioButton();
        } else if (extension.endsWith("m4a")) {
            convertView.hideM4ARadioButton();
        } else if (extension.endsWith("wav")) {
            convertView.hideWAVRadioButton();
        }
    }

    /**
     * A null event, or an event without an audio, leaves the current audio and labels unchanged.
     * Otherwise the new audio replaces the old one and all labels and buttons are refreshed.
     */
    public void onConvertSelectAudioEvent(ConvertSelectAudioEvent event) {
        if (null != event) {
            Audio audio = event.getAudio();
            if (null != audio) {
                this.audio = audio;
                initAudio();
            }
        }
    }

    public void onViewClicked(int id) {
        switch (id) {
            case R.id.back_view:
                onBackClicked();
                break;
            case R.id.select_audio_view:
                onSelectAudioClicked();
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
        }
    }

    private void onBackClicked() {
        convertView.doFinish();
    }

    private void onSaveClicked() {
        // The click is reported before the guards, so it is counted even when the save goes no
        // further.
        ConvertReporter.reportConvertSaveClicked();
        if (convertView.isFinishing()) {
            return;
        }

        // A name dialog that is still open blocks a second one from stacking on top of it.
        if (null != nameDialog && nameDialog.isShowing()) {
            return;
        }

        // The same key 10004 is later passed to scanMediaFile and CreationActivity.start. An empty
        // directory aborts the save with a failure toast before any dialog appears.
        String saveDir = AudioPath.getSaveDirBy(10004);
        if (TextUtils.isEmpty(saveDir)) {
            Toast.makeText(MusicEditorApplication.applicationContext(), R.string.common_save_failed, Toast.LENGTH_LONG).show();
            return;
        }

        // Playback is stopped before the name dialog opens.
        convertView.stopPlay();
        nameDialog = new NameDialog(convertView.getActivity(), audio.getTitle());
        nameDialog.setListener(fileName -> {
            // A processing dialog left showing from an earlier run is dismissed before its field
            // is overwritten. Otherwise the field would lose the old dialog while it stayed on
            // screen.
            if (null != processingDialog && processingDialog.isShowing()) {
                try {
                    processingDialog.dismiss();
                } catch (Exception e) {
                    CommonException.crash(e);
                }
            }
            processingDialog = new ProcessingDialog(convertView.getActivity());
            // Not cancelable, so it stays up until onSuccess or onFailure dismisses it.
            processingDialog.setCancelable(false);
            processingDialog.show();

            int id = convertView.getOutputFormatId();
            String outputSuffix;
            switch (id) {
                // The default branch gives mp3, both for the MP3 button and for any id not listed.
                // The same mapping is repeated in onPlayClicked.
                default:
                    outputSuffix = "mp3";
                    break;
                case R.id.aac_radio_button:
                    outputSuffix = "aac";
                    break;
                case R.id.m4a_radio_button:
                    outputSuffix = "m4a";
                    break;
                case R.id.wav_radio_button:
                    outputSuffix = "wav";
                    break;
            }
            // Example: with fileName "song" and the AAC button selected, the path is saveDir +
            // separator + "song_" + AudioPath.getSaveDate() + ".aac". The date suffix keeps
            // repeated saves under one name from sharing a path.
            String outputPath = saveDir + File.separator + fileName + "_" + AudioPath.getSaveDate() + "." + outputSuffix;
            ConvertCommand command = new ConvertCommand(audio.getPath(), outputPath);
            command.setListener(new BaseCommand.Listener() {
                @Override
                public void onStart() {
                    ConvertReporter.reportConvertSaveStart();
                }

                @Override
                public void onProgress(String line) {
                    // Progress lines are dropped once the activity is finishing or the dialog is
                    // gone.
                    if (!convertView.isFinishing()) {
                        if (null != processingDialog && processingDialog.isShowing()) {
                            processingDialog.setProgress(line);
                        }
                    }
                }

                @Override
                public void onSuccess() {
                    if (null != processingDialog && processingDialog.isShowing()) {
                        // A failure while dismissing is handed to CommonException.crash instead of
                        // propagating, so the scan, navigation and toast that follow can still
                        // run.
                        try {
                            processingDialog.dismiss();
                        } catch (Exception e) {
                            CommonException.crash(e);
                        }
                    }
                    // The new file is handed to scanMediaFile with the same key, and then the
                    // creations screen opens on that key.
                    DeviceManager.scanMediaFile(10004, outputPath);
                    CreationActivity.start(MusicEditorApplication.applicationContext(), 10004);
                    Toast.makeText(MusicEditorApplication.applicationContext(), R.string.common_save_successfully, Toast.LENGTH_LONG).show();
                    ConvertReporter.reportConvertSaveSuccess();
                }

                @Override
                public void onFailure() {
                    if (null != processingDialog && processingDialog.isShowing()) {
                        try {
                            processingDialog.dismiss();
                        } catch (Exception e) {
                            CommonException.crash(e);
                        }
                    }
                    Toast.makeText(MusicEditorApplication.applicationContext(), R.string.common_save_failed, Toast.LENGTH_LONG).show();
                    ConvertReporter.reportConvertSaveFailure();
                }
            });
            command.execute();
        });
        nameDialog.show();
    }

    private void onPlayClicked() {
        int id = convertView.getOutputFormatId();
        String outputFormat;
        switch (id) {
            default:
                outputFormat = "mp3";
                break;
            case R.id.aac_radio_button:
                outputFormat = "aac";
                break;
            case R.id.m4a_radio_button:
                outputFormat = "m4a";
                break;
            case R.id.wav_radio_button:
                outputFormat = "wav";
                break;
        }
        // The chosen format is passed upper-cased, for example "AAC", together with the unchanged
        // source audio.
        convertView.startPlay(audio, outputFormat.toUpperCase());
    }

    private void onMyCreationsClicked() {
        CreationActivity.start(MusicEditorApplication.applicationContext(), 10004);
    }

    private void onSelectAudioClicked() {
        SelectActivity.start(MusicEditorApplication.applicationContext(), 20004);
    }

}
