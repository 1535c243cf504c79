/*
 * Turns socket push messages into one-shot view events for the world chat room screen. The
 * ViewModel registers with EventBus on construction and unregisters in onCleared, so it hears
 * broadcasts on the main thread only for its own lifetime. onSocketBroadCast switches on the
 * message route and posts ShowToast and QuitRoom events through _viewEvents, which the screen
 * observes via viewEvents. When a route gives both events, the toast is posted before QuitRoom.
 */
package cn.torvalor.module.world

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.ViewModel
import cl.base.ActivityTrackingApp
import cl.base.LogUtil
import cl.zj.pomelo.PomeloPacket
import cl.app.utils.SpUtils
import cl.app.utils.StringUtils
import cn.torvalor.bean.AuctionStopInfo
import cn.torvalor.bean.KickRoomBean
import cn.torvalor.mvp.UserPresenter
import cn.torvalor.utils.RoomUserController
import cn.torvalor.views.OnEventListener
import com.google.gson.Gson
import le.core.EventLiveData
import le.core.asLiveData
import le.core.setEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WorldChatViewModel : ViewModel() {
    private val TAG = "BLY"
    val userPresenter = UserPresenter()
    /**
     * Event-style LiveData, exposed read-only as viewEvents, so the screen can only observe.
     */
    private val _viewEvents = EventLiveData<WorldChatRoomViewEvent>()
    val viewEvents = _viewEvents.asLiveData()

    init {
        EventBus.getDefault().register(this)
    }

    var userProfileDialogHelper: RoomUserController? = null

    /**
     * Must be called before userProfileDialogHelper is used, because the helper stays null until
     * then.
     */
    fun initRoomHelper(context: Context?, rid: String?, roomInputView: OnEventListener?) {
        userProfileDialogHelper = RoomUserController(context, rid, null, roomInputView)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSocketBroadCast(message: PomeloPacket.Message) {
        when (message.route) {

            "onRoomDestroy" -> {
                _viewEvents.setEvent(WorldChatRoomViewEvent.ShowToast("当前房间已关闭"))

                _viewEvents.setEvent(WorldChatRoomViewEvent.QuitRoom())
            }

            "onSystemRoomOffline" -> {
                _viewEvents.setEvent(WorldChatRoomViewEvent.QuitRoom())

            }

            //服务器停服
            "onStop" -> {
                var stopInfo = Gson().fromJson(message.bodyJson.toString(), AuctionStopInfo::class.java)
                // A "kickMsg" type quits silently, with no toast, and skips the time check.
                if (!TextUtils.isEmpty(stopInfo.type) && stopInfo.type == "kickMsg") {
                    LogUtil.log(TAG, "onStop leaveRoom()")
                    _viewEvents.setEvent(WorldChatRoomViewEvent.QuitRoom())

                } else {
                    // Both time branches toast and quit; they differ only in the fallback text.
                    // With an empty msg and time 5, the toast reads the maintenance notice
                    // formatted with 5. With time 1 or less, it shows the plain server-stopped
                    // text.
                    if (stopInfo.time <= 1) {
                        if (StringUtils.isNotEmpty(stopInfo.msg)) {
                            _viewEvents.setEvent(WorldChatRoomViewEvent.ShowToast(stopInfo.msg))
                        } else {
                            _viewEvents.setEvent(WorldChatRoomViewEvent.ShowToast("服务器停服"))
                        }

                        _viewEvents.setEvent(WorldChatRoomViewEvent.QuitRoom())
                    } else {
                        if (StringUtils.isNotEmpty(stopInfo.msg)) {
                            _viewEvents.setEvent(WorldChatRoomViewEvent.ShowToast(stopInfo.msg))
                        } else {
                            _viewEvents.setEvent(
                                WorldChatRoomViewEvent.ShowToast(
                                    String.format(
                                        "为了更好的体验，即将停服维护%s分钟",
                                        stopInfo.time
                                    )
                                )
                            )
                        }

                        _viewEvents.setEvent(WorldChatRoomViewEvent.QuitRoom())
                    }

                }


            }
            "onKickRoom" -> {
                // The kick broadcast names one user. Only when its uid equals the "userId" stored
                // in SpUtils does this client toast and leave; kicks aimed at others are ignored.
                var kickBean = Gson().fromJson(message.bodyJson.toString(), KickRoomBean::class.java)
                //是否被踢出房间
                if (kickBean.uid == SpUtils.getString(
                        ActivityTrackingApp.getInstance(),
                        "userId"
                    )
                ) {
                    _viewEvents.setEvent(WorldChatRoomViewEvent.ShowToast("您已被踢出房间"))
                    _viewEvents.setEvent(WorldChatRoomViewEvent.QuitRoom())
                }
            }
            else -> {

            }
        }
    }

    override fun onCleared() {
        // Unregistering here stops EventBus from holding and calling a cleared ViewModel.
        EventBus.getDefault().unregister(this)
        super.onCleared()
    }


}
