/*
 * Lists gift record totals, inflating one fixed layout per row and handing all binding to a shared
 * helper.
 */
package cn.torvalor.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import cn.torvalor.bean.GiftRecordResult;
import cn.torvalor.module.helper.DollCatchHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvafen.qianshou.R;

import java.util.List;

public class GiftRewardAdapter extends BaseQuickAdapter<GiftRecordResult.GiftRecordTotalBean, BaseViewHolder> {

    public GiftRewardAdapter(List<GiftRecordResult.GiftRecordTotalBean> data) {
        super(R.layout.layout_uyrjw1, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, GiftRecordResult.GiftRecordTotalBean item) {
        ImageView iv = helper.getView(R.id.iv_adapterMultiple_reward);
        TextView tv = helper.getView(R.id.tv_adapterMultiple_reward);
        // The helper fills both the icon and the label from the item; false is passed unchanged
        // for every row.
        DollCatchHelper.loadRewardData(mContext,tv,iv,item,false);
    }
}
