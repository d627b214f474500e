/*
 * Screen for choosing compression settings for one audio file: channel, bitrate and sampling rate,
 * with the file's title, duration and path shown. initUI wires views and listeners, and initData
 * builds the presenter from the launch intent and registers for selection events. The presenter
 * reads the chosen radio button ids and sets the text fields through ICompressView. Each bitrate
 * and sampling-rate choice is split across three radio groups that are kept mutually exclusive so
 * they behave as one. Every click passes through an interstitial ad step before the presenter
 * handles it.
 */
package mnc.audioeditor.mp3editor.musiceditor.compress;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pesonal.adsdk.AppManager;

import mnc.audioeditor.mp3editor.musiceditor.R;
import mnc.audioeditor.mp3editor.musiceditor.base.event.Bus;
import mnc.audioeditor.mp3editor.musiceditor.compress.event.CompressSelectAudioEvent;
import mnc.audioeditor.mp3editor.musiceditor.compress.presenter.CompressPresenter;
import mnc.audioeditor.mp3editor.musiceditor.play.AudioPlayActivity;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CompressActivity extends AudioPlayActivity implements ICompressView {

    private ImageView backView;
    private ImageView saveView;
    private TextView titleView;
    private TextView durationView;
    private TextView pathView;
    private RadioGroup channelRadioGroup;
    private RadioGroup bitrateRadioGroup1;
    private RadioGroup bitrateRadioGroup2;
    private RadioGroup bitrateRadioGroup3;
    private RadioGroup samplingRateRadioGroup1;
    private RadioGroup samplingRateRadioGroup2;
    private RadioGroup samplingRateRadioGroup3;
    private TextView playView;

    private ImageView myCreationsView;
    private ImageView selectAudioView;

    private CompressPresenter compressPresenter;
    /**
     * Re-entrancy guards, true only while onBitrateCheckedChanged or onSamplingRateCheckedChanged
     * is clearing the other groups, so the listener calls those clears trigger are ignored.
     */
    private boolean isBitrateCheckedChanged;
    private boolean isSamplingRateCheckedChanged;

    @Override
    public void initUI() {
        super.initUI();
        setContentView(R.layout.activity_compress);
        // Loads the interstitial here so that one may be ready when onClickListener asks to show
        // it.
        AppManager.getInstance(this).loadAdmobInterstitialAd(this, AppManager.inter);
        backView = findViewById(R.id.back_view);
        backView.setOnClickListener(onClickListener);
        saveView = findViewById(R.id.save_view);
        saveView.setOnClickListener(onClickListener);
        titleView = findViewById(R.id.title_view);
        durationView = findViewById(R.id.duration_view);
        pathView = findViewById(R.id.path_view);
        channelRadioGroup = findViewById(R.id.channel_radio_group);
        bitrateRadioGroup1 = findViewById(R.id.bitrate_radio_group_1);
        bitrateRadioGroup1.setOnCheckedChangeListener(onBitrate1CheckedChangeListener);
        bitrateRadioGroup2 = findViewById(R.id.bitrate_radio_group_2);
        bitrateRadioGroup2.setOnCheckedChangeListener(onBitrate2CheckedChangeListener);
        bitrateRadioGroup3 = findViewById(R.id.bitrate_radio_group_3);
        bitrateRadioGroup3.setOnCheckedChangeListener(onBitrate3CheckedChangeListener);
        samplingRateRadioGroup1 = findViewById(R.id.sample_rate_radio_group_1);
        samplingRateRadioGroup1.setOnCheckedChangeListener(onSamplingRate1CheckedChangeListener);
        samplingRateRadioGroup2 = findViewById(R.id.sample_rate_radio_group_2);
        samplingRateRadioGroup2.setOnCheckedChangeListener(onSamplingRate2CheckedChangeListener);
        samplingRateRadioGroup3 = findViewById(R.id.sample_rate_radio_group_3);
        samplingRateRadioGroup3.setOnCheckedChangeListener(onSamplingRate3CheckedChangeListener);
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
        compressPresenter = new CompressPresenter(this);
        // The presenter is handed the launch intent, which start() fills with the Audio under the
        // "AUDIO" extra.
        compressPresenter.initData(getIntent());
        // Registered only after the presenter exists, since onCompressSelectAudioEvent forwards
        // straight to it; onDestroy undoes this.
        Bus.registerEventFor(this);
    }

    /**
     * Delivered on the main thread, so the presenter may update views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCompressSelectAudioEvent(CompressSelectAudioEvent compressSelectAudioEvent) {
        compressPresenter.onCompressSelectAudioEvent(compressSelectAudioEvent);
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
    public int getChannelId() {
        // Returns -1 when no channel button is checked, as RadioGroup reports for an empty group.
        return channelRadioGroup.getCheckedRadioButtonId();
    }

    @Override
    public int getBitrateId() {
        // The three groups act as one choice, so the first group with a checked button wins; e.g.
        // group 1 empty and group 2 checked gives group 2's id.
        if (bitrateRadioGroup1.getCheckedRadioButtonId() != -1) {
            return bitrateRadioGroup1.getCheckedRadioButtonId();
        } else if (bitrateRadioGroup2.getCheckedRadioButtonId() != -1) {
            return bitrateRadioGroup2.getCheckedRadioButtonId();
        } else if (bitrateRadioGroup3.getCheckedRadioButtonId() != -1) {
            return bitrateRadioGroup3.getCheckedRadioButtonId();
        } else {
            // With every group cleared, this falls back to the same 32 bitrate button that
            // setDefaultOutputFormat selects.
            return R.id.bitrate_32_radio_button;
        }
    }

    @Override
    public int getSamplingRateId() {
        if (samplingRateRadioGroup1.getCheckedRadioButtonId() != -1) {
            return samplingRateRadioGroup1.getCheckedRadioButtonId();
        } else if (samplingRateRadioGroup2.getCheckedRadioButtonId() != -1) {
            return samplingRateRadioGroup2.getCheckedRadioButtonId();
        } else if (samplingRateRadioGroup3.getCheckedRadioButtonId() != -1) {
            return samplingRateRadioGroup3.getCheckedRadioButtonId();
        } else {
            // Same fallback idea as getBitrateId, matching the 8000 default in
            // setDefaultOutputFormat.
            return R.id.sampling_rate_8000_radio_button;
        }
    }

    @Override
    public void setDefaultOutputFormat() {
        // Clears every group first so that only the default button is left checked across all
        // three.
        channelRadioGroup.check(R.id.mono_radio_button);
        bitrateRadioGroup1.clearCheck();
        bitrateRadioGroup2.clearCheck();
        bitrateRadioGroup3.clearCheck();
        bitrateRadioGroup1.check(R.id.bitrate_32_radio_button);
        samplingRateRadioGroup1.clearCheck();
        samplingRateRadioGroup2.clearCheck();
        samplingRateRadioGroup3.clearCheck();
        samplingRateRadioGroup1.check(R.id.sampling_rate_8000_radio_button);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registration in initData so a destroyed screen no longer receives
        // selection events.
        Bus.unregisterEventFor(this);
    }

    /**
     * All three bitrate listeners share one handler; checkedId is ignored and only the source
     * group matters.
     */
    private RadioGroup.OnCheckedChangeListener onBitrate1CheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            onBitrateCheckedChanged(group);
        }
    };

    private RadioGroup.OnCheckedChangeListener onBitrate2CheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            onBitrateCheckedChanged(group);
        }
    };

    private RadioGroup.OnCheckedChangeListener onBitrate3CheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            onBitrateCheckedChanged(group);
        }
    };

    /**
     * Sampling-rate listeners mirror the bitrate ones, routing to onSamplingRateCheckedChanged.
     */
    private RadioGroup.OnCheckedChangeListener onSamplingRate1CheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            onSamplingRateCheckedChanged(group);
        }
    };

    private RadioGroup.OnCheckedChangeListener onSamplingRate2CheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            onSamplingRateCheckedChanged(group);
        }
    };

    private RadioGroup.OnCheckedChangeListener onSamplingRate3CheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            onSamplingRateCheckedChanged(group);
        }
    };

    /**
     * Keeps at most one of the three bitrate groups checked. Clearing another group fires that
     * group's listener, which re-enters here; the flag makes that nested call do nothing. Without
     * it, picking in group 2 would clear group 1, whose listener would then clear groups 2 and 3,
     * wiping the new choice.
     */
    private void onBitrateCheckedChanged(RadioGroup group) {
        if (isBitrateCheckedChanged == false) {
            isBitrateCheckedChanged = true;
            if (group.getId() == R.id.bitrate_radio_group_1) {
                bitrateRadioGroup2.clearCheck();
                bitrateRadioGroup3.clearCheck();
            } else if (group.getId() == R.id.bitrate_radio_group_2) {
                bitrateRadioGroup1.clearCheck();
                bitrateRadioGroup3.clearCheck();
            } else if (group.getId() == R.id.bitrate_radio_group_3) {
                bitrateRadioGroup1.clearCheck();
                bitrateRadioGroup2.clearCheck();
            }
            isBitrateCheckedChanged = false;
        }
    }

    /**
     * Same exclusive-selection logic as onBitrateCheckedChanged, applied to the three
     * sampling-rate groups.
     */
    private void onSamplingRateCheckedChanged(RadioGroup group) {
        if (isSamplingRateCheckedChanged == false) {
            isSamplingRateCheckedChanged = true;
            if (group.getId() == R.id.sample_rate_radio_group_1) {
                samplingRateRadioGroup2.clearCheck();
                samplingRateRadioGroup3.clearCheck();
            } else if (group.getId() == R.id.sample_rate_radio_group_2) {
                samplingRateRadioGroup1.clearCheck();
                samplingRateRadioGroup3.clearCheck();
            } else if (group.getId() == R.id.sample_rate_radio_group_3) {
                samplingRateRadioGroup1.clearCheck();
                samplingRateRadioGroup2.clearCheck();
            }
            isSamplingRateCheckedChanged = false;
        }
    }

    /**
     * Shared by every clickable view; the presenter dispatches on the view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // The click reaches the presenter only from inside the ad callback, so whether and
            // when the action runs depends on AppManager.
            AppManager.getInstance(CompressActivity.this).showAdmobInterstitialAd(CompressActivity.this, new AppManager.InterstitialCallback() {
                @Override
                public void callbackCall() {
                    compressPresenter.onViewClicked(v.getId());
                }
            });
        }
    };

    /**
     * Entry point: packs the chosen Audio into the intent that initData later passes to the
     * presenter.
     */
    public static void start(Context context, Audio audio) {
        Intent intent = new Intent(context, CompressActivity.class);
        // NEW_TASK lets callers launch this from a Context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("AUDIO", audio);
        context.startActivity(intent);
    }
}
