/*
 * Abstract base for screens that play video: it creates a VideoPlayPresenter in initData, forwards
 * play and stop calls to it, and stops playback in onPause; subclasses supply the rest.
 */
package mnc.audioeditor.mp3editor.musiceditor.play;

import android.app.Activity;

import mnc.audioeditor.mp3editor.musiceditor.base.BaseActivity;
import mnc.audioeditor.mp3editor.musiceditor.play.presenter.VideoPlayPresenter;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Video;

public abstract class VideoPlayActivity extends BaseActivity implements IVideoPlayView {

    private VideoPlayPresenter videoPlayPresenter;

    @Override
    public void initData() {
        this.videoPlayPresenter = new VideoPlayPresenter(this);
    }

    @Override
    public void initUI() {

    }

    public void startPlay(Video video) {
        this.videoPlayPresenter.startPlay(video);
    }

    public void startPlay(Video video, String outputFormat) {
        this.videoPlayPresenter.startPlay(video, outputFormat);
    }

    public void stopPlay() {
        this.videoPlayPresenter.stopPlay();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the video whenever the screen is paused, so playback does not outlive the visible
        // screen.
        videoPlayPresenter.stopPlay();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

}
