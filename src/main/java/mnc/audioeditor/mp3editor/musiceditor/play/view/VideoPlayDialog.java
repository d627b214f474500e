/*
 * Shows one video item in a full-screen dialog with a cover, title, description, start and end
 * times, a seek bar and a play/pause button. User input is forwarded to a
 * VideoPlayDialogPresenter, which writes back through the IVideoPlayDialogView setters. The
 * presenter is built first in the constructor. initUI then binds the views, and initData asks the
 * presenter to fill them, so the setters always find bound fields. Unlike the audio dialog, no
 * speed is passed, and the cover path is handed to Glide directly.
 */
package mnc.audioeditor.mp3editor.musiceditor.play.view;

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
import mnc.audioeditor.mp3editor.musiceditor.play.presenter.VideoPlayDialogPresenter;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Video;

public class VideoPlayDialog extends Dialog implements IVideoPlayDialogView, DialogInterface.OnDismissListener {

    private VideoPlayDialogPresenter videoPlayDialogPresenter;

    private RelativeLayout rootLayout;
    private ImageView coverView;
    private TextView titleView;
    private TextView descriptionView;
    private SeekBar playSeekBar;
    private ImageView playPauseView;
    private TextView startTimeView;
    private TextView endTimeView;

    /**
     * The video and output format go straight to the presenter, and the dialog keeps neither.
     */
    public VideoPlayDialog(Context context, Video video, String outputFormat) {
        super(context, R.style.CommonDialogStyle);
        videoPlayDialogPresenter = new VideoPlayDialogPresenter(this, video, outputFormat);
        // Must follow presenter creation, because initData calls into the presenter.
        init();
    }

    /**
     * initUI must come first, since the presenter's initData fills views through setters that use
     * the fields bound there.
     */
    private void init() {
        initUI();

        initData();
    }

    private void initUI() {
        setContentView(R.layout.video_play_dialog);

        rootLayout = findViewById(R.id.root_layout);
        // The background and the play/pause button share one listener, and the presenter tells
        // them apart by view id.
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

        // Registering itself routes every way of closing, including doDismiss, to
        // presenter.onDismiss.
        setOnDismissListener(this);
    }

    private void initData() {
        videoPlayDialogPresenter.initData();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            videoPlayDialogPresenter.onViewClicked(view.getId());
        }
    };

    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // fromUser lets the presenter ignore the progress changes that its own
            // setSeekBarProgress calls trigger with fromUser false.
            videoPlayDialogPresenter.onProgressChanged(progress, fromUser);
        }

        // Touch start and stop do nothing, so seeking reacts to each progress change alone.
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    @Override
    public void show() {
        // Stretches the window to fill the screen each time the dialog is shown.
        super.show();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
    }

    @Override
    public void doDismiss() {
        // Repeated calls are no-ops once the dialog is hidden, and an exception from dismiss is
        // passed to CommonException.crash rather than thrown to the caller.
        if (isShowing()) {
            try {
                dismiss();
            } catch (Exception e) {
                CommonException.crash(e);
            }
        }
    }

    @Override
    public void setCover(String path) {
        // The raw path goes to Glide under the application context, with the default cover shown
        // while loading.
        Glide.with(MusicEditorApplication.applicationContext())
                .load(path)
                .apply(new RequestOptions().placeholder(R.mipmap.select_audio_cover_default))
                .into(coverView);
    }

    @Override
    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void setDescription(String desc) {
        descriptionView.setText(desc);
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

    /**
     * The paused state shows the play icon, while setPlay below shows the pause icon.
     */
    @Override
    public void setPause() {
        playPauseView.setImageResource(R.mipmap.play_play);
    }

    @Override
    public void setPlay() {
        playPauseView.setImageResource(R.mipmap.play_pause);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        videoPlayDialogPresenter.onDismiss();
    }

}
