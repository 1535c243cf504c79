/*
 * Shows a centred reward notice for a RemindMsgBean; it is dimmed at 0.6 and touching outside does
 * not close it. initView chooses one of three branches (gift, effect or roses) to fill the cover
 * image, the tip line and the amount line. Both buttons only dismiss. The bean sits in a plain
 * field set by newInstance and not in the arguments, so a fragment recreated by the system has
 * none and dismisses itself at once.
 */
package cn.torvalor

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cl.base.BaseDialogFragment
import cn.torvalor.bean.RemindMsgBean
import cn.torvalor.utils.AppConfigStore
import cn.torvalor.utils.GiftShopUtils
import cn.torvalor.utils.loadImage
import cn.torvalor.utils.ImageUtils
import com.ixvafen.qianshou.R

class RemindMsgDialog : BaseDialogFragment() {


    private var remindMsgBean: RemindMsgBean? = null

    companion object {

        @JvmStatic
        fun newInstance(remindMsgBean: RemindMsgBean?): RemindMsgDialog {
            val dialog = RemindMsgDialog()
            dialog.remindMsgBean = remindMsgBean
            return dialog
        }
    }


    override fun getLayoutRes(): Int = R.layout.layout_9embi2

    override fun initView(view: View) {

        // A local copy lets the mutable property be smart-cast to non-null after the check.
        val remindMsgBean = remindMsgBean
        if (remindMsgBean == null) {
            dismissAllowingStateLoss()
            return
        }

        val ivInvite = view.findViewById<View>(R.id.iv_rp_invite)
        val ivClose = view.findViewById<View>(R.id.iv_rp_close)
        val tvMoney = view.findViewById<TextView>(R.id.tv_money)
        val tipTv = view.findViewById<TextView>(com.rallera.xindong.R.id.tip_tv)
        val coverIv = view.findViewById<ImageView>(com.rallera.xindong.R.id.cover_iv)

        // isGift is tested first, so it wins when both flags are set.
        if (remindMsgBean.isGift) {
            // The gift is looked up by giftId among the gifts kept in AppConfigStore. An unknown
            // id gives null, which leaves the name empty: with amount 3 the line reads "x3".
            val gift = GiftShopUtils.getGiftById(
                remindMsgBean.giftId, AppConfigStore.getInstance().getGifts(
                    this@RemindMsgDialog.context
                )
            )
            coverIv.loadImage(
                gift?.img
            )
            tipTv.text = "奖励已放置礼物背包"
            tvMoney.text = "${gift?.name ?: ""}x${remindMsgBean.amount}"
        } else if (remindMsgBean.isEffect) {

            val id = remindMsgBean.effectId
            // Effect ids containing "_" use a fixed drawable and take the suit name from
            // msgConfig.newYearRedPacketRain; for example, effectDay 7 gives "<suit name> 7 天".
            if (id != null && id.contains("_")) {
                coverIv.setImageResource(R.drawable.res_be6i75l5)
                tvMoney.text =
                    "${AppConfigStore.getInstance().msgConfig?.newYearRedPacketRain?.effectSuitName} ${remindMsgBean.effectDay} 天"
            } else {
                val shopBeanById =
                    GiftShopUtils.getShopBeanById(this@RemindMsgDialog.context, remindMsgBean.effectId)
                ImageUtils.showEffectImg(
                    this@RemindMsgDialog.context,
                    shopBeanById?.popupPic,
                    coverIv,
                    false
                )

                // This maps the shop type to a label, and any other or null type falls back to
                // "装扮". For example, type "head" with name N and effectDay 30 shows "N头像框30天".
                val type = when (shopBeanById?.type) {
                    "head" -> "头像框"
                    "enter" -> "进场特效"
                    "bubbel" -> "气泡"
                    "medal" -> "荣誉标签"
                    else -> "装扮"
                }
                tvMoney.text = "${shopBeanById?.name ?: ""}${type}${remindMsgBean.effectDay}天"
            }


            // This tip is set for both effect branches.
            tipTv.text = "奖励已放置我的装扮"
        } else {
            coverIv.setImageResource(R.drawable.res_b9xt9vy4)
            tipTv.text = "奖励已放置-我的玫瑰"
            tvMoney.text = "平台玫瑰x${remindMsgBean.amount}朵"
        }
        // 邀请好友
        ivInvite.setOnClickListener {
            // Like the close button, this only dismisses the dialog.
            dismissAllowingStateLoss()
        }
        ivClose.setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    override fun getDimAmount(): Float = 0.6f

    override fun getGravity(): Int = Gravity.CENTER

    //代表是否手势点击外部可消失
    override fun isCanceledOnTouchOutside(): Boolean = false

}
