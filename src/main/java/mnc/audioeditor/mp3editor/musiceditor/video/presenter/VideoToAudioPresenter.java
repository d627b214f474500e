/*
 * Drives the screen that extracts the audio track of one video into a new file. initData or a
 * selection event loads a Video, initVideo fills the view's title, duration and path labels, and
 * onViewClicked routes taps by view id. Saving asks for a name and shows a processing dialog. It
 * then builds an output path from the save directory, the name, a save date and the chosen format,
 * and runs a VideoToAudioCommand whose listener updates and closes that dialog. The video, name
 * dialog and processing dialog fields are shared across these callbacks.
 */
package mnc.audioeditor.mp3editor.musiceditor.video.presenter;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;

import mnc.audioeditor.mp3editor.musiceditor.MusicEditorApplication;
import mnc.audioeditor.mp3editor.musiceditor.R;
import mnc.audioeditor.mp3editor.musiceditor.base.command.BaseCommand;
import mnc.audioeditor.mp3editor.musiceditor.common.AudioPath;
import mnc.audioeditor.mp3editor.musiceditor.common.CommonException;
import mnc.audioeditor.mp3editor.musiceditor.common.DeviceManager;
import mnc.audioeditor.mp3editor.musiceditor.common.DurationFormatter;
import mnc.audioeditor.mp3editor.musiceditor.common.view.NameDialog;
import mnc.audioeditor.mp3editor.musiceditor.common.view.ProcessingDialog;
import mnc.audioeditor.mp3editor.musiceditor.creation.CreationActivity;
import mnc.audioeditor.mp3editor.musiceditor.report.VideoToAudioReporter;
import mnc.audioeditor.mp3editor.musiceditor.select.SelectActivity;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Video;
import mnc.audioeditor.mp3editor.musiceditor.video.IVideoToAudioView;
import mnc.audioeditor.mp3editor.musiceditor.video.command.VideoToAudioCommand;
import mnc.audioeditor.mp3editor.musiceditor.video.event.VideoSelectVideoEvent;

public class VideoToAudioPresenter {

    /**
     * The screen this presenter drives; the labels, the activity that owns the dialogs and the
     * selected output format all come from it.
     */
    private IVideoToAudioView videoToAudioView;

    /**
     * Set only by initData or a selection event; save and play read it without a null check, so
     * they rely on one of those having run first.
     */
    private Video video;

    /**
     * Kept so that a second save tap while the name dialog is up is ignored rather than opening
     * another dialog.
     */
    private NameDialog nameDialog;
    /**
     * Shared by the save callbacks, so progress, success and failure all act on the dialog opened
     * for the latest save.
     */
    private ProcessingDialog processingDialog;

    public VideoToAudioPresenter(IVideoToAudioView videoToAudioView) {
        this.videoToAudioView = videoToAudioView;
        VideoToAudioReporter.reportVideoToAudioCreated();
    }

    /**
     * Closes the screen when there is no intent or no Serializable "VIDEO" extra, so the labels
     * are only filled once a video exists.
     */
    public void initData(Intent intent) {
        if (intent == null) {
            videoToAudioView.doFinish();
            return;
        }
        video = (Video) intent.getSerializableExtra("VIDEO");
        if (video == null) {
            videoToAudioView.doFinish();
            return;
        }
        initVideo();
    }

    /**
     * Each label uses a format string resource with one placeholder; the duration passes through
     * DurationFormatter first. The default output format is reset each time, including after a new
     * video is picked.
     */
    private void initVideo() {
        videoToAudioView.setTitle(String.format(MusicEditorApplication.applicationContext().getString(R.string.common_audio_info_title), video.getTitle()));
        videoToAudioView.setDuration(String.format(MusicEditorApplication.applicationContext().getString(R.string.common_audio_info_duration), DurationFormatter.format(video.getDuration())));
        videoToAudioView.setPath(String.format(MusicEditorApplication.applicationContext().getString(R.string.common_audio_info_path), video.getPath()));
        videoToAudioView.setDefaultOutputFormat();
    }

    /**
     * A null event or null video leaves the current video in place; otherwise the video is swapped
     * and the labels are refreshed.
     */
    public void onVideoSelectVideoEvent(VideoSelectVideoEvent event) {
        if (event == null) {
            return;
        }
        Video video = event.getVideo();
        if (video == null) {
            return;
        }
        this.video = video;
        initVideo();
    }

    /**
     * Ids not listed here fall through and do nothing.
     */
    public void onViewClicked(int viewId) {
        switch (viewId) {
            case R.id.back_view: {
                onBackClicked();
                break;
            }
            case R.id.save_view: {
                onSaveClicked();
                break;
            }
            case R.id.play_view: {
                onPlayClicked();
                break;
            }
            case R.id.my_creations_view: {
                onMyCreationsClicked();
                break;
            }
            case R.id.select_audio_view: {
                onSelectAudioClicked();
                break;
            }
        }
    }

    private void onBackClicked() {
        videoToAudioView.doFinish();
    }

