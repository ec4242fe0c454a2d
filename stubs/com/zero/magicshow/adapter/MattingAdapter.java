/*
 * Stand-in for magicshow's MattingAdapter (the magicshow library is not served), under the obfuscated
 * names its callers use: the list of matting modes (com.zero.magicshow.c.b.c()) as text items;
 * e(colour) for the selected item, f(colour) for the others, g(listener) told of a tapped mode,
 * h(position) selects a position (-1 none) without telling the listener.
 */
package com.zero.magicshow.adapter;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class MattingAdapter extends RecyclerView.Adapter<MattingAdapter.Holder> {
    public interface b {
        void a(com.zero.magicshow.c.b model);
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(TextView view) {
            super(view);
        }
    }

    private final List<com.zero.magicshow.c.b> modes = com.zero.magicshow.c.b.c();
    private int selectedColor = 0xFFFFFFFF;
    private int normalColor = 0xFF888888;
    private int selected = -1;
    private b listener;

    public void e(int color) {
        selectedColor = color;
        notifyDataSetChanged();
    }

    public void f(int color) {
        normalColor = color;
        notifyDataSetChanged();
    }

    public void g(b listener) {
        this.listener = listener;
    }

    public void h(int position) {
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
            h(at);
            if (listener != null) {
                listener.a(modes.get(at));
            }
        });
    }

    @Override
    public int getItemCount() {
        return modes.size();
    }
}
