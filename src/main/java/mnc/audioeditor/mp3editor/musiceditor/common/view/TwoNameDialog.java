package mnc.audioeditor.mp3editor.musiceditor.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import mnc.audioeditor.mp3editor.musiceditor.R;

/**
 * Asks for two output file names, pre-filled with the defaults. OK closes the dialog and then
 * hands both names to the listener; Cancel only closes it.
 */
public class TwoNameDialog extends Dialog {
    private EditText name1View;
    private EditText name2View;

    private Listener listener;

    public TwoNameDialog(Context context, String defaultName1, String defaultName2) {
        super(context, R.style.CommonDialogStyle);
        init(defaultName1, defaultName2);
    }

    private void init(String defaultName1, String defaultName2) {
        setContentView(R.layout.two_name_dialog);

        name1View = findViewById(R.id.name1_view);
        name1View.setText(defaultName1);

        name2View = findViewById(R.id.name2_view);
        name2View.setText(defaultName2);

        findViewById(R.id.cancel_view).setOnClickListener(onClickListener);
        findViewById(R.id.ok_view).setOnClickListener(onClickListener);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Closed first, because the listener opens the processing dialog.
            if (isShowing()) {
                dismiss();
            }
            if (v.getId() == R.id.ok_view && listener != null) {
                listener.onOK(name1View.getText().toString(), name2View.getText().toString());
            }
        }
    };

    public interface Listener {
        void onOK(String newName1, String newName2);
    }
}
