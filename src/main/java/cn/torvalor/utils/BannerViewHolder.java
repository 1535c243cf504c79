/*
 * Holds the cover image and banner frame of one RecyclerView banner item, looked up once when the
 * holder is created so binding code can reuse them.
 */
package cn.torvalor.utils;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rallera.xindong.R;

public class BannerViewHolder extends RecyclerView.ViewHolder {
    public ImageView imageView;
    public FrameLayout frameLayout;

    public BannerViewHolder(@NonNull View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.cover_iv);
        frameLayout = itemView.findViewById(com.ixvafen.qianshou.R.id.fl_banner);
    }
}
