/*
 * Keeps a short, newest-first list of gift messages on screen, merges repeat sends of the same
 * gift into one row, and removes each row after a timeout. addItemData finds an existing row by
 * tagWithoutCount and updates it through a Bundle payload, which convertPayloads applies to the
 * combo count only. If no row matches, it inserts the message at position 0, but only while fewer
 * than five rows exist. Every call then posts a delayed TYPE_REMOVE message carrying the row's
 * giftTag to a main-looper handler; removeItemData looks that tag up, and removeData drops the
 * row, sliding it out first when few rows are shown. destory cancels all pending removals and
 * empties the list.
 */
package cn.torvalor.adapter

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.recyclerview.widget.LinearLayoutManager
import cn.torvalor.bean.ChatMessage2
import cn.torvalor.utils.Callback2
import cn.torvalor.views.ComboGiftHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.socks.library.KLog
import com.ixvafen.qianshou.R

/**
 * 礼物连击适配器
 */
class GiftComboAdapter : BaseQuickAdapter<ChatMessage2, GiftViewHolder>(R.layout.layout_g4a2sn, ArrayList()) {
    /**
     * Kept in step with the rows by hand: incremented on insert, decremented through countMinus on
     * every removal path, reset by destory.
     */
    var listCount = 0
    /**
     * Called only with the row that addItemData drops when its combo id changes, not for timed
     * removals.
     */
    var removeCallBack: ((ChatMessage2?) -> Unit)? = null
    private val mInterpolator = AccelerateDecelerateInterpolator()

    /**
     * 添加数据
     * @param item ChatMessage2
     * @param isSupportCombo Boolean 礼物是否支持连击
     */
    fun addItemData(item: ChatMessage2, isSupportCombo: Boolean) {
        // Whatever this holds when finally runs is the row whose removal gets scheduled; it stays
        // null if an exception occurs before it is assigned.
        var sendGiftData: ChatMessage2? = null
        try {
            var idx = -1
            // Scans from the top (newest), so the first row with an equal tagWithoutCount is the
            // one that gets merged.
            for (i in 0 until data.size) {
                if (getItem(i)?.tagWithoutCount == item.tagWithoutCount) {
                    idx = i
                    sendGiftData = getItem(i)
                    break
                }
            }
            KLog.e(TAG, ">>>data.size>>>" + data.size)
            // A merge needs all three conditions. If any fails, the message is added as a new row,
            // even when a row with the same tagWithoutCount already exists.
            if (sendGiftData != null && isSupportCombo && item.isCombo != 0) {
                //对item进行赋值
                sendGiftData.giftAmount = item.giftAmount
                sendGiftData.comboCount = item.comboCount
                sendGiftData.tempTime = System.currentTimeMillis()
                // The tag is rebuilt after the counts are copied, so the removal posted in finally
                // is keyed by the row's current tag.
                sendGiftData.buildGiftTag()
                val comboCount = item.comboCount
                // A missing costAmount counts as 0 diamonds.
                val diamond = sendGiftData.costAmount?.toInt() ?: 0
                val comboId = ComboGiftHelper.getComValidIdByGiftDiamond(comboCount, diamond)
                KLog.e(TAG, ">>>comboId>>>$comboId sendGiftData?.comboId -> ${sendGiftData?.comboId}")
                // A null combo id keeps updating the row in place. A different id removes the row
                // at once; the return still runs the finally block.
                if (comboId != null && comboId != sendGiftData?.comboId) {
                    countMinus()
                    remove(idx)
                    removeCallBack?.invoke(sendGiftData)
                    return
                } else {
                    // Sends a payload, so only the combo count is refreshed and the whole row is
                    // not rebound.
                    updateRoomGiftCntText(sendGiftData, idx)
                    KLog.e(TAG, ">>>>>>" + sendGiftData?.giftTag)
                }
            } else {
                sendGiftData = item
                item.buildGiftTag()
                // At most five rows are shown; a new distinct gift beyond that is dropped, not
                // queued.
                if (data.size >= 5) {
                    return
                } else {
                    data.add(0, item)
                    notifyItemInserted(0)
                    // Keeps the newly inserted top row in view.
                    recyclerView?.scrollToPosition(0)
                    listCount++
                    KLog.e(TAG, ">>>>>>" + item.giftTag)
                }
            }
        } catch (e: Exception) {
            KLog.e(TAG, e.message)
        } finally {
            // 定时移除数据，默认3秒
            val seconds = if (ComboGiftHelper.combonTimeout > 0) ComboGiftHelper.combonTimeout else 3
            sendGiftData?.let {
                handler.sendMessageDelayed(handler.obtainMessage(TYPE_REMOVE, it.giftTag), 1000L * seconds)
            }
        }
    }

    /**
     * 开启动画
     * @param anim Animator?
     * @param index Int
     */
    override fun startAnim(anim: Animator?, index: Int) {
        // Item animations share the adapter's interpolator and run for 500 ms.
        anim?.interpolator = mInterpolator
        anim?.setDuration(500L)?.start()
    }

    /**
     * 获取item总数
     * @return Int
     */
    override fun getItemCount(): Int = data.run { size }

    companion object {
        @JvmStatic
        private val TYPE_REMOVE = 1001
        @JvmStatic
        private val TAG = "UI->"
    }


