/*
 * Drives one audio-selection list, whose behaviour is fixed by the "FROM" code read in initData.
 * That code picks the source that loads the list, and the source's listener passes start, result
 * and failure to the view. startPlay and stopPlay preview one audio at a time, marking it with
 * state 2 while playing and 1 once stopped, and refreshing the list each time. A tapped item
 * either opens an editor and finishes the screen, adds the item to the shared AudioSelectedCache
 * and announces it, or sends it back inside an event. Taps do nothing unless initData has stored a
 * code that the switch handles.
 */
package mnc.audioeditor.mp3editor.musiceditor.select.presenter;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import java.util.List;

import mnc.audioeditor.mp3editor.musiceditor.MusicEditorApplication;
import mnc.audioeditor.mp3editor.musiceditor.R;
import mnc.audioeditor.mp3editor.musiceditor.base.source.AsyncSource;
import mnc.audioeditor.mp3editor.musiceditor.compress.CompressActivity;
import mnc.audioeditor.mp3editor.musiceditor.compress.event.CompressSelectAudioEvent;
import mnc.audioeditor.mp3editor.musiceditor.convert.ConvertActivity;
import mnc.audioeditor.mp3editor.musiceditor.convert.event.ConvertSelectAudioEvent;
import mnc.audioeditor.mp3editor.musiceditor.mute.MuteActivity;
import mnc.audioeditor.mp3editor.musiceditor.mute.event.MuteSelectAudioEvent;
import mnc.audioeditor.mp3editor.musiceditor.play.player.AudioPlayer;
import mnc.audioeditor.mp3editor.musiceditor.remove.RemoveActivity;
import mnc.audioeditor.mp3editor.musiceditor.remove.event.RemoveSelectAudioEvent;
import mnc.audioeditor.mp3editor.musiceditor.reverse.ReverseActivity;
import mnc.audioeditor.mp3editor.musiceditor.reverse.event.ReverseSelectAudioEvent;
import mnc.audioeditor.mp3editor.musiceditor.select.ISelectAudioView;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;
import mnc.audioeditor.mp3editor.musiceditor.select.cache.AudioSelectedCache;
import mnc.audioeditor.mp3editor.musiceditor.select.event.SelectAudioEvent;
import mnc.audioeditor.mp3editor.musiceditor.select.util.SelectAudioSourceFactory;
import mnc.audioeditor.mp3editor.musiceditor.speed.SpeedActivity;
import mnc.audioeditor.mp3editor.musiceditor.speed.event.SpeedSelectAudioEvent;
import mnc.audioeditor.mp3editor.musiceditor.split.SplitActivity;
import mnc.audioeditor.mp3editor.musiceditor.split.event.SplitSelectAudioEvent;
import mnc.audioeditor.mp3editor.musiceditor.tag.TagActivity;
import mnc.audioeditor.mp3editor.musiceditor.tag.event.TagSelectAudioEvent;
import mnc.audioeditor.mp3editor.musiceditor.trim.TrimActivity;
import mnc.audioeditor.mp3editor.musiceditor.trim.event.TrimAdvancedSelectAudioEvent;
import mnc.audioeditor.mp3editor.musiceditor.trim.event.TrimSelectAudioEvent;
import mnc.audioeditor.mp3editor.musiceditor.volume.VolumeActivity;
import mnc.audioeditor.mp3editor.musiceditor.volume.event.VolumeSelectAudioEvent;

public class SelectAudioPresenter
{
    public ISelectAudioView selectAudioView;

    /**
     * Last audio passed to startPlay; stopPlay does not clear it, so onPause and the player
     * callbacks always stop this one.
     */
    public Audio currentAudio;

    /**
     * At most one player exists; startPlay replaces it and releasePlay releases it and sets it to
     * null.
     */
    public AudioPlayer audioPlayer;

    /**
     * Stays 0 when initData gets null arguments, and becomes 10001 when the "FROM" key is absent;
     * neither value matches a case in onAudioListItemClicked.
     */
    private int from;

    /**
     * Created only in initData for codes other than 10001, so it stays null otherwise.
     */
    private AsyncSource<Void, List<Audio>> selectAudioSource;

