/*
 * Tracks who sits in each seat of an auction chat room: six main seats (owner, emotion expert,
 * guest and the top three auction ranks) and five VIP seats, each holding a SpeakerInfo. Creating
 * the object builds blank seats, sets isOwner by comparing rid with the stored "userId", and asks
 * UserPresenter for the emcee candidate list. enterRoom rebuilds every seat from a RoomInfo
 * snapshot and caches its online user list, which supplies mute flags. Later calls change single
 * seats by position or uid. Each seat object is changed in place and written back to the same
 * index, so a SpeakerInfo returned by a getter stays current until the next reset.
 */
package app.auction

import android.content.Context
import android.text.TextUtils
import android.util.Pair
import cl.base.UserPrefs
import cl.app.utils.SpUtils
import cl.app.utils.StringUtils
import cn.torvalor.SpeakerInfo
import cn.torvalor.bean.ChatMessage2
import cn.torvalor.bean.OwnerInfo
import cn.torvalor.bean.RoomInfo
import cn.torvalor.bean.SpeakerOnAction
import cn.torvalor.bean.UserInfoBean
import cn.torvalor.mvp.UserPresenter
import cn.torvalor.utils.Callback2
import com.socks.library.KLog
import com.tencent.bugly.crashreport.CrashReport

/**
 * isOwner is true when rid equals the "userId" stored in SpUtils; userPresenter may be null, and
 * then fetchData does nothing.
 */
class SpeakerSeatManager(val rid: String?,val context:Context,var userPresenter : UserPresenter?) {
    companion object{
        const val TAG = "CGN"
    }
    // 0 主角、1 情感专家、2 嘉宾、3~5 竞拍排行前三
    val chatSpeakerList = ArrayList<SpeakerInfo>()

    // vip座位，与auctionVip的顺序一致
    val vipChatSpeakerList = ArrayList<SpeakerInfo>()
    /**
     * Emcee candidates matched by uid. Each fetch replaces the whole list; addEmceeUser and
     * removeEmceeUser change it between fetches.
     */
    val emceeUsers = ArrayList<UserInfoBean>()

    var isOwner = false

    //直播竞拍0是第一名、1是第二名、依此类推，与actionRank是一致的 或者可以取前三
    var auctionRankList: ArrayList<UserInfoBean>? = null
    /**
     * Online users from the last enterRoom that carried a user list. While it is null, isMuteByUid
     * returns false for every seat.
     */
    private var users : ArrayList<ChatMessage2>?=null
    /**
     * Read at construction; isEmcee reads it again if it is still empty.
     */
    private var selfUid : String?=null

    /**
     * reset must run first so both seat lists have their 6 and 5 entries before any other code
     * indexes into them.
     */
    init {
        reset()
        isOwner = rid == SpUtils.getString(context, "userId")
        fetchData()
        selfUid = UserPrefs.getUid()
    }

    /**
     * The result comes back through the presenter callback. callBack is called only when the
     * response list is non-null.
     */
    fun fetchData(callBack: Callback2<ArrayList<UserInfoBean>?>? = null){
        userPresenter?.getEmceeCandidateList(rid){emceeData -> setEmceeData(emceeData, callBack)}
    }

    /**
     * The list is cleared before the null check, so a null response leaves no candidates at all.
     */
    private fun setEmceeData(emceeData: ArrayList<UserInfoBean>?, callBack: Callback2<ArrayList<UserInfoBean>?>? = null){
        emceeUsers.clear()
        emceeData?.let {
            emceeUsers.addAll(it)
            callBack?.onCall(emceeUsers)
        }
    }

    /**
     * Adds an online user as a candidate, copying only uid, avatar, gender and nickName. It
     * returns early if uid is empty, if the user is not in onlineList, or if that uid is already a
     * candidate.
     */
    fun addEmceeUser(uid: String?, onlineList: ArrayList<ChatMessage2>?) {
        if (StringUtils.isEmpty(uid)) return
        if (onlineList == null) return
        val userInfoBean: ChatMessage2? = onlineList.find { it.uid == uid }
        if (userInfoBean == null) return
        val emceeUser: UserInfoBean? = emceeUsers.find { it.uid == uid }
        if (emceeUser!=null && !StringUtils.isEmpty(emceeUser.uid)) return
        val element = UserInfoBean().apply {
            this.uid = uid
            this.avatar = userInfoBean.avatar
            this.gender = userInfoBean.gender
            this.nickName = userInfoBean.nickName
        }
        emceeUsers.add(element)
    }

