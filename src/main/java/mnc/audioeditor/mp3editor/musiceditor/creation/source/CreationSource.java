package mnc.audioeditor.mp3editor.musiceditor.creation.source;

import java.util.List;

import mnc.audioeditor.mp3editor.musiceditor.base.source.AsyncSource;
import mnc.audioeditor.mp3editor.musiceditor.creation.model.CreationModel;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;

/**
 * Lists the playable files of one creations folder. A null or empty result is sent to onError, so
 * a tab with no files shows its empty layout.
 */
public class CreationSource extends AsyncSource<Void, List<Audio>> {

    private String path;

    public CreationSource(String path) {
        this.path = path;
    }

    @Override
    public List<Audio> onBackground(Void... params) {
        return new CreationModel().getAudioListBy(path);
    }

    @Override
    public void onFinish(List<Audio> result) {
        if (result == null || result.isEmpty()) {
            onError();
        } else {
            super.onFinish(result);
        }
    }
}
