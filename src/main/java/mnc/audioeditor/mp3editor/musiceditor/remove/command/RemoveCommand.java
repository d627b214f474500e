package mnc.audioeditor.mp3editor.musiceditor.remove.command;

import mnc.audioeditor.mp3editor.musiceditor.base.command.BaseCommand;

/**
 * Cuts [start, end] (seconds) out of the input. Three ffmpeg runs follow each other: the head
 * [0, start] goes to tempPath1, the tail [end, duration] to tempPath2, and the two are joined into
 * outputPath. The listener gets one onStart, the progress lines of every run, and one onSuccess or
 * onFailure when the chain ends.
 */
public class RemoveCommand extends BaseCommand {

    private String startTime;
    private String endTime;
    private String tailLength;
    private String inputPath;
    private String tempPath1;
    private String tempPath2;
    private String outputPath;

    /**
     * duration is the input's length in ms. As with TrimCommand, -to after an input -ss is a
     * length, so the tail's -to is duration / 1000 - end.
     */
    public RemoveCommand(float startTime, float endTime, int duration, String inputPath, String tempPath1, String tempPath2, String outputPath) {
        this.startTime = String.valueOf(startTime);
        this.endTime = String.valueOf(endTime);
        this.tailLength = String.valueOf(duration / 1000f - endTime);
        this.inputPath = inputPath;
        this.tempPath1 = tempPath1;
        this.tempPath2 = tempPath2;
        this.outputPath = outputPath;
    }

    @Override
    public void execute() {
        // Head and tail are copied without re-encoding, as TrimCommand does; the concat filter
        // then decodes both and writes outputPath with the default encoder for its extension.
        String[][] steps = new String[][] {
                {"ffmpeg", "-ss", "0", "-i", inputPath, "-to", startTime, "-vn", "-map_metadata", "-1", "-c", "copy", tempPath1},
                {"ffmpeg", "-ss", endTime, "-i", inputPath, "-to", tailLength, "-vn", "-map_metadata", "-1", "-c", "copy", tempPath2},
                {"ffmpeg", "-i", tempPath1, "-i", tempPath2,
                        "-filter_complex", "[0:a][1:a]concat=n=2:v=0:a=1[a]", "-map", "[a]",
                        "-vn", "-map_metadata", "-1", outputPath}
        };
        execute(steps);
    }
}
