/*
 * Shows a full-screen preview of the span chosen for removal and hands every user action to
 * RemovePlayPresenter, which answers through the IRemovePlayView setters. The constructor creates
 * the presenter first, then finds the views, and only then calls the presenter's initData, so the
 * presenter's first setter calls find the views in place. Clicks reach the presenter as view ids,
 * seek bar moves arrive with their fromUser flag, and every dismissal, however it is triggered,
 * reaches the presenter's onDismiss.
 */
package mnc.audioeditor.mp3editor.musiceditor.remove.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import mnc.audioeditor.mp3editor.musiceditor.MusicEditorApplication;
import mnc.audioeditor.mp3editor.musiceditor.R;
import mnc.audioeditor.mp3editor.musiceditor.common.CommonException;
import mnc.audioeditor.mp3editor.musiceditor.glide.AudioCover;
import mnc.audioeditor.mp3editor.musiceditor.remove.presenter.RemovePlayPresenter;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;

/**
 * Dialog that passes clicks, seek changes and dismissal to RemovePlayPresenter, which then drives
 * the IRemovePlayView setters below.
 */
public class RemovePlayDialog extends Dialog implements IRemovePlayView, DialogInterface.OnDismissListener {

    private RemovePlayPresenter removePlayPresenter;

    private RelativeLayout rootLayout;
    private ImageView coverView;
    private TextView titleView;
    private TextView descriptionView;
    private ImageView playPauseView;
    private SeekBar playSeekBar;
    private TextView startTimeView;
    private TextView endTimeView;

    public RemovePlayDialog(Context context, Audio audio, int startTime, int endTime) {
        super(context, R.style.CommonDialogStyle);
        this.removePlayPresenter = new RemovePlayPresenter(this, audio, startTime, endTime);
        init();
    }

    /**
     * initUI must run before initData, because the presenter fills the title, times and cover
     * through setters that use these view fields.
     */
    private void init() {
        initUI();
        initData();
    }

    private void initUI() {
        this.setContentView(R.layout.audio_play_dialog);
        rootLayout = findViewById(R.id.root_layout);
        // The root fills the window, so a tap outside the controls reaches the presenter as the
        // root's id.
        rootLayout.setOnClickListener(onClickListener);
        coverView = findViewById(R.id.cover_view);
        titleView = findViewById(R.id.title_view);
        descriptionView = findViewById(R.id.description_view);
        playPauseView = findViewById(R.id.play_pause_view);
        playPauseView.setOnClickListener(onClickListener);
        playSeekBar = findViewById(R.id.play_seek_bar);
        playSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        startTimeView = findViewById(R.id.start_time_view);
        endTimeView = findViewById(R.id.end_time_view);
        // Registered on itself, so back presses and doDismiss both end in the presenter's
        // onDismiss.
        this.setOnDismissListener(this);
    }

    private void initData() {
        removePlayPresenter.initData();
    }

    @Override
    public void show() {
        super.show();
        // Applied after super.show so the dialog's window is stretched to the full screen instead
        // of wrapping its content.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            removePlayPresenter.onViewClicked(v.getId());
        }
    };

    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Updates from setSeekBarProgress and user drags both arrive here; fromUser lets the
            // presenter tell them apart.
            removePlayPresenter.onProgressChanged(progress, fromUser);
        }

        // Touch start and stop are unused; seeking is driven by onProgressChanged alone.
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    @Override
    public void doDismiss() {
        if (this.isShowing()) {
            // Wrapped so any exception from dismiss goes to CommonException.crash and does not
            // propagate back into the presenter's call.
            try {
                this.dismiss();
            } catch (Exception e) {
                CommonException.crash(e);
            }
        }
    }

    @Override
    public void setCover(String cover) {
        // Loaded with the application context rather than the dialog's; AudioCover keys the cache
        // by path and modification time, and the default cover shows until the embedded picture
        // loads.
        Glide.with(MusicEditorApplication.applicationContext()).load(new AudioCover(cover)).apply(new RequestOptions().placeholder(R.mipmap.select_audio_cover_default)).into(coverView);
    }

    @Override
    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void setDescription(String description) {
        descriptionView.setText(description);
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
        // The icon shows the action the button offers next: paused playback shows the play image.
        playPauseView.setImageResource(R.mipmap.play_play);
    }

    @Override
    public void setPlay() {
        playPauseView.setImageResource(R.mipmap.play_pause);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        removePlayPresenter.onDismiss();
    }

}
