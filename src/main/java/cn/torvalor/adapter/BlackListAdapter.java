/*
 * Binds each BlackListUser to one row of a quick-adapter list: a circular avatar, nickname, age, a
 * gender icon and an age background that depends on gender. The cancel view is registered with
 * addOnClickListener, so a tap on it goes to the child-click listener the hosting screen sets on
 * this adapter and is not handled here.
 */
package cn.torvalor.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.torvalor.bean.BlackListUser;
import cn.torvalor.utils.ImageUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvafen.qianshou.R;

/**
 * 黑名单列表
 **/
public class BlackListAdapter extends BaseQuickAdapter<BlackListUser, BaseViewHolder> {
    public BlackListAdapter() {
        super(R.layout.layout_hu5ka0);
    }

    @Override
    protected void convert(BaseViewHolder helper, BlackListUser item) {
        ImageView iv_adapterBlackList_head = helper.getView(R.id.iv_adapterBlackList_head);
        ImageUtils.showCircleImage(mContext, iv_adapterBlackList_head, item.getAvatar(), item.getGender());
        helper.setText(R.id.tv_adapterBlackList_name, item.getNickName())
                .setText(R.id.tv_adapterBlackList_age, item.getAge())
                .addOnClickListener(R.id.tv_adapterBlackList_cancel);

        ImageView imageSex = helper.getView(R.id.iv_adapterBlackList_sex);

        LinearLayout layout_age = helper.getView(R.id.ll_adapterBlackList_ageContainer);
        // Both branches set the icon and the background, so a recycled row never keeps the
        // previous user's styling. Gender code 2 picks one pair and every other value picks the
        // other.
        if (item.getGender() == 2) {
            ImageUtils.showImg(mContext, R.mipmap.res_jvrgmcxs, imageSex, false);
            layout_age.setBackgroundResource(R.drawable.res_805xqect);
        } else {
            ImageUtils.showImg(mContext, R.mipmap.res_jnauqx80, imageSex, false);
            layout_age.setBackgroundResource(R.drawable.res_4wsvuufg);
        }
    }
}
