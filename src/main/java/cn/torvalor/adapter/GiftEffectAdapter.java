/*
 * Binds each RewardBean2 row to a layout holding two image views and shows the item's image in
 * just one of them, hiding the other. Type 2 items whose effect id lies in 3000 to 3999 use the
 * entry view; every other item uses the other view.
 */
package cn.torvalor.adapter;

import android.view.View;
import android.widget.ImageView;

import cn.torvalor.bean.RewardBean2;
import cn.torvalor.utils.ImageUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvafen.qianshou.R;

import java.util.List;

/**
 * 礼物展示Adapter
 */
public class GiftEffectAdapter extends BaseQuickAdapter<RewardBean2, BaseViewHolder> {

    public GiftEffectAdapter(List<RewardBean2> mDatas) {
        super(R.layout.layout_oycufr, mDatas);
    }

    @Override
    protected void convert(BaseViewHolder helper, RewardBean2 item) {
        ImageView avChat = helper.getView(R.id.iv_adapterPayNewReward_enter);
        ImageView iv_adapterPayNewReward_other = helper.getView(R.id.iv_adapterPayNewReward_other);
        // Example: type 2 with effect id 3500 takes this branch, while effect id 4000, or type 1
        // with effect id 3500, goes to the else. The unused view is INVISIBLE rather than GONE, so
        // it keeps its space.
        if (item.getType() == 2 && (item.getEffectId() >= 3000 && item.getEffectId() < 4000)) {
            //进场
            avChat.setVisibility(View.VISIBLE);
            iv_adapterPayNewReward_other.setVisibility(View.INVISIBLE);
            ImageUtils.showImg(mContext, item.getImg(), avChat);

        } else {
            //其他礼物
            iv_adapterPayNewReward_other.setVisibility(View.VISIBLE);
            avChat.setVisibility(View.INVISIBLE);
            ImageUtils.showImg(mContext, item.getImg(), iv_adapterPayNewReward_other);
        }
    }
}
