/*
 * Shows a full-screen rating prompt with a no button and an ok button, whose clicks a
 * RatingPresenter handles by view id. The presenter closes the dialog through doDismiss and
 * reaches a Context through the getContext that Dialog already provides.
 */
package mnc.audioeditor.mp3editor.musiceditor.rating;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import mnc.audioeditor.mp3editor.musiceditor.R;
import mnc.audioeditor.mp3editor.musiceditor.rating.presenter.RatingPresenter;

public class RatingDialog extends Dialog implements IRatingView {
    private TextView noView;
    private TextView okView;

    private RatingPresenter ratingPresenter;

    public RatingDialog(Context context) {
        super(context, R.style.CommonDialogStyle);
        init();
    }

    private void init() {
        initUI();
        initData();
    }

    private void initUI() {
        setContentView(R.layout.rating_dialog);

        noView = findViewById(R.id.no_view);
        noView.setOnClickListener(onClickListener);

        okView = findViewById(R.id.ok_view);
        okView.setOnClickListener(onClickListener);
    }

    /**
     * The presenter is made after the listeners are attached, but still inside the constructor, so
     * it exists before the dialog can be shown or clicked.
     */
    private void initData() {
        ratingPresenter = new RatingPresenter(this);
        ratingPresenter.initData();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ratingPresenter.onViewClicked(view.getId());
        }
    };

    @Override
    public void doDismiss() {
        // Skips dismiss when the dialog is not showing.
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public void show() {
        // Fills the screen each time the dialog is shown.
        super.show();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
    }
}
