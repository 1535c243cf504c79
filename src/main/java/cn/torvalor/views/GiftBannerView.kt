/*
 * A non-intercepting RecyclerView banner that shows gift messages through GiftComboAdapter with a
 * fade-in. Each incoming item is filtered, stamped and tagged, then added. At five rows the last
 * row is removed first, and the new item is added only in removeLast's callback. Items returned
 * through the adapter's removeCallBack go through addData again. On detach the adapter is
 * destroyed and ComboGiftHelper.enterRoom is cleared.
 */
package cn.torvalor.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.recyclerview.widget.RecyclerView

import cl.app.utils.StringUtils

import cn.torvalor.adapter.GiftComboAdapter
import cn.torvalor.bean.ChatMessage2
import cn.torvalor.utils.AppConfigStore

class GiftBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {
    private val mAdapter by lazy { GiftComboAdapter() }

    init {
        layoutManager = WrapLinearLayoutManager(context)
        // With no item animator, the adapter's load animation is the only animation.
        itemAnimator = null
        mAdapter.bindToRecyclerView(this)
        mAdapter.isFirstOnly(false)
        mAdapter.openLoadAnimation(FadeInAnimation())
        mAdapter.removeCallBack = { data ->
            addData(data)
        }
    }

    fun addData(item: ChatMessage2?) {
        // Drops null items, items with an empty uid, gift id 324 and any item AppConfigStore marks
        // as skipped.
        if (item == null || StringUtils.isEmpty(item.uid)) {
            return
        }
        if (item.giftId == 324) {
            return
        }
        //屏蔽礼物特效
        if (AppConfigStore.getInstance().isSkipGiftEffect(item)) { //屏蔽礼物特效
            return
        }
        // The time stamp and gift tag are set before the adapter sees the item.
        item.tempTime = System.currentTimeMillis()
        item.buildGiftTag()
        val isComboGift = ComboGiftHelper.isSupportComGift(item.giftId)
        // Example: with five rows shown, the sixth item waits for removeLast to finish, so the
        // count does not pass five.
        if (mAdapter.itemCount >= 5) {
            mAdapter.removeLast {
                mAdapter.addItemData(item, isComboGift)
            }
        } else {
            mAdapter.addItemData(item, isComboGift)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mAdapter.destory()
        ComboGiftHelper.enterRoom = null
    }

    override fun onInterceptTouchEvent(e: MotionEvent?): Boolean {
        // Always returns false, so touches go to the children and are never taken by the list
        // itself.
        return false
    }
}
