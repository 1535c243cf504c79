/*
 * Binds withdrawal records into rows showing the time, an amount or message, and a status title
 * colored by outcome, all chosen from the record's payStatus string.
 */
package cn.torvalor.adapter;

import cl.app.utils.StringUtils;

import cn.torvalor.bean.AlipayRecordBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvafen.qianshou.R;

public class WithdrawRecordAdapter extends BaseQuickAdapter<AlipayRecordBean, BaseViewHolder> {

    public WithdrawRecordAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, AlipayRecordBean item) {
        int colorDefault = mContext.getResources().getColor(R.color.color_343536);
        String content = "";
        int colorSub= colorDefault;
        String title = "";
        // Status "2" is a success and shows the amount with a minus sign. "3" and "4" are failures
        // and "5" is an abnormal result; these three show the failure message instead of an
        // amount. Any other value, including unknown ones, counts as 发放中 (being paid out) and
        // shows the amount. Each case picks its own color resource.
        switch (item.getPayStatus()) {
            case "2":
                content = "-" + StringUtils.formatMoney(item.getTotal(), "元", false);
                colorSub = mContext.getResources().getColor(R.color.color_57BE6A);
                title = "提现成功";
                break;
            case "3":
            case "4":
                content = item.getFailMsg();
                colorSub = mContext.getResources().getColor(R.color.color_EF2F28);
                title = "提现失败";
                break;
            case "5":
                content = item.getFailMsg();
                colorSub = mContext.getResources().getColor(R.color.color_EF8728);
                title = "提现异常";
                break;
            default:
                content = "-" + StringUtils.formatMoney(item.getTotal(), "元", false);
                colorSub = mContext.getResources().getColor(R.color.color_666C7E);
                title = "发放中";
                break;
        }
        helper.setText(R.id.time, StringUtils.formatTime(item.getCreateTime())).setText(R.id.content, content).setText(R.id.state, title);
        // Only the status title takes the chosen color; the time and content keep the layout's own
        // colors.
        helper.setTextColor(R.id.state, colorSub);
    }
}
