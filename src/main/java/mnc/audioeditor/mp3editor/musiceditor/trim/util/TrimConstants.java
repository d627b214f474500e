package mnc.audioeditor.mp3editor.musiceditor.trim.util;

/**
 * 剪辑常量
 */
public class TrimConstants {

    /**
     * 模拟剪辑进度总时间
     */
    public static final int MOCK_PROCESSING_COUNT_DOWN_FUTURE = 6 * 1000;
    /**
     * 模拟剪辑进度
     */
    public static final int MOCK_PROCESSING_COUNT_DOWN_INTERVAL = (int) (1.0f * MOCK_PROCESSING_COUNT_DOWN_FUTURE / 6);
}
