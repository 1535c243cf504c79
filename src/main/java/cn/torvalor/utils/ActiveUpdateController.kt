/*
 * Tracks a chat room's active events and limits how often the "chat.chatHandler.updateActive"
 * request is sent, using a main-thread Handler. The isSendUpdateInfo flag gates checkOwnerExist.
 * Sending an update clears the flag, and a delayed UPDATE_CODE message sets it back. Timeout
 * dialogs schedule a COUNT_FINISH_CODE message that closes the Activity unless the user answers
 * first. checkOwnerExist does nothing until enterRoom has supplied a room, and onDestroy drops
 * every pending message.
 */
package cn.torvalor.utils

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import cl.base.ActiveItem
import cl.zj.pomelo.PomeloCallback
import cl.zj.pomelo.PomeloException
import cl.app.utils.DialogUtil
import cl.app.utils.SpUtils
import cl.app.utils.StringUtils
import cn.torvalor.TorvalorApplication
import cn.torvalor.bean.ChatMessage2
import cn.torvalor.bean.RoomInfo
import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ActiveUpdateController(var context: Context, var isOwner: Boolean) {
    /**
     * When true, checkOwnerExist may send another update. Only the UPDATE_CODE branch of mHandler
     * sets it back to true.
     */
    private var isSendUpdateInfo = true
    private var enterRoom: RoomInfo? = null
    var acList: ArrayList<ActiveItem>?
    init {
        acList = context.checkActive(isOwner)
    }

    /**
     * Reads the cached active-list JSON and returns the url of the last "eggNewYear" entry whose
     * time window contains now. An expired or not-yet-started "eggNewYear" entry later in the
     * array resets the result to null. A parse error returns whatever was found before it.
     */
    val zaDanUrlActive: String?
        get() {
            var url: String? = null
            try {
                val contentJson = SpUtils.getString(context, "key_active_content")
                val jsonArray = JSONArray(contentJson)
                val gson = Gson()
                for (i in 0 until jsonArray.length()) {
                    val jsonObj = jsonArray.optJSONObject(i) ?: continue
                    val item = gson.fromJson(jsonObj.toString(), ActiveItem::class.java)
                    when {
                        item == null || TextUtils.equals("redPacketRain", item.type) -> continue
                        item.endTime <= System.currentTimeMillis() || System.currentTimeMillis() <= item.startTime -> {
                            if (TextUtils.equals("eggNewYear", item.type))
                                url = null
                        }
                        TextUtils.equals("eggNewYear", item.type) -> {
                            url = item.url
                        }
                    }
                }
            } catch (e: Exception) {
                // 解析失败时返回已得到的结果
            }
            return url
        }

    internal fun checkActList(): ArrayList<ActiveItem>? {
        acList = context.checkActive(isOwner)
        return acList
    }

    fun showTimeOutConfirm(isOwner: Boolean, roomType: String?, msg: ChatMessage2?) {
        val content = msg?.content
        if (!StringUtils.isEmpty(content)
                && "2" == roomType) {
            // A null timeout counts as 1 second. A timeout of 0, or a caller who is not the owner,
            // gets the plain dialog with no countdown.
            val delayTime = if (msg?.timeout == null) 1 else msg.timeout
            if (delayTime == 0 || !isOwner)
                DialogUtil.getInstance().show(context, content)
            else {
                // 超时后关闭页面
                mHandler.sendEmptyMessageDelayed(COUNT_FINISH_CODE, delayTime * 1000L)

                // Example: a timeout of 5 schedules the Activity to close after 5000 ms, unless
                // either dialog callback removes that message first.
                DialogUtil.getInstance().showTimeOut(context, content,
                        { dlg, _ ->
                            mHandler.removeMessages(COUNT_FINISH_CODE)
                            // Both callbacks do the same thing: block further updates, send one
                            // now, and allow updates again after UPDATE_TIME_OUT.
                            isSendUpdateInfo = false
                            activeUpdateMethod()
                            mHandler.sendEmptyMessageDelayed(UPDATE_CODE, UPDATE_TIME_OUT)
                            dlg.dismiss()
                        },
                        { dlg ->
                            mHandler.removeMessages(COUNT_FINISH_CODE)
                            isSendUpdateInfo = false
                            activeUpdateMethod()
                            mHandler.sendEmptyMessageDelayed(UPDATE_CODE, UPDATE_TIME_OUT)
                            dlg.dismiss()
                        })
            }
        }
    }

    fun enterRoom(enterRoom: RoomInfo?){
        this.enterRoom = enterRoom
    }

    /**
     * Acts only for room type "2" with a nonzero activeCheckTime, and only while the gate flag is
     * open and the caller is the current owner.
     */
    fun checkOwnerExist(roomType: String?, isCurrentOwner: Boolean){
        if (enterRoom == null) return
        if (roomType != "2") return
        if (enterRoom!!.activeCheckTime == 0) return
        if (isSendUpdateInfo && isCurrentOwner) {
            // Clears every pending message before rearming, including a countdown started by
            // showTimeOutConfirm.
            onDestroy()
            isSendUpdateInfo = false
            activeUpdateMethod()
            mHandler.removeMessages(UPDATE_CODE)
            // activeCheckTime is in seconds, so a value of 30 reopens the gate after 30000 ms.
            mHandler.sendEmptyMessageDelayed(UPDATE_CODE, (enterRoom!!.activeCheckTime * 1000).toLong())
        }
    }

    private fun activeUpdateMethod() {
        try {
            // Returns silently when the client connection is closed. Callers have already closed
            // the gate by then, so it reopens only when the delayed message fires.
            if (!TorvalorApplication.getClient().isOpen) {
                return
            }
            val params = JSONObject()
            Log.d(TAG, "触发UPDATE_ACTIVE接口")
            TorvalorApplication.getClient().request("chat.chatHandler.updateActive", params
                    .toString(), dataCallBack)
        } catch (e: PomeloException) {
            e.printStackTrace()
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    /**
     * Ignores the response.
     */
    private var dataCallBack = PomeloCallback { response -> }

    /**
     * Runs on the main looper. The COUNT_FINISH_CODE branch requires context to be an Activity.
     */
    private val mHandler = object : Handler(Looper.getMainLooper()) {

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == COUNT_FINISH_CODE) {
                (context as Activity).finish()
            } else if (msg.what == UPDATE_CODE) {
                isSendUpdateInfo = true
            }
        }

    }

    fun onEvent(msg: EventMessage?){
        val event = msg?.type
        // 收到该事件时重新检查活动
        if (event == 70012) {
            acList = context.checkActive(isOwner)
        }
    }

    /**
     * Call this when the owner is torn down, so that no delayed finish or flag reset fires
     * afterwards.
     */
    fun onDestroy() {
        mHandler.removeCallbacksAndMessages(null)
    }

    companion object {

        const val TAG = "BTH"
        /**
         * Milliseconds, which is one minute.
         */
        const val UPDATE_TIME_OUT: Long = 60000
        const val COUNT_FINISH_CODE = 1
        const val UPDATE_CODE = 2
    }
}
