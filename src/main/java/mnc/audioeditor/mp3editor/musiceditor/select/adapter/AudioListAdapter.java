/*
 * Feeds a ListView with Audio rows, each showing a Glide-loaded cover, a title, a line of size,
 * duration and extension, and a play control chosen by the item's state. The list is held by
 * reference and replaced through setData. Rows are recycled, with a ViewHolder kept in each view's
 * tag. Taps on the play or playing icon go to the registered AudioPlayListener, and the owner can
 * redraw all rows with notifyDataSetChanged.
 */
package mnc.audioeditor.mp3editor.musiceditor.select.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import mnc.audioeditor.mp3editor.musiceditor.MusicEditorApplication;
import mnc.audioeditor.mp3editor.musiceditor.R;
import mnc.audioeditor.mp3editor.musiceditor.common.DurationFormatter;
import mnc.audioeditor.mp3editor.musiceditor.common.SizeFormatter;
import mnc.audioeditor.mp3editor.musiceditor.glide.AudioCover;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;

public class AudioListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Stays null until setData; getCount then reports 0 and getItem returns null.
     */
    private List<Audio> audioList;

    public AudioListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setData(List<Audio> audioList) {
        this.audioList = audioList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (audioList == null) {
            return 0;
        } else {
            return audioList.size();
        }
    }

    @Override
    public Audio getItem(int position) {
        if (audioList == null) return null;
        // A position outside 0 to size-1 makes List.get throw, so callers must stay below
        // getCount.
        return audioList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * BaseAdapter requires every type from getItemViewType to be below this count; declaring two
     * keeps both possible answers, 1 when a list is set and 0 otherwise, in range, while all rows
     * share one layout.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return audioList != null ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when no recycled view is offered; the holder stored in the
        // tag avoids repeating the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.select_audio_list_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.bindView(getItem(position));
        return convertView;
    }

    public void setAudioPlayListener(AudioPlayListener listener) {
        this.audioPlayListener = listener;
    }

    private AudioPlayListener audioPlayListener;

    public interface AudioPlayListener {

        void startPlay(Audio audio);

        void stopPlay(Audio audio);
    }

    private class ViewHolder {
        public ImageView coverView;
        public TextView titleView;
        public TextView descriptionView;
        public ImageView playView;
        public ImageView playingView;
        public LinearLayout ad_small;

        public ViewHolder(View convertView) {
            coverView = convertView.findViewById(R.id.cover_view);
            titleView = convertView.findViewById(R.id.title_view);
            descriptionView = convertView.findViewById(R.id.description_view);
            playView = convertView.findViewById(R.id.play_view);
            playingView = convertView.findViewById(R.id.playing_view);
            ad_small = convertView.findViewById(R.id.ad_small);
        }

        public void bindView(final Audio audio) {
            // A null audio leaves the recycled row showing whatever it held before.
            if (audio != null) {
                // The request is tied to the application context rather than the activity, and the
                // default cover shows until the AudioCover load finishes.
                Glide.with(MusicEditorApplication.applicationContext())
                        .load(new AudioCover(audio.getPath()))
                        .apply(new RequestOptions().placeholder(R.mipmap.select_audio_cover_default))
                        .into(coverView);
                titleView.setText(audio.getTitle());
                descriptionView.setText(String.format("%s   %s   %s",
                        SizeFormatter.format(audio.getSize()),
                        DurationFormatter.format(audio.getDuration()),
                        audio.getExtension()));

                // A state other than 1 or 2 changes neither icon, so a recycled row keeps the
                // icons of the item it showed before.
                int state = audio.getState();

                // 1: idle, 2: playing
                if (state == 1) {
                    playView.setVisibility(View.VISIBLE);
                    playingView.setVisibility(View.GONE);
                    // The animation is stopped when the playing icon is hidden and started when it
                    // is shown, so only rows in state 2 animate.
                    getPlayingDrawable().stop();
                } else if (state == 2) {
                    playView.setVisibility(View.GONE);
                    playingView.setVisibility(View.VISIBLE);
                    getPlayingDrawable().start();
                }

                // Listeners are set again on every bind so that each one captures the audio now
                // shown in this row, not one from an earlier use of the view.
                playView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no listener registered, taps do nothing.
                        if (audioPlayListener != null) {
                            audioPlayListener.startPlay(audio);
                        }
                    }
                });

                playingView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (audioPlayListener != null) {
                            audioPlayListener.stopPlay(audio);
                        }
                    }
                });
            }
        }

        /**
         * The playing icon's drawable must be an AnimationDrawable, or the cast throws
         * ClassCastException.
         */
        private AnimationDrawable getPlayingDrawable() {
            return (AnimationDrawable) playingView.getDrawable();
        }
    }
}
