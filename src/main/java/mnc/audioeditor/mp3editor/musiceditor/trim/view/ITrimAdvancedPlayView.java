package mnc.audioeditor.mp3editor.musiceditor.trim.view;

/**
 * 剪辑-进阶-试听界面
 */
public interface ITrimAdvancedPlayView {

    /**
     * 关闭
     */
    void doDismiss();

    /**
     * 封面
     *
     * @param cover 封面
     */
    void setCover(String cover);

    /**
     * 标题
     *
     * @param title 标题
     */
    void setTitle(String title);

    /**
     * 描述
     *
     * @param description 描述
     */
    void setDescription(String description);

    /**
     * 开始时间
     *
     * @param startTime 开始时间
     */
    void setStartTime(String startTime);

    /**
     * 结束时间
     *
     * @param endTime 结束时间
     */
    void setEndTime(String endTime);

    /**
     * 进度条最大进度
     *
     * @param max 最大进度
     */
    void setSeekBarMax(int max);

    /**
     * 设置进度条进度
     *
     * @param progress 进度
     */
    void setSeekBarProgress(int progress);

    /**
     * 播放
     */
    void setPause();

    /**
     * 暂停
     */
    void setPlay();

}
