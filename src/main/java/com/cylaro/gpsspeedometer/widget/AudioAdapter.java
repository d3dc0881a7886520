/*
 * Backs a RecyclerView of audio rows from a list handed in by setItems, and keeps two references:
 * allItems, the full list, and items, what is shown and counted. Without a filter both point at
 * the same list. filter builds a new list of matches from allItems, and setItems drops any filter
 * by pointing both at the new list. Row taps go to an OnAudioClickListener, split between the icon
 * and the rest of the row, and long taps go to an OnAudioLongClickListener. Both are looked up by
 * adapter position in items, so they act on the filtered row the user sees.
 */
package com.cylaro.gpsspeedometer.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylaro.gpsspeedometer.R;
import com.cylaro.gpsspeedometer.model.AudioDetail;
import com.cylaro.util.Utils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Rows of audio items: title, artist, duration and a play/stop icon. filter narrows the shown rows
 * to a search text, clearFilter shows them all again.
 */
public class AudioAdapter extends RecyclerView.Adapter<AudioAdapter.ViewHolder> {
    private final Context context;
    private ArrayList<AudioDetail> allItems = new ArrayList<>();
    /**
     * Starts as the same list as allItems; every position-based method reads this one.
     */
    private ArrayList<AudioDetail> items = allItems;
    private boolean noAnimation;
    private OnAudioClickListener clickListener;
    private OnAudioLongClickListener longClickListener;

    public AudioAdapter(Context context) {
        this.context = context;
    }

    public void setItems(ArrayList<AudioDetail> list) {
        // The caller's list is kept, not copied, and any active filter is discarded.
        allItems = list;
        items = list;
        notifyDataSetChanged();
    }

    public AudioDetail getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    /**
     * Keeps the items whose title or artist contains the text, ignoring case; null keeps all.
     */
    public void filter(String text) {
        if (text == null) {
            items = allItems;
        } else {
            // Both sides are lowercased with the default locale, so 'BAND' becomes 'band' and
            // matches the artist 'Band'. An empty text matches every item whose title or artist is
            // non-null.
            String query = text.toLowerCase(Locale.getDefault());
            // A fresh list, so filtering never changes allItems.
            items = new ArrayList<>();
            for (AudioDetail detail : allItems) {
                if (contains(detail.getTitle(), query) || contains(detail.getArtist(), query)) {
                    items.add(detail);
                }
            }
        }
        notifyDataSetChanged();
    }

    private static boolean contains(String value, String query) {
        // A null title or artist never matches.
        return value != null && value.toLowerCase(Locale.getDefault()).contains(query);
    }

    public void clearFilter() {
        filter(null);
    }

    /**
     * Rows fade in as they are bound unless this is set.
     */
    public void setNoAnimation(boolean noAnimation) {
        this.noAnimation = noAnimation;
    }

    public void setOnItemClickListener(OnAudioClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnItemLongClickListener(OnAudioLongClickListener listener) {
        this.longClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_audio, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AudioDetail detail = items.get(position);
        holder.title.setText(detail.getTitle());
        holder.artist.setText(detail.getArtist());
        holder.duration.setText(Utils.formatDuration(detail.getDuration()));
        holder.icon.setImageResource(detail.isPlaying() ? R.drawable.ic_stop : R.drawable.ic_play);
        // While noAnimation keeps its default of false, the fade runs on every bind, including the
        // rebind after an icon tap.
        if (!noAnimation) {
            holder.itemView.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        final TextView title;
        final TextView artist;
        final TextView duration;
        final ImageView icon;

        ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            artist = view.findViewById(R.id.artist);
            duration = view.findViewById(R.id.duration);
            icon = view.findViewById(R.id.icon);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
            // The icon gets its own listener, so onClick can tell it from the row by comparing the
            // view with icon.
            icon.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION comes back while the row is being removed or the data has changed and
            // not yet been laid out; such taps are dropped. With no click listener set, the icon
            // flag does not flip either.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION || clickListener == null) {
                return;
            }
            AudioDetail detail = items.get(position);
            if (v == icon) {
                // The flag flips first, so the listener sees whether this row should play.
                detail.setPlaying(!detail.isPlaying());
                // Rebinds just this row so its icon switches between play and stop.
                notifyItemChanged(position);
                clickListener.onIconClick(v, detail);
            } else {
                clickListener.onItemClick(v, detail);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            int position = getAdapterPosition();
            // Returns false when the tap cannot be handled, leaving the long click unconsumed.
            return position != RecyclerView.NO_POSITION && longClickListener != null
                    && longClickListener.onItemLongClick(v, items.get(position));
        }
    }

    public interface OnAudioClickListener {
        void onItemClick(View view, AudioDetail detail);

        void onIconClick(View view, AudioDetail detail);
    }

    public interface OnAudioLongClickListener {
        boolean onItemLongClick(View view, AudioDetail detail);
    }
}
