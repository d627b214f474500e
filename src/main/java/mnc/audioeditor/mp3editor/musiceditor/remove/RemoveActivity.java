/*
 * Screen for removing a span from an audio. It builds the layout, ad views and a timed loading
 * dialog, then hands all logic to a RemovePresenter created from the launch intent. Clicks,
 * range-bar changes and audio-selection events flow from the views to the presenter, and the
 * presenter answers through the IRemoveView setters, which write to the views looked up in initUI.
 * onDestroy closes the dialog, leaves the event bus and lets the presenter clean up.
 */
package mnc.audioeditor.mp3editor.musiceditor.remove;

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
import mnc.audioeditor.mp3editor.musiceditor.play.AudioPlayActivity;
import mnc.audioeditor.mp3editor.musiceditor.remove.event.RemoveSelectAudioEvent;
import mnc.audioeditor.mp3editor.musiceditor.remove.presenter.RemovePresenter;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RemoveActivity extends AudioPlayActivity implements IRemoveView {

    private RemovePresenter removePresenter;

    private ImageView backView;
    private ImageView saveView;
    private TextView titleView;
    private TextView durationView;
    private TextView pathView;

    private TextView startDurationView;
    private RangeSeekBar removeSeekBar;
    private TextView endDurationView;

    private TextView playView;
    private ImageView myCreationsView;
    private ImageView selectAudioView;

    @Override
    public void initUI() {
        super.initUI();
        setContentView(R.layout.activity_remove);

        loading();
        // Preloads the interstitial that the click listener later shows.
        AppManager.getInstance(RemoveActivity.this).loadAdmobInterstitialAd(this,AppManager.inter);
        // Fills the ad_small container with a small native ad.
        AppManager.getInstance(getActivity()).showAdmobNativeSmall((ViewGroup) findViewById(R.id.ad_small),AppManager.native1);
        backView = findViewById(R.id.back_view);
        backView.setOnClickListener(onClickListener);
        saveView = findViewById(R.id.save_view);
        saveView.setOnClickListener(onClickListener);
        titleView = findViewById(R.id.title_view);
        durationView = findViewById(R.id.duration_view);
        pathView = findViewById(R.id.path_view);
        startDurationView = findViewById(R.id.start_duration_view);
        removeSeekBar = findViewById(R.id.remove_seek_bar);
        removeSeekBar.setOnRangeChangedListener(onRangeChangedListener);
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
        removePresenter = new RemovePresenter(this);
        removePresenter.initData(getIntent());

        Bus.registerEventFor(this);
    }

    /**
     * Shared by all five clickable views. Each click first shows the interstitial, and the
     * presenter only gets the view id once the ad callback fires, so no action runs before then.
     */
    private View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            AppManager.getInstance(RemoveActivity.this).showAdmobInterstitialAd(RemoveActivity.this, new AppManager.InterstitialCallback() {
                @Override
                public void callbackCall() {
                    removePresenter.onViewClicked(v.getId());
                }
            });


        }
    };

    /**
     * MAIN mode delivers the event on the main thread, so the presenter may touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoveSelectAudioEvent(RemoveSelectAudioEvent event){
        removePresenter.onRemoveSelectAudioEvent(event);
    }

    /**
     * Forwards every range change to the presenter whether or not it came from the user, since
     * isFromUser is not checked; the touch start and stop callbacks do nothing.
     */
    private OnRangeChangedListener onRangeChangedListener = new OnRangeChangedListener() {
        @Override
        public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
            removePresenter.onRemoveRangeChanged(leftValue,rightValue);
        }

        @Override
        public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

        }

        @Override
        public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

        }
    };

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
    public void setRemoveRange(float min, float max) {
        // Any exception from setRange is passed to CommonException.crash instead of reaching the
        // presenter.
        try{
            removeSeekBar.setRange(min,max);
        }catch (Exception e){
            CommonException.crash(e);
        }

    }

    @Override
    public void setRemoveValue(float min, float max) {
        removeSeekBar.setValue(min,max);
    }

    @Override
    public void setStartDuration(String duration) {
        startDurationView.setText(duration);
    }

    @Override
    public void setEndDuration(String duration) {
        endDurationView.setText(duration);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The loading dialog goes with the screen; its delayed dismiss then finds it closed.
        progressDialog.dismiss();
        Bus.unregisterEventFor(this);
        removePresenter.onDestroy();
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this from a non-Activity context; the audio
     * travels as the AUDIO extra inside the intent that initData gives to the presenter.
     */
    public static void start(Context context, Audio audio){
        Intent intent = new Intent(context,RemoveActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("AUDIO",audio);
        context.startActivity(intent);
    }

    // Kept so that the screen can close it when it is destroyed.
    private ProgressDialog progressDialog;

    /**
     * Shows a spinner the user cannot cancel, switches its message after 2500 ms and dismisses it
     * 800 ms later, so it closes about 3300 ms after opening.
     */
    public void loading(){
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Fetching Data...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgress(0);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // A Handler made without a looper binds to the calling thread's looper, so both delayed
        // steps run on that thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressDialog.setMessage("Complated");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                    }
                },800);

            }
        },2500);
    }
}
