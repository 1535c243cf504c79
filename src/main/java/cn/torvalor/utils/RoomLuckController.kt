/*
 * Extends RoomEventObserver to act on routed room messages in dispatchData and on EventMessages in
 * onEvent, splitting behaviour by isRoomOwner. Owners get an income dialog when the broadcast
 * finishes and play received skill effects; guests get the luck-draw dialogs and a full-screen end
 * view. The luck flow runs draw or receive dialog, then result dialog, and a new dialog is skipped
 * while the same kind is showing. State is shared across calls: leaveBean from "onLeave" feeds the
 * guest end view, kbTime from enterRoom and pushSy from "onOwnerIncome" feed onDestroy. Every
 * dialog is shown by casting context to Activity.
 */
package cn.torvalor.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import cl.base.ActivityTrackingApp
import cl.base.GameMessage
import cl.app.utils.GsonUtils
import cn.torvalor.LuckDrawDialog
import cn.torvalor.LuckDrawDialog2
import cn.torvalor.LuckResultDialog
import cn.torvalor.RoomEndDialog
import cn.torvalor.bean.LeaveBean
import cn.torvalor.bean.LiveIncomeStats
import cn.torvalor.bean.RoomInfo
import cn.torvalor.bean.SkillBean
import cn.torvalor.module.pk.PkRoomActivity
import cn.torvalor.module.pk.PkSkillManager
import cn.torvalor.views.RoomEndRecommendView
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.atomic.AtomicBoolean

/**
 * @Description: 项目内部房间控制类,处理房间内的IM消息,礼物,喜气等事件
 */
class RoomLuckController(context: Context, rid: String?, val isRoomOwner:Boolean, val callBack : Callback2<Boolean>? = null):RoomEventObserver(context, rid) {
    /**
     * Null until an "onLeave" message arrives; passed with each end event to the guest end view.
     */
    private var leaveBean: LeaveBean? = null
    private var luckResultDialog: LuckResultDialog? = null
    /**
     * Queue of pending slot messages handled first-in first-out by playNext; delayCheckRunnable
     * prunes it.
     */
    private val luckShipList = mutableListOf<GameMessage>()
    private val  workShipBusy = AtomicBoolean(false)

    private var roomEndOwnerDialog:RoomEndDialog? = null
    private var roomEndGuestView: RoomEndRecommendView? = null
    internal var luckReceiveDialog: LuckDrawDialog2? = null
    private var luckOwnerDialog: LuckDrawDialog? = null
    private var pushSy: Long = 0L//主播总收益
    private var kbTime: Long = 0L//开播时间

    /**
     * Guests only: the end view fills its parent (-1 is MATCH_PARENT) and stays hidden until an
     * end event fills it. Back uses the callback with true, or finishes the Activity when there is
     * no callback.
     */
    init {
        if (!isRoomOwner){
            roomEndGuestView = RoomEndRecommendView(context).apply {
                layoutParams = FrameLayout.LayoutParams(-1, -1)
                visibility = View.GONE
                setBackClick {
                    callBack?.onCall(true) ?: (context as Activity).finish()
                }
            }
        }
    }

    /**
     * Read once at construction; onDestroy uses it to gate the income event.
     */
    private var useNewSetting: Boolean =  AppConfigStore.getInstance().isUseNewSetting

    /**
     * Any showing owner dialog is dismissed before being replaced. The dialog is built for guests
     * too but only shown when isRoomOwner.
     */
    private fun setViewData(incomeBean: LiveIncomeStats){
        if (roomEndOwnerDialog?.isShow == true){
            roomEndOwnerDialog?.dismissAllowingStateLoss()
            roomEndOwnerDialog = null
        }
        roomEndOwnerDialog = RoomEndDialog.newInstance(incomeBean)
        if (isRoomOwner) {
            (context as Activity?)?.apply {
                this.showDialogFrag(roomEndOwnerDialog)
            }
        }
    }

    /**
     * Each entry detaches and hides the guest end view and reloads its header from the owner info,
     * so an earlier end screen does not remain.
     */
    override fun enterRoom(enterRoom: RoomInfo?) {
        super.enterRoom(enterRoom)
        kbTime = System.currentTimeMillis()//开播时间
        roomEndGuestView?.apply {
            removeSelf()
            visibility = View.GONE
            setHeadData(enterRoom?.ownerInfo)
        }
    }

    private var plEffectHelper: PkSkillManager? = PkSkillManager(context)
    override fun dispatchData(route: String, content: String?) {
        super.dispatchData(route, content)
        when (route) {
            "onLeave" -> {
                leaveBean = content?.let { GsonUtils.fromJson(it, LeaveBean::class.java) }
            }
            "onLiveBroadcastFinish" -> {
                val incomeStats: LiveIncomeStats? = content?.let { GsonUtils.fromJson(it, LiveIncomeStats::class.java) }
                incomeStats?.apply {
                    // The income dialog appears 200 ms later, not in this dispatch.
                    MainHandler.postDelayed({ setViewData(this) }, 200)
                }
            }
            "onOwnerIncome" -> {
                val incomeStats: LiveIncomeStats? = content?.let { GsonUtils.fromJson(it, LiveIncomeStats::class.java) }
                incomeStats?.apply {
                    pushSy = ownerIncome
                }
            }
            "onAcquirementSlot" -> {
                // When isReady and isStart are both true, isReady wins and only the draw dialog
                // opens.
                if (!isRoomOwner) {
                    val gameMessage: GameMessage? = content?.let { GsonUtils.fromJson(it, GameMessage::class.java) }
                    gameMessage?.apply {
                        if (this.isReady) {
                            showLuckDialog(this)
                        } else if (this.isStart) {
                            if (luckResultDialog?.isShow == true) {
                                // Inline apply makes this return leave dispatchData, so no receive
                                // dialog opens while a result dialog shows.
                                return
                            }
                            showLuckReceiveDialog(this)
                        }
                    }
                }
            }
            "onReceiveSkill" -> {
                if (isRoomOwner) {
                    val skill: SkillBean? = GsonUtils.fromJson(content, SkillBean::class.java)
                    val topActivity = ActivityTrackingApp.getTopActivity()
                    // A kick-room skill while PkRoomActivity is on top plays after 2000 ms; any
                    // other skill plays at once.
                    if (skill != null && skill.isKickRoom && topActivity is PkRoomActivity) {
                        MainHandler.postDelayed({
                            plEffectHelper?.playSendSkillEffect(skill.skillId, skill)
                        }, 2000)
                    } else if (skill != null) {
                        plEffectHelper?.playSendSkillEffect(skill.skillId, skill)
                    }
                }
            }
        }
    }

