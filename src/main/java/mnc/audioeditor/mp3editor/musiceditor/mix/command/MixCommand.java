package mnc.audioeditor.mp3editor.musiceditor.mix.command;

import mnc.audioeditor.mp3editor.musiceditor.base.command.BaseCommand;

/**
 * Overlays two audio files, each with its own gain. length is "longest" or "shortest" and decides
 * which input ends the output.
 */
public class MixCommand extends BaseCommand {

    private String inputPath1;
    private String inputPath2;
    private float volume1;
    private float volume2;
    private String length;
    private String outputPath;

    public MixCommand(String inputPath1, String inputPath2, float volume1, float volume2, String length, String outputPath) {
        this.inputPath1 = inputPath1;
        this.inputPath2 = inputPath2;
        this.volume1 = volume1;
        this.volume2 = volume2;
        this.length = length;
        this.outputPath = outputPath;
    }

    @Override
    public void execute() {
        // Each volume filter sits on its own input, so the pair may be passed in either order.
        // amix is told not to rescale when an input ends; the sum is halved once for the whole
        // length, which the caller's doubled gains make up for.
        execute(new String[] {"ffmpeg",
                "-i",
                inputPath1,
                "-i",
                inputPath2,
                "-filter_complex",
                "[0:a]volume=" + volume1 + "[a0];[1:a]volume=" + volume2 + "[a1];[a0][a1]amix=inputs=2:duration=" + length + ":normalize=0,volume=0.5[a]",
                "-map",
                "[a]",
                "-vn",
                "-map_metadata",
                "-1",
                outputPath});
    }

}
