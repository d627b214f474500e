/*
 * Runs the merge screen: a vertical, drag-reorderable list of Audio items backed by
 * MergeListAdapter, with back, save, my-creations and select-audio buttons. Button taps go through
 * an interstitial ad first and then reach MergePresenter by view id. Play and stop requests from
 * list rows go straight to the presenter. The presenter reads the starting list from the launch
 * Intent and pushes lists back through IMergeView. Audio picked elsewhere arrives as a
 * MergeSelectAudioEvent on the event bus.
 */
package mnc.audioeditor.mp3editor.musiceditor.merge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.pesonal.adsdk.AppManager;

import java.util.ArrayList;

import mnc.audioeditor.mp3editor.musiceditor.R;
import mnc.audioeditor.mp3editor.musiceditor.base.BaseActivity;
import mnc.audioeditor.mp3editor.musiceditor.base.event.Bus;
import mnc.audioeditor.mp3editor.musiceditor.merge.adapter.MergeListAdapter;
import mnc.audioeditor.mp3editor.musiceditor.merge.event.MergeSelectAudioEvent;
import mnc.audioeditor.mp3editor.musiceditor.merge.presenter.MergePresenter;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MergeActivity extends BaseActivity implements IMergeView {
    private ImageView backView;
    private ImageView saveView;
    private RecyclerView mergeListView;
    private LinearLayout emptyLayout;
    private ImageView myCreationsView;
    private ImageView selectAudioView;

    private RecyclerViewDragDropManager mergeListDragDropManager;
    private RecyclerView.LayoutManager mergeListLayoutManager;
    private MergeListAdapter mergeListAdapter;
    /**
     * The drag manager's wrapper around mergeListAdapter. The RecyclerView shows this wrapper, not
     * the plain adapter, so drags are handled by the manager.
     */
    private RecyclerView.Adapter mergeListWrappedAdapter;

    private MergePresenter mergePresenter;

    @Override
    public void initUI() {
        setContentView(R.layout.activity_merge);

        AppManager.getInstance(MergeActivity.this).loadAdmobInterstitialAd(MergeActivity.this, AppManager.inter);

        backView = findViewById(R.id.back_view);
        backView.setOnClickListener(onClickListener);

        saveView = findViewById(R.id.save_view);
        saveView.setOnClickListener(onClickListener);

        mergeListView = findViewById(R.id.merge_list_view);
        mergeListLayoutManager = new LinearLayoutManager(this, LinearLayout.VERTICAL, false);
        mergeListView.setLayoutManager(mergeListLayoutManager);

        mergeListDragDropManager = new RecyclerViewDragDropManager();

        mergeListAdapter = new MergeListAdapter(this);
        mergeListAdapter.setListener(mergeListAdapterListener);
        mergeListAdapter.setAudioPlayListener(audioPlayListener);

        // The wrapper must exist before setAdapter because the view is given the wrapper.
        // attachRecyclerView then hooks the manager onto the view that shows it.
        mergeListWrappedAdapter = mergeListDragDropManager.createWrappedAdapter(mergeListAdapter);

        mergeListView.setAdapter(mergeListWrappedAdapter);
        mergeListDragDropManager.attachRecyclerView(mergeListView);

        emptyLayout = findViewById(R.id.empty_layout);

        myCreationsView = findViewById(R.id.my_creations_view);
        myCreationsView.setOnClickListener(onClickListener);

        selectAudioView = findViewById(R.id.select_audio_view);
        selectAudioView.setOnClickListener(onClickListener);
    }

    @Override
    public void initData() {
        // The presenter must exist before the bus registration because onMergeSelectAudioEvent
        // calls it at once. initData(getIntent()) hands it the list passed to start().
        mergePresenter = new MergePresenter(this);
        mergePresenter.initData(getIntent());
        Bus.registerEventFor(this);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
                // As on the main screen, the presenter sees the click only when the ad manager
                // calls callbackCall.
                AppManager.getInstance(MergeActivity.this).showAdmobInterstitialAd(MergeActivity.this, new AppManager.InterstitialCallback() {
                    @Override
                    public void callbackCall() {
                        mergePresenter.onViewClicked(v.getId());
                    }
                });
        }
    };

    /**
     * Row play and stop requests skip the ad and go straight to the presenter.
     */
    private MergeListAdapter.AudioPlayListener audioPlayListener = new MergeListAdapter.AudioPlayListener() {
        @Override
        public void startPlay(Audio audio) {
            mergePresenter.startPlay(audio);
        }

        @Override
        public void stopPlay(Audio audio) {
            mergePresenter.stopPlay(audio);
        }
    };

    /**
     * After either call, exactly one of the list and emptyLayout is visible.
     */
    private MergeListAdapter.Listener mergeListAdapterListener = new MergeListAdapter.Listener() {
        @Override
        public void showMergeList() {
            mergeListView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }

        @Override
        public void showEmpty() {
            mergeListView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    };

    /**
     * EventBus delivers this on the main thread, so the presenter can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMergeSelectAudioEvent(MergeSelectAudioEvent mergeSelectAudioEvent) {
        mergePresenter.onMergeSelectAudioEvent(mergeSelectAudioEvent);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void doFinish() {
        finish();
    }

    @Override
    public void onInitFinish(ArrayList<Audio> audioList) {
        mergeListAdapter.setAudioList(audioList);
    }

    @Override
    public void addAudioList(ArrayList<Audio> audioList) {
        mergeListAdapter.addAudioList(audioList);
    }

    @Override
    public void refreshMergeList() {
        // Redraws every row, because no change to a single item is signalled.
        mergeListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The presenter pauses first. Then any drag in progress is cancelled so it does not carry
        // on while the screen is not in front.
        mergePresenter.onPause();
        mergeListDragDropManager.cancelDrag();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering first stops bus events from reaching the presenter while the views are
        // torn down.
        Bus.unregisterEventFor(this);

        // Releases the drag manager, detaches the adapter, then drops the references. The null
        // checks cover fields that were never set.
        if (mergeListDragDropManager != null) {
            mergeListDragDropManager.release();
            mergeListDragDropManager = null;
        }

        if (mergeListView != null) {
            mergeListView.setAdapter(null);
            mergeListView = null;
        }

        mergeListLayoutManager = null;
        mergeListAdapter = null;
        mergeListWrappedAdapter = null;
    }

    /**
     * Starts the merge screen with audioList under the "AUDIO_LIST" extra. FLAG_ACTIVITY_NEW_TASK
     * lets a context that is not an Activity start it.
     */
    public static void start(Context packageContext, ArrayList<Audio> audioList) {
        Intent intent = new Intent(packageContext, MergeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // An ArrayList selects the Serializable overload of putExtra, so each Audio must be
        // serializable for the extra to be written.
        intent.putExtra("AUDIO_LIST", audioList);
        packageContext.startActivity(intent);
    }
}
