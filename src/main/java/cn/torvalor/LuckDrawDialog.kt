/*
 * Runs a one-shot draw animation whose stopping slot comes from a server response. Tapping start
 * sets isStart and sends a socket request. The reply is parsed into a GameMessage, then handled on
 * the main thread: it stores luckId and maps it to a slot index, which either closes the dialog or
 * starts LuckView rolling. Rolling schedules a stop at that index after 2000 ms, and stopping
 * schedules a dismiss after 600 ms. onDestroy always reports luckId to dialogActionListener and
 * clears both pending runnables.
 */
package cn.torvalor

import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import cl.base.BaseDialogFragment
import cl.base.GameMessage
import cl.zj.pomelo.PomeloPacket

import cl.app.utils.GsonUtils
import cl.app.utils.ToastUtil

import cn.torvalor.utils.GiftLuckListener
import cn.torvalor.utils.getNineDrawable
import cn.torvalor.utils.LuckyGiftUtils
import cn.torvalor.utils.MainHandler
import cn.torvalor.utils.SocketRequestCallback
import cn.torvalor.views.LuckView

import com.socks.library.KLog
import com.ixvafen.qianshou.R

import org.json.JSONObject

class LuckDrawDialog : BaseDialogFragment() {

    override fun getLayoutRes(): Int {
        return R.layout.layout_x4k1qb
    }

    /**
     * Slot index from LuckyGiftUtils. -1 means no usable result.
     */
    private var index: Int = -1
    /**
     * Server id of the draw result. It stays -1 until a reply arrives and is what onDestroy
     * reports.
     */
    var luckId = -1
    private var luckView: LuckView? = null
    private var dataBean: GameMessage? = null
    private var isStart = false
    var dialogActionListener: GiftLuckListener? = null

    override fun initView(view: View) {
        // A dialog created with a null GameMessage closes before any view setup.
        if (dataBean == null) {
            dismissAllowingStateLoss()
            return
        }
        // Reset here so a rebuilt view starts as a fresh, unstarted draw.
        luckId = -1
        isStart = false

        luckView = view.findViewById(R.id.luck_view)


        luckView?.setLuckViewListener(object : LuckView.LuckViewListener {
            override fun onStart() {
                // Removing before posting keeps repeated onStart calls from stacking several stop
                // callbacks.
                MainHandler.removeCallbacks(runnable)
                MainHandler.postDelayed(runnable, 2000)
            }

            override fun onStop(index: Int) {
                MainHandler.removeCallbacks(runnable)
                MainHandler.removeCallbacks(delayHide)
                MainHandler.postDelayed(delayHide, 600)
            }

        })


        view.findViewById<View>(com.push.R.id.close_iv).setOnClickListener {
            // isStart is cleared again only when sending the request throws, so after a successful
            // send this button stays blocked until the auto-dismiss.
            if (isStart) {
                ToastUtil.show("抽奖中")
                return@setOnClickListener
            }
            dismissAllowingStateLoss()
        }
        val tagTxt = view.findViewById<TextView>(R.id.name_tv)
        tagTxt.background = tagTxt.getNineDrawable(R.drawable.res_r3kj38dg)
        tagTxt.text = "请为" + dataBean?.receiverName + "抽取才艺表演"

        val start = view.findViewById<View>(R.id.start_iv)
        // Shrinks the button to 90% while pressed. Returning false lets the click listener still
        // fire.
        start.setOnTouchListener { v: View?, event: MotionEvent ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                start.animate().scaleX(0.9f).scaleY(0.9f).setDuration(100).start()
            } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                start.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100).start()
            }
            false
        }
        start.setOnClickListener {
            if (isStart) {
                ToastUtil.show("已抽取")
                return@setOnClickListener
            }
            isStart = true
            startLuckRequest()
        }
    }


    private fun startLuckRequest() {
        val requestCallback: (PomeloPacket.Message) -> Unit = { response ->
            val t = GsonUtils.fromJson(
                response.bodyJson.toString(),
                GameMessage::class.java
            )
            MainHandler.post {
                // A null reply or a reply without an id leaves luckId at -1.
                luckId = t?.id ?: -1
                index = LuckyGiftUtils.getLuckResultIndex(t?.id)
                // An unmapped id closes the dialog without rolling, so onDestroy reports whatever
                // luckId was stored.
                if (index == -1) {
                    dismissAllowingStateLoss()
                } else {
                    // Called after index is set, so the runnable scheduled by onStart normally
                    // reads a real slot.
                    luckView?.startRolling()
                }
            }
        }

        try {
            val params = JSONObject()
            KLog.e("SocketHelper", "params:$params")
            // Sends an empty JSON body. The callback is wrapped because parsing may happen off the
            // main thread, which is why UI work goes through MainHandler.post.
            TorvalorApplication.getClient().request("hall.hallHandler.acquirementSlot", params.toString(), SocketRequestCallback(null, requestCallback))
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            // A synchronous send failure allows the user to tap start again.
            isStart = false
        }
    }


    private val runnable = Runnable {
        if (index != -1)
            luckView?.setStop(index)   //输入索引号、停止滚动
        else
            luckView?.setStop(0)   //输入索引号、停止滚动
    }

    private val delayHide = Runnable {
        dismissAllowingStateLoss()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Showing after state is saved would throw, so the call is silently dropped.
        if (manager.isDestroyed || manager.isStateSaved) {
            Log.e("MR", "FragmentManager isDestroyed or isStateSaved")
            return
        }
        try {
            if (isAdded) {
                KLog.e("MR", "DialogFragment isAdded")
                // An instance that is already added is removed first so super.show can add it
                // again. Any exception from either step is swallowed.
                manager.beginTransaction().remove(this).commitAllowingStateLoss()
            }
            super.show(manager, tag)
        } catch (e: Exception) {
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Fires on every destroy, including the close button and early dismissals, with -1 when no
        // result arrived.
        dialogActionListener?.onLuckResult(luckId)
        MainHandler.removeCallbacks(runnable)   //记得移除停止滚动的伪线程
        MainHandler.removeCallbacks(delayHide)

    }


    override fun getDimAmount(): Float {
        return 0.8f
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    /**
     * Outside taps cannot cancel the draw. It ends only by the close button or the automatic
     * dismiss.
     */
    override fun isCanceledOnTouchOutside(): Boolean {
        return false
    }

    companion object {
        @JvmStatic
        fun newInstance(dataBean: GameMessage?): LuckDrawDialog {
            val f = LuckDrawDialog()
            f.dataBean = dataBean
            return f
        }
    }
}
