/*
 * Fills ranking rows for a BaseQuickAdapter. The row's adapter position decides the rank badge,
 * and the bean supplies the amount, name, location, age, avatar and gender. The first three
 * positions show a fixed image for their rank, later positions show the rank as a number, and
 * gender picks the sex icon and the background of the age box.
 */
package cn.torvalor.adapter;

import android.widget.ImageView;

import cn.torvalor.bean.AngelRankResponse;
import cn.torvalor.utils.ImageUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvafen.qianshou.R;

public class AngelRankAdapter extends BaseQuickAdapter<AngelRankResponse.ReceiveRanksBean, BaseViewHolder> {

    public AngelRankAdapter() {
        super(R.layout.layout_6mpbwy);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, AngelRankResponse.ReceiveRanksBean angelTotalBean) {
        // Positions 0, 1 and 2 each set their own fixed image and flip the image view and the
        // number text in opposite directions. Both views are set on every bind because holders are
        // recycled between top and lower rows.
        if (baseViewHolder.getAdapterPosition() == 0) {
            baseViewHolder.setGone(R.id.iv_adapterAngelTotal_sortNumber, true)
                    .setGone(R.id.tv_adapterAngelTotal_sortNumber, false)
                    .setImageResource(R.id.iv_adapterAngelTotal_sortNumber, R.mipmap.res_eb3t5elo);
        } else if (baseViewHolder.getAdapterPosition() == 1) {
            baseViewHolder.setGone(R.id.iv_adapterAngelTotal_sortNumber, true)
                    .setGone(R.id.tv_adapterAngelTotal_sortNumber, false)
                    .setImageResource(R.id.iv_adapterAngelTotal_sortNumber, R.mipmap.res_kkonvu2c);
        } else if (baseViewHolder.getAdapterPosition() == 2) {
            baseViewHolder.setGone(R.id.iv_adapterAngelTotal_sortNumber, true)
                    .setGone(R.id.tv_adapterAngelTotal_sortNumber, false)
                    .setImageResource(R.id.iv_adapterAngelTotal_sortNumber, R.mipmap.res_9930jgh1);
        } else {
            // Later positions flip the two views the other way and show the 1-based rank, so
            // position 3 reads "4".
            baseViewHolder.setGone(R.id.iv_adapterAngelTotal_sortNumber, false)
                    .setGone(R.id.tv_adapterAngelTotal_sortNumber, true)
                    .setText(R.id.tv_adapterAngelTotal_sortNumber, String.valueOf(baseViewHolder.getAdapterPosition() + 1));
        }
        // An age of 0 leaves the age text empty instead of printing "0"; the amount is printed as
        // its plain decimal value.
        baseViewHolder.setText(R.id.tv_adapterAngelTotal_diamond, String.valueOf(angelTotalBean.getAmount())).setText(R.id.tv_adapterAngelTotal_name, angelTotalBean.getNickName()).setText(R.id.tv_adapterAngelTotal_loc, angelTotalBean.getLocation()).setText(R.id.tv_adapterAngelTotal_age, angelTotalBean.getAge() == 0 ? "" : String.valueOf(angelTotalBean.getAge()));
        ImageView iv_head = baseViewHolder.getView(R.id.iv_adapterAngelTotal_head);
        // The gender is passed along with the avatar URL so the circular image loader can use it.
        ImageUtils.showCircleImage(mContext, iv_head, angelTotalBean.getAvatar(), angelTotalBean.getGender());
        ImageView iv_sex = baseViewHolder.getView(R.id.iv_adapterAngelTotal_sex);
        // Gender 2 gets one sex icon and age background; every other value, including 0, gets the
        // other pair.
        if (angelTotalBean.getGender() == 2) {
            ImageUtils.showImg(mContext, R.mipmap.res_jvrgmcxs, iv_sex, false);
            baseViewHolder.setBackgroundRes(R.id.ll_adapterAngelTotal_ageContainer, R.drawable.res_805xqect);
        } else {
            ImageUtils.showImg(mContext, R.mipmap.res_jnauqx80, iv_sex, false);
            baseViewHolder.setBackgroundRes(R.id.ll_adapterAngelTotal_ageContainer, R.drawable.res_4wsvuufg);
        }
    }
}
