/*
 * Video counterpart of the audio selection presenter. The source and its listener are wired once
 * in the constructor, and initData runs the source unless "FROM" is missing or 10001. One video is
 * previewed at a time through VideoPlayer, marked 2 while playing and 1 when stopped, with the
 * list redrawn after each change. A tapped video opens VideoToAudioActivity for 10005 or goes back
 * in a VideoSelectVideoEvent for 20005, and either way the screen finishes.
 */
package mnc.audioeditor.mp3editor.musiceditor.select.presenter;

import android.os.Bundle;

import java.util.List;

import mnc.audioeditor.mp3editor.musiceditor.base.source.AsyncSource;
import mnc.audioeditor.mp3editor.musiceditor.play.player.VideoPlayer;
import mnc.audioeditor.mp3editor.musiceditor.select.ISelectVideoView;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Video;
import mnc.audioeditor.mp3editor.musiceditor.select.source.SelectVideoSource;
import mnc.audioeditor.mp3editor.musiceditor.video.VideoToAudioActivity;
import mnc.audioeditor.mp3editor.musiceditor.video.event.VideoSelectVideoEvent;

public class SelectVideoPresenter
{
    private ISelectVideoView selectVideoView;

    private SelectVideoSource selectVideoSource;

    /**
     * Not cleared by stopPlay, so onPause and the player callbacks always target the most recently
     * started video.
     */
    private Video currentVideo;

    private VideoPlayer videoPlayer;

    private int from;

    public SelectVideoPresenter(ISelectVideoView selectVideoView)
    {
        this.selectVideoView = selectVideoView;

        this.selectVideoSource = new SelectVideoSource();

        // The listener field is set by its initializer before this constructor body runs, so a
        // non-null listener is attached here.
        this.selectVideoSource.setAsyncSourceListener(selectVideoSourceListener);
    }

    public void initData(Bundle arguments)
    {
        if(null != arguments)
        {
            this.from = arguments.getInt("FROM", 10001);

            // Only the load runs here; the source was already created and wired in the
            // constructor.
            if(10001 != from)
            {
                selectVideoSource.execute();
            }
        }
    }

    private AsyncSource.AsyncSourceListener<List<Video>> selectVideoSourceListener =
            new AsyncSource.AsyncSourceListener<List<Video>>()
    {
        @Override
        public void onStart()
        {
            selectVideoView.onInitStart();
        }

        @Override
        public void onFinish(List<Video> result)
        {
            selectVideoView.onInitSuccess(result);
        }

        @Override
        public void onError()
        {
            selectVideoView.onInitFailure();
        }
    };

    /**
     * Same sequence as the audio preview: stop the previous video, mark the new one 2, redraw,
     * release any old player, then prepare a new one and play it in onPrepared.
     */
    public void startPlay(Video video)
    {
        if(null != video)
        {
            if(currentVideo != null)
            {
                stopPlay(currentVideo);
            }

            currentVideo = video;

            video.setState(2);

            selectVideoView.refreshVideoList();

            releasePlay();

            this.videoPlayer = new VideoPlayer();
            this.videoPlayer.setPath(video.getPath());
            this.videoPlayer.setCallback(new VideoPlayer.Callback()
            {
                @Override
                public void onPrepared()
                {
                    videoPlayer.play();
                }

                @Override
                public void onStart()
                {

                }

                @Override
                public void onError(int error)
                {
                    // Skipped while the view is finishing, which avoids redrawing a list that is
                    // closing.
                    if(!selectVideoView.isFinishing())
                    {
                        stopPlay(currentVideo);
                    }
                }

                @Override
                public void onCompletion()
                {
                    if(!selectVideoView.isFinishing())
                    {
                        stopPlay(currentVideo);
                    }
                }
            });

            this.videoPlayer.prepared();
        }
    }

    private void releasePlay()
    {
        if(videoPlayer != null)
        {
            videoPlayer.release();

            videoPlayer = null;
        }
    }

    /**
     * Null is ignored; otherwise the video is marked 1 and the list is redrawn before the shared
     * player is released.
     */
    public void stopPlay(Video video)
    {
        if(null != video)
        {
            video.setState(1);

            selectVideoView.refreshVideoList();

            releasePlay();
        }
    }

    public void onPause()
    {
        stopPlay(currentVideo);
    }

    /**
     * Any code other than 10005 or 20005, including 0 when initData had no arguments, leaves the
     * tap without effect.
     */
    public void onVideoListItemClicked(Video item)
    {
        if(null != item)
        {
            if(10005 == from)
            {
                // Unlike the audio presenter, this uses the view's own context to start the
                // activity.
                VideoToAudioActivity.start(selectVideoView.getContext(), item);

                selectVideoView.doFinish();
            }
            else if(20005 == from)
            {
                new VideoSelectVideoEvent(item).send();

                selectVideoView.doFinish();
            }
        }
    }
}
