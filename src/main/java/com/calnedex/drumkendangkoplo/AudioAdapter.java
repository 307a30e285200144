/*
 * Shows a list of JcAudio titles in a RecyclerView, one inflated audio_item row per entry, and
 * reports the tapped row's position to the single listener set after construction. The adapter
 * keeps the caller's list itself rather than a copy, so the row count and titles follow that list.
 */
package com.calnedex.drumkendangkoplo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.jean.jcplayer.model.JcAudio;

import java.util.List;

public class AudioAdapter extends RecyclerView.Adapter<AudioAdapter.AudioViewHolder> {
    /**
     * Read on every bind and every count, so it must not be null and should change only alongside
     * an adapter notification.
     */
    private final List<JcAudio> jcAudioList;
    private OnItemClickListener onItemClickListener;

    public AudioAdapter(List<JcAudio> jcAudioList) {
        this.jcAudioList = jcAudioList;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);

        void onSongItemDeleteClicked(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public AudioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.audio_item, parent, false);
        return new AudioViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AudioViewHolder holder, int position) {
        // Rebinding a recycled holder overwrites the title and replaces the click listener, so a
        // reused row never reports its old song.
        holder.title.setText(jcAudioList.get(position).getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap made before setOnItemClickListener is called is dropped.
                if (onItemClickListener != null) {
                    // The position is read at click time rather than captured at bind time, so a
                    // row that has moved reports its current place; it is NO_POSITION (-1) while
                    // the layout is pending.
                    onItemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return jcAudioList.size();
    }

    static class AudioViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        AudioViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.audio_title);
        }
    }
}
