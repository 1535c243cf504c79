/*
 * Extension helpers for a chat room screen: JSON parsing shortcuts, throttled click listeners,
 * view lookup, and builders that turn room data, red packets, song orders and the stored user
 * profile into ChatMessage2 entries. getMsgHistory builds the first message list in a fixed order:
 * server records, a notice, the local user's entry message, an owner welcome and, for room type
 * "9", a song-queue summary. checkActive, getRoomAnimation and getRoomMusic parse JSON arrays
 * cached in SpUtils and swallow parse exceptions, so they return partial lists or null instead of
 * failing. sendSocketRequest sends a Pomelo request through the application client and routes the
 * reply to the success or fail callback by its code and error fields.
 */
package cn.torvalor.utils

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import cl.base.ActiveCampaign
import cl.base.ActiveItem
import cl.base.DataResponse
import cl.base.SongOrder
import cl.zj.pomelo.PomeloCallback
import cl.zj.pomelo.PomeloPacket
import cl.app.utils.GsonUtils
import cl.app.utils.SpUtils
import cl.app.utils.StringUtils
import cn.torvalor.TorvalorApplication
import cn.torvalor.bean.ChatMessage2
import cn.torvalor.bean.RedPacketMessageBean
import cn.torvalor.bean.RoomInfo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.socks.library.KLog
import com.ixvafen.qianshou.R
import org.json.JSONArray
import org.json.JSONObject

/**
 * T::class.java drops type arguments, so this only suits non-generic targets; a List<Foo> would
 * come back without Foo element types.
 */
inline fun <reified T> String.fromJson(): T = GsonUtils.fromJson(this, T::class.java)

inline fun <reified T> String.fromJsonByType(): T {
    // The anonymous TypeToken subclass keeps the full reified type, so fromJsonByType<List<Foo>>()
    // still yields Foo elements.
    return GsonUtils.fromJson(this, object : TypeToken<T>() {}.type)
}

inline fun ktsetOnClickListener(
    vararg v: View?,
    time: Long = 500,
    crossinline block: View.() -> Unit
) {
    // A single listener instance is shared by every view passed in.
    val listener = object : View.OnClickListener {
        override fun onClick(view: View) {
            // Throttling is keyed by the view id as a string, so views with the same id share one
            // window; time is passed straight to EventUtil.isFastClick.
            if (EventUtil.isFastClick(view.id.toString(), time)) return

            block(view)
        }
    }
    // Null entries in the vararg are skipped.
    v.forEach {
        it?.setOnClickListener(listener)
    }
}

inline fun Context.lifecycle(crossinline block: LifecycleOwner.(Lifecycle) -> Unit) {
    // The block runs only when the context is itself a LifecycleOwner; any other context does
    // nothing.
    if (this is LifecycleOwner) block(lifecycle)
}

/**
 * A non-null Context that is not an Activity throws ClassCastException here; a null context
 * returns null.
 */
fun <T : View> Context?.findView(id: Int): T? = (this as Activity?)?.findViewById(id)

fun <T : View> View?.findView(id: Int): T? = this?.findViewById(id)

/**
 * 创建礼物item消息实体
 */
fun ChatMessage2.buildGiftItemMsg(): ChatMessage2 {
    // The new message gets giftId -1 and copies of the sender, receiver, cost and luxury display
    // fields; every other field keeps the ChatMessage2 default.
    val chatMsg = ChatMessage2()
    chatMsg.giftId = -1
    chatMsg.receiverCardId = this.receiverCardId
    chatMsg.sendCardId = this.sendCardId
    chatMsg.uid = this.uid
    chatMsg.receiverId = this.receiverId
    chatMsg.nickName = this.nickName
    chatMsg.avatar = this.avatar
    chatMsg.gender = this.gender
    chatMsg.receiverName = this.receiverName
    chatMsg.receiverGender = this.receiverGender
    chatMsg.receiverAvatar = this.receiverAvatar
    chatMsg.costAmount = this.costAmount
    chatMsg.luxuryAndrAnim = this.luxuryAndrAnim
    chatMsg.luxuryContent = this.luxuryContent
    chatMsg.luxuryVerb = this.luxuryVerb
    chatMsg.luxuryType = this.luxuryType
    chatMsg.luxuryAndrPag = this.luxuryAndrPag
    chatMsg.replaceTextIndex = this.replaceTextIndex
    chatMsg.replaceAvatarIndex = this.replaceAvatarIndex
    return chatMsg
}

