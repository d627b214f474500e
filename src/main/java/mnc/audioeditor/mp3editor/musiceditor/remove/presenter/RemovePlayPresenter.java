/*
 * Plays an audio as if the span from startTime to endTime had been cut out, driving a small
 * playback view. initData checks the audio, shows its details and the kept length, then prepares
 * an AudioProgressPlayer whose callbacks do the skipping. Progress inside the span triggers one
 * seek to endTime, and progress is mapped back onto a bar sized to the kept length. User drags on
 * that bar go through onProgressChanged, which maps the other way and re-arms the skip. Player
 * callbacks push view work through a main-looper handler, and onDismiss releases the player.
 */
package mnc.audioeditor.mp3editor.musiceditor.remove.presenter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import mnc.audioeditor.mp3editor.musiceditor.MusicEditorApplication;
import mnc.audioeditor.mp3editor.musiceditor.R;
import mnc.audioeditor.mp3editor.musiceditor.common.DurationFormatter;
import mnc.audioeditor.mp3editor.musiceditor.play.player.AudioProgressPlayer;
import mnc.audioeditor.mp3editor.musiceditor.remove.view.IRemovePlayView;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;

/**
 * 负责播放
 */
public class RemovePlayPresenter {
    public IRemovePlayView removePlayView;
    //文件
    public Audio audio;
    //开始时间
    public int startTime;
    //结束时间
    public int endTime;

    public AudioProgressPlayer audioProgressPlayer;

    public Handler handler;

    /**
     * 是否移动了progress
     */

    public boolean isSeek;

    /**
     * The handler is bound to the main looper so runnables posted from player callbacks reach the
     * view on the UI thread; isSeek starts false so the first entry into the removed span triggers
     * a skip.
     */
    public RemovePlayPresenter(IRemovePlayView removePlayView,Audio audio,int startTime,int endTime){
        this.removePlayView=removePlayView;
        this.audio=audio;
        this.startTime=startTime;
        this.endTime=endTime;
        this.handler=new Handler(Looper.getMainLooper());
        this.isSeek=false;
    }

    public void initData(){
        // A missing audio or an empty path closes the view at once, before any player is created.
        if(audio == null){
            removePlayView.doDismiss();
            return;
        }

        String path = audio.getPath();
        if(TextUtils.isEmpty(path)){
            removePlayView.doDismiss();
            return;
        }

        removePlayView.setCover(audio.getPath());
        removePlayView.setTitle(audio.getTitle());
        // Kept length: with audio 60000, start 10000 and end 25000 this gives 10000 + 35000 =
        // 45000, which sizes the bar and the end label.
        int duration = startTime + (audio.getDuration()  - endTime);
        String value = DurationFormatter.format(duration);
        removePlayView.setDescription(String.format("%s   %s",value,audio.getExtension()));
        removePlayView.setSeekBarMax(duration);
        removePlayView.setSeekBarProgress(0);
        removePlayView.setStartTime(DurationFormatter.format(0));
        removePlayView.setEndTime(value);

        audioProgressPlayer=new AudioProgressPlayer();
        audioProgressPlayer.setCallback(audioProgressPlayerCallback);
        audioProgressPlayer.setPath(path);
        // Playback itself starts from the onPrepared callback, not here.
        audioProgressPlayer.prepared();
    }

    public void onViewClicked(int id){
        // Other ids are ignored.
        if(id == R.id.play_pause_view){
            onPlayPauseClicked();
        }else if(id == R.id.root_layout){
            onRootClicked();
        }
    }

    private void onRootClicked(){
        removePlayView.doDismiss();
    }

    private void onPlayPauseClicked(){
        // Clicks before preparation finishes are ignored.
        if(!audioProgressPlayer.isPrepared()){
            return;
        }
        if(audioProgressPlayer.isPlaying()){
            audioProgressPlayer.pause();
            removePlayView.setPause();
        }else{
            audioProgressPlayer.resume();
            removePlayView.setPlay();
        }

    }

    private AudioProgressPlayer.Callback audioProgressPlayerCallback=new AudioProgressPlayer.Callback() {
        @Override
        public void onStart() {

        }

        @Override
        public void onPrepared() {
            // A span that starts at the beginning is skipped before playback starts by seeking
            // straight to endTime.
            if(startTime <= 0){
                audioProgressPlayer.seekTo(endTime);
            }
            handler.post(new  Runnable() {
               @Override
               public void run() {
                   audioProgressPlayer.play();
                   removePlayView.setPlay();
               }
           });

        }

        @Override
        public void onProgress(final int currentProgress) {
            // Progress strictly inside the span jumps once to endTime and skips this update;
            // isSeek stops later ticks from seeking again until a user drag clears it.
            if (currentProgress > startTime && currentProgress < endTime && !isSeek) {
                isSeek = true;
                audioProgressPlayer.seekTo(endTime);
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // With start and end both non-negative this stays 0, so the test below only
                    // checks that the kept length is positive; the other branches cover negative
                    // bounds.
                    int currentStartTime;
                    if (endTime < 0) {
                        currentStartTime = startTime - endTime;
                    } else if (startTime < 0 && endTime >= 0) {
                        currentStartTime = startTime;
                    } else {
                        currentStartTime = 0;
                    }
                    if (currentStartTime < startTime
                            + (audio.getDuration() - endTime)) {
                        // Past the removed span the bar counts the kept length, as the drag
                        // handler maps it.
                        int shown = currentProgress >= endTime ? currentProgress - (endTime - startTime) : currentProgress;
                        // Example: start 10000, end 25000 and progress 30000 show 30000 - 15000 =
                        // 15000, while progress 8000, before the span, shows 8000.
                        removePlayView.setSeekBarProgress(shown);
                        removePlayView.setStartTime(DurationFormatter.format(shown));
                    } else {
                        // Reached when the kept length is not above currentStartTime.
                        removePlayView.doDismiss();
                    }

                }
            });

        }

        @Override
        public void onError(int errorCode) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The toast uses the application context, and the view closes after it.
                    Toast.makeText(MusicEditorApplication.applicationContext(), R.string.audio_play_play_error, Toast.LENGTH_LONG).show();
                    removePlayView.doDismiss();
                }
            });
        }

        @Override
        public void onCompletion() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Playback reaching the end closes the view.
                    removePlayView.doDismiss();
                }
            });
        }
    };

    /**
     * Maps a bar position back to the file: with start 10000 and end 25000, bar 15000 seeks to
     * 15000 - 10000 + 25000 = 30000, the inverse of the progress mapping. Positions at or before
     * startTime seek unchanged, changes not made by the user are ignored, and clearing isSeek lets
     * the skip fire again.
     */
    public void onProgressChanged(int progress, boolean fromUser){
        if(fromUser){
            isSeek = false;
            if(progress > startTime){
                audioProgressPlayer.seekTo(progress - startTime + endTime);
            }else{
                audioProgressPlayer.seekTo(progress);
            }
            removePlayView.setStartTime(DurationFormatter.format(progress));
        }
    }

    public void onDismiss(){
        // No player exists when initData closed the dialog before creating one.
        if (audioProgressPlayer != null) {
            audioProgressPlayer.release();
        }
    }
}
