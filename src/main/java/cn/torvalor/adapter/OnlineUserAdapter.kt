/*
 * Binds each online user, held as a ChatMessage2, to a row with a circle avatar loaded using the
 * user's gender. The row also shows the nickname, location and age, plus a gender badge whose
 * background and icon follow the gender code.
 */
package cn.torvalor.adapter

import android.widget.ImageView
import cn.torvalor.bean.ChatMessage2
import cn.torvalor.utils.ImageUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvafen.qianshou.R

class OnlineUserAdapter : BaseQuickAdapter<ChatMessage2, BaseViewHolder>(R.layout.layout_r848tk) {

    override fun convert(helper: BaseViewHolder, item: ChatMessage2?) {
        val avatarIv = helper.getView<ImageView>(R.id.iv_adapterOnLine_avatar)
        // A null item sets nothing, so the row keeps whatever an earlier binding left in its
        // views.
        item?.run {
            ImageUtils.showCircleImage(mContext,avatarIv,avatar,gender)
            helper.setText(R.id.tv_adapterOnLine_name,nickName)
                    .setText(R.id.tv_adapterOnLine_address,location)
                    .setText(R.id.tv_adapterOnLine_age,age.toString())
            val sexIv = helper.getView<ImageView>(R.id.iv_adapterOnLine_sex)
            // Only gender 2 gets the first badge pair; every other value, including 0, gets the
            // second.
            if (gender == 2)
                helper.setBackgroundRes(R.id.ll_adapterOnLine_sexContainer,R.drawable.res_805xqect)
                        .setImageResource(R.id.iv_adapterOnLine_sex,R.mipmap.res_jvrgmcxs)
            else
                helper.setBackgroundRes(R.id.ll_adapterOnLine_sexContainer,R.drawable.res_4wsvuufg)
                        .setImageResource(R.id.iv_adapterOnLine_sex,R.mipmap.res_jnauqx80)
        }
    }
}
