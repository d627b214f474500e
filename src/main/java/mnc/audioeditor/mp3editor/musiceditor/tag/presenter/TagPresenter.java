/*
 * Drives the tag editor screen: it reads the current tags of a chosen audio file, lets the user
 * change its cover, and writes a tagged copy. Reading runs initAudio, then ParseTagCommand writing
 * a timestamped text file, then onParseSuccess parsing its key=value lines into a Tag for
 * ITagView.onInitFinish. Saving runs NameDialog, then TagCommand with the view's field values,
 * while mockProcessing shows timed progress and reports once result is set. The fields audio,
 * coverPath and isCoverChanged are shared by these paths: picking or removing a cover sets them,
 * and selecting another audio resets them. onDestroy deletes the parse and photo working files.
 */
package mnc.audioeditor.mp3editor.musiceditor.tag.presenter;

import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.UUID;

import mnc.audioeditor.mp3editor.musiceditor.MusicEditorApplication;
import mnc.audioeditor.mp3editor.musiceditor.R;
import mnc.audioeditor.mp3editor.musiceditor.base.command.BaseCommand;
import mnc.audioeditor.mp3editor.musiceditor.common.AudioPath;
import mnc.audioeditor.mp3editor.musiceditor.common.CommonException;
import mnc.audioeditor.mp3editor.musiceditor.common.DeviceManager;
import mnc.audioeditor.mp3editor.musiceditor.common.DurationFormatter;
import mnc.audioeditor.mp3editor.musiceditor.common.PhotoCompressor;
import mnc.audioeditor.mp3editor.musiceditor.common.view.NameDialog;
import mnc.audioeditor.mp3editor.musiceditor.common.view.ProcessingDialog;
import mnc.audioeditor.mp3editor.musiceditor.creation.CreationActivity;
import mnc.audioeditor.mp3editor.musiceditor.report.TagReporter;
import mnc.audioeditor.mp3editor.musiceditor.select.SelectActivity;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;
import mnc.audioeditor.mp3editor.musiceditor.tag.ITagView;
import mnc.audioeditor.mp3editor.musiceditor.tag.bean.Tag;
import mnc.audioeditor.mp3editor.musiceditor.tag.command.ParseTagCommand;
import mnc.audioeditor.mp3editor.musiceditor.tag.command.TagCommand;
import mnc.audioeditor.mp3editor.musiceditor.tag.event.TagSelectAudioEvent;
import mnc.audioeditor.mp3editor.musiceditor.tag.model.TagModel;
import mnc.audioeditor.mp3editor.musiceditor.tag.util.TagConstants;

public class TagPresenter {

    private ITagView tagView;

    /**
     * The audio being edited, set from the launching Intent or from a selection event. Parse and
     * save read it without null checks, so initData must have set it first.
     */
    private Audio audio;
    /**
     * Path of the compressed cover picked in onActivityResult, "" after the cover is removed, and
     * null while untouched; it is passed to TagCommand as is.
     */
    private String coverPath;
    private String savePath;
    private NameDialog nameDialog;
    private ProcessingDialog processingDialog;
    /**
     * The audio's duration, captured when a save starts, so the progress text can show a position
     * scaled to it.
     */
    private float duration;
    /**
     * True once the user picked or removed a cover for the current audio; it tells TagCommand to
     * rewrite the picture stream.
     */
    private boolean isCoverChanged;
    /**
     * Outcome of the running TagCommand: null while it runs, then true or false from its listener.
     * It is boxed so that null can mean "not finished", which the timer's onFinish polls for.
     */
    private Boolean result;

    public TagPresenter(ITagView tagView) {
        this.tagView = tagView;
        TagReporter.reportTagCreated();
    }

    /**
     * Closes the screen when the Intent or its "AUDIO" extra is missing, since there is nothing to
     * edit; otherwise it starts the tag parse.
     */
    public void initData(Intent intent) {
        if (intent == null) {
            tagView.doFinish();
            return;
        }

        audio = (Audio) intent.getSerializableExtra("AUDIO");
        if (audio == null) {
            tagView.doFinish();
            return;
        }

        initAudio();
    }

