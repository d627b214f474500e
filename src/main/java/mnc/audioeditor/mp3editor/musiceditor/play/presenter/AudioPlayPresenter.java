/*
 * Opens an AudioPlayDialog for an Audio item and ignores null items. Unless a format is given, the
 * item's own extension is shown as the output format. Float.MIN_VALUE is passed as the speed when
 * none is given, so the dialog applies no speed. Only the most recently opened dialog is kept, and
 * stopPlay dismisses it if it is still showing.
 */
package mnc.audioeditor.mp3editor.musiceditor.play.presenter;

import mnc.audioeditor.mp3editor.musiceditor.play.IAudioPlayView;
import mnc.audioeditor.mp3editor.musiceditor.play.view.AudioPlayDialog;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;

public class AudioPlayPresenter {

    private IAudioPlayView audioPlayView;
    private AudioPlayDialog audioPlayDialog;

    public AudioPlayPresenter(IAudioPlayView audioPlayView) {
        this.audioPlayView = audioPlayView;
    }

    public void startPlay(Audio audio) {
        if (audio != null) {
            startPlay(audio, audio.getExtension());
        }
    }

    public void startPlay(Audio audio, String outputFormat) {
        if (audio != null) {
            audioPlayDialog = new AudioPlayDialog(audioPlayView.getActivity(), audio, outputFormat, Float.MIN_VALUE);
            audioPlayDialog.show();
        }
    }

    public void startPlay(Audio audio, float speed) {
        if (audio != null) {
            audioPlayDialog = new AudioPlayDialog(audioPlayView.getActivity(), audio, audio.getExtension(), speed);
            audioPlayDialog.show();
        }
    }

    public void stopPlay() {
        if (audioPlayDialog != null && audioPlayDialog.isShowing()) {
            audioPlayDialog.dismiss();
        }
    }

}
