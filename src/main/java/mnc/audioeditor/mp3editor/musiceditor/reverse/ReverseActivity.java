/*
 * Runs the reverse screen on top of AudioPlayActivity and implements IReverseView, passing itself
 * to the ReversePresenter it creates. Setup binds the layout's views, shows a timed loading dialog
 * and loads interstitial and native ads. After that, each button click first goes through an
 * interstitial and only then reaches the presenter as a view id. The presenter receives the launch
 * intent, and ReverseSelectAudioEvents from the bus are forwarded to it on the main thread.
 */
package mnc.audioeditor.mp3editor.musiceditor.reverse;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pesonal.adsdk.AppManager;

import mnc.audioeditor.mp3editor.musiceditor.R;
import mnc.audioeditor.mp3editor.musiceditor.base.event.Bus;
import mnc.audioeditor.mp3editor.musiceditor.play.AudioPlayActivity;
import mnc.audioeditor.mp3editor.musiceditor.reverse.event.ReverseSelectAudioEvent;
import mnc.audioeditor.mp3editor.musiceditor.reverse.presenter.ReversePresenter;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReverseActivity extends AudioPlayActivity implements IReverseView {
    private ImageView backView;
    private ImageView saveView;
    private TextView titleView;

    private TextView durationView;
    private TextView pathView;
    private TextView playView;

    private ImageView myCreationsView;
    private ImageView selectAudioView;
    private ReversePresenter reversePresenter;

    /**
     * One listener serves all five clickable views, and the action waits for the ad callback, so
     * the presenter learns of a click, by view id, only once callbackCall runs.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            AppManager.getInstance(ReverseActivity.this).showAdmobInterstitialAd(ReverseActivity.this, new AppManager.InterstitialCallback() {
                @Override
                public void callbackCall() {
                    reversePresenter.onViewClicked(view.getId());
                }
            });

        }
    };

    /**
     * Calls super first and then sets the layout, so the findViewById lookups below run against
     * activity_reverse.
     */
    @Override
    public void initUI() {
        super.initUI();
        setContentView(R.layout.activity_reverse);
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
        // The presenter exists before the bus registration, so an event delivered on registering
        // already finds it set.
        reversePresenter = new ReversePresenter(this);
        reversePresenter.initData(getIntent());
        Bus.registerEventFor(this);
    }

    /**
     * MAIN delivery lets the presenter update views whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReverseSelectAudioEvent(ReverseSelectAudioEvent reverseSelectAudioEvent) {
        reversePresenter.onReverseSelectAudioEvent(reverseSelectAudioEvent);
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
    public void onDestroy() {
        super.onDestroy();
        // The loading dialog goes with the screen; its delayed dismiss then finds it closed.
        progressDialog.dismiss();
        // Ends the registration made in initData so no further events reach the destroyed screen.
        Bus.unregisterEventFor(this);
    }

    /**
     * Starts this screen with the audio under the "AUDIO" extra, and that intent is what initData
     * hands to the presenter.
     */
    public static void start(Context context, Audio audio) {
        Intent starter = new Intent(context, ReverseActivity.class);
        // Android requires NEW_TASK when the context is not an Activity, which lets callers pass
        // any Context.
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        starter.putExtra("AUDIO", audio);
        context.startActivity(starter);
    }

    // Kept so that the screen can close it when it is destroyed.
    private ProgressDialog progressDialog;

    /**
     * Shows a non-cancelable spinner, changes its message after 2500 ms and dismisses it 800 ms
     * later, about 3.3 seconds after the call. Both Handlers post to the looper of the thread that
     * calls this.
     */
    public void loading(){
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