    /**
     * Runs ParseTagCommand into a new file under the parse directory. Only the success callback
     * continues, to onParseSuccess; start, progress and failure do nothing, so a failed parse
     * leaves the view without tags. Any missing directory closes the screen.
     */
    private void initAudio() {
        String rootDir = AudioPath.getSaveDirBy(10008);
        if (TextUtils.isEmpty(rootDir)) {
            tagView.doFinish();
            return;
        }

        File dir = new File(rootDir, TagConstants.PARSE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Checked again because mkdirs can fail, and without the directory ffmpeg has nowhere to
        // write.
        if (!dir.exists()) {
            tagView.doFinish();
            return;
        }

        String dirPath = dir.getAbsolutePath();
        // Names each output by the current time in milliseconds, so successive parses write
        // separate files, which onDestroy later deletes.
        final String outputPath = dirPath + File.separator + System.currentTimeMillis() + "." + TagConstants.TXT;
        ParseTagCommand command = new ParseTagCommand(audio.getPath(), outputPath);
        command.setListener(new BaseCommand.Listener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(String progress) {
            }

            @Override
            public void onSuccess() {
                onParseSuccess(outputPath);
            }

            @Override
            public void onFailure() {
            }
        });
        command.execute();
    }

    /**
     * Reads the ffmetadata text line by line into a fresh Tag, so keys missing from the file stay
     * "". It then sets the current audio's path and hands the tag to the view. Any exception is
     * swallowed, and the view then gets no tag.
     */
    public void onParseSuccess(String path) {
        try {
            FileInputStream is = new FileInputStream(path);
            InputStreamReader reader = new InputStreamReader(is);
            BufferedReader buffer = new BufferedReader(reader);
            Tag tag = new Tag();

            String line = buffer.readLine();
            while (line != null) {
                // Lines that are not a single key=value pair are skipped
                if (TextUtils.isEmpty(line) || !line.contains("=")) {
                    line = buffer.readLine();
                    continue;
                }
                // split drops trailing empty strings, so "title=" yields one element and is
                // skipped; a value that itself holds "=" yields more than two elements and is
                // skipped too. For example, "artist=Foo" yields ["artist", "Foo"].
                String[] array = line.split("=");
                if (array.length != 2) {
                    line = buffer.readLine();
                    continue;
                }
                String key = array[0];
                String value = array[1];
                if (TagConstants.TITLE.equals(key)) {
                    tag.setTitle(value);
                } else if (TagConstants.ARTIST.equals(key)) {
                    tag.setArtist(value);
                } else if (TagConstants.ALBUM.equals(key)) {
                    tag.setAlbum(value);
                } else if (TagConstants.COMPOSER.equals(key)) {
                    tag.setComposer(value);
                } else if ("date".equals(key)) {
                    tag.setYear(value);
                } else if (TagConstants.DISC.equals(key)) {
                    tag.setDisc(value);
                } else if (TagConstants.TRACK.equals(key)) {
                    tag.setTrack(value);
                }
                line = buffer.readLine();
            }
            // The path comes from the presenter's current audio rather than the parsed file, so it
            // follows whichever audio was last set.
            tag.setPath(this.audio.getPath());

            tagView.onInitFinish(tag);

            reader.close();
            buffer.close();
            is.close();
        } catch (Exception e) {
        }
    }

    /**
     * Switching audio reruns the parse and drops the cover edits made for the previous audio.
     */
    public void onTagSelectAudioEvent(TagSelectAudioEvent event) {
        if (event == null) {
            return;
        }
        Audio audio = event.getAudio();
        if (audio == null) {
            return;
        }
        this.audio = audio;
        coverPath = null;
        isCoverChanged = false;

        initAudio();
    }

    /**
     * Dispatches a clicked view id to its handler. The preview and gallery ids both open the image
     * picker, and any other id does nothing.
     */
    public void onViewClicked(int id) {
        switch (id) {
            case R.id.back_view:
                onBackClicked();
                break;
            case R.id.my_creations_view:
                onMyCreationsClicked();
                break;
            case R.id.save_view:
                onSaveClicked();
                break;
            case R.id.gallery_view:
                onGalleryClicked();
                break;
            case R.id.remove_view:
                onRemoveClicked();
                break;
            case R.id.preview_view:
                onGalleryClicked();
                break;
            case R.id.select_audio_view:
                onSelectAudioClicked();
                break;
        }
    }

    private void onBackClicked() {
        tagView.doFinish();
    }

