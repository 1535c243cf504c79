/*
 * Drives a room's public chat list. It turns room events (entering, love binding, multi-gift
 * notices, red packets, incoming messages and user joins) into ChatMessage2 rows on a
 * RoomMessageAdapter bound to the activity's RecyclerView. Every row goes through updateData,
 * which appends it, appends an extra row for hat gifts, scrolls to the end and posts the message
 * on EventBus for Unity. An ActiveUpdateController built from the same context shares the owner
 * flag and receives room entry, events and destroy. Construction casts the context to Activity and
 * looks up the list view, so the activity layout must already be set.
 */
package cn.torvalor.utils

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cl.app.utils.SpUtils
import cl.app.utils.StringUtils
import cl.base.ActiveItem
import cl.base.ConfigContentHelper
import cn.torvalor.ItemActionListener
import cn.torvalor.adapter.RoomMessageAdapter
import cn.torvalor.bean.ChatMessage2
import cn.torvalor.bean.GiftMessage
import cn.torvalor.bean.MultiGiftInfo
import cn.torvalor.bean.RedPacketMessageBean
import cn.torvalor.bean.RoomInfo
import cn.torvalor.module.part2.activity.RoomChatActivity
import cn.torvalor.module.unity.UnitySharedClass
import cn.torvalor.views.WrapLinearLayoutManager
import org.greenrobot.eventbus.EventBus
import java.util.ArrayList
import java.util.HashMap

open class RoomChatView(context: Context?, rid: String?) : RoomEventObserver(context, rid) {

    /**
     * Assigned in initRlv during construction. Every later append, owner update and scroll goes
     * through it.
     */
    private lateinit var adapter: RoomMessageAdapter
    protected var systemHelper: ActiveUpdateController? = null
    /**
     * Content templates keyed by the string form of a message's contentMapId. The map stays null
     * when the context was null at construction.
     */
    private var mContentMaps: HashMap<String, String>? = null

    var itemClickListener: RoomUserActions? = null
    protected var recyclerView: RecyclerView? = null


    init {
        context?.apply {
           // isOwner is read at construction time; enterRoom copies the current value again later.
           systemHelper = ActiveUpdateController(this, isOwner = this@RoomChatView.isOwner)
           mContentMaps = ConfigContentHelper.getContentMap(this)
        }
        initRlv()
    }



    open fun initRlv() {
        // Casts the context to Activity to find the list in its layout. A null context leaves
        // recyclerView null, but the adapter is still created.
        recyclerView = context?.let { (it as Activity).findViewById<RecyclerView>(com.push.R.id.recyclerView) }
        recyclerView?.layoutManager = WrapLinearLayoutManager(context)
        adapter = RoomMessageAdapter(
            arrayListOf(),
            object : ItemActionListener {
                // A row tap opens that user's page with the fixed code 10005; the position is not
                // used.
                override fun onItemClick(position: Int, uid: String) {
                    itemClickListener?.getMainPage(uid, 10005)
                }

                override fun onItemKtvWheatClick() {
                    super.onItemKtvWheatClick()
                    itemClickListener?.onItemKtvWheatClick()
                }

                // isOrder true routes to the seat-order action and false to the gift box, both for
                // the row's user.
                override fun onItemKtvOrderOrJump(uid: String, isOrder: Boolean) {
                    if (isOrder) {
                        itemClickListener?.showOrderSeat(uid)
                    } else {
                        itemClickListener?.showGiftBox(uid)
                    }
                }

                override fun share(shareId: Int?, time: Long) {
                    itemClickListener?.share(shareId,time)
                }
            })
        adapter.setOwner(isOwner)
        adapter.bindToRecyclerView(recyclerView)
    }

    fun showRoomChatDialog() {
        // Does nothing before a room has been entered. Otherwise it stores the owner flag under
        // key_owner and then starts the chat activity with the room's rid and an empty string.
        if (enterRoom == null) return
        SpUtils.saveBoolean(context, "key_owner", isOwner)
        context?.let {
            RoomChatActivity.startAction(
                it,
                enterRoom!!.rid, ""
            )
        }

    }

