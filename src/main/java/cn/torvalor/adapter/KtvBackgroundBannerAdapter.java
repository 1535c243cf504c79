/*
 * Supplies full-size, center-cropped image pages to a banner carousel from a list of KTV
 * background items. Each page's URL is the AppConfig.CND_BG prefix joined to the item's url and is
 * loaded with Glide. updateData replaces the contents in place and redraws all pages.
 */
package cn.torvalor.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import cl.base.AppConfig2;

import cn.torvalor.utils.AppConfig;

import com.bumptech.glide.Glide;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class KtvBackgroundBannerAdapter extends BannerAdapter<AppConfig2.KTVBackgroundBean, ImageViewHolder> {

   public KtvBackgroundBannerAdapter(List<AppConfig2.KTVBackgroundBean> datas) {
      super(datas);
   }

   public void updateData(List<AppConfig2.KTVBackgroundBean> datas) {
      // Empties and refills the adapter's own list rather than swapping the reference, then
      // redraws every page.
      mDatas.clear();
      mDatas.addAll(datas);
      notifyDataSetChanged();
   }

   @Override
   public ImageViewHolder onCreateHolder(ViewGroup parent, int viewType) {
      // The page view is built in code and fills the parent, so no layout file is involved.
      ImageView imageView = new ImageView(parent.getContext());
      imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
      return new ImageViewHolder(imageView);
   }

   @Override
   public void onBindView(ImageViewHolder holder, AppConfig2.KTVBackgroundBean data, int position, int size) {
      // The URL is plain string concatenation with no separator added. Glide applies centerInside
      // to the loaded image while the view crops it, and tying the request to holder.itemView
      // follows that view's lifecycle.
      Glide.with(holder.itemView).load(AppConfig.CND_BG + data.getUrl()).centerInside().into(holder.imageView);
   }

}