    /**
     * Asks for a file name, and on OK gathers the view's current fields and starts TagCommand
     * writing a copy into the audio output directory. A finishing screen or a name dialog already
     * showing makes the click do nothing.
     */
    private void onSaveClicked() {
        TagReporter.reportTagSaveClicked();
        if (tagView.isFinishing()) {
            return;
        }
        if (nameDialog != null && nameDialog.isShowing()) {
            return;
        }

        String rootDir = AudioPath.getSaveDirBy(10008);
        if (TextUtils.isEmpty(rootDir)) {
            Toast.makeText(
                    MusicEditorApplication.applicationContext(),
                    R.string.common_save_failed,
                    Toast.LENGTH_LONG).show();
            return;
        }
        File dir = new File(rootDir, TagConstants.AUDIO_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        final String dirPath = dir.getAbsolutePath();
        // The name dialog is prefilled with the audio's title.
        nameDialog = new NameDialog(tagView.getActivity(), audio.getTitle());
        nameDialog.setListener(new NameDialog.Listener() {
            @Override
            public void onOK(String name) {
                String title = tagView.getName();
                String artist = tagView.getArtist();
                String album = tagView.getAlbum();
                String composer = tagView.getComposer();
                String year;
                // The view returns Integer.MIN_VALUE for an unset number, which becomes "" so that
                // the tag is written empty; otherwise the number is written as text, for example
                // track 7 gives "7". Disc and track below follow the same rule.
                if (tagView.getYear() == Integer.MIN_VALUE) {
                    year = "";
                } else {
                    year = String.valueOf(tagView.getYear());
                }
                String disc;
                if (tagView.getDisc() == Integer.MIN_VALUE) {
                    disc = "";
                } else {
                    disc = String.valueOf(tagView.getDisc());
                }
                String track;
                if (tagView.getTrack() == Integer.MIN_VALUE) {
                    track = "";
                } else {
                    track = String.valueOf(tagView.getTrack());
                }

                duration = audio.getDuration();
                // For example, name "Song" with extension "MP3" gives "<dir>/Song_<save
                // date>.mp3".
                savePath = dirPath + File.separator + name + "_"
                        + AudioPath.getSaveDate() + "." + audio.getExtension().toLowerCase();
                // result is cleared before the command starts; null until the command ends.
                result = null;
                // The progress dialog is started before execute, and the listener below only
                // records result; all UI after the save is left to the timer's onFinish.
                mockProcessing();
                TagCommand command = new TagCommand(
                        title, artist, album, composer, year, disc,
                        track, coverPath, audio.getPath(), savePath, isCoverChanged);
                command.setListener(new BaseCommand.Listener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onProgress(String value) {
                    }

                    @Override
                    public void onSuccess() {
                        result = true;
                    }

                    @Override
                    public void onFailure() {
                        result = false;
                    }
                });
                command.execute();
            }
        });
        nameDialog.show();
    }

    // Shows simulated progress for 8 seconds, then reports the command's result once it is known
    private void mockProcessing() {
        // A dialog still showing from an earlier save is dismissed before a new one replaces the
        // field.
        if (null != processingDialog && processingDialog.isShowing()) {
            try {
                processingDialog.dismiss();
            } catch (Exception e) {
                CommonException.crash(e);
            }
        }
        processingDialog = new ProcessingDialog(tagView.getActivity());
        processingDialog.setProgress(MusicEditorApplication.applicationContext().getString(R.string.common_progress_default));
        // Not cancelable, so the user cannot close it before the result is reported.
        processingDialog.setCancelable(false);
        processingDialog.show();

        TagReporter.reportTagSaveStart();
        new CountDownTimer(8000, 1000) {
            @Override
            public void onTick(long remain) {
                if (tagView.isFinishing()) {
                    return;
                }
                if (processingDialog != null && processingDialog.isShowing()) {
                    // Percent of the 8000 ms elapsed. For example, remain 6000 gives (8000 - 6000)
                    // / 8000 * 100 = 25, and the text then shows 25% of duration as the position,
                    // next to the full duration.
                    int progress = (int) ((8000 - remain * 1.0f) / 8000 * 100);
                    String progressValue = String.format(
                            MusicEditorApplication.applicationContext().getString(R.string.common_progress_value),
                            progress, DurationFormatter.format((int) (duration * progress * 0.01f)), DurationFormatter.format((int) duration));
                    processingDialog.setProgress(progressValue);
                }
            }

            @Override
            public void onFinish() {
                // A command still running when the 8 seconds end is waited for, a second at a time.
                if (result == null) {
                    // Each retry posts onFinish again on the current thread's Looper, and this
                    // repeats until a listener sets result.
                    new Handler().postDelayed(this::onFinish, 1000);
                    return;
                }
                if (processingDialog != null && processingDialog.isShowing()) {
                    try {
                        processingDialog.dismiss();
                    } catch (Exception e) {
                        CommonException.crash(e);
                    }
                }
                // The file is scanned and the creations screen opened only when the command
                // succeeded.
                if (result) {
                    DeviceManager.scanMediaFile(10008, savePath);
                    CreationActivity.start(MusicEditorApplication.applicationContext(), 10008);
                    Toast.makeText(
                            MusicEditorApplication.applicationContext(),
                            R.string.common_save_successfully,
                            Toast.LENGTH_LONG).show();
                    TagReporter.reportTagSaveSuccess();
                } else {
                    Toast.makeText(
                            MusicEditorApplication.applicationContext(),
                            R.string.common_save_failed,
                            Toast.LENGTH_LONG).show();
                    TagReporter.reportTagSaveFailure();
                }
            }
        }.start();
    }

