/*
 * Holds an AudioPlayPresenter created in initData and forwards each play and stop call to it,
 * passing itself as the view.
 */
package mnc.audioeditor.mp3editor.musiceditor.play;

import android.app.Activity;

import mnc.audioeditor.mp3editor.musiceditor.base.BaseActivity;
import mnc.audioeditor.mp3editor.musiceditor.play.presenter.AudioPlayPresenter;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;

/**
 * Thin screen that hands all playback to AudioPlayPresenter. The overloads choose the plain,
 * output-format or speed variant.
 */
public class AudioPlayActivity extends BaseActivity implements IAudioPlayView {

    private AudioPlayPresenter audioPlayPresenter;

    @Override
    public void initData() {
        this.audioPlayPresenter = new AudioPlayPresenter(this);
    }

    @Override
    public void initUI() {

    }

    public void startPlay(Audio audio) {
        this.audioPlayPresenter.startPlay(audio);
    }

    public void startPlay(Audio audio, String outputFormat) {
        this.audioPlayPresenter.startPlay(audio, outputFormat);
    }

    public void startPlay(Audio audio, float speed) {
        this.audioPlayPresenter.startPlay(audio, speed);
    }

    public void stopPlay() {
        audioPlayPresenter.stopPlay();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback is stopped whenever the screen leaves the foreground, so audio does not keep
        // running behind another screen.
        audioPlayPresenter.stopPlay();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

}
