package mnc.audioeditor.mp3editor.musiceditor.creation.source;

import mnc.audioeditor.mp3editor.musiceditor.base.source.AsyncSource;
import mnc.audioeditor.mp3editor.musiceditor.creation.model.CreationModel;

/**
 * Deletes the files directly under one creations folder in the background. Started without a
 * listener.
 */
public class DeleteAllSource extends AsyncSource<Void, Void> {

    private String path;

    public DeleteAllSource(String path) {
        this.path = path;
    }

    @Override
    public Void onBackground(Void... params) {
        return new CreationModel().deleteAllAudioBy(path);
    }
}
