/*
 * Builds an ffmpeg argument list that writes the input audio reversed to the output path and hands
 * it to the inherited execute(String[]).
 */
package mnc.audioeditor.mp3editor.musiceditor.reverse.command;

import mnc.audioeditor.mp3editor.musiceditor.base.command.BaseCommand;

public class ReverseCommand extends BaseCommand {

    private String inputPath;
    private String outputPath;

    public ReverseCommand(String inputPath, String outputPath) {
        this.inputPath = inputPath;
        this.outputPath = outputPath;
    }

    @Override
    public void execute() {
        // The areverse filter reverses the audio, -vn drops any video stream, and -map_metadata -1
        // keeps no metadata from the source.
        execute(new String[] {
                "ffmpeg",
                "-i",
                inputPath,
                "-af",
                "areverse",
                "-vn",
                "-map_metadata",
                "-1",
                outputPath
        });
    }
}
