/*
 * Tracks which users have left their mic seat and opens the in-room actions that depend on that
 * state. dispatchData parses route payloads into beans and keeps speakerLeaveList current. onEvent
 * and the gift flow both reach getUserDetail, which loads a UserInfo through the repository and
 * then either shows the profile dialog or hands the user to sendRoomActionEvent. The profile
 * dialog's callback maps event type codes to a mention, a gift, the detail page, guardian, report
 * or private chat. Recharge picks WeChat or Alipay by chargeType, creates the order, pays, and
 * then queries the result, while receiverId and mReceiverResponse hold whichever user was loaded
 * or chosen last.
 */
package cn.torvalor.utils

import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import cl.base.ChargeGoods
import cl.base.UserInfo
import cl.app.utils.GsonUtils
import cl.app.utils.SpUtils
import cl.app.utils.StringUtils
import cl.app.utils.ToastUtil
import cn.torvalor.bean.KickRoomBean
import cn.torvalor.bean.LeaveBean
import cn.torvalor.bean.PayResultBean
import cn.torvalor.bean.RoomInfo
import cn.torvalor.bean.SpeakerOffBean
import cn.torvalor.helper.BlackListHelper
import cn.torvalor.helper.CommonPopupHelper
import cn.torvalor.module.common.ReportActivity
import cn.torvalor.module.fragment.PrivateChatFragment
import cn.torvalor.module.part1.activity.ChatLauncher
import cn.torvalor.module.part1.activity.PrivateChatActivity
import cn.torvalor.module.part2.activity.UserDetailActivity
import cn.torvalor.module.part3.activity.GuardianActivity
import cn.torvalor.mvp.UserPresenter
import cn.torvalor.views.ConfirmDialog2
import cn.torvalor.views.CoupleProfileDialog
import cn.torvalor.views.OnEventListener
import cn.torvalor.views.InfoPopupDialog
import com.ixvafen.qianshou.R

/**
 * 直播间用户管理
 */
