/*
 * Runs the selection screen, which is a tabbed ViewPager whose fragments SelectPresenter supplies
 * through onInitDataFinish. A panel on the screen holds a single AudioSelectedFragment. The pager
 * adapter that onInitDataFinish fills is created in initUI, so initUI must run before initData.
 * Back and next clicks first show an interstitial ad and then go to the presenter. Each
 * SelectAudioEvent rewrites the next button with the current AudioSelectedCache size. start
 * launches the activity with a "FROM" extra that the presenter reads from the Intent.
 */
package mnc.audioeditor.mp3editor.musiceditor.select;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.pesonal.adsdk.AppManager;

import java.util.List;

import mnc.audioeditor.mp3editor.musiceditor.R;
import mnc.audioeditor.mp3editor.musiceditor.base.BaseActivity;
import mnc.audioeditor.mp3editor.musiceditor.base.BaseFragment;
import mnc.audioeditor.mp3editor.musiceditor.base.event.Bus;
import mnc.audioeditor.mp3editor.musiceditor.select.adapter.SelectPagerAdapter;
import mnc.audioeditor.mp3editor.musiceditor.select.cache.AudioSelectedCache;
import mnc.audioeditor.mp3editor.musiceditor.select.event.SelectAudioEvent;
import mnc.audioeditor.mp3editor.musiceditor.select.presenter.SelectPresenter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectActivity extends BaseActivity implements ISelectView {

    private ImageView backView;
    private TextView titleView;
    private TextView nextView;

    private SmartTabLayout smartTabLayout;
    private ViewPager selectViewPager;
    private SelectPagerAdapter selectPagerAdapter;

    private RelativeLayout audioSelectedLayout;

    private SelectPresenter selectPresenter;

    public void initUI() {
        setContentView(R.layout.activity_select);

        // Ads
        AppManager.getInstance(SelectActivity.this).loadAdmobInterstitialAd(SelectActivity.this, AppManager.inter);

        backView = findViewById(R.id.back_view);
        backView.setOnClickListener(onClickListener);

        titleView = findViewById(R.id.title_view);

        nextView = findViewById(R.id.next_view);
        nextView.setOnClickListener(onClickListener);

        smartTabLayout = findViewById(R.id.smart_tab_layout);

        selectViewPager = findViewById(R.id.select_view_pager);
        // Keeps up to two pages on each side of the current tab alive, so their fragments are not
        // destroyed while swiping.
        selectViewPager.setOffscreenPageLimit(2);
        selectPagerAdapter = new SelectPagerAdapter(getSupportFragmentManager());
        selectViewPager.setAdapter(selectPagerAdapter);

        audioSelectedLayout = findViewById(R.id.audio_selected_layout);
        addAudioSelectedFragment();
    }

    private void addAudioSelectedFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        // Looking the fragment up by tag keeps a restored instance after recreation, instead of
        // stacking a second one into the same layout.
        Fragment fragment = fragmentManager.findFragmentByTag("AUDIO_SELECTED_FRAGMENT");
        if (fragment == null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.audio_selected_layout, AudioSelectedFragment.instance(), "AUDIO_SELECTED_FRAGMENT");
            // commitAllowingStateLoss does not throw if the activity state was already saved, at
            // the cost of losing this commit in that case.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    public void initData() {
        selectPresenter = new SelectPresenter(this);
        selectPresenter.initData(getIntent());

        // Registration happens after the presenter exists and is undone in onDestroy.
        Bus.registerEventFor(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectAudioEvent(SelectAudioEvent event) {
        // The format pattern receives the selection count; for example, three cached items put 3
        // into the select_audio_next text.
        nextView.setText(String.format(getString(R.string.select_audio_next), AudioSelectedCache.instance().size()));
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(final View view) {
            // Ads
            AppManager.getInstance(SelectActivity.this).showAdmobInterstitialAd(SelectActivity.this, new AppManager.InterstitialCallback() {
                @Override
                public void callbackCall() {
                    selectPresenter.onViewClicked(view.getId());
                }
            });
        }
    };

    public void doFinish() {
        finish();
    }

    public void showAudioSelected() {
        // Sets the same count text as onSelectAudioEvent, so the button is correct even before any
        // event arrives.
        nextView.setText(String.format(getString(R.string.select_audio_next), AudioSelectedCache.instance().size()));
        nextView.setVisibility(View.VISIBLE);
        audioSelectedLayout.setVisibility(View.VISIBLE);
    }

    public void setTitle(String titleString) {
        titleView.setText(titleString);
    }

    public void onInitDataFinish(List<BaseFragment> fragmentList) {
        selectPagerAdapter.setData(fragmentList);
        smartTabLayout.setViewPager(selectViewPager);
    }

    /**
     * Delegates to the presenter, so this throws if called before initData has created it.
     */
    public int getFrom() {
        return selectPresenter.getFrom();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Bus.unregisterEventFor(this);
        // selectPresenter is dereferenced without a check, which relies on initData having run.
        selectPresenter.onDestroy();
    }

    public static void start(Context context, int from) {
        Intent intent = new Intent(context, SelectActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required because callers such as ReversePresenter pass the
        // application context rather than an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("FROM", from);
        context.startActivity(intent);
    }
}
