/*
 * Opens a VideoPlayDialog for a Video item and ignores null items. The item's own extension is
 * shown as the output format unless one is given. The most recent dialog is kept so that stopPlay
 * can dismiss it while it is still showing.
 */
package mnc.audioeditor.mp3editor.musiceditor.play.presenter;

import mnc.audioeditor.mp3editor.musiceditor.play.IVideoPlayView;
import mnc.audioeditor.mp3editor.musiceditor.play.view.VideoPlayDialog;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Video;

public class VideoPlayPresenter {

    private IVideoPlayView videoPlayView;
    private VideoPlayDialog videoPlayDialog;

    public VideoPlayPresenter(IVideoPlayView videoPlayView) {
        this.videoPlayView = videoPlayView;
    }

    public void startPlay(Video video) {
        if (video != null) {
            startPlay(video, video.getExtension());
        }
    }

    public void startPlay(Video video, String outputFormat) {
        if (video != null) {
            videoPlayDialog = new VideoPlayDialog(videoPlayView.getActivity(), video, outputFormat);
            videoPlayDialog.show();
        }
    }

    public void stopPlay() {
        if (videoPlayDialog != null && videoPlayDialog.isShowing()) {
            videoPlayDialog.dismiss();
        }
    }

}
