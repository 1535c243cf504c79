/*
 * Binds effect shop entries in two layouts: type 1 rows are section headers showing a type name,
 * and every other row is an item card. Each card has an image, a name and an equip/unequip button
 * whose state follows whether the item is owned and worn.
 */
package cn.torvalor.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cl.base.AppConfig2;
import cl.app.utils.DrawableBuilder;
import cl.app.utils.StringUtils;

import cn.torvalor.utils.ImageUtils;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvafen.qianshou.R;

import java.util.List;

public class EffectShopAdapter2 extends BaseMultiItemQuickAdapter<AppConfig2.EffectShop, BaseViewHolder> {

    public EffectShopAdapter2(List<AppConfig2.EffectShop> data) {
        super(data);
        // Each entry's item type selects its layout: 0 is the item card, 1 the header.
        addItemType(0, R.layout.item_effect_shop);
        addItemType(1, R.layout.item_effect_shop_head);
    }

    @Override
    protected void convert(BaseViewHolder helper, AppConfig2.EffectShop item) {
        if (helper.getItemViewType() == 1) {
            helper.setText(R.id.tv_adapterTypeHead_title, item.getTypeName());
        } else {
            LinearLayout mView = helper.getView(R.id.ll_bubbel_container);
            TextView isZb = helper.getView(R.id.tv_bubbel_isZb);
            ImageView curZb = helper.getView(R.id.iv_bubbel_curZb);
            TextView zb = helper.getView(R.id.tv_bubbel_zb);

            // The card background is rebuilt on every bind as white with 8dp corners converted to
            // pixels.
            mView.setBackground(
                    DrawableBuilder.backGroundColor(Color.WHITE).setAllRoundDp(StringUtils.Dp2Px(mContext, 8)).build());
            if (item.isHave()) {
                // setGone's flag means visible, so false hides the time/source text for owned
                // items and true below shows it with the item's source.
                helper.setGone(R.id.tv_bubbel_time, false);
                zb.setVisibility(View.VISIBLE);
                // A worn item shows the equipped badge and a grey unequip label. An unworn one
                // hides the badge with INVISIBLE, which keeps its space, and shows a white equip
                // label.
                if (item.isWear()) {
                    isZb.setVisibility(View.VISIBLE);
                    zb.setText("卸下");
                    zb.setBackgroundResource(R.drawable.bg_effect_unequip);
                    zb.setTextColor(Color.parseColor("#C4C4C4"));
                } else {
                    zb.setText("装备");
                    zb.setBackgroundResource(R.drawable.bg_effect_equip);
                    zb.setTextColor(Color.WHITE);
                    isZb.setVisibility(View.INVISIBLE);
                }
            } else {
                helper.setGone(R.id.tv_bubbel_time, true);
                zb.setVisibility(View.GONE);
                helper.setText(R.id.tv_bubbel_time, item.getSource());

                isZb.setVisibility(View.INVISIBLE);
            }

            ImageUtils.showEffectImg(mContext, item.getPic(), curZb, false);
            helper.setText(R.id.tv_bubbel_name, item.getName());
            // Taps on the button go to the adapter's child-click listener rather than the row
            // click.
            helper.addOnClickListener(R.id.tv_bubbel_zb);
        }

    }

}
