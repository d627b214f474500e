/*
 * Builds an ffmpeg argument list that applies a decibel gain to the input audio and writes the
 * result to the output path, then passes it to the inherited execute(String[]).
 */
package mnc.audioeditor.mp3editor.musiceditor.volume.command;

import mnc.audioeditor.mp3editor.musiceditor.base.command.BaseCommand;

public class VolumeCommand extends BaseCommand {

    private int db;
    private String inputPath;
    private String outputPath;

    public VolumeCommand(int db, String inputPath, String outputPath) {
        this.db = db;
        this.inputPath = inputPath;
        this.outputPath = outputPath;
    }

    @Override
    public void execute() {
        String[] commands = new String[9];
        commands[0] = "ffmpeg";
        commands[1] = "-i";
        commands[2] = inputPath;
        commands[3] = "-filter:a";
        // For db = -5 this gives volume=-5dB. A positive db has no plus sign, as in volume=3dB,
        // which the ffmpeg volume filter accepts.
        commands[4] = "volume=" + db + "dB";
        // -vn drops any video stream, such as embedded cover art, and -map_metadata -1 strips the
        // input's metadata from the output.
        commands[5] = "-vn";
        commands[6] = "-map_metadata";
        commands[7] = "-1";
        commands[8] = outputPath;
        execute(commands);
    }

}