    /**
     * The Bundle key has to match the key read in convertPayloads.
     */
    private fun updateRoomGiftCntText(item: ChatMessage2?, idx: Int) {
        item ?: return
        val bundle = Bundle()
        bundle.putInt("updateComboCount", item.comboCount)
        notifyItemChanged(idx, bundle)
    }

    fun destory() {
        // Pending removals are cleared first, so none of them runs against the emptied list.
        handler.removeCallbacksAndMessages(null)
        data.clear()
        listCount = 0
        notifyDataSetChanged()
    }

    /**
     * 定时移除数据
     */
    var handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                TYPE_REMOVE -> {
                    // obj is expected to be the giftTag String posted by addItemData.
                    if (msg.obj == null) return
                    removeItemData(msg.obj as String)
                }
            }
        }

    }

    /**
     * 移除数据
     * @param tag String
     */
    private fun removeItemData(tag: String) {
        // Removes the first row whose giftTag matches; if none matches, the row is already gone
        // and nothing happens.
        for (idx in 0 until data.size) {
            if (tag == getItem(idx)?.giftTag) {
                removeData(idx)
                break
            }
        }
    }

    /**
     * 删除item指定数据
     * @param position Int
     */
    override fun remove(position: Int) {
        // Positions outside the list are ignored. While RecyclerView is computing layout, change
        // notifications are not allowed, so the removal is posted and runs later on the same item,
        // at its position at that time.
        if (position >= 0 && position <= data.size - 1) {
            val recyclerView = recyclerView
            if (recyclerView != null && recyclerView.isComputingLayout) {
                val target = data[position]
                recyclerView.post {
                    val current = data.indexOfFirst { it === target }
                    if (current >= 0) {
                        data.removeAt(current);notifyItemRemoved(current)
                    }
                }
            } else {
                data.removeAt(position)
                notifyItemRemoved(position)
            }
        }
    }

    /**
     * 指定item数据移除
     * @param position Int
     */
    private fun removeItemView(position: Int) {
        // When the list is empty after removal, a full refresh is sent instead of a single-item
        // notification.
        if (data.isEmpty()) {
            notifyDataSetChanged()
            return
        }
        val recyclerView = recyclerView
        if (recyclerView != null && recyclerView.isComputingLayout) {
            // Posted because change notifications are not allowed while RecyclerView computes
            // layout.
            recyclerView.post { notifyItemRemoved(position) }
        } else {
            notifyItemRemoved(position)
        }
    }

    private fun countMinus() {
        listCount--
        if (listCount < 0) {
            listCount = 0
        }
    }

    private fun removeData(position: Int, callBack: Callback2<Boolean>? = null) {
        countMinus()
        // With four or more rows, the row is removed immediately. Fewer rows get the slide-out
        // animation if the row's view is on screen.
        if (itemCount >= 4) {
            remove(position)
            callBack?.onCall(true)
            return
        }
        val recyclerView = recyclerView
        if (recyclerView == null || recyclerView.layoutManager == null) {
            remove(position)
            callBack?.onCall(true)
            return
        }
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
        val findViewByPosition: View = layoutManager?.findViewByPosition(position)
                ?: run {
                    remove(position)
                    callBack?.onCall(true)
                    return
                }


        //列表item滚动动画及列表item移除动画
        val objectAnimator = ObjectAnimator.ofFloat(findViewByPosition, "translationX", 0f, -findViewByPosition.width.toFloat())
        // Slides the row left by its own width in 150 ms before removing it.
        objectAnimator.duration = 150
        objectAnimator.interpolator = mInterpolator
        // The row is held by identity because positions can shift during the animation; at the end
        // it is looked up again and removed only if it is still present.
        val removing = data[position]
        objectAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                val current = data.indexOfFirst { it === removing }
                if (current >= 0) {
                    data.removeAt(current)
                    removeItemView(current)
                }
                // The callback reports true even when the row had already been removed.
                callBack?.onCall(true)
            }
        })
        objectAnimator.start()
    }

    /**
     * 绑定的属性赋值
     * @param helper GiftViewHolder
     * @param item ChatMessage2
     */
    override fun convert(helper: GiftViewHolder, item: ChatMessage2) {
        helper.setViewData(item)
    }

    override fun convertPayloads(helper: GiftViewHolder, item: ChatMessage2?, payloads: MutableList<Any>) {
        super.convertPayloads(helper, item, payloads)
        // Only the first payload is read. Keys other than updateComboCount are ignored, and a
        // missing value defaults to 1.
        if (payloads.isNotEmpty()) {
            val b = payloads[0] as Bundle?
            val keySet = b?.keySet() ?: return
            for (key in keySet) {
                if ("updateComboCount" == key) {
                    val comboCount = b.getInt(key, 1)
                    helper.updateComboCount(comboCount)
                }
            }
        }
    }

    /**
     * 移除最后一个数据
     * @param callBack Callback2<Boolean>?
     */
    fun removeLast(callBack: Callback2<Boolean>? = null) {
        // The last index is the oldest row, since new rows are inserted at 0; the callback always
        // receives true.
        if (data.isEmpty()) {
            listCount = 0
            callBack?.onCall(true)
        } else {
            countMinus()
            remove(data.size - 1)
            callBack?.onCall(true)
        }
    }
}
