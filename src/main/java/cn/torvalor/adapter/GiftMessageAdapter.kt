/*
 * Shows a short-lived stack of gift messages. addItemData appends a ChatMessage2 and queues a
 * main-thread message that removes it by uid 3000 ms later. Each removal queues a second message
 * 100 ms later, which decrements listCount and notifies onCallback. destory drops all pending
 * messages, so removals and callbacks queued before it never run.
 */
package cn.torvalor.adapter

import android.animation.Animator
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.animation.DecelerateInterpolator

import cl.app.utils.StringUtils

import cn.torvalor.bean.ChatMessage2

import com.chad.library.adapter.base.BaseQuickAdapter
import com.socks.library.KLog
import com.ixvafen.qianshou.R

class GiftMessageAdapter : BaseQuickAdapter<ChatMessage2, DanmuMessageHolder>(R.layout.layout_7jf41u, ArrayList()) {
    private val mInterpolator = DecelerateInterpolator()

    /**
     * Every item animation uses the shared decelerate interpolator and runs for 500 ms.
     */
    override fun startAnim(anim: Animator?, index: Int) {
        anim?.interpolator = mInterpolator
        anim?.setDuration(500L)?.start()
    }

    /**
     * Changing adapter data while the RecyclerView is computing layout throws. The removal is
     * therefore posted to run after that pass, using the position captured at call time.
     */
    override fun remove(position: Int) {
        if (recyclerView != null && recyclerView.isComputingLayout) {
            recyclerView?.post {
                data.removeAt(position)
                notifyItemRemoved(position)
            }
        } else {
            data.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    override fun convert(helper: DanmuMessageHolder, item: ChatMessage2) {
        helper.setData(item)
    }

    var handler: Handler = object : Handler(
            Looper.getMainLooper()
    ) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == TYPE_REMOVE) {
                val obj = msg.obj ?: return
                removeData(msg.obj as String)
            } else if (msg.what == TYPE_REMOVE_CALL_BACK) {
                listCount--
                onCallback?.onGiftRemove()
            }
        }
    }
    var listCount = 0
    var onCallback: OnCallback? = null

    interface OnCallback {
        fun onGiftRemove()
    }

    fun addItemData(item: ChatMessage2) {
        try {
            if (recyclerView != null && recyclerView.isComputingLayout) {
                recyclerView?.post { addData(item) }
            } else {
                addData(item)
            }
            // listCount rises even when the insert was posted. It falls only when the delayed
            // callback message runs, so for about 100 ms after each removal it exceeds the visible
            // item count.
            listCount++
            KLog.e(TAG, ">>>>>>${item.uid}")
        } catch (e: Exception) {
        } finally {
            // schedule the automatic removal of this gift
            handler.sendMessageDelayed(handler.obtainMessage(TYPE_REMOVE, item.uid), GIFT_TIME_CNT);
        }
    }

    fun removeData(uid: String?) {
        // Removes the first item whose uid matches or is empty. If two gifts share a uid, each
        // timed message removes the oldest one still present.
        val index = data.indexOfFirst { it.uid == uid || StringUtils.isEmpty(it.uid) }
        if (index >= 0) {
            remove(index)
            handler.sendMessageDelayed(
                    handler.obtainMessage(
                            TYPE_REMOVE_CALL_BACK,
                            index
                    ), 100
            );
        }
    }

    fun hasData(chatMessage: ChatMessage2?): Boolean {
        val data = data.find {
            it.uid == chatMessage?.uid
        }
        return data != null
    }

    fun destory() {
        handler.removeCallbacksAndMessages(null)
        data.clear()
        listCount = 0
        notifyDataSetChanged()
    }

    companion object {
        private const val TAG = "NY->"
        private const val GIFT_TIME_CNT = 3000L
        private const val TYPE_REMOVE = 1
        private const val TYPE_REMOVE_CALL_BACK = 2
    }

}
