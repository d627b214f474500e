package mnc.audioeditor.mp3editor.musiceditor.trim.command;

import mnc.audioeditor.mp3editor.musiceditor.base.command.BaseCommand;

public class TrimCommand extends BaseCommand {

    private String startTime;
    private String duration;
    private String inputPath;
    private String outputPath;

    /**
     * duration is passed to ffmpeg as the -to value; after an input -ss that is the length of the
     * cut, not its end time.
     */
    public TrimCommand(float startTime, float duration, String inputPath, String outputPath) {
        this.startTime = String.valueOf(startTime);
        this.duration = String.valueOf(duration);
        this.inputPath = inputPath;
        this.outputPath = outputPath;
    }

    @Override
    public void execute() {
        // -c copy writes the streams without re-encoding, -vn drops video streams such as cover
        // art, and -map_metadata -1 strips the tags.
        execute(new String[]{"ffmpeg", "-ss", startTime, "-i", inputPath, "-to", duration, "-vn", "-map_metadata", "-1", "-c", "copy", outputPath});
    }
}
