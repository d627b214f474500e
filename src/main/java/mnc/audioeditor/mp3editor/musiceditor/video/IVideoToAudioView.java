package mnc.audioeditor.mp3editor.musiceditor.video;

import android.app.Activity;

import mnc.audioeditor.mp3editor.musiceditor.select.bean.Video;

/**
 * 视频转音频界面
 */
public interface IVideoToAudioView {

    /**
     * 退出
     */
    void doFinish();

    /**
     * 视频标题
     *
     * @param title 视频标题
     */
    void setTitle(String title);

    /**
     * 音频时长
     *
     * @param duration 音频时长
     */
    void setDuration(String duration);

    /**
     * 音频存储路径
     *
     * @param path 音频存储路径
     */
    void setPath(String path);

    /**
     * 输出音频格式
     *
     * @return 输出音频格式ID
     */
    int getOutputFormatId();

    /**
     * 默认音频格式
     */
    void setDefaultOutputFormat();

    /**
     * 获取Activity
     *
     * @return Activity
     */
    Activity getActivity();

    /**
     * 是否Finishing
     *
     * @return 是否Finishing
     */
    boolean isFinishing();

    /**
     * 开始播放视频
     *
     * @param video        视频
     * @param outputFormat 输出音频格式
     */
    void startPlay(Video video, String outputFormat);

    /**
     * 停止播放
     */
    void stopPlay();

}
