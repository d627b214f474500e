package mnc.audioeditor.mp3editor.musiceditor.select;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.pesonal.adsdk.AppManager;

import mnc.audioeditor.mp3editor.musiceditor.MusicEditorApplication;
import mnc.audioeditor.mp3editor.musiceditor.R;
import mnc.audioeditor.mp3editor.musiceditor.base.BaseFragment;
import mnc.audioeditor.mp3editor.musiceditor.base.event.Bus;
import mnc.audioeditor.mp3editor.musiceditor.select.adapter.AudioSelectedListAdapter;
import mnc.audioeditor.mp3editor.musiceditor.select.event.SelectAudioEvent;
import mnc.audioeditor.mp3editor.musiceditor.select.presenter.AudioSelectedPresenter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Hosts a vertical RecyclerView whose AudioSelectedListAdapter is wrapped by a
 * RecyclerViewDragDropManager. A bus registration made in onCreateView is released in
 * onDestroyView, along with the drag manager, adapters and layout manager. Each SelectAudioEvent
 * refreshes the whole list and, when something was added, scrolls to the end. A click on the drag
 * view first shows an interstitial ad. Only then does the click reach AudioSelectedPresenter.
 */
public class AudioSelectedFragment extends BaseFragment implements IAudioSelectedView {

    private ImageView dragView;
    private RecyclerView audioSelectedListView;

    private RecyclerView.LayoutManager audioSelectedListLayoutManager;
    private RecyclerViewDragDropManager audioSelectedListDragDropManager;
    private RecyclerView.Adapter audioSelectedListWrappedAdapter;
    private AudioSelectedListAdapter audioSelectedListAdapter;

    private AudioSelectedPresenter audioSelectedPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration here is paired with the unregistration in onDestroyView, so events are
        // received only while the view exists.
        Bus.registerEventFor(this);
        return inflater.inflate(R.layout.fragment_audio_selected, container, false);
    }

    public void initUI() {
        // Ads
        AppManager.getInstance(getLifecycleActivity()).loadAdmobInterstitialAd(getLifecycleActivity(), AppManager.inter);

        dragView = getView().findViewById(R.id.drag_view);
        dragView.setOnClickListener(onClickListener);

        audioSelectedListView = getView().findViewById(R.id.audio_selected_list_view);

        audioSelectedListLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        audioSelectedListView.setLayoutManager(audioSelectedListLayoutManager);

        audioSelectedListDragDropManager = new RecyclerViewDragDropManager();
        audioSelectedListAdapter = new AudioSelectedListAdapter(getContext());
        // The RecyclerView gets the wrapped adapter. The raw adapter is kept separately for
        // notifyDataSetChanged and getItemCount in the event handler.
        audioSelectedListWrappedAdapter = audioSelectedListDragDropManager.createWrappedAdapter(audioSelectedListAdapter);
        audioSelectedListView.setAdapter(audioSelectedListWrappedAdapter);

        audioSelectedListDragDropManager.attachRecyclerView(audioSelectedListView);
    }

    public void initData() {
        audioSelectedPresenter = new AudioSelectedPresenter(this);
        audioSelectedPresenter.initData();
    }

    public String getTitle() {
        return MusicEditorApplication.applicationContext().getString(R.string.select_audio_title);
    }

    public void setAudioSelectedListHeight(int height) {
        // The cast requires the list's parent to be a LinearLayout. The height is in pixels.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) audioSelectedListView.getLayoutParams();
        layoutParams.height = height;
        audioSelectedListView.setLayoutParams(layoutParams);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        // The presenter sees the click only inside the ad callback, so view must be final for the
        // inner class to read its id.
        public void onClick(final View view) {
            // Ads
            AppManager.getInstance(getLifecycleActivity()).showAdmobInterstitialAd(getLifecycleActivity(), new AppManager.InterstitialCallback() {
                @Override
                public void callbackCall() {
                    audioSelectedPresenter.onViewClicked(view.getId());
                }
            });
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectAudioEvent(SelectAudioEvent event) {
        // The full refresh runs for every event, including a null one; only a non-null add event
        // also scrolls.
        audioSelectedListAdapter.notifyDataSetChanged();

        if (event != null && event.isAdd()) {
            audioSelectedListView.smoothScrollToPosition(audioSelectedListAdapter.getItemCount());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Bus.unregisterEventFor(this);

        // The drag-drop manager is released and nulled before the adapter is detached. The null
        // checks make a second call or a view that never initialised harmless.
        if (audioSelectedListDragDropManager != null) {
            audioSelectedListDragDropManager.release();
            audioSelectedListDragDropManager = null;
        }

        if (audioSelectedListView != null) {
            audioSelectedListView.setAdapter(null);
            audioSelectedListView = null;
        }
        audioSelectedListLayoutManager = null;
        audioSelectedListAdapter = null;
        audioSelectedListWrappedAdapter = null;
    }

    public static AudioSelectedFragment instance() {
        return new AudioSelectedFragment();
    }
}
