/*
 * Drives the volume screen. It loads the Audio from the launching Intent, fills the view with the
 * audio's title, duration and path, routes clicks to navigation, playback and saving, and formats
 * the seek bar position as a decibel label. Saving runs from NameDialog to SaveNameListener to
 * SaveCommandListener, and all three share this presenter's audio, volumeView and processingDialog
 * fields. initData must set audio before the play or save handlers run, because both read it.
 */
package mnc.audioeditor.mp3editor.musiceditor.volume.presenter;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import mnc.audioeditor.mp3editor.musiceditor.MusicEditorApplication;
import mnc.audioeditor.mp3editor.musiceditor.R;
import mnc.audioeditor.mp3editor.musiceditor.common.AudioPath;
import mnc.audioeditor.mp3editor.musiceditor.common.DurationFormatter;
import mnc.audioeditor.mp3editor.musiceditor.common.view.NameDialog;
import mnc.audioeditor.mp3editor.musiceditor.common.view.ProcessingDialog;
import mnc.audioeditor.mp3editor.musiceditor.creation.CreationActivity;
import mnc.audioeditor.mp3editor.musiceditor.report.VolumeReporter;
import mnc.audioeditor.mp3editor.musiceditor.select.SelectActivity;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;
import mnc.audioeditor.mp3editor.musiceditor.volume.IVolumeView;
import mnc.audioeditor.mp3editor.musiceditor.volume.event.VolumeSelectAudioEvent;

public class VolumePresenter {

    IVolumeView volumeView;
    Audio audio;
    ProcessingDialog processingDialog;
    /**
     * Kept so that a second save click while this dialog is showing does nothing.
     */
    private NameDialog nameDialog;

    public VolumePresenter(IVolumeView view) {
        this.volumeView = view;
        VolumeReporter.reportVolumeCreated();
    }

    public void initData(Intent intent) {
        // A null Intent or a null "AUDIO" extra closes the screen instead of showing an empty
        // editor.
        if (intent == null) {
            volumeView.doFinish();
            return;
        }

        audio = (Audio) intent.getSerializableExtra("AUDIO");

        if (audio == null) {
            volumeView.doFinish();
            return;
        }

        initAudio();
    }

    private void initAudio() {
        volumeView.setTitle(String.format(MusicEditorApplication.applicationContext()
                .getString(R.string.common_audio_info_title), audio.getTitle()));

        volumeView.setDuration(String.format(MusicEditorApplication.applicationContext()
                .getString(R.string.common_audio_info_duration), DurationFormatter.format(audio.getDuration())));

        volumeView.setPath(String.format(MusicEditorApplication.applicationContext()
                .getString(R.string.common_audio_info_path), audio.getPath()));

        // The range 0 to 40, with the offset of 20 applied in onProgressChanged, spans -20 dB to
        // +20 dB in the label. The starting position of 22 shows +2 dB.
        volumeView.setSeekBarMax(40);
        volumeView.setSeekBarProgress(22);
    }

    /**
     * A new audio replaces the current one and refreshes the view, which also resets the seek bar
     * to 22. A null event or a null audio leaves everything as it is.
     */
    public void onVolumeSelectAudioEvent(VolumeSelectAudioEvent event) {
        if (event != null) {
            Audio audio = event.getAudio();

            if (audio != null) {
                this.audio = audio;
                initAudio();
            }
        }
    }

    public void onViewClicked(int id) {
        // Ids not listed here are ignored.
        switch (id) {
            case R.id.back_view:
                onBackClicked();
                break;

            case R.id.my_creations_view:
                onMyCreationsClicked();
                break;

            case R.id.save_view:
                onSaveClicked();
                break;

            case R.id.play_view:
                onPlayClicked();
                break;

            case R.id.select_audio_view:
                onSelectAudioClicked();
                break;
        }
    }

    private void onBackClicked() {
        volumeView.doFinish();
    }

    private void onSaveClicked() {
        VolumeReporter.reportVolumeSaveClicked();

        // The click is reported before these guards, so the report also counts clicks that open no
        // dialog.
        if (volumeView.isFinishing()) {
            return;
        }

        if (nameDialog != null && nameDialog.isShowing()) {
            return;
        }

        String saveDir = AudioPath.getSaveDirBy(10014);
        // An empty save directory ends the save with the failure toast, before playback is
        // stopped.
        if (TextUtils.isEmpty(saveDir)) {
            Toast.makeText(MusicEditorApplication.applicationContext(), R.string.common_save_failed, Toast.LENGTH_LONG).show();
            return;
        }

        // Playback stops before the name dialog appears. The dialog is prefilled with the audio's
        // title.
        volumeView.stopPlay();

        nameDialog = new NameDialog(volumeView.getActivity(), audio.getTitle());
        nameDialog.setListener(new SaveNameListener(this, saveDir));
        nameDialog.show();
    }

    private void onPlayClicked() {
        volumeView.startPlay(audio);
    }

    private void onMyCreationsClicked() {
        CreationActivity.start(MusicEditorApplication.applicationContext(), 10014);
    }

    private void onSelectAudioClicked() {
        // Passes the code 20014 to SelectActivity.
        SelectActivity.start(MusicEditorApplication.applicationContext(), 20014);
    }

    public void onProgressChanged(int progress) {
        // Seek bar progress is offset by 20, so a progress of 20 means 0 dB
        int volume = progress - 20;
        // Progress 15 gives a volume of -5, the sign "-" and the value 5. Progress 20 gives "+"
        // and 0.
        String sign = volume >= 0 ? "+" : "-";
        volumeView.setVolume(String.format(MusicEditorApplication.applicationContext().getString(R.string
                .volume_db), sign, String.valueOf(Math.abs(volume))));
    }
}
