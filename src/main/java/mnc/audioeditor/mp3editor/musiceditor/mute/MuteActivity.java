/*
 * Screen for choosing a span of one audio file to mute, built on AudioPlayActivity and driven by
 * MutePresenter. start packs the Audio into the launching Intent, initData hands that Intent to
 * the presenter, and the presenter fills titles, durations and the range bar through IMuteView.
 * Button clicks pass through an interstitial ad before reaching the presenter, range changes go
 * straight to it, and a newly selected audio arrives as a MuteSelectAudioEvent on the event bus. A
 * timed loading spinner covers the screen on entry and is closed on destroy.
 */
package mnc.audioeditor.mp3editor.musiceditor.mute;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.pesonal.adsdk.AppManager;

import mnc.audioeditor.mp3editor.musiceditor.R;
import mnc.audioeditor.mp3editor.musiceditor.base.event.Bus;
import mnc.audioeditor.mp3editor.musiceditor.common.CommonException;
import mnc.audioeditor.mp3editor.musiceditor.mute.event.MuteSelectAudioEvent;
import mnc.audioeditor.mp3editor.musiceditor.mute.presenter.MutePresenter;
import mnc.audioeditor.mp3editor.musiceditor.play.AudioPlayActivity;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MuteActivity extends AudioPlayActivity implements IMuteView {

    private ImageView backView;
    private ImageView saveView;
    private TextView titleView;
    private TextView durationView;
    private TextView pathView;
    private TextView startDurationView;
    private RangeSeekBar muteSeekBar;
    private TextView endDurationView;
    private TextView playView;
    private ImageView myCreationsView;
    private ImageView selectAudioView;

    private MutePresenter mutePresenter;

    @Override
    public void initUI() {
        // super runs first so AudioPlayActivity's own setup is done before this screen's layout
        // and views are set.
        super.initUI();

        setContentView(R.layout.activity_mute);
        loading();
        AppManager.getInstance(this).loadAdmobInterstitialAd(this, AppManager.inter);

        AppManager.getInstance(getActivity()).showAdmobNativeSmall((ViewGroup) findViewById(R.id.ad_small), AppManager.native1);
        backView = findViewById(R.id.back_view);
        backView.setOnClickListener(onClickListener);
        saveView = findViewById(R.id.save_view);
        saveView.setOnClickListener(onClickListener);
        titleView = findViewById(R.id.title_view);
        durationView = findViewById(R.id.duration_view);
        pathView = findViewById(R.id.path_view);
        startDurationView = findViewById(R.id.start_duration_view);
        muteSeekBar = findViewById(R.id.mute_seek_bar);
        muteSeekBar.setOnRangeChangedListener(onRangeChangedListener);
        endDurationView = findViewById(R.id.end_duration_view);
        playView = findViewById(R.id.play_view);
        playView.setOnClickListener(onClickListener);
        myCreationsView = findViewById(R.id.my_creations_view);
        myCreationsView.setOnClickListener(onClickListener);
        selectAudioView = findViewById(R.id.select_audio_view);
        selectAudioView.setOnClickListener(onClickListener);


    }

    @Override
    public void initData() {
        super.initData();

        // Order matters: the presenter must exist and be loaded from the Intent before registering
        // on the bus, since onMuteSelectAudioEvent calls straight into mutePresenter.
        mutePresenter = new MutePresenter(this);
        mutePresenter.initData(getIntent());
        Bus.registerEventFor(this);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            handleClick(view);
        }

        // The click is forwarded only after the interstitial ad callback fires
        private void handleClick(final View view) {
            AppManager.getInstance(MuteActivity.this).showAdmobInterstitialAd(MuteActivity.this, new AppManager.InterstitialCallback() {
                @Override
                public void callbackCall() {
                    // mutePresenter is read only when the ad callback fires, after initData has
                    // set it.
                    mutePresenter.onViewClicked(view.getId());
                }
            });
        }
    };

    private OnRangeChangedListener onRangeChangedListener = new OnRangeChangedListener() {
        @Override
        public void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser) {
            handleRangeChanged(min, max, isFromUser);
        }

        private void handleRangeChanged(float min, float max, boolean isFromUser) {
            // isFromUser is dropped, so the presenter receives every onRangeChanged call, whether
            // it came from a drag or from code.
            mutePresenter.onMuteRangeChanged(min, max);
        }

        @Override
        public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
        }

        @Override
        public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
        }
    };

    /**
     * ThreadMode.MAIN makes EventBus deliver on the main thread, so the presenter can update views
     * from this call wherever the event was posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMuteSelectAudioEvent(MuteSelectAudioEvent muteSelectAudioEvent) {
        mutePresenter.onMuteSelectAudioEvent(muteSelectAudioEvent);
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
    public void setDuration(String duration) {
        durationView.setText(duration);
    }

    @Override
    public void setPath(String path) {
        pathView.setText(path);
    }

    @Override
    public void setMuteRange(float min, float max) {
        try {
            // Exceptions from the library's setRange go to CommonException.crash instead of
            // propagating to the presenter; setMuteValue has no such guard.
            muteSeekBar.setRange(min, max);
        } catch (Exception ex) {
            CommonException.crash(ex);
        }
    }

    @Override
    public void setMuteValue(float min, float max) {
        muteSeekBar.setValue(min, max);
    }

    @Override
    public void setStartDuration(String startDuration) {
        startDurationView.setText(startDuration);
    }

    @Override
    public void setEndDuration(String endDuration) {
        endDurationView.setText(endDuration);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The loading dialog goes with the screen; its delayed dismiss then finds it closed.
        progressDialog.dismiss();

        // Pairs with registerEventFor in initData so the bus keeps no reference to a destroyed
        // screen.
        Bus.unregisterEventFor(this);
    }

    public static void start(Context context, Audio audio) {
        Intent intent = new Intent(context, MuteActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets this be started from a Context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The Audio travels as an extra under "AUDIO", so it must be Parcelable or Serializable;
        // the Intent is later handed to mutePresenter.initData.
        intent.putExtra("AUDIO", audio);
        context.startActivity(intent);
    }

    // Kept so that the screen can close it when it is destroyed.
    private ProgressDialog progressDialog;

    // Shows a progress dialog that closes itself after a fixed delay
    public void loading() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Fetching Data...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgress(0);
        // Not cancelable, so back cannot close it; it closes after 2500 ms plus 800 ms, about 3300
        // ms from show, or earlier in onDestroy.
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The no-argument Handler posts to the calling thread's Looper, the main thread when
        // loading is called from initUI.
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

}
