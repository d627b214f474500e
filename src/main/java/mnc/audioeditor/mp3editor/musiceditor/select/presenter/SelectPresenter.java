/*
 * Sets up and finishes the selection screen around a "FROM" code read from the launching intent.
 * initData finishes at once when the intent is null or the code is 10001. Otherwise it empties the
 * shared AudioSelectedCache, shows the selected-audio panel for the four multi-pick codes and
 * hands the view exactly one fragment built with that code. onNextClicked checks how many audios
 * were collected in the cache, then starts MergeActivity or MixActivity or sends a merge or mix
 * event. onDestroy empties the cache again, so a selection does not carry over to the next visit.
 */
package mnc.audioeditor.mp3editor.musiceditor.select.presenter;

import android.content.Intent;
import android.widget.Toast;

import java.util.ArrayList;

import mnc.audioeditor.mp3editor.musiceditor.MusicEditorApplication;
import mnc.audioeditor.mp3editor.musiceditor.R;
import mnc.audioeditor.mp3editor.musiceditor.base.BaseFragment;
import mnc.audioeditor.mp3editor.musiceditor.merge.MergeActivity;
import mnc.audioeditor.mp3editor.musiceditor.merge.event.MergeSelectAudioEvent;
import mnc.audioeditor.mp3editor.musiceditor.mix.MixActivity;
import mnc.audioeditor.mp3editor.musiceditor.mix.event.MixSelectAudioEvent;
import mnc.audioeditor.mp3editor.musiceditor.select.ISelectView;
import mnc.audioeditor.mp3editor.musiceditor.select.SelectAudioFragment;
import mnc.audioeditor.mp3editor.musiceditor.select.SelectVideoFragment;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;
import mnc.audioeditor.mp3editor.musiceditor.select.cache.AudioSelectedCache;

public class SelectPresenter
{
    private ISelectView selectView;

    private int from;

    public SelectPresenter(ISelectView selectView)
    {
        this.selectView = selectView;
    }

    public void initData(Intent intent)
    {
        if(intent != null)
        {
            // 10001 is both the default for a missing key and the value that closes the screen.
            this.from = intent.getIntExtra("FROM", 10001);

            if(10001 == from)
            {
                selectView.doFinish();

                return;
            }
        }
        else
        {
            selectView.doFinish();

            return;
        }

        // Cleared before the fragments are built, because the audio presenter appends to this same
        // cache and counts must start from zero.
        AudioSelectedCache.instance().clear();

        // merge and mix pick several audios, so the selected list is shown
        if (20003 == from ||
            10003 == from    ||
            20006  == from ||
            10006 == from)
        {
            selectView.showAudioSelected();
        }

        ArrayList<BaseFragment> fragments = new ArrayList<>();

        // Only 20005 and 10005 get the video list; every other code, including unknown ones, gets
        // the audio list with the same code.
        if(20005 == this.from
                || 10005 == this.from)
        {
            selectView.setTitle(MusicEditorApplication.applicationContext().getString(R.string.select_video_title));

            fragments.add(SelectVideoFragment.instance(from));
        }
        else
        {
            selectView.setTitle(MusicEditorApplication.applicationContext().getString(R.string.select_audio_title));

            fragments.add(SelectAudioFragment.instance(from));
        }

        selectView.onInitDataFinish(fragments);
    }

    public void onViewClicked(int viewId)
    {
        if(viewId == R.id.back_view)
        {
            onBackClicked();
        }
        else if(viewId == R.id.next_view)
        {
            onNextClicked();
        }
    }

    private void onBackClicked()
    {
        selectView.doFinish();
    }

    /**
     * Only the four multi-pick codes act; for any other code the next button does nothing.
     */
    private void onNextClicked()
    {
        // This branch needs just one audio: with size 1 the merge event is sent and the screen
        // finishes.
        if (20003 == from)
        {
            if(AudioSelectedCache.instance().size() <= 0)
            {
                Toast.makeText(MusicEditorApplication.applicationContext(),
                        R.string.select_no_audio_selected,
                        Toast.LENGTH_LONG).show();
            }
            else
            {
                // The cached items are copied into a new list before being passed on; the cache
                // itself is left untouched until onDestroy or the next initData.
                ArrayList<Audio> audios = new ArrayList<>();

                audios.addAll(AudioSelectedCache.instance().getAllItem());

                new MergeSelectAudioEvent(audios).send();

                selectView.doFinish();
            }
        }
        else if (10003 == from)
        {
            if(AudioSelectedCache.instance().size() <= 0)
            {
                Toast.makeText(MusicEditorApplication.applicationContext(),
                        R.string.select_no_audio_selected,
                        Toast.LENGTH_LONG).show();
            }
            else if(AudioSelectedCache.instance().size() <= 1)
            {
                Toast.makeText(MusicEditorApplication.applicationContext(),
                        R.string.select_merge_requires_two_audio,
                        Toast.LENGTH_LONG).show();
            }
            else
            {
                ArrayList<Audio> audios = new ArrayList<>();

                audios.addAll(AudioSelectedCache.instance().getAllItem());

                MergeActivity.start(MusicEditorApplication.applicationContext(), audios);

                selectView.doFinish();
            }
        }
        else if (20006 == from)
        {
            if(AudioSelectedCache.instance().size() <= 0)
            {
                Toast.makeText(MusicEditorApplication.applicationContext(),
                        R.string.select_no_audio_selected,
                        Toast.LENGTH_LONG).show();
            }
            else if(AudioSelectedCache.instance().size() < 2)
            {
                Toast.makeText(MusicEditorApplication.applicationContext(),
                        R.string.select_mix_requires_two_audio,
                        Toast.LENGTH_LONG).show();
            }
            else
            {
                ArrayList<Audio> audios = new ArrayList<>();

                audios.addAll(AudioSelectedCache.instance().getAllItem());

                new MixSelectAudioEvent(audios).send();

                selectView.doFinish();
            }
        }
        else if (10006 == from)
        {
            if(AudioSelectedCache.instance().size() <= 0)
            {
                Toast.makeText(MusicEditorApplication.applicationContext(),
                        R.string.select_no_audio_selected,
                        Toast.LENGTH_LONG).show();
            }
            else if(AudioSelectedCache.instance().size() < 2)
            {
                Toast.makeText(MusicEditorApplication.applicationContext(),
                        R.string.select_mix_requires_two_audio,
                        Toast.LENGTH_LONG).show();
            }
            else
            {
                ArrayList<Audio> audios = new ArrayList<>();

                audios.addAll(AudioSelectedCache.instance().getAllItem());

                MixActivity.start(MusicEditorApplication.applicationContext(), audios);

                selectView.doFinish();
            }
        }
    }

    /**
     * Returns 0 if initData received a null intent or has not run yet.
     */
    public int getFrom()
    {
        return from;
    }

    public void onDestroy()
    {
        AudioSelectedCache.instance().clear();
    }
}
