/*
 * Split-audio screen that shows a loading dialog and ads, then passes clicks, seek bar moves and
 * bus events to SplitPresenter. initUI inflates the layout, starts the loading dialog and binds
 * the views and listeners; initData makes the presenter, hands it the intent, and registers for
 * bus events. The listeners reach the presenter made in initData. The presenter updates the screen
 * through the ISplitView setters, and onDestroy closes the loading dialog and unregisters from the
 * bus.
 */
package mnc.audioeditor.mp3editor.musiceditor.split;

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
import mnc.audioeditor.mp3editor.musiceditor.split.event.SplitSelectAudioEvent;
import mnc.audioeditor.mp3editor.musiceditor.split.presenter.SplitPresenter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SplitActivity extends AudioPlayActivity implements ISplitView {
    private ImageView backView;
    private ImageView saveView;
    private TextView titleView;
    private TextView durationView;
    private TextView pathView;
    private TextView selectedView;
    private SeekBar splitSeekBar;
    private TextView playView;
    private ImageView myCreationsView;
    private ImageView selectAudioView;

    private SplitPresenter splitPresenter;

    /**
     * Every click first goes through the interstitial ad call, and the presenter sees the click
     * only when callbackCall runs; the view is final so the callback can read its id later.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {

            AppManager.getInstance(SplitActivity.this).showAdmobInterstitialAd(SplitActivity.this,
                    new AppManager.InterstitialCallback(){
                        @Override
                        public void callbackCall() {
                            splitPresenter.onViewClicked(view.getId());
                        }
                    });
        }
    };

    /**
     * Every progress change is forwarded, whether the user or setSplitSeekBarProgress caused it.
     */
    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            splitPresenter.onProgressChanged(progress);
        }
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    @Override
    public void initUI() {
        super.initUI();
        // The layout must be set before the findViewById calls and before the native ad looks up
        // its container.
        setContentView(R.layout.activity_split);

        loading();

        // The interstitial is loaded here so that later clicks can show it; the small native ad
        // goes into the ad_small container.
        AppManager.getInstance(this).loadAdmobInterstitialAd(this, AppManager.inter);
        AppManager.getInstance(getActivity()).showAdmobNativeSmall((ViewGroup)findViewById(R.id.ad_small), AppManager.native1);
        
        backView = findViewById(R.id.back_view);
        backView.setOnClickListener(onClickListener);
        saveView = findViewById(R.id.save_view);
        saveView.setOnClickListener(onClickListener);
        titleView = findViewById(R.id.title_view);
        durationView = findViewById(R.id.duration_view);
        pathView = findViewById(R.id.path_view);
        selectedView = findViewById(R.id.selected_view);
        splitSeekBar = findViewById(R.id.split_seek_bar);
        splitSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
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
        // The presenter must exist before the intent is handed over and before bus events can
        // arrive.
        splitPresenter = new SplitPresenter(this);
        splitPresenter.initData(getIntent());
        // Registration comes last, so select events reach a presenter that already has its first
        // audio.
        Bus.registerEventFor(this);
    }

    /**
     * MAIN delivery keeps presenter calls and view updates on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSplitSelectAudioEvent(SplitSelectAudioEvent splitSelectAudioEvent) {
        splitPresenter.onSplitSelectAudioEvent(splitSelectAudioEvent);
    }

    @Override
    public void doFinish() {
        finish();
    }

    @Override
    public void setTitle(String text) {
        titleView.setText(text);
    }

    @Override
    public void setDuration(String text) {
        durationView.setText(text);
    }

    @Override
    public void setPath(String text) {
        pathView.setText(text);
    }

    @Override
    public void setSplitSeekBarMaxProgress(int maxProgress) {
        splitSeekBar.setMax(maxProgress);
    }

    @Override
    public void setSplitSeekBarProgress(int progress) {
        splitSeekBar.setProgress(progress);
    }

    @Override
    public void setSelected(String text) {
        selectedView.setText(text);
    }

    @Override
    public float getSplitTime() {
        // The progress value is divided by 1000, so progress 2500 gives 2.5.
        return splitSeekBar.getProgress() / 1000f;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The loading dialog goes with the screen; its delayed dismiss then finds it closed.
        progressDialog.dismiss();
        // Matches the registration in initData, so no event reaches a destroyed screen.
        Bus.unregisterEventFor(this);
    }

    /**
     * NEW_TASK lets a non-activity context, such as the application context, start the screen; the
     * audio travels as the "AUDIO" extra.
     */
    public static void start(Context context, Audio audio) {
        Intent intent = new Intent(context, SplitActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("AUDIO", audio);
        context.startActivity(intent);
    }


    // Kept so that the screen can close it when it is destroyed.
    private ProgressDialog progressDialog;

    /**
     * Shows a non-cancelable spinner; 2500 ms later the message changes, and 800 ms after that it
     * is dismissed, so it stays up about 3.3 seconds.
     */
    public void loading(){
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Fetching Data...");

            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.setProgress(0);
            progressDialog.setCancelable(false);

            progressDialog.show();

            // Handler() uses the current thread's looper, so both delayed steps run on the UI
            // thread that called initUI.
            new Handler().postDelayed(new Runnable(){
                public void run() {
                    progressDialog.setMessage("Complated");
                    new Handler().postDelayed(new Runnable(){
                        public void run() {
                            progressDialog.dismiss();
                        }

                    },800);}

            }, 2500);
    }
}
