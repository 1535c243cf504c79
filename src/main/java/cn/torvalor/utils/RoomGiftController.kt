/*
 * Drives the gift side of a room screen. It loads the gift catalogue into a full list and a
 * display list, feeds both to the gift box and the effect view, and routes incoming gift messages,
 * red-packet events and combo updates to those views. Gift data comes from GiftShopUtils through
 * parseGift, which runs when the controller is built, on event type 70002, and whenever giftList
 * is read while null. Entering a room with a multi-gift id moves that gift to the second slot.
 * onMultiGiftAction later swaps the display list for the helper's list or restores the saved copy.
 */
package cn.torvalor.utils

import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import cl.base.ComboMessage
import cl.base.GiftInfo2
import cl.base.UserInfo
import cl.app.utils.GsonUtils
import cl.app.utils.SpUtils
import cl.app.utils.StringUtils
import cn.torvalor.GiftBoxListener
import cn.torvalor.RoomResultListener
import cn.torvalor.SpeakerInfo
import cn.torvalor.bean.BaseResponse
import cn.torvalor.bean.ChatMessage2
import cn.torvalor.bean.MultiGiftInfo
import cn.torvalor.bean.RoomEventInfo
import cn.torvalor.bean.RoomInfo
import cn.torvalor.helper.ActiveRewardHelper
import cn.torvalor.ads.EffectPagPlayer
import cn.torvalor.module.helper.CommonHelper
import cn.torvalor.views.ActivityRewardDialog
import cn.torvalor.views.ComboGiftHelper
import cn.torvalor.views.GiftBannerView
import cn.torvalor.views.GiftBoxView
import cn.torvalor.views.GiftEffectView
import com.tencent.bugly.crashreport.CrashReport
import com.ixvafen.qianshou.R
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

/**
 * 礼物相关操作
 */