    override fun updateViewStateByRoomType() {
        super.updateViewStateByRoomType()
        // Room type "2" hides the chat list; any other value, including null, shows it.
        if ("2" == roomType) {
            recyclerView?.visibility = View.GONE
        } else {
            recyclerView?.visibility = View.VISIBLE
        }
    }



    fun getZaDanUrlActive(): String? {
        return systemHelper?.zaDanUrlActive
    }

    fun getActList(): ArrayList<ActiveItem>? {
        return systemHelper?.acList
    }

    fun checkActList(): ArrayList<ActiveItem>? {
        return systemHelper?.checkActList()
    }

    override fun enterRoom(ws: RoomInfo?) {
        super.enterRoom(ws)
        // Re-syncs the adapter and the controller with the owner flag and room type as they stand
        // after super.enterRoom; a null room type becomes an empty string.
        adapter.setOwner(isOwner)
        adapter.setRoomType(roomType ?: "")
        systemHelper?.isOwner = isOwner
        systemHelper?.enterRoom(ws)
        ws?.apply {
            context?.apply {
                // Runs only when both the room info and the context are non-null. The history
                // built from the room info and the controller's activity list replaces the whole
                // list through setNewData. The callback passes its value to sendRoomMsgEvent
                // tagged enter_angle_effect_type.
                val messages = getMsgHistory(ws, systemHelper?.acList) {
                    sendRoomMsgEvent(it,"enter_angle_effect_type")
                }
                adapter.setNewData(messages)
                scrollBottom()
            }
        }
    }

    override fun loveBind(onBind: GiftMessage?) {
        super.loveBind(onBind)
        // Builds a type-6 row. If the GiftMessage is null, both names print as "null", because %s
        // formats null that way.
        val chatMsg = ChatMessage2()
        chatMsg.messageType = 6
        val s = String.format(
            "恭喜%s和%s成为平台认证虚拟情侣",
            onBind?.sendNickName,
            onBind?.receiveNickName
        )
        chatMsg.content = s
        updateData(chatMsg)
    }

    override fun onMultiGiftAction(onMultiGiftBean: MultiGiftInfo?) {
        super.onMultiGiftAction(onMultiGiftBean)
        // Only multiType "1" produces a row, shown as an assistant message of type 8. Other types
        // reach the superclass only.
        if ("1" == onMultiGiftBean?.multiType) {

            val chatMsg = ChatMessage2()
            chatMsg.type = "xiaozhushou"
            chatMsg.messageType = 8
            chatMsg.nickName = "动心小助手"
            chatMsg.content = onMultiGiftBean?.multContent
            updateData(chatMsg)
        }

    }

    override fun onRedPacketAction(redPacket: RedPacketMessageBean) {
        super.onRedPacketAction(redPacket)
        updateData(redPacket.getRedPacketMsg())
    }

