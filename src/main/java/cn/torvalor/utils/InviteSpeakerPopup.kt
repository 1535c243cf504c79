/*
 * A centered popup that inflates popup_invite_speaker and fills it in onCreate with fixed
 * placeholder text and images. It is as tall as the window, and tapping the close icon dismisses
 * it.
 */
package cn.torvalor.utils

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.OnLazyClickListener
import com.lxj.xpopup.core.CenterPopupView
import com.ixvafen.qianshou.R

/**
 * 直播间邀请上麦
 */
class InviteSpeakerPopup(context: Context) : CenterPopupView(context), OnLazyClickListener {
    
    override fun getImplLayoutId() = R.layout.popup_invite_speaker

    override fun onCreate() {
        super.onCreate()
        // The popup itself is the listener, so taps on the close icon reach onLazyClick below.
        findViewById<ImageView>(R.id.iv_popupInviteSpeaker_close).setOnClickListener(this)

        ImageUtils.showCircleImage(context,findViewById<ImageView>(R.id.iv_popupInviteSpeaker_avatar),"",1)

        // The name, age, height, location and tag texts are literals, not taken from any
        // constructor argument.
        findViewById<TextView>(R.id.tv_popupInviteSpeaker_name).text = "小米顾打开时"
        findViewById<TextView>(R.id.tv_popupInviteSpeaker_age).text = "21"
        findViewById<TextView>(R.id.tv_popupInviteSpeaker_height).text = "176"
        findViewById<TextView>(R.id.tv_popupInviteSpeaker_location).text = "上海"
        findViewById<LinearLayout>(R.id.ll_popupInviteSpeaker_ageContainer).setBackgroundResource(R.drawable.bg_invite_speaker_age)
        findViewById<ImageView>(R.id.iv_popupInviteSpeaker_sex).setImageResource(R.mipmap.ic_invite_speaker_sex)
        findViewById<TextView>(R.id.tv_inviteSpeakerUp_tag).text = "邀请你来6人KTV点歌～"

        // The avatar container is forced visible, and all three small avatar slots show the same
        // mipmap image.
        findViewById<LinearLayout>(R.id.ll_popupInviteSpeaker_avatarContainer).visibility = View.VISIBLE
        ImageUtils.showImg(context,R.mipmap.ic_invite_speaker_avatar,findViewById<ImageView>(R.id.iv_popupInviteSpeaker_avatarOne),true)
        ImageUtils.showImg(context,R.mipmap.ic_invite_speaker_avatar,findViewById<ImageView>(R.id.iv_popupInviteSpeaker_avatarTwo),true)
        ImageUtils.showImg(context,R.mipmap.ic_invite_speaker_avatar,findViewById<ImageView>(R.id.iv_popupInviteSpeaker_avatarThree),true)
    }

    /**
     * Both the popup height and the max height equal the window height, so the popup fills the
     * window vertically.
     */
    override fun getPopupHeight(): Int {
        return DeviceUtils.getWindowHeight(context)
    }

    override fun getMaxHeight(): Int {
        return DeviceUtils.getWindowHeight(context)
    }

    override fun onLazyClick(v: View) {
        when(v.id) {
            // The close id is read from com.rallera.xindong.R rather than the imported R, so this
            // branch matches only when both resolve to the same integer.
            com.rallera.xindong.R.id.iv_popupInviteSpeaker_close -> {
                dismiss()
            }
        }
    }
}
