/*
 * Runs an ffmpeg job that changes audio tempo by a given factor without shifting pitch. The
 * constructor stores the speed and both paths, and execute() passes them to the inherited runner
 * as arguments.
 */
package mnc.audioeditor.mp3editor.musiceditor.speed.command;

import mnc.audioeditor.mp3editor.musiceditor.base.command.BaseCommand;

public class SpeedCommand extends BaseCommand {

    private float speed;
    private String inputPath;
    private String outputPath;

    public SpeedCommand(float speed, String inputPath, String outputPath) {
        this.speed = speed;
        this.inputPath = inputPath;
        this.outputPath = outputPath;
    }

    @Override
    public void execute() {
        // The audio filter is atempo set to the stored factor; -vn drops any video stream and
        // -map_metadata -1 removes source tags from the output.
        execute(new String[] {"ffmpeg",
                "-i",
                inputPath,
                "-filter:a",
                "atempo=" + speed,
                "-vn",
                "-map_metadata",
                "-1",
                outputPath});
    }

}
