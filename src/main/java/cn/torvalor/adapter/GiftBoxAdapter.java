/*
 * Shows each speaker in a gift box as a round avatar, using BaseQuickAdapter with one ImageView
 * per row.
 */
package cn.torvalor.adapter;

import android.widget.ImageView;

import cn.torvalor.SpeakerInfo;
import cn.torvalor.utils.ImageUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvafen.qianshou.R;

public class GiftBoxAdapter extends BaseQuickAdapter<SpeakerInfo, BaseViewHolder> {

    public GiftBoxAdapter() {
        super(R.layout.layout_ks7vm6);
    }

    @Override
    protected void convert(BaseViewHolder helper, SpeakerInfo item) {

        ImageView iv_adapterGiftBox_avatar = helper.getView(R.id.iv_adapterGiftBox_avatar);

        // The avatar and gender go straight to ImageUtils.showCircleImage. This adapter does no
        // URL or fallback handling itself.
        ImageUtils.showCircleImage(mContext, iv_adapterGiftBox_avatar, item.getStreamAvatar(), item.getGender());

    }
}
