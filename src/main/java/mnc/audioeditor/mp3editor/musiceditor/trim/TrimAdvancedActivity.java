/*
 * Hosts the advanced trim screen by finding its views in initUI and creating a
 * TrimAdvancedPresenter in initData, which reads the Audio from the launching intent. Every click
 * and every range-bar change goes to that presenter, which then drives the screen back through the
 * ITrimAdvancedView setters below. The setters use views found in initUI, so they only work once
 * initUI has run. An Audio picked elsewhere arrives as a TrimAdvancedSelectAudioEvent on the event
 * bus, between the registration in initData and the unregistration in onDestroy.
 */
package mnc.audioeditor.mp3editor.musiceditor.trim;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.pesonal.adsdk.AppManager;

import mnc.audioeditor.mp3editor.musiceditor.R;
import mnc.audioeditor.mp3editor.musiceditor.base.event.Bus;
import mnc.audioeditor.mp3editor.musiceditor.common.CommonException;
import mnc.audioeditor.mp3editor.musiceditor.play.AudioPlayActivity;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;
import mnc.audioeditor.mp3editor.musiceditor.trim.event.TrimAdvancedSelectAudioEvent;
import mnc.audioeditor.mp3editor.musiceditor.trim.presenter.TrimAdvancedPresenter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TrimAdvancedActivity extends AudioPlayActivity implements ITrimAdvancedView {

    private ImageView backView;
    private ImageView saveView;
    private TextView titleView;
    private TextView durationView;
    private TextView pathView;
    private TextView startDurationView;
    private RangeSeekBar trimSeekBar;
    private TextView endDurationView;
    private TextView playView;
    private CheckBox playOnlySelectedCheckBox;
    private ImageView myCreationsView;
    private ImageView selectAudioView;

    private TrimAdvancedPresenter trimAdvancedPresenter;

    @Override
    public void initUI() {
        super.initUI();

        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.activity_trim_advanced);
        // Shows a spinner that cannot be cancelled and closes after a fixed delay, not when any
        // data has loaded.
        loading();
        // Preloads the interstitial that the click listener shows before each click reaches the
        // presenter.
        AppManager.getInstance(TrimAdvancedActivity.this).loadAdmobInterstitialAd(TrimAdvancedActivity.this, AppManager.inter);
        AppManager.getInstance(getActivity()).showAdmobNativeSmall((ViewGroup) findViewById(R.id.ad_small), AppManager.native1);

        backView = findViewById(R.id.back_view);
        backView.setOnClickListener(onClickListener);
        saveView = findViewById(R.id.save_view);
        saveView.setOnClickListener(onClickListener);
        titleView = findViewById(R.id.title_view);
        durationView = findViewById(R.id.duration_view);
        pathView = findViewById(R.id.path_view);
        startDurationView = findViewById(R.id.start_duration_view);
        trimSeekBar = findViewById(R.id.trim_seek_bar);
        // onRangeChanged ignores isFromUser, so the presenter gets every change the bar reports,
        // not only drags.
        trimSeekBar.setOnRangeChangedListener(onRangeChangedListener);
        endDurationView = findViewById(R.id.end_duration_view);
        playView = findViewById(R.id.play_view);
        playView.setOnClickListener(onClickListener);
        playOnlySelectedCheckBox = findViewById(R.id.play_only_selected_checkbox);
        myCreationsView = findViewById(R.id.my_creations_view);
        myCreationsView.setOnClickListener(onClickListener);
        selectAudioView = findViewById(R.id.select_audio_view);
        selectAudioView.setOnClickListener(onClickListener);
    }

    @Override
    public void initData() {
        super.initData();

        // The presenter takes this view and the launching intent, so any setters it calls here
        // need initUI's views already in place.
        trimAdvancedPresenter = new TrimAdvancedPresenter(this);
        trimAdvancedPresenter.initData(getIntent());
        // Registers only after the presenter exists, because the event handler calls straight into
        // it.
        Bus.registerEventFor(this);
    }

    /**
     * Every click first goes through the interstitial call, and the presenter gets the view id
     * only from inside that callback.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AppManager.getInstance(TrimAdvancedActivity.this).showAdmobInterstitialAd(TrimAdvancedActivity.this, new AppManager.InterstitialCallback() {
                @Override
                public void callbackCall() {
                    // The captured view is the one clicked, so its id picks the presenter's
                    // action.
                    trimAdvancedPresenter.onViewClicked(view.getId());
                }
            });
        }
    };

    private OnRangeChangedListener onRangeChangedListener = new OnRangeChangedListener() {
        @Override
        public void onRangeChanged(RangeSeekBar rangeSeekBar, float leftValue, float rightValue, boolean isFromUser) {
            // The thumb values go to the presenter as they are; it alone turns them into times and
            // labels.
            trimAdvancedPresenter.onTrimRangeChanged(leftValue, rightValue);
        }

        @Override
        public void onStartTrackingTouch(RangeSeekBar rangeSeekBar, boolean isLeft) {

        }

        @Override
        public void onStopTrackingTouch(RangeSeekBar rangeSeekBar, boolean isLeft) {

        }
    };

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so the presenter may update views
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTrimAdvancedSelectAudioEvent(TrimAdvancedSelectAudioEvent trimAdvancedSelectAudioEvent) {
        trimAdvancedPresenter.onTrimAdvancedSelectAudioEvent(trimAdvancedSelectAudioEvent);
    }

    @Override
    public void doFinish() {
        finish();
    }

    @Override
    public void setTitle(String title) {
        this.titleView.setText(title);
    }

    @Override
    public void setDuration(String duration) {
        this.durationView.setText(duration);
    }

    @Override
    public void setPath(String path) {
        this.pathView.setText(path);
    }

    @Override
    public void setRangeValue(float startTime, float endTime) {
        // Any exception from setRange goes to CommonException.crash instead of propagating out of
        // the presenter's call.
        try {
            this.trimSeekBar.setRange(startTime, endTime);
        } catch (Exception e) {
            CommonException.crash(e);
        }
    }

    @Override
    public void setTrimValue(float startTime, float endTime) {
        // Unlike setRangeValue, this call has no exception handling.
        this.trimSeekBar.setValue(startTime, endTime);
    }

    @Override
    public void setStartDuration(String duration) {
        this.startDurationView.setText(duration);
    }

    @Override
    public void setEndDuration(String duration) {
        this.endDurationView.setText(duration);
    }

    @Override
    public boolean isPlayOnlySelected() {
        // Reads the checkbox at call time, so the presenter sees the current choice rather than a
        // stored copy.
        return this.playOnlySelectedCheckBox.isChecked();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The loading dialog goes with the screen; its delayed dismiss then finds it closed.
        progressDialog.dismiss();
        // Without this, the bus would keep the destroyed activity as a subscriber.
        Bus.unregisterEventFor(this);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the screen open from a context that is not an activity; the
     * Audio travels in the AUDIO extra that initData passes to the presenter.
     */
    public static void start(Context context, Audio audio) {
        Intent intent = new Intent(context, TrimAdvancedActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("AUDIO", audio);
        context.startActivity(intent);
    }

    // Kept so that the screen can close it when it is destroyed.
    private ProgressDialog progressDialog;

    /**
     * Timeline: the dialog shows at once, its message changes after 2500 ms, and it closes 800 ms
     * later, about 3.3 s in all.
     */
    public void loading() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Fetching Data...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgress(0);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // new Handler() binds to the calling thread's looper, so both delayed runnables run on the
        // thread that called loading.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressDialog.setMessage("Complated");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                    }
                }, 800);

            }
        }, 2500);
    }

    @Override
    public Activity getActivity() {
        // The activity is its own context, so the presenter can use it wherever an Activity is
        // needed.
        return this;
    }

}
