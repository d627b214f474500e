package mnc.audioeditor.mp3editor.musiceditor.split.command;

import mnc.audioeditor.mp3editor.musiceditor.base.command.BaseCommand;

/**
 * Splits the input at splitTime (seconds): [0, split] goes to outputPath1 and [split, total] to
 * outputPath2. The two ffmpeg runs follow each other, and the listener gets one onStart, then one
 * onSuccess once both files are written or one onFailure at the first run that fails.
 */
public class SplitCommand extends BaseCommand {

    private String splitTime;
    private String secondLength;
    private String inputPath;
    private String outputPath1;
    private String outputPath2;

    /**
     * As with TrimCommand, -to after an input -ss is a length, so part 2's -to is total - split.
     */
    public SplitCommand(float splitTime, float totalTime, String inputPath, String outputPath1, String outputPath2) {
        this.splitTime = String.valueOf(splitTime);
        this.secondLength = String.valueOf(totalTime - splitTime);
        this.inputPath = inputPath;
        this.outputPath1 = outputPath1;
        this.outputPath2 = outputPath2;
    }

    @Override
    public void execute() {
        // Both parts are copied without re-encoding, as TrimCommand does.
        String[][] steps = new String[][] {
                {"ffmpeg", "-ss", "0", "-i", inputPath, "-to", splitTime, "-vn", "-map_metadata", "-1", "-c", "copy", outputPath1},
                {"ffmpeg", "-ss", splitTime, "-i", inputPath, "-to", secondLength, "-vn", "-map_metadata", "-1", "-c", "copy", outputPath2}
        };
        execute(steps);
    }
}