    /**
     * Opens the system picker for the image MIME type; the chosen image comes back through
     * onActivityResult under PICK_IMAGE.
     */
    private void onGalleryClicked() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType(TagConstants.IMAGE_MIME_TYPE);
        tagView.getActivity().startActivityForResult(intent, TagConstants.PICK_IMAGE);
    }

    /**
     * Turns a picked image into the pending cover. It resolves the image's file path and
     * compresses a copy into the photo directory; only when compression succeeds does it record
     * coverPath and isCoverChanged and show the cover. Any missing piece along the way returns
     * silently and leaves the previous cover choice in place.
     */
    public void onActivityResult(int requestCode, Intent data) {
        if (requestCode != TagConstants.PICK_IMAGE) {
            return;
        }
        if (data == null) {
            return;
        }
        Uri uri = data.getData();
        if (uri == null) {
            return;
        }
        String path = new TagModel().queryPhotoPathBy(uri);
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File source = new File(path);
        if (!source.exists()) {
            return;
        }

        String rootDir = AudioPath.getSaveDirBy(10008);
        if (TextUtils.isEmpty(rootDir)) {
            return;
        }
        File dir = new File(rootDir, TagConstants.PHOTO_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        if (!dir.exists()) {
            return;
        }

        // A random UUID prefix keeps copies made from the same source from overwriting each other,
        // for example "<uuid>cover.jpg".
        File target = new File(dir, UUID.randomUUID() + source.getName());
        String targetPath = target.getAbsolutePath();
        boolean compressed = PhotoCompressor.doCompress(path, targetPath, 300, 300);
        if (compressed) {
            isCoverChanged = true;
            coverPath = targetPath;
            tagView.setCover(targetPath);
        }
    }

    /**
     * An empty coverPath with isCoverChanged set makes TagCommand drop the picture stream on the
     * next save.
     */
    private void onRemoveClicked() {
        isCoverChanged = true;
        coverPath = "";
        tagView.removeCover();
    }

    private void onMyCreationsClicked() {
        CreationActivity.start(MusicEditorApplication.applicationContext(), 10008);
    }

    private void onSelectAudioClicked() {
        SelectActivity.start(MusicEditorApplication.applicationContext(), 20008);
    }

    /**
     * Deletes each direct child of the parse and photo working directories, which removes the
     * parse outputs and compressed covers; the directories themselves stay. Exceptions from a
     * delete go to CommonException.crash, and the loop carries on.
     */
    public void onDestroy() {
        String rootDir = AudioPath.getSaveDirBy(10008);
        if (TextUtils.isEmpty(rootDir)) {
            return;
        }
        File dir = new File(rootDir, TagConstants.PARSE_DIR);
        if (dir.exists()) {
            File[] list = dir.listFiles();
            if (list != null && list.length > 0) {
                for (File child : list) {
                    if (child.exists()) {
                        try {
                            child.delete();
                        } catch (Exception e) {
                            CommonException.crash(e);
                        }
                    }
                }
            }
        }
        dir = new File(rootDir, TagConstants.PHOTO_DIR);
        if (dir.exists()) {
            File[] list = dir.listFiles();
            if (list != null && list.length > 0) {
                for (File child : list) {
                    if (child.exists()) {
                        try {
                            child.delete();
                        } catch (Exception e) {
                            CommonException.crash(e);
                        }
                    }
                }
            }
        }
    }

}
