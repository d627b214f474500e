/*
 * Builds the home screen: six image tiles that, when tapped, first go through an interstitial ad
 * and only in its callback hand the tile id to MainPresenter, which picks the screen to open.
 * initUI inflates the layout and starts a timed loading dialog. It asks the ad manager to load an
 * interstitial and show a banner, then gives every tile the same computed height. initData creates
 * the presenter, and onResume and each click rely on it existing by then. Permission results go to
 * PermissionManager, and the activity hands itself to the presenter through IMainView.
 */
package mnc.audioeditor.mp3editor.musiceditor.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pesonal.adsdk.AppManager;

import mnc.audioeditor.mp3editor.musiceditor.R;
import mnc.audioeditor.mp3editor.musiceditor.base.BaseActivity;
import mnc.audioeditor.mp3editor.musiceditor.common.PermissionManager;
import mnc.audioeditor.mp3editor.musiceditor.common.ScreenManager;
import mnc.audioeditor.mp3editor.musiceditor.main.presenter.MainPresenter;

public class MainActivity extends BaseActivity implements IMainView {
    private ImageView trimAudioLayout;
    private ImageView mergeAudioLayout;
    private ImageView audioConverterLayout;
    private ImageView videoToAudioLayout;
    private ImageView myCreationsLayout;
    private ImageView moreLayout;

    private MainPresenter mainPresenter;

    @Override
    public void initUI() {
        setContentView(R.layout.activity_main);

        //Full Screen
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
         // The spinner is up before the ad calls go out, and loading() schedules its own dismissal
         // about 3.3 seconds later.
         loading();
        // Loads the interstitial that the click listener shows later.
        AppManager.getInstance(MainActivity.this).loadAdmobInterstitialAd(MainActivity.this, AppManager.inter);
        AppManager.getInstance(MainActivity.this).showAdmobBannerDefault((ViewGroup) findViewById(R.id.ad_small), AppManager.banner);

        // All six tiles share one listener, which tells them apart by view id.
        trimAudioLayout = findViewById(R.id.trim_audio_layout);
        trimAudioLayout.setOnClickListener(onClickListener);

        mergeAudioLayout = findViewById(R.id.merge_audio_layout);
        mergeAudioLayout.setOnClickListener(onClickListener);

        audioConverterLayout = findViewById(R.id.audio_converter_layout);
        audioConverterLayout.setOnClickListener(onClickListener);

        videoToAudioLayout = findViewById(R.id.video_to_audio_layout);
        videoToAudioLayout.setOnClickListener(onClickListener);

        myCreationsLayout = findViewById(R.id.my_creations_layout);
        myCreationsLayout.setOnClickListener(onClickListener);

        moreLayout = findViewById(R.id.more_layout);
        moreLayout.setOnClickListener(onClickListener);

        // Tile height is the screen width minus 20, 10 and 20 dp of spacing, halved, then scaled
        // by 0.875. If dp2px returns 60, 30 and 60 on a 1080-pixel screen, (1080 - 150) / 2 = 465,
        // and 465 * 0.875 = 406.875, which the cast cuts to 406.
        int width = (int) (((ScreenManager.getScreenWidth() - ScreenManager.dp2px(20) - ScreenManager.dp2px(10) - ScreenManager.dp2px(20)) / 2) * 0.875F);

        // The cast assumes each tile's parent is a LinearLayout. Calling setLayoutParams again is
        // what makes the view apply the new height.
        LinearLayout.LayoutParams trimAudioLayoutLayoutParams = (LinearLayout.LayoutParams) trimAudioLayout.getLayoutParams();
        trimAudioLayoutLayoutParams.height = width;
        trimAudioLayout.setLayoutParams(trimAudioLayoutLayoutParams);

        LinearLayout.LayoutParams mergeAudioLayoutLayoutParams = (LinearLayout.LayoutParams) mergeAudioLayout.getLayoutParams();
        mergeAudioLayoutLayoutParams.height = width;
        mergeAudioLayout.setLayoutParams(mergeAudioLayoutLayoutParams);

        LinearLayout.LayoutParams audioConverterLayoutLayoutParams = (LinearLayout.LayoutParams) audioConverterLayout.getLayoutParams();
        audioConverterLayoutLayoutParams.height = width;
        audioConverterLayout.setLayoutParams(audioConverterLayoutLayoutParams);

        LinearLayout.LayoutParams videoToAudioLayoutLayoutParams = (LinearLayout.LayoutParams) videoToAudioLayout.getLayoutParams();
        videoToAudioLayoutLayoutParams.height = width;
        videoToAudioLayout.setLayoutParams(videoToAudioLayoutLayoutParams);

        LinearLayout.LayoutParams myCreationsLayoutLayoutParams = (LinearLayout.LayoutParams) myCreationsLayout.getLayoutParams();
        myCreationsLayoutLayoutParams.height = width;
        myCreationsLayout.setLayoutParams(myCreationsLayoutLayoutParams);

        LinearLayout.LayoutParams moreLayoutLayoutParams = (LinearLayout.LayoutParams) moreLayout.getLayoutParams();
        moreLayoutLayoutParams.height = width;
        moreLayout.setLayoutParams(moreLayoutLayoutParams);
    }

    /**
     * Every tap goes through showAdmobInterstitialAd, and navigation happens only when the ad
     * manager calls callbackCall. If it never calls back, the tap does nothing.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppManager.getInstance(MainActivity.this).showAdmobInterstitialAd(MainActivity.this, new AppManager.InterstitialCallback() {
                @Override
                public void callbackCall() {
                    // v is the tapped tile, captured from onClick. Its id selects the action in
                    // MainPresenter.onViewClicked.
                    mainPresenter.onViewClicked(v.getId());
                }
            });
        }
    };

    @Override
    public void initData() {
        // Constructing the presenter also bumps the stored app-open count and reports the main
        // screen.
        mainPresenter = new MainPresenter(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // May show the rating dialog. It needs initData to have set mainPresenter before the first
        // resume.
        mainPresenter.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to PermissionManager, the same class the presenter asks before opening
        // any feature.
        PermissionManager.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public Activity getActivity() {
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

    /**
     * Shows a spinner the user cannot cancel, changes its text after 2500 ms and dismisses it 800
     * ms later, 3300 ms after the start. The timing is fixed and does not wait for any work.
     */
    public void loading(){
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Fetching Data...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgress(0);
        // With cancelling off, the back key cannot close it; only the delayed dismiss or onDestroy
        // do.
        progressDialog.setCancelable(false);
        progressDialog.show();
        // A new Handler() binds to the looper of the thread running initUI, so both runnables
        // update the dialog on that thread.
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
