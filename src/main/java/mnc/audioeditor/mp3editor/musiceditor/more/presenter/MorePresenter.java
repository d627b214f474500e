/*
 * Maps taps on the tools menu to actions: back finishes the screen, and each tool button opens
 * SelectActivity with its own integer code and logs a matching MoreReporter event. The view is
 * held only to finish the screen and to supply the Context for starting activities.
 */
package mnc.audioeditor.mp3editor.musiceditor.more.presenter;

import mnc.audioeditor.mp3editor.musiceditor.R;
import mnc.audioeditor.mp3editor.musiceditor.more.IMoreView;
import mnc.audioeditor.mp3editor.musiceditor.report.MoreReporter;
import mnc.audioeditor.mp3editor.musiceditor.select.SelectActivity;

public class MorePresenter {

    private IMoreView moreView;

    public MorePresenter(IMoreView moreView) {
        this.moreView = moreView;
        // Reports creation once per presenter, so once for each screen that builds one.
        MoreReporter.reportMoreCreated();
    }

    public void onViewClicked(int id) {
        // There is no default case, so an id outside these ten is ignored without any action or
        // report.
        switch (id) {
            case R.id.back_view:
                onBackClicked();
                break;
            case R.id.mix_audio_layout:
                onMixAudioClicked();
                break;
            case R.id.compress_audio_layout:
                onCompressAudioClicked();
                break;
            case R.id.tag_editor_layout:
                onTagEditorClicked();
                break;
            case R.id.split_audio_layout:
                onSplitAudioClicked();
                break;
            case R.id.reverse_audio_layout:
                onReverseAudioClicked();
                break;
            case R.id.speed_editor_layout:
                onSpeedEditorClicked();
                break;
            case R.id.remove_part_layout:
                onRemovePartClicked();
                break;
            case R.id.mute_part_layout:
                onMutePartClicked();
                break;
            case R.id.volume_booster_layout:
                onVolumeBoosterClicked();
                break;
        }
    }

    private void onBackClicked() {
        moreView.doFinish();
    }

    private void onMixAudioClicked() {
        // Codes run from 10006 for mix to 10014 for volume booster, one per tool in the order of
        // the switch; each handler starts the activity before logging the click.
        SelectActivity.start(moreView.getContext(), 10006);
        MoreReporter.reportMixClicked();
    }

    private void onCompressAudioClicked() {
        SelectActivity.start(moreView.getContext(), 10007);
        MoreReporter.reportCompressClicked();
    }

    private void onTagEditorClicked() {
        SelectActivity.start(moreView.getContext(), 10008);
        MoreReporter.reportTagClicked();
    }

    private void onSplitAudioClicked() {
        SelectActivity.start(moreView.getContext(), 10009);
        MoreReporter.reportSplitClicked();
    }

    private void onReverseAudioClicked() {
        SelectActivity.start(moreView.getContext(), 10010);
        MoreReporter.reportReverseClicked();
    }

    private void onSpeedEditorClicked() {
        SelectActivity.start(moreView.getContext(), 10011);
        MoreReporter.reportSpeedClicked();
    }

    private void onRemovePartClicked() {
        SelectActivity.start(moreView.getContext(), 10012);
        MoreReporter.reportRemoveClicked();
    }

    private void onMutePartClicked() {
        SelectActivity.start(moreView.getContext(), 10013);
        MoreReporter.reportMuteClicked();
    }

    private void onVolumeBoosterClicked() {
        SelectActivity.start(moreView.getContext(), 10014);
        MoreReporter.reportVolumeClicked();
    }

}