fun createChatMsgBean(chatMessage: ChatMessage2): ChatMessage2 {
    // The result is messageType 9; the source's hatHeadId lands in headId.
    val chatMsg = ChatMessage2()
    chatMsg.messageType = 9
    chatMsg.avatar = chatMessage.avatar
    chatMsg.receiverAvatar = chatMessage.receiverAvatar
    chatMsg.receiverGender = chatMessage.receiverGender
    chatMsg.gender = chatMessage.gender
    chatMsg.uid = chatMessage.uid
    chatMsg.receiverId = chatMessage.receiverId
    chatMsg.receiverName = chatMessage.receiverName
    chatMsg.nickName = chatMessage.nickName
    chatMsg.headId = chatMessage.hatHeadId
    chatMsg.giftId = chatMessage.giftId
    chatMsg.giftName = chatMessage.giftName
    chatMsg.giftIcon = chatMessage.giftIcon
    chatMsg.hatType = chatMessage.hatType
    return chatMsg

}

/**
 * 构建接口返回的红包
 */
fun RoomInfo.buildItemRedPacketData(rid: String?): MutableList<RedPacketMessageBean> {
    val list = arrayListOf<RedPacketMessageBean>()
    // Each map entry becomes one bean; the key goes through toInt, so a non-numeric key throws
    // NumberFormatException out of this function.
    this.redPacket?.forEach { (key, value) ->
        val packetBean = RedPacketMessageBean()
        packetBean.redPacketId = key.toInt()
        // A null rid becomes 0, while a non-numeric rid throws.
        packetBean.rid = rid?.toInt() ?: 0
        packetBean.roomType = this.roomType.toInt()
        // With a null entry value the bean carries only its id, rid and room type.
        value?.let {
            packetBean.uid = it.uid
            packetBean.nickName = it.nickName
            packetBean.gender = it.gender
            packetBean.surplusTime = it.surplusTime
            packetBean.snatchTime = it.snatchTime
            packetBean.avatar = it.avatar
            packetBean.time = it.time
        }
        list.add(packetBean)
    }
    return list
}

/**
 * @param isOwner true 房主角色
 *
 */
fun Context.checkActive(isOwner: Boolean): ArrayList<ActiveItem> {
    val content = SpUtils.getString(this, "key_active_content")
    val list = arrayListOf<ActiveItem>()
    // Any exception while parsing ends the loop and returns the items collected up to that point.
    try {
        val array = JSONArray(content)
        val gson = Gson()
        for (i in 0 until array.length()) {
            val obj = array.optJSONObject(i) ?: continue
            val activeItem = gson.fromJson(obj.toString(), ActiveItem::class.java) ?: continue
            // Items of type redPacketRain are always left out.
            if ("redPacketRain" == activeItem.type) continue
            // The window is exclusive at both ends: startTime < now < endTime, all in epoch
            // milliseconds.
            if (activeItem.endTime > System.currentTimeMillis() &&
                System.currentTimeMillis() > activeItem.startTime
            ) {
                // An empty displayRole shows the item to everyone; otherwise isOwner or isOther is
                // applied, chosen by the caller's role.
                if (StringUtils.isNotEmpty(activeItem.displayRole)) {
                    if (isOwner) {
                        if (isOwner(activeItem.displayRole)) {
                            list.add(activeItem)
                        }
                    } else if (isOther(activeItem.displayRole)) {
                        list.add(activeItem)

                    }
                } else {
                    list.add(activeItem)
                }
            }
        }
    } catch (e: Exception) {
    }

    return list
}


fun RedPacketMessageBean.getRedPacketMsg(): ChatMessage2 {
    // The result is a messageType 2 message with isRedPacket set; numeric uid, age and rid become
    // strings, and content is fixed text.
    val chatMsg = ChatMessage2()
    chatMsg.nickName = this.nickName
    chatMsg.avatar = this.avatar
    chatMsg.uid = this.uid.toString()
    chatMsg.age = this.age.toString()
    chatMsg.content = "发送了一个全员红包"
    chatMsg.gender = this.gender
    chatMsg.rid = this.rid.toString()
    chatMsg.isRedPacket = true
    chatMsg.messageType = 2
    chatMsg.time = this.time
    return chatMsg
}

/**
 * 获取消息列表的历史消息
 * @param enterAngel 是否需要表演天使进场/天使出击/魔鬼出击/守护进场
 * @param acList 活动列表(激活的) /单身情人节活动/守护活动
 */
