/*
 * Toggles the selected-audio list between 150 dp and 300 dp, converted to pixels, on each
 * drag-view click; initData applies the first height.
 */
package mnc.audioeditor.mp3editor.musiceditor.select.presenter;

import mnc.audioeditor.mp3editor.musiceditor.R;
import mnc.audioeditor.mp3editor.musiceditor.common.ScreenManager;
import mnc.audioeditor.mp3editor.musiceditor.select.IAudioSelectedView;

public class AudioSelectedPresenter
{
    private IAudioSelectedView audioSelectedView;

    /**
     * Height for the next toggle: true picks 150 dp, false picks 300 dp.
     */
    private boolean nextLayoutSmall;

    public AudioSelectedPresenter(IAudioSelectedView audioSelectedView)
    {
        this.audioSelectedView = audioSelectedView;
    }

    public void initData()
    {
        nextLayoutSmall = true;

        onDragClicked();
    }

    public void onViewClicked(int viewId)
    {
        if(viewId == R.id.drag_view)
        {
            onDragClicked();
        }
    }

    private void onDragClicked()
    {
        int listHeight;

        if(nextLayoutSmall)
        {
            listHeight = ScreenManager.dp2px(150);
        }
        else
        {
            listHeight = ScreenManager.dp2px(300);
        }

        audioSelectedView.setAudioSelectedListHeight(listHeight);

        // Flipped only after the height is applied, so initData gives 150 dp and later clicks
        // alternate 300, 150, 300 dp.
        nextLayoutSmall = !nextLayoutSmall;
    }
}
