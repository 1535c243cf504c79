/*
 * Base room observer that attaches itself to a lifecycle-owning context and receives server push
 * messages on the main thread. It routes each message by route name to overridable hooks.
 * Registration happens in init, EventBus subscription on ON_CREATE, and ON_DESTROY disposes Rx
 * work, detaches observers and unsubscribes. Chat, gift and welcome messages are parsed from the
 * packet body before they reach onMessageAction and the other hooks, and red packets are first
 * filtered to this room's rid. Subclasses send UI-facing updates through a single LiveData of
 * MsgActionEvent and mark the kind of update with one of the type constants declared at the top.
 */
package cn.torvalor.utils

import android.content.Context

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData

import cl.base.UserInfo
import cl.zj.pomelo.PomeloPacket
import cl.app.utils.GsonUtils
import cl.app.utils.SpUtils

import cn.torvalor.bean.BindMessage
import cn.torvalor.bean.BroadcastMessage
import cn.torvalor.bean.ChatMessage2
import cn.torvalor.bean.GiftMessage
import cn.torvalor.bean.MultiGiftInfo
import cn.torvalor.bean.RedPacketMessageBean
import cn.torvalor.bean.RoomInfo
import cn.torvalor.module.helper.CommonHelper

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import le.core.asLiveData
import le.core.setState

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Event type keys carried in MsgActionEvent; this one is the default type for sendRoomMsgEvent.
 */
const val DANMU_TYPE = "danmu_type"

const val BIG_EFFECT_TYPE = "big_effect_type"

const val ENTER_ANGLE_EFFECT_TYPE = "enter_angle_effect_type"

const val PAY_CHARGE_TYPE = "pay_charge_type"

const val NOTIFY_REFRESH_WAITING_SONG_LIST = "notify_refresh_waiting_song_type"

/**
 * Default event type for sendRoomActionEvent.
 */
const val USER_DETAIL_RESPONSE_TYPE = "user_detail_response_type"



/**
 * Context may be null; lifecycle wiring only happens when it is a LifecycleOwner.
 */
