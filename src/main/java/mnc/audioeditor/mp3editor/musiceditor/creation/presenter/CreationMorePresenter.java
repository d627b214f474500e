/*
 * Handles the per-item menu for one Audio: share, delete one, delete all, and show details.
 * onViewClicked routes a clicked view id to a handler, and every handler ends by calling doDismiss
 * on the view. The position, audio and from given at construction feed the delete events and the
 * details dialog. Deletions reach the rest of the app only through DeleteAudioEvent and
 * DeleteAllAudioEvent, sent from the OK listener of a confirmation CommonDialog.
 */
package mnc.audioeditor.mp3editor.musiceditor.creation.presenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

import mnc.audioeditor.mp3editor.musiceditor.MusicEditorApplication;
import mnc.audioeditor.mp3editor.musiceditor.R;
import mnc.audioeditor.mp3editor.musiceditor.common.CommonException;
import mnc.audioeditor.mp3editor.musiceditor.common.DurationFormatter;
import mnc.audioeditor.mp3editor.musiceditor.common.SizeFormatter;
import mnc.audioeditor.mp3editor.musiceditor.common.view.CommonDialog;
import mnc.audioeditor.mp3editor.musiceditor.creation.event.DeleteAllAudioEvent;
import mnc.audioeditor.mp3editor.musiceditor.creation.event.DeleteAudioEvent;
import mnc.audioeditor.mp3editor.musiceditor.creation.view.ICreationMoreView;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;

public class CreationMorePresenter {

    private ICreationMoreView creationMoreView;

    /**
     * Row index of the audio in its list; together with from, copied unchanged into the delete
     * events.
     */
    private int position;
    private Audio audio;
    private int from;

    public CreationMorePresenter(ICreationMoreView creationMoreView, int position, Audio audio, int from) {
        this.creationMoreView = creationMoreView;
        this.position = position;
        this.audio = audio;
        this.from = from;
    }

    /**
     * Ids that match no case do nothing and leave the menu open.
     */
    public void onViewClicked(int id) {
        switch (id) {
            case R.id.root_layout:
                onRootClicked();
                break;
            case R.id.share_view:
                onShareClicked();
                break;
            case R.id.delete_view:
                onDeleteClicked();
                break;
            case R.id.delete_all_view:
                onDeleteAllClicked();
                break;
            case R.id.details_view:
                onDetailsClicked();
                break;
            default:
                break;
        }
    }

    private void onRootClicked() {
        creationMoreView.doDismiss();
    }

    private void onShareClicked() {
        try {
            Uri contentUri = null;
            File file = new File(audio.getPath());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                contentUri = FileProvider.getUriForFile(MusicEditorApplication.applicationContext(), MusicEditorApplication.applicationContext().getPackageName() + ".fileprovider", file);
            } else {
                contentUri = Uri.fromFile(file);
            }
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("audio/*");
            share.putExtra(Intent.EXTRA_STREAM, contentUri);
            creationMoreView.getActivity().startActivity(Intent.createChooser(share, MusicEditorApplication.applicationContext().getString(R.string.creation_share_title)));
        } catch (Exception e) {
            CommonException.crash(e);
        }
        creationMoreView.doDismiss();
    }

    private void onDeleteClicked() {
        // The dialog is shown and the menu dismissed at once, before the user answers; the OK
        // listener runs later, and choosing no deletes nothing.
        new CommonDialog(creationMoreView.getActivity())
                .title(R.string.common_notice)
                .message(R.string.creation_delete_confirm_message)
                .cancelText(R.string.common_no)
                .okText(R.string.common_yes)
                .addOkClickListener(new CommonDialog.OKClickListener() {
                    @Override
                    public void onClick(CommonDialog commonDialog) {
                        // With a null audio, tapping yes does nothing: no file is touched and no
                        // toast or event follows.
                        if (audio != null) {
                            File file = new File(audio.getPath());
                            if (file.exists()) {
                                file.delete();
                            }
                            // The toast and the event do not depend on whether the file existed or
                            // on the boolean File.delete returns.
                            Toast.makeText(creationMoreView.getActivity(), R.string.creation_delete_success, Toast.LENGTH_LONG).show();
                            new DeleteAudioEvent(position, from).send();
                        }
                    }
                })
                .show();
        creationMoreView.doDismiss();
    }

    private void onDeleteAllClicked() {
        new CommonDialog(creationMoreView.getActivity())
                .title(R.string.common_notice)
                .message(R.string.creation_delete_all_confirm_message)
                .cancelText(R.string.common_no)
                .okText(R.string.common_yes)
                .addOkClickListener(new CommonDialog.OKClickListener() {
                    @Override
                    public void onClick(CommonDialog commonDialog) {
                        // No file is removed in this handler; it only shows the toast and sends
                        // DeleteAllAudioEvent with the from code.
                        Toast.makeText(creationMoreView.getActivity(), R.string.creation_delete_success, Toast.LENGTH_LONG).show();
                        new DeleteAllAudioEvent(from).send();
                    }
                })
                .show();
        creationMoreView.doDismiss();
    }

    private void onDetailsClicked() {
        // With a null audio no dialog appears, but the menu is still dismissed below.
        if (audio != null) {
            // Each of the four lines is a string resource formatted with one value (title,
            // formatted duration, formatted size, path), joined by "\n \n"; e.g. title, duration
            // and size each end with that separator, while the path line ends with nothing.
            String formatStr = MusicEditorApplication.applicationContext().getString(R.string.common_audio_info_title);
            String content = String.format(formatStr, audio.getTitle());

            StringBuffer contentBuilder = new StringBuffer();
            contentBuilder.append(content).append("\n \n");

            formatStr = MusicEditorApplication.applicationContext().getString(R.string.common_audio_info_duration);
            content = String.format(formatStr, DurationFormatter.format(audio.getDuration()));

            contentBuilder.append(content).append("\n \n");

            formatStr = MusicEditorApplication.applicationContext().getString(R.string.common_audio_info_size);
            content = String.format(formatStr, SizeFormatter.format(audio.getSize()));

            contentBuilder.append(content).append("\n \n");

            formatStr = MusicEditorApplication.applicationContext().getString(R.string.common_audio_info_path);
            content = String.format(formatStr, audio.getPath());

            contentBuilder.append(content);

            new CommonDialog(creationMoreView.getActivity())
                    .title(R.string.creation_details)
                    .message(contentBuilder.toString())
                    .cancelVisibility(View.GONE)
                    .show();
        }
        creationMoreView.doDismiss();
    }

}
