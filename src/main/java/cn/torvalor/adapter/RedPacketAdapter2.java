/*
 * Lists red packet records with avatar, amount, name, time and a best-luck tag. Two flags shape
 * each row: isSend sets the amount colour, and isAdd sets the amount prefix and whether the best
 * tag can appear.
 */
package cn.torvalor.adapter;

import android.graphics.Color;
import android.widget.ImageView;

import cl.app.utils.StringUtils;

import cn.torvalor.bean.RedPacketList;
import cn.torvalor.utils.ImageUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvafen.qianshou.R;

public class RedPacketAdapter2 extends BaseQuickAdapter<RedPacketList.PacketBean, BaseViewHolder> {

    /**
     * Defaults to true, giving "+" amounts with the best tag hidden.
     */
    private boolean isAdd = true;
    private boolean isSend = false;

    public RedPacketAdapter2(boolean isSend) {
        super(R.layout.layout_0h38of);
        this.isSend = isSend;
    }

    @Override
    protected void convert(BaseViewHolder ba, RedPacketList.PacketBean rpp) {
        ImageView iv = ba.getView(R.id.iv_getRedPacket_headImg);
        ImageUtils.showCircleImage(mContext, iv, rpp.avatar, rpp.gender);
        // For diamond 5 this gives "+5" when isAdd is true and "x5" otherwise.
        ba.setText(R.id.tv_getRedPacket_number,isAdd ? String.format("+%d", rpp.diamond) :  String.format("x%d", rpp.diamond));
        if (isSend) {
            ba.setTextColor(R.id.tv_getRedPacket_number, Color.parseColor("#FA8054"));
        }else {
            ba.setTextColor(R.id.tv_getRedPacket_number, Color.parseColor("#1B1B1D"));
        }

        // setGone shows the view when its flag is true, so the best tag appears only when isAdd is
        // false and the packet is best.
        ba.setGone(R.id.tv_getRedPacket_best, isAdd ? false : rpp.isBest);
        ba.setText(R.id.tv_getRedPacket_name, rpp.nickName);
        // createTime 0 means unset, so the time field is formatted instead.
        ba.setText(R.id.tv_getRedPacket_time, rpp.createTime == 0 ? StringUtils.formatRecordTime(rpp.time) : StringUtils.formatRecordTime(rpp.createTime));

    }


    /**
     * Does not trigger a redraw; the flag applies to rows bound afterwards.
     */
    public void setIsAdd(boolean isAdd) {
        this.isAdd = isAdd;
    }

}
