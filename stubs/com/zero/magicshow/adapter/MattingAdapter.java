/*
 * Stand-in for magicshow's MattingAdapter (the magicshow library is not served): the list of matting
 * modes (MattingModel.getModels()) as text items; setSelectedColor(colour) for the selected item,
 * setNormalColor(colour) for the others, setOnItemClickListener(listener) told of a tapped mode,
 * setSelectedPosition(position) selects a position (-1 none) without telling the listener.
 */
package com.zero.magicshow.adapter;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.magicshow.model.MattingModel;

import java.util.List;

public class MattingAdapter extends RecyclerView.Adapter<MattingAdapter.Holder> {
    public interface OnItemClickListener {
        void onItemClick(MattingModel model);
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(TextView view) {
            super(view);
        }
    }

    private final List<MattingModel> modes = MattingModel.getModels();
    private int selectedColor = 0xFFFFFFFF;
    private int normalColor = 0xFF888888;
    private int selected = -1;
    private OnItemClickListener listener;

    public void setSelectedColor(int color) {
        selectedColor = color;
        notifyDataSetChanged();
    }

    public void setNormalColor(int color) {
        normalColor = color;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        TextView view = (TextView) holder.itemView;
        view.setText(modes.get(position).getName());
        view.setTextColor(position == selected ? selectedColor : normalColor);
        view.setOnClickListener(v -> {
            int at = holder.getAdapterPosition();
            if (at == RecyclerView.NO_POSITION) {
                return;
            }
            setSelectedPosition(at);
            if (listener != null) {
                listener.onItemClick(modes.get(at));
            }
        });
    }

    @Override
    public int getItemCount() {
        return modes.size();
    }
}