    public SelectAudioPresenter(ISelectAudioView selectAudioView)
    {
        this.selectAudioView = selectAudioView;
    }

    public void initData(Bundle arguments)
    {
        if(null != arguments)
        {
            // 10001 doubles as the "no caller" marker: with it, nothing is loaded and the view
            // receives no init callbacks.
            this.from = arguments.getInt("FROM", 10001);

            if(10001 != from)
            {
                selectAudioSource = SelectAudioSourceFactory.create(from);

                // The listener is attached before execute so the callbacks from this run reach the
                // view.
                selectAudioSource.setAsyncSourceListener(selectAudioSourceListener);

                selectAudioSource.execute();
            }
        }
    }

    /**
     * Assigned by a field initializer, so it exists before initData can attach it to the source.
     */
    private AsyncSource.AsyncSourceListener<List<Audio>> selectAudioSourceListener =
            new AsyncSource.AsyncSourceListener<List<Audio>>()
    {
        @Override
        public void onStart()
        {
            selectAudioView.onInitStart();
        }

        @Override
        public void onFinish(List<Audio> result)
        {
            // A failure inside the view's success handler is logged and swallowed here instead of
            // propagating back into the source.
            try{
                selectAudioView.onInitSuccess(result);
            }catch (Exception e){
                Log.e("asdfasdfe",e.getMessage());
            }

        }

        @Override
        public void onError()
        {
            selectAudioView.onInitFailure();
        }
    };

