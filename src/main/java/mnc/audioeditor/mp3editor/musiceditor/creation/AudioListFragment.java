/*
 * Base for each creations tab: it lists the audio files found under the directory the subclass
 * returns from getPath(). AudioListPresenter is built with that path in initData. The three onInit
 * callbacks switch which of the list, loading and empty layouts is visible, and each callback
 * leaves exactly one of them visible. Delete events arrive on the main thread over the bus and are
 * acted on only when their from value equals this tab's getFrom(), so sibling tabs ignore each
 * other's deletions.
 */
package mnc.audioeditor.mp3editor.musiceditor.creation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;

import java.util.List;

import mnc.audioeditor.mp3editor.musiceditor.R;
import mnc.audioeditor.mp3editor.musiceditor.base.BaseFragment;
import mnc.audioeditor.mp3editor.musiceditor.base.event.Bus;
import mnc.audioeditor.mp3editor.musiceditor.creation.adapter.AudioListAdapter;
import mnc.audioeditor.mp3editor.musiceditor.creation.event.DeleteAllAudioEvent;
import mnc.audioeditor.mp3editor.musiceditor.creation.event.DeleteAudioEvent;
import mnc.audioeditor.mp3editor.musiceditor.creation.presenter.AudioListPresenter;
import mnc.audioeditor.mp3editor.musiceditor.creation.source.DeleteAllSource;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class AudioListFragment extends BaseFragment implements IAudioListView {

    private ListView audioListView;
    private LinearLayout loadingLayout;
    private LinearLayout emptyLayout;
    private AudioListAdapter audioListAdapter;

    private AudioListPresenter audioListPresenter;

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    };

    /**
     * Subclasses return the directory to list and delete from, and the int key that routes delete
     * events and is handed to the adapter.
     */
    public abstract String getPath();

    public abstract int getFrom();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Registration happens here and is undone in onDestroyView, so the fragment receives bus
        // events only while its view exists.
        Bus.registerEventFor(this);
        return inflater.inflate(R.layout.fragment_audio_list, container, false);
    }

    @Override
    public void initUI() {
        // Uses getView(), so this must run only after onCreateView has returned the inflated
        // layout.
        audioListView = getView().findViewById(R.id.audio_list_view);
        audioListView.setOnItemClickListener(onItemClickListener);

        audioListAdapter = new AudioListAdapter(getLifecycleActivity());
        // The adapter asks this listener for the key rather than holding it, so it always reflects
        // the concrete subclass's getFrom().
        audioListAdapter.setListener(new AudioListAdapter.Listener() {
            @Override
            public int getFrom() {
                return AudioListFragment.this.getFrom();
            }
        });
        audioListView.setAdapter(audioListAdapter);

        loadingLayout = getView().findViewById(R.id.loading_layout);
        emptyLayout = getView().findViewById(R.id.empty_layout);
    }

    @Override
    public void initData() {
        audioListPresenter = new AudioListPresenter(this, getPath());
        audioListPresenter.initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteAudioEvent(DeleteAudioEvent event) {
        if (null != event) {
            // The key check keeps a deletion in one tab from removing the row at the same position
            // in another tab's list.
            if (event.getFrom() == getFrom()) {
                audioListAdapter.delete(event.getPosition());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteAllAudioEvent(DeleteAllAudioEvent event) {
        if (null != event) {
            if (event.getFrom() == getFrom()) {
                // The adapter is cleared first, so the list empties on screen before
                // DeleteAllSource runs on the same directory getPath() names.
                audioListAdapter.deleteAll();

                DeleteAllSource source = new DeleteAllSource(getPath());
                source.execute();
            }
        }
    }

    @Override
    public void onInitStart() {
        // Loading state: only the spinner layout is visible, with the list and empty layouts both
        // hidden.
        audioListView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
    }

    @Override
    public void onInitSuccess(List<Audio> audioList) {
        audioListView.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);

        audioListAdapter.setData(audioList);
    }

    /**
     * Failure shows the empty layout, the same one a user would otherwise see for a directory with
     * no files.
     */
    @Override
    public void onInitFailure() {
        audioListView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void refreshAudioList() {
        audioListAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean isFinishing() {
        return getLifecycleActivity().isFinishing();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Bus.unregisterEventFor(this);
    }

}
