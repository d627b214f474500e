/*
 * Screen that turns a chosen video into an audio file, built on VideoPlayActivity, with
 * VideoToAudioPresenter holding the logic. The activity shows title, duration and output path,
 * reports the checked output format, and passes clicks and VideoSelectVideoEvent to the presenter.
 * initUI inflates the layout, shows a timed loading spinner, loads an interstitial ad, fills the
 * banner and wires the clicks; initData then creates the presenter from the launch intent and
 * registers with Bus, which onDestroy undoes. Each click first goes through AppManager's
 * interstitial flow, and the presenter sees the click only in that flow's callback.
 */
package mnc.audioeditor.mp3editor.musiceditor.video;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pesonal.adsdk.AppManager;

import mnc.audioeditor.mp3editor.musiceditor.R;
import mnc.audioeditor.mp3editor.musiceditor.base.event.Bus;
import mnc.audioeditor.mp3editor.musiceditor.play.VideoPlayActivity;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Video;
import mnc.audioeditor.mp3editor.musiceditor.video.event.VideoSelectVideoEvent;
import mnc.audioeditor.mp3editor.musiceditor.video.presenter.VideoToAudioPresenter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoToAudioActivity extends VideoPlayActivity implements IVideoToAudioView {

    /**
     * 返回、保存图标
     */
    private ImageView backView, saveView;

    /**
     * 标题、时长、路径
     */
    private TextView titleView, durationView, pathView;

    /**
     * 输出音频格式
     */
    private RadioGroup outputFormatRadioGroup;

    /**
     * 播放
     */
    private TextView playView;

    /**
     * 我的创作、选择视频
     */
    private ImageView myCreationsView, selectAudioView;

    /**
     * Null until initData runs; the click callback and the event handler both dereference it.
     */
    private VideoToAudioPresenter videoToAudioPresenter;

    @Override
    public void initUI() {
        // The parent's setup runs first; the content view is then replaced by this screen's
        // layout.
        super.initUI();
        setContentView(R.layout.activity_video_to_audio);
        // The spinner is shown before the ad calls, right after the layout is set.
        loading();
        // The interstitial is loaded up front because the click listener asks AppManager to show
        // one on every click.
        AppManager.getInstance(VideoToAudioActivity.this).loadAdmobInterstitialAd(VideoToAudioActivity.this, AppManager.inter);
        AppManager.getInstance(getActivity()).showAdmobBannerDefault((ViewGroup) findViewById(R.id.ad_banner), AppManager.banner);
        backView = findViewById(R.id.back_view);
        backView.setOnClickListener(onClickListener);
        saveView = findViewById(R.id.save_view);
        saveView.setOnClickListener(onClickListener);

        titleView = findViewById(R.id.title_view);
        durationView = findViewById(R.id.duration_view);
        pathView = findViewById(R.id.path_view);
        outputFormatRadioGroup = findViewById(R.id.output_format_radio_group);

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
        // The presenter reads the launch intent, which start fills under the key "VIDEO".
        this.videoToAudioPresenter = new VideoToAudioPresenter(this);
        this.videoToAudioPresenter.initData(getIntent());
        // Registering after the presenter exists keeps onVideoSelectVideoEvent from meeting a null
        // presenter.
        Bus.registerEventFor(this);
    }

    /**
     * MAIN delivery lets the presenter update views directly from the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoSelectVideoEvent(VideoSelectVideoEvent event) {
        this.videoToAudioPresenter.onVideoSelectVideoEvent(event);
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
    public int getOutputFormatId() {
        // RadioGroup returns -1 when no button is checked, so the presenter gets -1 before
        // setDefaultOutputFormat has run.
        return outputFormatRadioGroup.getCheckedRadioButtonId();
    }

    @Override
    public void setDefaultOutputFormat() {
        // Checks the mp3 button as the default choice.
        outputFormatRadioGroup.check(R.id.mp3_radio_button);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The loading dialog goes with the screen; its delayed dismiss then finds it closed.
        progressDialog.dismiss();
        // Pairs with the registration in initData so the destroyed screen gets no more events.
        Bus.unregisterEventFor(this);
    }

    /**
     * 跳转到当前界面
     *
     * @param context 上下文
     * @param video   视频
     */
    public static void start(Context context, Video video) {
        Intent intent = new Intent(context, VideoToAudioActivity.class);
        // putExtra accepts a Video here, so Video is Parcelable or Serializable; the key must
        // match what the presenter reads.
        intent.putExtra("VIDEO", video);
        context.startActivity(intent);
    }

    // Kept so that the screen can close it when it is destroyed.
    private ProgressDialog progressDialog;

    /**
     * Shows a non-cancelable spinner on a fixed timer rather than on any result: after 2500 ms the
     * message changes, and 800 ms later it closes, 3300 ms after showing.
     */
    public void loading() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Fetching Data...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgress(0);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // To dismiss the dialog
        new Handler().postDelayed(new Runnable() {
            public void run() {
                progressDialog.setMessage("Complated");
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        progressDialog.dismiss();
                    }
                }, 800);

            }
        }, 2500);
    }

    @Override
    public Activity getActivity() {
        // Lets the presenter reach this activity through the view interface.
        return this;
    }

    /**
     * 监听
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // The view id is captured as final and handed to the presenter only when AppManager
            // calls callbackCall, so the action waits for the ad flow.
            AppManager.getInstance(VideoToAudioActivity.this).showAdmobInterstitialAd(VideoToAudioActivity.this, new AppManager.InterstitialCallback() {
                @Override
                public void callbackCall() {
                    videoToAudioPresenter.onViewClicked(v.getId());
                }
            });
        }
    };
}
