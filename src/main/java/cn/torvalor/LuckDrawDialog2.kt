/*
 * Plays a wheel animation for one GameMessage. initView finds the slot index through
 * LuckyGiftUtils and starts rolling 50 ms later. The wheel stops on that slot 2 s after rolling
 * begins, and the dialog dismisses itself 600 ms after the stop. newInstance keeps the message in
 * a plain field rather than in the Bundle, so an instance the system rebuilds has no data and
 * closes itself in initView. The listener hears true when show succeeds and false in onDestroy,
 * which also removes any pending runnables.
 */
package cn.torvalor

import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import cl.base.BaseDialogFragment
import cl.base.GameMessage

import cn.torvalor.utils.GiftLuckListener
import cn.torvalor.utils.LuckyGiftUtils
import cn.torvalor.utils.MainHandler
import cn.torvalor.views.LuckView

import com.socks.library.KLog
import com.ixvafen.qianshou.R

/**
 * @description 指定奖励弹窗
 */
class LuckDrawDialog2 : BaseDialogFragment() {
    var dialogActionListener: GiftLuckListener? = null

    private var luckView: LuckView? = null
    private var index = -1

    private var  dataBean: GameMessage? = null

    /**
     * Id of the slot result this dialog shows; -1 without one.
     */
    val luckId: Int
        get() = dataBean?.id ?: -1
    override fun getLayoutRes(): Int = R.layout.layout_8bjqmr

    override fun isCanceledOnTouchOutside(): Boolean = false

    override fun getDimAmount(): Float = 0.8f

    override fun getGravity(): Int = Gravity.CENTER

    /**
     * Both runnables go through the shared MainHandler, so each post is preceded by
     * removeCallbacks to keep only one pending copy.
     */
    private val runnable = Runnable { luckView?.setStop(index) }
    private val delayHide = Runnable { dismissAllowingStateLoss() }
    override fun initView(view: View) {
        if (dataBean==null){
            dismissAllowingStateLoss()
            return;
        }
        luckView = view.findViewById(R.id.luck_view)
        if (luckView != null) {
            luckView!!.setLuckViewListener(object : LuckView.LuckViewListener {
                override fun onStart() {
                    //指针开始转动
                    MainHandler.removeCallbacks(runnable)
                    MainHandler.postDelayed(runnable, 2000)
                }

                override fun onStop(index: Int) {
                    //指针停止转动
                    MainHandler.removeCallbacks(delayHide)
                    MainHandler.postDelayed(delayHide,600)
                }
            })
        }
        view.findViewById<View>(R.id.close_iv).setOnClickListener {
            dismissAllowingStateLoss()
        }
        val tvName = view.findViewById<TextView>(R.id.name_tv)
        tvName.text = dataBean?.nickName
        // A result of -1 means the id maps to no slot, so nothing is rolled.
        index = LuckyGiftUtils.getLuckResultIndex(dataBean?.id)
        if (index == -1) {
            dismissAllowingStateLoss()
            return
        }
        luckView?.postDelayed({
            luckView?.startRolling()
        }, 50)
    }

    fun getLuckId():Int?{
        return dataBean?.id
    }

    /**
     * Clearing dataBean here makes luckId read -1 once the dialog is dismissed.
     */
    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        dataBean = null
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Showing is skipped when the manager can no longer commit, and an instance that is
        // already added is removed first. Any exception is swallowed, so a failed show never sends
        // onGiftBoxShow(true).
        if (manager.isDestroyed || manager.isStateSaved) {
            Log.e(TAG, "FragmentManager isDestroyed or isStateSaved")
            return
        }
        try {
            if (this.isAdded) {
                KLog.e(TAG, "DialogFragment isAdded")
                val ft = manager.beginTransaction()
                ft.remove(this).commitAllowingStateLoss()
            }
            super.show(manager, tag)
            dialogActionListener?.onGiftBoxShow(true)
        } catch (ignored: Exception) {
        }
    }

    override fun onDestroy() {
        dialogActionListener?.onGiftBoxShow(false)
        super.onDestroy()
        dataBean = null
        // Stops a pending stop or dismiss from running after the fragment is destroyed.
        MainHandler.removeCallbacks(runnable);
        MainHandler.removeCallbacks(delayHide)
    }

    companion object {
        const val TAG = "MR"

        @JvmStatic
        fun newInstance(dataBean: GameMessage?): LuckDrawDialog2 {
            val dialog = LuckDrawDialog2()
            dialog.dataBean = dataBean
            return dialog
        }
    }
}
