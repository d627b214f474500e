/*
 * Runs when the user confirms a name in the NameDialog. It replaces the presenter's processing
 * dialog with a new non-cancelable one, builds the output path and starts a VolumeCommand whose
 * callbacks go to a SaveCommandListener. It reads and writes the presenter's package-private
 * fields directly.
 */
package mnc.audioeditor.mp3editor.musiceditor.volume.presenter;

import java.io.File;

import mnc.audioeditor.mp3editor.musiceditor.common.AudioPath;
import mnc.audioeditor.mp3editor.musiceditor.common.CommonException;
import mnc.audioeditor.mp3editor.musiceditor.common.view.NameDialog;
import mnc.audioeditor.mp3editor.musiceditor.common.view.ProcessingDialog;
import mnc.audioeditor.mp3editor.musiceditor.volume.command.VolumeCommand;

class SaveNameListener implements NameDialog.Listener {

    final VolumePresenter presenter;
    final String saveDir;

    SaveNameListener(final VolumePresenter presenter, final String saveDir) {
        this.presenter = presenter;
        this.saveDir = saveDir;
    }

    @Override
    public void onOK(String name) {
        // A dialog that is still showing is closed first, so presenter.processingDialog holds only
        // one live dialog.
        if (presenter.processingDialog != null && presenter.processingDialog.isShowing()) {
            try {
                presenter.processingDialog.dismiss();
            } catch (Exception e) {
                CommonException.crash(e);
            }
        }

        presenter.processingDialog = new ProcessingDialog(presenter.volumeView.getActivity());
        // The dialog cannot be cancelled by the user; only SaveCommandListener dismisses it, on
        // success or on failure.
        presenter.processingDialog.setCancelable(false);
        presenter.processingDialog.show();

        // For name "song", a saveDir of /x and an extension of MP3, the path becomes /x/song_
        // followed by the save date and .mp3; the extension is lower-cased.
        String outputPath = saveDir + File.separator + name + "_" + AudioPath.getSaveDate() +
                "." + presenter.audio.getExtension().toLowerCase();

        // The gain is read from the view's getDB when OK is pressed, and the source is the
        // presenter's current audio.
        VolumeCommand command = new VolumeCommand(presenter.volumeView.getDB(), presenter.audio.getPath(), outputPath);
        command.setListener(new SaveCommandListener(this, outputPath));
        command.execute();
    }
}
