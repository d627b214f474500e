/*
 * Full-screen dialog that previews a trimmed span of an audio; it only shows values and forwards
 * input, while TrimAdvancedPlayPresenter holds the logic. The constructor builds the presenter
 * first, then binds views and listeners, then calls the presenter's initData, so values are pushed
 * into the view only once every view field is set. Clicks on the root layout and on the play/pause
 * icon, and seek bar progress changes, go to the presenter, and every way the dialog is dismissed
 * ends in presenter.onDismiss.
 */
package mnc.audioeditor.mp3editor.musiceditor.trim.view;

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
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;
import mnc.audioeditor.mp3editor.musiceditor.trim.presenter.TrimAdvancedPlayPresenter;

/**
 * 剪辑-进阶-试听窗口
 */
public class TrimAdvancedPlayDialog extends Dialog implements ITrimAdvancedPlayView, DialogInterface.OnDismissListener {

    /**
     * 根部布局
     */
    private RelativeLayout rootLayout;

    /**
     * 封面
     */
    private ImageView coverView;

    /**
     * 标题
     */
    private TextView titleView;

    /**
     * 描述
     */
    private TextView descriptionView;

    /**
     * 开始时间
     */
    private TextView startTimeView;

    /**
     * 结束时间
     */
    private TextView endTimeView;

    /**
     * 播放、暂停图标
     */
    private ImageView playPauseView;

    /**
     * 播放进度
     */
    private SeekBar playSeekBar;

    /**
     * Created in the constructor before any view is bound, so setters called during the
     * presenter's own construction would find null views.
     */
    private TrimAdvancedPlayPresenter trimAdvancedPlayPresenter;

    /**
     * Audio, start and end positions are passed to the presenter unchanged; the dialog itself
     * never reads them.
     */
    public TrimAdvancedPlayDialog(Context context, Audio audio, int startPosition, int endPosition) {
        super(context, R.style.CommonDialogStyle);
        this.trimAdvancedPlayPresenter = new TrimAdvancedPlayPresenter(this, audio, startPosition, endPosition);
        init();
    }

    /**
     * initUI must run before initData, since the presenter's setup writes into the views that
     * initUI looks up.
     */
    private void init() {
        initUI();
        initData();
    }

    private void initUI() {
        setContentView(R.layout.audio_play_dialog);

        rootLayout = findViewById(R.id.root_layout);
        // The root layout forwards its clicks with its own id, so the presenter decides what a tap
        // outside the controls does.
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

        // Listening to itself means a back press as well as doDismiss reaches the presenter.
        setOnDismissListener(this);
    }

    private void initData() {
        this.trimAdvancedPlayPresenter.initData();
    }

    /**
     * The window is resized to fill the screen each time the dialog is shown, after super.show()
     * has set up the window.
     */
    @Override
    public void show() {
        super.show();

        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        this.getWindow().setAttributes(layoutParams);
    }

    @Override
    public void doDismiss() {
        // Dismiss only when showing; any exception from dismiss is handed to CommonException.crash
        // instead of escaping the caller.
        if (isShowing()) {
            try {
                dismiss();
            } catch (Exception e) {
                CommonException.crash(e);
            }
        }
    }

    @Override
    public void setCover(String cover) {
        // The application context is used for Glide, and the default cover shows until the
        // AudioCover load finishes.
        Glide.with(MusicEditorApplication.applicationContext())
                .load(new AudioCover(cover))
                .apply(new RequestOptions()
                        .placeholder(R.mipmap.select_audio_cover_default))
                .into(coverView);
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

    /**
     * Shows the play image, so the button then offers to start playback.
     */
    @Override
    public void setPause() {
        playPauseView.setImageResource(R.mipmap.play_play);
    }

    /**
     * Shows the pause image while audio plays.
     */
    @Override
    public void setPlay() {
        playPauseView.setImageResource(R.mipmap.play_pause);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.trimAdvancedPlayPresenter.onDismiss();
    }

    /**
     * 监听
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the view id is passed, so the presenter tells the root layout from the
            // play/pause icon by id.
            trimAdvancedPlayPresenter.onViewClicked(v.getId());
        }
    };

    /**
     * 进度条拖动监听
     */
    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // fromUser lets the presenter tell a drag from the updates its own setSeekBarProgress
            // calls trigger, which arrive with fromUser false.
            trimAdvancedPlayPresenter.onProgressChanged(progress, fromUser);
        }

        // Touch start and stop are ignored; seeking is handled only through onProgressChanged.
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
}
