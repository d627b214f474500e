/*
 * Backs the reorderable list of audio clips on the merge screen. Each row shows the cover, title,
 * size, duration and extension, a play or playing button chosen by the item's state, a drag handle
 * and a more button. Rows can be reordered by dragging the handle through the draggable-item
 * callbacks or by picking a move in MergeMoreDialog, and both paths end in onMoveItem, while
 * removal goes through onRemoveItem. Every list change is followed by a full notifyDataSetChanged.
 * Loads and removals also call showUI so the host can switch between the list and an empty state,
 * and playback itself is handed to AudioPlayListener.
 */
package mnc.audioeditor.mp3editor.musiceditor.merge.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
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

import java.util.ArrayList;

import mnc.audioeditor.mp3editor.musiceditor.MusicEditorApplication;
import mnc.audioeditor.mp3editor.musiceditor.R;
import mnc.audioeditor.mp3editor.musiceditor.common.DurationFormatter;
import mnc.audioeditor.mp3editor.musiceditor.common.SizeFormatter;
import mnc.audioeditor.mp3editor.musiceditor.glide.AudioCover;
import mnc.audioeditor.mp3editor.musiceditor.merge.presenter.MergeMorePresenter;
import mnc.audioeditor.mp3editor.musiceditor.merge.util.ViewUtils;
import mnc.audioeditor.mp3editor.musiceditor.merge.view.MergeMoreDialog;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;

