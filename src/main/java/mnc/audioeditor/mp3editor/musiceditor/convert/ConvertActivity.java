/*
 * Hosts the convert screen as an audio play Activity and serves as the view for ConvertPresenter.
 * initUI sets the layout, shows a timed loading dialog, loads ads and binds widgets. initData
 * builds the presenter from the launching Intent and registers for bus events, and onDestroy
 * unregisters them. Every click first goes through an interstitial ad call, and only its callback
 * passes the view id on to the presenter.
 */
package mnc.audioeditor.mp3editor.musiceditor.convert;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pesonal.adsdk.AppManager;

import mnc.audioeditor.mp3editor.musiceditor.R;
import mnc.audioeditor.mp3editor.musiceditor.base.event.Bus;
import mnc.audioeditor.mp3editor.musiceditor.convert.event.ConvertSelectAudioEvent;
import mnc.audioeditor.mp3editor.musiceditor.convert.presenter.ConvertPresenter;
import mnc.audioeditor.mp3editor.musiceditor.play.AudioPlayActivity;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConvertActivity extends AudioPlayActivity implements IConvertView {

    private ImageView backView;

    private ImageView saveView;

    private TextView titleView;

    private TextView durationView;

    private TextView pathView;

    private RadioGroup outputFormatRadioGroup;

    private RadioButton mp3RadioButton;

    private RadioButton aacRadioButton;

    private RadioButton m4aRadioButton;

    private RadioButton wavRadioButton;

    private ImageView myCreationsView;

    private TextView playView;

    private ImageView selectAudioView;

    private ConvertPresenter convertPresenter;

    /**
     * v is final so the ad callback can read its id; the presenter sees the click only when
     * AppManager invokes callbackCall.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {

            AppManager.getInstance(ConvertActivity.this).showAdmobInterstitialAd(ConvertActivity.this, new AppManager.InterstitialCallback() {

                @Override
                public void callbackCall() {

                    convertPresenter.onViewClicked(v.getId());
                }
            });
        }
    };

    @Override
    public void initUI() {
        super.initUI();

        setContentView(R.layout.activity_convert);

        // The loading dialog is shown before any widget is bound.
        loading();
        AppManager.getInstance(this).loadAdmobInterstitialAd(this, AppManager.inter);
        AppManager.getInstance(this).showAdmobBannerDefault((ViewGroup) findViewById(R.id.ad_banner), AppManager.banner);
        backView = findViewById(R.id.back_view);
        backView.setOnClickListener(onClickListener);

        saveView = findViewById(R.id.save_view);
        saveView.setOnClickListener(onClickListener);

        // These text views receive the presenter's formatted info through setTitle, setDuration
        // and setPath.
        titleView = findViewById(R.id.title_view);

        durationView = findViewById(R.id.duration_view);

        pathView = findViewById(R.id.path_view);

        // The group and its four buttons get no click listener; they are only shown, hidden and
        // read.
        outputFormatRadioGroup = findViewById(R.id.output_format_radio_group);

        mp3RadioButton = findViewById(R.id.mp3_radio_button);

        aacRadioButton = findViewById(R.id.aac_radio_button);

        m4aRadioButton = findViewById(R.id.m4a_radio_button);

        wavRadioButton = findViewById(R.id.wav_radio_button);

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

        // The presenter is built before registering with the bus, so an event cannot reach
        // onConvertSelectAudioEvent while convertPresenter is still null.
        convertPresenter = new ConvertPresenter(this);
        convertPresenter.initData(getIntent());
        Bus.registerEventFor(this);
    }

    /**
     * Delivered on the main thread, so the presenter can update the views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConvertSelectAudioEvent(ConvertSelectAudioEvent convertSelectAudioEvent) {
        convertPresenter.onConvertSelectAudioEvent(convertSelectAudioEvent);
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

    /**
     * Makes all four visible and checks MP3, so the group has a choice after a reset.
     */
    @Override
    public void showAllRadioButton() {
        mp3RadioButton.setVisibility(View.VISIBLE);
        aacRadioButton.setVisibility(View.VISIBLE);
        m4aRadioButton.setVisibility(View.VISIBLE);
        wavRadioButton.setVisibility(View.VISIBLE);

        outputFormatRadioGroup.check(R.id.mp3_radio_button);
    }

    /**
     * Also checks AAC, so a hidden MP3 button is not left as the selection.
     */
    @Override
    public void hideMP3RadioButton() {
        mp3RadioButton.setVisibility(View.GONE);

        outputFormatRadioGroup.check(R.id.aac_radio_button);
    }

    /**
     * Unlike hideMP3RadioButton, this and the next two hide methods leave the checked id
     * unchanged.
     */
    @Override
    public void hideAACRadioButton() {
        aacRadioButton.setVisibility(View.GONE);
    }

    @Override
    public void hideM4ARadioButton() {
        m4aRadioButton.setVisibility(View.GONE);
    }

    @Override
    public void hideWAVRadioButton() {
        wavRadioButton.setVisibility(View.GONE);
    }

    @Override
    public int getOutputFormatId() {
        // RadioGroup returns -1 when no button is checked.
        return outputFormatRadioGroup.getCheckedRadioButtonId();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The loading dialog goes with the screen; its delayed dismiss then finds it closed.
        progressDialog.dismiss();

        // Pairs with registerEventFor in initData.
        Bus.unregisterEventFor(this);
    }

    public static void start(Context context, Audio audio) {
        Intent intent = new Intent(context, ConvertActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context such as the
        // application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Uses the same "AUDIO" key that ConvertPresenter reads with getSerializableExtra.
        intent.putExtra("AUDIO", audio);
        context.startActivity(intent);
    }

    @Override
    public Activity getActivity() {
        // Gives the presenter an Activity to show dialogs on.
        return this;
    }

    // Kept so that the screen can close it when it is destroyed.
    private ProgressDialog progressDialog;

    /**
     * Not cancelable, so the user waits for the timer: the message changes after 2500 ms and the
     * dialog closes 800 ms after that, about 3.3 s in all.
     */
    public void loading() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Fetching Data...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgress(0);
        progressDialog.setCancelable(false);
        progressDialog.show();
        // new Handler() binds to the calling thread's Looper, so when called from initUI both
        // runnables run on the UI thread.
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
