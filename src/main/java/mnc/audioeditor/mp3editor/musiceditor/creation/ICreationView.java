/*
 * View contract for the creations screen: closing it, receiving the tab fragments, switching to a
 * tab and playing an Audio.
 */
package mnc.audioeditor.mp3editor.musiceditor.creation;

import java.util.List;

import mnc.audioeditor.mp3editor.musiceditor.base.BaseFragment;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;

public interface ICreationView {

    void doFinish();

    void onInitFinish(List<BaseFragment> fragmentList);

    void setCurrentItem(int position);

    void startPlay(Audio audio);

}
