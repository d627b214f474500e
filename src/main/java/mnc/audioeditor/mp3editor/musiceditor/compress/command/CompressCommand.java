package mnc.audioeditor.mp3editor.musiceditor.compress.command;

import mnc.audioeditor.mp3editor.musiceditor.base.command.BaseCommand;

/**
 * Re-encodes an audio file with the given channel count, bit rate (bit/s) and sample rate (Hz).
 * The encoder is the default one for the output path's extension.
 */
public class CompressCommand extends BaseCommand {

    private int numberOfChannels;
    private int bitRate;
    private int sampleRate;
    private String inputPath;
    private String outputPath;

    public CompressCommand(int numberOfChannels, int bitRate, int sampleRate, String inputPath, String outputPath) {
        this.numberOfChannels = numberOfChannels;
        this.bitRate = bitRate;
        this.sampleRate = sampleRate;
        this.inputPath = inputPath;
        this.outputPath = outputPath;
    }

    @Override
    public void execute() {
        // -b:a takes plain bit/s such as "128000"; PCM outputs (wav) ignore it. -vn drops any
        // video or cover-art stream, and -map_metadata -1 strips the source tags.
        execute(new String[] {"ffmpeg",
                "-i",
                inputPath,
                "-ac",
                String.valueOf(numberOfChannels),
                "-ar",
                String.valueOf(sampleRate),
                "-b:a",
                String.valueOf(bitRate),
                "-vn",
                "-map_metadata",
                "-1",
                outputPath});
    }

}
