/*
 * Binds banner pages from BannerItem data. Each page shows either a ready-made ad view, hosted in
 * the holder's frame layout, or an image loaded from the item's path, and hides the other child
 * with GONE.
 */
package cn.torvalor.utils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cl.app.utils.StringUtils;

import cn.torvalor.BannerItem;

import com.youth.banner.adapter.BannerAdapter;
import com.ixvafen.qianshou.R;

import java.util.List;

public class AdsBannerAdapter extends BannerAdapter<BannerItem, BannerViewHolder> {

    private Activity context;

    public AdsBannerAdapter(List<BannerItem> datas, Activity context) {
        super(datas);
        this.context = context;
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // The view is inflated with attachToRoot false so the banner can add it itself; its layout
        // params are then forced to fill the page.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_banner_ads, parent, false);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return new BannerViewHolder(itemView);
    }

    @Override
    public void onBindView(BannerViewHolder holder, BannerItem data, int position, int size) {
        if (data.getAdsView() != null) {
            holder.imageView.setVisibility(View.GONE);
            holder.frameLayout.setVisibility(View.VISIBLE);
            // A recycled holder may still host an earlier ad, so the frame is emptied first.
            holder.frameLayout.removeAllViews();
            // An Android view can have only one parent, and adding an ad view that is still
            // attached elsewhere throws IllegalStateException, so it is detached first.
            if (data.getAdsView().getParent() instanceof ViewGroup) {
                ((ViewGroup) data.getAdsView().getParent()).removeView(data.getAdsView());
            }
            holder.frameLayout.addView(data.getAdsView());
        } else {
            holder.imageView.setVisibility(View.VISIBLE);
            holder.frameLayout.setVisibility(View.GONE);
            ImageUtils.showImg(context, data.getPath(), holder.imageView, false, StringUtils.Dp2Px(context, 10.0F));
        }

    }
}
