/*
 * Binds each InviteBean2 record to one list row: a round avatar picked with the user's gender, the
 * income formatted as money, a real-name status label, the nickname and the formatted creation
 * time.
 */
package cn.torvalor.adapter;

import android.widget.ImageView;

import cl.app.utils.StringUtils;

import cn.torvalor.bean.InviteBean2;
import cn.torvalor.utils.ImageUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvafen.qianshou.R;

public class InviteAdapter2 extends BaseQuickAdapter<InviteBean2, BaseViewHolder> {

    public InviteAdapter2() {
        super(R.layout.layout_d33exa);
    }

    @Override
    protected void convert(BaseViewHolder helper, InviteBean2 item) {
        ImageView iv_head = helper.getView(R.id.iv_adapterMyInvite_head);
        ImageUtils.showCircleImage(mContext, iv_head, item.getAvatar(), item.getGender());
        // isReal values 1 and 2 both give the verified label, and any other value, 0 included,
        // gives the unverified one.
        helper.setText(R.id.tv_adapterMyInvite_money, StringUtils.formatMoney(item.getIncome(), "元", true))
                .setText(R.id.tv_adapterMyInvite_realName, item.isReal() == 1 || item.isReal() == 2 ? "已实名" : "未实名")
                .setText(R.id.tv_adapterMyInvite_titleName, item.getNickName())
                .setText(R.id.tv_adapterMyInvite_time, StringUtils.formatRecordTime(item.getCreateTime()));
    }
}
