/*
 * Decides what the main screen does: it counts app opens, decides on each resume whether to show
 * the rating dialog, and maps tile ids to feature screens. All lasting state lives in
 * PreferenceManager; the presenter keeps only the IMainView so it can reach the Activity. Each
 * feature first passes PermissionManager.checkStoragePermission. Only then does it start its
 * screen and report the click to MainReporter.
 */
package mnc.audioeditor.mp3editor.musiceditor.main.presenter;

import mnc.audioeditor.mp3editor.musiceditor.R;
import mnc.audioeditor.mp3editor.musiceditor.common.PermissionManager;
import mnc.audioeditor.mp3editor.musiceditor.common.PreferenceManager;
import mnc.audioeditor.mp3editor.musiceditor.creation.CreationActivity;
import mnc.audioeditor.mp3editor.musiceditor.main.IMainView;
import mnc.audioeditor.mp3editor.musiceditor.more.MoreActivity;
import mnc.audioeditor.mp3editor.musiceditor.rating.RatingDialog;
import mnc.audioeditor.mp3editor.musiceditor.report.MainReporter;
import mnc.audioeditor.mp3editor.musiceditor.select.SelectActivity;

public class MainPresenter {
    private IMainView mainView;

    public MainPresenter(IMainView mainView) {
        this.mainView = mainView;

        // The count is capped at 8: it goes up by one per presenter until it reaches 8, then stays
        // there. For example, 7 becomes 8 and 8 stays 8.
        int appOpenCount = PreferenceManager.getInstance().getAppOpenCount();
        if (appOpenCount < 8) {
            PreferenceManager.getInstance().setAppOpenCount(appOpenCount + 1);
        }

        MainReporter.reportMainCreated();
    }

    public void onResume() {
        // Once the user has confirmed the rating, this method never shows the dialog again.
        if (!PreferenceManager.getInstance().isRatingOkClicked()) {
            boolean isFirstProcessFinish = PreferenceManager.getInstance().isFirstProcessFinish();
            long ratingDialogShowTime = PreferenceManager.getInstance().getRatingDialogShowTime();
            long curTime = System.currentTimeMillis();

            // The dialog shows when the first process has finished and no show time is stored (a
            // negative value), or when the last show was more than 86,400,000 ms (24 hours) ago.
            // For example, shown at t and resumed at t + 90,000,000, it shows again. A stored time
            // of exactly 0 meets neither test.
            if ((isFirstProcessFinish && ratingDialogShowTime < 0) || (ratingDialogShowTime > 0 && curTime - ratingDialogShowTime > (long) 24 * 60 * 60 * 1000)) {
                new RatingDialog(mainView.getActivity()).show();
            }
        }
    }

    public void onViewClicked(int viewId) {
        // Ids not listed here are ignored.
        switch (viewId) {
            case R.id.trim_audio_layout:
                onTrimAudioClicked();
                break;

            case R.id.merge_audio_layout:
                onMergeAudioClicked();
                break;

            case R.id.audio_converter_layout:
                onAudioConverterClicked();
                break;

            case R.id.video_to_audio_layout:
                onVideoToAudioClicked();
                break;

            case R.id.my_creations_layout:
                onMyCreationsClicked();
                break;

            case R.id.more_layout:
                onMoreClicked();
                break;
        }
    }

    /**
     * Each feature uses its own request code: trim 10002, merge 10003, converter 10004,
     * video-to-audio 10005 and creations 10001. Without storage permission nothing opens and
     * nothing is reported.
     */
    private void onTrimAudioClicked() {
        if (PermissionManager.checkStoragePermission(mainView.getActivity())) {
            SelectActivity.start(mainView.getActivity(), 10002);
            MainReporter.reportTrimClicked();
        }
    }

    private void onMergeAudioClicked() {
        if (PermissionManager.checkStoragePermission(mainView.getActivity())) {
            SelectActivity.start(mainView.getActivity(), 10003);
            MainReporter.reportMergeClicked();
        }
    }

    private void onAudioConverterClicked() {
        if (PermissionManager.checkStoragePermission(mainView.getActivity())) {
            SelectActivity.start(mainView.getActivity(), 10004);
            MainReporter.reportConvertClicked();
        }
    }

    private void onVideoToAudioClicked() {
        if (PermissionManager.checkStoragePermission(mainView.getActivity())) {
            SelectActivity.start(mainView.getActivity(), 10005);
            MainReporter.reportVideoToAudioClicked();
        }
    }

    private void onMyCreationsClicked() {
        if (PermissionManager.checkStoragePermission(mainView.getActivity())) {
            CreationActivity.start(mainView.getActivity(), 10001);
            MainReporter.reportMyCreationsClicked();
        }
    }

    /**
     * More starts without a request code but passes the same storage check.
     */
    private void onMoreClicked() {
        if (PermissionManager.checkStoragePermission(mainView.getActivity())) {
            MoreActivity.start(mainView.getActivity());
            MainReporter.reportMoreClicked();
        }
    }
}
