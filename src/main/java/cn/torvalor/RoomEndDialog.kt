/*
 * A full-height dialog that shows a LiveIncomeStats summary in a RoomEndView and offers back and
 * share actions. newInstance sets the stats before initView runs. initView binds the view, wires
 * both clicks to dismiss the dialog, then fills the view. The share click builds a WeChat share
 * from WxShareHelper data before it dismisses.
 */
package cn.torvalor

import android.view.View
import android.view.WindowManager

import cl.base.BaseDialogFragment
import cl.base.ShareEventBean
import cl.base.UserPrefs

import cn.torvalor.bean.LiveIncomeStats
import cn.torvalor.utils.AppConfig
import cn.torvalor.utils.WxShare
import cn.torvalor.utils.WxShareHelper
import cn.torvalor.views.RoomEndView

import com.gyf.immersionbar.ImmersionBar
import com.ixvafen.qianshou.R

class RoomEndDialog : BaseDialogFragment() {

    private var incomeBean: LiveIncomeStats? = null
    private var roomEndOwnerView: RoomEndView? = null

    companion object {
        /**
         * The stats are stored straight into the field, not into fragment arguments. When the
         * field is null, setViewData leaves the view untouched.
         */
        fun newInstance(incomeBean: LiveIncomeStats): RoomEndDialog {
            val dialog = RoomEndDialog()
            dialog.incomeBean = incomeBean
            return dialog
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_w1iusx
    }

    override fun initView(view: View) {
        // The immersion bar treats the top_bar view as the title bar, so it sits below the status
        // bar.
        ImmersionBar.with(this)
            .titleBar(view.findViewById<View>(R.id.top_bar))
            .init()
        roomEndOwnerView = view.findViewById(R.id.live_room_end_view)
        roomEndOwnerView?.setBackClick {
            this.dismissAllowingStateLoss()
        }
        roomEndOwnerView?.setShareClick {
            shareToMiniWX()
            dismissAllowingStateLoss()
        }
        setViewData(incomeBean)
    }
    /**
     * 直播结束页面分享
     */
    private fun shareToMiniWX() {
        // Share data comes from WxShareHelper with key 1. Its content, image name and uniqueNumber
        // feed the builder, and the image name is appended to AppConfig.CND_SHARE.
        val shareBean = WxShareHelper.getShareBeanData(1)
        WxShare.WxBuilder()
            .setShareTag("")
            .setWxContent(shareBean.content)
            .setWxShareImagePath(AppConfig.CND_SHARE + shareBean.img)
            .setShareEventBean(
                ShareEventBean(
                    "3000000000000",
                    "主界面",
                    "房间礼物收益",
                    "&shareSource=3000000000001_",
                    "",
                    UserPrefs.getInviteCode(),
                    "&shareId=${shareBean.uniqueNumber}"
                )
            )
            .setShare(shareBean)
            .build()
            .shareToWx()
    }


    private fun setViewData(result: LiveIncomeStats?) {
        // Does nothing if the view was not found or no stats were passed in.
        if (roomEndOwnerView == null || result == null) return
        roomEndOwnerView?.setViewData(result)
    }

    /**
     * MATCH_PARENT makes the dialog fill the whole screen height.
     */
    override fun getDialogHeight(): Int = WindowManager.LayoutParams.MATCH_PARENT

}
