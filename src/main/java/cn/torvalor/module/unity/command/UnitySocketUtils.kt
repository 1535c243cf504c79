package cn.torvalor.module.unity.command

import cn.torvalor.TorvalorApplication
import cn.torvalor.bean.BaseResponse
import cn.torvalor.module.unity.UnityConstants
import cn.torvalor.utils.Callback2
import com.google.gson.Gson
import com.socks.library.KLog
import org.json.JSONObject

object UnitySocketUtils {


    /**
     * Reports success as null and failure as the server's error text. If building or sending the
     * request throws, the exception is logged and FAILED is reported as the failure.
     */
    fun exchange(exchangeId: String?, callBack: Callback2<Int>?) {
        try {
            val params = JSONObject()
            params.put("exchangeId",exchangeId)
             TorvalorApplication.getClient()
                .request("hall.hallHandler.exchange", """$params""") {
                     val response = Gson().fromJson(it.bodyJson.toString(),
                         BaseResponse::class.java)
                     if (response.code == 200){
                         callBack?.onCall(null)
                     }else{
                         callBack?.onCall(response.error)
                     }
               }
        } catch (e: Exception) {
            KLog.e("UnitySocketUtils", "error = $e")
            callBack?.onCall(UnityConstants.FAILED)
        }
    }



}
