/*
 * Builds the presenter in its constructor, then inflates the menu and wires all five clickable
 * views to one listener that forwards the clicked view's id. The presenter acts back only through
 * doDismiss and getActivity, so sharing, deleting and showing details are all done by the
 * presenter with the stored activity.
 */
package mnc.audioeditor.mp3editor.musiceditor.creation.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mnc.audioeditor.mp3editor.musiceditor.R;
import mnc.audioeditor.mp3editor.musiceditor.creation.presenter.CreationMorePresenter;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;

/**
 * Item menu of a creations row (share, delete, delete all, details). Owns no logic of its own:
 * every click, including one on the root layout, is passed to the presenter as a view id.
 */
public class CreationMoreDialog extends Dialog implements ICreationMoreView {

    private Activity activity;
    private RelativeLayout rootLayout;
    private TextView shareView;
    private TextView deleteView;
    private TextView deleteAllView;
    private TextView detailsView;
    private CreationMorePresenter creationMorePresenter;

    public CreationMoreDialog(Activity activity, int position, Audio audio, int from) {
        super(activity, R.style.CommonDialogStyle);
        this.activity = activity;
        // The presenter is created before init, so it already exists by the time the first click
        // can arrive.
        creationMorePresenter = new CreationMorePresenter(this, position, audio, from);
        init();
    }

    /**
     * Field initializers run before the constructor body, so this listener is already set when
     * init attaches it to the views.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            creationMorePresenter.onViewClicked(v.getId());
        }
    };

    private void init() {
        setContentView(R.layout.creation_more_dialog);

        rootLayout = findViewById(R.id.root_layout);
        // Taps outside the menu items reach the presenter with the root's id, which dismisses.
        rootLayout.setOnClickListener(onClickListener);

        shareView = findViewById(R.id.share_view);
        shareView.setOnClickListener(onClickListener);

        deleteView = findViewById(R.id.delete_view);
        deleteView.setOnClickListener(onClickListener);

        deleteAllView = findViewById(R.id.delete_all_view);
        deleteAllView.setOnClickListener(onClickListener);

        detailsView = findViewById(R.id.details_view);
        detailsView.setOnClickListener(onClickListener);
    }

    @Override
    public void doDismiss() {
        // Guarded so a second request from the presenter, after the menu has already closed, does
        // nothing.
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void show() {
        super.show();
        // Applied after super.show so the window fills the screen, letting the root layout catch
        // taps around the menu items.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
    }
}
