/*
 * Renders effect-shop reward rows from one layout. A flag fixed in the constructor picks one of
 * two nine-patch backgrounds for every row. Each item's tag decides between showing the tag text
 * with a fixed image, or hiding the text and loading the item's popup picture. The head image is
 * hidden on every row.
 */
package cn.torvalor.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cl.app.utils.StringUtils;

import cl.base.AppConfig2;

import cn.torvalor.utils.ImageLoadUtils;
import cn.torvalor.utils.ImageUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvafen.qianshou.R;

public class EffectShopRewardAdapter extends BaseQuickAdapter<AppConfig2.EffectShop, BaseViewHolder> {

   /**
    * Chosen once in the constructor, so every row of this adapter shares the same background
    * style.
    */
   private boolean isBig;

   public EffectShopRewardAdapter(boolean isBig) {
      super(R.layout.layout_9oiowq);
      this.isBig = isBig;
   }

   @Override
   protected void convert(BaseViewHolder baseViewHolder, AppConfig2.EffectShop effectShop) {
      ImageView iv_other = baseViewHolder.getView(R.id.iv_adapterReward_other);
      ImageView iv_head  = baseViewHolder.getView(R.id.iv_adapterReward_head);
      View bg = baseViewHolder.getView(R.id.reward_bg_view);
      if (isBig) {
         // Builds the nine-patch drawable against the row's own view and picks the large or small
         // resource by the flag.
         bg.setBackground(ImageLoadUtils.getNineDrawable(bg, R.drawable.res_48kosba5));
      } else {
         bg.setBackground(ImageLoadUtils.getNineDrawable(bg, R.drawable.res_hsf1ywtd));
      }
      TextView  tv_content = baseViewHolder.getView(R.id.tv_adapterReward_content);
      // Visibility is set on both paths so a recycled row never keeps the previous item's tag
      // text.
      if (StringUtils.isNotEmpty(effectShop.getFuTag())) {
         tv_content.setVisibility(View.VISIBLE);
         tv_content.setText(effectShop.getFuTag());
         iv_other.setImageResource(R.drawable.res_39g801dv);
      } else {
         tv_content.setVisibility(View.GONE);
         // Without a tag, the popup picture is loaded as an effect image into the same view that
         // the tag path fills with a fixed drawable.
         ImageUtils.showEffectImg(mContext, effectShop.getPopupPic(), iv_other, false);
      }
      // Hidden unconditionally, whatever the item holds.
      iv_head.setVisibility(View.GONE);
   }
}
