/*
 * Shows one audio item in a full-screen dialog with its cover, title, description, start and end
 * times, a seek bar and a play/pause button. Every click, seek change and dismissal goes to an
 * AudioPlayDialogPresenter. The presenter is built in the constructor. Once the views are bound,
 * initData lets it fill them through the IAudioPlayDialogView setters. Playback state lives in the
 * presenter: the dialog turns its calls into widget updates and turns user input back into
 * presenter calls.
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
import mnc.audioeditor.mp3editor.musiceditor.glide.AudioCover;
import mnc.audioeditor.mp3editor.musiceditor.play.presenter.AudioPlayDialogPresenter;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;

public class AudioPlayDialog extends Dialog implements IAudioPlayDialogView, DialogInterface.OnDismissListener {

    private AudioPlayDialogPresenter audioPlayDialogPresenter;

    private RelativeLayout rootLayout;
    private ImageView coverView;
    private TextView titleView;
    private TextView descriptionView;
    private SeekBar playSeekBar;
    private ImageView playPauseView;
    private TextView startTimeView;
    private TextView endTimeView;

    /**
     * The audio, output format and speed go straight to the presenter, and the dialog keeps none
     * of them.
     */
    public AudioPlayDialog(Context context, Audio audio, String outputFormat, float speed) {
        super(context, R.style.CommonDialogStyle);
        audioPlayDialogPresenter = new AudioPlayDialogPresenter(this, audio, outputFormat, speed);
        // Runs after the presenter exists, because initData calls into it.
        init();
    }

    /**
     * Views must be bound before initData, since the presenter fills them through setters that use
     * the fields set in initUI.
     */
    private void init() {
        initUI();

        initData();
    }

    private void initUI() {
        setContentView(R.layout.audio_play_dialog);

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

        // Registering itself means presenter.onDismiss runs however the dialog closes, including
        // through doDismiss.
        setOnDismissListener(this);
    }

    private void initData() {
        audioPlayDialogPresenter.initData();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            audioPlayDialogPresenter.onViewClicked(view.getId());
        }
    };

    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            audioPlayDialogPresenter.onProgressChanged(progress, fromUser);
        }

        // Touch start and stop are ignored, so seeking is driven by each progress change alone.
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    @Override
    public void show() {
        // The window is stretched to fill the screen each time the dialog is shown.
        super.show();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
    }

    @Override
    public void doDismiss() {
        // The isShowing check turns a repeated call into a no-op, and a failure inside dismiss
        // goes to CommonException.crash instead of propagating to the caller.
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
        // Glide is bound to the application context rather than the dialog, the path is wrapped in
        // AudioCover, and the default cover shows while the image loads.
        Glide.with(MusicEditorApplication.applicationContext())
                .load(new AudioCover(path))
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
        audioPlayDialogPresenter.onDismiss();
    }

}