open class RoomGiftController(
    context: Context?,
    val mEffectAnimHelper: EffectPagPlayer?,
    rid: String?,
    val profileDialogHelper: RoomUserController? = null
) : RoomEventObserver(context, rid), RoomResultListener, GiftBoxListener {

    /**
     * Holds the icon that was replaced on the multi-gift entry; it starts at "-1" and is passed to
     * ActiveRewardHelper, which returns the next value.
     */
    private var curImageTag: String = "-1"
    /**
     * The catalogue entry with id 99. parseGift keeps it out of both lists so onMessageAction can
     * look it up directly.
     */
    private var bdGift: GiftInfo2? = null

    /**
     * The catalogue entry with id 100. parseGift overwrites it when a gift is stored under
     * "key_gift_heart" in preferences.
     */
    open var diamondGift: GiftInfo2? = null
    private var mMoneyType = 0

    open var seatStatusListener: SeatStatusListener? = null

    var mGiftBoxLayout: GiftBoxView? = null
    private var roomRedGiftView: GiftEffectView? = null
    private var animationGiftView: GiftBannerView? = null
    private var mActiveDialog: ActivityRewardDialog? = null

    /**
     * 所有的礼物信息
     *
     */
    var allGiftList: ArrayList<GiftInfo2>? = null
    /**
     * Copy of the display list that onMultiGiftAction restores when the helper returns no list.
     * updateGiftSetting refills it before reordering, so it keeps the order from before the move.
     */
    private var mMultiGiftList: MutableList<GiftInfo2>? = null

    /**
     * 用于展示
     *
     */
    var giftList: ArrayList<GiftInfo2>? = null
        get() {
            // Reading giftList while it is null runs a full parseGift, which also rebuilds
            // allGiftList, diamondGift and bdGift as a side effect.
            if (field == null) {
                parseGift()
            }
            return field
        }

    //连击消息过滤
    private val msgFilterStrategy: ComboMessageFilter

    /**
     * msgFilterStrategy is assigned only after initView returns, so initView must not call
     * updateGiftMessage.
     */
    init {
        initView(context)
        msgFilterStrategy = ComboMessageFilter(context) { message: ChatMessage2? ->
            sendRoomMsgEvent(message)
        }
    }

    /**
     * 查询礼物列表
     *
     */
    private fun initView(context: Context?) {
        // Each view lookup yields null when the context is not an Activity or the layout lacks the
        // id, and every later use is null-safe.
        mGiftBoxLayout = (context as Activity?)?.findViewById(R.id.gbl_giftContainer)
        mActiveDialog = context?.let { ActivityRewardDialog(it) }
        animationGiftView = context?.let { (context as Activity?)?.findViewById(R.id.animation100) }
        roomRedGiftView = context?.let { (context as Activity?)?.findViewById(R.id.room_red_gift_view) }
        roomRedGiftView?.mEffectAnimHelper = mEffectAnimHelper
        // Parsing and filling the views both run on the main thread.
        addDispose(Observable.create { emitter: ObservableEmitter<String> ->
            parseGift()
            // The emitted value is ignored; it only triggers the subscriber that pushes the parsed
            // lists to the views.
            emitter.onNext("success")
            emitter.onComplete()
        }.subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Reads giftList through its getter, so if parseGift failed early this call parses
                // again.
                mGiftBoxLayout?.setNormalGifts(giftList, allGiftList)
                roomRedGiftView?.giftList = giftList
            })
        // The controller registers itself as the gift box listener, which is how goRecharge,
        // onGiftBoxUiShow and setGiftParams reach it.
        mGiftBoxLayout?.setActionListener(this)
    }


    open fun setGiftBoxSetting() {
        // Lifecycle binding is skipped when the context is not a LifecycleOwner.
        if (context is LifecycleOwner) {
            mGiftBoxLayout?.setLifecycleObserver(context as LifecycleOwner, this)
        }
    }

    val cardMsg: ChatMessage2?
        get() = roomRedGiftView?.cardMsg

    /**
     * Type 0 releases the next delayed gift and type 4 triggers the fast send. Any other type is
     * ignored, as is cardMsg.
     */
    override fun setPagePlayEndState(type: Int, cardMsg: ChatMessage2?) {
        when (type) {
            0 ->                 //礼物完成
                roomRedGiftView?.showGiftDelay()

            4 -> roomRedGiftView?.fastGiftSend()
            else -> {}
        }
    }


    override fun onMessageAction(giftMessage: ChatMessage2?, type: String) {
        super.onMessageAction(giftMessage, type)
        if ("onGift" == type) {
            //判断是否钻石
            if ("diamond" == giftMessage?.currencyType) {
                // Diamond gifts are resolved by id, checking the id-100 gift first, then the id-99
                // gift, then allGiftList. A message whose id matches none of them keeps its own
                // name and icon.
                if (diamondGift != null && giftMessage?.giftId == diamondGift?.id) {
                    giftMessage?.setGiftName(diamondGift?.name)
                    giftMessage?.setGiftIcon(diamondGift?.img)
                } else if (bdGift != null && giftMessage?.giftId == bdGift?.id) {
                    giftMessage?.setGiftName(bdGift?.name)
                    giftMessage?.setGiftIcon(bdGift?.img)
                } else {
                    allGiftList?.firstOrNull { it.id == giftMessage?.giftId }?.let {
                        giftMessage?.setGiftName(it.name)
                        giftMessage?.setGiftIcon(it.img)
                    }
                }
            }


            if (giftMessage != null) {
                // Gold-miner gifts bypass the combo filter. The filter hands any resulting message
                // back through sendRoomMsgEvent.
                if (!giftMessage.isGiftGoldMiner) {
                    //更新连击消息
                    updateGiftMessage(giftMessage)
                }

                //连击礼物是否开启
                if (ComboGiftHelper.comboGiftFunOpen()) {
                    // With combos on, only isCombo values 0 and 2 reach the banner list; other
                    // values rely on the onGiftContinue route.
                    if (giftMessage.isCombo == 0 || giftMessage.isCombo == 2) {
                        roomRedGiftView?.addGiftToList(giftMessage)
                    }
                } else {
                    roomRedGiftView?.addGiftToList(giftMessage)
                }
            }

            //幸运礼物展示
            if (StringUtils.isNotEmpty(giftMessage?.getLuxuryType())) {
                // A luxury gift adds a second banner item built from the same message, after the
                // normal one.
                giftMessage?.let {
                    roomRedGiftView?.addGiftToList(it.buildGiftItemMsg())
                }
                // Only this luxury type also posts a room message of type 6 whose content is the
                // luxuryContent text.
                if ("2022qixiLover" == giftMessage?.luxuryType) {
                    val message = ChatMessage2()
                    message.setMessageType(6)
                    message.setContent(giftMessage?.luxuryContent)
                    sendRoomMsgEvent(message)
                }
            }
            // Runs for every onGift action, including a null message.
            animationGiftView?.addData(giftMessage)
        }
    }

    private fun updateGiftMessage(chatMessage: ChatMessage2) {
        msgFilterStrategy.filterMsg(chatMessage)
    }

    override fun dispatchData(route: String, content: String?) {
        super.dispatchData(route, content)
        when (route) {
            "onRoomTopAvatar" -> {
                // Null content or JSON that parses to null ends dispatchData for this route.
                val roomEventInfo =
                    if (content == null) null else GsonUtils.fromJson(content, RoomEventInfo::class.java)
                if (roomEventInfo == null) return
                if (roomEventInfo.isRedPacketRain) {
                    roomRedGiftView?.setRedPacket(roomEventInfo.redPacketType)
                }
            }
            "onRedPacketRain" -> {
                val roomEventInfo =
                    if (content == null) null else GsonUtils.fromJson(content, RoomEventInfo::class.java)
                if (roomEventInfo == null) return
                // Both red-packet routes set the packet type, but only onRedPacketRain starts the
                // rain animation.
                if (roomEventInfo.isRedPacketRain) {
                    roomRedGiftView?.setRedPacket(roomEventInfo.redPacketType)
                    roomRedGiftView?.startRedRain()
                }
            }
            "onGiftContinue" -> {
                val comboMessage =
                    if (content == null) null else GsonUtils.fromJson(content, ComboMessage::class.java)
                if (comboMessage != null) {
                    roomRedGiftView?.addGiftContinueToList(comboMessage)
                }
            }
        }
    }

    /**
     * Runs only when the context is an Activity. The callback clears the display list and refills
     * it, so views holding the same list instance see the change.
     */
    override fun onMultiGiftAction(onMultiGiftBean: MultiGiftInfo?) {
        super.onMultiGiftAction(onMultiGiftBean)
        val activity: Activity? = (context as Activity?)
        if (activity != null) {
            ActiveRewardHelper.setMultiGift(
                activity,
                mActiveDialog,
                onMultiGiftBean,
                giftList,
                curImageTag
            ) { multList, imageTag ->
                curImageTag = imageTag
                giftList?.clear()
                // A null list from the helper means no multi gift is active, so the order saved in
                // mMultiGiftList comes back.
                if (multList == null) {
                    mMultiGiftList?.let {
                        giftList?.addAll(it)
                    }
                } else {
                    giftList?.addAll(multList)
                }
                mGiftBoxLayout?.setNormalGifts(giftList, allGiftList)
                roomRedGiftView?.giftList = giftList
            }
        }
    }


    /**
     * Rebuilds allGiftList, giftList and mMultiGiftList from scratch. If parsing throws, the lists
     * keep whatever was added so far and the error is logged and reported.
     */
    private fun parseGift() {
        try {
            allGiftList = ArrayList<GiftInfo2>().apply {
                giftList = ArrayList()
            }
            if (mMultiGiftList == null) {
                mMultiGiftList = ArrayList()
            } else {
                mMultiGiftList?.clear()
            }
            val allGiftParse: ArrayList<GiftInfo2> = GiftShopUtils.parseAllGiftData(context)
            // For example, ids 99, 100, 5 (show 1) and 7 (show 0) give allGiftList [5, 7] and
            // giftList [5], while 99 and 100 go to bdGift and diamondGift.
            for (gift in allGiftParse) {
                //id (int, optional): 礼物类型id 是礼物显示 1-显示 0-隐藏,
                //钻石描述礼物
                if (gift.id == 100) {
                    diamondGift = gift
                    continue
                } else if (gift.id == 99) {
                    bdGift = gift
                    continue
                }
                allGiftList?.add(gift)
                if (gift.show == 1) {
                    giftList?.add(gift)
                    mMultiGiftList?.add(gift)
                }
            }
            val heartGift = SpUtils.getString(context, "key_gift_heart")
            if (StringUtils.isNotEmpty(heartGift)) {
                diamondGift = GsonUtils.fromJson(heartGift, GiftInfo2::class.java)
            }
        } catch (e: Exception) {
            // Errors are only logged and reported, so the controller keeps running with partial
            // lists.
            Log.d(TAG, "parseGift: " + e.message)
            CrashReport.postCatchedException(e)
        }
    }


    override fun enterRoom(enterRoom: RoomInfo?) {
        super.enterRoom(enterRoom)
        updateGiftSetting(enterRoom)
        roomRedGiftView?.isOwner = isOwner
    }

    /**
     * A blank multiGiftId clears the saved KEY_CRIT_GIFT_CONTENT entry instead of reordering.
     */
    private fun updateGiftSetting(enterRoom: RoomInfo?) {
        if (StringUtils.isNotEmpty(enterRoom?.getMultiGiftId())) {
            //首先恢复到初始
            //查看当前多倍礼物所在位置
            giftList?.apply {
                mMultiGiftList?.clear()
                mMultiGiftList?.addAll(this)
                // For example, with [A, B, C, D] and C's id as multiGiftId, C's old icon goes to
                // curImageTag, C takes multiImg, and the list becomes [A, C, B, D]. The loop stops
                // right after the move.
                for (i in indices) {
                    if (get(i).id.toString() == enterRoom?.multiGiftId) {
                        val info = get(i)
                        curImageTag = info.icon
                        info.icon = enterRoom?.multiImg
                        remove(info)
                        add(1, info)
                        break
                    }
                }
                // The reordered list is saved as JSON whether or not a match was found.
                SpUtils.saveString(context, "KEY_CRIT_GIFT_CONTENT", GsonUtils.toJson(this))
                //防止下面报错
                try {
                    if (isNotEmpty()) {
                        mGiftBoxLayout?.setNormalGifts(this, allGiftList)
                    }
                } catch (ignored: Exception) {
                }
            }
        } else {
            SpUtils.saveString(context, "KEY_CRIT_GIFT_CONTENT", "")
        }
    }

    override fun onEvent(event: EventMessage?) {
        super.onEvent(event)
        when (event?.type) {
            20076 -> mGiftBoxLayout?.updateDiamond()
            // After reparsing, the views are refreshed only when the display list is non-empty, so
            // an empty parse leaves the old gifts shown.
            70002 -> {
                parseGift()
                giftList?.apply {
                    if (isNotEmpty()) {
                        mGiftBoxLayout?.setNormalGifts(this, allGiftList)
                        roomRedGiftView?.giftList = this
                    }
                }
            }
            // showGiftChoose is empty here, so this event has an effect only in a subclass that
            // overrides it.
            70001 -> showGiftChoose(0)
            50007 -> roomRedGiftView?.showReward(event?.getMessage())
            70011-> roomRedGiftView?.startRedPacketRain()
            else -> {}
        }
    }

    //单人展示礼物
    open fun parseGiftUserInfo(response: UserInfo?) {
        if (response == null) return
        try {
            val uid = response.uid
            // Multiple mode needs both the preference flag and the seat check. With no
            // seatStatusListener, for example after onDestroy, isOnSeat is not true and single
            // mode is used.
            if (SpUtils.getBoolean(context, "KEY_GIFT_MULT_ENABLE")) {
                if (seatStatusListener?.isOnSeat(uid) == true) {
                    mGiftBoxLayout?.run {
                        showGiftBoxMultipleMode(
                            seatStatusListener?.seatList,
                            uid,
                            3,
                            enterRoom?.getRoomType()?.toInt() ?: 0
                        )
                    }
                } else {
                    // The first avatar is used, or an empty string when the avatar list is empty.
                    mGiftBoxLayout?.showGiftBoxSingleMode(
                        uid,
                        if (!CommonHelper.isEmpty(response.avatar)) response.avatar[0] else "",
                        response.nickName,
                        response.gender, 3
                    )
                }
            } else {
                mGiftBoxLayout?.showGiftBoxSingleMode(
                    uid,
                    if (!CommonHelper.isEmpty(response.avatar)) response.avatar[0] else "",
                    response.nickName,
                    response.gender, 3
                )
            }
        } catch (e: Exception) {
            CrashReport.postCatchedException(e)
        }
    }

    override fun onResult(
        response: BaseResponse?,
        gift: GiftInfo2?,
        chatSpeaker: SpeakerInfo?,
        isMult: Boolean
    ) {
        // The receiver comes from profileDialogHelper and is null when no helper was given.
        val receiverInfo = profileDialogHelper?.mReceiverResponse
        GiftRecordUtils.saveDBGiftResult(
            context, response, gift, chatSpeaker,
            isMult, receiverInfo, allGiftList
        )
    }

    override fun onError(errorCode: Int) {
        if ("\u73ab\u7470\u4e0d\u8db3" == ErrorParser.parseError(errorCode)) {
            mMoneyType = 101
        }
    }

    /**
     * Only the effect view is cleared; the gift lists are kept.
     */
    fun clear() {
        roomRedGiftView?.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropping the listener sends later parseGiftUserInfo calls down the single-mode path.
        seatStatusListener = null
    }

    /**
     * 充值
     *
     */
    override fun goRecharge() {
        super<GiftBoxListener>.goRecharge()
        profileDialogHelper?.reChargeAction(101)
    }

    override fun onGiftBoxUiShow(height: Int) {
        super<GiftBoxListener>.onGiftBoxUiShow(height)
        // The banner's bottom margin is set to the gift box height so it sits above the box; a
        // height of 600 gives a margin of 600.
        var params = animationGiftView?.layoutParams as ConstraintLayout.LayoutParams?
        params?.bottomMargin = height
        animationGiftView?.layoutParams = params
    }

    override fun setGiftParams(obj: JSONObject?) {
        super<GiftBoxListener>.setGiftParams(obj)
    }

    /**
     * Called with index 0 on event 70001; subclasses supply the behaviour.
     */
    open fun showGiftChoose(index: Int) {
    }

    companion object {
        const val TAG = "BSS"
    }
}