    private void onSaveClicked() {
        // The click is reported before the guards, so it is counted even when the save stops
        // early.
        VideoToAudioReporter.reportVideoToAudioSaveClicked();
        if (videoToAudioView.isFinishing()) {
            return;
        }
        if (nameDialog != null && nameDialog.isShowing()) {
            return;
        }
        final String saveDir = AudioPath.getSaveDirBy(10005);
        if (TextUtils.isEmpty(saveDir)) {
            Toast.makeText(MusicEditorApplication.applicationContext(), R.string.common_save_failed, Toast.LENGTH_LONG).show();
            return;
        }
        videoToAudioView.stopPlay();
        // The dialog is prefilled with the video's title, and onOK receives whatever name is
        // finally entered.
        nameDialog = new NameDialog(videoToAudioView.getActivity(), video.getTitle());
        nameDialog.setListener(new NameDialog.Listener() {
            @Override
            public void onOK(String name) {
                // A processing dialog left from an earlier save is closed before the field is
                // replaced; an exception while closing goes to CommonException.crash.
                if (processingDialog != null && processingDialog.isShowing()) {
                    try {
                        processingDialog.dismiss();
                    } catch (Exception e) {
                        CommonException.crash(e);
                    }
                }
                processingDialog = new ProcessingDialog(videoToAudioView.getActivity());
                // Not cancelable, so the user cannot close it while the command runs; onSuccess or
                // onFailure close it.
                processingDialog.setCancelable(false);
                processingDialog.show();
                int id = videoToAudioView.getOutputFormatId();
                String format = "mp3";
                // The format stays "mp3" when the selected id matches none of the three radio
                // buttons below.
                switch (id) {
                    case R.id.aac_radio_button: {
                        format = "aac";
                        break;
                    }
                    case R.id.m4a_radio_button: {
                        format = "m4a";
                        break;
                    }
                    case R.id.wav_radio_button: {
                        format = "wav";
                        break;
                    }
                }
                // For the name "song" and the m4a button, this yields saveDir, a separator,
                // "song_", the save date and ".m4a".
                final String outputPath = saveDir + File.separator + name + "_" + AudioPath.getSaveDate() + "." + format;
                VideoToAudioCommand command = new VideoToAudioCommand(video.getPath(), outputPath);
                command.setListener(new BaseCommand.Listener() {
                    @Override
                    public void onStart() {
                        VideoToAudioReporter.reportVideoToAudioSaveStart();
                    }

                    @Override
                    public void onProgress(String progress) {
                        // Progress is dropped once the screen is finishing or the dialog is gone
                        // or hidden, so no update reaches a closed dialog.
                        if (videoToAudioView.isFinishing()) {
                            return;
                        }
                        if (processingDialog == null) {
                            return;
                        }
                        if (!processingDialog.isShowing()) {
                            return;
                        }
                        processingDialog.setProgress(progress);
                    }

                    @Override
                    public void onSuccess() {
                        if (processingDialog != null && processingDialog.isShowing()) {
                            try {
                                processingDialog.dismiss();
                            } catch (Exception e) {
                                CommonException.crash(e);
                            }
                        }
                        // The new file goes to DeviceManager.scanMediaFile before the creations
                        // screen opens, with the same 10005 value used to pick the save directory.
                        DeviceManager.scanMediaFile(10005, outputPath);
                        CreationActivity.start(MusicEditorApplication.applicationContext(), 10005);
                        Toast.makeText(MusicEditorApplication.applicationContext(), R.string.common_save_successfully, Toast.LENGTH_LONG).show();
                        VideoToAudioReporter.reportVideoToAudioSaveSuccess();
                    }

                    @Override
                    public void onFailure() {
                        if (processingDialog != null && processingDialog.isShowing()) {
                            try {
                                processingDialog.dismiss();
                            } catch (Exception e) {
                                CommonException.crash(e);
                            }
                        }
                        Toast.makeText(MusicEditorApplication.applicationContext(), R.string.common_save_failed, Toast.LENGTH_LONG).show();
                        VideoToAudioReporter.reportVideoToAudioSaveFailure();
                    }
                });
                // Starts the conversion; the listener above then receives start, progress, and
                // success or failure.
                command.execute();
            }
        });
        nameDialog.show();
    }

    /**
     * Makes the same format choice as save but passes it upper-cased: "MP3" by default, or "AAC",
     * "M4A" or "WAV".
     */
    private void onPlayClicked() {
        int id = videoToAudioView.getOutputFormatId();
        String format = "MP3";
        switch (id) {
            case R.id.aac_radio_button: {
                format = "aac";
                break;
            }
            case R.id.m4a_radio_button: {
                format = "m4a";
                break;
            }
            case R.id.wav_radio_button: {
                format = "wav";
                break;
            }
        }
        videoToAudioView.startPlay(video, format.toUpperCase());
    }

    private void onMyCreationsClicked() {
        CreationActivity.start(MusicEditorApplication.applicationContext(), 10005);
    }

    private void onSelectAudioClicked() {
        SelectActivity.start(MusicEditorApplication.applicationContext(), 20005);
    }
}
