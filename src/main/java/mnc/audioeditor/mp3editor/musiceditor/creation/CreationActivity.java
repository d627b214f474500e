/*
 * Screen that hosts the creations tabs in a ViewPager with a SmartTabLayout strip, and can play
 * audio through its AudioPlayActivity base. CreationPresenter receives the launching intent and
 * returns the fragment list through onInitFinish, and can switch pages through setCurrentItem.
 * Back clicks go to the presenter. PlayEvents arrive over the bus on the main thread and are
 * forwarded to the presenter, so the tabs can trigger playback here.
 */
package mnc.audioeditor.mp3editor.musiceditor.creation;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.List;

import mnc.audioeditor.mp3editor.musiceditor.R;
import mnc.audioeditor.mp3editor.musiceditor.base.BaseFragment;
import mnc.audioeditor.mp3editor.musiceditor.base.event.Bus;
import mnc.audioeditor.mp3editor.musiceditor.creation.adapter.CreationPagerAdapter;
import mnc.audioeditor.mp3editor.musiceditor.creation.event.PlayEvent;
import mnc.audioeditor.mp3editor.musiceditor.creation.presenter.CreationPresenter;
import mnc.audioeditor.mp3editor.musiceditor.play.AudioPlayActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CreationActivity extends AudioPlayActivity implements ICreationView {

    private ImageView backView;
    private SmartTabLayout smartTabLayout;
    private ViewPager creationViewPager;
    private CreationPagerAdapter creationPagerAdapter;
    private CreationPresenter creationPresenter;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            creationPresenter.onViewClicked(v.getId());
        }
    };

    @Override
    public void initUI() {
        // The base class's initUI runs before this screen's own layout is set and its views are
        // looked up.
        super.initUI();
        setContentView(R.layout.activity_creation);

        backView = findViewById(R.id.back_view);
        backView.setOnClickListener(onClickListener);

        smartTabLayout = findViewById(R.id.smart_tab_layout);
        creationViewPager = findViewById(R.id.creation_view_pager);
        creationPagerAdapter = new CreationPagerAdapter(getSupportFragmentManager());
        creationViewPager.setAdapter(creationPagerAdapter);
    }

    @Override
    public void initData() {
        super.initData();
        creationPresenter = new CreationPresenter(this);
        creationPresenter.initData(getIntent());
        // Registration comes after the presenter exists, so onPlayEvent never forwards to a null
        // presenter. It is undone in onDestroy.
        Bus.registerEventFor(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayEvent(PlayEvent event) {
        creationPresenter.onPlayEvent(event);
    }

    @Override
    public void doFinish() {
        finish();
    }

    @Override
    public void onInitFinish(List<BaseFragment> fragmentList) {
        creationPagerAdapter.setData(fragmentList);
        // The fragments are set on the adapter first, so the tab strip is bound to a pager whose
        // adapter already holds them.
        smartTabLayout.setViewPager(creationViewPager);
    }

    @Override
    public void setCurrentItem(int position) {
        creationViewPager.setCurrentItem(position);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Bus.unregisterEventFor(this);
    }

    public static void start(Context context, int from) {
        Intent intent = new Intent(context, CreationActivity.class);
        // NEW_TASK is needed because callers such as ConvertPresenter start this screen from the
        // application context, not from an Activity. The FROM key travels in the intent that
        // initData hands to the presenter.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("FROM", from);
        context.startActivity(intent);
    }

}