open class RoomEventObserver(val context: Context?, val rid: String?) :
    LifecycleEventObserver {


    /**
     * Compared with "2" in dispatchEventData to drop world red packet broadcasts for that room
     * type.
     */
    var roomType: String? = null
        set(value) {
            field = value
            // Runs on every assignment, even when the value is unchanged, so subclasses refresh
            // their views each time roomType is set.
            updateViewStateByRoomType()
        }

    /**
     * The getter is renamed on the JVM because the explicit getEnterRoom below would otherwise
     * clash with the property's generated getter.
     */
    @get:JvmName("enterRoomInfo") var enterRoom: RoomInfo? = null
    fun getEnterRoom(): RoomInfo? = enterRoom

    /**
     * Holds the latest MsgActionEvent; both send methods derive the next state from it, and only
     * the read-only actionEvent view is exposed.
     */
    private val msgActionLiveData = NullableLiveData(MsgActionEvent())
    val actionEvent: LiveData<MsgActionEvent> = msgActionLiveData.asLiveData()

    /**
     * Collects Rx subscriptions added through addDispose; clear disposes them on ON_DESTROY and
     * leaves the container reusable.
     */
    private var compose = CompositeDisposable()

    internal var isOwner: Boolean = false


    init {
        // Removing before adding keeps one registration. addObserver replays lifecycle events up
        // to the current state, so onCreate may run here, during construction.
        if (context is LifecycleOwner) {
            context.lifecycle.removeObserver(this)
            context.lifecycle.addObserver(this)
        }
        val userId = SpUtils.getString(context, "userId")
        // True only when a stored userId and rid are both present and equal, e.g. userId "42" with
        // rid "42"; a missing value on either side gives false.
        isOwner = if (userId == null || rid == null) false else userId == rid

    }

    internal fun addDispose(disposable: Disposable) {
        compose.add(disposable)
    }

    private fun clear() {
        compose.clear()
    }


    internal fun sendRoomMsgEvent(chatMsg: ChatMessage2?, eventType: String? = DANMU_TYPE) {
        // Passes the chat message, a null user detail and the event type to copy on the current
        // event, so observers can tell the kind of update by its type.
        msgActionLiveData.setState { copy(chatMsg, null, eventType) }
    }


    internal fun sendRoomActionEvent(userDetailBean: UserInfo?, eventType: String? = USER_DETAIL_RESPONSE_TYPE) {
        // Counterpart of sendRoomMsgEvent that carries a user detail and sets the chat message to
        // null.
        msgActionLiveData.setState { copy(null, userDetailBean, eventType) }
    }

    open fun loveApply(bindMsg: BindMessage?) {
    }

    open fun loveBind(onBind: GiftMessage?) {
    }

    open fun updateViewStateByRoomType() {}

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_CREATE -> {
                onCreate()
            }
            Lifecycle.Event.ON_DESTROY -> {
                // Order matters: pending Rx work is disposed and LiveData observers owned by the
                // context are detached before the onDestroy hook runs.
                clear()
                if (context is LifecycleOwner) {
                    context.lifecycle.removeObserver(this)
                    actionEvent.removeObservers(context)
                }
                onDestroy()
            }
            else -> {}
        }
    }

    open fun onCreate() {
        // EventBus throws when the same subscriber registers twice, so the isRegistered guard is
        // needed; unregistering in onDestroy is guarded the same way.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
    }

    open fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
        // Resets the shared jump price to 0 whenever a room observer is destroyed.
        AppConfigStore.getInstance().setJumpPrice(0)
    }

    open fun setPagePlayEndState(type: Int, cardMsg: ChatMessage2? = null) {}

    open fun enterRoom(enterRoom: RoomInfo?) {
        this.enterRoom = enterRoom
    }

    /**
     * Receives, with the raw body string, every route that dispatchEventData does not handle
     * itself, including onRoomTopAvatar and onGiftContinue.
     */
    open fun dispatchData(route: String, content: String?) {
    }

    /**
     * Delivered on the main thread, so the hooks it reaches may touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onBroadCast(message: PomeloPacket.Message?) {
        dispatchEventData(message)
    }

    /**
     * 具体分发任务
     */
    private fun dispatchEventData(msg: PomeloPacket.Message?) {
        // A null message is ignored. Because run is inline, each return inside the block exits
        // dispatchEventData.
        msg?.run {
            when (this.route) {
                onMessage -> {
                    //普通公屏发言
                    val chatMsg = GsonUtils.fromJson(
                        msg.bodyJson.toString(),
                        ChatMessage2::class.java
                    )
                    // Every public chat message goes to onPkWorldMsg first; messages with
                    // showRange 1 stop there and never reach onMessageAction.
                    onPkWorldMsg(chatMsg, onMessage)
                    if (chatMsg?.showRange == 1) return
                    onMessageAction(chatMsg, this.route)
                }
                onWorld -> {
                    val broadcastMsg = GsonUtils.fromJson(
                        this.bodyJson.toString(),
                        BroadcastMessage::class.java
                    )
                    // Only a redPacket broadcast with boardtype 1 takes the red packet path; any
                    // other broadcast goes to onWordAction.
                    if (broadcastMsg?.type == "redPacket"&&broadcastMsg.boardtype==1) {
                        // Rooms whose roomType is "2" drop these red packet broadcasts.
                        if(roomType=="2") return
                        val redPacketBean = CommonHelper.convertToOnRedPacketEvent(broadcastMsg) ?: return
                        // Drops packets meant for other rooms by comparing strings: rid "1001"
                        // matches a bean rid that prints as "1001".
                        if (rid != redPacketBean.rid.toString()) return
                        onRedPacketAction(redPacketBean)
                    } else {
                        onWordAction(broadcastMsg)
                    }
                }
                //礼物连续赠送
                onMultiGift -> {
                    val multiGift = GsonUtils.fromJson(
                        this.bodyJson.toString(),
                        MultiGiftInfo::class.java
                    )
                    onMultiGiftAction(multiGift)
                }

                onUserWorldMsg -> {
                    val worldMsg = GsonUtils.fromJson(
                        this.bodyJson.toString(),
                        ChatMessage2::class.java
                    )
                    onWorldMessageAction(worldMsg, this.route)
                }

                onLoveApply -> {
                    val bindApply = GsonUtils.fromJson(
                        this.bodyJson.toString(),
                        BindMessage::class.java
                    )
                    loveApply(bindApply)
                }
                //单个礼物赠送
                onGift -> {
                    val chatMsg = GsonUtils.fromJson(
                        this.bodyJson.toString(),
                        ChatMessage2::class.java
                    )
                    // Marks single gifts with messageType 3 so that onMessageAction, which also
                    // receives chat and welcome messages, can tell them apart.
                    chatMsg?.messageType = 3
                    onMessageAction(chatMsg, this.route)
                }
                onAdd -> {
                    //欢迎哥哥
                    val chatMsg = GsonUtils.fromJson(
                        this.bodyJson.toString(),
                        ChatMessage2::class.java
                    )
                    onMessageAction(chatMsg, this.route)
                }
                onLoveBind -> {
                    val bind = GsonUtils.fromJson(
                        this.bodyJson.toString(),
                        GiftMessage::class.java
                    )
                    loveBind(bind)
                }
                onRedPack -> {
                    //红包
                    var redPacketBean = GsonUtils.fromJson(
                        this.bodyJson.toString(),
                        RedPacketMessageBean::class.java
                    ) ?: return
                    // Same room filter as the world red packet path; a body that cannot be parsed
                    // has already returned above.
                    if (rid != redPacketBean.rid.toString()) return
                    onRedPacketAction(redPacketBean)
                }
                else -> dispatchData(this.route, this.bodyJson.toString())
            }
        }
    }

    /**
     * Shared hook for chat, single gift and welcome messages; type carries the route name.
     */
    open fun onMessageAction(roomMessage: ChatMessage2?, type: String) {
    }

    open fun onWorldMessageAction(roomMessage: ChatMessage2?, route: String) {
    }

    open fun onPkWorldMsg(roomMessage: ChatMessage2?, type: String) {

    }

    open fun onWordAction(onWorldEvent: BroadcastMessage?) {
    }

    open fun onRedPacketAction(it: RedPacketMessageBean) {
    }

    open fun onMultiGiftAction(onMultiGiftBean: MultiGiftInfo?) {
    }

    /**
     * Main-thread EventBus subscription for EventMessage; it does nothing here so that subclasses
     * can react.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEvent(event: EventMessage?) {
    }

    /**
     * Route names that dispatchEventData compares against PomeloPacket.Message.route.
     */
    companion object {

        const val onMessage = "onMessage"
        const val onWorld = "onWorld"
        const val onRedPack = "onRedPacket"

        const val onLoveApply = "onLoveApply"

        /**
         * 单个礼物赠送。
         */
        const val onGift = "onGift"

        /**
         * 欢迎哥哥
         */
        const val onAdd = "onAdd"


        /**
         * 连续赠送礼物。
         */
        const val onMultiGift = "onMultiGift"

        /**
         * 房主头像实时变化的广播
         */
        const val onRoomTopAvatar = "onRoomTopAvatar"

        const val onGiftContinue = "onGiftContinue"

        const val onLoveBind = "onLoveBind"

        const val onUserWorldMsg = "onUserWorldMsg"
    }
}
