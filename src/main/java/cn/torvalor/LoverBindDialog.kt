/*
 * Shows a lover-bind request held in bindMsg and lets the user accept or refuse it. initView sets
 * the root to the full screen width with a fixed aspect ratio. It picks a background, a text
 * color, button images and a bottom margin from the level in loverConfigId, falling back to level
 * 1 when that is missing. It then shows the requester's name, id and avatar beside the current
 * user's own details from stored preferences. Accept passes the requester's uid to
 * RoomSpeakerHelper.loverBind, refuse sends a refusal through ImMessageHelper, and both then
 * dismiss.
 */
package cn.torvalor

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cl.base.BaseDialogFragment
import cl.app.utils.ScreenUtils
import cl.app.utils.SpUtils
import cl.app.utils.StringUtils

import cn.torvalor.bean.BindMessage
import cn.torvalor.module.helper.ImMessageHelper
import cn.torvalor.module.helper.RoomSpeakerHelper
import cn.torvalor.utils.AppConfig
import cn.torvalor.utils.dp
import cn.torvalor.utils.getLoverBeanById
import cn.torvalor.utils.getLoverColorById
import cn.torvalor.utils.loadNormalDrawable
import cn.torvalor.utils.ImageUtils
import com.ixvafen.qianshou.R

class LoverBindDialog : BaseDialogFragment() {
    private var iv_ql_icon: ImageView? = null
    private var tv_ql_title: TextView? = null
    private var tv_ql_title_sub: TextView? = null
    /**
     * Must be set before the view is created, since initView and refuseBind read it and every
     * level-dependent choice falls back to level 1 when it is null.
     */
    var bindMsg: BindMessage? = null

    //自己的 头像 姓名 id
    private var mIvMyHead: ImageView? = null
    private var mTvMyName: TextView? = null
    private var mTvMyUid: TextView? = null
    /**
     * The requester's uid, copied in initView so the accept handler can pass it on.
     */
    private var sendUid: String? = null

