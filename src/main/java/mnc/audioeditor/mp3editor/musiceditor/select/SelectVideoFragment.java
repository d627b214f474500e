/*
 * Lists videos for picking and works the same way as the audio picker: a SelectVideoPresenter
 * drives loading, success and failure callbacks that swap between a loading panel, the list and an
 * empty panel. initUI binds a VideoListAdapter to the ListView. initData creates the presenter
 * with the "FROM" arguments set by instance. Play, stop, row taps and onPause are forwarded to the
 * presenter, so initData has to run before any of them.
 */
package mnc.audioeditor.mp3editor.musiceditor.select;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import mnc.audioeditor.mp3editor.musiceditor.MusicEditorApplication;
import mnc.audioeditor.mp3editor.musiceditor.R;
import mnc.audioeditor.mp3editor.musiceditor.base.BaseFragment;
import mnc.audioeditor.mp3editor.musiceditor.select.adapter.VideoListAdapter;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Video;
import mnc.audioeditor.mp3editor.musiceditor.select.presenter.SelectVideoPresenter;

public class SelectVideoFragment extends BaseFragment implements ISelectVideoView {
    
    private LinearLayout loadingLayout;
    private LinearLayout emptyLayout;
    private ListView videoListView;
    
    private SelectVideoPresenter selectVideoPresenter;
    
    private VideoListAdapter videoListAdapter;
    
    
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_video, container, false);
    }
    
    @Override
    public void initUI() {
        
        // getView() must already return the inflated layout here, so this runs only after
        // onCreateView.
        videoListView = getView().findViewById(R.id.video_list_view);
        videoListAdapter = new VideoListAdapter(getContext());
        // The adapter calls this listener from its rows' play controls.
        videoListAdapter.setVideoPlayListener(videoPlayListener);
        videoListView.setAdapter(videoListAdapter);
        videoListView.setOnItemClickListener(onItemClickListener);
        
        loadingLayout = getView().findViewById(R.id.loading_layout);
        emptyLayout = getView().findViewById(R.id.empty_layout);
    }
    
    @Override
    public void initData() {
        
        selectVideoPresenter = new SelectVideoPresenter(this);
        selectVideoPresenter.initData(getArguments());
    }
    
    @Override
    public String getTitle() {
        return MusicEditorApplication.applicationContext().getString(R.string.select_audio_gallery);
    }
    
    /**
     * Only the loading panel is visible while the presenter gathers videos; the success and
     * failure callbacks each leave exactly one other view showing.
     */
    @Override
    public void onInitStart() {
        
        videoListView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
    }
    
    @Override
    public void onInitSuccess(List<Video> videoList) {
        
        videoListView.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        
        // Handing the adapter a new list also refreshes the ListView.
        videoListAdapter.setData(videoList);
    }
    
    @Override
    public void onInitFailure() {
        
        videoListView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }
    
    private VideoListAdapter.VideoPlayListener videoPlayListener = new VideoListAdapter.VideoPlayListener() {
        @Override
        public void startPlay(Video video) {
            
            selectVideoPresenter.startPlay(video);
        }
        
        @Override
        public void stopPlay(Video video) {
            
            selectVideoPresenter.stopPlay(video);
        }
    };
    
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Item ids are plain positions, so the position indexes straight into the adapter's
            // list.
            selectVideoPresenter.onVideoListItemClicked(videoListAdapter.getItem(position));
        }
    };
    
    @Override
    public void refreshVideoList() {
        
        // Rebinds rows from the list already held, so edits to the Video objects become visible
        // without calling setData again.
        videoListAdapter.notifyDataSetChanged();
    }
    
    @Override
    public boolean isFinishing() {
        // Reads the host activity's finishing flag directly.
        return getLifecycleActivity().isFinishing();
    }
    
    @Override
    public void doFinish() {
        getLifecycleActivity().finish();
    }
    
    @Override
    public void onPause() {
        // The framework's pause handling runs first, and the presenter is told afterwards.
        super.onPause();
        selectVideoPresenter.onPause();
    }
    
    /**
     * The origin code travels in the arguments bundle under "FROM" so it survives fragment
     * recreation; initData reads the arguments back.
     */
    public static SelectVideoFragment instance(int from) {
        SelectVideoFragment fragment = new SelectVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("FROM", from);
        fragment.setArguments(bundle);
        return fragment;
    }
}