    /**
     * Stores the response object itself unless a candidate with the same non-empty uid already
     * exists.
     */
    fun addEmceeUser(response: UserInfoBean?) {
        if (response == null) return
        val userInfoBean: UserInfoBean? = emceeUsers.find { it.uid == response.uid }
        if (userInfoBean == null || StringUtils.isEmpty(userInfoBean.uid)) emceeUsers.add(response)
    }

    /**
     * Removes only the first candidate with this uid; an unknown uid is ignored.
     */
    fun removeEmceeUser(uid: String?) {
        val userInfoBean: UserInfoBean? = emceeUsers.find { uid == it.uid }
        if (userInfoBean == null) return
        emceeUsers.removeAt(emceeUsers.indexOf(userInfoBean))
    }

    /**
     * Puts in new SpeakerInfo objects rather than clearing the old ones, so seat references taken
     * before a reset no longer belong to the lists.
     */
    private fun reset(){
        chatSpeakerList.clear()
        vipChatSpeakerList.clear()
        repeat(6){
            val seat = SpeakerInfo()
            chatSpeakerList.add(seat)
        }

        repeat(5){
            val seat = SpeakerInfo()
            vipChatSpeakerList.add(seat)
        }
    }

    /**
     * Order matters here: seats are reset, then users is cached before any seat is filled, because
     * the seat setters read mute state from users. If enterRoom.users is null, the previous list
     * is kept. The emcee goes to seat 1, and only the first speaker entry goes to guest seat 2.
     */
    fun enterRoom(enterRoom: RoomInfo){
        reset()

        enterRoom.users?.let { users = it }

        //主角（主持人）
        enterRoom.ownerInfo?.let { setOwnerSpeaker(it) }

        //情感专家
        enterRoom.emceeInfo?.let {
            // A null emcee never reaches this call, so seat 1 stays blank from reset.
            setOthersSpeakerInfo(it, 1) }


        //嘉宾
        enterRoom.speaker?.takeIf { !it.isEmpty() }?.run { setOthersSpeakerInfo(this[0],2) }

        //竞拍排行榜
        auctionRankList = enterRoom.auctionRank
        // auctionRankList is the same list object as enterRoom.auctionRank, so diffAuctionRankList
        // later appends into the room's list. Rank i fills seat i+3, for at most three ranks. For
        // example, 5 ranks fill seats 3, 4 and 5; 2 ranks fill seats 3 and 4 and leave seat 5
        // blank.
        val ivRank = enterRoom.auctionRank
        if(ivRank!=null && ivRank.size>3){
            ivRank.subList(0,3).forEachIndexed { index,speakerInfo ->
                setOthersSpeakerInfo(speakerInfo,index+3)
            }
        }else{
            ivRank?.forEachIndexed { index, speakerInfo ->
                setOthersSpeakerInfo(speakerInfo,index+3)
            }
        }

        //竞拍vip座位
        enterRoom.auctionVip?.forEachIndexed { index, speakerInfo ->
            setOthersSpeakerInfo(speakerInfo,index,true)
        }
    }


    /**
     * Appends only ranks whose uid is not already listed; it never reorders or removes entries and
     * does not touch any seat. Nothing is stored while auctionRankList is null.
     */
    fun diffAuctionRankList(ranks: List<UserInfoBean>?) {
        ranks?.run {
            val addIn = ArrayList<UserInfoBean>()
            forEach { userInfoBean ->
                val curUser = auctionRankList?.find { one -> one.uid == userInfoBean.uid }
                if (curUser == null) addIn.add(userInfoBean)
            }
            auctionRankList?.addAll(addIn)
        }
    }

    /**
     * Returns false when uid is empty, when there is no online list, or when the user is not in
     * it.
     */
    private fun isMuteByUid(uid:String?):Boolean{
        val isMute = users?.find { uid==it.uid }
        return if (StringUtils.isEmpty(uid)){false}else{isMute!=null && isMute.isMute}
    }

    /**
     * The stream id is the uid followed by "qqs". The mute flag comes from the online list, not
     * from OwnerInfo.
     */
    private fun setOwnerSpeaker(ownerSpeaker: OwnerInfo){
        try {
            val seat = chatSpeakerList[0]
            seat.streamAvatar = ownerSpeaker.avatar
            seat.streamId = ownerSpeaker.uid+ "qqs"
            seat.streamName = ownerSpeaker.nickName
            seat.gender = ownerSpeaker.gender
            seat.location = ownerSpeaker.location
            seat.uid = ownerSpeaker.uid
            seat.speakerMute = isMuteByUid(ownerSpeaker.uid)
            chatSpeakerList[0] = seat
        }catch (e : Exception){
            KLog.e(TAG, "setOwnerSpeaker:Exception== "+e.message)
        }
    }

