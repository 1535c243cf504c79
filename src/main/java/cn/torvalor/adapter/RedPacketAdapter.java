/*
 * Shows red packet records. convert picks a timestamp and prints the diamond count as a negative
 * figure.
 */
package cn.torvalor.adapter;

import cl.app.utils.StringUtils;

import cn.torvalor.bean.RedPacketList;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvafen.qianshou.R;

public class RedPacketAdapter extends BaseQuickAdapter<RedPacketList.PacketBean, BaseViewHolder> {

    public RedPacketAdapter() {
        super(R.layout.layout_ggdzjj);
    }

    @Override
    protected void convert(BaseViewHolder helper, RedPacketList.PacketBean item) {
        // A createTime of 0 counts as absent, so the row falls back to the time field.
        if (item.createTime == 0)
            helper.setText(R.id.tv_sendRedPacket_time, StringUtils.formatRecordTime(item.time));
        else
            helper.setText(R.id.tv_sendRedPacket_time, StringUtils.formatRecordTime(item.createTime));
        // %d needs an integral diamond value; 20 prints as -20.
        helper.setText(R.id.tv_sendRedPacket_number, String.format("-%d", item.diamond));
    }
}
