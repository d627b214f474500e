/*
 * Shows the audio picked so far as draggable RecyclerView rows; count and items are read from the
 * shared AudioSelectedCache singleton, so the adapter keeps no list of its own. Each row shows a
 * cover, title and details line like the pick list, plus a remove button that drops the audio from
 * the cache and sends a SelectAudioEvent with false. Through the DraggableItemAdapter callbacks, a
 * drag can start only on the row's handle and may drop at any position. Each move reorders the
 * cache, and every row is rebound when a drag starts and when it ends.
 */
package mnc.audioeditor.mp3editor.musiceditor.select.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;

import mnc.audioeditor.mp3editor.musiceditor.MusicEditorApplication;
import mnc.audioeditor.mp3editor.musiceditor.R;
import mnc.audioeditor.mp3editor.musiceditor.common.DurationFormatter;
import mnc.audioeditor.mp3editor.musiceditor.common.SizeFormatter;
import mnc.audioeditor.mp3editor.musiceditor.glide.AudioCover;
import mnc.audioeditor.mp3editor.musiceditor.merge.util.ViewUtils;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;
import mnc.audioeditor.mp3editor.musiceditor.select.cache.AudioSelectedCache;
import mnc.audioeditor.mp3editor.musiceditor.select.event.SelectAudioEvent;

public class AudioSelectedListAdapter extends RecyclerView.Adapter<AudioSelectedListAdapter.ViewHolder> implements DraggableItemAdapter<AudioSelectedListAdapter.ViewHolder> {

    private LayoutInflater inflater;

    public AudioSelectedListAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        // Stable ids let the drag library follow rows; the id used is just the position, as
        // getItemId shows.
        this.setHasStableIds(true);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.select_audio_selected_list_item, parent, false));
    }

    /**
     * Silences the lint check on return values that are not used, here inside the Glide chain.
     */
    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Audio audio = getItem(position);
        if (audio != null) {
            Glide.with(MusicEditorApplication.applicationContext())
                    .load(new AudioCover(audio.getPath()))
                    .apply(new RequestOptions().placeholder(R.mipmap.select_audio_cover_default))
                    .into(holder.coverView);
            holder.titleView.setText(audio.getTitle());
            holder.descriptionView.setText(String.format("%s   %s   %s",
                    SizeFormatter.format(audio.getSize()),
                    DurationFormatter.format(audio.getDuration()),
                    audio.getExtension()));
            // The listener captures the audio bound to this row, so after recycling it removes the
            // item now shown. The cache entry is removed first, then the event is sent.
            holder.removeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AudioSelectedCache.instance().removeItem(audio);

                    new SelectAudioEvent(false).send();
                }
            });
        }
    }

    public Audio getItem(int position) {
        return AudioSelectedCache.instance().getItem(position);
    }

    @Override
    public int getItemCount() {
        return AudioSelectedCache.instance().size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean onCheckCanStartDrag(ViewHolder holder, int position, int x, int y) {
        final LinearLayout rootView = holder.rootLayout;
        // x, y --- relative from the itemView's top-left
        final View dragHandleView = holder.dragView;
        // x and y are relative to the item view, but the handle sits inside rootLayout, so the
        // root's offset and translation are subtracted; adding 0.5 before the int cast rounds
        // positive translations. Example: left 16 and translationX 3.6 give 16 + (int) 4.1 = 20,
        // so a touch at x 50 is tested at 30.
        final int offsetX = rootView.getLeft() + (int) (rootView.getTranslationX() + 0.5f);
        final int offsetY = rootView.getTop() + (int) (rootView.getTranslationY() + 0.5f);
        // ViewUtils.hitTest gets the handle view and the shifted point, and its answer decides
        // whether the drag may begin.
        return ViewUtils.hitTest(dragHandleView, x - offsetX, y - offsetY);
    }

    @Override
    public ItemDraggableRange onGetItemDraggableRange(ViewHolder holder, int position) {
        // No range object is supplied, so this adapter sets no sub-range of positions.
        return null;
    }

    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        // The cache is reordered right away, so getItem and getItemCount reflect the new order on
        // the next bind.
        AudioSelectedCache.instance().moveItem(fromPosition, toPosition);
    }

    @Override
    public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
        // Every drop position is accepted.
        return true;
    }

    @Override
    public void onItemDragStarted(int position) {
        // Rebinds every row when a drag starts and when it finishes, so positions, and the ids
        // equal to them, match the cache's order.
        notifyDataSetChanged();
    }

    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
        notifyDataSetChanged();
    }

    public class ViewHolder extends AbstractDraggableItemViewHolder {

        public LinearLayout rootLayout;
        public ImageView dragView;
        public ImageView coverView;
        public TextView titleView;
        public TextView descriptionView;
        public ImageView removeView;

        public ViewHolder(View convertView) {
            super(convertView);
            rootLayout = convertView.findViewById(R.id.root_layout);
            dragView = convertView.findViewById(R.id.drag_view);
            coverView = convertView.findViewById(R.id.cover_view);
            titleView = convertView.findViewById(R.id.title_view);
            descriptionView = convertView.findViewById(R.id.description_view);
            removeView = convertView.findViewById(R.id.remove_view);
        }
    }
}
