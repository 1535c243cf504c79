/*
 * Binds each reward entry to a row: the content text always, and the image into one of two image
 * views chosen by type and effect id. Entries of type 2 whose effect id is from 3000 to 3999 show
 * the enter container. Every other entry shows the plain image view, and the unused view is
 * hidden.
 */
package cn.torvalor.adapter;

import android.widget.ImageView;

import cn.torvalor.bean.RewardBean2;
import cn.torvalor.utils.ImageUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvafen.qianshou.R;

import java.util.List;

/**
 * AliReward 列表的adapter
 */
public class AliRewardAdapter extends BaseQuickAdapter<RewardBean2, BaseViewHolder> {
    public AliRewardAdapter(List<RewardBean2> data) {
        super(R.layout.layout_x4fhaf, data);
    }
    @Override
    protected void convert(BaseViewHolder helper, RewardBean2 data) {
        helper.setText(R.id.tv_adapterAliReward_content,data.getContent());
        // Example: type 2 with effect id 3500 takes this branch. Effect id 4000, or any type other
        // than 2, falls to the else branch.
        if (data.getType()==2&&data.getEffectId()>=3000&&data.getEffectId()<4000){ // 进场
            helper.setVisible(R.id.fl_adapterAliReward_enterContainer,true)
                    .setVisible(R.id.iv_adapterAliReward_other,false);
            ImageView ivEnter=helper.getView(R.id.iv_adapterAliReward_enter);
            ImageUtils.showImg(mContext, data.getImg(), ivEnter);
        }else {
            helper.setVisible(R.id.fl_adapterAliReward_enterContainer,false)
                    .setVisible(R.id.iv_adapterAliReward_other,true);
            ImageView iv=helper.getView(R.id.iv_adapterAliReward_other);
            ImageUtils.showImg(mContext, data.getImg(), iv);
        }
    }
}
