/*
 * Sends auction-room seat and host commands over the app's socket client. Each function builds a
 * JSONObject of parameters, logs it, and calls TorvalorApplication.getClient().request with a
 * route constant and a SocketRequestCallback. In that callback the first lambda receives an
 * integer code and the second receives the response. Any exception while building or sending is
 * caught and printed, so the caller gets no callback and no error. Results that touch the UI are
 * posted through MainHandler or EventBus.
 */
@file:JvmName("AuctionSocketApi")

package app.auction

import cl.base.DataResponse
import cl.app.utils.GsonUtils
import cl.app.utils.ToastUtil

import cn.torvalor.TorvalorApplication
import cn.torvalor.bean.VipApplyResult
import cn.torvalor.utils.Callback2
import cn.torvalor.utils.EventMessage
import cn.torvalor.utils.MainHandler
import cn.torvalor.utils.SocketRequestCallback

import com.socks.library.KLog

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * 拍卖房间socket数据处理工具类
 */

const val AUCTION_CHAT_MUTE = "chat.chatHandler.auctionMute"//设置vip禁麦
const val AUCTION_CHAT_OFF_SEAT = "chat.chatHandler.auctionVipOff"//清除vip上麦信息
const val AUCTION_CHAT_INVITE = "chat.chatHandler.auctionVipInvite"//邀请用户上麦
const val AUCTION_USER_APPLY_CHAT = "hall.hallHandler.auctionVipApply"//用户申请上麦

const val AUCTION_EMCEE_CANDIDATE = "chat.chatHandler.emceeCandidate"//主播候选人设置
const val AUCTION_EMCEE_CANDIDATE_ACCEPT = "chat.chatHandler.emceeCandidateAccept"//主播候选人接受
const val AUCTION_EMCEE_CANDIDATE_CLEAR = "chat.chatHandler.emceeCandidateClear"//清空主播候选人

@Deprecated("废弃")
const val AUCTION_EMCEE_MUTE = "chat.chatHander.emceeMute"//设置主播禁麦
const val AUCTION_EMCEE_INVITE = "chat.chatHandler.emceeInvite"//邀请主播上麦
const val AUCTION_EMCEE_INVITE_ACCEPT = "hall.hallHandler.emceeInviteAccept"//用户主播上麦

const val AUCTION_CHAT_EMCEE_OFF_SEAT = "chat.chatHandler.emceeClear"//临时主播下麦
const val AUCTION_EMCEE_APPLY = "chat.chatHandler.emceeApply"//用户主播上麦申请


/**
 * Values for applyVipInvite's isInvite parameter.
 */
const val VIP_APPLY_SELF = 0//VIP上麦，用户申请
const val VIP_APPLY_BY_INVITE = 1//VIP上麦，房间邀请


/**
 * VIP设置禁麦 or 取消禁麦
 * muteUid 禁麦vip用户ID
 * mute 是否禁麦
 */
