/*
 * Lists audio items for picking and switches between a loading panel, the list and an empty panel
 * as a SelectAudioPresenter reports progress through the ISelectAudioView callbacks. initUI finds
 * the views, wires an AudioListAdapter and asks AppManager to load an interstitial ad. initData
 * then builds the presenter and passes it the fragment arguments, where instance stored a "FROM"
 * value. Row taps, play and stop taps and onPause all go to the presenter, which answers through
 * refreshAudioList or doFinish. The listeners read selectAudioPresenter, so initData must run
 * before any of them fires.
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

import com.pesonal.adsdk.AppManager;

import java.util.List;

import mnc.audioeditor.mp3editor.musiceditor.MusicEditorApplication;
import mnc.audioeditor.mp3editor.musiceditor.R;
import mnc.audioeditor.mp3editor.musiceditor.base.BaseFragment;
import mnc.audioeditor.mp3editor.musiceditor.select.adapter.AudioListAdapter;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;
import mnc.audioeditor.mp3editor.musiceditor.select.presenter.SelectAudioPresenter;

public class SelectAudioFragment extends BaseFragment implements ISelectAudioView {
    
    private LinearLayout loadingLayout;
    private LinearLayout emptyLayout;
    private ListView audioListView;

    private SelectAudioPresenter selectAudioPresenter;

    private AudioListAdapter audioListAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_audio, container, false);
    }

    @Override
    public void initUI() {

        // The ad request comes before any view setup; the host activity from getLifecycleActivity
        // is passed both to getInstance and as the loading context, with AppManager.inter as the
        // ad argument.
        AppManager
                .getInstance(getLifecycleActivity())
                .loadAdmobInterstitialAd(
                        getLifecycleActivity(),
                        AppManager.inter);
        
        // getView() is only non-null after onCreateView has returned the inflated layout, so
        // initUI must run after that point.
        audioListView = getView().findViewById(R.id.audio_list_view);
        audioListAdapter = new AudioListAdapter(getContext());
        audioListAdapter.setAudioPlayListener(audioPlayListener);
        audioListView.setAdapter(audioListAdapter);
        audioListView.setOnItemClickListener(onItemClickListener);

        loadingLayout = getView().findViewById(R.id.loading_layout);
        emptyLayout = getView().findViewById(R.id.empty_layout);
    }

    @Override
    public void initData() {

        selectAudioPresenter = new SelectAudioPresenter(this);
        selectAudioPresenter.initData(getArguments());
    }

    @Override
    public String getTitle() {
        return MusicEditorApplication.applicationContext().getString(R.string.select_audio_gallery);
    }

    /**
     * Each of the three init callbacks leaves exactly one of the list, the loading panel and the
     * empty panel visible; this one shows the loading panel.
     */
    @Override
    public void onInitStart() {
        
        audioListView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
    }

    @Override
    public void onInitSuccess(List<Audio> audioList) {
        
        audioListView.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        
        // setData also notifies the list, so the rows are rebuilt from the new list.
        audioListAdapter.setData(audioList);
    }

    @Override
    public void onInitFailure() {
        
        audioListView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    private AudioListAdapter.AudioPlayListener audioPlayListener = new AudioListAdapter.AudioPlayListener() {
        @Override
        public void startPlay(Audio audio) {

            selectAudioPresenter.startPlay(audio);
        }

        @Override
        public void stopPlay(Audio audio) {

            selectAudioPresenter.stopPlay(audio);
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectAudioPresenter.onAudioListItemClicked(audioListAdapter.getItem(position));
        }
    };

    @Override
    public boolean isFinishing() {
        
        // A detached fragment has no host activity, and it then reports true, the same answer a
        // closing activity gives.
        if (getLifecycleActivity() != null) {
            return getLifecycleActivity().isFinishing();
        } else {
            return true;
        }
    }

    @Override
    public void refreshAudioList() {
        
        // Only redraws rows from the list already held, so changes made to those Audio objects,
        // such as their state field, show up without a new setData.
        audioListAdapter.notifyDataSetChanged();
    }

    @Override
    public void doFinish() {
        getLifecycleActivity().finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        selectAudioPresenter.onPause();
    }

    /**
     * Stores the caller's code under "FROM" in the arguments, which initData later hands to the
     * presenter; arguments are kept when the fragment is recreated, unlike constructor parameters.
     */
    public static SelectAudioFragment instance(int from) {
        SelectAudioFragment fragment = new SelectAudioFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("FROM", from);
        fragment.setArguments(bundle);
        return fragment;
    }
}
