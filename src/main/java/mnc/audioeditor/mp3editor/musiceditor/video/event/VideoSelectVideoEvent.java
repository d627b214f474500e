/*
 * Carries the Video chosen on another screen over Bus; VideoToAudioActivity receives it on the
 * main thread and hands it to its presenter.
 */
package mnc.audioeditor.mp3editor.musiceditor.video.event;

import mnc.audioeditor.mp3editor.musiceditor.base.event.BaseEvent;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Video;

/**
 * 选择视频
 */
public class VideoSelectVideoEvent extends BaseEvent {

    private Video video;

    /**
     * Holds the selected Video that getVideo returns.
     */
    public VideoSelectVideoEvent(Video video) {
        this.video = video;
    }

    public Video getVideo() {
        return video;
    }
}