public class MergeListAdapter extends RecyclerView.Adapter<MergeListAdapter.ViewHolder> implements DraggableItemAdapter<MergeListAdapter.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;

    /**
     * Null until setAudioList or addAudioList runs, and every reader here treats null as an empty
     * list.
     */
    private ArrayList<Audio> audioList;

    private Listener listener;
    private AudioPlayListener audioPlayListener;

    public MergeListAdapter(Context context) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Item ids are the positions themselves, as getItemId shows.
        setHasStableIds(true);
    }

    /**
     * Keeps the caller's list object instead of copying it, so later moves and removals here
     * change that same list.
     */
    public void setAudioList(ArrayList<Audio> audioList) {
        this.audioList = audioList;
        notifyDataSetChanged();
        showUI();
    }

    /**
     * Tells the host whether any rows remain, and does nothing until setListener has been called.
     */
    private void showUI() {
        if (listener == null) {
            return;
        }

        if (getItemCount() > 0) {
            listener.showMergeList();
        } else {
            listener.showEmpty();
        }
    }

    /**
     * Appends to the current list, creating one first when none was set, so new items follow the
     * existing rows in order.
     */
    public void addAudioList(ArrayList<Audio> audioList) {
        if (this.audioList != null) {
            this.audioList.addAll(audioList);
        } else {
            this.audioList = new ArrayList<>();
            this.audioList.addAll(audioList);
        }
        notifyDataSetChanged();
        showUI();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.merge_list_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // getItem returns null only when no list has been set.
        final Audio item = getItem(position);
        if (item == null) {
            return;
        }

        // The cover is loaded from the audio file's path through the app-wide context, and the
        // default cover shows until it arrives.
        Glide.with(MusicEditorApplication.applicationContext())
                .load(new AudioCover(item.getPath()))
                .apply(new RequestOptions()
                        .placeholder(R.mipmap.select_audio_cover_default))
                .into(holder.coverView);

        holder.titleView.setText(item.getTitle());
        holder.descriptionView.setText(String.format(
                "%s   %s   %s",
                SizeFormatter.format(item.getSize()),
                DurationFormatter.format(item.getDuration()),
                item.getExtension()
        ));

        // State 1 shows the play button and stops the animation, and state 2 shows the animated
        // playing button; any other value leaves the views as the recycled holder had them.
        int state = item.getState();
        if (state == 1) {
            holder.playView.setVisibility(View.VISIBLE);
            holder.playingView.setVisibility(View.GONE);
            holder.getPlayingDrawable().stop();
        } else if (state == 2) {
            holder.playView.setVisibility(View.GONE);
            holder.playingView.setVisibility(View.VISIBLE);
            holder.getPlayingDrawable().start();
        }

        // These listeners capture this item and position, and every change made in this adapter
        // calls notifyDataSetChanged, which rebinds the rows and refreshes both.
        holder.playView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (audioPlayListener != null) {
                    audioPlayListener.startPlay(item);
                }
            }
        });

        holder.playingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (audioPlayListener != null) {
                    audioPlayListener.stopPlay(item);
                }
            }
        });

        holder.moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets the row index and the current count so its presenter can work
                // out the move targets.
                MergeMoreDialog mergeMoreDialog = new MergeMoreDialog(context, position, getItemCount());
                mergeMoreDialog.setMergeMoreListener(mergeMoreListener);
                mergeMoreDialog.show();
            }
        });
    }

    /**
     * All four move actions end in onMoveItem with indexes already computed by the presenter, and
     * removal goes to onRemoveItem.
     */
    private MergeMorePresenter.MergeMoreListener mergeMoreListener = new MergeMorePresenter.MergeMoreListener() {
        @Override
        public void onMoveToDown(int fromPosition, int toPosition) {
            onMoveItem(fromPosition, toPosition);
        }

        @Override
        public void onMoveToUp(int fromPosition, int toPosition) {
            onMoveItem(fromPosition, toPosition);
        }

        @Override
        public void onMoveToBottom(int fromPosition, int toPosition) {
            onMoveItem(fromPosition, toPosition);
        }

        @Override
        public void onMoveToTop(int fromPosition, int toPosition) {
            onMoveItem(fromPosition, toPosition);
        }

        @Override
        public void onRemove(int position) {
            onRemoveItem(position);
        }
    };

    /**
     * A position outside the list throws IndexOutOfBoundsException from ArrayList.
     */
    public Audio getItem(int position) {
        if (audioList == null) {
            return null;
        }
        return audioList.get(position);
    }

    @Override
    public int getItemCount() {
        if (audioList == null) {
            return 0;
        }
        return audioList.size();
    }

    /**
     * Because the id is the position itself, an item's id changes whenever it moves.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Converts the touch point into coordinates relative to rootLayout, rounding its translation
     * to the nearest pixel, and allows a drag only when ViewUtils.hitTest places the point on the
     * drag handle. For example, with translationX 2.6, left 10 and x 50, (int)(2.6 + 0.5) = 3, so
     * touchX = 50 - (10 + 3) = 37.
     */
    @Override
    public boolean onCheckCanStartDrag(ViewHolder holder, int position, int x, int y) {
        int translateX = (int) (holder.rootLayout.getTranslationX() + 0.5f);
        int translateY = (int) (holder.rootLayout.getTranslationY() + 0.5f);
        int touchX = x - (holder.rootLayout.getLeft() + translateX);
        int touchY = y - (holder.rootLayout.getTop() + translateY);

        return ViewUtils.hitTest(holder.dragView, touchX, touchY);
    }

    @Override
    public ItemDraggableRange onGetItemDraggableRange(ViewHolder holder, int position) {
        return null;
    }

    /**
     * Removing and then inserting at toPosition works in both directions: in [A, B, C], moving 0
     * to 2 removes A to give [B, C] and inserts it at 2 to give [B, C, A], while moving 2 to 0
     * gives [C, A, B]. Equal positions, such as an up move on the first row, change nothing.
     */
    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        if (fromPosition == toPosition) {
            return;
        }

        if (audioList == null) {
            return;
        }

        audioList.add(toPosition, audioList.remove(fromPosition));

        notifyDataSetChanged();
    }

    /**
     * If the removed item was playing (state 2), playback is stopped through AudioPlayListener
     * before the rows refresh, and showUI then switches to the empty state when this was the last
     * item.
     */
    private void onRemoveItem(int position) {
        if (audioList == null) {
            return;
        }

        Audio audio = audioList.remove(position);
        if (audio != null) {
            if (audio.getState() == 2) {
                if (audioPlayListener != null) {
                    audioPlayListener.stopPlay(audio);
                }
            }
        }

        notifyDataSetChanged();

        showUI();
    }

    /**
     * Rebinds every row at drag start and at drag end, which also refreshes the positions captured
     * by the click listeners.
     */
    @Override
    public void onItemDragStarted(int position) {
        notifyDataSetChanged();
    }

    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
        notifyDataSetChanged();
    }

    /**
     * Any drop position is accepted.
     */
    @Override
    public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
        return true;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setAudioPlayListener(AudioPlayListener audioPlayListener) {
        this.audioPlayListener = audioPlayListener;
    }

    /**
     * The fields require these layout types in merge_list_item.
     */
    public class ViewHolder extends AbstractDraggableItemViewHolder {
        public LinearLayout rootLayout;
        public ImageView dragView;
        public ImageView coverView;
        public TextView titleView;
        public TextView descriptionView;
        public ImageView playView;
        public ImageView playingView;
        public ImageView moreView;

        public ViewHolder(View view) {
            super(view);
            rootLayout = view.findViewById(R.id.root_layout);
            dragView = view.findViewById(R.id.drag_view);
            coverView = view.findViewById(R.id.cover_view);
            titleView = view.findViewById(R.id.title_view);
            descriptionView = view.findViewById(R.id.description_view);
            playView = view.findViewById(R.id.play_view);
            playingView = view.findViewById(R.id.playing_view);
            moreView = view.findViewById(R.id.more_view);
        }

        /**
         * The cast assumes playingView's drawable is an AnimationDrawable, which onBindViewHolder
         * starts and stops to match the item's state.
         */
        public AnimationDrawable getPlayingDrawable() {
            return (AnimationDrawable) playingView.getDrawable();
        }
    }

    /**
     * Called by showUI after a list is set or added and after a removal.
     */
    public interface Listener {
        void showMergeList();

        void showEmpty();
    }

    /**
     * startPlay is fired by the play button, and stopPlay by the playing button and by removal of
     * a playing item.
     */
    public interface AudioPlayListener {
        void startPlay(Audio audio);

        void stopPlay(Audio audio);
    }
}
