/*
 * Speed screen for one Audio. initUI builds the layout, shows a timed loading dialog and the ad
 * slots, and wires every button and the speed seek bar to shared listeners. initData then creates
 * SpeedPresenter from the starting intent and joins the event bus. From there the presenter drives
 * the screen through the ISpeedView setters, while clicks, seek-bar changes and
 * SpeedSelectAudioEvent posts flow back to it. onDestroy closes the dialog and leaves the bus.
 */
package mnc.audioeditor.mp3editor.musiceditor.speed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pesonal.adsdk.AppManager;

import mnc.audioeditor.mp3editor.musiceditor.R;
import mnc.audioeditor.mp3editor.musiceditor.base.event.Bus;
import mnc.audioeditor.mp3editor.musiceditor.play.AudioPlayActivity;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;
import mnc.audioeditor.mp3editor.musiceditor.speed.event.SpeedSelectAudioEvent;
import mnc.audioeditor.mp3editor.musiceditor.speed.presenter.SpeedPresenter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Speed screen. Clicks, seek-bar moves and select-audio events are forwarded to SpeedPresenter.
 */
public class SpeedActivity extends AudioPlayActivity implements ISpeedView {
    /**
     * Created in initData; every listener below dereferences it, so none of them may fire before
     * that point.
     */
    private SpeedPresenter speedPresenter;
    private ImageView backView;
    private ImageView saveView;

    private TextView titleView;
    private TextView durationView;
    private TextView pathView;
    private SeekBar speedSeekBar;
    private TextView speedView;
    private TextView playView;

    private ImageView myCreationsView;
    private ImageView selectAudioView;

    /**
     * One listener serves all five clickable views; the presenter tells them apart by view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            // Each click first goes through the interstitial call, and the view id reaches the
            // presenter only inside its callback, so the action runs after the ad step.
            AppManager.getInstance(SpeedActivity.this).showAdmobInterstitialAd(SpeedActivity.this, new AppManager.InterstitialCallback() {
                @Override
                public void callbackCall() {

                    speedPresenter.onViewClicked(view.getId());
                }
            });

        }
    };
    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
            // The fromUser flag is ignored. Changes made through setSeekBarProgress reach the
            // presenter too, which is how the speed gets its first value.
            speedPresenter.onProgressChanged(progress);
        }

        @Override
        public void onStartTrackingTouch(final SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(final SeekBar seekBar) {

        }
    };

    @Override
    public void initUI() {
        super.initUI();
        setContentView(R.layout.activity_speed);
        loading();
        // Loaded here, ahead of any click, so that an interstitial may already be ready when the
        // first click asks to show it.
        AppManager.getInstance(this).loadAdmobInterstitialAd(this, AppManager.inter);
        // Fills the ad_small container with a small native ad.
        AppManager.getInstance(getActivity()).showAdmobNativeSmall((ViewGroup) findViewById(R.id.ad_small), AppManager.native1);

        backView = findViewById(R.id.back_view);
        backView.setOnClickListener(onClickListener);
        saveView = findViewById(R.id.save_view);
        saveView.setOnClickListener(onClickListener);
        titleView = findViewById(R.id.title_view);
        durationView = findViewById(R.id.duration_view);
        pathView = findViewById(R.id.path_view);

        speedSeekBar = findViewById(R.id.speed_seek_bar);
        speedSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        speedView = findViewById(R.id.speed_view);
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
        // The listeners set up in initUI call speedPresenter, which exists only from here on.
        speedPresenter = new SpeedPresenter(this);
        speedPresenter.initData(getIntent());
        // Registered only after the presenter exists, so a SpeedSelectAudioEvent never finds
        // speedPresenter null.
        Bus.registerEventFor(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpeedSelectAudioEvent(final SpeedSelectAudioEvent event) {
        speedPresenter.onSpeedSelectAudioEvent(event);
    }

    @Override
    public void doFinish() {
        // Called by the presenter to close the screen.
        finish();
    }

    @Override
    public void setTitle(final String title) {
        titleView.setText(title);
    }

    @Override
    public void setDuration(final String duration) {
        durationView.setText(duration);
    }

    @Override
    public void setPath(final String path) {
        pathView.setText(path);
    }

    @Override
    public void setSeekBarMax(final int max) {
        speedSeekBar.setMax(max);
    }

    @Override
    public void setSeekBarProgress(final int progress) {
        // Also fires onProgressChanged, so the presenter hears every value it sets this way as
        // well as user moves.
        speedSeekBar.setProgress(progress);
    }

    @Override
    public void setSpeed(final String speed) {
        speedView.setText(speed);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The loading dialog goes with the screen; its delayed dismiss then finds it closed.
        progressDialog.dismiss();
        // Pairs with registerEventFor in initData; without it the bus would keep delivering events
        // to a destroyed screen.
        Bus.unregisterEventFor(this);
    }

    /**
     * The Audio travels as a Serializable extra named "AUDIO" in the intent that initData hands to
     * the presenter; FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the screen.
     */
    public static void start(final Context context, final Audio audio) {
        final Intent intent = new Intent(context, SpeedActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("AUDIO", audio);
        context.startActivity(intent);
    }

    // Kept so that the screen can close it when it is destroyed.
    private ProgressDialog progressDialog;

    public void loading() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Fetching Data...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgress(0);
        progressDialog.setCancelable(false);
        // Not cancelable, so the dialog stays over the screen until the timed dismiss or onDestroy
        // closes it.
        progressDialog.show();

        // Timeline: shown at 0 ms, message changed at 2500 ms, dismissed 800 ms after that, about
        // 3300 ms in all. Both handlers post to the looper of the thread that calls loading.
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
