/*
 * Shows a compact user card with avatar, nickname and three actions. Each action calls the
 * matching ClickEvent method and then dismisses the card. The user data and the callback are set
 * as plain fields by newInstance, not as fragment arguments, so a card whose response is null
 * closes itself as soon as its view is set up.
 */
package cn.torvalor.module.pk

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cl.base.BaseDialogFragment
import cl.base.UserInfo

import cn.torvalor.module.helper.CommonHelper
import cn.torvalor.utils.ImageUtils

import com.ixvafen.qianshou.R

class UserCardDialog : BaseDialogFragment() {

    /**
     * The host supplies this interface. The card only forwards taps to it and shows nothing
     * itself.
     */
    interface ClickEvent{
        fun showUserInfoDialog() //查看用户主页
        fun showGiftDialog() //展示观众礼物
        fun showSkillDialog() //我的技能
    }

    var clickEvent: ClickEvent? = null
    var response: UserInfo? = null

    companion object {
        @JvmStatic
        fun newInstance(response: UserInfo?,clickEvent: ClickEvent?): UserCardDialog {
            val fragment = UserCardDialog()
            fragment.response = response
            fragment.clickEvent = clickEvent
            return fragment
        }
    }

    override fun getLayoutRes(): Int =  R.layout.layout_z6lfbj

    override fun initView(view: View) {
        // With no user to show, the card closes before any view is bound.
        if (response == null) {
            dismissAllowingStateLoss()
            return
        }
        val headView = view.findViewById<ImageView>(R.id.head_iv)
        val nameView = view.findViewById<TextView>(R.id.name_tv)
        // Without an avatar, an empty path is still passed along with the gender, where gender
        // defaults to 0.
        if (!CommonHelper.isEmpty(response?.avatar)){
            ImageUtils.showCircleImage(context,headView,response?.avatar?.get(0),response?.gender ?: 0)
        }else{
            ImageUtils.showCircleImage(context,headView,"",response?.gender ?: 0)
        }
        nameView?.text = response?.nickName

        // Each action calls its callback before dismissing. A null clickEvent just closes the
        // card.
        view.findViewById<View>(R.id.card_info_tv).setOnClickListener {
            clickEvent?.showUserInfoDialog()
            dismissAllowingStateLoss()
        }

        view.findViewById<View>(R.id.gift_view).setOnClickListener {
            clickEvent?.showGiftDialog()
            dismissAllowingStateLoss()
        }

        view.findViewById<View>(R.id.skill_view).setOnClickListener {
            clickEvent?.showSkillDialog()
            dismissAllowingStateLoss()
        }
    }
}
