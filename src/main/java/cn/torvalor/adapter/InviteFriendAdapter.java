/*
 * Renders a ranked invite list in which each row's rank comes from its adapter position, not from
 * the data item. The first three positions show a rank image and a highlight color, and later ones
 * show a numeric rank and a plain color. Name, formatted income and invite count come from the
 * item. A reward image and description are looked up by 1-based rank through ActiveRewardHelper
 * and hidden when none is returned.
 */
package cn.torvalor.adapter;

import android.graphics.Color;
import android.widget.ImageView;

import cl.app.utils.StringUtils;

import cn.torvalor.bean.ImageDescription;
import cn.torvalor.bean.InviteBean2;
import cn.torvalor.helper.ActiveRewardHelper;
import cn.torvalor.utils.ImageUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvafen.qianshou.R;

public class InviteFriendAdapter extends BaseQuickAdapter<InviteBean2,BaseViewHolder> {

    public InviteFriendAdapter() {
        super(R.layout.layout_6gl1v1);
    }

    @Override
    protected void convert(BaseViewHolder helper, InviteBean2 item) {
       // Positions 0, 1 and 2 differ only in the rank image. Each branch sets both rank
       // visibilities and all four colors, so a recycled row drops the styling of the rank it
       // showed before.
       if(helper.getAdapterPosition()==0){
           helper.setGone(R.id.iv_inviteFriendAdapter_sortNumber,true)
                   .setGone(R.id.tv_inviteFriendAdapter_sortNumber,false)
                   .setImageResource(R.id.iv_inviteFriendAdapter_sortNumber,R.mipmap.res_eb3t5elo)
                   .setTextColor(R.id.tv_inviteFriendAdapter_name, Color.parseColor("#FE023C"))
                   .setTextColor(R.id.tv_inviteFriendAdapter_money, Color.parseColor("#FE023C"))
                   .setTextColor(R.id.tv_inviteFriendAdapter_person, Color.parseColor("#FE023C"))
                   .setTextColor(R.id.tv_inviteFriendAdapter_rewardName, Color.parseColor("#FE023C"));
       }else if(helper.getAdapterPosition()==1){
           helper.setGone(R.id.iv_inviteFriendAdapter_sortNumber,true)
                   .setGone(R.id.tv_inviteFriendAdapter_sortNumber,false)
                   .setImageResource(R.id.iv_inviteFriendAdapter_sortNumber,R.mipmap.res_kkonvu2c)
                   .setTextColor(R.id.tv_inviteFriendAdapter_name, Color.parseColor("#FE023C"))
                   .setTextColor(R.id.tv_inviteFriendAdapter_money, Color.parseColor("#FE023C"))
                   .setTextColor(R.id.tv_inviteFriendAdapter_person, Color.parseColor("#FE023C"))
                   .setTextColor(R.id.tv_inviteFriendAdapter_rewardName, Color.parseColor("#FE023C"));
       }else if(helper.getAdapterPosition()==2){
           helper.setGone(R.id.iv_inviteFriendAdapter_sortNumber,true)
                   .setGone(R.id.tv_inviteFriendAdapter_sortNumber,false)
                   .setImageResource(R.id.iv_inviteFriendAdapter_sortNumber,R.mipmap.res_9930jgh1)
                   .setTextColor(R.id.tv_inviteFriendAdapter_name, Color.parseColor("#FE023C"))
                   .setTextColor(R.id.tv_inviteFriendAdapter_money, Color.parseColor("#FE023C"))
                   .setTextColor(R.id.tv_inviteFriendAdapter_person, Color.parseColor("#FE023C"))
                   .setTextColor(R.id.tv_inviteFriendAdapter_rewardName, Color.parseColor("#FE023C"));
       }else {
           // From position 3 on, the rank image is hidden and the text shows position + 1, so
           // position 3 shows "4". The four text colors switch to the plain color.
           helper.setGone(R.id.iv_inviteFriendAdapter_sortNumber,false)
                   .setGone(R.id.tv_inviteFriendAdapter_sortNumber,true)
                   .setText(R.id.tv_inviteFriendAdapter_sortNumber,String.valueOf(helper.getAdapterPosition()+1))
                   .setTextColor(R.id.tv_inviteFriendAdapter_name, Color.parseColor("#333342"))
                   .setTextColor(R.id.tv_inviteFriendAdapter_money, Color.parseColor("#333342"))
                   .setTextColor(R.id.tv_inviteFriendAdapter_person, Color.parseColor("#333342"))
                   .setTextColor(R.id.tv_inviteFriendAdapter_rewardName, Color.parseColor("#333342"));
       }
        // The person line puts getInviteReal into a template that reads "invited %s people".
        // Income goes through StringUtils.formatMoney with an empty second argument and false.
        helper.setText(R.id.tv_inviteFriendAdapter_name,item.getNickName())
                .setText(R.id.tv_inviteFriendAdapter_money,StringUtils.formatMoney(item.getIncome(),"",false))
                .setText(R.id.tv_inviteFriendAdapter_person,String.format("邀请了%s人",item.getInviteReal()));
        // The lookup takes the 1-based rank, so position 0 asks for rank 1. A null result means
        // that rank has no reward.
        ImageDescription activeBean = ActiveRewardHelper.getActiveBean(helper.getAdapterPosition() + 1);
        if(activeBean != null){
            ImageView iv = helper.getView(R.id.iv_inviteFriendAdapter_rewardImg);
            ImageUtils.showImg(mContext, activeBean.img, iv);
            helper
                    .setVisible(R.id.tv_inviteFriendAdapter_rewardName,true)
                    .setVisible(R.id.iv_inviteFriendAdapter_rewardImg,true)
                    .setText(R.id.tv_inviteFriendAdapter_rewardName, activeBean.desc);

        } else{
            // Rows are recycled, so without this branch a row that once showed a reward would keep
            // showing it. setVisible hides the views but keeps their space instead of collapsing
            // it.
            helper
                    .setVisible(R.id.tv_inviteFriendAdapter_rewardName,false)
                    .setVisible(R.id.iv_inviteFriendAdapter_rewardImg,false);
        }
    }
}
