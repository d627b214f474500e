/*
 * Hosts the volume screen. It binds views, shows a timed loading dialog and ads, and forwards
 * clicks, seek bar moves and audio selection events to a VolumePresenter. The presenter calls back
 * through IVolumeView to set labels, the seek bar and playback. Each click first goes through the
 * interstitial ad call, and the presenter sees the click only in that call's callback. The
 * presenter is created in initData, bus registration follows it, and onDestroy unregisters.
 */
package mnc.audioeditor.mp3editor.musiceditor.volume;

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
import mnc.audioeditor.mp3editor.musiceditor.volume.event.VolumeSelectAudioEvent;
import mnc.audioeditor.mp3editor.musiceditor.volume.presenter.VolumePresenter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VolumeActivity extends AudioPlayActivity implements IVolumeView {
    private VolumePresenter volumePresenter;
    private ImageView backView;
    private ImageView saveView;

    private TextView titleView;
    private TextView durationView;
    private TextView pathView;
    private SeekBar volumeSeekBar;
    private TextView volumeView;
    private TextView playView;

    private ImageView myCreationsView;
    private ImageView selectAudioView;

    /**
     * The view is captured as final so that the ad callback, which may run later, still routes the
     * right id to the presenter.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            AppManager.getInstance(VolumeActivity.this).showAdmobInterstitialAd(VolumeActivity.this, new AppManager.InterstitialCallback() {
                @Override
                public void callbackCall() {

                    volumePresenter.onViewClicked(view.getId());
                }
            });

        }
    };
    /**
     * fromUser is not checked, so a value set through setSeekBarProgress is forwarded as well
     * whenever it changes the progress, alongside user drags.
     */
    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
            volumePresenter.onProgressChanged(progress);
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
        setContentView(R.layout.activity_volume);
        loading();
        AppManager.getInstance(this).loadAdmobInterstitialAd(this, AppManager.inter);
        // The small native ad goes into the ad_small container; the interstitial loaded above is
        // the one shown on each click.
        AppManager.getInstance(getActivity()).showAdmobNativeSmall((ViewGroup) findViewById(R.id.ad_small), AppManager.native1);

        backView = findViewById(R.id.back_view);
        backView.setOnClickListener(onClickListener);
        saveView = findViewById(R.id.save_view);
        saveView.setOnClickListener(onClickListener);
        titleView = findViewById(R.id.title_view);
        durationView = findViewById(R.id.duration_view);
        pathView = findViewById(R.id.path_view);

        volumeSeekBar = findViewById(R.id.volume_seek_bar);
        volumeSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        volumeView = findViewById(R.id.volume_view);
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
        volumePresenter = new VolumePresenter(this);
        volumePresenter.initData(getIntent());
        Bus.registerEventFor(this);
    }

    /**
     * Delivered on the main thread, so the presenter may update views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVolumeSelectAudioEvent(final VolumeSelectAudioEvent event) {
        volumePresenter.onVolumeSelectAudioEvent(event);
    }

    @Override
    public void doFinish() {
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
        volumeSeekBar.setMax(max);
    }

    @Override
    public void setSeekBarProgress(final int progress) {
        volumeSeekBar.setProgress(progress);
    }

    @Override
    public void setVolume(final String volume) {
        volumeView.setText(volume);
    }

    @Override
    public int getDB() {
        return volumeSeekBar.getProgress() - 20;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The loading dialog goes with the screen; its delayed dismiss then finds it closed.
        progressDialog.dismiss();
        Bus.unregisterEventFor(this);
    }

    /**
     * NEW_TASK lets callers pass a non-activity context such as the application context; the audio
     * travels as the "AUDIO" extra.
     */
    public static void start(final Context context, final Audio audio) {
        final Intent intent = new Intent(context, VolumeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("AUDIO", audio);
        context.startActivity(intent);
    }

    // Kept so that the screen can close it when it is destroyed.
    private ProgressDialog progressDialog;

    /**
     * The dialog shows at once, changes its message after 2500 ms and is dismissed 800 ms later,
     * about 3.3 s after the call. It is not cancelable, so the screen stays covered for that time.
     */
    public void loading() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Fetching Data...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgress(0);
        progressDialog.setCancelable(false);
        progressDialog.show();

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
