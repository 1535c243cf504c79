/*
 * Fills BaseQuickAdapter rows for AuctionList items with a circular avatar, a gender badge, a
 * relation icon and text fields. The constructor passes only the layout to super, so the data
 * reaches the adapter through the base class.
 */
package cn.torvalor.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;

import cl.app.utils.StringUtils;

import cn.torvalor.bean.AuctionListResult;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvafen.qianshou.R;

/**
 * Description: 羁绊列表
 */
public class RelationListAdapter extends BaseQuickAdapter<AuctionListResult.AuctionList, BaseViewHolder> {
    public RelationListAdapter() {
        super(R.layout.layout_x0jlhk);
    }

    @Override
    protected void convert(BaseViewHolder helper, AuctionListResult.AuctionList item) {
        ImageView ivAdapterRelationHead = helper.getView(R.id.iv_adapterRelation_head);
        ImageUtils.showCircleImage(mContext, ivAdapterRelationHead, item.getAvatar(), item.getGender());
        LinearLayout llAdapterUserRelationSexContainer = helper.getView(R.id.ll_adapterUserRelation_sexContainer);
        ImageView ivAdapterUserRelationSex = helper.getView(R.id.iv_adapterUserRelation_sex);
        // Gender 2 picks the first badge image and background. Gender 1, 0 or any other value
        // picks the second pair, so every row sets both views.
        if (item.getGender() == 2) {
            ImageUtils.showImg(mContext, R.mipmap.res_jvrgmcxs, ivAdapterUserRelationSex, false);
            llAdapterUserRelationSexContainer.setBackgroundResource(R.drawable.res_805xqect);
        } else {
            ImageUtils.showImg(mContext, R.mipmap.res_jnauqx80, ivAdapterUserRelationSex, false);
            llAdapterUserRelationSexContainer.setBackgroundResource(R.drawable.res_4wsvuufg);
        }
        ImageView ivAdapterUserRelationIcon = helper.getView(R.id.iv_adapterUserRelation_icon);
        // The relation icon is a path appended to AppConfig.CND_BG. The avatar, by contrast, goes
        // to showCircleImage as given, along with the gender.
        ImageUtils.showImg(mContext, AppConfig.CND_BG + item.getRelationIcon(), ivAdapterUserRelationIcon);
        // The diamond count is converted to a string first. The end time becomes a two-unit
        // remaining-time text from StringUtils.formatLeftTimeTwoUnits, shown after the prefix
        // "剩余时间：".
        helper.setText(R.id.tv_adapterUserRelation_diamond, String.valueOf(item.getDiamond()))
                .setText(R.id.tv_adapterUserRelation_name, item.getNickName())
                .setText(R.id.iv_adapterUserRelation_age, item.getAge())
                .setText(R.id.tv_adapterUserRelation_title, item.getRelationName())
                .setText(R.id.tv_adapterUserRelation_time, String.format("剩余时间：%s",
                        StringUtils.formatLeftTimeTwoUnits(item.getEndTime())));
    }
}
