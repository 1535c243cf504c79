/*
 * Shows one red-packet claim record per row: a circular avatar drawn with the record's gender, the
 * claimed diamond count, the nickname, the formatted creation time and a best-claim marker.
 */
package cn.torvalor.adapter;

import android.widget.ImageView;

import cl.app.utils.StringUtils;

import cn.torvalor.bean.RedPacketDetailResult;
import cn.torvalor.utils.ImageUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvafen.qianshou.R;

public class RedPacketRecordAdapter extends BaseQuickAdapter<RedPacketDetailResult.RedPacketRecordInfo, BaseViewHolder> {

    public RedPacketRecordAdapter() {
        super(R.layout.layout_0h38of);
    }

    @Override
    protected void convert(BaseViewHolder helper, RedPacketDetailResult.RedPacketRecordInfo item) {
        ImageView iv_getRedPacket_headImg = helper.getView(R.id.iv_getRedPacket_headImg);
        ImageUtils.showCircleImage(mContext, iv_getRedPacket_headImg, item.avatar, item.gender);
        helper.setText(R.id.tv_getRedPacket_number, String.valueOf(item.diamond));
        helper.setText(R.id.tv_getRedPacket_name, item.nickName);
        helper.setText(R.id.tv_getRedPacket_time, StringUtils.formatRecordTime(item.createTime));
        // setGone shows the marker when isBest is true and hides it otherwise, so only the best
        // claim displays it.
        helper.setGone(R.id.tv_getRedPacket_best,item.isBest);
    }
}