fun Context.getMsgHistory(
    enterRoom: RoomInfo?,
    acList: ArrayList<ActiveItem>?,
    enterAngel: (ChatMessage2) -> Unit
): MutableList<ChatMessage2> {
    // Appends happen in display order: records, notice, own entry, owner welcome, song summary.
    val list = arrayListOf<ChatMessage2>()
    if (enterRoom != null && !enterRoom.records.isNullOrEmpty()) {
        enterRoom.records.forEach {
            // Every record is retagged as type 2, whatever its original type was.
            it.messageType = 2
            list.add(it)
        }
    }
    // A null enterRoom makes this check true, and the !! below then throws NullPointerException,
    // so enterRoom is effectively required. Room type "10" gets no notice; an empty remind falls
    // back to a string resource.
    if (enterRoom?.roomType != "10") {
        val noticeMsg = ChatMessage2()
        noticeMsg.content = if (TextUtils.isEmpty(enterRoom!!.remind)) {
            resources.getString(R.string.str_gdtzt63b)
        } else enterRoom.remind
        noticeMsg.messageType = 1
        list.add(noticeMsg)
    }

    // A stored userHide of 2 suppresses both the user's own entry message and the owner welcome
    // below.
    if (SpUtils.getInt(this, "userHide") != 2) {
        // The own entry message (type 7) comes wholly from locally stored profile values plus
        // AppConfigStore's user.
        val chatMsg = ChatMessage2()
        chatMsg.superAdmin = SpUtils.getInt(this, "key_super_admin")
        chatMsg.messageType = 7
        chatMsg.uid = SpUtils.getString(this, "userId")
        chatMsg.nickName = SpUtils.getString(this, "userName")
        chatMsg.avatar = SpUtils.getString(this, "avatar")
        chatMsg.gender = SpUtils.getInt(this, "userGender")
        chatMsg.age = SpUtils.getString(this, "age")
        chatMsg.angelLevel = SpUtils.getString(this, "key_angel_level")
        chatMsg.loverName = SpUtils.getString(this, "key_lover_name")
        chatMsg.guardName = SpUtils.getString(this, "key_guard_name")
        chatMsg.vipType = SpUtils.getString(this, "key_vip_tag")
        chatMsg.headType = SpUtils.getString(this, "key_head_tag")
        chatMsg.blessLevel = SpUtils.getString(this, "key_bless_tag")
        chatMsg.rankTitle = SpUtils.getString(this, "KEY_USER_TITLE_END")

        val spoofLevel = SpUtils.getInt(this, "key_spoof_level")
        val laborLevel = SpUtils.getInt(this, "key_labor_level")
        chatMsg.spoofLevel = spoofLevel
        chatMsg.laborLevel = laborLevel
        //情侣
        val loverEndTime = SpUtils.getLong(this, "KEY_QIXI_LOVER_END_TIME")
        var loverWear = SpUtils.getBoolean(this, "KEY_QIXI_LOVER_WEAR")
        // Lover fields are set only while the stored end time is still ahead and the wear flag is
        // true.
        if (loverEndTime - System.currentTimeMillis() > 0 && loverWear) {
            chatMsg.qixiLoverLevel = SpUtils.getInt(this, "KEY_QIXI_LOVER_LEVEL")
            chatMsg.qixiLoverName = SpUtils.getString(this, "KEY_QIXI_LOVER_NAME")
        }

        // This builder also has a side effect: the stored single-love name and bind time are
        // cleared when acList marks the campaign ended or no single-love time remains.
        if (ActiveCampaign.isActiveEndByType(
                "2022single",
                acList
            )
        ) {//活动结束清除信息
            SpUtils.saveString(this, "KEY_SINGLE_LOVE_NAME", "")
            SpUtils.saveString(this, "KEY_SINGLE_LOVE_BIND_TIME", "")
        } else {
            //不在活动期内清除信息
            if (ActiveCampaign.isHaveTimeBySingleLove()) {
                chatMsg.singleLoveName = SpUtils.getString(this, "KEY_SINGLE_LOVE_NAME")
            } else {
                SpUtils.saveString(this, "KEY_SINGLE_LOVE_NAME", "")
                SpUtils.saveString(this, "KEY_SINGLE_LOVE_BIND_TIME", "")
            }
        }
        //活动小尾巴
        val tail = SpUtils.getString(this, "KEY_ACTIVITY_TAIL_INFO")
        // The tail is set only when non-empty, so the default stays otherwise.
        if (StringUtils.isNotEmpty(tail)) {
            chatMsg.activityTail = tail
        }
        //气泡
        val bubbelOrMedalData =
            GiftShopUtils.getBubbelOrMedalData(this, "KEY_PERSONAL_GET_QQS_BUBBEL")
        bubbelOrMedalData?.let {
            chatMsg.bubbelId = it.effectId
        }
        //帽子
        val headData = GiftShopUtils.getHeadData(this)
        //进场效果
        val enterData = GiftShopUtils.getEnterData(this)
        headData?.let {
            chatMsg.headId = it.effectId
        }
        enterData?.let {
            chatMsg.enterId = it.effectId
        }

        //勋章效果
        val medalData = GiftShopUtils.getBubbelOrMedalData(this, "key_shop_medal")
        medalData?.let {
            chatMsg.medalId = it.effectId
        }
        AppConfigStore.getInstance().user?.let {
            chatMsg.vipRank = it.vipRank
            chatMsg.rankTagId = it.rankTagId
            chatMsg.rankMedalId = it.rankMedalId
            chatMsg.loverConfigId = it.loverConfigId
            chatMsg.vipAlias = it.vipAlias
            chatMsg.vipEnter = it.vipEnter
        }
        list.add(chatMsg)

        // enterAngel fires after the message is already in the list, when there is any enter
        // effect, spoof level 1 or 2, or a positive labor level.
        if (StringUtils.isNotEmpty(chatMsg.enterId)
            || spoofLevel == 1 || spoofLevel == 2
            || laborLevel > 0
        ) {
            enterAngel.invoke(chatMsg)
        }
    }

    // No owner welcome in room types "7" and "10", for hidden users, or when the stored userId
    // equals the owner's uid.
    if (enterRoom!!.roomType != "7" && enterRoom.roomType != "10" && (
                SpUtils.getInt(
                    this,
                    "userHide"
                ) != 2)
    ) {
        if (enterRoom.ownerInfo?.uid != SpUtils.getString(this, "userId")) {
            val chatMsg = ChatMessage2()
            chatMsg.messageType = 2
            chatMsg.uid = enterRoom.ownerInfo?.uid
            chatMsg.nickName = enterRoom.ownerInfo?.nickName
            chatMsg.avatar = enterRoom.ownerInfo?.avatar
            chatMsg.gender = enterRoom.ownerInfo?.gender ?: 0
            // Content is "@", the stored user name, the literal token #FDF300, then the room
            // welcome text.
            val s = String.format(
                "@%s#FDF300 %s",
                SpUtils.getString(this, "userName"),
                enterRoom.welcome
            )
            chatMsg.content = s
            list.add(chatMsg)
        }
    }

    if ("9" == enterRoom.roomType) {
        // A type "9" room with an empty queue and nothing playing gets no song summary.
        if (enterRoom.musicQueue.isNullOrEmpty() && enterRoom.playingMusic == null) return list
        val maxCutLineDiamond: Long
        if (enterRoom.musicQueue.isNullOrEmpty()) {
            maxCutLineDiamond = 0
        } else {
            // The peak is the largest of roomCutLineDiamond and every order's cutLineDiamond, and
            // each order's showCutLineDiamond is the peak minus its own value. Example: room 10
            // with queue cuts [30, 50] gives peak 50 and shows [20, 0].
            var peakCutLineDiamond = if (enterRoom.musicQueue.isNullOrEmpty()) {
                0
            } else {
                var queueMaxCutLineDiamond = 0L
                enterRoom.musicQueue?.forEach {
                    queueMaxCutLineDiamond = maxOf(it.cutLineDiamond, queueMaxCutLineDiamond)
                }
                maxOf(enterRoom.roomCutLineDiamond, queueMaxCutLineDiamond)
            }
            enterRoom.musicQueue.forEach { order ->
                order?.let {
                    order.showCutLineDiamond = peakCutLineDiamond - order.cutLineDiamond
                }
            }
            // The variable is reused. A one-order queue takes max(order cut, room cut); otherwise
            // it takes the largest showCutLineDiamond, which is 20 in the example.
            peakCutLineDiamond = 0
            maxCutLineDiamond = if (enterRoom.musicQueue?.size == 1) {
                val it = enterRoom.musicQueue.first()
                maxOf(it.cutLineDiamond, enterRoom.roomCutLineDiamond)
            } else {
                enterRoom.musicQueue?.forEach { order ->
                    peakCutLineDiamond = maxOf(order.showCutLineDiamond, peakCutLineDiamond)
                }
                peakCutLineDiamond
            }
        }
        val chatMsg = ChatMessage2()
        // Elvis binds tighter than <, so a null queue counts as size 0. Fewer than two orders give
        // 0; otherwise the value is the maximum plus 1, so the example gives 21.
        if (enterRoom.musicQueue?.size ?: 0 < 2) {
            //少于两个可以歌，显示默认价格
            chatMsg.maxCutLineDiamond = 0
        } else {
            //有两个或者两个以上
            chatMsg.maxCutLineDiamond = maxCutLineDiamond + 1
        }
        // The playing song and the first queued order are attached; waitSingBean is null when the
        // queue is empty.
        chatMsg.playingBean = enterRoom.playingMusic
        chatMsg.waitSingBean =
            if (!enterRoom.musicQueue.isNullOrEmpty()) {
                enterRoom.musicQueue.first()
            } else {
                null
            }
        chatMsg.messageType = 12
        list.add(chatMsg)
    }
    return list
}

