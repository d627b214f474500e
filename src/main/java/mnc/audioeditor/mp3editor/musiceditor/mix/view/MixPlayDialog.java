/*
 * Shows a full-screen dialog that previews a mix of two Audio items at their given volumes and
 * length choice, acting as the passive view for MixPlayPresenter. The constructor builds the
 * presenter with this dialog as its IMixPlayView, then finds the views and asks the presenter to
 * load. Clicks, seek bar moves and dismissal are all forwarded to the presenter, which holds this
 * dialog as its IMixPlayView to update times, progress and the play icon.
 */
package mnc.audioeditor.mp3editor.musiceditor.mix.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import mnc.audioeditor.mp3editor.musiceditor.R;
import mnc.audioeditor.mp3editor.musiceditor.common.CommonException;
import mnc.audioeditor.mp3editor.musiceditor.mix.presenter.MixPlayPresenter;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;

public class MixPlayDialog extends Dialog implements IMixPlayView, DialogInterface.OnDismissListener {

    private RelativeLayout rootLayout;
    private ImageView playPauseView;
    private SeekBar playSeekBar;
    private TextView startTimeView;
    private TextView endTimeView;

    private MixPlayPresenter mixPlayPresenter;

    public MixPlayDialog(Context context, Audio audio1, Audio audio2, String length, int audio1Volume, int audio2Volume) {
        super(context, R.style.CommonDialogStyle);
        // Built before init so that initData has a presenter to call.
        mixPlayPresenter = new MixPlayPresenter(this, audio1, audio2, length, audio1Volume, audio2Volume);
        init();
    }

    /**
     * Views must be found before the presenter loads, because every IMixPlayView setter writes to
     * a view field that stays null until initUI assigns it.
     */
    private void init() {
        initUI();
        initData();
    }

    private void initUI() {
        setContentView(R.layout.mix_play_dialog);
        rootLayout = findViewById(R.id.root_layout);
        rootLayout.setOnClickListener(onClickListener);
        playPauseView = findViewById(R.id.play_pause_view);
        playPauseView.setOnClickListener(onClickListener);
        playSeekBar = findViewById(R.id.play_seek_bar);
        playSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        startTimeView = findViewById(R.id.start_time_view);
        endTimeView = findViewById(R.id.end_time_view);
        // Registering this dialog as its own dismiss listener routes every dismissal, from
        // doDismiss or any other path, to the presenter's onDismiss.
        setOnDismissListener(this);
    }

    private void initData() {
        mixPlayPresenter.initData();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleClick(v);
        }

        private void handleClick(final View view) {
            // Only the view id is passed, so the presenter tells the root layout from the play
            // button by id.
            mixPlayPresenter.onViewClicked(view.getId());
        }
    };

    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // fromUser is false when setSeekBarProgress moves the bar, which lets the presenter
            // tell its own updates from user drags.
            mixPlayPresenter.onProgressChanged(progress, fromUser);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    @Override
    public void show() {
        super.show();

        // Widens the window to match parent in both directions once the dialog is shown, so it
        // covers the screen.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
    }

    @Override
    public void doDismiss() {
        // Skips dismissal when the dialog is not on screen; any exception from dismiss goes to
        // CommonException.crash instead of reaching the caller.
        if (isShowing()) {
            try {
                dismiss();
            } catch (Exception ex) {
                CommonException.crash(ex);
            }
        }
    }

    @Override
    public void setStartTime(String startTime) {
        startTimeView.setText(startTime);
    }

    @Override
    public void setEndTime(String endTime) {
        endTimeView.setText(endTime);
    }

    @Override
    public void setSeekBarMax(int max) {
        playSeekBar.setMax(max);
    }

    @Override
    public void setSeekBarProgress(int progress) {
        playSeekBar.setProgress(progress);
    }

    @Override
    public void setPause() {
        // In the paused state the button shows the play_play image; setPlay swaps in play_pause.
        playPauseView.setImageResource(R.mipmap.play_play);
    }

    @Override
    public void setPlay() {
        playPauseView.setImageResource(R.mipmap.play_pause);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        mixPlayPresenter.onDismiss();
    }
}