    /**
     * A null user clears the seat. An index outside the chosen list is caught and logged, and no
     * seat changes; this covers a sixth or later auctionVip entry. Unlike setOwnerSpeaker, it also
     * copies totalAmount, videoStatus, burst and headId.
     */
    private fun setOthersSpeakerInfo(ownerSpeaker: UserInfoBean?,pos: Int,isVip:Boolean = false){
        try {
            val seat = if(isVip){vipChatSpeakerList[pos]}else{chatSpeakerList[pos]}
            if (ownerSpeaker==null){
                seat.resetSpeaker()
            }else{
                seat.streamAvatar = ownerSpeaker.avatar
                seat.streamId = ownerSpeaker.uid+ "qqs"
                seat.streamName = ownerSpeaker.nickName
                seat.gender = ownerSpeaker.gender
                seat.location = ownerSpeaker.location
                seat.uid = ownerSpeaker.uid
                seat.totalAmount = ownerSpeaker.totalAmount
                seat.videoStatus = ownerSpeaker.videoStatus
                seat.speakerMute = isMuteByUid(ownerSpeaker.uid)
                seat.burst = ownerSpeaker.burst
                seat.headId = ownerSpeaker.headId
            }
            if(isVip){vipChatSpeakerList[pos]=seat}else{chatSpeakerList[pos] = seat}
        }catch (e : Exception){
            KLog.e(TAG, "setOwnerSpeaker:Exception== "+e.message)
        }
    }

    //position从主角座位之后开始计算
    fun updateChatSpeakerInfo(position: Int,speaker: UserInfoBean?):SpeakerInfo?{
        // position is offset by one past the owner seat: 0 gives seat 1 and 4 gives seat 5.
        // Returns null for a null speaker or any index above 5; a negative index is caught,
        // reported and also gives null. Mute is taken from speaker.isMute, not from the online
        // list.
        if (speaker == null) return null
        val i = position+1
        try {
            if(i > chatSpeakerList.size-1) {return null}
            val seat = chatSpeakerList[i]
            seat.age = speaker.age
            seat.gender = speaker.gender
            seat.location = speaker.location
            seat.speakerMute = speaker.isMute
            seat.streamAvatar = speaker.avatar
            seat.uid = speaker.uid
            seat.streamId = speaker.uid+ "qqs"
            seat.streamName = speaker.nickName
            seat.totalAmount = speaker.totalAmount
            seat.videoStatus = speaker.videoStatus
            seat.burst = speaker.burst
            seat.headId = speaker.headId
            chatSpeakerList[i] = seat
            return seat
        }catch (e : Exception){
            CrashReport.postCatchedException(e)
        }
        return null
    }

    /**
     * Sets the mute flag only on the first VIP seat with this uid.
     */
    fun updateVipChatSpeakerByUid(uid: String?, mute: Boolean){
        if (StringUtils.isEmpty(uid)) return
        vipChatSpeakerList.find { uid == it.uid }?.run {
            speakerMute = mute
            vipChatSpeakerList[vipChatSpeakerList.indexOf(this)] = this
        }
    }

    /**
     * Mute comes from the argument and the other fields from speaker.user; totalAmount,
     * videoStatus and burst keep their old values. An out-of-range position is reported to
     * CrashReport.
     */
    fun updateVipChatSpeakerInfo(position: Int,speaker: SpeakerOnAction?,mute:Boolean){
        try {
            val seat = vipChatSpeakerList[position]

            if (speaker == null){
                seat.resetSpeaker()
            } else{
                seat.age = speaker.user.age
                seat.gender = speaker.user.gender
                seat.location = speaker.user.location
                seat.streamAvatar = speaker.user.avatar
                seat.uid = speaker.user.uid
                seat.streamId = speaker.user.uid+ "qqs"
                seat.streamName = speaker.user.nickName
                seat.speakerMute = mute
                seat.headId = speaker.user.headId
            }
            vipChatSpeakerList[position] = seat
        }catch (e : Exception){
            CrashReport.postCatchedException(e)
        }
    }

    /**
     * pos is a raw index (0 is the owner seat), unlike updateChatSpeakerInfo.
     */
    fun setSpeakerInfoByPos(ownerSpeaker:UserInfoBean?,pos:Int){
        try{
            val seat = chatSpeakerList[pos]
            if(ownerSpeaker==null){
                seat.resetSpeaker()
            }else{
                seat.streamAvatar = ownerSpeaker.avatar
                seat.streamId = ownerSpeaker.uid+ "qqs"
                seat.streamName = ownerSpeaker.nickName
                seat.gender = ownerSpeaker.gender
                seat.location = ownerSpeaker.location
                seat.uid = ownerSpeaker.uid
                seat.speakerMute = ownerSpeaker.isMute
                seat.headId = ownerSpeaker.headId
            }
            chatSpeakerList[pos] = seat
        }catch (e:Exception){
            KLog.e(TAG,"setOwnerSpeaker:Exception== "+e.message)
        }
    }