    /**
     * A null audio is ignored. Tapping the audio that is already playing stops it and then
     * restarts it from a fresh player.
     */
    public void startPlay(Audio audio)
    {
        if(null != audio)
        {
            // Stopping the previous audio first resets its state to 1 and releases its player
            // before the new audio is marked.
            if(currentAudio != null)
            {
                stopPlay(currentAudio);
            }

            currentAudio = audio;

            audio.setState(2);

            // The list is redrawn before preparation starts, so the new state shows immediately.
            selectAudioView.refreshAudioList();

            // Makes sure no earlier player survives when a new one is created, even if no current
            // audio was recorded.
            releasePlay();

            this.audioPlayer = new AudioPlayer();
            this.audioPlayer.setPath(audio.getPath());
            // Playback starts only from onPrepared, after the prepared() call at the end of this
            // method has been answered.
            this.audioPlayer.setCallback(new AudioPlayer.Callback() {
                @Override
                public void onPrepared() {
                    audioPlayer.play();
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onError(int error) {
                    // When the view is finishing, the stop and list refresh are skipped and the
                    // player is left as it is.
                    if(!selectAudioView.isFinishing())
                    {
                        stopPlay(currentAudio);
                    }
                }

                @Override
                public void onCompletion() {
                    if(!selectAudioView.isFinishing())
                    {
                        stopPlay(currentAudio);
                    }
                }
            });

            this.audioPlayer.prepared();
        }
    }

    private void releasePlay()
    {
        if(audioPlayer != null)
        {
            audioPlayer.release();

            audioPlayer = null;
        }
    }

    /**
     * Null is ignored; otherwise the audio is marked 1, the list is redrawn and the shared player
     * is released, whichever audio that player was playing.
     */
    public void stopPlay(Audio audio)
    {
        if(null != audio)
        {
            audio.setState(1);

            selectAudioView.refreshAudioList();

            releasePlay();
        }
    }

    /**
     * Ends any preview when the screen pauses; if nothing was ever played, currentAudio is null
     * and stopPlay does nothing.
     */
    public void onPause()
    {
        stopPlay(currentAudio);
    }

    public void onAudioListItemClicked(Audio item)
    {
        if(null != item)
        {
            // 1000x codes open the editor, 2000x codes hand the audio back to an open editor
            switch (from)
            {
                // Each single-audio editor case starts its activity with the application context
                // and then finishes this screen, so the user goes straight to the editor.
                case 10014:
                {
                    VolumeActivity.start(MusicEditorApplication.applicationContext(), item);

                    selectAudioView.doFinish();

                    return;
                }
                case 10013:
                {
                    MuteActivity.start(MusicEditorApplication.applicationContext(), item);

                    selectAudioView.doFinish();

                    return;
                }
                case 10012:
                {
                    RemoveActivity.start(MusicEditorApplication.applicationContext(), item);

                    selectAudioView.doFinish();

                    return;
                }
                case 10011:
                {
                    SpeedActivity.start(MusicEditorApplication.applicationContext(), item);

                    selectAudioView.doFinish();

                    return;
                }
                case 10010:
                {
                    ReverseActivity.start(MusicEditorApplication.applicationContext(), item);

                    selectAudioView.doFinish();

                    return;
                }
                case 10009:
                {
                    SplitActivity.start(MusicEditorApplication.applicationContext(), item);

                    selectAudioView.doFinish();

                    return;
                }
                case 10008:
                {
                    TagActivity.start(MusicEditorApplication.applicationContext(), item);

                    selectAudioView.doFinish();

                    return;
                }
                case 10007:
                {
                    CompressActivity.start(MusicEditorApplication.applicationContext(), item);

                    selectAudioView.doFinish();

                    return;
                }
                // Items are added to the shared cache, and SelectAudioEvent(true) tells listeners
                // that the selection changed. Example: with 1 item cached, a tap makes it 2; a
                // third tap only shows the toast.
                case 10006:
                case 20006:
                case 20003:
                {
                    // at most two audios may be selected here
                    if(AudioSelectedCache.instance().size() < 2)
                    {
                        AudioSelectedCache.instance().addItem(item);

                        new SelectAudioEvent(true).send();
                    }
                    else
                    {
                        Toast.makeText(MusicEditorApplication.applicationContext(),
                                R.string.select_mix_maximum_two_audio,
                                Toast.LENGTH_LONG).show();
                    }

                    return;
                }
                case 10004:
                {
                    ConvertActivity.start(MusicEditorApplication.applicationContext(), item);

                    selectAudioView.doFinish();

                    return;
                }
                // Adds to the cache and announces the change with no size check in this branch;
                // SelectPresenter.onNextClicked checks the count before merging.
                case 10003:
                {
                    AudioSelectedCache.instance().addItem(item);

                    new SelectAudioEvent(true).send();

                    return;
                }
                case 10002:
                {
                    TrimActivity.start(MusicEditorApplication.applicationContext(), item);

                    selectAudioView.doFinish();

                    return;
                }
                // Each 2000x case wraps the item in its own event type, so only the matching
                // editor receives it, and then finishes this screen.
                case 20014:
                {
                    new VolumeSelectAudioEvent(item).send();

                    selectAudioView.doFinish();

                    return;
                }
                case 20013:
                {
                    new MuteSelectAudioEvent(item).send();

                    selectAudioView.doFinish();

                    return;
                }
                case 20012:
                {
                    new RemoveSelectAudioEvent(item).send();

                    selectAudioView.doFinish();

                    return;
                }
                case 20011:
                {
                    new SpeedSelectAudioEvent(item).send();

                    selectAudioView.doFinish();

                    return;
                }
                case 20010:
                {
                    new ReverseSelectAudioEvent(item).send();

                    selectAudioView.doFinish();

                    return;
                }
                case 20009:
                {
                    new SplitSelectAudioEvent(item).send();

                    selectAudioView.doFinish();

                    return;
                }
                case 20008:
                {
                    new TagSelectAudioEvent(item).send();

                    selectAudioView.doFinish();

                    return;
                }
                case 20007:
                {
                    new CompressSelectAudioEvent(item).send();

                    selectAudioView.doFinish();

                    return;
                }
                case 20002:
                {
                    new TrimAdvancedSelectAudioEvent(item).send();

                    selectAudioView.doFinish();

                    return;
                }
                case 20004:
                {
                    new ConvertSelectAudioEvent(item).send();

                    selectAudioView.doFinish();

                    return;
                }
                case 20001:
                {
                    new TrimSelectAudioEvent(item).send();

                    selectAudioView.doFinish();

                    return;
                }
            }
        }
    }
}
