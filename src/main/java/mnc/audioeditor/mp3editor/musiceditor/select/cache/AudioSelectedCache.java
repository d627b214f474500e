package mnc.audioeditor.mp3editor.musiceditor.select.cache;

import java.util.ArrayList;
import java.util.List;

import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;

/**
 * The audios picked in multi-select mode, shared by the select screen's fragments. The list order
 * is the display order and the merge order. Used from the main thread only.
 */
public class AudioSelectedCache {

    private static AudioSelectedCache instance;

    private final List<Audio> audioList = new ArrayList<>();

    private AudioSelectedCache() {
    }

    public static AudioSelectedCache instance() {
        if (instance == null) {
            instance = new AudioSelectedCache();
        }
        return instance;
    }

    public int size() {
        return audioList.size();
    }

    public void addItem(Audio audio) {
        audioList.add(audio);
    }

    /**
     * Returns null for a position outside the list.
     */
    public Audio getItem(int position) {
        if (position < 0 || position >= audioList.size()) {
            return null;
        }
        return audioList.get(position);
    }

    public void removeItem(Audio audio) {
        audioList.remove(audio);
    }

    public void moveItem(int fromPosition, int toPosition) {
        audioList.add(toPosition, audioList.remove(fromPosition));
    }

    public List<Audio> getAllItem() {
        return audioList;
    }

    public void clear() {
        audioList.clear();
    }
}
