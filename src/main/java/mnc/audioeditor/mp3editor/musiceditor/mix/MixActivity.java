/*
 * Screen for mixing two audio files. It shows each file's title, duration and path, a volume
 * slider with a percent label for each file, and a radio group for the output duration. A
 * MixPresenter created in initData receives the launch intent and handles each button click by
 * view id, reading volumes and the duration choice back through IMixView. Clicks first go through
 * an interstitial ad, and the presenter sees each click only in the ad callback. A
 * MixSelectAudioEvent received on the main thread is passed to the presenter, and the activity
 * stays registered on the bus from initData until onDestroy.
 */
package mnc.audioeditor.mp3editor.musiceditor.mix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pesonal.adsdk.AppManager;

import java.util.ArrayList;

import mnc.audioeditor.mp3editor.musiceditor.R;
import mnc.audioeditor.mp3editor.musiceditor.base.BaseActivity;
import mnc.audioeditor.mp3editor.musiceditor.base.event.Bus;
import mnc.audioeditor.mp3editor.musiceditor.mix.event.MixSelectAudioEvent;
import mnc.audioeditor.mp3editor.musiceditor.mix.presenter.MixPresenter;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MixActivity extends BaseActivity implements IMixView {
    private ImageView backView;
    private ImageView saveView;
    private TextView audio1TitleView;
    private TextView audio1DurationView;
    private TextView audio1PathView;
    private SeekBar audio1SeekBar;
    private TextView audio1VolumeView;
    private TextView audio2TitleView;
    private TextView audio2DurationView;
    private TextView audio2PathView;
    private SeekBar audio2SeekBar;
    private TextView audio2VolumeView;
    private RadioGroup durationRadioGroup;
    private TextView playView;
    private ImageView myCreationsView;
    private ImageView selectAudioView;
    private MixPresenter mixPresenter;

    @Override
    public void initUI() {
        setContentView(R.layout.activity_mix);

        // Loads the interstitial when the screen is built, so one can be ready when the first
        // click asks AppManager to show it.
        AppManager.getInstance(this).loadAdmobInterstitialAd(this, AppManager.inter);

        backView = findViewById(R.id.back_view);
        backView.setOnClickListener(onClickListener);

        saveView = findViewById(R.id.save_view);
        saveView.setOnClickListener(onClickListener);

        audio1TitleView = findViewById(R.id.audio_1_title_view);

        audio1DurationView = findViewById(R.id.audio_1_duration_view);

        audio1PathView = findViewById(R.id.audio_1_path_view);

        audio1SeekBar = findViewById(R.id.audio_1_seek_bar);
        // Slider progress is both the number shown in the percent label and the value getVolume1
        // returns to the presenter.
        audio1SeekBar.setOnSeekBarChangeListener(onAudio1SeekBarChangeListener);

        audio1VolumeView = findViewById(R.id.audio_1_volume_view);

        audio2TitleView = findViewById(R.id.audio_2_title_view);

        audio2DurationView = findViewById(R.id.audio_2_duration_view);

        audio2PathView = findViewById(R.id.audio_2_path_view);

        audio2SeekBar = findViewById(R.id.audio_2_seek_bar);
        audio2SeekBar.setOnSeekBarChangeListener(onAudio2SeekBarChangeListener);

        audio2VolumeView = findViewById(R.id.audio_2_volume_view);

        durationRadioGroup = findViewById(R.id.duration_radio_group);

        playView = findViewById(R.id.play_view);
        playView.setOnClickListener(onClickListener);

        myCreationsView = findViewById(R.id.my_creations_view);
        myCreationsView.setOnClickListener(onClickListener);

        selectAudioView = findViewById(R.id.select_audio_view);
        selectAudioView.setOnClickListener(onClickListener);
    }

    @Override
    public void initData() {
        // The launch intent, which start fills with the AUDIO_LIST extra, is handed to the
        // presenter here.
        mixPresenter = new MixPresenter(this);
        mixPresenter.initData(getIntent());

        // Registration happens after the presenter exists, because the event handler calls into
        // mixPresenter.
        Bus.registerEventFor(this);
    }

    private SeekBar.OnSeekBarChangeListener onAudio1SeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The label follows every progress change, whether from the user or from code, because
            // fromUser is not checked.
            audio1VolumeView.setText(String.format(getString(R.string.percent_value), progress));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    private SeekBar.OnSeekBarChangeListener onAudio2SeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Works the same as the first slider, but updates the second audio's label.
            audio2VolumeView.setText(String.format(getString(R.string.percent_value), progress));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    // Every click first shows an interstitial ad, then forwards the click to the presenter
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // v is final so its id can still be read when the ad callback runs after the ad.
            AppManager.getInstance(MixActivity.this).showAdmobInterstitialAd(
                    MixActivity.this, new AppManager.InterstitialCallback() {
                        @Override
                        public void callbackCall() {
                            mixPresenter.onViewClicked(v.getId());
                        }
                    }
            );
        }
    };

    /**
     * MAIN thread mode delivers the event on the UI thread, so the presenter can update views
     * directly whichever thread posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMixSelectAudioEvent(MixSelectAudioEvent mixSelectAudioEvent) {
        mixPresenter.onMixSelectAudioEvent(mixSelectAudioEvent);
    }

    @Override
    public void doFinish() {
        finish();
    }

    @Override
    public void setAudio1Title(String title) {
        audio1TitleView.setText(title);
    }

    @Override
    public void setAudio1Duration(String duration) {
        audio1DurationView.setText(duration);
    }

    @Override
    public void setAudio1Path(String path) {
        audio1PathView.setText(path);
    }

    @Override
    public void setAudio2Title(String title) {
        audio2TitleView.setText(title);
    }

    @Override
    public void setAudio2Duration(String duration) {
        audio2DurationView.setText(duration);
    }

    @Override
    public void setAudio2Path(String path) {
        audio2PathView.setText(path);
    }

    @Override
    public int getVolume1() {
        // Returns the raw slider progress. No scaling to a float volume happens here.
        return audio1SeekBar.getProgress();
    }

    @Override
    public int getVolume2() {
        return audio2SeekBar.getProgress();
    }

    @Override
    public int getDurationId() {
        // Returns the id of the checked radio button, or -1 if none is checked. The presenter
        // receives this raw view id.
        return durationRadioGroup.getCheckedRadioButtonId();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData, so the destroyed activity no longer receives
        // events.
        Bus.unregisterEventFor(this);
    }

    /**
     * Puts the audio list under AUDIO_LIST. FLAG_ACTIVITY_NEW_TASK lets callers start the screen
     * from a context that is not an activity.
     */
    public static void start(Context context, ArrayList<Audio> audioList) {
        Intent intent = new Intent(context, MixActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("AUDIO_LIST", audioList);
        context.startActivity(intent);
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