fun Context?.getRoomAnimation(mGift: ChatMessage2): String? {
    // An http-prefixed PAG value is used as is; anything else is appended to
    // AppConfig.CND_PAG_GIFT.
    if (StringUtils.isNotEmpty(mGift.appPAGAni)) {
        return if (mGift.appPAGAni?.startsWith("http") == true) {
            mGift.appPAGAni
        } else {
            AppConfig.CND_PAG_GIFT + mGift.appPAGAni
        }
    } else {
        // Fallback: the cached animation array is scanned for an entry whose id matches giftId,
        // and its url is returned; optString gives "" when the field is absent.
        val string = SpUtils.getString(this, "key_anim_content")
        if (StringUtils.isNotEmpty(string)) {
            try {
                val array = JSONArray(string)
                for (i in 0 until array.length()) {
                    // A non-object element makes obj null, and the optInt call then throws; the
                    // catch below ends the search with null.
                    val obj = array.optJSONObject(i)
                    if (obj.optInt("id") == mGift.giftId) {
                        return obj.optString("url")
                    }
                }
            } catch (e: Exception) {
            }

        }
    }
    return null
}

fun Context?.getRoomMusic(mGift: ChatMessage2): String? {
    // Same lookup as getRoomAnimation, but it returns the music field and adds no URL prefix.
    if (StringUtils.isNotEmpty(mGift.andriodMusic)) {
        return mGift.andriodMusic
    } else {
        val string = SpUtils.getString(this, "key_anim_content")
        if (StringUtils.isNotEmpty(string)) {
            try {
                val array = JSONArray(string)
                for (i in 0 until array.length()) {
                    val obj = array.optJSONObject(i)
                    if (obj.optInt("id") == mGift.giftId) {
                        return obj.optString("music")
                    }
                }
            } catch (e: Exception) {
            }

        }
    }
    return null
}

