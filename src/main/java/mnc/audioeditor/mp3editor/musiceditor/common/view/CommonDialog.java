/*
 * Shows a styled notice dialog whose title, message, button labels, Cancel visibility and
 * cancelability are set through chained calls, each returning the same dialog. The constructor
 * inflates the layout and wires both buttons to one shared click handler. Listeners are only
 * stored, and the handler reads them when a button is tapped, so they may be added before or after
 * show().
 */
package mnc.audioeditor.mp3editor.musiceditor.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import mnc.audioeditor.mp3editor.musiceditor.R;

/**
 * Notice with a title, a message and OK/Cancel buttons, set up by chained calls. Each button
 * closes the dialog first and then calls its listener, if one was added.
 */
public class CommonDialog extends Dialog {
    private TextView titleView;
    private TextView messageView;
    private TextView okView;
    private TextView cancelView;

    private OKClickListener okClickListener;
    private CancelClickListener cancelClickListener;

    public CommonDialog(Context context) {
        super(context, R.style.CommonDialogStyle);
        init();
    }

    private void init() {
        setContentView(R.layout.common_dialog);

        titleView = findViewById(R.id.title_view);
        messageView = findViewById(R.id.message_view);

        okView = findViewById(R.id.ok_view);
        // onClickListener is already set here, because field initializers run right after the
        // super constructor and before the constructor body calls init().
        okView.setOnClickListener(onClickListener);

        cancelView = findViewById(R.id.cancel_view);
        cancelView.setOnClickListener(onClickListener);
    }

    public CommonDialog title(int resId) {
        titleView.setText(resId);
        return this;
    }

    public CommonDialog message(int resId) {
        messageView.setText(resId);
        return this;
    }

    public CommonDialog message(String text) {
        messageView.setText(text);
        return this;
    }

    public CommonDialog okText(int resId) {
        okView.setText(resId);
        return this;
    }

    public CommonDialog cancelText(int resId) {
        cancelView.setText(resId);
        return this;
    }

    /**
     * Takes a View visibility constant; passing View.GONE leaves a single-button notice.
     */
    public CommonDialog cancelVisibility(int visibility) {
        cancelView.setVisibility(visibility);
        return this;
    }

    public CommonDialog cancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    /**
     * Each button keeps one listener, so a second call replaces the first rather than adding to
     * it.
     */
    public CommonDialog addOkClickListener(OKClickListener listener) {
        this.okClickListener = listener;
        return this;
    }

    public CommonDialog addCancelClickListener(CancelClickListener listener) {
        this.cancelClickListener = listener;
        return this;
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dialog is closed before either listener runs, and the guard skips dismiss when
            // it is no longer showing.
            if (isShowing()) {
                dismiss();
            }
            // Dispatch is by view id; with no listener added for that button, the tap only closes
            // the dialog.
            switch (v.getId()) {
                case R.id.ok_view:
                    if (okClickListener != null) {
                        okClickListener.onClick(CommonDialog.this);
                    }
                    break;

                case R.id.cancel_view:
                    if (cancelClickListener != null) {
                        cancelClickListener.onClick(CommonDialog.this);
                    }
                    break;
            }
        }
    };

    public interface OKClickListener {
        void onClick(CommonDialog dialog);
    }

    public interface CancelClickListener {
        void onClick(CommonDialog dialog);
    }
}