    /**
     * There is no bounds check, so an invalid pos throws to the caller.
     */
    fun updateChatSpeakerByPos(pos : Int,mute:Boolean){
        val seat = chatSpeakerList[pos]
        seat.speakerMute = mute
        chatSpeakerList[pos] = seat
    }

    /**
     * Returns the live seat object, not a copy.
     */
    fun getOwnerSpeakers():SpeakerInfo{
        return chatSpeakerList[0]
    }

    /**
     * 嘉宾
     */
    fun getGuestSpeakers():SpeakerInfo{
        return chatSpeakerList[2]
    }

    /**
     * 情感专家
     */
    fun getEmceeSpeakers():SpeakerInfo{
        return chatSpeakerList[1]
    }

    fun getValidSpeaker(uid: String?) = chatSpeakerList.find { it.uid == uid }

    fun getVipValidSpeaker(uid: String?) = vipChatSpeakerList.find { it.uid == uid }

    /**
     * Returns null for any index outside 0..size-1 instead of throwing.
     */
    fun getVipSpeakerByIndex(index: Int) : SpeakerInfo?{
        if (!(index in 0..(vipChatSpeakerList.size-1))) return null
        return vipChatSpeakerList[index]
    }

    /**
     * Main seats are searched before VIP seats, so the first match in main seats wins.
     */
    fun getAllValidSpeaker(uid: String?) = getAllSpeakers().find { it.uid == uid }

    //清空指定座位
    fun resetChatSpeakerByPos(pos:Int){
        try{
            // An out-of-range pos returns quietly.
            if (!(pos in 0..(chatSpeakerList.size-1))) return
            val seat = chatSpeakerList[pos]
            seat.resetSpeaker()
            chatSpeakerList[pos] = seat
        }catch (e:Exception){
            KLog.e(TAG,"setOwnerSpeaker:Exception== "+e.message)
        }
    }

    /**
     * True only when the guest seat has a non-empty uid equal to the stored "userId".
     */
    fun isJiaBinUser(): Boolean {
        val userId = SpUtils.getString(context, "userId")
        val guestSpeakers = getGuestSpeakers()
        val uid = guestSpeakers.uid
        return if (StringUtils.isEmpty(uid)) false else uid == userId
    }

    /**
     * Builds a new list on each call but holds the same seat objects: 11 after a reset, main seats
     * first.
     */
    fun getAllSpeakers(): ArrayList<SpeakerInfo> {
        val list = ArrayList<SpeakerInfo>()
        list.addAll(chatSpeakerList)
        list.addAll(vipChatSpeakerList)
        return list
    }

    //自己是不是 情感专家
    fun isEmcee(): Boolean {
        // Fills selfUid in lazily in case it was empty at construction.
        if (StringUtils.isEmpty(selfUid)) selfUid = UserPrefs.getUid()
        return selfUid == getEmceeSpeakers().uid
    }

    //自己是不是 主播、情感专家
    fun isAnchor():Boolean = isOwner || isEmcee()

    //是不是 候选情感专家
    fun isCandidateEmcee(uid: String?): Boolean {
        // A matching entry with an empty uid does not count as a candidate.
        val userInfoBean: UserInfoBean? = emceeUsers.find { it.uid == uid }
        return userInfoBean != null && StringUtils.isNotEmpty(userInfoBean.uid)
    }

    /**
     * Updates every main seat with this uid, while the VIP version updates only the first match.
     */
    fun updateSpeakersRankById(uid: String?, mute: Boolean) {
        chatSpeakerList.forEachIndexed { index, speaker->
            if (uid == speaker.uid){
                speaker.speakerMute = mute
                chatSpeakerList[index]=speaker
            }
        }
    }

    fun updateVipSpeakersRankById(uid: String?, mute: Boolean) {
        vipChatSpeakerList.find { uid == it.uid }?.run {
            speakerMute = mute
            vipChatSpeakerList[vipChatSpeakerList.indexOf(this)] = this
        }
    }

    fun updateAuctionRank(speakerRanks: List<UserInfoBean>?) {
    }

    /**
     * Searches VIP seats only and returns the index together with the seat, or null if no seat
     * matches.
     */
    fun getSpeakerByUid(uid: String): Pair<Int, SpeakerInfo>? {
        val indexOf = vipChatSpeakerList.indexOfFirst { TextUtils.equals(uid, it.uid) }
        val speakerInfo = if (indexOf != -1) vipChatSpeakerList[indexOf] else null
        return if (speakerInfo == null) null else Pair.create(indexOf, speakerInfo)
    }
}
