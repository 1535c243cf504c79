/*
 * Renders gift rows in a layout the caller supplies, which must contain both iv_icon and tv_num.
 * convert loads the gift image and prints the diamond value after an x, so 5 becomes x5.
 */
package cn.torvalor.adapter;

import android.widget.ImageView;

import cl.base.GiftInfo2;

import cn.torvalor.utils.ImageUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.push.R;

public class GiftAdapter2 extends BaseQuickAdapter<GiftInfo2, BaseViewHolder> {

    public GiftAdapter2(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, GiftInfo2 item) {
        ImageUtils.showGiftImg(mContext, item.getImg(), (ImageView) helper.getView(R.id.iv_icon), true);
        helper.setText(com.rallera.xindong.R.id.tv_num, String.format("x%s", item.getDiamond()));
    }
}