    /**
     * get 底部偏移的对象
     */
    private fun getMarginBottom(): Int {
        // The margin grows with the level: level 1 or missing gives 32dp, 2 gives 57dp, 3 gives
        // 59dp, and 4 or higher gives 74dp; levels below 1 also get 32dp.
        val loverConfigId = bindMsg?.loverConfigId ?: 1
        return when {
            loverConfigId >= 4 -> 74.dp
            loverConfigId == 3 -> 59.dp
            loverConfigId == 2 -> 57.dp
            else -> 32.dp
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_ih713v
    }

    override fun getWindowAnimations(): Int {
        // The animation style comes from the R class of the com.push package, not the app's own R.
        return com.push.R.style.ios_lover_alert
    }

    override fun initView(qlBindView: View) {
        // These ids come from the com.rallera.xindong R class, while the remaining views use the
        // app's R.
        iv_ql_icon = qlBindView.findViewById(com.rallera.xindong.R.id.iv_ql_icon)
        tv_ql_title = qlBindView.findViewById(com.rallera.xindong.R.id.tv_ql_title)
        tv_ql_title_sub = qlBindView.findViewById(com.rallera.xindong.R.id.tv_ql_title_sub)
        mIvMyHead = qlBindView.findViewById(com.rallera.xindong.R.id.iv_lover_myHead)
        mTvMyName = qlBindView.findViewById(com.rallera.xindong.R.id.tv_lover_myName)
        mTvMyUid = qlBindView.findViewById(com.rallera.xindong.R.id.tv_lover_myId)
        val tv_tag3 = qlBindView.findViewById<View>(R.id.tv_tag3)
        // A null params object is accepted and the margin is then skipped, but params of any type
        // other than ConstraintLayout.LayoutParams make the cast throw.
        val tv_tag3LP = tv_tag3.layoutParams as ConstraintLayout.LayoutParams?
        tv_tag3LP?.bottomMargin = getMarginBottom()
        tv_tag3?.layoutParams = tv_tag3LP

        val root_view = qlBindView.findViewById<View>(R.id.lover_bind_root)
        val screenWidth = ScreenUtils.getDisplayWidth()
        val layoutParams = root_view.layoutParams
        layoutParams.width = screenWidth
        // 背景宽高比
        layoutParams.height = (screenWidth / 0.90361446f).toInt()
        root_view.layoutParams = layoutParams
        val loverBeanById = getLoverBeanById(bindMsg?.loverConfigId)
        val inviteBG = loverBeanById?.inviteBG
        // An empty or missing inviteBG for the level falls back to the level-1 file name; either
        // name is appended to AppConfig.CND_BG.
        val cloverName = if (StringUtils.isEmpty(inviteBG))
            "qqs_bg_lover_lockBg_lv1_v1.png" else inviteBG

        root_view.loadNormalDrawable(AppConfig.CND_BG + cloverName)

        // "#1B1B1D" is passed together with the level id, and the result colors both name and id
        // lines on each side.
        val lvColor = getLoverColorById(
            bindMsg?.loverConfigId, Color.parseColor("#1B1B1D")
        )
        mTvMyName?.setTextColor(lvColor)
        mTvMyUid?.setTextColor(lvColor)
        tv_ql_title?.setTextColor(lvColor)
        tv_ql_title_sub?.setTextColor(lvColor)
        tv_ql_title?.text = bindMsg?.nickName
        // Shows the requester's uid as "ID:<uid>"; with no bindMsg this prints "ID:null".
        tv_ql_title_sub?.text = String.format("ID:%s", bindMsg?.uid)
        sendUid = bindMsg?.uid
        // The current user's own avatar, gender, name and id are read from the preferences keys
        // used elsewhere in the app.
        val avatar = SpUtils.getString(context, "avatar")
        val gender = SpUtils.getInt(context, "userGender")
        val nickname = SpUtils.getString(context, "userName")
        val userId = SpUtils.getString(context, "userId")
        ImageUtils.showCircleImage(context, mIvMyHead, avatar, gender)
        mTvMyName?.text = nickname
        mTvMyUid?.text = String.format("ID:%s", userId)
        ImageUtils.showCircleImage(
            context,
            iv_ql_icon,
            bindMsg?.avatar,
            bindMsg?.gender ?: 1
        )
        val refuse = qlBindView.findViewById<ImageView>(R.id.tv_bind_refuse)
        val accept = qlBindView.findViewById<ImageView>(R.id.tv_bind_confirm)
        val lover_id = bindMsg?.loverConfigId ?: 1
        // The refuse button has one image for level 1 or below and another for level 2 and higher;
        // the accept image below uses the same four level ranges as the bottom margin.
        refuse.setImageResource(if (lover_id > 1) R.drawable.res_2u5da94f else R.drawable.res_kzak662v)

        val imgRes = when {
            lover_id >= 4 -> R.drawable.res_zuxxnfgu
            lover_id == 3 -> R.drawable.res_x84sz61n
            lover_id == 2 -> R.drawable.res_hxxyt151
            else -> R.drawable.res_918odbw8
        }
        refuse.setOnClickListener {
            refuseBind()
            dismissAllowingStateLoss()
        }
        accept.setImageResource(imgRes)
        accept.setOnClickListener {
            // Uses sendUid captured above, so the bind goes to the requester's uid, or null when
            // there was no bindMsg.
            RoomSpeakerHelper.getInstance().loverBind(sendUid)
            dismissAllowingStateLoss()
        }
    }

    /**
     * 拒绝绑定关系
     */
    private fun refuseBind() {
        // Does nothing without bindMsg; otherwise the refusal key is
        // "<requesterUid>_<ownUserId>_<time>", so uid 100, own id 200 and time 5 give "100_200_5".
        if (bindMsg == null) return
        val userId = SpUtils.getString(context, "userId")
        ImMessageHelper.refuseLoverBind(bindMsg?.uid + "_" + userId + "_" + bindMsg?.time)
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    override fun isCanceledOnTouchOutside(): Boolean {
        // Outside taps do not close the dialog, so the two buttons are the on-screen way to close
        // it.
        return false
    }

    override fun getDimAmount(): Float {
        return 0.5f
    }
}