/**
 * 使用 歌曲信息、type组装成房间中的点歌聊天展示信息
 */
fun SongOrder.getSongOrderChatMsg(context: Context?, type: Int): ChatMessage2 {
    // The caller picks the message type. giftName comes from the gift list by giftId, using 0 when
    // giftId is null, and is null when no gift matches.
    val songMsg = ChatMessage2()
    songMsg.messageType = type
    songMsg.playingBean = this
    val giftById = GiftShopUtils.getGiftById(
        giftId ?: 0,
        AppConfigStore.getInstance().getGifts(context)
    )
    songMsg.giftName = giftById?.name
    return songMsg
}

fun String.sendSocketRequest(
    block: JSONObject.() -> Unit,
    success: ((PomeloPacket.Message?) -> Unit)? = null,
    fail: ((Int?) -> Unit)? = null
) {
    // The receiver string is the request route. Exceptions thrown synchronously, including from
    // block, are only printed and reach neither callback.
    try {
        val obj = JSONObject()
        block(obj)
        KLog.e("SocketHelper", "params:$obj")
        TorvalorApplication.getClient().request(
            this,
            obj.toString(),
            object : PomeloCallback {
                // A reply with a non-null code other than 200 goes to fail with its error.
                // Otherwise error 0 goes to success and any other error goes to fail; a reply that
                // does not parse triggers neither. Error 1112 never shows a toast.
                override fun onData(message: PomeloPacket.Message) {
                    val response =
                        GsonUtils.fromJson<DataResponse<*>>(
                            message.bodyJson.toString(),
                            DataResponse::class.java
                        )
                    if (response?.code != null) {
                        if (response.code != 200) {
                            if (response.error != 1112)
                                ErrorParser.parseError(response.error)?.let {
                                    it.showToastMsg()
                                }
                            fail?.invoke(response.error)
                            return
                        }
                    }
                    // Example: code 200 with error 0 calls success; code null with error 5 shows
                    // the parsed toast and calls fail(5).
                    if (response?.error == 0) {
                        success?.invoke(message)
                    } else if (response != null) {
                        if (response.error != 1112)
                            ErrorParser.parseError(response.error)?.let {
                                it.showToastMsg()
                            }
                        fail?.invoke(response.error)
                    }
                }
            }
        )
    } catch (e: java.lang.Exception) {
        e.printStackTrace()
    }
}