open class RoomUserController(
    context: Context?,
    rid: String?,
    private val roomMsgHelper: RoomChatView?,
    val roomInputView: OnEventListener?
) : RoomEventObserver(context, rid) {


    /**
     * 用户信息弹框
     */
    private var userInfoInRoomDialog: CoupleProfileDialog? = null

    // 离开麦位的用户uid
    private val speakerLeaveList = ArrayList<String>()
    /**
     * Set from the profile dialog's gift event and from every successful user load, so it holds
     * whichever of those happened last.
     */
    var receiverId: String? = null

    var mReceiverResponse: UserInfo? = null
    /**
     * Created on the first recharge and then reused; each reChargeAction call only rebinds its
     * data and listener.
     */
    private var userPreferDialog: InfoPopupDialog? = null
    private var giftLeaveHintDialog: ConfirmDialog2? = null
    /**
     * Resolved once at construction. If context is null or no store owner is found, it stays null,
     * every repository call below does nothing, and no callback runs.
     */
    private var userViewModel: AppApiRepository? =context?.let { getViewModelStoreOwner(it) }?.let {
        ViewModelProvider(
            it, ViewModelProvider.NewInstanceFactory()
        ).run {
            get(AppApiRepository::class.java)
        }}

    /**
     * The superclass handles the route first. A payload that is null or parses to null leaves the
     * list unchanged. Example: onSpeakerLeave for uid "7" adds "7"; a later onSpeakerReAdd,
     * onLeave, onUnspeakerOne or onKickRoom for "7" removes it, so containSpeaker("7") becomes
     * false again.
     */
    override fun dispatchData(route: String, content: String?) {
        super.dispatchData(route, content)
        when (route) {
            "onSpeakerLeave" -> {
                val bean = content?.let { GsonUtils.fromJson(it, LeaveBean::class.java) }
                if (bean != null) {
                    // Each onSpeakerLeave adds the uid once, skipping a uid that is already listed;
                    // the handlers below remove that entry.
                    if (!speakerLeaveList.contains(bean.uid)) speakerLeaveList.add(bean.uid)
                }
            }
            "onSpeakerReAdd" -> {
                // The user is back on the mic, so they no longer count as having left.
                val bean = content?.let { GsonUtils.fromJson(it, LeaveBean::class.java) }
                if (bean != null && speakerLeaveList.contains(bean.uid)) {
                    speakerLeaveList.remove(bean.uid)
                }
            }
            "onLeave" -> {
                val bean = content?.let { GsonUtils.fromJson(it, LeaveBean::class.java) }
                if (bean != null && speakerLeaveList.contains(bean.uid)) {
                    speakerLeaveList.remove(bean.uid)
                }
            }
            "onUnspeakerOne" -> {
                // onUnspeakerOne carries a SpeakerOffBean rather than a LeaveBean, but only its
                // uid is used here.
                val bean = content?.let { GsonUtils.fromJson(it, SpeakerOffBean::class.java) }
                if (bean != null && speakerLeaveList.contains(bean.uid)) {
                    speakerLeaveList.remove(bean.uid)
                }
            }
            "onKickRoom" -> {
                val bean = content?.let { GsonUtils.fromJson(it, KickRoomBean::class.java) }
                if (bean != null && speakerLeaveList.contains(bean.uid)) {
                    speakerLeaveList.remove(bean.uid)
                }
            }
        }
    }

    /**
     * Only the personal-dialog event type opens a profile; every other type goes only to the
     * superclass.
     */
    override fun onEvent(event: EventMessage?) {
        super.onEvent(event)
        // 查看用户资料
        if (event != null && event.type == EventMessage.EVENT_USER_PERSONAL_DIALOG_STATE) {
            // event.content is used as the uid to load.
            getUserDetail(event.content, isUserInfo = true)
        }
    }

    /**
     * 展示用户信息弹框，并处理弹框中的操作事件
     *
     * @param aitAction aitAction
     * @param senGiftAction 送礼事件
     */
    fun showDialogUserInfo(
        enterRoom: RoomInfo?, response: UserInfo, isOwner: Boolean,
        roomType: String?, isOnSpeaker: Boolean, isSpeakerMute: Boolean,
        aitAction: (content: EventMessage) -> Unit, senGiftAction: (content: EventMessage) -> Unit
    ) {

        // A blacklisted user gets a toast and no dialog.
        if (context == null) return
        if (BlackListHelper.isHasBlackList(context, response.uid)) {
            "对方已设置隐私".showToastMsg()
            return
        }
        // These flags are written onto the passed object itself, so the caller's UserInfo carries
        // them afterwards.
        response.owner = isOwner
        response.roomType = roomType
        response.onSpeaker = isOnSpeaker
        response.speakerMute = isSpeakerMute

        // One dialog serves each controller; later calls reuse it and replace its data and
        // listener.
        if (userInfoInRoomDialog == null) {
            userInfoInRoomDialog = CoupleProfileDialog(context, R.style.UserPreferDialogStyle)
        }

        // Attaches the chat view's current activity list; a null chat view passes null.
        response.setmList(roomMsgHelper?.getActList())

        // The listener ignores anything that is not an EventMessage, as well as any type not
        // matched below.
        userInfoInRoomDialog?.setDataAndEvent(response) {
            if (it is EventMessage) {
                when (it.type) {
                    // @
                    17000 -> {
                        aitAction(it)
                    }

                    //礼物
                    17001 -> {
                        // The receiver is recorded before senGiftAction runs, so the gift flow
                        // sees the selected user.
                        receiverId = it.content
                        mReceiverResponse = it.response
                        senGiftAction(it)
                    }
                    // 用户详情
                    17002 -> {
                        // The blacklist is checked again for the target uid, because that uid
                        // comes from the event rather than from response.
                        if (BlackListHelper.isHasBlackList(context, it.content)) return@setDataAndEvent
                        UserDetailActivity.startActivity(
                            context,
                            it.content,
                            enterRoom?.rid,
                            ""
                        )
                    }
                    // 守护
                    17004 ->{
                        GuardianActivity.start(context,it.content)
                    }
                    // 举报
                    70015 ->{
                        ReportActivity.startActivity(context,it.content)
                    }

                    //私信
                    17010 -> {
                        // This branch opens chat with the dialog's own response user, not
                        // it.content. The stored flag picks ChatLauncher or PrivateChatActivity.
                        // The first avatar is passed when the list is non-empty, otherwise null.
                        if(SpUtils.getBoolean(context, "KEY_IS_MESSAGE_NEW")) {
                            val img = response.avatar
                            if(img != null && img.size>0){
                                ChatLauncher.startActivity(context,response.uid,response.nickName,img[0],
                                        response.gender)
                            }else{
                                ChatLauncher.startActivity(context,response.uid,response.nickName,null,
                                                   response.gender)
                            }
                        }else {
                            val img = response.avatar
                            if(img != null && img.size>0){
                                PrivateChatActivity.startActivity(
                                        context, response.uid, response.nickName, img[0],
                                        response.gender)
                            }else{
                                PrivateChatActivity.startActivity(context, response.uid, response.nickName, null,
                                    response.gender
                                )
                            }
                        }
                    }

                    // 新版消息跳转聊天页，否则弹出私聊弹层
                    9013 -> {
                        // Here the target comes from the event: it.content is the uid and
                        // it.response supplies name, avatar and gender. If the flag is off or
                        // there is no response, a PrivateChatFragment for the room and uid is
                        // shown instead.
                        val eventResponse = it.response
                        if (SpUtils.getBoolean(context, "KEY_IS_MESSAGE_NEW") && eventResponse != null) {
                            val img = eventResponse.avatar
                            if (img != null && img.size > 0) {
                                PrivateChatActivity.startActivityFrom(
                                        context,
                                        it.content,
                                        eventResponse.nickName,
                                        img[0],
                                        eventResponse.gender,
                                        "room",
                                        rid,
                                        "",
                                        false
                                )
                            }else{
                                PrivateChatActivity.startActivityFrom(
                                        context,
                                        it.content,
                                        eventResponse.nickName,
                                        null,
                                        eventResponse.gender,
                                        "room",
                                        rid,
                                        "",
                                        false
                                )
                            }

                        } else {
                            (context as AppCompatActivity?)
                                ?.showNormalFragment(
                                        PrivateChatFragment.newInstance(
                                                enterRoom?.rid,
                                                it.content
                                        )
                                )
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * 礼物选择 是否在场 不在场并送礼\送礼时在场不在麦
     */
    fun showGiftChoose(uid: String?) {

        // A uid in the left-mic list first gets a confirm dialog. Otherwise the user is loaded at
        // once, and because isUserInfo defaults to false, the result goes to sendRoomActionEvent.
        if (containSpeaker(uid)) {
            showGiftLeaveDialog(uid)
        } else {
            getUserDetail(uid)
        }

    }

    /**
     * 包含在下麦列表
     * @param uid String?
     * @return Boolean
     */
    fun containSpeaker(uid: String?): Boolean {

        // A null or empty uid counts as not in the list.
        return if (StringUtils.isNotEmpty(uid)) {
            speakerLeaveList.contains(uid)
        } else false

    }

    /**
     * Both branches run only after the repository returns data. With isUserInfo true, the profile
     * dialog opens using the superclass's enterRoom, isOwner and roomType. Its gift action loops
     * back into showGiftChoose with the event's uid.
     */
    fun getUserDetail(
        uid: String?, isUserInfo: Boolean = false,
        isOnSpeaker: Boolean = false, isSpeakerMute: Boolean = false
    ) {
        getUserInfoData(uid) {
            // getUserInfoData has already set these two fields to the same values before calling
            // back.
            mReceiverResponse = it
            receiverId = it.uid
            if (isUserInfo)
                showDialogUserInfo(
                    enterRoom,
                    it,
                    isOwner,
                    roomType,
                    isOnSpeaker,
                    isSpeakerMute,
                    aitAction = { event ->
                        roomInputView?.onEvent(event)
                    },
                    senGiftAction = { event ->
                        showGiftChoose(event.content)
                    }
                )
            else
                sendRoomActionEvent(it)
        }
    }

    /**
     * 获取用户详情数据
     * @param uid String?
     * @param dataCallBack (UserInfo) -> Unit
     */
    fun getUserInfoData(uid: String?, dataCallBack: (UserInfo) -> Unit) {
        // Stores the loaded user as the receiver before passing it on.
        userViewModel?.getMainPage(uid) {
            mReceiverResponse = it
            receiverId = it.uid
            dataCallBack(it)
        }
    }

    /**
     * 点击赠送礼物弹框-如果在场上但是不在麦上
     */
    fun showGiftLeaveDialog(uid: String?) {
        // The confirm dialog is reused across calls. Confirming loads the user on the non-dialog
        // path, the same way showGiftChoose does for a uid that is not in the list.
        if (context == null) return
        if (giftLeaveHintDialog == null) {
            giftLeaveHintDialog = ConfirmDialog2(context)
        }

        giftLeaveHintDialog?.setDataAndEvent {
            getUserDetail(uid)
        }
    }

    /**
     * 充值
     * @param source 充值来源
     */
    fun reChargeAction(source:Int) {
        if (context == null) return
        if (userPreferDialog == null)
            userPreferDialog = InfoPopupDialog(context, R.style.UserPreferDialogStyle)

        // The "charge" key selects the dialog content; only a ChargeGoods result starts a payment.
        userPreferDialog?.setDataAndEvent("charge") {
            if (it is ChargeGoods) {
                // Without a bound phone this path stops here: it shows the bind popup and creates
                // no order and no trace log.
                if(!DeviceUtils.checkPhoneBind(context)){
                    CommonPopupHelper.showBindPhonePopupView(context, UserPresenter())
                    return@setDataAndEvent
                }
                Log.d("reChargeAction", "onConfirm:BZG== $it")
                // Example: goods id 12 and source 3 give {goodsId=12, goodsType=diamond,
                // source=3}.
                val param: MutableMap<String, Any?> = mutableMapOf(
                    "goodsId" to it.id,
                    "goodsType" to "diamond",
                    "source" to source
                )
                // 充值方式 0=wx; 1=ali
                when (it.chargeType) {
                    // A chargeType other than 0 or 1 creates no order, and the trace below is
                    // logged in either case.
                    0 -> createWxOrder(param)
                    1 -> createAliOrder(param)
                }
                // This is sent right after the order request starts, not after the payment
                // completes.
                userViewModel?.traceLog(
                        DeviceUtils.getTrackMap(
                                context,
                                "1015170000000",
                                "直播间页面",
                                "爱心充值",
                                null,
                                null
                        )
                )
            }
        }
    }

    /**
     * 创建阿里支付订单
     * @param param MutableMap<String, Any?>
     */
    fun createAliOrder(param: MutableMap<String, Any?>, paySuccess: ((PayResultBean) -> Unit)? = null) {
        // Runs three asynchronous steps: create the order, pay through PayHelper with the returned
        // data, then query the result with false (the WeChat path passes true). An empty orderId
        // skips the query. paySuccess is optional, and reChargeAction passes none.
        userViewModel?.createAliOrder(param) {
            //去阿里支付
            PayHelper.payAli(context as Activity?, it, object : PayHelper.PayCallBack {
                override fun paySuccess(orderId: String) {
                    if (StringUtils.isNotEmpty(orderId)) {
                        //获取充值结果
                        userViewModel?.getPayedResult(orderId, false) { response ->
                            paySuccess?.invoke(response)
                        }
                    }

                }

                // A failure only shows the message; no result query runs.
                override fun payFail(errorMsg: String) {
                    ToastUtil.show(errorMsg)
                }
            })
        }
    }

    /**
     * 创建微信支付订单
     * @param param MutableMap<String, Any?>
     */
    fun createWxOrder(param: MutableMap<String, Any?>, paySuccess: ((PayResultBean) -> Unit)? = null) {
        // Follows the same steps as createAliOrder but uses the WeChat order and payment calls,
        // and passes true when querying the result.
        userViewModel?.createWxOrder(param) {
            //去微信支付
            PayHelper.payWx(context as Activity?, it, object : PayHelper.PayCallBack {
                override fun paySuccess(orderId: String) {
                    if (StringUtils.isNotEmpty(orderId)) {
                        //获取充值结果
                        userViewModel?.getPayedResult(orderId, true) { response ->
                            paySuccess?.invoke(response)
                        }
                    }

                }

                override fun payFail(errorMsg: String) {
                    ToastUtil.show(errorMsg)
                }
            })
        }
    }

    /**
     * 检测钻石是否足够
     */
    fun checkDiamondEnough(costDiamond: Int): Boolean {
        // Compares against the diamond count stored in SpUtils, not a balance fetched now.
        // Example: stored 50 with cost 60 gives false, and cost 50 gives true. A null context or
        // an exception while reading the value also gives false.
        if (context == null) return false

        try {
            val diamond = SpUtils.getInt(context, "diamond")
            return diamond >= costDiamond
        } catch (e: Exception) {

        }

        return false
    }



}
