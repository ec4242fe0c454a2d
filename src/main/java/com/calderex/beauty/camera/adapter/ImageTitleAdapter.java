/*
 * Feeds a banner with DataModel items. Each page inflates banner_image_title, and onBindView loads
 * the model's img into its image view with Glide.
 */
package com.calderex.beauty.camera.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calderex.beauty.camera.model.DataModel;
import com.youth.banner.adapter.BannerAdapter;

import com.calderex.beauty.camera.R;

public class ImageTitleAdapter extends BannerAdapter<DataModel, ImageTitleAdapter.ImageViewHolder> {


    /**
     * Finds the image view once when the holder is created, so binding does not search the layout
     * again.
     */
    class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ImageViewHolder(@NonNull View view) {
            super(view);
            imageView = view.findViewById(R.id.img);
        }
    }

    @Override
    public ImageViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageViewHolder h = new ImageViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.banner_image_title, parent, false));
        return h;
    }

    @Override
    public void onBindView(ImageViewHolder holder, DataModel data, int position, int size) {
        // skipMemoryCache keeps these images out of Glide's memory cache. DiskCacheStrategy.ALL
        // stores both the source and the resized result on disk, so revisited pages reload from
        // disk.
        Glide.with(holder.itemView).load(data.img).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.imageView);

    }

    protected ImageTitleAdapter() {
        super(null);
    }
}
