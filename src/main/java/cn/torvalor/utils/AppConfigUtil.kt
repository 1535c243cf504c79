/*
 * Helpers that read flags and labels from AppConfigStore's message config, each giving false or a
 * caller default when that config or field is absent. Two top-level mutable values are shared
 * app-wide; maritalStatusMap is the uid-to-code cache read by getMaritalValue. The rest maps
 * marital codes to drawables and labels, sends a fish-room apply over the socket client, picks a
 * welcome line and rounds view corners.
 */
@file:JvmName("AppConfigUtil")

package cn.torvalor.utils

import android.graphics.Outline
import android.graphics.Rect
import android.view.View
import android.view.ViewOutlineProvider
import cl.zj.pomelo.PomeloCallback
import cl.app.utils.ToastUtil
import cn.torvalor.TorvalorApplication
import com.socks.library.KLog
import com.ixvafen.qianshou.R
import org.json.JSONObject

var isUploadShipStatus = false // 是否上传情感状态
var maritalStatusMap = HashMap<String, String>() // 用户 uid 对应的婚姻状态

/**
 * 替换名字中的文案：
 * "牵手小助手" 改成 "动心小助手"，
 * "趣牵手" 改成 "动心视频"
 */
fun getFinalNameStr(name: String?) = name?.replace("牵手小助手", "动心小助手")?.replace("趣牵手", "动心视频")

/**
 * Falls back to defaultValue when msgConfig, its appField map or the key is missing, and also when
 * the key maps to null.
 */
fun getAppFieldNameByKey(key: String, defaultValue: String): String {
    val appField = AppConfigStore.getInstance().msgConfig?.appField
    return if (appField?.containsKey(key) == true) {
        appField[key] ?: defaultValue
    } else defaultValue
}

fun isOpenEnableExclusive() = AppConfigStore.getInstance().msgConfig?.isEnableExclusive ?: false
fun isHideRoomByType(roomType: Int) = AppConfigStore.getInstance().msgConfig?.hiddenRoomType?.contains(roomType) ?: false

// 鱼塘是否开启邀请 默认false
fun isFishRoomInvite() = AppConfigStore.getInstance().msgConfig?.isFishRoomInvite ?: false

/**
 * Sends {"rid": rid} to the hall.hallHandler.fishRoomApply route; the success toast is posted
 * through MainHandler, and any exception while building or sending is only printed.
 */
fun fishRoomApply(rid: String?, callBack: Callback2<Boolean>? = null) {
    val responseHandler = SocketRequestCallback(null) {
        MainHandler.post {
            ToastUtil.show("申请成功")
        }
    }

    try {
        val jsonObject = JSONObject()
        jsonObject.put("rid", rid)

        KLog.e("SocketHelper", "params:${jsonObject}")
        TorvalorApplication.getClient().request("hall.hallHandler.fishRoomApply", jsonObject.toString(), responseHandler as PomeloCallback)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * 是否开启上麦鉴定
 */
fun isOpenUploadFace() = AppConfigStore.getInstance().msgConfig?.isBoardcastCheck ?: false

/**
 * Any code other than "1", "2" or "3", null included, gets the last drawable, while
 * getMaritalStatusStr returns null for the same codes.
 */
fun getMaritalStatus(marital: String?) = when (marital) {
    "1" -> R.drawable.res_bgt6rb71
    "2" -> R.drawable.res_6ti5fd61
    "3" -> R.drawable.res_5k6fsbvt
    else -> R.drawable.res_tksvmxb0
}

fun getMaritalStatusStr(marital: String?) = when (marital) {
    "1" -> "单身"
    "2" -> "离异"
    "3" -> "丧偶"
    else -> null
}

/**
 * Gives an empty string when the uid has no cached entry.
 */
fun getMaritalValue(uid: String): String = maritalStatusMap[uid] ?: ""

//从列表里随机出一句
fun List<String>.getWelcomeTxt(): String {
    // Shuffles a copy and takes its first element, so an empty list throws
    // IndexOutOfBoundsException.
    return this.shuffled().take(1)[0]
}

fun View.setSurfaceViewCorner(radius: Float) {
    outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            val rect = Rect()
            view.getGlobalVisibleRect(rect)
            // The outline starts at 0,0 and takes its size from the globally visible rect, e.g.
            // visible rect (100,200)-(400,500) gives a 300x300 rounded rectangle.
            outline.setRoundRect(Rect(0, 0, rect.right - rect.left - 0, rect.bottom - rect.top - 0), radius)
        }
    }
    // Without clipping enabled, the outline would not cut the drawn content to the rounded shape.
    clipToOutline = true
}

/**
 * ICP
 * */

fun getIcpString(): String? {
    return AppConfigStore.getInstance().msgConfig?.icp
}
