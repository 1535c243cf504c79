/*
 * Shows pushed danmu messages in a non-intercepting list of at most three rows, with the rest held
 * in a queue. It subscribes to EventBus while attached and parses each "onMessage" Pomelo packet
 * body into ChatMessage2. Messages with showRange 1 or a listed type are discarded, and addData
 * keeps only ranked danmu that have a uid. When the adapter removes a row and fewer than three
 * remain, the oldest queued message is shown. Detaching unregisters the view and destroys the
 * adapter.
 */
package cn.torvalor.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.recyclerview.widget.RecyclerView

import cl.app.utils.GsonUtils
import cl.app.utils.StringUtils
import cl.zj.pomelo.PomeloPacket

import cn.torvalor.adapter.GiftMessageAdapter
import cn.torvalor.bean.ChatMessage2

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 显示服务端推送的弹幕消息横幅
 */
class MessageBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {
    private val mAdapter by lazy { GiftMessageAdapter() }

    /**
     * First-in, first-out queue of messages waiting for a free row; the code sets no size limit.
     */
    private val list = mutableListOf<ChatMessage2>()

    init {
        layoutManager = WrapLinearLayoutManager(context)
        itemAnimator = null
        mAdapter.bindToRecyclerView(this)
        mAdapter.isFirstOnly(false)
        mAdapter.openLoadAnimation(SlideInAnimation())
        mAdapter.onCallback = object : GiftMessageAdapter.OnCallback {
            override fun onGiftRemove() {
                // Example: a removal that leaves two rows pulls the queue head in, and with three
                // rows still shown the queue waits.
                if (mAdapter.listCount < 3) {
                    list.removeFirstOrNull()?.let {
                        mAdapter.addItemData(it)
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBroadCast(message: PomeloPacket.Message?) {
        // Only "onMessage" packets are handled. If the body is absent or fails to parse,
        // chatMessage is null and addData drops it.
        if (message != null && message.route == "onMessage") {
            val chatMessage = message.bodyJson?.toString()?.let {
                GsonUtils.fromJson(it, ChatMessage2::class.java)
            }
            if (chatMessage != null && chatMessage.showRange == 1) {
                return
            }
            // 这些类型的消息不在此处显示
            when (chatMessage?.type) {
                "felling", "fellingAllRoom" ->
                {
                    return
                }
                "goddess" ->
                {
                    return
                }
                "tomb" -> return
                "system" -> return
                "activityUnify" -> return
                "activityInvite" -> return
                "activityNewEgg" -> return
                "2021NewYear" -> return
            }
            addData(chatMessage)
        }
    }

    private fun addData(item: ChatMessage2?) {
        // A null or non-positive rankDanmuId counts as 0 and is dropped, so only ranked danmu with
        // a non-empty uid are shown.
        if (item != null && (item.rankDanmuId ?: 0) <= 0) {
            return
        } else if (item == null || StringUtils.isEmpty(item.uid)) {
            return
        }
        // Queues once three rows are shown; this matches the "fewer than three" check in
        // onGiftRemove.
        if (mAdapter.listCount > 2) {
            list.add(item)
        } else {
            mAdapter.addItemData(item)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // EventBus throws if the same subscriber registers twice, so re-attaching first checks
        // isRegistered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // The queue in list is not cleared on detach.
        mAdapter.destory()
    }

    override fun onInterceptTouchEvent(e: MotionEvent?): Boolean {
        return false
    }
}
