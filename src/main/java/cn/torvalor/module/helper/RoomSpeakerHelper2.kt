/*
 * Tracks the speaker seats, online users, pending speaker applications and departed speakers of
 * one room, and decides how the current user may apply to speak using counters stored through
 * SpUtils. Socket packets arrive through EventBus and feed the lists: onAdd and onLeave maintain
 * online users, onSpeakerApply fills the apply queue, onSpeakerLeave and onSpeakerReAdd maintain
 * the leave list, and onSpeaker clears the applied flag. The seat setters overwrite the
 * SpeakerInfo objects created in init, and the online and apply list sizes are posted through
 * LiveData. checkApplyCondition chooses between the card, free, share and diamond paths, and
 * requestApplySpeaker asks for camera and audio permission before calling RoomSpeakerHelper;
 * setApplyCount decrements the matching counters. The instance registers with EventBus on
 * construction, so onCleared must be called to unregister it.
 */
package cn.torvalor.module.helper

import android.Manifest
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData

import cl.base.ActivityTrackingApp
import cl.base.LogUtil
import cl.base.UserPrefs
import cl.zj.pomelo.PomeloPacket
import cl.app.utils.SpUtils
import cl.app.utils.StringUtils
import cl.app.utils.ToastUtil

import cn.torvalor.SpeakerInfo
import cn.torvalor.bean.ApplyUser
import cn.torvalor.bean.ChatMessage2
import cn.torvalor.bean.LeaveBean
import cn.torvalor.bean.OwnerInfo
import cn.torvalor.bean.SpeakerOnAction
import cn.torvalor.bean.UserInfoBean
import cn.torvalor.helper.BlackListHelper
import cn.torvalor.helper.CommonPopupHelper
import cn.torvalor.helper.SpeakerForbidChecker
import cn.torvalor.mvp.UserPresenter
import cn.torvalor.utils.DeviceUtils
import cn.torvalor.utils.EventMessage
import cn.torvalor.utils.notEmpty
import cn.torvalor.utils.NullableLiveData
import cn.torvalor.utils.WxShareHelper

import com.github.elvodex.PermissionCallback
import com.github.elvodex.PermissionHelper
import com.github.elvodex.util.PermissionScene
import com.google.gson.Gson
import com.ixvafen.qianshou.R

import le.core.asLiveData

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Holds per-room speaker state for one activity; rid is compared with the stored userId to set
 * isOwner, and speakerCount fixes the number of seats.
 */
