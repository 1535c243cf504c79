/*
 * Binds auction gifts into list rows. The gift's selected flag switches both backgrounds and the
 * price text colour. The price shows the diamond count followed by a fixed suffix, and the icon is
 * loaded only when an image path is present.
 */
package cn.torvalor.adapter;

import android.graphics.Color;
import android.widget.ImageView;

import cl.base.GiftInfo2;
import cl.app.utils.StringUtils;

import cn.torvalor.utils.ImageUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvafen.qianshou.R;

public class AuctionGiftAdapter extends BaseQuickAdapter<GiftInfo2, BaseViewHolder> {

    public AuctionGiftAdapter() {
        super(R.layout.layout_k0zatm);
    }

    @Override
    protected void convert(BaseViewHolder holder, GiftInfo2 gift) {
        // The three selection-dependent values are set on every bind, both when selected and when
        // not, so a reused row never keeps another gift's highlight.
        holder.setBackgroundRes(R.id.cl_adapterAuctionGift_container, gift.isSelect() ? R.drawable.res_8fjf1xth : R.drawable.res_lc9trtmv)
                .setBackgroundRes(R.id.tv_adapterAuctionGift_price, gift.isSelect() ? R.drawable.res_c1mywfzf : R.drawable.res_395yptbq)
                .setTextColor(R.id.tv_adapterAuctionGift_price, gift.isSelect() ? Color.WHITE : Color.parseColor("#333342"))
                .setText(R.id.tv_adapterAuctionGift_price, gift.getDiamond() + " 玫瑰")
                .setText(R.id.tv_adapterAuctionGift_name, gift.getName());

        ImageView view = holder.getView(R.id.iv_adapterAuctionGift_icon);
        // With no image, the icon is cleared so a recycled row shows nothing.
        if (StringUtils.isNotEmpty(gift.getImg())) {
            ImageUtils.showGiftImg(mContext, gift.getImg(), view, false);
        } else {
            view.setImageDrawable(null);
        }
    }
}
