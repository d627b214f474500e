/*
 * Wraps a single ffmpeg invocation that converts the file at inputPath into outputPath, run
 * through the inherited execute(String[]).
 */
package mnc.audioeditor.mp3editor.musiceditor.convert.command;

import mnc.audioeditor.mp3editor.musiceditor.base.command.BaseCommand;

public class ConvertCommand extends BaseCommand {

    private String inputPath;
    private String outputPath;

    public ConvertCommand(String inputPath, String outputPath) {
        this.inputPath = inputPath;
        this.outputPath = outputPath;
    }

    @Override
    public void execute() {
        // -vn drops any video stream and -map_metadata -1 strips the global metadata. ffmpeg picks
        // the output container and codec from the extension of outputPath, so the caller selects
        // the format through the file name.
        execute(new String[] {
                "ffmpeg",
                "-i", inputPath,
                "-vn",
                "-map_metadata", "-1",
                outputPath
        });
    }

}
