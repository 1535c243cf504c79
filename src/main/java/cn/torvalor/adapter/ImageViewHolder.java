/*
 * Recycler view holder whose whole item view is itself the image, cast once at construction.
 */
package cn.torvalor.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public class ImageViewHolder extends RecyclerView.ViewHolder {

    public ImageView imageView;

    public ImageViewHolder(View itemView) {
        super(itemView);
        imageView=(ImageView)itemView;
    }
}
