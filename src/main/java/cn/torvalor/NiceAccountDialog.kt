/*
 * Shows a top-anchored dialog that cannot be closed by tapping outside it, offering the user a
 * special account number carried in a ChatMessage, and claims that number when the user confirms.
 * newInstance stores the message, and initView dismisses at once if it is absent; otherwise
 * initView fills in the avatar, rank image, number and text, then wires the confirm and cancel
 * buttons. Confirm runs getNiceAccount through ApiRequester. On success it posts
 * EVENT_SHOW_BEAUTY_NUM_GET_DIALOG with no payload, clears the cached offer and, through
 * updateNiceAccount, writes the number into the stored user. Cancel, a server error and a request
 * failure all post the same event with "y".
 */
package cn.torvalor

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cl.base.BaseDialogFragment
import cn.torvalor.bean.BaseResponse
import cl.base.ChatMessage
import cl.base.ConfigContentHelper
import cl.base.UserPrefs
import cl.app.utils.ScreenUtils
import cl.app.utils.StringUtils
import cn.torvalor.bean.UserBean
import cn.torvalor.mvp.ApiRequester
import cn.torvalor.utils.AppConfigStore
import cn.torvalor.utils.ErrorParser
import cn.torvalor.utils.EventMessage
import cn.torvalor.utils.EventUtil
import cn.torvalor.utils.loadCircleImage
import cn.torvalor.utils.loadNormalImage
import cn.torvalor.utils.showToastMsg
import com.ixvafen.qianshou.R
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus

class NiceAccountDialog : BaseDialogFragment() {
    /**
     * Set only by newInstance. When it is null, initView dismisses before creating userModel, so
     * getNiceAccount then does nothing.
     */
    private var accountBean: ChatMessage? = null

    companion object {
        @JvmStatic
        fun newInstance(accountBean: ChatMessage?): NiceAccountDialog {
            return NiceAccountDialog().apply {
                this.accountBean = accountBean
            }
        }
    }

    override fun getDialogWidth(): Int {
        return ScreenUtils.getDisplayWidth() - StringUtils.dip2Pixel(80f) // 计算弹窗宽度
    }

    override fun getDimAmount(): Float {
        return 0.5f // 弹窗背后的遮罩透明度
    }

    override fun getGravity(): Int {
        return Gravity.TOP // 对话框的位置
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_4okh83
    }

    override fun isCanceledOnTouchOutside(): Boolean {
        return false // 点击外部区域是否可以关闭对话框
    }

    /**
     * Created in initView. Because of the safe call in getNiceAccount, a claim made before
     * initView has run is silently skipped.
     */
    private var userModel: ApiRequester? = null

    override fun initView(view: View) {
        if(accountBean == null){
            dismissAllowingStateLoss()
            return
        }

        val headIv = view.findViewById<ImageView>(R.id.head_iv)
        val levelIv = view.findViewById<ImageView>(R.id.level_iv)
        val contentTv = view.findViewById<TextView>(R.id.content_tv)
        val numTv = view.findViewById<TextView>(R.id.num_tv)
        val confirmTv = view.findViewById<TextView>(R.id.confirm_tv)
        val cancelTv = view.findViewById<TextView>(R.id.cancel_tv)

        headIv.loadCircleImage(UserPrefs.getUserAvatar(), UserPrefs.getGender()
        )

        // A missing vipRank falls back to rank 1 for the image lookup.
        levelIv.loadNormalImage(AppConfigStore.getInstance().getRankImgById(accountBean?.vipRank ?: 1, true)
        )
        numTv.text = accountBean?.niceUid
        contentTv?.apply {
            // Fills the template from contentMap with the rank and number as strings. Either value
            // is null when the message lacks it.
            text = ConfigContentHelper.getReplaceContent(
                accountBean?.contentMap, mutableMapOf<String, String?>().apply {
                    put("vipRank", accountBean?.vipRank?.toString())
                    put("niceUid", accountBean?.niceUid)
                })
        }
        userModel = ApiRequester()
        val listener = View.OnClickListener { view ->
            if (EventUtil.isFastClick(view.id.toString(), 500)) {
                return@OnClickListener
            }
            when (view) {
                confirmTv -> {
                    getNiceAccount()
                }

                cancelTv -> {
                    // Declining posts the same "y" event as a failed claim, so listeners cannot
                    // tell a cancel from an error by this payload.
                    EventBus.getDefault().post(EventMessage(EventMessage.EVENT_SHOW_BEAUTY_NUM_GET_DIALOG, "y"))
                    dismissAllowingStateLoss()
                }
            }
        }
        // The array is typed View? and uses a safe call, so a button missing from the layout is
        // skipped rather than crashing.
        arrayOf<View?>(confirmTv, cancelTv).forEach { it?.setOnClickListener(listener) }
    }

    fun getNiceAccount() {
        userModel?.getNiceAccount(object : Observer<BaseResponse> {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(t: BaseResponse) {
                // An error code of 0 is treated as success. Any other code goes to the failure
                // branch, but the dialog still closes in onComplete.
                if (t.error == 0) {
                    EventBus.getDefault().post(EventMessage(EventMessage.EVENT_SHOW_BEAUTY_NUM_GET_DIALOG))
                    "领取成功".showToastMsg()
                    // The cached offer is cleared before the user record is updated. The number is
                    // still available from this dialog's accountBean.
                    AppConfigStore.getInstance().niceAccountBean = null
                    updateNiceAccount()
                } else {
                    EventBus.getDefault().post(EventMessage(EventMessage.EVENT_SHOW_BEAUTY_NUM_GET_DIALOG, "y"))
                    val msg = ErrorParser.parseError(t.error)
                    // parseError may return null, in which case no toast is shown.
                    msg?.let { it.showToastMsg() }
                }
            }

            override fun onComplete() {
                // Closes on completion. onError posts the failure event and closes as well.
                dismissAllowingStateLoss()
            }

            override fun onError(e: Throwable) {
                EventBus.getDefault().post(EventMessage(EventMessage.EVENT_SHOW_BEAUTY_NUM_GET_DIALOG, "y"))
                // Errors without a message show no toast, but the failure event is still posted
                // and the dialog closes.
                e.message?.let { it.showToastMsg() }
                dismissAllowingStateLoss()
            }
        })
    }

    /**
     * 用户的靓号更新
     */
    private fun updateNiceAccount() {
        // Copies niceUid onto the stored login user and saves it back. The modify event is posted
        // even when no user is stored.
        val accountInfo: UserBean.LoginUser? = AppConfigStore.getInstance().user
        if (accountInfo != null) {
            accountInfo.niceUid = this.accountBean?.niceUid
            AppConfigStore.getInstance().user = accountInfo
        }
        EventBus.getDefault().post(EventMessage(EventMessage.EVENT_USER_INFO_MODIFY_AND_UPDATE))
    }
}