    override fun onMessageAction(message: ChatMessage2?, actType: String) {
        super.onMessageAction(message, actType)
        // For "onMessage", messageType is chosen per message. "system" gets 6 and goes to the
        // timeout check, and the listed activity types get 8. Any other message gets 1 when it has
        // both a positive shareId and a positive contentMapId, otherwise 2.
        if ("onMessage" == actType) { //接受消息

            var skipShare = false
            if (null != message && null != message?.type) {
                when (message?.type) {
                    "system" -> {
                        skipShare = true
                        message?.messageType = 6
                        systemHelper?.showTimeOutConfirm(isOwner, roomType, message)
                    }
                    "2021NewYear",
                    "activityUnify",
                    "felling",
                    "tomb",
                    "fellingAllRoom",
                    "goddess",
                    "activityInvite",
                    "activityNewEgg" -> {
                        skipShare = true

                        // Only activityUnify messages with empty content are filled from the
                        // template map. This needs a positive contentMapId that is present as a
                        // key; otherwise the content is left as it was.
                        if ("activityUnify" == message?.type) {
                            if (StringUtils.isEmpty(message?.content)) {
                                if (message.contentMapId > 0) {
                                    val b = mContentMaps?.let {
                                        it.containsKey(message?.contentMapId.toString())
                                    } == true

                                    if (b) {
                                        val contentByMapId = ConfigContentHelper.getContentByMapId(
                                            mContentMaps,
                                            message?.contentMapId.toString(),
                                            message?.replaces
                                        )
                                        message?.content = contentByMapId
                                    }
                                }
                            }
                        }
                        message?.messageType = 8
                    }
                }
            }
            // System and activity types skip the share formatting below.
            if (skipShare) {
            } else {
                //分享文案
                val shareId = message?.shareId ?: 0
                val id = message?.contentMapId ?: 0
                // For example, nickName "A", shareId 3 and contentMapId 12 with template "hi" give
                // the content "A: hi". If 12 has no template, the content is just "A: ".
                if (shareId > 0 && id > 0) {
                    var s = message?.nickName + ": "
                    val contains = mContentMaps?.containsKey(message?.contentMapId.toString())
                    if (contains == true) {
                        val mappedText = mContentMaps?.get(message?.contentMapId.toString())
                        s += mappedText
                    }
                    message?.content = s
                    message?.messageType = 1
                } else {
                    //普通消息
                    message?.messageType = 2
                }
            }
            // A null message is dropped here. Any other message is appended, even one whose type
            // was null.
            message?.apply { updateData(this) }
        } else if ("onAdd" == actType) {//进入房间
            // In room type "2", only speakerHide "2" hides the join row. Elsewhere, "1" or "2"
            // hides it, and an empty value always shows it.
            if (StringUtils.isNotEmpty(message?.speakerHide)) {
                val hide = message?.speakerHide
                if ("2" == roomType) {
                    if (("2" == hide)) {
                        return
                    }
                } else {
                    if (("2" == hide) || ("1" == hide) ) {
                        return
                    }
                }
            }
            message?.apply {
                // Join rows that are shown use messageType 4.
                messageType = 4
                updateData(this)
            }
        }
    }

    /**
     * A message carrying both hatType and hatHeadId gets an extra row built by createChatMsgBean.
     * When called from updateData, that row lands right after the original.
     */
    protected fun handleSpecialGift(chatMessage: ChatMessage2) {
        //特殊礼物
        if (StringUtils.isNotEmpty(chatMessage?.hatType) &&
            StringUtils.isNotEmpty(chatMessage?.hatHeadId)
        ) {
            //单独显示在公屏
            val createChatMsgBean = createChatMsgBean(chatMessage)
            adapter.appendData(createChatMsgBean)
        }
    }


    fun sendMsg(chatMessage: ChatMessage2?) {
        if (null != chatMessage) {
            updateData(chatMessage)
        }
    }

    /**
     * The single append path for every message, including those from sendMsg. The list row, the
     * optional hat-gift row, the scroll and the EventBus post to Unity happen in this order.
     */
    open fun updateData(chatMessage: ChatMessage2) {
        adapter.appendData(chatMessage)
        handleSpecialGift(chatMessage)
        scrollBottom()
        EventBus.getDefault().post(EventMessage(EventMessage.EVENT_SEND_MESSAGE_TO_UNITY, chatMessage))
    }


    open fun scrollBottom() {
        // Any exception from scrolling is swallowed, so a failed scroll does not propagate to
        // updateData.
        try {
            adapter.scrollToBottom()
        } catch (e: java.lang.Exception) {
        }
    }

    override fun onEvent(event: EventMessage?) {
        super.onEvent(event)
        // Checks for the Unity jump first; every event, jump or not, is then forwarded to the
        // controller.
        if (event?.type == EventMessage.EVENT_JUMP_UNITY) {
            jumpUnityAct()
        }
        systemHelper?.onEvent(event)
    }


    open fun jumpUnityAct() {
        // Passes the adapter's current rows, so Unity receives the chat list as it stands at the
        // time of the jump.
        UnitySharedClass.showUnityActivity(
            context,
            adapter.data
        )
    }

    fun checkOwnerExist() {
        systemHelper?.checkOwnerExist(roomType, isOwner)
    }



    private fun systemDestroy() {
        systemHelper?.onDestroy()
    }


    override fun onDestroy() {
        // The superclass is torn down before the controller.
        super.onDestroy()
        systemDestroy()
    }
}
