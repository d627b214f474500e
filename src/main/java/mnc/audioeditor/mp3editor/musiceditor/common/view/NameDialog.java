package mnc.audioeditor.mp3editor.musiceditor.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import mnc.audioeditor.mp3editor.musiceditor.R;

/**
 * Asks for an output file name, pre-filled with defaultName. OK closes the dialog and then hands
 * the entered name to the listener; Cancel only closes it.
 */
public class NameDialog extends Dialog {
    private EditText nameView;

    private Listener listener;

    public NameDialog(Context context, String defaultName) {
        super(context, R.style.CommonDialogStyle);
        init(defaultName);
    }

    private void init(String defaultName) {
        setContentView(R.layout.name_dialog);

        nameView = findViewById(R.id.name_view);
        nameView.setText(defaultName);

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
                listener.onOK(nameView.getText().toString());
            }
        }
    };

    public interface Listener {
        void onOK(String name);
    }
}
