/*
 * Presents a menu of audio tools as image buttons, with a native ad and a timed loading spinner
 * shown on entry. Every button shares one click listener that first shows an interstitial ad and
 * only in its callback hands the view id to MorePresenter, which decides what to open. The
 * presenter is created in initData and uses this activity as its IMoreView for finishing and for a
 * Context.
 */
package mnc.audioeditor.mp3editor.musiceditor.more;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pesonal.adsdk.AppManager;

import mnc.audioeditor.mp3editor.musiceditor.R;
import mnc.audioeditor.mp3editor.musiceditor.base.BaseActivity;
import mnc.audioeditor.mp3editor.musiceditor.more.presenter.MorePresenter;

public class MoreActivity extends BaseActivity implements IMoreView {

    ImageView backView;

    ImageView mixAudioLayout;
    ImageView compressAudioLayout;
    ImageView tagEditorLayout;
    ImageView splitAudioLayout;
    ImageView reverseAudioLayout;
    ImageView speedEditorLayout;
    ImageView removePartLayout;
    ImageView mutePartLayout;
    ImageView volumeBoosterLayout;
    MorePresenter morePresenter;

    @Override
    public void initUI() {
        setContentView(R.layout.activity_more);
        loading();
        // The interstitial is loaded on entry; each later click calls showAdmobInterstitialAd on
        // the same AppManager instance.
        AppManager.getInstance(this).loadAdmobInterstitialAd(this, AppManager.inter);

        AppManager.getInstance(this).showAdmobNative((ViewGroup) findViewById(R.id.ad_large), AppManager.native1);
        backView = findViewById(R.id.back_view);
        backView.setOnClickListener(onClickListener);
        mixAudioLayout = findViewById(R.id.mix_audio_layout);
        mixAudioLayout.setOnClickListener(onClickListener);
        compressAudioLayout = findViewById(R.id.compress_audio_layout);
        compressAudioLayout.setOnClickListener(onClickListener);
        tagEditorLayout = findViewById(R.id.tag_editor_layout);
        tagEditorLayout.setOnClickListener(onClickListener);
        splitAudioLayout = findViewById(R.id.split_audio_layout);
        splitAudioLayout.setOnClickListener(onClickListener);
        reverseAudioLayout = findViewById(R.id.reverse_audio_layout);
        reverseAudioLayout.setOnClickListener(onClickListener);
        speedEditorLayout = findViewById(R.id.speed_editor_layout);
        speedEditorLayout.setOnClickListener(onClickListener);
        removePartLayout = findViewById(R.id.remove_part_layout);
        removePartLayout.setOnClickListener(onClickListener);
        mutePartLayout = findViewById(R.id.mute_part_layout);
        mutePartLayout.setOnClickListener(onClickListener);
        volumeBoosterLayout = findViewById(R.id.volume_booster_layout);
        volumeBoosterLayout.setOnClickListener(onClickListener);
    }

    @Override
    public void initData() {
        // Clicks read morePresenter only inside the ad callback, so it must be set here before any
        // callback runs or the click would hit a null field.
        morePresenter = new MorePresenter(this);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            handleClick(view);
        }

        // The click is forwarded only after the interstitial ad callback fires
        private void handleClick(final View view) {
            AppManager.getInstance(MoreActivity.this).showAdmobInterstitialAd(MoreActivity.this, new AppManager.InterstitialCallback() {
                @Override
                public void callbackCall() {
                    // view is final so the anonymous callback can still read its id after
                    // handleClick has returned.
                    morePresenter.onViewClicked(view.getId());
                }
            });
        }
    };

    @Override
    public void doFinish() {
        finish();
    }

    public static void start(Context context) {
        // No FLAG_ACTIVITY_NEW_TASK is added, unlike MuteActivity.start, so the caller's Context
        // should be an Activity.
        Intent starter = new Intent(context, MoreActivity.class);
        context.startActivity(starter);
    }

    @Override
    public Context getContext() {
        // The activity itself is the Context the presenter uses to start SelectActivity.
        return this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The loading dialog goes with the screen; its delayed dismiss then finds it closed.
        progressDialog.dismiss();
    }

    // Kept so that the screen can close it when it is destroyed.
    private ProgressDialog progressDialog;

    // Shows a progress dialog that closes itself after a fixed delay
    public void loading() {
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Fetching Data...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgress(0);
        // Not cancelable, so the back key cannot close it; only the delayed dismiss or onDestroy
        // does.
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Two chained delays: the message changes after 2500 ms and the dialog closes 800 ms
        // later, about 3300 ms after show in total. The no-argument Handler posts to the calling
        // thread's Looper, the main thread when called from initUI.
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
