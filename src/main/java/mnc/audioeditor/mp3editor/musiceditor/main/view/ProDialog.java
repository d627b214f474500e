/*
 * Shows the pro_dialog layout with cancel and OK views in the CommonDialogStyle theme. Cancel only
 * closes the dialog. OK closes it and then has RatingUtils open Google Play at the package in
 * MainConstants.
 */
package mnc.audioeditor.mp3editor.musiceditor.main.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import mnc.audioeditor.mp3editor.musiceditor.R;
import mnc.audioeditor.mp3editor.musiceditor.main.util.MainConstants;
import mnc.audioeditor.mp3editor.musiceditor.rating.util.RatingUtils;

public class ProDialog extends Dialog {
    public ProDialog(Context context) {
        super(context, R.style.CommonDialogStyle);
        init();
    }

    private void init() {
        setContentView(R.layout.pro_dialog);

        findViewById(R.id.cancel_view).setOnClickListener(onClickListener);
        findViewById(R.id.ok_view).setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cancel_view:
                    // isShowing guards dismiss, so a repeat tap after closing does nothing extra.
                    if (isShowing()) {
                        dismiss();
                    }
                    break;

                case R.id.ok_view:
                    if (isShowing()) {
                        dismiss();
                    }
                    // This runs even when the dialog was already closed, so OK opens the store
                    // every time.
                    RatingUtils.openGooglePlay(getContext(), MainConstants.PRO_PACKAGE_NAME);
                    break;
            }
        }
    };
}
