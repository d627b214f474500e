/*
 * Full-screen dialog offering move down, move up, move to bottom, move to top and remove actions
 * for one item of a list. Every tap, including a tap on the root layout, sends only the tapped
 * view's id to a presenter built from the item's index and the list size. The dialog serves as
 * that presenter's view, and doDismiss closes it only while it is showing.
 */
package mnc.audioeditor.mp3editor.musiceditor.merge.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mnc.audioeditor.mp3editor.merge.view.IMergeMoreView;
import mnc.audioeditor.mp3editor.musiceditor.R;
import mnc.audioeditor.mp3editor.musiceditor.merge.presenter.MergeMorePresenter;

public class MergeMoreDialog extends Dialog implements IMergeMoreView {

    private RelativeLayout rootLayout;
    private TextView moveToDownView;
    private TextView moveToUpView;
    private TextView moveToBottomView;
    private TextView moveToTopView;
    private TextView removeView;
    private MergeMorePresenter mergeMorePresenter;

    public MergeMoreDialog(Context context, int index, int size) {
        super(context, R.style.CommonDialogStyle);
        // The presenter gets the item's position and the list size, so it can decide which moves
        // apply.
        mergeMorePresenter = new MergeMorePresenter(this, index, size);
        init();
    }

    /**
     * One listener is shared by all six views and forwards only the id, so the presenter tells the
     * taps apart by view id, including the root layout.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mergeMorePresenter.onViewClicked(v.getId());
        }
    };

    private void init() {
        setContentView(R.layout.merge_more_dialog);

        rootLayout = findViewById(R.id.root_layout);
        rootLayout.setOnClickListener(onClickListener);

        moveToDownView = findViewById(R.id.move_to_down_view);
        moveToDownView.setOnClickListener(onClickListener);

        moveToUpView = findViewById(R.id.move_to_up_view);
        moveToUpView.setOnClickListener(onClickListener);

        moveToBottomView = findViewById(R.id.move_to_bottom_view);
        moveToBottomView.setOnClickListener(onClickListener);

        moveToTopView = findViewById(R.id.move_to_top_view);
        moveToTopView.setOnClickListener(onClickListener);

        removeView = findViewById(R.id.remove_view);
        removeView.setOnClickListener(onClickListener);
    }

    @Override
    public void doDismiss() {
        // The guard makes a second call, or a call after the dialog has already closed, do
        // nothing.
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public void show() {
        super.show();
        // The window size is set after super.show(), so the dialog fills the whole screen and the
        // root layout can receive taps across it.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
    }

    /**
     * Passes straight through, because the presenter holds the listener and decides when to call
     * it.
     */
    public void setMergeMoreListener(MergeMorePresenter.MergeMoreListener mergeMoreListener) {
        mergeMorePresenter.setMergeMoreListener(mergeMoreListener);
    }
}