class RoomSpeakerHelper2(
    val context: FragmentActivity,
    val rid: String,
    val roomType: String,
    val speakerCount: Int
) {

    /**
     * Set by EventMessage type 16001 and cleared when an onSpeaker or onSpeakerOne packet names
     * the current user; while true, checkApplyCondition refuses a second application.
     */
    var applied = false
    /**
     * The current user's own online entry, which addOnlineListUser keeps here instead of in
     * onlineUserList; it is used for nickname and song gift lookups.
     */
    private var ownUser: ChatMessage2? = null

    /**
     * Diamond threshold for the paid path: checkApplyCondition compares the stored diamond count
     * against it, and setApplyCount subtracts it.
     */
    private val APPLY_COUNT = 20
    private val TAG = "BIE"
    /**
     * Both permissions are requested together before an application is sent; the application only
     * proceeds in onGranted.
     */
    private val permissions =
        arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)

    // 麦上位置观众
    val chatSpeakerList = arrayListOf<SpeakerInfo>()
    /**
     * Set by setChatSpeakerToOwner; used as a fallback source for nickname, song gift id and room
     * presence.
     */
    var ownerInfo: OwnerInfo? = null


    //在线用户
    val onlineUserList = arrayListOf<ChatMessage2>()

    // 申请上麦用户
    val applyUserList = arrayListOf<ApplyUser>()

    // 已经下麦用户列表
    val speakerLeaveList = arrayListOf<String>()



    /**
     * Receives onlineUserList.size after each add or remove; postValue lets the update be made
     * from any thread.
     */
    private val mutableOnlineLiveData = NullableLiveData<Int>()
    private val mutableApplyLiveData = NullableLiveData<Int>()

    val onlineLiveData: LiveData<Int> = mutableOnlineLiveData.asLiveData()
    val applyLiveData: LiveData<Int> = mutableApplyLiveData.asLiveData()

    var isOwner = false
    /**
     * Pre-fills exactly speakerCount empty seats, so every seat setter indexes an existing
     * SpeakerInfo; an index outside 0 until speakerCount throws.
     */
    init {
        for (i in 0 until speakerCount) {
            chatSpeakerList.add(SpeakerInfo())
        }
        // Registration happens here, and the socket and event callbacks below stop only once
        // onCleared unregisters.
        EventBus.getDefault().register(this)
        isOwner = (rid == SpUtils.getString(context, "userId"))
    }


    /**
     * Checks run in order: phone binding, already seated, already applied, forbid check. Then
     * gender value 2 or a positive card count applies directly; otherwise free uses, share uses
     * and diamonds are tried in turn.
     */
    fun checkApplyCondition(roomType: String,onRoomSpeakerCallback: OnRoomSpeakerCallback?) {
        val userPresenter = UserPresenter()
        if (!DeviceUtils.checkPhoneBind(context)) {
            CommonPopupHelper.showBindPhonePopupView(context,userPresenter)
            return
        }
        val selfId = SpUtils.getString(context, "userId")
        if (isSpeakerByUid(selfId)) {
            ToastUtil.show("已在麦上，无需申请")
            return
        }
        if (applied) {
            ToastUtil.show("已发送过申请，无需重复申请")
            return
        }

        if (SpeakerForbidChecker.isStopUpForbid(context)) {
            return
        }
        val gender = SpUtils.getInt(context, "userGender")
        // With gender 2, the card, free and diamond counters are never consulted.
        if (gender == 2) {  //无需开通直接上麦
            requestApplySpeaker(false,userPresenter)
        } else {
            val rcCard = SpUtils.getInt(context, "KEY_SPEAKER_CARD_COUNT")
            if (rcCard > 0) {
                requestApplySpeaker(false,userPresenter)
            } else {
                val rcCount = SpUtils.getInt(context, "diamond")
                val freeTime = SpUtils.getInt(context, "speakerFree")
                // Three free applications are allowed in total; for example speakerFree = 1 leaves
                // leftTime = 2, and speakerFree = 3 or more gives 0 or less.
                val leftTime = 3 - freeTime
                val totalShareTime =
                    SpUtils.getInt(context, "key_speaker_share_count")
                // Example: key_speaker_share_count = 2 and speakerShare = 1 gives leftShareTime =
                // 1, so the share path is taken once free uses run out.
                val leftShareTime =
                    totalShareTime - SpUtils.getInt(context, "speakerShare")
                if (leftTime > 0) {   //开通免费麦
                    requestApplySpeaker(false,userPresenter)
                } else if (leftShareTime > 0) {   //分享免费麦
                    // With share uses left, a user holding fewer than APPLY_COUNT diamonds is sent
                    // straight to sharing; with enough diamonds, a dialog lets them pick between
                    // sharing and paying.
                    if (rcCount < APPLY_COUNT) {
                        // The share uses the avatar of the first occupied seat whose gender is 2
                        // and the first occupied seat with any other gender; either may be null
                        // when no such seat exists.
                        val fmUrl = chatSpeakerList.firstOrNull() {
                            it.uid != null && it.gender == 2
                        }?.streamAvatar
                        val mmUrl = chatSpeakerList.firstOrNull() {
                            it.uid != null && it.gender != 2
                        }?.streamAvatar
                        WxShareHelper.shareToMiniWX(context, fmUrl,mmUrl, rid,roomType)

                    } else {
                        val alertDialog = AlertDialog.Builder(
                            context,
                            R.style.UserPreferDialogStyle
                        ).create()
                        val view =
                            LayoutInflater.from(context).inflate(R.layout.layout_ya0ur4, null)

                        val tvCancel = view.findViewById<View>(R.id.dialog_apply_cancel)
                        val tvContent = view.findViewById<TextView>(R.id.tv_share_content)
                        val content = String.format("你今天%s次免费上麦机会，是否选择免费申请", leftShareTime)
                        tvContent.text = content
                        val tvConfirm = view.findViewById<View>(R.id.dialog_apply_confirm)


                        view.findViewById<View>(R.id.dialog_apply_close)
                            .setOnClickListener { alertDialog.dismiss() }
                        // The seat is re-checked when the button is pressed, because a packet may
                        // have seated the user while the dialog was open; this button applies with
                        // the diamond flag set.
                        tvCancel.setOnClickListener {
                            val curUserId =
                                SpUtils.getString(context, "userId")
                            if (isSpeakerByUid(curUserId)) {
                                ToastUtil.show("已在麦上，无需申请")
                                alertDialog.dismiss()
                                return@setOnClickListener
                            }
                            requestApplySpeaker(true,userPresenter)
                            alertDialog.dismiss()
                        }
                        // This button shares with the same avatar choice as above instead of
                        // applying.
                        tvConfirm.setOnClickListener {
                            val fmUrl = chatSpeakerList.firstOrNull() {
                                it.uid != null && it.gender == 2
                            }?.streamAvatar
                            val mmUrl = chatSpeakerList.firstOrNull() {
                                it.uid != null && it.gender != 2
                            }?.streamAvatar
                            WxShareHelper.shareToMiniWX(context, fmUrl,mmUrl,rid,roomType)
                            alertDialog.dismiss()
                        }
                        alertDialog.setView(view)
                        alertDialog.show()
                    }

                } else if (rcCount < APPLY_COUNT) {   //花钱上麦
                    //跳转充值
                    onRoomSpeakerCallback?.onCharge()
                } else { //花钱上麦
                    requestApplySpeaker(true,userPresenter)
                }
            }
        }
    }



    /**
     * The diamond flag only changes the tracking payload ("diamond" or null); the application
     * itself goes through RoomSpeakerHelper after permission is granted.
     */
    private fun requestApplySpeaker(diamond: Boolean,presenter: UserPresenter) {
        val gender =
            String.format("%s", SpUtils.getInt(context, "userGender"))
        presenter.traceAll(
            DeviceUtils.getTrackMap(
                context,
                "1015160000000",
                "直播间页面",
                "申请聚会",
                gender,
                if (diamond) "diamond" else null
            )
        )
        val permissionHelper = PermissionHelper(context)
        permissionHelper.request(
            permissions,
            PermissionScene.camera_audio,
            object : PermissionCallback() {
                // Only the granted path is overridden, so a denied request sends no application.
                override fun onGranted(granted: Array<out String?>?) {
                    RoomSpeakerHelper.getInstance().applySpeaker()
                }
            })
    }


    /**
     * A "card" speakerType decrements the stored card count. Otherwise, only when fee is true and
     * userGender is 1, a free use is consumed while fewer than three have been used; after that
     * APPLY_COUNT diamonds are deducted. Example: speakerFree = 2 is saved as 3, and the next call
     * takes diamond from 50 to 30.
     */
    fun setApplyCount(speakerType: String?, fee: Boolean) {
        if (!StringUtils.isEmpty(speakerType) && "card" == speakerType) {
            val rcCard = SpUtils.getInt(
                ActivityTrackingApp.getInstance(),
                "KEY_SPEAKER_CARD_COUNT"
            )
            SpUtils.saveInt(context, "KEY_SPEAKER_CARD_COUNT", rcCard - 1)
        } else {
            if (fee && (SpUtils.getInt(context, "userGender") == 1)) {
                val freeTime = SpUtils.getInt(context, "speakerFree")
                val leftTime = 3 - freeTime
                if (leftTime > 0) {   //开通免费麦
                    SpUtils.saveInt(
                        context,
                        "speakerFree",
                        freeTime + 1
                    )
                } else {   //花钱上麦
                    val rcCount =
                        SpUtils.getInt(context, "diamond")
                    SpUtils.saveInt(
                        context,
                        "diamond",
                        rcCount - APPLY_COUNT
                    )
                }
            }
        }
    }

    /**
     * Returns the label for the first available path, checked as cards, then free uses, then share
     * uses, then the fixed diamond price. Example: no cards and speakerFree = 1 gives the free
     * label with 2.
     */
    fun getApplyCount(): String? {

        val rcCard = SpUtils.getInt(
            ActivityTrackingApp.getInstance(),
            "KEY_SPEAKER_CARD_COUNT"
        )
        if (rcCard > 0) {
            return String.format("上麦卡%s次", rcCard)
        } else {
            val freeTime = SpUtils.getInt(context, "speakerFree")
            val leftTime = 3 - freeTime

            val totalShareTime =
                SpUtils.getInt(context, "key_speaker_share_count")
            val leftShareTime =
                totalShareTime - SpUtils.getInt(context, "speakerShare")
            Log.d(TAG, "checkApplyTag leftShareCount: $leftShareTime")
            // The branch order matches checkApplyCondition, so the label shown is the path that an
            // application would take.
            return when {
                leftTime > 0 -> {   //开通免费麦
                    String.format("免费上麦%s次", leftTime)
                }
                leftShareTime > 0 -> {   //分享免费麦
                    String.format("今日免费%s/%s次", leftShareTime, totalShareTime)
                }
                else -> {   //花钱上麦
                    "玫瑰x20"
                }
            }
        }
    }


    /**
     * Seat 0 is reserved for the owner; a null owner leaves the uid, avatar and name null and sets
     * gender to 2. The stream id is the uid with "qqs" appended, so a null uid gives the text null
     * followed by that suffix.
     */
    fun setChatSpeakerToOwner(owner: OwnerInfo?) :SpeakerInfo{
        ownerInfo = owner
        val seat = chatSpeakerList[0]
        seat.age = owner?.age
        seat.gender = owner?.gender ?: 2
        seat.location = owner?.location
        seat.speakerStatus = 0
        seat.isSpeakerMute = true
        seat.streamAvatar = owner?.avatar
        seat.rankAvatars = owner?.rankAvatars
        seat.uid = owner?.uid
        seat.streamId =owner?.uid + "qqs"
        seat.streamName = owner?.nickName
        chatSpeakerList[0] = seat
        return seat
    }


    /**
     * Fills a seat from the stored profile of the current user; streamName is set from the stored
     * userId, and gender is left unchanged.
     */
    fun setChatSpeakerToMe(index: Int):SpeakerInfo {
        val seat = chatSpeakerList[index]
        seat.uid = SpUtils.getString(context, "userId")
        seat.streamId = SpUtils.getString(context, "userId") + "qqs"
        seat.streamName = SpUtils.getString(context, "userId")
        seat.streamAvatar = SpUtils.getString(context, "avatar")
        seat.isSpeakerMute = true
        seat.speakerStatus = 0
        seat.age = SpUtils.getString(context, "age")
        seat.cdAge = SpUtils.getString(context, "cdAge")
        seat.location = SpUtils.getString(context, "userProvince")
        chatSpeakerList[index] = seat
        return seat
    }

    /**
     * totalAmount arrives as a string and is parsed with Integer.parseInt, so a non-numeric value
     * throws NumberFormatException; a null value gives 0. Gender is not set here.
     */
    fun setChatSpeakerToOther(speakerOn: SpeakerOnAction?, index: Int):SpeakerInfo {
        val seat = chatSpeakerList[index]
        val user = speakerOn?.user
        seat.uid = user?.uid
        seat.streamId = user?.uid + "qqs"
        seat.streamName = user?.nickName
        seat.streamAvatar = user?.avatar
        seat.age = user?.age
        seat.speakerType = user?.speakerType ?: ""
        seat.rankAvatars = user?.rankAvatars
        seat.totalAmount = user?.totalAmount?.let { Integer.parseInt(it) } ?:0
        seat.speakerStatus = 0
        seat.isSpeakerMute = true
        seat.cdAge = user?.cdAge
        seat.location = user?.location
        chatSpeakerList[index] = seat
        return seat
    }
    /**
     * The mute flag is inverted: isMute true gives isSpeakerMute false, and a null speaker or null
     * isMute gives true.
     */
    fun setChatSpeakerToOther(speaker: UserInfoBean?, index: Int):SpeakerInfo {
        val seat = chatSpeakerList[index]
        seat.age = speaker?.age
        seat.gender = speaker?.gender ?: 2
        seat.location = speaker?.location
        seat.isSpeakerMute = !(speaker?.isMute ?: false)
        seat.streamAvatar = speaker?.avatar
        seat.speakerType = speaker?.speakerType ?: ""
        seat.rankAvatars = speaker?.rankAvatars
        seat.totalAmount = speaker?.totalAmount?:0
        seat.speakerStatus = 0
        seat.uid = speaker?.uid
        seat.streamId =speaker?.uid + "qqs"
        seat.streamName = speaker?.nickName
        chatSpeakerList[index] = seat
        return seat
    }


    /**
     * The current user is stored in ownUser and never added to the list. Another user is added
     * only if the uid is not already present and speakerHide is not "1" or "2"; a hidden user
     * returns before the size is posted.
     */
    fun addOnlineListUser(bean: ChatMessage2) {
        if (bean.uid != SpUtils.getString(context, "userId")) {
            val curUser = onlineUserList.firstOrNull() {
                it.uid == bean.uid
            }
            if (curUser == null) {
                if (!TextUtils.isEmpty(bean.speakerHide) && (bean.speakerHide == "2" || bean.speakerHide == "1")) { //隐藏身份的用户不加入列表
                    return
                } else {
                    onlineUserList.add(bean)
                }
            }
            mutableOnlineLiveData.postValue(onlineUserList.size)
        } else {
            ownUser = bean
        }
        LogUtil.log(
            TAG,
            "addOnlineListUser roomSpeakerHelper    => $this uid = ${bean.uid} requestSongGiftId = >${bean.requestSongGiftId}"
        )
    }


    /**
     * Applications are kept only on the owner's side. Blacklisted uids are dropped, and a uid not
     * in onlineUserList is not queued, although the size is still posted.
     */
    fun addApplySpeaker(apply: ApplyUser) {
        if (isOwner) {
            if (BlackListHelper.isHasBlackList(context, apply.uid)) {
                return
            }
            for (index in onlineUserList.indices) {
                if (onlineUserList[index].uid == apply.uid) {
                    // The flag is copied to the matching online entry even when the uid is already
                    // queued, so a repeated packet refreshes it without adding a second entry.
                    onlineUserList[index].speakerApply = apply.isSpeakerApply
                    val curUser = applyUserList.firstOrNull() {
                        it.uid == apply.uid
                    }
                    if (curUser == null) {
                        applyUserList.add(apply)
                    }
                    break
                }
            }
            mutableApplyLiveData.postValue(applyUserList.size)
        }

    }

    /**
     * Removes at most the first matching entry and always posts the size, even when nothing
     * matched.
     */
    fun delApplySpeaker(uid: String) {
        val applyUser = applyUserList.firstOrNull() {
            it.uid == uid
        }
        if(applyUser != null){
            applyUserList.remove(applyUser)
        }

        mutableApplyLiveData.postValue(applyUserList.size)
    }


    /**
     * Purges the uid from every list, clears ownUser if it matches, and resets the seat the user
     * held.
     */
    fun removeOnlineListUser(uid: String) {
        val onlineUser = onlineUserList.firstOrNull() {
            it.uid == uid
        }
        if (onlineUser != null) {
            onlineUserList.remove(onlineUser)
        }
        if (ownUser?.uid == uid) {
            ownUser = null
        }
        if (speakerLeaveList.contains(uid)) {
            speakerLeaveList.remove(uid)
        }
        // The seat whose uid equals rid is never reset here.
        val seat = chatSpeakerList.firstOrNull() {
            (it.uid == uid  &&   it.uid != rid)
        }
        if(seat != null){
            seat?.resetSpeaker()
        }

        val applyUser = applyUserList.firstOrNull() {
            it.uid == uid
        }
        if (applyUser != null) {
            applyUserList.remove(applyUser)
        }
        mutableApplyLiveData.postValue(applyUserList.size)
        mutableOnlineLiveData.postValue(onlineUserList.size)
    }


    fun getDiamondTag(): String? {
        val gender = SpUtils.getInt(context, "userGender")
        var diamondTag: String? = null
        if (gender == 1) {
            val freeTime = SpUtils.getInt(context, "speakerFree")
            diamondTag = if (3 <= freeTime) "diamond" else null
        }
        return diamondTag
    }


    /**
     * Runs on the main thread, so the lists are changed on that thread for socket routes; each
     * packet body is parsed with a new Gson instance into the type its route implies.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSocketBroadCast(message: PomeloPacket.Message) {
        when (message.route) {
            "onSpeakerApply" -> {
                val apply = Gson().fromJson(
                    message.bodyJson.toString(),
                    ApplyUser::class.java
                )
                addApplySpeaker(apply)
            }
            "onSpeaker", "onSpeakerOne" -> {
                val speaker =
                    Gson().fromJson(
                        message.bodyJson.toString(),
                        SpeakerOnAction::class.java
                    )
                // Only the current user's own seating clears applied; another user's packet leaves
                // it as it is.
                if (speaker.user.uid == SpUtils.getString(
                        ActivityTrackingApp.getInstance(),
                        "userId"
                    )
                ) {
                    applied = false
                }
            }
            "onSpeakerLeave" -> {
                val leave =
                    Gson().fromJson(
                        message.bodyJson.toString(),
                        LeaveBean::class.java
                    )
                // A uid already listed is not added again, so remove in onSpeakerReAdd drops it.
                if (!speakerLeaveList.contains(leave.uid)) speakerLeaveList.add(leave.uid)
            }
            "onSpeakerReAdd" -> {
                val leave =
                    Gson().fromJson(
                        message.bodyJson.toString(),
                        LeaveBean::class.java
                    )
                if (speakerLeaveList.contains(leave.uid)) {
                    speakerLeaveList.remove(leave.uid)
                }
            }
            "onLeave" -> {
                val leave = Gson().fromJson(
                    message.bodyJson.toString(),
                    LeaveBean::class.java
                )
                // A leave packet without a uid is ignored.
                if (leave != null && leave.uid != null) {
                    removeOnlineListUser(leave.uid)
                }
            }
            "onAdd" -> {
                val bean = Gson().fromJson(
                    message.bodyJson.toString(),
                    ChatMessage2::class.java
                )
                // Incoming join packets are marked with messageType 4 before they enter the online
                // list.
                bean.messageType = 4
                addOnlineListUser(bean)
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventMessage) {
        val message = event.message
        val type = event.type
        if (type == 16001) {
            applied = true
        }
    }


    /**
     * Must be called when the room is torn down; EventBus keeps a reference to registered
     * subscribers until they are unregistered.
     */
    fun onCleared() {
        EventBus.getDefault().unregister(this)
    }

    /**
     * Invoked by checkApplyCondition when no free or share uses remain and the stored diamond
     * count is below APPLY_COUNT.
     */
    interface OnRoomSpeakerCallback {
        fun onCharge()
    }

    /**
     * Updates the song gift id on the first matching online user, the owner and the current user,
     * so any of the three can match. The price event is posted even when no uid matched.
     */
    fun updateKtvSongGitId(ktvMsg: ChatMessage2) {
        for (user in onlineUserList) {
            if (user.uid == ktvMsg.uid) {
                user.requestSongGiftId = ktvMsg.requestSongGiftId
                break
            }
        }
        if(ownerInfo?.uid == ktvMsg.uid){
            ownerInfo?.requestSongGiftId = ktvMsg.requestSongGiftId
        }
        if(ownUser?.uid == ktvMsg.uid){
            ownUser?.requestSongGiftId = ktvMsg.requestSongGiftId
        }
        EventBus.getDefault().post(EventMessage(EventMessage.EVENT_ORDER_PRICE_CODE, ktvMsg))

        LogUtil.log(
            TAG,
            "updateKtvSongGitId roomSpeakerHelper    => $this uid = ${ktvMsg.uid} containUid = >${containUid(ktvMsg.uid)}"
        )
    }

    /**
     * Returns -1 when no source matches. Later sources overwrite earlier ones, so ownUser takes
     * priority over ownerInfo, which takes priority over the online list.
     */
    fun getRequestSongGiftId(uid: String?): Int {
        var requestSongGiftId = -1
        for (user in onlineUserList) {
            if (user.uid == uid) {
                requestSongGiftId = user.requestSongGiftId
                break
            }
        }
        val owner = ownerInfo
        if(owner != null && owner.uid == uid){
            requestSongGiftId = owner.requestSongGiftId
        }
        val self = ownUser
        if(self != null && self.uid == uid){
            requestSongGiftId = self.requestSongGiftId
        }
        LogUtil.log(TAG, " roomSpeakerHelper    => $this uid = $uid containUid = >${containUid(uid)}")
        return requestSongGiftId
    }

    /**
     * Scans the whole list without stopping at a match; the result is used only in log lines.
     */
    private fun containUid(uid: String?): Boolean {
        var contains = false
        for (user in onlineUserList) {
            if (user.uid == uid) {
                contains = true
            }
        }
        return contains
    }


    /**
     * The online list wins when its nickname passes notEmpty; otherwise the owner's and then the
     * current user's nickname are used, and the result is null if neither uid matches.
     */
    fun getNickNameByUid(uid: String?): String? {
        var nickName: String? = null
        val onlineUser = onlineUserList.firstOrNull() {
            it.uid == uid
        }
        nickName = onlineUser?.nickName
        if (nickName == null || !nickName.notEmpty) {
            nickName = null
            if (uid == ownerInfo?.uid) {
                nickName = ownerInfo?.nickName
            } else if (uid == ownUser?.uid) {
                nickName = ownUser?.nickName
            }
        }
        return nickName
    }

    /**
     * Seats with an empty uid are skipped, so empty seats never match; an empty curUid therefore
     * returns false.
     */
    fun isSpeakerByUid(curUid: String): Boolean {
        if (chatSpeakerList.size == 0) {
            return false
        }
        for (index in chatSpeakerList.indices) {
            val speaker = chatSpeakerList[index]
            if (StringUtils.isNotEmpty(speaker.uid) && curUid == speaker.uid) {
                return true
            }
        }
        return false
    }


    /**
     * Checks the owner first, then the uid from UserPrefs, then the online list. The current user
     * counts as present even though they are never added to onlineUserList.
     */
    fun isInRoomByUid(chatSpeaker: SpeakerInfo): Boolean {
        // uid 1.房主 2.自己 3.在线用户
        var inRoom = false
        if (TextUtils.equals(chatSpeaker.uid, ownerInfo?.uid)) {
            inRoom = true
        } else if (TextUtils.equals(chatSpeaker.uid, UserPrefs.getUid())) {
            inRoom = true
        } else {
            for (user in onlineUserList) {
                if (user.uid == chatSpeaker.uid) {
                    inRoom = true
                    break
                }
            }
        }
        return inRoom
    }


}
