package mnc.audioeditor.mp3editor.musiceditor.mute.command;

import mnc.audioeditor.mp3editor.musiceditor.base.command.BaseCommand;

/**
 * Writes a copy of the input with silence between start and end (seconds); the rest of the audio
 * stays as it is.
 */
public class MuteCommand extends BaseCommand {

    private String startTime;
    private String endTime;
    private String inputPath;
    private String outputPath;

    public MuteCommand(float startTime, float endTime, String inputPath, String outputPath) {
        this.startTime = String.valueOf(startTime);
        this.endTime = String.valueOf(endTime);
        this.inputPath = inputPath;
        this.outputPath = outputPath;
    }

    @Override
    public void execute() {
        // The volume filter sets the gain to 0 only while t lies between start and end. -vn drops
        // any video or cover-art stream, and -map_metadata -1 strips the source tags.
        execute(new String[] {"ffmpeg",
                "-i",
                inputPath,
                "-af",
                "volume=enable='between(t," + startTime + "," + endTime + ")':volume=0",
                "-vn",
                "-map_metadata",
                "-1",
                outputPath});
    }

}
