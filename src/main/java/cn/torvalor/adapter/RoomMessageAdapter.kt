/*
 * Drives a room's chat list, where each ChatMessage2 is drawn with the layout registered for its
 * item type. convert wraps the recycled item view in a new holder of the matching class, wires its
 * clicks to the optional ItemActionListener, then calls setData on whichever holder the when
 * expression returns. setOwner and setRoomType only store values that holders receive at bind
 * time, so they affect rows bound after the call. Messages arrive through appendData, and
 * scrollToBottom moves the list to its last row.
 */
package cn.torvalor.adapter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.torvalor.ItemActionListener
import cn.torvalor.bean.ChatMessage2
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.socks.library.KLog
import com.ixvafen.qianshou.R

class RoomMessageAdapter(data: ArrayList<ChatMessage2>, private val itemChildClickHandler: ItemActionListener?) :
    BaseMultiItemQuickAdapter<ChatMessage2, BaseViewHolder>(data) {

    companion object {
        const val ROOM_ENTER_TYPE = 1//进房消息
        const val ROOM_MSG_TYPE = 2//聊天消息
        const val ROOM_GIFT_TYPE = 3//赠送礼物消息
        const val ROOM_GIFT_GET_TYPE = 4//收到礼物消息
        const val ROOM_MSG_TIP_TYPE = 5//房间管理提示
        const val ROOM_MSG_GIFT_TIP_TYPE = 6

        const val ROOM_MSG_KTV_SEAT_TYPE = 7//K歌房麦序
        const val ROOM_MSG_KTV_ORDER_SONG_TYPE = 8//点歌消息
        const val ROOM_MSG_AUDIO_TYPE = 9//语音消息
    }

    private var isOwner: Boolean = false

    private var roomType: String = ""

    /**
     * Each type is tied to its layout here; convert matches the same values, and any type it does
     * not list falls to the room-enter holder.
     */
    init {
        addItemType(ROOM_ENTER_TYPE, R.layout.layout_pgn8zw)
        addItemType(ROOM_MSG_TYPE, R.layout.layout_p6terq)
        addItemType(ROOM_GIFT_TYPE, R.layout.layout_7cap3r)
        addItemType(ROOM_GIFT_GET_TYPE, R.layout.layout_ft4f6l)
        addItemType(ROOM_MSG_TIP_TYPE, R.layout.layout_y4e8mi)
        addItemType(ROOM_MSG_GIFT_TIP_TYPE, R.layout.layout_tvb31f)
        addItemType(ROOM_MSG_KTV_SEAT_TYPE, R.layout.layout_3vxrnx)
        addItemType(ROOM_MSG_KTV_ORDER_SONG_TYPE, R.layout.layout_o1ff0m)
    }

    fun setOwner(owner: Boolean) {
        isOwner = owner
    }

    /**
     * A new holder object is built around itemView on every bind, so listeners and lambdas are set
     * again each time and capture the current item.
     */
    override fun convert(itemHelper: BaseViewHolder, item: ChatMessage2?) {
        when (itemHelper.itemViewType) {
            ROOM_GIFT_TYPE -> GiftMessageViewHolder(itemHelper.itemView).apply {
                // Gift send clicks report adapterPosition together with whatever value the holder
                // passes to clickSend.
                clickSend = {
                    itemChildClickHandler?.onItemClick(itemHelper.adapterPosition, it)
                }
            }

            ROOM_GIFT_GET_TYPE -> GiftMessageHolder(itemHelper.itemView).apply {
                itemIcon?.setOnClickListener {
                    // A tap on the receiver icon reports the receiverId rather than the sender.
                    itemChildClickHandler?.onItemClick(itemHelper.bindingAdapterPosition, item?.receiverId)
                }
            }

            ROOM_MSG_TIP_TYPE, ROOM_MSG_GIFT_TIP_TYPE -> {
                ChatMsgViewHolder(itemHelper.itemView, itemHelper.itemViewType, isOwner).apply {
                    shareIv?.setOnClickListener {
                        // A missing time is sent to share as 0.
                        itemChildClickHandler?.share(item?.shareId, item?.time ?: 0L)
                    }
                    chatMsg = data
                }
            }

            ROOM_MSG_KTV_SEAT_TYPE -> SingingSeatHolder(itemHelper.itemView).apply {
                itemView.setOnClickListener {
                    //麦序点击
                    itemChildClickHandler?.onItemKtvWheatClick()
                }
            }

            // messageType defaults to 0. An actionType of 13 reaches onItemKtvOrderOrJump as true,
            // and any other value reaches it as false.
            ROOM_MSG_KTV_ORDER_SONG_TYPE -> GiftMessageHolder3(itemHelper.itemView, item?.messageType ?: 0).apply {
                setClickAction { userId, actionType ->
                    itemChildClickHandler?.onItemKtvOrderOrJump(
                        userId,
                        actionType == 13
                    )
                }
            }

            ROOM_MSG_TYPE -> ChatMessageHolder(itemHelper.itemView).apply {
                frameHeadView?.setOnClickListener {
                    //head icon click
                    itemChildClickHandler?.onItemClick(itemHelper.adapterPosition, item?.uid)
                }
            }

            else -> {
                // Enter messages and any unmatched type end up here, using the roomType last set
                // through setRoomType.
                RoomEnterViewHolder(itemHelper.itemView, roomType).apply {
                    frameHeadView?.setOnClickListener {
                        //enter head icon
                        itemChildClickHandler?.onItemClick(itemHelper.bindingAdapterPosition, item?.uid)
                    }
                    clickSend = {
                        itemChildClickHandler?.onItemClick(itemHelper.bindingAdapterPosition, it)
                    }
                }
            }
        }.setData(item)
    }

    fun setRoomType(roomType: String) {
        this.roomType = roomType
    }

    override fun bindToRecyclerView(recyclerView: RecyclerView?) {
        //列表禁用动画
        recyclerView?.itemAnimator = null
        // The animator is cleared before the superclass binds the list, so the list has no
        // animator from the start.
        super.bindToRecyclerView(recyclerView)
    }

    fun scrollToBottom() {
        // Does nothing until the adapter is bound to a RecyclerView.
        val rv = recyclerView ?: return
        try {
            // A layout manager that is not a LinearLayoutManager makes this cast throw. That
            // exception, like any other in this block, is only logged.
            val layoutManager = rv.layoutManager as LinearLayoutManager?
            if (layoutManager == null) {
                rv.scrollToPosition(itemCount - 1)
            } else {
                layoutManager.scrollToPositionWithOffset(itemCount - 1, Int.MIN_VALUE)
            }
        } catch (e: Exception) {
            KLog.e(e.message, *emptyArray<Any>())
        }
    }

    fun appendData(newData: ChatMessage2?) {
        // Null messages are dropped; others are added to the end of the data list through addData.
        newData ?: return
        addData(newData)
    }
}
