/*
 * Handles the callbacks of the VolumeCommand that SaveNameListener starts. It reports the start
 * and forwards progress text into the presenter's processing dialog. When the command finishes, it
 * dismisses that dialog and shows a toast. It reaches the presenter only through the
 * SaveNameListener it holds, so it shares the processingDialog field with SaveNameListener and
 * VolumePresenter. On success it also passes the output file to DeviceManager.scanMediaFile and
 * opens CreationActivity.
 */
package mnc.audioeditor.mp3editor.musiceditor.volume.presenter;

import android.widget.Toast;

import mnc.audioeditor.mp3editor.musiceditor.MusicEditorApplication;
import mnc.audioeditor.mp3editor.musiceditor.R;
import mnc.audioeditor.mp3editor.musiceditor.base.command.BaseCommand;
import mnc.audioeditor.mp3editor.musiceditor.common.CommonException;
import mnc.audioeditor.mp3editor.musiceditor.common.DeviceManager;
import mnc.audioeditor.mp3editor.musiceditor.creation.CreationActivity;
import mnc.audioeditor.mp3editor.musiceditor.report.VolumeReporter;

class SaveCommandListener implements BaseCommand.Listener {

    final SaveNameListener nameListener;
    final String outputPath;

    SaveCommandListener(final SaveNameListener nameListener, final String outputPath) {
        this.nameListener = nameListener;
        this.outputPath = outputPath;
    }

    @Override
    public void onStart() {
        VolumeReporter.reportVolumeSaveStart();
    }

    @Override
    public void onProgress(String progress) {
        // Progress is pushed only while the activity is not finishing and the dialog exists and is
        // showing, so callbacks that arrive after the screen closes are dropped.
        if (!nameListener.presenter.volumeView.isFinishing() && nameListener.presenter.processingDialog != null &&
                nameListener.presenter.processingDialog.isShowing()) {
            nameListener.presenter.processingDialog.setProgress(progress);
        }
    }

    @Override
    public void onSuccess() {
        if (nameListener.presenter.processingDialog != null && nameListener.presenter.processingDialog
                .isShowing()) {
            // Any exception from dismiss is handed to CommonException.crash instead of
            // propagating, so the scan, navigation and toast below still run.
            try {
                nameListener.presenter.processingDialog.dismiss();
            } catch (Exception e) {
                CommonException.crash(e);
            }
        }

        // The same code, 10014, goes to scanMediaFile, to CreationActivity.start and to
        // AudioPath.getSaveDirBy in VolumePresenter.
        DeviceManager.scanMediaFile(10014, outputPath);

        CreationActivity.start(MusicEditorApplication.applicationContext(), 10014);

        Toast.makeText(MusicEditorApplication.applicationContext(), R.string.common_save_successfully, Toast.LENGTH_LONG)
                .show();
        VolumeReporter.reportVolumeSaveSuccess();
    }

    @Override
    public void onFailure() {
        // Failure closes the dialog the same way success does, but it shows the failure toast and
        // skips the scan and the navigation.
        if (nameListener.presenter.processingDialog != null && nameListener.presenter.processingDialog
                .isShowing()) {
            try {
                nameListener.presenter.processingDialog.dismiss();
            } catch (Exception e) {
                CommonException.crash(e);
            }
        }

        Toast.makeText(MusicEditorApplication.applicationContext(), R.string.common_save_failed, Toast.LENGTH_LONG)
                .show();
        VolumeReporter.reportVolumeSaveFailure();
    }
}
