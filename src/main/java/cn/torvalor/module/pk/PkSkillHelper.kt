/*
 * Sends PK skill requests through the socket client and turns the replies into toasts and
 * callbacks. Each method builds a JSON body, sends it to a fixed route, and passes a lambda to
 * SocketRequestCallback. The lambda parses the reply into DataResponse<OwnSkillConfig> and posts
 * toasts and callbacks to MainHandler. sendSkill reports only success, while skillUp passes its
 * callback the returned config, which may be null.
 */
package cn.torvalor.module.pk

import cl.base.DataResponse
import cl.base.OwnSkillConfig
import cl.zj.pomelo.PomeloPacket
import cl.app.utils.GsonUtils
import cl.app.utils.StringUtils
import cn.torvalor.TorvalorApplication
import cn.torvalor.utils.Callback2
import cn.torvalor.utils.notEmpty
import cn.torvalor.utils.MainHandler
import cn.torvalor.utils.SocketRequestCallback
import cn.torvalor.utils.showToastMsg

import com.google.gson.reflect.TypeToken
import com.socks.library.KLog

import org.json.JSONObject

object PkSkillHelper {
    const val SKILL_UP_ROUTER = "hall.hallHandler.skillUp"
    const val SEND_SKILL_ROUTER = "hall.hallHandler.sendSkill"
    /**
     * Skill type values; neither method here reads them.
     */
    const val SKILL_MEIGUI_TYPE = 1 //PK技能类型-玫瑰
    const val SKILL_DAOJU_TYPE = 2//PK技能类型-道具

    @JvmStatic
    fun sendSkill(targetUid: String?, skillId: Int?, currency: Int, callBack: Callback2<Boolean>?) {
        val function: (PomeloPacket.Message) -> Unit = { message ->
            val response: DataResponse<OwnSkillConfig>? = GsonUtils.fromJson(message.bodyJson.toString(), object : TypeToken<DataResponse<OwnSkillConfig>>(){}.type)
            val success = response != null && response.data != null && response.data?.isSuccess == true
            if (success) {
                MainHandler.post {
                    "释放技能成功".showToastMsg()
                    callBack?.onCall(true)
                }
            } else {

                // The failure toast is senderTextF from the skill config looked up by skillId;
                // nothing shows if that lookup or the text is null.
                val skillConfig = getSkillConfigBeanById(skillId)
                MainHandler.post {
                    skillConfig?.senderTextF?.let { it.showToastMsg() }
                }

            }
        }
        try {
            val params = JSONObject()
            // put returns the same JSONObject, so the chain fills one body; a null targetUid or
            // skillId removes that key instead of sending null.
            params.put("targetUid", targetUid)
                    .put("skillId", skillId)
                    .put("currency", currency)
            KLog.e("SocketHelper", "params:$params")
            TorvalorApplication.getClient().request(SEND_SKILL_ROUTER, params.toString(), SocketRequestCallback(null, function))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun skillUp(skillId: Int, currency: Int, callBack: Callback2<OwnSkillConfig>?) {
        val function: (PomeloPacket.Message) -> Unit = { message ->
            val response: DataResponse<OwnSkillConfig>? = GsonUtils.fromJson(message.bodyJson.toString(), object : TypeToken<DataResponse<OwnSkillConfig>>(){}.type)
            updateOwnSkillData(skillId, response?.data)
            val success = response?.data?.isSuccess == true
            var toast: String? = null

            if (success) {
                // The first message is the success or near-miss text, and it is built only when
                // fortuneAdd is above 0.
                if (response?.data?.fortuneAdd ?: 0 > 0) {
                    toast = "升级成功，提升了${response?.data?.fortuneAdd ?: 0}熟练度"
                }
            } else {
                if (response?.data?.fortuneAdd ?: 0 > 0) {
                    toast = "差一点就成功了，提升了${response?.data?.fortuneAdd ?: 0}熟练度"
                }
            }
            if ( response?.data?.skillUpPropAdd ?: 0 > 0) {
                // The star reward is added to that message or becomes its own. For example,
                // success with fortuneAdd 0 and skillUpPropAdd 3 gives the success prefix followed
                // by 3.
                toast = if (toast != null && toast.notEmpty) {
                    "$toast，获得了${response?.data?.skillUpPropAdd ?: 0}紫星星"
                } else {
                    "${if (response?.data?.isSuccess == true) {
                        "升级成功，获得了"
                    } else {
                        "恭喜获得了"
                    } }${response?.data?.skillUpPropAdd ?: 0}紫星星"
                }
            } else {
                // Plain success text appears only when no gain text was built, so a failed attempt
                // with no gains shows no toast.
                if (response?.data?.isSuccess == true && StringUtils.isEmpty(toast)) {
                    toast = "升级成功"
                }
            }
            MainHandler.post {
                toast?.let { it.showToastMsg() }
                // The callback receives the raw data, which is null when parsing fails.
                callBack?.onCall(response?.data)
            }
        }
        try {
            val params = JSONObject()
            params.put("skillId", skillId)
                    .put("currency", currency)
            KLog.e("SocketHelper", "params:$params")
            TorvalorApplication.getClient().request(SKILL_UP_ROUTER, params.toString(), SocketRequestCallback(null, function))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
