/*
 * Binds a list of Audio items to rows that show a cover, a title and a size/duration/extension
 * line, each with a play button and a more button. The play button posts a PlayEvent. The more
 * button opens a CreationMoreDialog, which needs the activity, the row position and the code
 * supplied by the Listener. The list is held by reference, so delete and deleteAll also change the
 * caller's list, and each change is followed by notifyDataSetChanged so rows are rebound.
 */
package mnc.audioeditor.mp3editor.musiceditor.creation.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import mnc.audioeditor.mp3editor.musiceditor.MusicEditorApplication;
import mnc.audioeditor.mp3editor.musiceditor.R;
import mnc.audioeditor.mp3editor.musiceditor.common.CommonException;
import mnc.audioeditor.mp3editor.musiceditor.common.DurationFormatter;
import mnc.audioeditor.mp3editor.musiceditor.common.SizeFormatter;
import mnc.audioeditor.mp3editor.musiceditor.creation.event.PlayEvent;
import mnc.audioeditor.mp3editor.musiceditor.creation.view.CreationMoreDialog;
import mnc.audioeditor.mp3editor.musiceditor.glide.AudioCover;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;

public class AudioListAdapter extends BaseAdapter {

    /**
     * Used as the host of the more dialog and as the source of the inflater.
     */
    private Activity activity;

    private List<Audio> audioList;
    private LayoutInflater inflater;

    /**
     * Must be set through setListener before any more button is clicked, because the click handler
     * calls listener.getFrom() without a null check.
     */
    private Listener listener;

    public AudioListAdapter(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    public void setData(List<Audio> audioList) {
        this.audioList = audioList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested before setData.
        return audioList == null ? 0 : audioList.size();
    }

    @Override
    public Audio getItem(int position) {
        // The position is not range-checked here; the adapter relies on callers staying below
        // getCount.
        return audioList == null ? null : audioList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so after a delete every later row's id shifts down by one.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on whether a list is set, so at any moment all rows report the
        // same type out of the two declared.
        return audioList != null ? 1 : 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated only when there is no recycled view; its ViewHolder is stored in the
        // tag so recycled rows skip the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.creation_audio_list_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final Audio audio = getItem(position);
        // A null item leaves the recycled view as it was, with its old contents and click
        // handlers.
        if (audio == null) {
            return convertView;
        }

        // Glide is given the application context, so the request is not bound to the activity's
        // lifecycle; the default cover shows until the cover from the audio path loads.
        Glide.with(MusicEditorApplication.applicationContext())
                .load(new AudioCover(audio.getPath()))
                .apply(new RequestOptions()
                        .placeholder(R.mipmap.select_audio_cover_default))
                .into(viewHolder.coverView);

        viewHolder.titleView.setText(audio.getTitle());
        // Size, duration and extension are joined with three spaces between each.
        viewHolder.descriptionView
                .setText(String.format("%s   %s   %s", SizeFormatter.format(audio.getSize()),
                        DurationFormatter.format(audio.getDuration()),
                        audio.getExtension()));

        // The click handlers are replaced on every bind, so a recycled row always acts on the
        // Audio and position it currently shows.
        viewHolder.playView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PlayEvent(audio).send();
            }
        });

        viewHolder.moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CreationMoreDialog(activity, position, audio, listener.getFrom())
                        .show();
            }
        });
        return convertView;
    }

    public class ViewHolder {
        public ImageView coverView;
        public TextView titleView;
        public TextView descriptionView;
        public ImageView playView;
        public ImageView moreView;

        public ViewHolder(View itemView) {
            coverView = itemView.findViewById(R.id.cover_view);
            titleView = itemView.findViewById(R.id.title_view);
            descriptionView = itemView.findViewById(R.id.description_view);
            playView = itemView.findViewById(R.id.play_view);
            moreView = itemView.findViewById(R.id.more_view);
        }
    }

    public void delete(int position) {
        try {
            // A position at or past the end is ignored; a negative position throws inside the try
            // and is handed to CommonException.crash.
            if (audioList == null || audioList.size() <= position) {
                return;
            }
            audioList.remove(position);
            notifyDataSetChanged();
        } catch (Exception e) {
            CommonException.crash(e);
        }
    }

    public void deleteAll() {
        // The list is cleared in place, which also empties the caller's list; if there was none,
        // an empty list is created so later calls see a set but empty list.
        if (audioList != null) {
            audioList.clear();
        } else {
            audioList = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Supplies the code that the more dialog receives for every row.
     */
    public interface Listener {
        int getFrom();
    }
}
