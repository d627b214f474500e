/*
 * Handles the rating dialog's buttons for an IRatingView. initData records the current time as the
 * dialog's show time. The no button only dismisses, while the ok button opens the store page for
 * this app's own package, saves the ok-clicked flag and then dismisses.
 */
package mnc.audioeditor.mp3editor.musiceditor.rating.presenter;

import mnc.audioeditor.mp3editor.musiceditor.R;
import mnc.audioeditor.mp3editor.musiceditor.common.PreferenceManager;
import mnc.audioeditor.mp3editor.musiceditor.rating.IRatingView;
import mnc.audioeditor.mp3editor.musiceditor.rating.util.RatingUtils;

public class RatingPresenter {
    private IRatingView ratingView;
    public RatingPresenter(IRatingView ratingView){
        this.ratingView=ratingView;
    }

    public void initData(){
        PreferenceManager.getInstance().setRatingDialogShowTime(System.currentTimeMillis());
    }

    public void onViewClicked(int id){
        // Any other id is ignored.
        if(id == R.id.no_view){
            onNoViewClicked();
        }else if(id ==R.id.ok_view){
            onOkViewClicked();
        }
    }

    private void onNoViewClicked(){
        ratingView.doDismiss();
    }

    private void onOkViewClicked(){
        RatingUtils.openGooglePlay(ratingView.getContext(), ratingView.getContext().getPackageName());
        PreferenceManager.getInstance().setRatingOkClicked(true);
        ratingView.doDismiss();
    }
}
