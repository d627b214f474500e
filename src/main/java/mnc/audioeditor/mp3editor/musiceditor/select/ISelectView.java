package mnc.audioeditor.mp3editor.musiceditor.select;

import java.util.List;

import mnc.audioeditor.mp3editor.musiceditor.base.BaseFragment;

/**
 * Lets SelectPresenter close the screen, reveal the selected-audio panel, set the title and supply
 * tab fragments.
 */
public interface ISelectView {

    void doFinish();

    void showAudioSelected();

    void setTitle(String title);

    void onInitDataFinish(List<BaseFragment> fragmentList);
}
