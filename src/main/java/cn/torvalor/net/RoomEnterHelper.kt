/*
 * Asks the app's long-connection client to enter a room, sending rid and roomType as a JSON
 * string, and passes any non-null reply to the listener.
 */
package cn.torvalor.net

import cn.torvalor.TorvalorApplication
import cn.torvalor.OnLongConnectResultListener
import org.json.JSONObject

object RoomEnterHelper {

    /**
     * A null rid is sent as an empty string. Exceptions are only printed, and null replies never
     * reach the listener.
     */
    fun enterRoom(rid: String? = "", roomType: Int = 0, listener: OnLongConnectResultListener?) {
        try {
            val data = JSONObject()
            data.put("rid", rid ?: "")
            data.put("roomType", roomType)
            val route = "connector.entryHandler.enterRoom"
            TorvalorApplication.getClient().request(route, data.toString()) { msg ->
                if (msg != null) {
                    listener?.onResult(msg)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
