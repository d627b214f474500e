/*
 * Loads the audio list for one directory through a CreationSource and relays its start, result and
 * error callbacks to the IAudioListView. The constructor wires the listener to the source, and
 * initData only runs the source, so results reach the view only after initData is called.
 */
package mnc.audioeditor.mp3editor.musiceditor.creation.presenter;

import java.util.ArrayList;
import java.util.List;

import mnc.audioeditor.mp3editor.musiceditor.base.source.AsyncSource;
import mnc.audioeditor.mp3editor.musiceditor.creation.IAudioListView;
import mnc.audioeditor.mp3editor.musiceditor.creation.source.CreationSource;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;

public class AudioListPresenter {

    private IAudioListView audioListView;
    private CreationSource creationSource;

    private AsyncSource.AsyncSourceListener<List<Audio>> audioSourceListener = new AsyncSource.AsyncSourceListener<List<Audio>>() {
        @Override
        public void onStart() {
            audioListView.onInitStart();
        }

        @Override
        public void onFinish(List<Audio> audioList) {
            // A null or empty result is swapped for a new empty list, so onInitSuccess never
            // receives null and an empty folder counts as success, not failure.
            if (audioList == null || audioList.size() <= 0) {
                audioList = new ArrayList<>();
            }
            audioListView.onInitSuccess(audioList);
        }

        @Override
        public void onError() {
            audioListView.onInitFailure();
        }
    };

    public AudioListPresenter(IAudioListView audioListView, String path) {
        this.audioListView = audioListView;
        this.creationSource = new CreationSource(path);
        this.creationSource.setAsyncSourceListener(audioSourceListener);
    }

    public void initData() {
        creationSource.execute();
    }
}
