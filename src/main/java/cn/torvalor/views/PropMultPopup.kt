/*
 * Shows a small popup list of gift multiplier amounts and reports the user's pick through
 * MsgOperateListener. The amounts come from the message config, with a custom entry added at the
 * end. initView builds the list and its click handling. show first highlights the row that matches
 * currentNum, then places the window just above the anchor view, measuring the content when the
 * window height is not fixed. Picking a preset sends its amount and stores it in currentNum;
 * picking the last row asks the listener to open custom input, and showCustomNumDialog stores the
 * number typed there.
 */
package cn.torvalor.views

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import androidx.recyclerview.widget.RecyclerView

import cl.base.PropBagAmount
import cl.app.utils.BasePopup2
import cl.app.utils.StringUtils

import cn.torvalor.GiftNumInputDialog
import cn.torvalor.adapter.AmountAdapter
import cn.torvalor.utils.AppConfigStore
import cn.torvalor.utils.Callback2
import cn.torvalor.utils.showDialogFrag
import com.lxj.xpopup.widget.SmartDivider
import com.socks.library.KLog
import com.ixvafen.qianshou.R

/**
 * 礼物倍数弹窗
 */
class PropMultPopup @JvmOverloads constructor(
    context: Context?, layoutId: Int = R.layout.layout_tlnkoh, w: Int = StringUtils.dip2Pixel(
        130f
    ), h: Int = ViewGroup.LayoutParams.WRAP_CONTENT
) : BasePopup2(context, layoutId, w, h) {

    /**
     * Receives the chosen amount or the request for custom input; while it is null, a click only
     * dismisses the popup.
     */
    private var msgOperateListener: MsgOperateListener? = null

    private var recyclerView: RecyclerView? = null
    private var mAdapter: AmountAdapter? = null
    private var mDeviceWidth = 0
    private var mDeviceHeight = 0
    /**
     * -1 means nothing has been picked yet, and in that case findPos highlights no row.
     */
    var currentNum = -1 //当前选择的倍数

    override fun initEvent() {
    }


    override fun initView(view: View) {
        // 预先测量内容大小
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        recyclerView = view.findViewById(R.id.pop_rlv)
        recyclerView?.let {
            it.setLayoutManager(WrapLinearLayoutManager(context))
        }
        val divider = SmartDivider(context, 1)
        val dividerDrawable = GradientDrawable()
        dividerDrawable.shape = GradientDrawable.RECTANGLE
        dividerDrawable.setColor(Color.parseColor("#1A000000"))
        // Each divider is drawn as a rectangle 0.5dp tall in translucent black.
        dividerDrawable.setSize(10, StringUtils.dip2Pixel(0.5f))
        divider.setDrawable(dividerDrawable)
        recyclerView?.addItemDecoration(divider)
        mAdapter = AmountAdapter()
        mAdapter?.bindToRecyclerView(recyclerView)
        mAdapter?.setOnItemClickListener { _, _, position ->
            mAdapter?.let {
                val data = it.getItem(position)
                data?.let {
                    // The last position is always the custom entry added in the data setup below;
                    // for example, 3 configured amounts give 4 rows, and position 3 opens custom
                    // input.
                    if (position == (mAdapter?.itemCount ?: 0) - 1) {
                        //自定义选项触发以下回调 打开自定义输入框
                        msgOperateListener?.showCustomAddDialog()
                        dismissPop()
                    } else {
                        msgOperateListener?.sendPropBagMulti(data.amount)
                        this.currentNum = data.amount
                        dismissPop()
                    }
                    // This runs after dismissal in both branches, so the row that was clicked,
                    // including the custom row, is the one marked.
                    mAdapter?.notifyItemPos(position)
                }
            }
        }
        //设置数据
        val appConfig = AppConfigStore.getInstance().msgConfig
        // If the config or its amount list is missing, no data is set and the list keeps whatever
        // the adapter started with.
        if (appConfig != null && appConfig.sendBagGiftMultAmount != null) {
            // The list is copied so that adding the custom entry leaves the config's own list
            // unchanged.
            val list = ArrayList(appConfig.sendBagGiftMultAmount)
            // A default PropBagAmount marks the custom row; it must stay last because the click
            // handler treats the last position as custom.
            list.add(PropBagAmount()) //自定义
            mAdapter?.setNewData(list)
        }
    }


    /**
     * 自定义输入倍数
     */
    fun showCustomNumDialog(context: Context?, callBack: Callback2<Int>?) {
        val numInputDialog = GiftNumInputDialog()
        numInputDialog.customPropNum = object : GiftNumInputDialog.CustomPropNum {
            override fun addNum(num: Int) {
                // The typed number becomes currentNum, so the next show highlights a preset row if
                // one has the same amount.
                this@PropMultPopup.currentNum = num
                callBack?.onCall(num)
            }
        }
        // Without an Activity context the dialog is never shown and the callback never fires.
        if (context is Activity) {
            context.showDialogFrag(numInputDialog)
        }
    }

    /**
     * 关闭
     */
    fun dismissPop() {
        // Checking isShowing lets this be called when the popup is already hidden.
        if (popupWindow != null && popupWindow.isShowing) {
            popupWindow.dismiss()
        }
    }

    /**
     * 显示在目标View上方
     */
    private fun showPopView(v: View) {
        // If either is missing, the method returns and nothing is shown.
        if (popupWindow == null || contentView == null) {
            return
        }
        try {
            // A fixed 130dp, the same as the constructor's default width, is used to centre the
            // popup horizontally.
            val width: Int = StringUtils.dip2Pixel(130f)
            val windowHeight = calculatePopWindowHeight(context, popupWindow)
            val vTop = IntArray(2)
            v.getLocationOnScreen(vTop)
            // This is the anchor's horizontal centre. With the anchor at x=500, width
            // 100, and a 390px popup, the left edge is 550-195=355.
            val centerX = vTop[0] + v.width / 2
            val centerY = vTop[1]
            // With the anchor's top at y=1500 and a 400px popup, y is 1100, so the popup's bottom
            // edge meets the anchor's top.
            popupWindow.showAtLocation(
                v, Gravity.NO_GRAVITY, centerX - width / 2,
                centerY - windowHeight
            )
        } catch (e: Exception) {
            // Any failure while positioning is only logged, and the popup is not shown.
            KLog.e(e)
        }
    }

    /**
     * 匹配popupwind 宽高
     */
    private fun calculatePopWindowHeight(context: Context, popupWindow: PopupWindow?): Int {
        // 判断需要组件的宽和高
        val screenWidth = context.resources.displayMetrics.widthPixels
        // A fixed positive height is returned as it is, without measuring.
        return if (popupWindow!!.height > 0) {
            popupWindow.height
        } else {
            val widthSpec: Int
            widthSpec = if (popupWindow.width > 0) {
                // 这里如果popupWindow.getWidth()的宽是一个精确值，直接选用精确值的大小
                View.MeasureSpec.makeMeasureSpec(
                    popupWindow.width,
                    View.MeasureSpec.EXACTLY
                )
            } else if (popupWindow.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                // 如果是match_parent(填充屏幕)的，选用屏幕的宽度
                View.MeasureSpec.makeMeasureSpec(
                    screenWidth,
                    View.MeasureSpec.EXACTLY
                )
            } else if (popupWindow.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                // wrap_content时使用屏幕宽度的一半，这样至少不会填充屏幕
                popupWindow.width = screenWidth / 2
                // As a side effect, the window's width is changed to half the screen; a 1080px
                // screen gives 540px.
                View.MeasureSpec.makeMeasureSpec(
                    screenWidth / 2,
                    View.MeasureSpec.EXACTLY
                )
            } else {
                // Any other width, including 0, becomes spec 0, which is UNSPECIFIED with size 0,
                // so the content measures its width freely.
                0
            }
            // An unbounded height lets measuredHeight report the content's full height.
            val heightSpec = View.MeasureSpec.makeMeasureSpec(
                0,
                View.MeasureSpec.UNSPECIFIED
            )
            // 先进行测量，如果不测量就可能取不到宽高
            popupWindow.contentView.measure(widthSpec, heightSpec)
            // 然后getMeasuredWidth和getMeasuredHeight就不会等于0了
            popupWindow.contentView.measuredHeight
        }
    }

    /**
     * 选定当前配置
     */
    private fun findPos() {
        // There is nothing to highlight when the list is empty or nothing has been picked.
        if (mAdapter?.data?.isEmpty() == true || currentNum == -1) return
        var pos = -1
        mAdapter!!.let {
            for (i in 0 until it.data.size) {
                val item = it.getItem(i)
                if (item?.amount == currentNum) {
                    pos = i
                    break
                }
            }
        }
        // If no row holds currentNum, for example a typed value that is not in the list, pos stays
        // -1 and -1 is passed on.
        mAdapter?.notifyItemPos(pos)
    }

    fun show(view: View) {
        // The row is highlighted before showing, so the list opens with the current pick already
        // marked.
        findPos()
        showPopView(view)
    }

    fun setMsgOperateListener(msgOperateListener: MsgOperateListener?) {
        this.msgOperateListener = msgOperateListener
    }

    /**
     * Implemented by the host that owns the popup; both callbacks run from the list's click
     * handler.
     */
    interface MsgOperateListener {
        /**
         * 发送倍率
         */
        fun sendPropBagMulti(num: Int)

        /**
         * 自定义输入
         */
        fun showCustomAddDialog()
    }
}
