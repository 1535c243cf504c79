/*
 * Keeps the client-side model of a voice room in step with server pushes: a fixed list of mic
 * slots and a list of the other users present. The lifecycle owner drives it: ON_CREATE registers
 * with EventBus and builds empty slots sized by room type, and ON_DESTROY unregisters both. Pomelo
 * packets arrive in onEvent, are parsed with Gson by route, and then change the slot and user
 * lists, go to the activity for chat, gifts and popups, or are re-posted as EventMessage codes for
 * song handling. Slot 0 holds the owner, and server seat indexes are shifted up by one into this
 * list.
 */
package cn.torvalor.module.part2.song

import android.Manifest
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import cl.base.MusicBean
import cl.base.OnRemoveMusic
import cl.base.OnSingInviteBean
import cl.base.UserPrefs
import cl.zj.pomelo.PomeloPacket
import cl.app.utils.StringUtils
import cl.app.utils.ToastUtil
import cn.torvalor.BaseActivity
import cn.torvalor.SpeakerInfo
import cn.torvalor.TorvalorApplication
import cn.torvalor.bean.BaseResponse
import cn.torvalor.bean.BindMessage
import cn.torvalor.bean.ChatMessage2
import cn.torvalor.bean.GiftMessage
import cn.torvalor.bean.InviteBean
import cn.torvalor.bean.KickRoomBean
import cn.torvalor.bean.LeaveBean
import cn.torvalor.bean.OwnerInfo
import cn.torvalor.bean.RankListResult
import cn.torvalor.bean.RoomEventInfo
import cn.torvalor.bean.SpeakerOffBean
import cn.torvalor.bean.SpeakerOnAction
import cn.torvalor.bean.UserInfoBean
import cn.torvalor.helper.CommonPopupHelper
import cn.torvalor.module.helper.CommonHelper
import cn.torvalor.utils.ErrorParser
import cn.torvalor.utils.EventMessage
import cn.torvalor.utils.LoverBindPopup
import com.google.gson.Gson
import com.permissionx.guolindev.PermissionX
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * mRoomType sets the slot count in onCreate, and any value other than 1, 2, 5, 7, 8 or 9 leaves
 * the slot list empty. The constructor adds this object as an observer, and androidx replays
 * missed events to a new observer, so ON_CREATE still arrives if the owner is already created.
 */
