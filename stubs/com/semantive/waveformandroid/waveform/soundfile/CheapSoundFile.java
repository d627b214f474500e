// Working replacement for the waveform library's CheapSoundFile: ffmpeg decodes the file, and one
// gain is kept per frame of 1152 samples (an mp3 frame's length).
package com.semantive.waveformandroid.waveform.soundfile;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Locale;

public class CheapSoundFile {

    private static final int SAMPLES_PER_FRAME = 1152;

    public interface ProgressListener {
        /**
         * Returns false to stop the decoding.
         */
        boolean reportProgress(double fractionComplete);
    }

    private final String filetype;
    private final int sampleRate;
    private final int avgBitrateKbps;
    private final int[] frameGains;

    private CheapSoundFile(String filetype, int sampleRate, int avgBitrateKbps, int[] frameGains) {
        this.filetype = filetype;
        this.sampleRate = sampleRate;
        this.avgBitrateKbps = avgBitrateKbps;
        this.frameGains = frameGains;
    }

    /**
     * Returns null when ffmpeg finds no audio to decode in the file or the listener stops it.
     * ffprobe first reads the sample rate and duration; ffmpeg then decodes to mono 16-bit PCM.
     */
    public static CheapSoundFile create(String fileName, ProgressListener listener) throws IOException, InterruptedException {
        File file = new File(fileName);
        int sampleRate = 0;
        double duration = 0;
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "a:0",
                "-show_entries", "stream=sample_rate:format=duration", "-of", "default=noprint_wrappers=1",
                file.getAbsolutePath()).redirectErrorStream(true).start();
        probe.getOutputStream().close();
        BufferedReader reader = new BufferedReader(new InputStreamReader(probe.getInputStream(), "UTF-8"));
        String line;
        while ((line = reader.readLine()) != null) {
            // Values the file lacks are printed as N/A.
            if (line.matches("sample_rate=\\d+")) {
                sampleRate = Integer.parseInt(line.substring("sample_rate=".length()));
            } else if (line.matches("duration=[0-9.]+")) {
                duration = Double.parseDouble(line.substring("duration=".length()));
            }
        }
        if (probe.waitFor() != 0 || sampleRate <= 0) {
            return null;
        }

        Process decoder = new ProcessBuilder("ffmpeg", "-nostdin", "-v", "quiet", "-i", file.getAbsolutePath(),
                "-vn", "-ac", "1", "-ar", String.valueOf(sampleRate), "-f", "s16le", "-").start();
        decoder.getOutputStream().close();
        InputStream in = decoder.getInputStream();
        double expectedSamples = duration * sampleRate;
        int[] gains = new int[1024];
        int numFrames = 0;
        long numSamples = 0;
        double sumOfSquares = 0;
        int frameSamples = 0;
        byte[] buffer = new byte[16384];
        int filled = 0;
        int read;
        while ((read = in.read(buffer, filled, buffer.length - filled)) > 0) {
            filled += read;
            // Samples are two bytes, little-endian; an odd last byte waits for the next read.
            int usable = filled & ~1;
            for (int i = 0; i < usable; i += 2) {
                int sample = (short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8));
                sumOfSquares += (double) sample * sample;
                if (++frameSamples == SAMPLES_PER_FRAME) {
                    if (numFrames == gains.length) {
                        gains = Arrays.copyOf(gains, gains.length * 2);
                    }
                    gains[numFrames++] = (int) Math.sqrt(sumOfSquares / frameSamples);
                    sumOfSquares = 0;
                    frameSamples = 0;
                }
            }
            numSamples += usable / 2;
            filled -= usable;
            if (filled > 0) {
                buffer[0] = buffer[usable];
            }
            if (listener != null && expectedSamples > 0
                    && !listener.reportProgress(Math.min(1.0, numSamples / expectedSamples))) {
                decoder.destroy();
                return null;
            }
        }
        // The last, shorter frame counts as a frame too.
        if (frameSamples > 0) {
            gains = Arrays.copyOf(gains, numFrames + 1);
            gains[numFrames++] = (int) Math.sqrt(sumOfSquares / frameSamples);
        }
        if (decoder.waitFor() != 0 || numFrames == 0) {
            return null;
        }
        double seconds = (double) numSamples / sampleRate;
        int avgBitrateKbps = (int) Math.round(file.length() * 8 / seconds / 1000);
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String filetype = dot < 0 ? "" : name.substring(dot + 1).toUpperCase(Locale.US);
        return new CheapSoundFile(filetype, sampleRate, avgBitrateKbps, Arrays.copyOf(gains, numFrames));
    }

    public int getNumFrames() {
        return frameGains.length;
    }

    /**
     * One root-mean-square level per frame, on the 16-bit sample scale (0 to 32767).
     */
    public int[] getFrameGains() {
        return frameGains;
    }

    public int getSamplesPerFrame() {
        return SAMPLES_PER_FRAME;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    /**
     * The file's size over its decoded length.
     */
    public int getAvgBitrateKbps() {
        return avgBitrateKbps;
    }

    /**
     * The file name's extension in upper case, or empty when it has none.
     */
    public String getFiletype() {
        return filetype;
    }

    /**
     * Always -1: the frames here are decoded samples with no byte offset in the file, so no frame
     * is seekable and the caller keeps playing the whole file.
     */
    public int getSeekableFrameOffset(int frame) {
        return -1;
    }
}
