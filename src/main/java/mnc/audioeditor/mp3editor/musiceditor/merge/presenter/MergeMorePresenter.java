/*
 * Turns clicks in a row's more dialog into reorder or remove requests for that row. It holds the
 * row position and list size captured when the dialog was built and computes each move's target
 * index from them. It passes the pair to MergeMoreListener when one is set, and dismisses the view
 * after every action whether or not a listener is set. Clicking root_layout only dismisses.
 */
package mnc.audioeditor.mp3editor.musiceditor.merge.presenter;

import mnc.audioeditor.mp3editor.merge.view.IMergeMoreView;
import mnc.audioeditor.mp3editor.musiceditor.R;

public class MergeMorePresenter {
    private IMergeMoreView mergeMoreView;

    private int position;

    private int size;

    private MergeMoreListener mergeMoreListener;

    public MergeMorePresenter(IMergeMoreView mergeMoreView, int position, int size) {
        this.mergeMoreView = mergeMoreView;
        this.position = position;
        this.size = size;
    }

    /**
     * Ids other than the six handled here are ignored.
     */
    public void onViewClicked(int viewId) {
        switch (viewId) {
            case R.id.move_to_top_view:
                onMoveToTopClicked();
                break;
            case R.id.move_to_bottom_view:
                onMoveToBottomClicked();
                break;
            case R.id.move_to_up_view:
                onMoveToUpClicked();
                break;
            case R.id.move_to_down_view:
                onMoveToDownClicked();
                break;
            case R.id.remove_view:
                onRemoveClicked();
                break;
            case R.id.root_layout:
                onRootClicked();
                break;
        }
    }

    private void onRootClicked() {
        mergeMoreView.doDismiss();
    }

    /**
     * Clamps at the first row: position 0 gives -1, which is raised to 0, so the listener receives
     * equal from and to positions, a move the adapter ignores.
     */
    private void onMoveToUpClicked() {
        int toPosition = position - 1;
        if (toPosition <= 0) {
            toPosition = 0;
        }
        if (mergeMoreListener != null) {
            mergeMoreListener.onMoveToUp(position, toPosition);
        }
        mergeMoreView.doDismiss();
    }

    /**
     * Clamps at the last row: with size 3 and position 2, the target 3 is lowered to 2, so from
     * equals to.
     */
    private void onMoveToDownClicked() {
        int toPosition = position + 1;
        if (toPosition >= size) {
            toPosition = size - 1;
        }
        if (mergeMoreListener != null) {
            mergeMoreListener.onMoveToDown(position, toPosition);
        }
        mergeMoreView.doDismiss();
    }

    private void onMoveToTopClicked() {
        if (mergeMoreListener != null) {
            mergeMoreListener.onMoveToTop(position, 0);
        }
        mergeMoreView.doDismiss();
    }

    /**
     * Targets the last index, size - 1, using the size counted when the dialog opened.
     */
    private void onMoveToBottomClicked() {
        if (mergeMoreListener != null) {
            mergeMoreListener.onMoveToBottom(position, size - 1);
        }
        mergeMoreView.doDismiss();
    }

    private void onRemoveClicked() {
        if (mergeMoreListener != null) {
            mergeMoreListener.onRemove(position);
        }
        mergeMoreView.doDismiss();
    }

    public void setMergeMoreListener(MergeMoreListener mergeMoreListener) {
        this.mergeMoreListener = mergeMoreListener;
    }

    /**
     * Targets arrive already computed: top is 0, bottom is size - 1, and up and down step by one
     * and stop at the ends.
     */
    public interface MergeMoreListener {
        /**
         * 上移
         *
         * @param fromPosition
         * @param toPosition
         */
        void onMoveToUp(int fromPosition, int toPosition);

        /**
         * 下移
         *
         * @param fromPosition
         * @param toPosition
         */
        void onMoveToDown(int fromPosition, int toPosition);

        /**
         * 至顶
         *
         * @param fromPosition
         * @param toPosition
         */
        void onMoveToTop(int fromPosition, int toPosition);

        /**
         * 至底
         *
         * @param fromPosition
         * @param toPosition
         */
        void onMoveToBottom(int fromPosition, int toPosition);

        /**
         * 移除
         *
         * @param position
         */
        void onRemove(int position);
    }
}
