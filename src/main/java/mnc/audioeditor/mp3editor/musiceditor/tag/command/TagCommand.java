/*
 * Builds and runs the ffmpeg call that writes edited tags into a new copy of an audio file. Every
 * branch uses -c copy, so streams are copied rather than re-encoded, and sets the same seven
 * -metadata keys, with the year going under "date". isCoverChanged and coverPath together choose
 * how the picture stream is handled. The constructor only stores its arguments, and execute picks
 * one of three argument lists.
 */
package mnc.audioeditor.mp3editor.musiceditor.tag.command;

import android.text.TextUtils;

import mnc.audioeditor.mp3editor.musiceditor.base.command.BaseCommand;

public class TagCommand extends BaseCommand {

    private String title;
    private String artist;
    private String album;
    private String composer;
    private String year;
    private String disc;
    private String track;
    private String coverPath;
    private String inputPath;
    private String outputPath;
    /**
     * False keeps the input's picture as it is; true lets coverPath decide, where empty removes
     * the picture and non-empty replaces it.
     */
    private boolean isCoverChanged;

    public TagCommand(String title, String artist, String album, String composer,
                      String year, String disc, String track, String coverPath,
                      String inputPath, String outputPath, boolean isCoverChanged) {
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.composer = composer;
        this.year = year;
        this.disc = disc;
        this.track = track;
        this.coverPath = coverPath;
        this.inputPath = inputPath;
        this.outputPath = outputPath;
        this.isCoverChanged = isCoverChanged;
    }

    @Override
    public void execute() {
        // Without -map, ffmpeg selects its default streams, so a picture stream already in the
        // input is normally carried into the output.
        if (!isCoverChanged) {
            // An empty field still goes out, for example as "title=", and ffmpeg treats an empty
            // value as removing that key.
            super.execute(new String[]{"ffmpeg", "-i", inputPath, "-c", "copy",
                    "-metadata", "title=" + title, "-metadata", "artist=" + artist, "-metadata", "album=" + album,
                    "-metadata", "composer=" + composer, "-metadata", "date=" + year, "-metadata", "disc=" + disc,
                    "-metadata", "track=" + track, outputPath});
        } else if (TextUtils.isEmpty(coverPath)) {
            // Cover removed: drop the video (picture) stream
            super.execute(new String[]{"ffmpeg", "-i", inputPath, "-vn", "-c", "copy",
                    "-metadata", "title=" + title, "-metadata", "artist=" + artist, "-metadata", "album=" + album,
                    "-metadata", "composer=" + composer, "-metadata", "date=" + year, "-metadata", "disc=" + disc,
                    "-metadata", "track=" + track, outputPath});
        } else {
            // New cover: take audio from the first input and the picture from the second, marked as
            // the attached picture (an .m4a takes a picture stream only so)
            super.execute(new String[]{"ffmpeg", "-i", inputPath, "-i", coverPath, "-map", "0:0", "-map", "1:0",
                    "-c", "copy", "-disposition:1", "attached_pic",
                    "-metadata", "title=" + title, "-metadata", "artist=" + artist, "-metadata", "album=" + album,
                    "-metadata", "composer=" + composer, "-metadata", "date=" + year, "-metadata", "disc=" + disc,
                    "-metadata", "track=" + track, outputPath});
        }
    }

}