fun muteSeatVip(muteUid: String?, mute: Boolean) {
    // org.json's put removes the key when the value is null, so a null muteUid is sent as
    // {"mute":true} with no muteUid field.
    try {
        val obj = JSONObject()
        obj.put("muteUid", muteUid)
        obj.put("mute", mute)
        KLog.e("SocketHelper", "params:$obj")
        // Both callback lambdas are null, so the server's reply is ignored.
        TorvalorApplication.getClient().request(AUCTION_CHAT_MUTE, obj.toString(), SocketRequestCallback(null, null))
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * 下VIP麦 操作有 ：房管踢下vip麦,  vip下麦
 * index : 麦id
 * uid : 下麦vip用户id
 */
fun offSeatVip(index: Int, uid: String?) {
    try {
        val obj = JSONObject()
        // For example index 2 and uid "42" send the fields index 2 and vipUid "42".
        obj.put("index", index)
        obj.put("vipUid", uid)
        KLog.e("SocketHelper", "params:$obj")
        TorvalorApplication.getClient().request(AUCTION_CHAT_OFF_SEAT, obj.toString(), SocketRequestCallback(null, null))
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * 房管邀请上麦
 * index : 麦id
 * uid : 邀请上麦的用户id
 */
fun showVipInvite(index: Int, uid: String?, position: Int) {
    try {
        val obj = JSONObject()
        obj.put("index", index)
        obj.put("inviteUid", uid)
        KLog.e("SocketHelper", "params:$obj")
        // position is not part of the request; it is only carried in the EVENT_INVITE_SEND message
        // posted when the success lambda runs.
        TorvalorApplication.getClient().request(AUCTION_CHAT_INVITE, obj.toString(), SocketRequestCallback(null) {
            EventBus.getDefault().post(EventMessage(EventMessage.EVENT_INVITE_SEND, position))
        })
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * 上拍卖麦
 * index: 麦位
 * isInvite ： 是否是邀请上麦操作 0是自己  1是被动
 */
fun applyVipInvite(index: Int, isInvite: Int, callBack: AuctionCallback?) {
    try {
        val obj = JSONObject()
        obj.put("index", index)
        // isInvite is expected to be VIP_APPLY_SELF (0) or VIP_APPLY_BY_INVITE (1).
        obj.put("isInvite", isInvite)
        KLog.e("SocketHelper", "params:$obj")
        TorvalorApplication.getClient().request(AUCTION_USER_APPLY_CHAT, obj.toString(), SocketRequestCallback({
            // Codes 1022 and 1112 open the charge and cost dialogs on the main thread through
            // MainHandler; any other code is ignored.
            when (it) {
                //余额不足
                1022 -> MainHandler.post { callBack?.showChargeDialog() }
                //没有花费权限
                1112 -> MainHandler.post { callBack?.showCostDialog() }
            }
        }, {
            // The body is parsed as DataResponse<VipApplyResult> through a TypeToken so the
            // generic data type is kept; a null bean or null data skips the refresh.
            val bean: DataResponse<VipApplyResult>? = GsonUtils.fromJson(it.bodyJson.toString(), object : com.google.gson.reflect.TypeToken<DataResponse<VipApplyResult>>() {}.type)
            val needUpdate = bean != null && bean.data != null && bean.data!!.isPaid == 1
            // Only isPaid == 1 triggers the diamond refresh, which runs on the thread delivering
            // this callback rather than being posted to MainHandler.
            if (needUpdate) {
                //更新钻石
                callBack?.updateDiamondAuc()
            }
        }))
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * 邀请副主播
 * candidateUid: 邀请用户id
 */
fun emceeCandidate(candidateUid: String?) {
    try {
        val obj = JSONObject()
        obj.put("candidateUid", candidateUid)
        KLog.e("SocketHelper", "params:$obj")
        // The success toast is posted to MainHandler; a failure shows nothing.
        TorvalorApplication.getClient().request(AUCTION_EMCEE_CANDIDATE, obj.toString(), SocketRequestCallback(null) { MainHandler.post { ToastUtil.show("邀请成功") } })
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * 副主播同意
 */
fun emceeCandidateAccept() {
    try {
        // Sends an empty object as the body, "{}".
        val obj = JSONObject()
        KLog.e("SocketHelper", "params:$obj")
        TorvalorApplication.getClient().request(AUCTION_EMCEE_CANDIDATE_ACCEPT, obj.toString(), SocketRequestCallback(null) { MainHandler.post { ToastUtil.show("认证成功") } })
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
/*----------------------------------------主播用户专区----------------------------*/

/**
 * 清空主播候选人
 * candidateUid : 候选人id
 */
fun emceeCandidateClear(candidateUid: String?, callBack: Callback2<Boolean>?) {
    try {
        val obj = JSONObject()
        obj.put("candidateUid", candidateUid)
        KLog.e("SocketHelper", "params:$obj")
        // On success the toast is posted to MainHandler while callBack.onCall(true) runs at once
        // on the reply thread; the callback is never called with false here.
        TorvalorApplication.getClient().request(AUCTION_EMCEE_CANDIDATE_CLEAR, obj.toString(), SocketRequestCallback(null) {
            MainHandler.post { ToastUtil.show("取消成功") }
            callBack?.onCall(true)
        })
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * 主播禁麦操作
 */
@Deprecated("废弃")
fun emceeSeatMute(mute: Boolean) {
    try {
        val obj = JSONObject()
        obj.put("mute", mute)
        KLog.e("SocketHelper", "params:$obj")
        // Uses the deprecated AUCTION_EMCEE_MUTE route.
        TorvalorApplication.getClient().request(AUCTION_EMCEE_MUTE, obj.toString(), SocketRequestCallback(null, null))
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * 邀请主播上麦
 */
fun emceeSeatInvite(uid: String?, callBack: Callback2<Boolean>?) {
    try {
        val obj = JSONObject()
        obj.put("inviteUid", uid)
        KLog.e("SocketHelper", "params:$obj")
        // callBack gets true only on success and is not posted to MainHandler; a failure produces
        // no call.
        TorvalorApplication.getClient().request(AUCTION_EMCEE_INVITE, obj.toString(), SocketRequestCallback(null) { callBack?.onCall(true) })
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * 主播下麦
 */
fun offEmceeSeat() {
    try {
        val obj = JSONObject()
        KLog.e("SocketHelper", "params:$obj")
        // Sends an empty body with no callbacks, as the two functions below also do.
        TorvalorApplication.getClient().request(AUCTION_CHAT_EMCEE_OFF_SEAT, obj.toString(), SocketRequestCallback(null, null))
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * 同意上麦
 */
fun emceeSeatInviteAccept() {
    try {
        val obj = JSONObject()
        KLog.e("SocketHelper", "params:$obj")
        TorvalorApplication.getClient().request(AUCTION_EMCEE_INVITE_ACCEPT, obj.toString(), SocketRequestCallback(null, null))
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * 申请上麦
 */
fun emceeSeatApply() {
    try {
        val obj = JSONObject()
        KLog.e("SocketHelper", "params:$obj")
        TorvalorApplication.getClient().request(AUCTION_EMCEE_APPLY, obj.toString(), SocketRequestCallback(null, null))
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
