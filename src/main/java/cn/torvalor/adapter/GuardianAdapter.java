/*
 * Renders a fan ranking (FansRankBean.Fans) in item_guardian rows with a rank badge, score, name,
 * location, age, round avatar and gender-coloured age tag. The rank shown depends on the item's
 * hasGuard flag and its adapter position. Top places get image badges and the rest get numeric
 * text.
 */
package cn.torvalor.adapter;

import android.widget.ImageView;

import cn.torvalor.bean.FansRankBean;
import cn.torvalor.utils.ImageUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvafen.qianshou.R;

public class GuardianAdapter extends BaseQuickAdapter<FansRankBean.Fans, BaseViewHolder> {

    public GuardianAdapter() {
        super(R.layout.item_guardian);
    }


    @Override
    protected void convert(BaseViewHolder helper, FansRankBean.Fans item) {
        // Empty text used as the age when the age is 0.
        String s = "";
        // With hasGuard, ranks start at 2: position 0 gets the ic_two_tow image and position 1 the
        // ic_three_three image. Position n from 2 on gets the text n+2, so position 2 reads 4.
        // Here setGone(id, true) shows a view and false hides it, so exactly one of the badge
        // image and badge text is visible.
        if (item.isHasGuard()) {
            if (helper.getAdapterPosition()==0){
                helper.setGone(R.id.iv_adapterGuardian_sortNumber, true)
                        .setGone(R.id.tv_adapterGuardian_sortNumber, false)
                        .setImageResource(R.id.iv_adapterGuardian_sortNumber, R.mipmap.ic_two_tow);
            }else  if (helper.getAdapterPosition()==1){
                helper.setGone(R.id.iv_adapterGuardian_sortNumber, true)
                        .setGone(R.id.tv_adapterGuardian_sortNumber, false)
                        .setImageResource(R.id.iv_adapterGuardian_sortNumber, R.mipmap.ic_three_three);
            }else {
                helper.setGone(R.id.iv_adapterGuardian_sortNumber, false)
                        .setGone(R.id.tv_adapterGuardian_sortNumber, true)
                        .setText(R.id.tv_adapterGuardian_sortNumber, String.valueOf(helper.getAdapterPosition() + 2));
            }
            helper.setText(R.id.tv_adapterGuardian_diamond, String.valueOf(item.getScore()))
                    .setText(R.id.tv_adapterGuardian_name, item.getNickName())
                    .setText(R.id.tv_adapterGuardian_loc, item.getLocation())
                    .setText(R.id.tv_adapterGuardian_age, item.getAge() != 0 ? String.valueOf(item.getAge()) : s);
        } else {
            // Without hasGuard, ranks start at 1: positions 0 to 2 get the ic_one_one, ic_two_tow
            // and ic_three_three images. Position n from 3 on gets the text n+1, so position 3
            // reads 4.
            if (helper.getAdapterPosition()==0){
                helper.setGone(R.id.iv_adapterGuardian_sortNumber, true)
                        .setGone(R.id.tv_adapterGuardian_sortNumber, false)
                        .setImageResource(R.id.iv_adapterGuardian_sortNumber, R.mipmap.ic_one_one);
            }else  if (helper.getAdapterPosition()==1){
                helper.setGone(R.id.iv_adapterGuardian_sortNumber, true)
                        .setGone(R.id.tv_adapterGuardian_sortNumber, false)
                        .setImageResource(R.id.iv_adapterGuardian_sortNumber, R.mipmap.ic_two_tow);
            }else  if (helper.getAdapterPosition()==2){
                helper.setGone(R.id.iv_adapterGuardian_sortNumber, true)
                        .setGone(R.id.tv_adapterGuardian_sortNumber, false)
                        .setImageResource(R.id.iv_adapterGuardian_sortNumber, R.mipmap.ic_three_three);
            }else {
                helper.setGone(R.id.iv_adapterGuardian_sortNumber, false)
                        .setGone(R.id.tv_adapterGuardian_sortNumber, true)
                        .setText(R.id.tv_adapterGuardian_sortNumber, String.valueOf(helper.getAdapterPosition() + 1));
            }
            helper.setText(R.id.tv_adapterGuardian_diamond, String.valueOf(item.getScore()))
                    .setText(R.id.tv_adapterGuardian_name, item.getNickName())
                    .setText(R.id.tv_adapterGuardian_loc, item.getLocation())
                    .setText(R.id.tv_adapterGuardian_age, item.getAge() != 0 ? String.valueOf(item.getAge()) : s);
        }
        // The avatar is drawn round, and the gender is passed to the image helper along with it.
        ImageView iv_adapterGuardian_head = helper.getView(R.id.iv_adapterGuardian_head);
        ImageUtils.showCircleImage(mContext, iv_adapterGuardian_head, item.getAvatar(), item.getGender());

        ImageView iv_adapterGuardian_sex = helper.getView(R.id.iv_adapterGuardian_sex);
        // Gender 2 selects the female icon and age background; every other value selects the male
        // ones.
        if (item.getGender() ==2) {
            ImageUtils.showImg(mContext, R.mipmap.ic_nv, iv_adapterGuardian_sex, false);
            helper.setBackgroundRes(R.id.ll_adapterGuardian_ageContainer, R.drawable.bg_age_female);
        } else {
            ImageUtils.showImg(mContext, R.mipmap.ic_nan, iv_adapterGuardian_sex, false);
            helper.setBackgroundRes(R.id.ll_adapterGuardian_ageContainer, R.drawable.bg_age_male);
        }
    }


}