class RoomSpeakerManager(private val mActivity: BaseActivity, private val mLifecycleOwner: LifecycleOwner, private val mRoomType:Int = 1) :
        LifecycleObserver {
    private companion object {
        const val TAG = "BJZ"
        const val TYPE_PLAYING_FINISH = "cut"//切歌
        /**
         * These three types are compared with OnRemoveMusic.type in onEvent. Timeout and giveup
         * post the same code, and startSing posts a different one.
         */
        const val REMOVE_MUSIC_TYPE_STARTING = "startSing"//已开始唱歌
        const val REMOVE_MUSIC_TYPE_TIME_OUT = "timeout"//长时间点歌未唱
        const val REMOVE_MUSIC_TYPE_GIVE_UP = "giveup"//放弃唱歌
    }

    /**
     * Holds the last love-bind apply popup, so a new apply can dismiss it first; only one is kept.
     */
    private var mLoverApplyPopupView: LoverBindPopup? = null
    /**
     * Indexed by local slot: 0 is the owner and 1..lastIndex are guests, each equal to the server
     * index + 1.
     */
    private val mChatSpeakerList = ArrayList<SpeakerInfo>() //麦位上的人
    /**
     * One entry per uid for other users present. The current user and users with speakerHide 1 or
     * 2 are never added.
     */
    private val mOnlineUserList = ArrayList<ChatMessage2>()  //房间内的人
    private val mGson = Gson()

    init {
        addObserver()
    }

    private fun addObserver() {
        mLifecycleOwner.lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        // Guarded because EventBus throws when the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Both lists are rebuilt from scratch, so a repeated ON_CREATE does not append slots.
        // Types 1 and 2 give 3 slots, 5 gives 7, 7 gives 8, 8 gives 11 and 9 gives 6, each a fresh
        // SpeakerInfo.
        mChatSpeakerList.clear()
        mOnlineUserList.clear()
        when(mRoomType){
            2,1->{
                repeat(3){
                    val speaker = SpeakerInfo()
                    mChatSpeakerList.add(speaker)
                }
            }
            5->{
                repeat(7){
                    val speaker = SpeakerInfo()
                    mChatSpeakerList.add(speaker)
                }
            }
            7->{
                repeat(8){
                    val speaker = SpeakerInfo()
                    mChatSpeakerList.add(speaker)
                }
            }
            8->{
                repeat(11){
                    val speaker = SpeakerInfo()
                    mChatSpeakerList.add(speaker)
                }
            }
            9->{
                repeat( 6){
                    val speaker = SpeakerInfo()
                    mChatSpeakerList.add(speaker)
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN) //在ui线程执行
    fun onEvent(message: PomeloPacket.Message) {
        // Each branch parses this same JSON text into the bean for its route. Unknown routes fall
        // through to the empty else.
        val body = message.bodyJson.toString()
        when (message.route) {
            "onAdd" -> {   //有人进入房间
                val addMessage: ChatMessage2? = mGson.fromJson(body, ChatMessage2::class.java)
                // A user entering with speakerHide 1 or 2 is dropped entirely: no chat line, no
                // list entry and no queue entry.
                if (StringUtils.isNotEmpty(addMessage?.speakerHide) && ("2" == addMessage?.speakerHide || "1" == addMessage?.speakerHide)) {
                    return
                }
                addMessage?.messageType = 4
                mActivity.updateChatData(addMessage!!)
                addUser(addMessage)
                // Only entries with an enterId go to queue 1 of the activity.
                if (StringUtils.isNotEmpty(addMessage.enterId)) {
                    mActivity.addMessageToQueue(1,addMessage)
                }
            }
            "onRemoveMusic" -> {  //移除音乐
                val removeMusic = mGson.fromJson(body, OnRemoveMusic::class.java)
                // Types other than the three constants are ignored.
                when(removeMusic.type) {
                    REMOVE_MUSIC_TYPE_TIME_OUT -> {  //1.长时间点歌未唱
                        EventBus.getDefault().post(EventMessage(70037, removeMusic.musicId))
                    }
                    REMOVE_MUSIC_TYPE_GIVE_UP -> { //2.放弃唱歌
                        EventBus.getDefault().post(EventMessage(70037, removeMusic.musicId))
                    }
                    REMOVE_MUSIC_TYPE_STARTING -> {
                        EventBus.getDefault().post(EventMessage(70032, removeMusic.musicId))
                    }
                }
            }
            "onKickRoom" -> {
                // Kicked and leaving users both go through removeUser, which resets their slot if
                // they hold one and drops them from the online list.
                val kickRoom = mGson.fromJson(body, KickRoomBean::class.java)
                if (kickRoom != null) {
                    removeUser(kickRoom.uid)
                }
            }
            "onLoveApply" -> {
                val bindMessage = mGson.fromJson(body, BindMessage::class.java)
                // Dismissing first keeps at most one apply popup on screen.
                if (mLoverApplyPopupView?.isShow() == true) {
                    mLoverApplyPopupView?.dismiss()
                    mLoverApplyPopupView = null
                }
                mLoverApplyPopupView = CommonPopupHelper.showLoveBindApplyPopupView(mActivity, bindMessage)
            }
            "onLoveBind" -> {
                val giftMessage = mGson.fromJson(body, GiftMessage::class.java)
                val chatBean = ChatMessage2()
                chatBean.messageType = 6
                chatBean.content = String.format("恭喜%s和%s成为平台认证虚拟情侣", giftMessage.sendNickName, giftMessage.receiveNickName)
                mActivity.updateChatData(chatBean)
                mActivity.showLoveBindAnim(giftMessage)
            }
            "onLeave" -> {  //退出房间
                val leaveBean = mGson.fromJson(body, LeaveBean::class.java)
                if (leaveBean != null) removeUser(leaveBean.uid)
            }
            "onMessage" -> {
                val bean: ChatMessage2? = mGson.fromJson(body, ChatMessage2::class.java)
                // A message with showRange 1 is parsed but never passed to the chat.
                if (bean != null && 1==bean.showRange){
                    //showRange 为 1 的消息不显示
                }else{
                    // messageType is set from type: the four activity types give 8, system gives
                    // 6, and anything else, including an empty type, gives 2.
                    if(StringUtils.isNotEmpty(bean?.type) && ("2021NewYear"==bean?.type||"goddess"==bean?.type||"tomb"==bean?.type||"activityUnify"==bean?.type)){
                        bean?.messageType = 8
                    }else if(StringUtils.isNotEmpty(bean?.type) && "system"==bean?.type){
                        bean?.messageType = 6
                    }else{
                        bean?.messageType = 2
                    }
                    mActivity.updateChatData(bean!!)
                }
            }
            "onSpeaker", "onSpeakerOne" -> {
                val speakerUp = mGson.fromJson(body, SpeakerOnAction::class.java)  //上麦
                // For the current user, the slot is filled only after camera and audio permissions
                // are all granted, and its fields then come from local prefs. Other users are
                // filled from the packet at once.
                if (UserPrefs.getUid() == speakerUp.user.uid) {
                    requestPermission(speakerUp)
                } else {
                    upSpeakerOn(false,speakerUp)
                }
            }
            "onUnspeakerOne" -> {
                val speakerOff = mGson.fromJson(body, SpeakerOffBean::class.java)
                val b = speakerOff.uid == UserPrefs.getUid()   //是否是当前用户下麦
                // The server index counts guest seats from zero, so index 0 resets local slot 1.
                removeChatSpeakerData(speakerOff.index + 1)  //移除麦上用户
            }
            "onGift" -> {
                // Every gift goes into queue 0, and a luxury gift adds a second entry.
                val giftMessage = mGson.fromJson(body, ChatMessage2::class.java)
                giftMessage.messageType = 3
                mActivity.updateGiftInfo(giftMessage)
                mActivity.addMessageToQueue(0,giftMessage)
                try {
                    if (StringUtils.isNotEmpty(giftMessage.luxuryType)) {
                        //复制豪华礼物信息
                        val chatMessage = ChatMessage2()
                        chatMessage.giftId = -1
                        chatMessage.receiverId=giftMessage.receiverId
                        chatMessage.uid=giftMessage.uid
                        chatMessage.nickName=giftMessage.nickName
                        chatMessage.avatar=giftMessage.avatar
                        chatMessage.gender=giftMessage.gender
                        chatMessage.receiverName=giftMessage.receiverName
                        chatMessage.receiverGender=giftMessage.receiverGender
                        chatMessage.receiverAvatar=giftMessage.receiverAvatar
                        chatMessage.costAmount=giftMessage.costAmount
                        chatMessage.luxuryAndrAnim=giftMessage.luxuryAndrAnim
                        chatMessage.luxuryContent=giftMessage.luxuryContent
                        chatMessage.luxuryVerb=giftMessage.luxuryVerb
                        chatMessage.luxuryType=giftMessage.luxuryType
                        chatMessage.luxuryAndrPag=giftMessage.luxuryAndrPag
                        chatMessage.replaceTextIndex=giftMessage.replaceTextIndex
                        chatMessage.replaceAvatarIndex=giftMessage.replaceAvatarIndex
                        mActivity.addMessageToQueue(0,chatMessage)
                    }
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
            "onRequestMusic" -> {  //点歌
                val musicBean = mGson.fromJson(body, MusicBean::class.java)
                EventBus.getDefault().post(EventMessage(70035, musicBean))
            }
            "onSingInvite" -> {  //邀请唱歌
                val inviteBean = mGson.fromJson(body, OnSingInviteBean::class.java)
                // The invite is posted for every listener, but the sing popup opens only for the
                // invited uid.
                EventBus.getDefault().post(EventMessage(70036, inviteBean))
                val uid = UserPrefs.getUid()
                if (uid == inviteBean.uid) {
                    CommonPopupHelper.showSingSongPopupView(mActivity, inviteBean)
                }
            }
            "onPlayingFinish" -> {//切歌
                val removeMusic = mGson.fromJson(body, OnRemoveMusic::class.java)
                // A cut song posts the same code as the timeout and giveup removals.
                EventBus.getDefault().post(EventMessage(70037, removeMusic.musicId))
            }
            "onRoomTopAvatar" -> {
                val roomEventInfo = mGson.fromJson(body, RoomEventInfo::class.java)
                // Ranking is passed on only when angelSends is non-empty.
                if(!CommonHelper.isEmpty(roomEventInfo.angelSends)){
                    mActivity.doRoomTopAvatarRank(roomEventInfo.angelSends)
                }
            }
            "onRoomDestroy" -> {
                val rankListResult = mGson.fromJson(body, RankListResult::class.java)
                CommonPopupHelper.showCloseLivePopupView(mActivity,mRoomType)
            }
            "onInviteGuest" -> { //邀请上麦
                val inviteSpeaker: InviteBean = mGson.fromJson(body, InviteBean::class.java)
                CommonPopupHelper.showUpSpeakerPopupView(mActivity, inviteSpeaker, mActivity.rtcUserPresenter)
            }else->{

            }
        }
    }

    /**
     * Asks for camera and record-audio through PermissionX, with explain and settings dialogs for
     * the denied ones. If any stays denied, nothing runs and the local slot is left as it was.
     */
    private fun requestPermission(speakerUpBean: SpeakerOnAction) {
        //动态申请权限
        PermissionX.init(mActivity as FragmentActivity).permissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                .onExplainRequestReason { scope, deniedList ->
                    scope.showRequestReasonDialog(deniedList, "拒绝此权限可能会让您无法上麦", "确定", "取消")
                }
                .onForwardToSettings { scope, deniedList ->
                    scope.showForwardToSettingsDialog(deniedList, "您需要去'设置'中打开必要的权限，否则将影响您的正常上麦", "确定", "取消")
                }
                .request { allGranted, grantedList, deniedList ->
                    if (allGranted) {  //音视频权限全部授予
                        upSpeakerOn(true,speakerUpBean)
                    }
                }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Mirrors onCreate: leaving EventBus and the lifecycle stops further packets from reaching
        // a destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        mLifecycleOwner.lifecycle.removeObserver(this)
    }

    /**
     * Both getters hand out the live lists, so callers see later changes, and any change they make
     * lands here.
     */
    fun getChatSpeakerList() = mChatSpeakerList
    fun getOnLineUserList() = mOnlineUserList

    /**
     * Scans from slot 2, skipping slots 0 and 1, for the first slot without a uid, and returns -1
     * if there is none. With 3 slots, only slot 2 is checked.
     */
    fun getCurEmptyIndex(): Int {
        for (i in 2..mChatSpeakerList.lastIndex) {
            if (StringUtils.isEmpty(mChatSpeakerList[i].uid)) {
                return i
            }
        }
        return -1
    }

    /**
     * Replaces the online list with the given users, using the same hidden and duplicate rules as
     * onAdd. Null or empty input leaves the list empty.
     */
    fun initUsers(users: ArrayList<ChatMessage2>?) {
        mOnlineUserList.clear()
        if (!CommonHelper.isEmpty(users)) {
            users!!.forEach {
                if (StringUtils.isNotEmpty(it.speakerHide) && ("2" == it.speakerHide || "1" == it.speakerHide)) {
                    return@forEach
                }
                addUser(it)
            }
        }
    }

    private fun addUser(addMessage: ChatMessage2?) {
        if (addMessage == null) return
        // Skips the current user and any uid already listed, so repeated onAdd packets leave a
        // single entry.
        if (addMessage.uid != UserPrefs.getUid() && isExitUserInRoom(addMessage.uid) == null) {
            mOnlineUserList.add(addMessage)
        }
    }

    /**
     * Uses the local slot index directly, unlike onUnspeakerOne, which shifts the server index.
     * Only the first slot with that uid is reset.
     */
    private fun removeUser(uid: String?) {
        if (uid == null) return
        for (index in 0 until mChatSpeakerList.size) {
            val speaker = mChatSpeakerList[index]
            if (speaker.uid == uid) {
                removeChatSpeakerData(index)
                break
            }
        }
        val userChatMessage = isExitUserInRoom(uid)
        if (userChatMessage != null) {
            mOnlineUserList.remove(userChatMessage)
        }
    }

    /**
     * Indexes at or past the slot count are ignored. The slot object stays in place and is reset,
     * so the list size never changes.
     */
    private fun removeChatSpeakerData(index: Int = 0) {
        if (index >= mChatSpeakerList.size) {
            return
        }
        val speakerInfo = mChatSpeakerList[index]
        speakerInfo.resetSpeaker()
        mActivity.updateGiftChatSpeaker()
    }

    /**
     * index + 1 moves the server seat into the local list, so server index 2 fills slot 3.
     */
    private fun upSpeakerOn(isMySelf: Boolean=false,speakerUpBean: SpeakerOnAction) {
        updateUpSpeaker(isMySelf,speakerUpBean.index + 1, speakerUpBean.user)
    }

    /**
     * Requests the first free guest seat from the server. It returns early if the user is already
     * seated or no slot has an empty streamId, and each check shows its own toast.
     */
    fun goToSpeaker() {
        try {
            if(isExitSpeaker()){
                return
            }
            var emptyIndex=havePersonRoomSpeakerIndex()
            if(emptyIndex ==-1){ //没得空的麦位了
                return
            }
            val jsonObject = JSONObject()
            // Converts the local slot back to a server index, so slot 1 is sent as 0.
            jsonObject.put("index", --emptyIndex)
            TorvalorApplication.getClient().request("hall.hallHandler.speaker", jsonObject.toString()) {
                // The response is handled on the UI thread. A non-zero error shows a parsed toast,
                // and success changes no slot in this method.
                mActivity.runOnUiThread {
                    if (it != null) {
                        val baseResponse = mGson.fromJson(it.bodyJson.toString(), BaseResponse::class.java)
                        if (0 != baseResponse.error) {
                            ToastUtil.show(ErrorParser.parseError(baseResponse.error))
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    
    /**
     * Writes owner data into slot 0 and marks it muted. This needs a non-empty slot list, so call
     * it after ON_CREATE for a room type that has slots.
     */
    fun updateChatSpeakerByOwnerInfo(ownerInfo: OwnerInfo?){
        if(null!=ownerInfo){
            val speakerInfo = mChatSpeakerList[0]
            speakerInfo.age = ownerInfo.age
            speakerInfo.gender = ownerInfo.gender
            speakerInfo.location = ownerInfo.location
            speakerInfo.isSpeakerMute = true
            speakerInfo.streamAvatar = ownerInfo.avatar
            speakerInfo.uid = ownerInfo.uid
            speakerInfo.streamId = ownerInfo.uid + "qqs"
            speakerInfo.streamName = ownerInfo.nickName
        }
    }
    
    /**
     * Fills a guest slot by local index and takes the mute state from the bean. An out-of-range
     * index or a null speaker leaves all slots untouched.
     */
    fun updateChatSpeakerOther(index: Int = 1, speaker: UserInfoBean?){
        if (index >= mChatSpeakerList.size) {
            return
        }
        if(null!=speaker){
            val speakerInfo = mChatSpeakerList[index]
            speakerInfo.age = speaker.age
            speakerInfo.gender = speaker.gender
            speakerInfo.location = speaker.location
            speakerInfo.isSpeakerMute = speaker.isMute
            speakerInfo.streamAvatar = speaker.avatar
            speakerInfo.uid = speaker.uid
            speakerInfo.streamId = speaker.uid + "qqs"
            speakerInfo.streamName = speaker.nickName
        } 
    }
    
    /**
     * 更新麦位上的用户信息
     */
    private fun updateUpSpeaker(isMySelf: Boolean=false,index: Int = 0, actionSpeakerOn: ChatMessage2?){

        // The index is already local here.
        if (index >= mChatSpeakerList.size) {
            return
        }

        if(null!=actionSpeakerOn) {
            val speakerInfo = mChatSpeakerList[index]
            // For the current user, every field comes from UserPrefs, not from the packet.
            speakerInfo.uid = if(isMySelf) UserPrefs.getUid() else actionSpeakerOn.uid
            speakerInfo.streamId = if(isMySelf) UserPrefs.getUid()+"qqs" else actionSpeakerOn.uid+"qqs"
            speakerInfo.streamName = if(isMySelf) UserPrefs.getUserName() else actionSpeakerOn.nickName
            speakerInfo.streamAvatar = if(isMySelf) UserPrefs.getUserAvatar() else actionSpeakerOn.avatar
            // A newly seated user starts unmuted.
            speakerInfo.isSpeakerMute = false
            speakerInfo.age = if(isMySelf) UserPrefs.getUserAge() else actionSpeakerOn.age
            speakerInfo.cdAge = if(isMySelf) UserPrefs.getUserCdAge() else actionSpeakerOn.cdAge
            speakerInfo.location = if(isMySelf) UserPrefs.getUserLocation() else actionSpeakerOn.location
            // After the fields are set, the activity is told about the slot change and the uid's
            // new role.
            mActivity.updateGiftChatSpeaker()
            mActivity.updateUserRole(speakerInfo.uid)
        }
    }

    /**
     * Checks guest slots only, from 1 up, so holding slot 0 does not count. Shows a toast when a
     * match is found.
     */
    fun isExitSpeaker(): Boolean {
        for (i in 1..mChatSpeakerList.lastIndex) {
            if (StringUtils.isNotEmpty(mChatSpeakerList[i].uid) && UserPrefs.getUid() == mChatSpeakerList[i].uid ) {
                ToastUtil.show("该用户已在麦上")
                return true
            }
        }
        return false
    }

    /**
     * Finds the first guest slot with an empty streamId; getCurEmptyIndex tests uid instead.
     * Returns -1 and shows a toast when every slot is taken.
     */
    fun havePersonRoomSpeakerIndex(): Int {
        var index=-1
        for (i in 1..mChatSpeakerList.lastIndex) {
            if (StringUtils.isEmpty(mChatSpeakerList[i].streamId)) {
                index = i
                break
            }
        }
        if(index ==-1){
            ToastUtil.show("麦上有人")
        }
        return index
    }

    /**
     * Linear scan by uid that returns the first match. Returns null for a null uid or an empty
     * list.
     */
    fun isExitUserInRoom(uid: String?): ChatMessage2? {
        if (uid == null || CommonHelper.isEmpty(mOnlineUserList)) return null
        mOnlineUserList.forEach {
            if (uid == it.uid) {
                return it
            }
        }
        return null
    }

    /**
     * Returns the first queue entry whose id equals musicId, or null for an empty id or queue.
     */
    fun getMusicBeanInfo(musicQueue: ArrayList<MusicBean> = ArrayList(), musicId: String = ""): MusicBean? {
        if (StringUtils.isEmpty(musicId) || CommonHelper.isEmpty(musicQueue)) {
            return null
        }
        musicQueue.forEach {
            if (it.id == musicId) {
                return it
            }
        }
        return null
    }

}
