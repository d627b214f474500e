/*
 * Wraps one ffmpeg call that dumps the input file's metadata as an ffmetadata text file at
 * outputPath, run through BaseCommand.execute.
 */
package mnc.audioeditor.mp3editor.musiceditor.tag.command;

import mnc.audioeditor.mp3editor.musiceditor.base.command.BaseCommand;

public class ParseTagCommand extends BaseCommand {

    private String inputPath;
    private String outputPath;

    public ParseTagCommand(String inputPath, String outputPath) {
        this.inputPath = inputPath;
        this.outputPath = outputPath;
    }

    @Override
    public void execute() {
        // ffmetadata output is key=value lines, which TagPresenter.onParseSuccess reads back.
        super.execute(new String[]{"ffmpeg", "-i", inputPath, "-f", "ffmetadata", outputPath});
    }
}
