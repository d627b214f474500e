/*
 * Trims an audio file: two background threads load it, one preparing a MediaPlayer and one parsing
 * a CheapSoundFile for the waveform, and then the user sets a start and an end position by
 * dragging markers or pressing step buttons. Positions are held as waveform pixels and are
 * converted to milliseconds or seconds only when a time is reported, formatted or played. The
 * presenter drives the screen through ITrimView: it hands over an Audio via initAudio, reads
 * getStartTime and getEndTime, and receives header clicks and bus events. updateDisplay is the
 * central redraw; it follows the playback cursor, eases or flings the scroll offset, and places
 * both markers, while a 100 ms main-thread timer refreshes the two time labels.
 */
package mnc.audioeditor.mp3editor.musiceditor.trim;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.semantive.waveformandroid.waveform.soundfile.CheapSoundFile;
import com.semantive.waveformandroid.waveform.view.MarkerView;
import com.semantive.waveformandroid.waveform.view.WaveformView;

import java.io.File;
import java.io.FileInputStream;

import mnc.audioeditor.mp3editor.musiceditor.R;
import mnc.audioeditor.mp3editor.musiceditor.base.BaseActivity;
import mnc.audioeditor.mp3editor.musiceditor.base.event.Bus;
import mnc.audioeditor.mp3editor.musiceditor.common.CommonException;
import mnc.audioeditor.mp3editor.musiceditor.common.DurationFormatter;
import mnc.audioeditor.mp3editor.musiceditor.common.view.CommonDialog;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;
import mnc.audioeditor.mp3editor.musiceditor.trim.event.TrimSelectAudioEvent;
import mnc.audioeditor.mp3editor.musiceditor.trim.presenter.TrimPresenter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TrimActivity extends BaseActivity implements ITrimView, MarkerView.MarkerListener, WaveformView.WaveformListener {

    ImageView backView;
    ImageView saveView;
    private ImageView myCreationsView;
    ImageView selectAudioView;
    ImageView redMinusView;
    TextView redValueView;
    ImageView redPlusView;
    TextView titleView;
    private TextView infoView;
    TrimPresenter trimPresenter;
    private ImageView greenMinusView;
    private ImageView greenPlusView;
    private TextView greenValueView;
    /**
     * Moves the start position by one second's worth of pixels; no-op until the waveform is
     * initialized, i.e. until a file has loaded.
     */
    private View.OnClickListener greenClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.green_minus_view: { //Trừ Green
                    if (isWaveformInitialized()) {
                        // Lowering the start cannot cross the end, so clamping to [0, mMaxPos] via
                        // trap is enough here.
                        mStartPos = trap(mStartPos - mWaveformView.secondsToPixels(1));
                        updateDisplay();
                    }
                    break;
                }
                case R.id.green_plus_view: { //Cộng Green
                    if (isWaveformInitialized()) {
                        int trapPos = trap(mStartPos + mWaveformView.secondsToPixels(1));
                        // Raising the start is capped at mEndPos so the invariant mStartPos <=
                        // mEndPos holds.
                        mStartPos = trapPos >= mEndPos ? mEndPos : trapPos;
                        updateDisplay();
                    }
                    break;
                }
            }
        }
    };

    // all the absolute positions are in pixels
    private LinearLayout mLoadingLayout;
    private ImageView playView;
    private MediaPlayer mPlayer;
    private boolean mIsPlaying;
    private Handler mHandler;
    private CheapSoundFile mSoundFile;
    private String mFilename;
    private File mFile;
    private float mDensity;
    /**
     * Inset of 12 dp per side, so with density 2.0 each inset is 24 px; updateDisplay shifts each
     * marker left by twice this.
     */
    private int mMarkerLeftInset;
    private int mMarkerRightInset;
    /**
     * Last waveform pixel, taken from the waveform view once the file loads; 0 before, so trap
     * pins every position to 0 until then.
     */
    private int mMaxPos;
    private boolean mTouchDragging;
    private float mTouchStart;
    /**
     * Offset, start and end positions captured at touch start; move handlers add the finger delta
     * to these captured values rather than accumulating per event.
     */
    private int mTouchInitialOffset;
    private int mTouchInitialStartPos;
    private int mTouchInitialEndPos;
    private long mWaveformTouchStartMsec;
    private CheckBox playOnlySelectedCheckbox;
    /**
     * Last values written to the labels; -1 forces the timer to refresh both labels on its next
     * tick.
     */
    private int mLastDisplayedStartPos;
    private int mLastDisplayedEndPos;
    /**
     * Horizontal scroll in pixels; updateDisplay steps it toward mOffsetGoal or moves it by
     * mFlingVelocity.
     */
    private int mOffset;
    private int mOffsetGoal;
    private int mFlingVelocity;
    /**
     * Play range in file milliseconds, set by onPlay and used to clamp seeks and to stop playback
     * at the range end.
     */
    private int mPlayStartMsec;
    private int mPlayEndMsec;
    private boolean isSoundFileLoading;
    private String mCaption = "";
    private AbsoluteLayout mWaveformLayout;
    private WaveformView mWaveformView;
    private MarkerView mStartMarker;
    private MarkerView mEndMarker;
    private int mStartPos;
    private int mEndPos;
    private int mWidth;
    private ImageView playLeftView;
    private ImageView playRightView;
    /**
     * File millisecond at which the player's data begins: 0 when the whole file is prepared,
     * mPlayStartMsec when only a byte range is. Adding it to getCurrentPosition gives file time;
     * subtracting it turns file time into a seek target.
     */
    private int mPlayStartOffset;
    /**
     * While playing, jumps 5 s ahead in file time, capped at mPlayEndMsec; e.g. offset 20000 and
     * player at 3000 give file time 23000, target 28000, seekTo(8000). Otherwise moves the start
     * marker forward by getStep seconds, capped at the end.
     */
    private View.OnClickListener mFwdListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (mIsPlaying && mPlayer != null) {
                int oldPos = mPlayer.getCurrentPosition() + mPlayStartOffset;
                int pos = oldPos + 5000; // 向前跳5秒
                if (pos > mPlayEndMsec) {
                    pos = mPlayEndMsec;
                }
                mPlayer.seekTo(pos - mPlayStartOffset);
            } else {
                if (isWaveformInitialized()) {
                    int trapPos = trap(mStartPos + mWaveformView.secondsToPixels(getStep()));
                    mStartPos = trapPos >= mEndPos ? mEndPos : trapPos;
                    updateDisplay();
                }
            }
        }
    };
    private View.OnClickListener mPlayListener = new View.OnClickListener() {
        public void onClick(View v) {
            onPlay(mStartPos, false);
        }
    };
    private View.OnClickListener mRewindListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Rewinds 5 s, floored at mPlayStartMsec, which for a byte-range player means player
            // time 0; when idle, moves the start marker back by getStep seconds instead.
            if (mIsPlaying && mPlayer != null) {
                int oldPos = mPlayer.getCurrentPosition() + mPlayStartOffset;
                int pos = oldPos - 5000; // 向后退5秒
                if (pos < mPlayStartMsec) {
                    pos = mPlayStartMsec;
                }
                mPlayer.seekTo(pos - mPlayStartOffset);
            } else {
                if (isWaveformInitialized()) {
                    mStartPos = trap(mStartPos - mWaveformView.secondsToPixels(getStep()));
                    updateDisplay();
                }
            }
        }
    };

    /**
     * Label refresh loop on mHandler: each run reposts itself after 100 ms until the activity is
     * finishing; onDestroy removes it.
     */
    private Runnable mTimerRunnable = new Runnable() {
        public void run() {
            if (!isFinishing()) {
                // Only update the text when the position has actually changed.
                if (isSoundFileLoadSuccess()) {
                    if (mStartPos != mLastDisplayedStartPos) {
                        String formatTime = formatTime(mStartPos);
                        if (!TextUtils.isEmpty(formatTime)) {
                            greenValueView.setText(formatTime);
                        }
                        mLastDisplayedStartPos = mStartPos;
                    }
                    if (mEndPos != mLastDisplayedEndPos) {
                        String formatTime = formatTime(mEndPos);
                        if (!TextUtils.isEmpty(formatTime)) {
                            redValueView.setText(formatTime);
                        }
                        mLastDisplayedEndPos = mEndPos;
                    }
                }
                mHandler.postDelayed(mTimerRunnable, 100);
            }
        }
    };
    /**
     * Header buttons (back, save, my creations, select audio) are dispatched to the presenter by
     * view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            trimPresenter.onViewClicked(v.getId());
        }
    };
    /**
     * Moves the end position by one second of pixels; the minus step is floored at mStartPos,
     * while the plus step is only clamped to mMaxPos.
     */
    private View.OnClickListener redClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.red_minus_view: { //Trừ Red
                    if (isWaveformInitialized()) {
                        int trapPos = trap(mEndPos - mWaveformView.secondsToPixels(1));
                        mEndPos = trapPos < mStartPos ? mStartPos : trapPos;
                        updateDisplay();
                    }
                    break;
                }
                case R.id.red_plus_view: { //Cộng Red
                    if (isWaveformInitialized()) {
                        mEndPos = trap(mEndPos + mWaveformView.secondsToPixels(1));
                        updateDisplay();
                    }
                    break;
                }
            }
        }
    };

    @Override
    public void initUI() {
        // Binds each view and its listener; loadUI must run last because enableDisableButtons
        // there needs playView already bound.
        setContentView(R.layout.activity_trim);
        backView = findViewById(R.id.back_view);
        backView.setOnClickListener(onClickListener);
        saveView = findViewById(R.id.save_view);
        saveView.setOnClickListener(onClickListener);
        myCreationsView = findViewById(R.id.my_creations_view);
        myCreationsView.setOnClickListener(onClickListener);
        selectAudioView = findViewById(R.id.select_audio_view);
        selectAudioView.setOnClickListener(onClickListener);
        greenMinusView = findViewById(R.id.green_minus_view);
        greenMinusView.setOnClickListener(greenClickListener);
        greenValueView = findViewById(R.id.green_value_view);
        greenPlusView = findViewById(R.id.green_plus_view);
        greenPlusView.setOnClickListener(greenClickListener);
        redMinusView = findViewById(R.id.red_minus_view);
        redMinusView.setOnClickListener(redClickListener);
        redValueView = findViewById(R.id.red_value_view);
        redPlusView = findViewById(R.id.red_plus_view);
        redPlusView.setOnClickListener(redClickListener);
        titleView = findViewById(R.id.title_view);
        infoView = findViewById(R.id.info_view);
        playLeftView = findViewById(R.id.play_left_view);
        playLeftView.setOnClickListener(mRewindListener);
        playView = findViewById(R.id.play_view);
        playView.setOnClickListener(mPlayListener);
        playRightView = findViewById(R.id.play_right_view);
        playRightView.setOnClickListener(mFwdListener);
        playOnlySelectedCheckbox = findViewById(R.id.play_only_selected_checkbox);
        loadUI();
    }

    /**
     * Reads the screen density for the marker insets and resets display state before any file is
     * loaded; the closing updateDisplay places both markers at pixel 0 with zero offset.
     */
    public void loadUI() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mDensity = metrics.density;
        mMarkerLeftInset = (int) (12 * mDensity);
        mMarkerRightInset = (int) (12 * mDensity);
        enableDisableButtons();
        mWaveformLayout = findViewById(R.id.waveform_layout);
        mWaveformView = findViewById(R.id.waveform_view);
        mWaveformView.setListener(this);
        mLoadingLayout = findViewById(R.id.loading_layout);
        mMaxPos = 0;
        mLastDisplayedStartPos = -1;
        mLastDisplayedEndPos = -1;
        mStartMarker = findViewById(R.id.green_marker_view);
        mStartMarker.setListener(this);
        mEndMarker = findViewById(R.id.red_marker_view);
        mEndMarker.setListener(this);
        updateDisplay();
    }

    @Override
    public void initData() {
        mHandler = new Handler(Looper.getMainLooper()); // run() is invoked in main UI thread
        // mHandler is created first because initAudio posts the timer to it.
        trimPresenter = new TrimPresenter(this);
        trimPresenter.initData(getIntent());
        // Registers for bus events such as TrimSelectAudioEvent, which arrive on the main thread;
        // onDestroy unregisters.
        Bus.registerEventFor(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTrimSelectAudioEvent(TrimSelectAudioEvent event) {
        trimPresenter.onTrimSelectAudioEvent(event);
    }

    @Override
    public void doFinish() {
        finish();
    }

    @Override
    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void initAudio(Audio audio) {
        // A call made while a file is still loading is ignored; the flag is cleared only in
        // finishOpeningSoundFile or loadFailed.
        if (!isSoundFileLoading) {
            isSoundFileLoading = true;
            // The old player is released; mPlayer is null until the background thread prepares a
            // new player, and onPlay does nothing in that time.
            if (mPlayer != null) {
                mPlayer.release();
            }
            mPlayer = null;
            mIsPlaying = false;
            mFilename = audio.getPath();
            mSoundFile = null;
            // Removing before posting keeps a single timer chain even when initAudio runs for a
            // second file.
            mHandler.removeCallbacks(mTimerRunnable);
            mHandler.postDelayed(mTimerRunnable, 100);
            greenValueView.setText(DurationFormatter.format(0));
            redValueView.setText(DurationFormatter.format(0));
            // Placeholder caption with zero rate, bitrate and duration, replaced in
            // finishOpeningSoundFile once real values are known.
            mCaption = new StringBuffer()
                    .append(trimPresenter.getAudio().getExtension())
                    .append(getString(R.string.audio_comma))
                    .append(0)
                    .append(getString(R.string.audio_hz))
                    .append(0)
                    .append(getString(R.string.audio_kbps))
                    .append(DurationFormatter.format(0))
                    .append(getString(R.string.audio_seconds))
                    .toString();
            infoView.setText(mCaption);
            mWaveformView.setDuration(audio.getDuration());
            loadSoundFile();
        }
    }

    /**
     * Pixels to milliseconds to seconds, e.g. 5500 ms gives 5.5F; -1F signals that no waveform is
     * ready.
     */
    @Override
    public float getStartTime() {
        if (isWaveformInitialized()) {
            return mWaveformView.pixelsToMillisecs(mStartPos) / 1000F;
        }
        return -1F;
    }

    @Override
    public float getEndTime() {
        if (isWaveformInitialized()) {
            return mWaveformView.pixelsToMillisecs(mEndPos) / 1000F;
        }
        return -1F;
    }

    /**
     * Starts two independent threads: one prepares a MediaPlayer for the whole file, the other
     * builds the CheapSoundFile and posts the result to the main thread.
     */
    private void loadSoundFile() {
        mLoadingLayout.setVisibility(View.VISIBLE);
        mWaveformLayout.setVisibility(View.GONE);
        mFile = new File(mFilename);
        // Prepare the player in a background thread
        new Thread() {
            public void run() {
                MediaPlayer player = new MediaPlayer();
                try {
                    player.setDataSource(mFile.getAbsolutePath());
                    player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    player.prepare();
                    // mPlayer is assigned only after prepare succeeds, so onPlay never sees an
                    // unprepared player; if the activity finished meanwhile, the new player is
                    // released at once.
                    mPlayer = player;
                    if (isFinishing() && mPlayer != null) {
                        mPlayer.release();
                        mPlayer = null;
                    }
                } catch (Exception e) {
                    // On failure the player is released and mPlayer stays null, so onPlay returns
                    // without playing.
                    CommonException.crash(e);
                    player.release();
                }
            }
        }.start();
        mLoadingLayout.setVisibility(View.VISIBLE);
        // Load the sound file in a background thread
        new Thread() {
            public void run() {
                try {
                    mSoundFile = CheapSoundFile.create(mFile.getAbsolutePath(), new CheapSoundFile.ProgressListener() {
                        @Override
                        public boolean reportProgress(double fractionComplete) {
                            return true;
                        }
                    });
                    // UI work runs on the main looper; an exception there is also routed to
                    // loadFailed.
                    mHandler.post(new Runnable() {
                        public void run() {
                            try {
                                finishOpeningSoundFile();
                            } catch (Exception e) {
                                CommonException.crash(e);
                                loadFailed();
                            }
                        }
                    });
                } catch (Exception e) {
                    CommonException.crash(e);
                    mHandler.post(new Runnable() {
                        public void run() {
                            loadFailed();
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Ends the loading state and hides both the spinner and the waveform before showing the
     * failure dialog.
     */
    private void loadFailed() {
        isSoundFileLoading = false;
        if (!isFinishing()) {
            mLoadingLayout.setVisibility(View.GONE);
            mWaveformLayout.setVisibility(View.GONE);
            showLoadFailed();
        }
    }

    /**
     * Non-cancelable dialog: cancel closes this screen, OK opens TrimAdvancedActivity with the
     * same audio and then closes this one. Exceptions from building or showing the dialog are
     * swallowed.
     */
    private void showLoadFailed() {
        if (!isFinishing()) {
            try {
                new CommonDialog(this)
                        .title(R.string.trim_failure_dialog_title)
                        .message(R.string.trim_failure_dialog_message)
                        .cancelable(false)
                        .addCancelClickListener(new CommonDialog.CancelClickListener() {
                            @Override
                            public void onClick(CommonDialog dialog) {
                                doFinish();
                            }
                        }).addOkClickListener(new CommonDialog.OKClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog) {
                        TrimAdvancedActivity.start(TrimActivity.this, trimPresenter.getAudio());
                        doFinish();
                    }
                }).show();
            } catch (Exception e) {
                // nothing
            }
        }
    }

    /**
     * Runs on the main thread after parsing. A sample rate or bitrate that cannot be read, or is 0
     * or less, is treated as a failed load even though frames exist. On success it installs the
     * sound file in the view, resets scroll and fling state, and places the initial selection.
     */
    private void finishOpeningSoundFile() {
        isSoundFileLoading = false;
        if (!isFinishing()) {
            if (isSoundFileLoadSuccess()) {
                int sampleRate;
                try {
                    sampleRate = mSoundFile.getSampleRate();
                } catch (Exception e) {
                    CommonException.crash(e);
                    sampleRate = 0;
                }
                int avgBitRate;
                try {
                    avgBitRate = mSoundFile.getAvgBitrateKbps();
                } catch (Exception e) {
                    CommonException.crash(e);
                    avgBitRate = 0;
                }
                if (sampleRate <= 0 || avgBitRate <= 0) {
                    mLoadingLayout.setVisibility(View.GONE);
                    mWaveformLayout.setVisibility(View.GONE);
                    showLoadFailed();
                    return;
                }
                mLoadingLayout.setVisibility(View.GONE);
                mWaveformLayout.setVisibility(View.VISIBLE);
                mWaveformView.setSoundFile(mSoundFile);
                mWaveformView.recomputeHeights(mDensity);
                // mMaxPos must be set before resetPositions and trap use it.
                mMaxPos = mWaveformView.maxPos();
                // Resetting to -1 makes the timer rewrite both labels for the new file.
                mLastDisplayedStartPos = -1;
                mLastDisplayedEndPos = -1;
                mTouchDragging = false;
                mOffset = 0;
                mOffsetGoal = 0;
                mFlingVelocity = 0;
                resetPositions();
                StringBuffer buffer = new StringBuffer();
                String filetype;
                try {
                    filetype = mSoundFile.getFiletype();
                } catch (Exception e) {
                    CommonException.crash(e);
                    filetype = "";
                }
                // Falls back to the Audio's extension when the parser reports no file type or
                // throws.
                if(TextUtils.isEmpty(filetype)){
                    buffer.append(trimPresenter.getAudio().getExtension());
                }else{
                    buffer.append(filetype);
                }
                mCaption = buffer.append(getString(R.string.audio_comma))
                        .append(sampleRate)
                        .append(getString(R.string.audio_hz))
                        .append(avgBitRate)
                        .append(getString(R.string.audio_kbps))
                        .append(formatTime(mMaxPos))
                        .append(getString(R.string.audio_seconds))
                        .toString();
                infoView.setText(mCaption);
                updateDisplay();
            } else {
                loadFailed();
            }
        }
    }

    /**
     * True only when a sound file exists and has more than 0 frames.
     */
    private boolean isSoundFileLoadSuccess() {
        return !(mSoundFile == null || mSoundFile.getNumFrames() <= 0);
    }

    @Override
    public boolean isWaveformInitialized() {
        return !(mWaveformView == null || !mWaveformView.isInitialized());
    }

    /**
     * Records the measured width for centering. Each updateDisplay call invalidates the waveform,
     * so redraws through this callback keep the animation going only while the offset is still
     * short of its goal, playback runs, or a fling is active.
     */
    @Override
    public void waveformDraw() {
        mWidth = mWaveformView.getMeasuredWidth();
        if (mOffsetGoal != mOffset) {
            updateDisplay();
        } else if (mIsPlaying) {
            updateDisplay();
        } else if (mFlingVelocity != 0) {
            updateDisplay();
        }
    }

    /**
     * Starts a drag: records the finger x, current offset and time, and cancels any fling in
     * progress.
     */
    @Override
    public void waveformTouchStart(float x) {
        mTouchDragging = true;
        mTouchStart = x;
        mTouchInitialOffset = mOffset;
        mFlingVelocity = 0;
        mWaveformTouchStartMsec = System.currentTimeMillis();
    }

    @Override
    public void waveformTouchMove(float x) {
        // Dragging left scrolls right: initial offset 100, touch start 300 and x 250 give offset
        // 150, clamped to [0, mMaxPos].
        mOffset = trap((int) (mTouchInitialOffset + (mTouchStart - x)));
        updateDisplay();
    }

    @Override
    public void waveformTouchEnd() {
        mTouchDragging = false;
        mOffsetGoal = mOffset;
        long elapsedMsec = System.currentTimeMillis() - mWaveformTouchStartMsec;
        // A touch shorter than 300 ms counts as a tap; the tapped waveform pixel is the screen x
        // plus the scroll offset.
        if (elapsedMsec < 300) {
            if (mIsPlaying) {
                int seekMsec = mWaveformView.pixelsToMillisecs((int) (mTouchStart + mOffset));
                // && binds before ||. The player seeks when the tap falls inside the play range,
                // or for any tap when the box is unchecked and the whole file was prepared; any
                // other tap stops playback, as a byte-range player holds only the range.
                if (seekMsec >= mPlayStartMsec && seekMsec < mPlayEndMsec || !playOnlySelectedCheckbox.isChecked() && mPlayStartOffset == 0) {
                    mPlayer.seekTo(seekMsec - mPlayStartOffset);
                } else {
                    stopPlay();
                }
            } else {
                // When idle, a tap starts playback at the tapped pixel, and isEditing makes onPlay
                // seek there.
                onPlay((int) (mTouchStart + mOffset), true);
            }
        }
    }

    @Override
    public void waveformFling(float x) {
        mTouchDragging = false;
        mOffsetGoal = mOffset;
        // Negated because the offset moves opposite to the finger; updateDisplay decays it.
        mFlingVelocity = (int) (-x);
        updateDisplay();
    }

    /**
     * These methods handle interaction with the 2 side markers
     */
    @Override
    public void markerTouchStart(MarkerView marker, float x) {
        // The marker being dragged is resolved in markerTouchMove; both positions are captured
        // here.
        mTouchDragging = true;
        mTouchStart = x;
        mTouchInitialStartPos = mStartPos;
        mTouchInitialEndPos = mEndPos;
    }

    @Override
    public void markerTouchMove(MarkerView marker, float x) {
        // Delta is measured from the touch start, e.g. initial start 200 and a finger moved +30
        // give 230. The start is capped at the end and the end floored at the start.
        float delta = x - mTouchStart;
        if (marker == mStartMarker) {
            int trapPos = trap((int) (mTouchInitialStartPos + delta));
            mStartPos = trapPos;
            if (trapPos > mEndPos)
                mStartPos = mEndPos;
        } else {
            int trapPos = trap((int) (mTouchInitialEndPos + delta));
            mEndPos = trapPos;
            if (trapPos < mStartPos)
                mEndPos = mStartPos;
        }
        updateDisplay();
    }

    @Override
    public void markerTouchEnd(MarkerView marker) {
        // On release, the view scrolls to center the marker just dragged.
        mTouchDragging = false;
        if (marker == mStartMarker) {
            setOffsetGoalStart();
        } else {
            setOffsetGoalEnd();
        }
    }

    /**
     * Synchronized with stopPlay and onPlay, which also change play state.
     */
    private synchronized void updateDisplay() {
        if (mIsPlaying) {
            if (mPlayer != null) {
                // Converts player time to file time; the offset goal is set so the cursor sits
                // mid-screen. With the box checked, playback stops once mPlayEndMsec is reached;
                // unchecked, it runs on past the range.
                int now = mPlayer.getCurrentPosition() + mPlayStartOffset;
                int playbackPos = mWaveformView.millisecsToPixels(now);
                mWaveformView.setPlayback(playbackPos);
                setOffsetGoalNoUpdate(playbackPos - mWidth / 2);
                if (now >= mPlayEndMsec) {
                    if (playOnlySelectedCheckbox.isChecked()) {
                        stopPlay();
                    }
                }
            }
        }
        if (!mTouchDragging) {
            // Each call moves the offset by velocity/30 and cuts speed by 80 until within ±80,
            // then zero; 500 gives steps 16, 14, 11, 8, 6, 3, 0. Hitting either edge stops the
            // fling.
            int FLING_VELOCITY_DECAY = 80;
            if (mFlingVelocity != 0) {
                int offsetDelta = mFlingVelocity / 30;
                // 改变速度
                if (mFlingVelocity > FLING_VELOCITY_DECAY) {
                    mFlingVelocity -= FLING_VELOCITY_DECAY;
                } else if (mFlingVelocity < -FLING_VELOCITY_DECAY) {
                    mFlingVelocity += FLING_VELOCITY_DECAY;
                } else {
                    mFlingVelocity = 0;
                }
                mOffset += offsetDelta;
                if (mOffset + mWidth / 2 > mMaxPos) {
                    mOffset = mMaxPos - mWidth / 2;
                    mFlingVelocity = 0;
                }
                if (mOffset < 0) {
                    mOffset = 0;
                    mFlingVelocity = 0;
                }
                mOffsetGoal = mOffset;
            } else {
                // Eases toward the goal by a tenth of the gap when more than 10 px away, else 1
                // px; goal 300 from offset 100 gives a step of 20.
                int offsetDelta = mOffsetGoal - mOffset;
                if (offsetDelta > 10)
                    offsetDelta = offsetDelta / 10;
                else if (offsetDelta > 0)
                    offsetDelta = 1;
                else if (offsetDelta < -10)
                    offsetDelta = offsetDelta / 10;
                else if (offsetDelta < 0)
                    offsetDelta = -1;
                else
                    offsetDelta = 0;
                mOffset += offsetDelta;
            }
        }
        mWaveformView.setParameters(mStartPos, mEndPos, mOffset);
        mWaveformView.invalidate();
        // Marker x is its position minus the scroll minus twice the inset; start 200, offset 50,
        // inset 24 give x 102.
        int startX = mStartPos - mOffset - 2 * mMarkerLeftInset;
        int endX = mEndPos - mOffset - 2 * mMarkerRightInset;
        AbsoluteLayout.LayoutParams startLayoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, startX, 0);
        mStartMarker.setLayoutParams(startLayoutParams);
        AbsoluteLayout.LayoutParams endLayoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, endX, 0);
        mEndMarker.setLayoutParams(endLayoutParams);
    }

    /**
     * Returns an empty string before the waveform is initialized; the timer skips empty results.
     */
    private String formatTime(int pixels) {
        if (isWaveformInitialized()) {
            double sec = mWaveformView.pixelsToSeconds(pixels);
            int msec = (int) (sec * 1000);
            return DurationFormatter.format(msec);
        }
        return "";
    }

    /**
     * Play button icon mirrors mIsPlaying; called after each play state change.
     */
    private void enableDisableButtons() {
        if (mIsPlaying) {
            playView.setImageResource(R.mipmap.trim_play_pause);
        } else {
            playView.setImageResource(R.mipmap.trim_play_play);
        }
    }

    /**
     * Initial selection spans the middle 66% of the screen width, or of the whole waveform when
     * shorter. A 1080 px screen gives 183 to 897; a 600 px waveform gives 102 to 498.
     */
    private void resetPositions() {
        int screenWidth = getScreenWidth();
        if (mMaxPos > screenWidth) {
            mStartPos = (int) (screenWidth * 0.17F);
            mEndPos = screenWidth - mStartPos;
        } else {
            mStartPos = (int) (mMaxPos * 0.17F);
            mEndPos = mMaxPos - mStartPos;
        }
    }

    private int getScreenWidth() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = wm.getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        return point.x;
    }

    /**
     * Clamps a position into [0, mMaxPos].
     */
    private int trap(int pos) {
        if (pos < 0) {
            return 0;
        } else if (pos > mMaxPos) {
            return mMaxPos;
        } else {
            return pos;
        }
    }

    private void setOffsetGoalStart() {
        setOffsetGoal(mStartPos - mWidth / 2);
    }

    private void setOffsetGoalEnd() {
        setOffsetGoal(mEndPos - mWidth / 2);
    }

    private void setOffsetGoal(int offsetGoal) {
        setOffsetGoalNoUpdate(offsetGoal);
        updateDisplay();
    }

    /**
     * Ignored while the finger is down, so drags are not fought by auto-scroll. The goal is
     * clamped so the screen center stays within the waveform; when mMaxPos is under half the
     * width, the later floor leaves it at 0.
     */
    private void setOffsetGoalNoUpdate(int offsetGoal) {
        if (mTouchDragging) {
            return;
        }
        mOffsetGoal = offsetGoal;
        if (mOffsetGoal + mWidth / 2 > mMaxPos)
            mOffsetGoal = mMaxPos - mWidth / 2;
        if (mOffsetGoal < 0)
            mOffsetGoal = 0;
    }

    /**
     * Pauses rather than releasing the player; onDestroy and loading another audio release it.
     */
    @Override
    public synchronized void stopPlay() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
        // mWaveformView is nulled in onDestroy, hence the check.
        if (mWaveformView != null) {
            mWaveformView.setPlayback(-1);
        }
        mIsPlaying = false;
        enableDisableButtons();
    }

    /**
     * Toggle: a call while playing just stops. The play end depends on where the start falls:
     * before the selection it plays up to mStartPos, after it up to mMaxPos, inside it up to
     * mEndPos. The play button passes mStartPos, so it plays the selection.
     */
    private synchronized void onPlay(int startPosition, boolean isEditing) {
        if (!isWaveformInitialized()) {
            return;
        }
        if (mPlayer == null) {
            return;
        }
        if (mIsPlaying) {
            stopPlay();
            return;
        }
        try {
            mPlayStartMsec = mWaveformView.pixelsToMillisecs(startPosition);
            if (startPosition < mStartPos) {
                mPlayEndMsec = mWaveformView.pixelsToMillisecs(mStartPos);
            } else if (startPosition > mEndPos) {
                mPlayEndMsec = mWaveformView.pixelsToMillisecs(mMaxPos);
            } else {
                mPlayEndMsec = mWaveformView.pixelsToMillisecs(mEndPos);
            }
            mPlayStartOffset = 0;

            // File milliseconds are mapped to frames and then to seekable byte offsets, so the
            // player can be prepared on just that byte range.
            int startFrame = mWaveformView.secondsToFrames(mPlayStartMsec * 0.001);
            int endFrame = mWaveformView.secondsToFrames(mPlayEndMsec * 0.001);
            int startByte = mSoundFile.getSeekableFrameOffset(startFrame);
            int endByte = mSoundFile.getSeekableFrameOffset(endFrame);
            // If either offset is negative, the previously prepared source is kept and
            // mPlayStartOffset stays 0, so all seeks use file time.
            if (startByte >= 0 && endByte >= 0) {
                try {
                    mPlayer.reset();
                    mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    FileInputStream inputStream = new FileInputStream(mFile.getAbsolutePath());
                    mPlayer.setDataSource(inputStream.getFD(), startByte, endByte - startByte);
                    inputStream.close();
                    mPlayer.prepare();
                    // Player time 0 now equals mPlayStartMsec in file time.
                    mPlayStartOffset = mPlayStartMsec;
                } catch (Exception e) {
                    // If the byte-range setup throws, the whole file is prepared again with offset
                    // 0; a throw here reaches the outer catch and playback does not start.
                    CommonException.crash(e);
                    mPlayer.reset();
                    mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mPlayer.setDataSource(mFile.getAbsolutePath());
                    mPlayer.prepare();
                    mPlayStartOffset = 0;
                }
            }
            // Reaching the end of the prepared data stops playback, whatever the checkbox says.
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlay();
                }
            });
            mIsPlaying = true;
            // && binds before ||. The player seeks to mPlayStartMsec when the whole file was
            // prepared and only the selection should play, or whenever playback was started by a
            // tap on the waveform; in player time, so a byte-range player seeks to its 0.
            if (mPlayStartOffset == 0 && playOnlySelectedCheckbox.isChecked() || isEditing) {
                mPlayer.seekTo(mPlayStartMsec - mPlayStartOffset);
            } else {
                // Unchecked and not started by a tap: seek to player time 0, i.e. the file start
                // for a whole-file player or the range start for a byte-range one. A checked box
                // with a byte-range player needs no seek.
                if (!playOnlySelectedCheckbox.isChecked()) {
                    mPlayer.seekTo(0);
                }
            }
            mPlayer.start();
            updateDisplay();
            enableDisableButtons();
        } catch (Exception e) {
            CommonException.crash(e);
        }
    }

    /**
     * Step for the rewind and forward buttons when idle, chosen by total length: at least 1 h
     * gives 600 s, 30 min gives 300 s, 5 min gives 60 s, else 5 s. A 45-minute file (2700 s) gives
     * 300 s.
     */
    private int getStep() {
        double seconds = mWaveformView.pixelsToSeconds(mWaveformView.maxPos());
        if ((int) (seconds / 3600) > 0) {
            return 10 * 60;
        }
        if ((int) (seconds / 1800) > 0) {
            return 5 * 60;
        }
        if ((int) (seconds / 300) > 0) {
            return 60;
        }
        return 5;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen pauses playback rather than releasing the player.
        stopPlay();
    }

    @Override
    public void onDestroy() {
        // Stops the label loop, releases the player and drops the sound file and view references
        // before unregistering from the bus.
        mHandler.removeCallbacks(mTimerRunnable);
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mSoundFile = null;
        mWaveformView = null;
        Bus.unregisterEventFor(this);
        super.onDestroy();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK allows launching from a non-activity context; the Audio travels under
     * the "AUDIO" extra, which initData passes to the presenter through getIntent.
     */
    public static void start(Context context, Audio audio) {
        Intent intent = new Intent(context, TrimActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("AUDIO", audio);
        context.startActivity(intent);
    }
}
