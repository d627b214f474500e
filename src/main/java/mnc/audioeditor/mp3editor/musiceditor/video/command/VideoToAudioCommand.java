/*
 * Extracts audio from a video with ffmpeg: -vn drops video, and ffmpeg picks the audio format from
 * outputPath's extension; execute passes the arguments to the inherited runner.
 */
package mnc.audioeditor.mp3editor.musiceditor.video.command;

import mnc.audioeditor.mp3editor.musiceditor.base.command.BaseCommand;

/**
 * 视频转音频
 */
public class VideoToAudioCommand extends BaseCommand {

    /**
     * 输入文件
     */
    private String inputPath;

    /**
     * 输出文件
     */
    private String outputPath;

    public VideoToAudioCommand(String inputPath, String outputPath) {
        this.inputPath = inputPath;
        this.outputPath = outputPath;
    }

    @Override
    public void execute() {
        execute(new String[]{"ffmpeg", "-i", inputPath, "-vn", outputPath});
    }
}
