package mnc.audioeditor.mp3editor.musiceditor.select;

import android.content.Context;

import java.util.List;

import mnc.audioeditor.mp3editor.musiceditor.select.bean.Video;

/**
 * Callbacks for video loading, mirroring the audio version, plus getContext so a presenter can
 * reach Android resources through the view.
 */
public interface ISelectVideoView {

    void onInitStart();

    void onInitSuccess(List<Video> videoList);

    void onInitFailure();

    void refreshVideoList();

    void doFinish();

    boolean isFinishing();

    Context getContext();
}
