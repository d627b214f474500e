/*
 * Feeds a ListView with video rows: setData stores the list and refreshes, getView inflates or
 * recycles a row and hands the Video at that position to a ViewHolder, which fills in the cover,
 * the title, a size-duration-extension line and either the play or the playing icon. The Video's
 * state field picks the icon. Taps on the icons go to the VideoPlayListener set on the adapter.
 * The adapter itself never changes a Video's state, so a new icon shows only after the list is
 * redrawn.
 */
package mnc.audioeditor.mp3editor.musiceditor.select.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import mnc.audioeditor.mp3editor.musiceditor.MusicEditorApplication;
import mnc.audioeditor.mp3editor.musiceditor.R;
import mnc.audioeditor.mp3editor.musiceditor.common.DurationFormatter;
import mnc.audioeditor.mp3editor.musiceditor.common.SizeFormatter;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Video;

/**
 * Video counterpart of AudioListAdapter. Taps on play and stop are reported through
 * VideoPlayListener, not handled here.
 */
public class VideoListAdapter extends BaseAdapter {

    /**
     * Built once from the constructor's context and reused for every newly inflated row.
     */
    private LayoutInflater inflater;
    /**
     * Null until setData is called; held by reference, so changes to the caller's list show after
     * the next notifyDataSetChanged.
     */
    private List<Video> videoList;

    public VideoListAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * A null list is allowed and gives an empty adapter, since getCount then returns 0.
     */
    public void setData(List<Video> videoList) {
        this.videoList = videoList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return videoList == null ? 0 : videoList.size();
    }

    @Override
    public Video getItem(int position) {
        // Null only before any list is set; a position outside the list throws from List.get.
        if (videoList == null) return null;
        return videoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable across setData calls that reorder
        // or replace the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled with their holder kept in the tag, so bindView resets everything a
        // previous Video set.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.select_video_list_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.bindView(getItem(position));
        return convertView;
    }

    public void setVideoPlayListener(VideoPlayListener listener) {
        this.videoPlayListener = listener;
    }

    /**
     * Stays null until setVideoPlayListener is called; taps on either icon are ignored while it is
     * null.
     */
    private VideoPlayListener videoPlayListener;

    public interface VideoPlayListener {

        void startPlay(Video video);

        void stopPlay(Video video);
    }

    /**
     * Caches the row's five views so findViewById runs only when a row is first inflated, not on
     * every bind.
     */
    private class ViewHolder {
        public ImageView coverView;
        public TextView titleView;
        public TextView descriptionView;
        public ImageView playView;
        public ImageView playingView;

        public ViewHolder(View convertView) {
            coverView = convertView.findViewById(R.id.cover_view);
            titleView = convertView.findViewById(R.id.title_view);
            descriptionView = convertView.findViewById(R.id.description_view);
            playView = convertView.findViewById(R.id.play_view);
            playingView = convertView.findViewById(R.id.playing_view);
        }

        public void bindView(final Video video) {
            if (video != null) {
                // Glide takes the path and shows a frame of the video as its cover.
                Glide.with(MusicEditorApplication.applicationContext())
                        .load(video.getPath())
                        .apply(new RequestOptions().placeholder(R.mipmap.select_audio_cover_default))
                        .into(coverView);
                titleView.setText(video.getTitle());
                // Size, duration and extension, each set apart by three spaces; the extension
                // prints as stored, e.g. "MP4".
                descriptionView.setText(String.format("%s   %s   %s",
                        SizeFormatter.format(video.getSize()),
                        DurationFormatter.format(video.getDuration()),
                        video.getExtension()));

                // Any value other than 1 or 2 runs neither branch, so the icons and animation stay
                // as the recycled row last had them.
                int state = video.getState();

                // 1: idle, 2: playing
                if (state == 1) {
                    playView.setVisibility(View.VISIBLE);
                    playingView.setVisibility(View.GONE);
                    // Stopping matters for a recycled row whose earlier Video was playing, or its
                    // animation would keep running behind the hidden view.
                    getPlayingDrawable().stop();
                } else if (state == 2) {
                    playView.setVisibility(View.GONE);
                    playingView.setVisibility(View.VISIBLE);
                    getPlayingDrawable().start();
                }

                // Listeners are rebound on every bind so that a recycled row reports its current
                // Video.
                playView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (videoPlayListener != null) {
                            videoPlayListener.startPlay(video);
                        }
                    }
                });

                playingView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (videoPlayListener != null) {
                            videoPlayListener.stopPlay(video);
                        }
                    }
                });
            }
        }

        /**
         * Relies on the playing icon's image being an AnimationDrawable; any other drawable makes
         * this cast throw ClassCastException.
         */
        private AnimationDrawable getPlayingDrawable() {
            return (AnimationDrawable) playingView.getDrawable();
        }
    }
}