    /**
     * Keeps only queued messages whose id equals the current receive dialog's luckId; with no
     * dialog the comparison is against null.
     */
    private val delayCheckRunnable = Runnable {
        luckShipList.removeAll { it.id != luckReceiveDialog?.luckId }
    }

    private fun playEffect(slotBean: GameMessage) {
        workShipBusy.set(true)
        showLuckReceiveDialog(slotBean)
    }

    /**
     * Clears busy before dequeuing the head. showLuckReceiveDialog returns early if one is
     * showing, so a message dequeued then is dropped.
     */
    private fun playNext() {
        workShipBusy.set(false)
        if (luckShipList.isNotEmpty()) {
            playEffect(luckShipList.removeAt(0))
        }
    }

    /**
     * The listener treats -1 as no result. Otherwise it writes the id into the shared slotBean and
     * opens the result dialog as owner.
     */
    private fun showLuckDialog(slotBean: GameMessage) {
        if (luckOwnerDialog != null && luckOwnerDialog!!.isShow) {
            return
        }
        luckOwnerDialog =LuckDrawDialog.newInstance(slotBean)
        luckOwnerDialog?.dialogActionListener = object :GiftLuckListener{
            override fun onLuckResult(id: Int) {
                super.onLuckResult(id)
                if (id != -1) {
                    slotBean.id = id
                    showLuckResultDialog(slotBean,true)
                }
            }
        }
        (context as Activity?)?.apply {
            this.showQuickFrgmtStateLossDlg(luckOwnerDialog)
        }
    }

    /**
     * When the gift box hides (show false), the result dialog opens as non-owner for the same
     * message.
     */
    private fun showLuckReceiveDialog(slotBean: GameMessage) {
        if (luckReceiveDialog != null && luckReceiveDialog!!.isShow) {
            return
        }
        luckReceiveDialog = LuckDrawDialog2.newInstance(slotBean)
        luckReceiveDialog?.apply {
            dialogActionListener = object : GiftLuckListener {
                override fun onGiftBoxShow(show: Boolean) {
                    if (!show) {
                        showLuckResultDialog(slotBean,false)
                    }
                }
            }
        }
        (context as Activity?)?.apply {
            this.showQuickFrgmtStateLossDlg(luckReceiveDialog)
        }
    }

    /**
     * Each call replaces the reference that "onAcquirementSlot" checks to block the receive
     * dialog.
     */
    internal fun showLuckResultDialog( slotBean: GameMessage, isOwner: Boolean) {
        luckResultDialog = LuckResultDialog.newInstance(slotBean,isOwner)
        (context as Activity?)?.apply {
            this.showDialogFrag(luckResultDialog)
        }
    }

    override fun onEvent(event: EventMessage?) {
        super.onEvent(event)
        if (!isRoomOwner) {
            event?.let {
                when (it.type) {
                    // Only these four event types fill the end view; all others are ignored.
                    15006, 15003, 70024, 13004 -> {
                        setGuestViewData(it)
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Public entry that fills the end view from a raw string instead of an EventMessage.
     */
    fun setGuestViewData(msgContent: String) {
        fillViewData { roomEndGuestView?.setViewData(msgContent) }
    }

    private fun setGuestViewData(event: EventMessage) {
        fillViewData { roomEndGuestView?.setViewData(event, leaveBean) }
    }

    /**
     * Detaches the view, applies block, attaches it to the Activity's content frame, shows it and
     * starts its animation. Then drops the cached room for the current rid and type.
     */
    private fun fillViewData(block: () -> Unit) {
        roomEndGuestView?.apply {
            removeSelf()
            block()
            (this@RoomLuckController.context as Activity?)?.window?.decorView?.findViewById<FrameLayout>(android.R.id.content)?.apply {
                addView(roomEndGuestView)
            }
            visibility = View.VISIBLE
            startAni()
            RoomCacheManager.removeCacheRoomByRid(enterRoom?.rid,enterRoom?.roomType)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        roomEndGuestView?.removeSelf()
        if (!isRoomOwner && !useNewSetting) {
            // isOwner is checked as well as isRoomOwner. Posts event 40011 with ms elapsed since
            // enterRoom and pushSy/100, only when pushSy exceeds 3000; e.g. pushSy 4500 sends 45.
            if (isOwner && pushSy>3000){
                EventBus.getDefault().post(
                    EventMessage(
                        40011,
                        System.currentTimeMillis() - kbTime,
                        pushSy/100
                    )
                )
            }
        }
    }
}
