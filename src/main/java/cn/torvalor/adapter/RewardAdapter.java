/*
 * Fills reward rows from the DriveTrafficBean list given to the constructor, showing each item's
 * name and, when it has one, its icon.
 */
package cn.torvalor.adapter;

import android.view.View;
import android.widget.ImageView;

import cl.app.utils.StringUtils;

import cn.torvalor.bean.AliChargeReward;
import cn.torvalor.utils.ImageUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvafen.qianshou.R;

import java.util.List;

public class RewardAdapter extends BaseQuickAdapter<AliChargeReward.DriveTrafficBean, BaseViewHolder> {
    public RewardAdapter(List<AliChargeReward.DriveTrafficBean> data) {
        super(R.layout.adapter_ali_reward, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AliChargeReward.DriveTrafficBean item) {
        // The enter container is hidden on every row, whatever the item holds.
        helper.setVisible(R.id.fl_adapterAliReward_enterContainer, false);

        ImageView iconView = helper.getView(R.id.iv_adapterAliReward_other);
        // An empty icon makes the view INVISIBLE rather than GONE, so rows without an icon keep
        // the icon's space and line up with rows that have one.
        if (StringUtils.isNotEmpty(item.getIcon())) {
            iconView.setVisibility(View.VISIBLE);
            ImageUtils.showImg(mContext, item.getIcon(), iconView);
        } else {
            iconView.setVisibility(View.INVISIBLE);
        }

        helper.setText(R.id.tv_adapterAliReward_content, item.getName());
    }
}
