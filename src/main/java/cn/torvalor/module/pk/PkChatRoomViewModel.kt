/*
 * Turns room socket broadcasts and app-wide EventBus messages into one-shot view events for a PK
 * chat room screen. The class registers on the default EventBus at construction and unregisters in
 * onCleared. Both subscriber methods run on the main thread and push typed PKChatRoomViewEvent
 * values into one EventLiveData, which the screen observes through viewEvents. Room state parsed
 * from the enter-room message (enterRoom, rid, roomType) is read later by the skill, re-login and
 * online-user code. Clearing the model sends a leave-room request and releases the online-user
 * helper.
 */
package cn.torvalor.module.pk

import android.text.TextUtils
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import cl.base.ActivityTrackingApp
import cl.base.RtcConfigs
import cl.base.LogUtil
import cl.zj.pomelo.PomeloPacket
import cl.app.utils.SpUtils
import cl.app.utils.ToastUtil
import cl.app.utils.StringUtils

import cn.torvalor.TorvalorApplication
import cn.torvalor.bean.AngelRankResponse
import cn.torvalor.bean.UserInfo
import cn.torvalor.bean.FriendApply
import cn.torvalor.bean.RoomInfo
import cn.torvalor.bean.SkillBean
import cn.torvalor.bean.AuctionStopInfo
import cn.torvalor.bean.KickRoomBean
import cn.torvalor.helper.BlackListHelper
import cn.torvalor.module.helper.RoomSpeakerHelper
import cn.torvalor.mvp.UserPresenter
import cn.torvalor.utils.AppConfigStore
import cn.torvalor.utils.EventMessage
import cn.torvalor.utils.ErrorParser

import com.google.gson.Gson

import le.core.EventLiveData
import le.core.asLiveData
import le.core.setEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Kotlin runs property initializers and init blocks in source order, so EventBus registration
 * happens before vipRank and roomUserHelper get their values in the second init block.
 */
class PkChatRoomViewModel : ViewModel() {

    val userPresenter: UserPresenter = UserPresenter()
    private var mIsVersionUpdate = false
    /**
     * Holds the room from the latest enter-room message; each new enter event replaces it, and the
     * forbid-talk skill route writes into it in place.
     */
    var enterRoom: RoomInfo? = null

    private val _viewEvents = EventLiveData<PKChatRoomViewEvent>()
    /**
     * The screen receives queued events as lists through setEvent and asLiveData, so each emitted
     * event is delivered once rather than replayed like a plain state value.
     */
    val viewEvents: LiveData<List<PKChatRoomViewEvent>> = _viewEvents.asLiveData()

    init {
        EventBus.getDefault().register(this)
    }


    private val TAG = "BLF"

    private var rid: String = ""
    private var roomType: String = ""
    /**
     * Starts at 0, so the first back press always falls into the toast branch.
     */
    private var exitTime = 0L

