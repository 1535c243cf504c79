/*
 * Keeps a list of the users present in a room, updated from socket broadcasts that arrive over
 * EventBus. An "onAdd" packet is parsed into a ChatMessage2 and added, and an "onLeave" packet is
 * parsed into a LeaveBean and removed by uid. After an add or remove, the current list size is
 * posted to onlineLiveData for observers. The instance registers with the default EventBus on
 * construction, so onCleared must be called to unregister it.
 */
package cn.torvalor.module.pk

import android.text.TextUtils
import androidx.lifecycle.LiveData
import cl.base.LogUtil
import cl.zj.pomelo.PomeloPacket
import cn.torvalor.bean.ChatMessage2
import cn.torvalor.bean.LeaveBean
import cn.torvalor.utils.NullableLiveData
import com.google.gson.Gson
import le.core.asLiveData
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OnlineUserHelper(val rid: String, val roomType: String) {

    private val TAG = "BLK"

    val onlineUserList = arrayListOf<ChatMessage2>()
    private val mutableOnlineLiveData = NullableLiveData<Int>()
    val onlineLiveData: LiveData<Int> = mutableOnlineLiveData.asLiveData()

    init {
        EventBus.getDefault().register(this)
    }

    fun addOnlineListUser(bean: ChatMessage2) {
        // Users are matched by uid, so a repeated uid is not added twice, but the count is still
        // posted.
        val result = onlineUserList.find { it.uid == bean.uid }
        if (result == null) {
            // A new user whose speakerHide is "1" or "2" is not listed, and this early return also
            // skips posting the count.
            if (!TextUtils.isEmpty(bean.speakerHide) && (bean.speakerHide == "2" || bean.speakerHide == "1")) {
                return
            }
            onlineUserList.add(bean)
        }
        // postValue works from any thread, and observers may only see the latest of several quick
        // posts.
        mutableOnlineLiveData.postValue(onlineUserList.size)
        LogUtil.log("RoomSpeakerHelper", "addOnlineListUser roomSpeakerHelper    => " + this + " uid = " + bean.uid + " requestSongGiftId = >" + bean.requestSongGiftId)
    }

    fun removeOnlineListUser(uid: String) {
        val user = onlineUserList.find {
            it.uid == uid
        }
        if (user != null) {
            onlineUserList.remove(user)
        }
        // The size is posted even when the uid was not in the list.
        mutableOnlineLiveData.postValue(onlineUserList.size)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSocketBroadCast(message: PomeloPacket.Message) {
        when (message.route) {
            "onAdd" -> {
                //有人进入房间
                val user = Gson().fromJson<ChatMessage2>(message.bodyJson.toString(), ChatMessage2::class.java)
                // The type is set before adding, so listed entries from "onAdd" carry messageType
                // 4.
                user.messageType = 4
                addOnlineListUser(user)
            }
            "onLeave" -> {
                //有人退出房间
                val leaveBean = Gson().fromJson<LeaveBean>(message.bodyJson.toString(), LeaveBean::class.java)
                // The safe call skips removal when parsing yields null or the packet has no uid.
                val uid = leaveBean?.uid
                if (uid != null) {
                    removeOnlineListUser(uid)
                }

            }
        }
    }

    fun onCleared() {
        EventBus.getDefault().unregister(this)
    }

}
