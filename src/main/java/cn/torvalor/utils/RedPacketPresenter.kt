/*
 * Manages a room's red packet entry: it keeps a queue of pending packets, shows the head in a
 * RedPacketEntryView and runs a RedPacketCountDown for it. The queue is rebuilt and sorted by time
 * on enterRoom, grows when onRedPacketAction delivers a packet, and loses its head when event
 * 70000 brings a snatch result, which starts the next packet's countdown. The countdown reports
 * through onResult, storing the remaining duration that onShowRedPacket hands to
 * RedPacketDialogHelper. Both helpers exist only when the context is a LifecycleOwner.
 */
package cn.torvalor.utils

import android.app.Activity
import android.content.Context
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import cl.app.utils.GsonUtils
import cl.app.utils.SpUtils
import cn.torvalor.bean.RedPacketDetailResult
import cn.torvalor.bean.RedPacketMessageBean
import cn.torvalor.bean.RoomInfo
import cn.torvalor.helper.RedPacketCountDown
import cn.torvalor.module.activity.RedPacketSendActivity
import cn.torvalor.module.helper.RedPacketDialogHelper
import cn.torvalor.views.RedPacketEntryView
import com.ixvafen.qianshou.R

class RedPacketPresenter(context: Context?, rid: String?) : RoomEventObserver(context, rid),
    RedPacketEntryView.OnRedPacketAction,
    RedPacketCountDown.OnCountDownListener {

    // 当前的红包数据
    private val mRedPackets: MutableList<RedPacketMessageBean> = ArrayList()
    /**
     * Passed to the dialog helper each time onShowRedPacket opens a packet; it may be null.
     */
    var callBack: Callback2<Boolean>? = null
    private var redPacketView: RedPacketEntryView? = null
    private var mRedPacketHelper: RedPacketDialogHelper? = null
    private var mCountDownHelper: RedPacketCountDown? = null
    /**
     * Remaining duration last reported by onResult with type 0, passed to the packet dialog when
     * it opens.
     */
    private var mLongTime: Long = 0

    init {
        // Without a LifecycleOwner context both helpers stay null and every call made on them does
        // nothing.
        if (context != null && context is LifecycleOwner) {
            mRedPacketHelper = RedPacketDialogHelper(context, context as LifecycleOwner)
            mCountDownHelper = RedPacketCountDown(context, context as LifecycleOwner, this)
        }
        // The context must be an Activity; the entry view gets the animation image and calls back
        // into this presenter for its actions.
        redPacketView = (context as Activity?)?.findViewById(R.id.redpacket_view)
        redPacketView?.mIvRedPacketAnim = (context as Activity?)?.findViewById<ImageView>(R.id.iv_redPacket_anim)
        redPacketView?.redPacketAction = this
    }

    override fun updateViewStateByRoomType() {
        super.updateViewStateByRoomType()
        // Only room type "2" is affected, and there only the owner's entry is hidden.
        if (!"2".equals(roomType, ignoreCase = true)) return
        if (isOwner) {
            redPacketView?.setMultiViewVisible(false)
        }
    }

    override fun enterRoom(enterRoom: RoomInfo?) {
        super.enterRoom(enterRoom)
        parseRedPacketData(enterRoom)
    }

    private fun parseRedPacketData(enterRoom: RoomInfo?) {
        // Clearing first means re-entering, including through event 16094, replaces the queue
        // instead of adding duplicates.
        mRedPackets.clear()
        enterRoom?.let {
            val list = it.buildItemRedPacketData(rid)
            mRedPackets.addAll(list)
        }
        if (mRedPackets.size > 0) {
            // 重新排序，获取第一条数据
            mRedPackets.sortWith(Comparator { r1, r2 -> (r1.time - r2.time).toInt() })
            // The comparator sorts by time ascending, so index 0 is the earliest packet; times
            // 5000 and 3000 put 3000 first.
            val entity = mRedPackets[0]
            redPacketView?.setMultiViewVisible(true)
            redPacketView?.setViewData(entity, mRedPackets.size > 1)
            // The countdown length is surplusTime plus snatchTime, for example 30 + 10 = 40, with
            // snatchTime passed separately.
            mCountDownHelper?.countDownTimer(
                (entity.surplusTime + entity.snatchTime).toLong(),
                entity.snatchTime,
                true
            )
            // The small packet state shows whether more than one packet is queued.
            redPacketView?.updateSmallPacketViewState(mRedPackets.size > 1)
        } else {
            redPacketView?.setViewState(false)
        }
    }

    /**
     * 点击发红包
     */
    fun onShowSendRedPackage() {
        if (SpUtils.getBoolean(context, "KEY_RED_PACKET_DIALOG")) {
            RedPacketSendActivity.start(context)
        } else {
            mRedPacketHelper?.showGetRedPacketTag()
        }
    }

    fun attachRedCountView(redImageView: ImageView?) {
        mCountDownHelper?.setImageViewData(redImageView)
    }


    override fun onShowRedPacket() {
        // Only the head of the queue is opened; an empty queue does nothing.
        if (mRedPackets.isEmpty()) return
        mRedPacketHelper?.showRedPacket(
            this.mLongTime,
            mRedPackets[0].snatchTime,
            mRedPackets[0], callBack as Callback2<Boolean>?
        )
    }

    override fun onEvent(event: EventMessage?) {
        super.onEvent(event)
        when (event?.type) {
            70000 -> {
                handleRedPacket(event)
            }
            15003 -> {
                redPacketView?.setMultiViewVisible(false)
            }
            16094 -> {
                // Event 16094 carries fresh room data as JSON; it replaces enterRoom and rebuilds
                // the queue the same way entering does.
                enterRoom = GsonUtils.fromJson(
                    event!!.message.bodyJson.toString(),
                    RoomInfo::class.java
                )
                enterRoom(enterRoom)
            }
        }
    }

    override fun dispatchData(route: String, content: String?) {
        super.dispatchData(route, content)
        // Destroying the room dismisses any open packet popup.
        if ("onRoomDestroy" == route) {
            mRedPacketHelper?.dismissPop()
        }
    }

    // 收到红包消息
    override fun onRedPacketAction(onRedPacketEvent: RedPacketMessageBean) {
        super.onRedPacketAction(onRedPacketEvent)
        redPacketView?.onReceiveRedPacket(onRedPacketEvent)
        mRedPackets.add(onRedPacketEvent)
        // Only a packet arriving into an empty queue becomes current and starts the countdown;
        // later ones wait in arrival order without sorting.
        if (mRedPackets.size == 1) {
            redPacketView?.setViewData(mRedPackets[0], false)
            mCountDownHelper?.countDownTimer(
                (mRedPackets[0].surplusTime + mRedPackets[0].snatchTime).toLong(),
                mRedPackets[0].snatchTime,
                true
            )
        }
        redPacketView?.updateSmallPacketViewState(mRedPackets.size > 1)
    }

    // 处理抢红包结果
    private fun handleRedPacket(event: EventMessage?) {
        val redEntity = event?.`object` as RedPacketDetailResult?
        val curTime = redEntity?.curTime ?: 0L
        // The running countdown is cancelled before the queue advances.
        mCountDownHelper?.cancelCountDownCd()
        // With zero or one packet the entry is hidden and the queue is left empty.
        if (mRedPackets.size <= 1) {
            redPacketView?.setMultiViewVisible(false)
            if (mRedPackets.isNotEmpty()) mRedPackets.removeAt(0)
        } else {
            val nextPacket = mRedPackets[1]
            val redSnatchTime = nextPacket.snatchTime
            val redSurplusTime = nextPacket.surplusTime
            val currentTime = mRedPackets[0].time
            // The time gap from head to next packet in seconds is capped at the next packet's
            // surplusTime: times 1000 and 21000 give 20, surplusTime 15 caps it to 15, and curTime
            // 5 then gives a countdown of 20.
            val secondTime = ((mRedPackets[1].time - currentTime) / 1000).toInt()
            val timeDelay =
                if (secondTime <= redSurplusTime) secondTime else redSurplusTime
            val actTime: Int = curTime.toInt() + timeDelay
            if (curTime <= redSnatchTime) {
                mCountDownHelper?.countDownTimer(actTime.toLong(), redSnatchTime, true)
            } else {
                mCountDownHelper?.countDownTimer(actTime.toLong(), redSnatchTime, true)
            }
            // The head is removed only after its time is read, and then the former second packet
            // is shown.
            mRedPackets.removeAt(0)
            redPacketView?.setViewData(mRedPackets[0], mRedPackets.size > 1)
        }
    }

    override fun onResult(type: Int, time: String?, timeDuration: Long) {
        // Only type 0 results update the stored duration and the displayed time text.
        if (type == 0) {
            mLongTime = timeDuration
            redPacketView?.setTimeText(time)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mRedPacketHelper?.dismissPop()
        // Destroying also saves MedalConfigManager's data locally.
        MedalConfigManager.getInstance().saveToLocal()
    }
}