    /**
     * Needs two presses within 2000 ms to finish. For example, presses at t and t+1500 invoke
     * finishCall, but a second press at t+2500 only shows the toast again and restarts the window.
     */
    fun dispatchBackPressed(finishCall: (() -> Unit)? = null) {
        if (System.currentTimeMillis() - exitTime > 2000) {
            exitTime = System.currentTimeMillis()
            ToastUtil.show("再按一次退出")
        } else {
            finishCall?.invoke()
            LogUtil.log(TAG, "onBackPressed() leaveRoom()")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSocketBroadCast(message: PomeloPacket.Message) {
        // Routes that match no case are ignored; most handled routes end by asking the screen to
        // quit with code 1.
        when (message.route) {
            "onSystemRoomOffline" -> {
                setEvent(_viewEvents, PKChatRoomViewEvent.QuitRoom(1))
            }
            "onApply" -> {
                val friendApply = Gson().fromJson(message.bodyJson.toString(), FriendApply::class.java)
                // Applies whose giftId is 0 are dropped, as are those from an applicant on the
                // local blacklist.
                if (friendApply.giftId == 0) {
                    return
                }
                if (BlackListHelper.isHasBlackList(ActivityTrackingApp.getInstance(), friendApply.applyId)) {
                    return
                }
                setEvent(_viewEvents, PKChatRoomViewEvent.ShowApplyFriendDialog(friendApply))
            }
            "onStop" -> {
                val stopInfo = Gson().fromJson(message.bodyJson.toString(), AuctionStopInfo::class.java)
                // A kickMsg stop quits without a toast. Otherwise the toast uses the server msg
                // when it is present, falling back to a fixed text that includes the time value
                // once time is above 1.
                if (!TextUtils.isEmpty(stopInfo.type) && stopInfo.type == "kickMsg") {
                    LogUtil.log(TAG, "onStop leaveRoom()")
                    setEvent(_viewEvents, PKChatRoomViewEvent.QuitRoom(1))
                } else if (stopInfo.time <= 1) {
                    if (StringUtils.isNotEmpty(stopInfo.msg)) {
                        setEvent(_viewEvents, PKChatRoomViewEvent.ShowToast(stopInfo.msg))
                    } else {
                        setEvent(_viewEvents, PKChatRoomViewEvent.ShowToast("服务器停服"))
                    }
                    setEvent(_viewEvents, PKChatRoomViewEvent.QuitRoom(1))
                } else {
                    if (StringUtils.isNotEmpty(stopInfo.msg)) {
                        setEvent(_viewEvents, PKChatRoomViewEvent.ShowToast(stopInfo.msg))
                    } else {
                        setEvent(_viewEvents, PKChatRoomViewEvent.ShowToast(String.format("为了更好的体验，即将停服维护%s分钟", stopInfo.time)))
                    }
                    setEvent(_viewEvents, PKChatRoomViewEvent.QuitRoom(1))
                }
            }
            "onReceiveSkill" -> {
                val skill = Gson().fromJson(message.bodyJson.toString(), SkillBean::class.java)
                // Only two skills act here: a kick-room skill quits the room, and a positive
                // forbid-talk end time is copied onto enterRoom so the screen can read it after
                // ForbidEvent.
                if (skill != null) {
                    if (skill.isKickRoom) {
                        setEvent(_viewEvents, PKChatRoomViewEvent.ShowToast("您已被踢出房间"))
                        setEvent(_viewEvents, PKChatRoomViewEvent.QuitRoom(1))
                    } else if (skill.forbidTalkEndTime > 0) {
                        enterRoom?.skillForbidTalkEndTime = skill.forbidTalkEndTime
                        enterRoom?.nickName = skill.nickName
                        setEvent(_viewEvents, PKChatRoomViewEvent.ForbidEvent())
                    }
                }
            }
            "onUpdate" -> {
                val userInfo = Gson().fromJson(message.bodyJson.toString(), UserInfo::class.java)
                // vipRank is the highest rank seen so far, so the level-up event fires only when
                // the rank rises, never when it stays equal or drops.
                if (AppConfigStore.getInstance().user != null && userInfo.vipRank > vipRank) {
                    vipRank = userInfo.vipRank
                    val vipRank = userInfo.vipRank
                    setEvent(_viewEvents, PKChatRoomViewEvent.ShowLevelUpdate(vipRank))
                }
            }
            "onVersionUpdate" -> {
                // Only sets a flag; the actual notification is posted from onCleared.
                mIsVersionUpdate = true
            }
            "onKickRoom" -> {
                val kick =
                    Gson().fromJson(message.bodyJson.toString(), KickRoomBean::class.java)
                // The kick applies only when its uid matches the userId stored in shared
                // preferences; kicks aimed at other users are ignored.
                if (kick.uid == SpUtils.getString(ActivityTrackingApp.getInstance(), "userId")) {
                    setEvent(_viewEvents, PKChatRoomViewEvent.ShowToast("您已被踢出房间"))
                    setEvent(_viewEvents, PKChatRoomViewEvent.QuitRoom(1))
                }
            }
        }
    }

    // 事件监听
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventMessage) {
        // The enter-room case reads message and the other cases read object or content, so which
        // field is set depends on the event type.
        val `object` = event.`object`
        val message = event.message
        when (event.type) {
            EventMessage.EVENT_ROOM_TOTAL_RANKS_RESPONSE -> {
                if (`object` is AngelRankResponse) {
                    setEvent(_viewEvents, PKChatRoomViewEvent.ShowTotalRankDialog(`object`))
                }
            }
            EventMessage.EVENT_SEND_GIFT_FROM_H5 -> setEvent(_viewEvents, PKChatRoomViewEvent.SendGift(event.content))
            EventMessage.EVENT_ROOM_ENTER -> {
                RtcConfigs.setSocketDisconnectByRoom(false)
                // Parses the body and replaces enterRoom before any of the checks below. A timed
                // kick (kickRoomTime) wins over a kick skill, which wins over the success path.
                enterRoom = Gson().fromJson(message.bodyJson.toString(), RoomInfo::class.java)

                if ((enterRoom?.kickRoomTime ?: 0) > 0) {
                    LogUtil.log(TAG, "onData: KickRoom" + enterRoom?.kickRoomTime + " AND " + System.currentTimeMillis())
                    if ((enterRoom?.kickRoomTime ?: 0) <= 0) return

                    // Example: 3,725,000 ms left gives leftSeconds 3725, hours 1, minuteNum 62 - 60 = 2
                    // and secondNum 3725 - 3720 = 5.
                    val leftMillis = (enterRoom?.kickRoomTime ?: 0) - System.currentTimeMillis()
                    val leftSeconds = leftMillis / 1000
                    val hours = leftSeconds / 60 / 60
                    val minuteNum = leftSeconds / 60 - hours * 60
                    val secondNum = leftSeconds - leftSeconds / 60 * 60
                    val msg = String.format("你被踢出房间，%s小时%s分%s后才可进入", hours, minuteNum, secondNum)

                    setEvent(_viewEvents, PKChatRoomViewEvent.ShowToast(msg))
                    setEvent(_viewEvents, PKChatRoomViewEvent.QuitRoom(1))

                } else if (enterRoom?.skillType == "kick") {
                    LogUtil.log(TAG, "onData: KickRoom" + enterRoom?.skillType + " AND " + System.currentTimeMillis())

                    // A kick skill with no positive endTime returns without emitting any event.
                    if ((enterRoom?.endTime ?: 0L) <= 0) return
                    val leftMillis = (enterRoom?.endTime ?: 0) - System.currentTimeMillis()
                    val leftSeconds = leftMillis / 1000
                    val hours = leftSeconds / 60 / 60
                    val minuteNum = leftSeconds / 60 - hours * 60
                    val secondNum = leftSeconds - leftSeconds / 60 * 60
                    val msg = String.format("你被踢出房间，%s小时%s分%s秒后才可进入", hours, minuteNum, secondNum)

                    setEvent(_viewEvents, PKChatRoomViewEvent.ShowToast(msg))
                    setEvent(_viewEvents, PKChatRoomViewEvent.QuitRoom(1))

                } else if (enterRoom != null && enterRoom?.error == 0) {
                    if (enterRoom?.ownerInfo == null) {
                        setEvent(_viewEvents, PKChatRoomViewEvent.ShowToast("房间异常，请重试进入！"))
                        setEvent(_viewEvents, PKChatRoomViewEvent.QuitRoom(1))
                        return
                    }

                    // A room that is present but has a nonzero statusCode is treated as an ended
                    // gathering and the screen quits.
                    if (enterRoom?.error != 0 || enterRoom?.statusCode != 0) {
                        setEvent(_viewEvents, PKChatRoomViewEvent.ShowToast("当前聚会已结束"))
                        setEvent(_viewEvents, PKChatRoomViewEvent.QuitRoom(1))
                        return
                    }

                    // Saved so a later re-login event can restart the activity with the same room;
                    // both stay empty until an enter succeeds.
                    rid = enterRoom?.rid ?: ""
                    roomType = enterRoom?.roomType ?: ""

                    // 添加进入房间的用户
                    enterRoom?.users?.let {
                        for (user in it) {
                            roomUserHelper?.addOnlineListUser(user)
                        }
                    }

                    setEvent(_viewEvents, PKChatRoomViewEvent.EnterRoomEvent(enterRoom))

                } else {
                    // Any nonzero error code is turned into a message by ErrorParser before the
                    // quit; a null enterRoom is passed as code 0.
                    setEvent(_viewEvents, PKChatRoomViewEvent.ShowToast(
                        ErrorParser.parseError(
                            enterRoom?.error ?: 0)))
                    setEvent(_viewEvents, PKChatRoomViewEvent.QuitRoom(1))
                }
            }
            EventMessage.EVENT_RECONNECT_FAILED -> {
                setEvent(_viewEvents, PKChatRoomViewEvent.ReconnectSocket())
            }
            EventMessage.EVENT_ARGO_ROOM_CLOSE -> {
                // Sends the leave request first and then emits QuitRoom with code 2, unlike the
                // code 1 used by every other quit path.
                leaveRoom()
                setEvent(_viewEvents, PKChatRoomViewEvent.QuitRoom(2))
            }
            EventMessage.EVENT_ROOM_RELOGIN -> {
                LogUtil.log(TAG, "EVENT_ROOM_RE_LOGIN")
                // Passes the rid and roomType saved by the last successful enter, or empty strings
                // if none has happened.
                setEvent(_viewEvents, PKChatRoomViewEvent.RestartActivity(rid, roomType))
            }
            EventMessage.EVENT_ERROR_ON_SOCKET -> {
                setEvent(_viewEvents, PKChatRoomViewEvent.ShowToast(event.content))
            }
        }
    }


    /**
     * Sends the leave request with an empty JSON body and hands the reply to
     * RoomSpeakerHelper.LeaveHandler. Exceptions are logged and swallowed, so a failed request
     * never stops onCleared. Both the room-close event and onCleared call this, so it can run
     * twice for one room.
     */
    private fun leaveRoom() {
        try {
            val params = JSONObject()
            LogUtil.log(TAG, "直接调用的leaveRoom()")
            TorvalorApplication.getClient().request(
                "connector.entryHandler.leaveRoom",
                params.toString(),
                RoomSpeakerHelper.LeaveHandler()
            )
        } catch (e: Exception) {
            Log.d(TAG, "leaveRoom: " + e.message + e.cause)
        }
    }

    override fun onCleared() {
        leaveRoom()

        // The post happens while this object is still registered, but onEvent has no case for this
        // event type, so the model itself ignores it.
        if (mIsVersionUpdate) {
            // 版本更新事件
            EventBus.getDefault().post(EventMessage(EventMessage.EVENT_APP_VERSION_UPDATE_STATE))
        }

        EventBus.getDefault().unregister(this)

        if (roomUserHelper != null) {
            roomUserHelper?.onCleared()
        }
        super.onCleared()
    }


    /**
     * Collects the online users added during a successful enter and is released in onCleared.
     */
    var roomUserHelper: OnlineUserHelper? = null
    /**
     * Baseline for the rank check in the onUpdate route, taken from the stored user at
     * construction or 0 if there is none.
     */
    private var vipRank = 0

    init {
        vipRank = if (AppConfigStore.getInstance().user == null) {
            0
        } else {
            AppConfigStore.getInstance().user.vipRank
        }

        // Built at construction, when rid and roomType still hold their empty initial values; the
        // values saved later on entering a room are not passed to it.
        roomUserHelper = OnlineUserHelper(rid, roomType)
    }
}
