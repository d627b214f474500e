package mnc.audioeditor.mp3editor.musiceditor.merge.command;

import java.util.ArrayList;
import java.util.List;

import mnc.audioeditor.mp3editor.musiceditor.base.command.BaseCommand;

/**
 * Joins the inputs end to end, in list order, into one file. The inputs may differ in format, so
 * the concat filter decodes them and the output is re-encoded.
 */
public class MergeCommand extends BaseCommand {

    private List<String> inputPaths;
    private String outputPath;

    public MergeCommand(List<String> inputPaths, String outputPath) {
        this.inputPaths = inputPaths;
        this.outputPath = outputPath;
    }

    @Override
    public void execute() {
        List<String> commands = new ArrayList<>();
        commands.add("ffmpeg");
        // For three inputs the filter is "[0:a][1:a][2:a]concat=n=3:v=0:a=1[a]".
        StringBuilder filter = new StringBuilder();
        for (int i = 0; i < inputPaths.size(); i++) {
            commands.add("-i");
            commands.add(inputPaths.get(i));
            filter.append("[").append(i).append(":a]");
        }
        filter.append("concat=n=").append(inputPaths.size()).append(":v=0:a=1[a]");
        commands.add("-filter_complex");
        commands.add(filter.toString());
        commands.add("-map");
        commands.add("[a]");
        // -vn drops any video or cover-art stream, and -map_metadata -1 strips the source tags.
        commands.add("-vn");
        commands.add("-map_metadata");
        commands.add("-1");
        commands.add(outputPath);
        execute(commands.toArray(new String[0]));
    }

}
