package mnc.audioeditor.mp3editor.musiceditor.common.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import mnc.audioeditor.mp3editor.musiceditor.R;

/**
 * Spinner with one line of progress text. The content view is set in the constructor, so
 * setProgress works before show().
 */
public class ProcessingDialog extends Dialog {
    private TextView progressView;

    public ProcessingDialog(Context context) {
        super(context, R.style.CommonDialogStyle);
        setContentView(R.layout.processing_dialog);
        progressView = findViewById(R.id.progress_view);
    }

    public void setProgress(String text) {
        progressView.setText(text);
    }
}
