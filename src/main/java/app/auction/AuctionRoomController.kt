/*
 * Binds an auction room's header view to room socket events and room-entry data. The header view
 * is looked up once from the hosting Activity at construction, and every later method forwards to
 * it. dispatchData and enterRoom each call the superclass first, then update the rank list or the
 * owner's avatar on the header.
 */
package app.auction

import android.app.Activity
import android.content.Context

import cl.app.utils.GsonUtils
import cl.app.utils.StringUtils

import cn.torvalor.bean.HeadChangeInfo
import cn.torvalor.bean.RoomEventInfo
import cn.torvalor.bean.RoomInfo
import cn.torvalor.utils.RoomEventObserver
import cn.torvalor.utils.notEmpty
import cn.torvalor.views.AuctionHeaderView

import com.ixvafen.qianshou.R

/**
 * 拍卖房间控制类
 */

class AuctionRoomController(context: Context?, rid: String?) :
    RoomEventObserver(context, rid) {

    /**
     * Null when the context is null or the layout has no auc_room_head_view; then every forwarding
     * call does nothing.
     */
    private var aucRoomHeadView: AuctionHeaderView? = null

    var rankClickListener: AuctionHeaderView.OnRankClickListener? = null
        set(value) {
            // Forwards the listener to the header view before storing it; a listener set while the
            // view is null is only kept in the field and is not applied later.
            aucRoomHeadView?.rankClickListener = value
            field = value
        }

    init {
        // The cast to Activity? lets a null context through, but a non-null Context that is not an
        // Activity throws ClassCastException here.
        aucRoomHeadView = (context as Activity?)?.findViewById(R.id.auc_room_head_view)
    }


    /**
     * 设置连麦管理显示或者隐藏
     */
    fun setOnlineManagerView(visible: Boolean) {
        aucRoomHeadView?.setManagerViewStatus(visible)
    }

    fun isOpenGiftVoice(): Boolean {
        // Compares with true so a missing view reads as false.
        return aucRoomHeadView?.isOpenGiftVoice() == true
    }

    /**
     * socket send数据
     */
    override fun dispatchData(route: String, content: String?) {
        super.dispatchData(route, content)
        // Only these two routes are handled here; every other route gets only the superclass
        // handling.
        when (route) {
            "onRoomTopAvatar" -> {
                var topAvatar: RoomEventInfo? = null
                if (content != null) {
                    topAvatar = GsonUtils.fromJson(content, RoomEventInfo::class.java)
                }
                if (topAvatar != null) {
                    aucRoomHeadView?.setRankData(topAvatar.angelSends)
                }
                return
            }
            // 主播或者管理员头像改变
            "onHeadChange" -> {
                var headChange: HeadChangeInfo? = null
                if (content != null) {
                    headChange = GsonUtils.fromJson(content, HeadChangeInfo::class.java)
                }
                val uid = headChange?.uid
                // Only the owner's avatar is updated: the parsed uid must be non-empty and equal
                // the entered room's owner uid, so a change for any other uid is dropped.
                if (headChange != null && uid != null && uid.notEmpty) {
                    //是主播而且头像改变
                    if (StringUtils.isNotEmpty(getEnterRoom()?.ownerInfo?.uid)) {
                        if (headChange.uid == getEnterRoom()?.ownerInfo?.uid) {
                            aucRoomHeadView?.setOwnerAnchorImage(headChange.headType, headChange.headId)
                        }
                    }
                }
                return
            }
        }
    }

    /**
     * 进入房间数据
     */
    override fun enterRoom(enterRoom: RoomInfo?) {
        super.enterRoom(enterRoom)

        //天使榜
        val angelSends = enterRoom?.angelSends
        if (angelSends != null) {
            aucRoomHeadView?.setRankData(angelSends)
        }
    }

    fun updateMicStatus(ownerMic: Boolean) {
        aucRoomHeadView?.updateMicStatus(ownerMic)
    }

    fun ownerSpeakerMicAnim(volume: Int) {
        aucRoomHeadView?.ownerSpeakerMicAnim(volume)
    }

    /***
     * 设置房间头部展示
     * @param enterRoom 房间信息对象
     */
    fun setViewData(enterRoom: RoomInfo?) {
        aucRoomHeadView?.setViewData(enterRoom, isOwner)
    }
}
