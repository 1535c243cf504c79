/*
 * Runs a single-singer song room: it enters room mRid over the long connection, joins RTC and RTM
 * with the returned config, fills the header, speaker, chat and bottom views, and then reacts to
 * EventBus messages, clicks and media callbacks. Songs flow through mMusicQueue. Event 70032 looks
 * a song up and preloads it by songCode, onPreLoadEvent opens the player and requests lyrics, and
 * onPlayerStateChanged starts playback and a 100 ms position poll once the file is open. Each poll
 * tick moves the LyricsView and calls sendSyncLrc, while onStreamMessage applies setLrcTime values
 * received from other users. mUpdateTimeToken is shared by the pool thread and the UI thread, so a
 * new poll, the end of playback or onDestroy ends the old loop.
 */
package cn.torvalor.module.part2.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager

import app.log.LyricsView

import cl.base.GiftInfo2
import cl.base.LogUtil
import cl.base.MusicBean
import cl.base.OnSingInviteBean
import cl.base.RtcConfigs
import cl.base.UserInfo
import cl.base.UserPrefs
import cl.zj.pomelo.PomeloPacket
import cl.app.utils.SpUtils
import cl.app.utils.StringUtils
import cl.app.utils.ThreadPools2

import cn.torvalor.BaseActivity
import cn.torvalor.ItemActionListener
import cn.torvalor.OnLongConnectResultListener
import cn.torvalor.OnResultCommonListener
import cn.torvalor.RoomResultListener
import cn.torvalor.SpeakerInfo
import cn.torvalor.adapter.ChatMessageAdapter2
import cn.torvalor.bean.ChatMessage2
import cn.torvalor.bean.BaseResponse
import cn.torvalor.bean.RankUser
import cn.torvalor.bean.RoomInfo
import cn.torvalor.helper.CommonPopupHelper
import cn.torvalor.module.helper.CommonHelper
import cn.torvalor.module.helper.ImMessageHelper
import cn.torvalor.module.part2.song.RoomSpeakerManager
import cn.torvalor.net.RoomEnterHelper
import cn.torvalor.utils.AppConfig
import cn.torvalor.utils.EventMessage
import cn.torvalor.utils.GiftShopUtils
import cn.torvalor.utils.ImageUtils
import cn.torvalor.views.BottomLineView
import cn.torvalor.views.BottomPopupView2
import cn.torvalor.views.EnterEffectView
import cn.torvalor.views.FadingRecyclerView
import cn.torvalor.views.GiftBoxView
import cn.torvalor.views.KeyboardLayout
import cn.torvalor.views.SingleSongCenterView
import cn.torvalor.views.SingleSongControlView
import cn.torvalor.views.SongHeadView
import cn.torvalor.views.SpeakerListView

import com.OnLazyClickListener
import com.google.gson.Gson
import com.ixvafen.qianshou.R

import io.agora.mediaplayer.IMediaPlayerObserver
import io.agora.mediaplayer.data.PlayerUpdatedInfo
import io.agora.mediaplayer.data.SrcInfo
import io.agora.musiccontentcenter.IMusicContentCenterEventHandler
import io.agora.musiccontentcenter.Music
import io.agora.musiccontentcenter.MusicChartInfo
import io.agora.rtc2.Constants
import io.agora.rtc2.IRtcEngineEventHandler

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * The activity is its own music content, media player, room result and lyric seek listener, so all
 * those callbacks land on this instance and share its fields.
 */
class SingleSongActivity : BaseActivity(), OnLazyClickListener,
    IMusicContentCenterEventHandler, RoomResultListener, IMediaPlayerObserver,
    LyricsView.OnLyricsSeekListener {

    /**
     * Song currently loaded. It is set only when event 70032 finds its id in mMusicQueue, and it
     * is read at playback end to decide whether finishMusic is called.
     */
    private var mPlayMusicBean: MusicBean? = null
    /**
     * Ordered songs. The list is created in initView before initRoom, emptied on each room entry,
     * appended by event 70035 and shrunk by event 70037.
     */
    private lateinit var mMusicQueue: ArrayList<MusicBean>
    /**
     * Speaker-slot manager built with this activity as both context and listener and with 8, the
     * same value passed to enterRoom and initSingRtcJoinChannel.
     */
    private val mPushRoomHelper: RoomSpeakerManager = RoomSpeakerManager(this, this, 8)
    /**
     * Background path from the intent. initView appends it to AppConfig.CND_BG and skips it when
     * null.
     */
    private var mImageUrlBg: String? = null
    /**
     * Room id from the intent. parseIntent replaces the empty default with getStringExtra, which
     * yields null when the extra is absent.
     */
    private var mRid: String? = ""
    /**
     * Parsed reply to the room entry. It is assigned before the entry checks, so it can be
     * non-null even when entry was refused. finishRoom and event 70031 treat null as not entered.
     */
    private var mEnterRoom: RoomInfo? = null
    private lateinit var mAdapter: ChatMessageAdapter2
    /**
     * Gift receiver from the last success call of type 10004. onResult falls back to it when no
     * speaker is given.
     */
    private var mReceiverResponse: UserInfo? = null
    private var mGson = Gson()

    /** 当前歌曲的songCode */
    private var mSongCode: Long = 0

    /** 位置轮询的序号，变化后旧的轮询结束 */
    @Volatile
    private var mUpdateTimeToken: Int = 0

    /**
     * Ignores the requested value and always passes false to the base class.
     */
    override fun setFitsSystemWindows(fitsSystemWindows: Boolean) {
        super.setFitsSystemWindows(false)
    }

    /**
     * Reads the two extras written by start.
     */
    override fun parseIntent() {
        mImageUrlBg = intent.getStringExtra(PARAMS_IMAGE_URL_BG)
        mRid = intent.getStringExtra(PARAMS_CUR_RID)
    }

    override fun layoutResId(): Int {
        return R.layout.layout_0yd3sl
    }

    /**
     * Wires the views and calls initRoom last, because the room callback calls clear() on
     * mMusicQueue, which is created earlier in this method.
     */
    override fun initView() {
        // The registration is guarded because EventBus throws if the same subscriber is registered
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Remembers the last keyboard state, so repeated callbacks that report the same state
        // change nothing.
        var isOpen = false
        val controllerHeight = resources.getDimension(com.push.R.dimen.dp_60)
        val bottomParams = findViewById<BottomLineView>(R.id.cl_songBottom_container).layoutParams as ConstraintLayout.LayoutParams
        findViewById<KeyboardLayout>(R.id.keyboardLayout).setKeyboardListener() { isActive, keyHeight ->
            if (isOpen != isActive) {
                isOpen = isActive
                if (isActive) {
                    // With the keyboard shown, the bottom bar height becomes the dp_60 dimension
                    // plus the keyboard height, for example 180 px + 800 px = 980 px.
                    bottomParams.height = (controllerHeight + keyHeight).toInt()
                    findViewById<BottomLineView>(R.id.cl_songBottom_container).showAndHideInput(false)
                } else {
                    // With the keyboard hidden, the height goes back to the dp_60 value alone.
                    bottomParams.height = controllerHeight.toInt()
                    findViewById<BottomLineView>(R.id.cl_songBottom_container).showAndHideInput(true)
                }
                // Reassigning layoutParams is what makes the view apply the changed height.
                findViewById<BottomLineView>(R.id.cl_songBottom_container).layoutParams = bottomParams
            }
        }
        initGiftData()
        initPagView()
        // Must exist before initRoom, whose callback calls clear() on it.
        mMusicQueue = ArrayList()
        val list: ArrayList<ChatMessage2> = ArrayList()
        findViewById<GiftBoxView>(R.id.gbl_singleSong_giftContainer).apply {
            this.setLifecycleObserver(this@SingleSongActivity, this@SingleSongActivity)
        }
        // The control view receives the isHomeOwner result for mRid and uses this activity as its
        // click handler. Its clicks arrive in onLazyClick.
        findViewById<SingleSongControlView>(R.id.ll_singleSong_controlContainer).bindClickListener(isHomeOwner(mRid), this)
        findViewById<FadingRecyclerView>(R.id.rv_singleSong_message).layoutManager =
            LinearLayoutManager(this)
        mAdapter =
            ChatMessageAdapter2(this, list, object : ItemActionListener {
                override fun onItemClick(position: Int, uid: String?) {
                    // Messages without a uid have no profile to open, so taps on them are ignored.
                    // Any other tap sends the profile request with code 10005.
                    if (StringUtils.isEmpty(uid)) return
                    getUserPresenter().getMainPage(uid, 10005)
                }
            })
        findViewById<FadingRecyclerView>(R.id.rv_singleSong_message).adapter = mAdapter
        bindRecyclerViewAndAdapter(
            mAdapter,
            findViewById<FadingRecyclerView>(R.id.rv_singleSong_message)
        )
        // The background image is loaded only if the intent carried one.
        mImageUrlBg?.let { url ->
            ImageUtils.setImageBackGround(
                this,
                AppConfig.CND_BG + url,
                findViewById<ConstraintLayout>(R.id.cl_singleSong_allContainer)
            )
        }
        // Seek callbacks from the lyric view come back to onStartTrackingTouch, onProgressChanged
        // and onStopTrackingTouch below.
        findViewById<LyricsView>(R.id.lrcView_song).setSeekListener(this)
        initRoom()
    }

    override fun onResume() {
        super.onResume()
        // Sets the gift box scene back to 0 each time the screen returns to the foreground.
        findViewById<GiftBoxView>(R.id.gbl_singleSong_giftContainer).setScene(0)
    }

    private fun initPagView() {
        val container =
            findViewById<RelativeLayout>(R.id.rl_pagView_singleContainer)
        // Clearing the container first stops a second call from leaving old animation views
        // behind.
        if (container.childCount > 0) {
            container.removeAllViews()
        }
        bindRtcEffectAnimHelper(container)
    }

    private fun initRoom() {
        // Enters mRid with 8 over the long connection. A null message is dropped without a retry
        // and leaves mEnterRoom null.
        RoomEnterHelper.enterRoom(mRid, 8, object : OnLongConnectResultListener {
            override fun onResult(message: PomeloPacket.Message?) {
                if (message == null) {
                    return
                }
                // The JSON parse and all view work run on the UI thread, because the listener can
                // be called off it.
                runOnUiThread(Runnable {
                    mEnterRoom =
                        mGson.fromJson(message.bodyJson.toString(), RoomInfo::class.java)
                    mEnterRoom.let {
                        // Entry is refused if the reply is null after parsing, kickRoomTime is
                        // above 0, or error or statusCode is non-zero. Nothing below runs in that
                        // case.
                        if (it == null || it.kickRoomTime > 0 || it.error != 0 ||
                            it.statusCode != 0
                        ) return@Runnable
                        // The order is: flag set, RTC channel joined with the reply's agoraConfig
                        // and rid, RTM started with the same config, views filled, and finally the
                        // gift lists handed to the gift box.
                        RtcConfigs.setSocketDisconnectByRoom(false)
                        initSingRtcJoinChannel(
                            8,
                            it.agoraConfig,
                            it.rid
                        )
                        initSingRtm(it.agoraConfig, this@SingleSongActivity, this@SingleSongActivity)
                        initRoomView(it)
                        findViewById<GiftBoxView>(R.id.gbl_singleSong_giftContainer)
                            .apply {
                                setNormalGifts(mGiftList, mAllGiftList)
                            }
                    }
                })
            }
        })
    }

    /**
     * Fills every room view from one entry reply and seeds the chat list. It can run on each
     * successful entry, so it resets the song queue before anything else reads it.
     */
    private fun initRoomView(enterRoom: RoomInfo) {
        loadEnterView(findViewById<EnterEffectView>(R.id.enterView_container))
        findViewById<SongHeadView>(R.id.ll_singleSong_layout).apply {
            bindData(enterRoom.ownerInfo)
            bindRankAvatars(enterRoom.angelSends)
        }
        findViewById<SpeakerListView>(R.id.cl_singlePerson_container).bindInitData(enterRoom.ownerInfo)
        findViewById<BottomLineView>(R.id.cl_songBottom_container).bindData(mRtcUserPresenter, enterRoom)
        // The queue is emptied and the control view is rebound, so it shows no songs from earlier
        // state.
        mMusicQueue.clear()
        findViewById<SingleSongControlView>(R.id.ll_singleSong_controlContainer).bindMusicData(mMusicQueue)
        // If a song was already selected, its id is posted again as event 70032, so the queue
        // lookup runs again.
        mPlayMusicBean?.let { EventBus.getDefault().post(EventMessage(70032, it.id)) }
        // The owner goes into the owner slot first. Each speaker then goes into slot i by index,
        // so a speaker list of size 3 fills slots 0, 1 and 2.
        mPushRoomHelper.updateChatSpeakerByOwnerInfo(enterRoom.ownerInfo)
        if (!CommonHelper.isEmpty(enterRoom.speaker)) {
            val size = enterRoom.speaker.size
            for (i in 0 until size) {
                mPushRoomHelper.updateChatSpeakerOther(i, enterRoom.speaker[i])
            }
        }
        // History records are forced to messageType 2 before they are added to the chat.
        enterRoom.records?.let {
            if (it.size > 0) {
                for (record in it) {
                    record.messageType = 2
                    updateChatData(record)
                }
            }
        }
        val chatMessage = ChatMessage2()

        // Falls back to a built-in string when remind is null or empty.
        chatMessage.content = if (TextUtils.isEmpty(enterRoom.remind)) resources.getString(R.string.str_gdtzt63b)
            else enterRoom.remind
        chatMessage.messageType = 1
        updateChatData(chatMessage)
        // When userHide is not 2, the user's own entry message is built from saved preferences and
        // added. The user list and the owner's welcome are handled only inside this branch.
        if (SpUtils.getInt(this, "userHide") != 2) {
            val mySelfChat = ChatMessage2()
            mySelfChat.superAdmin = SpUtils.getInt(this, "key_super_admin")
            mySelfChat.messageType = 7
            mySelfChat.uid = UserPrefs.getUid()
            mySelfChat.nickName = UserPrefs.getUserName()
            mySelfChat.avatar = UserPrefs.getUserAvatar()
            mySelfChat.gender = UserPrefs.getGender()
            mySelfChat.age = UserPrefs.getUserAge()
            //天使的等级
            mySelfChat.angelLevel = SpUtils.getString(this, "key_angel_level")
            mySelfChat.loverName = SpUtils.getString(this, "key_lover_name")
            mySelfChat.guardName = SpUtils.getString(this, "key_guard_name")
            mySelfChat.vipType = SpUtils.getString(this, "key_vip_tag")
            mySelfChat.headType = SpUtils.getString(this, "key_head_tag")
            mySelfChat.blessLevel = SpUtils.getString(this, "key_bless_tag")
            //用户头衔
            mySelfChat.rankTitle = SpUtils.getString(this, "KEY_USER_TITLE_END")
            //幻灵和劳模
            val userSpoofLevel = SpUtils.getInt(this, "key_spoof_level")
            val userLaborLevel = SpUtils.getInt(this, "key_labor_level")
            mySelfChat.spoofLevel = userSpoofLevel
            mySelfChat.laborLevel = userLaborLevel
            //七夕爱人
            val qixiLoverEndTime = SpUtils.getLong(this, "KEY_QIXI_LOVER_END_TIME")
            val qixiLoverWear = SpUtils.getBoolean(this, "KEY_QIXI_LOVER_WEAR")
            // The lover fields are copied only while the saved end time lies in the future and the
            // wear flag is on. For example, an end time 60000 ms ahead gives 60000 > 0.
            if (qixiLoverEndTime - System.currentTimeMillis() > 0 && qixiLoverWear) {
                mySelfChat.qixiLoverLevel = SpUtils.getInt(this, "KEY_QIXI_LOVER_LEVEL")
                mySelfChat.qixiLoverName = SpUtils.getString(this, "KEY_QIXI_LOVER_NAME")
            }
            //活动小尾巴
            val activityTail = SpUtils.getString(this, "KEY_ACTIVITY_TAIL_INFO")
            if (StringUtils.isNotEmpty(activityTail)) {
                mySelfChat.activityTail = activityTail
            }
            //气泡
            val bubbelData = GiftShopUtils.getBubbelOrMedalData(
                this, "KEY_PERSONAL_GET_QQS_BUBBEL"
            )
            // The bubble id is copied only when saved bubble data exists. The head and entry ids
            // below follow the same rule.
            if (bubbelData != null) {
                mySelfChat.bubbelId = bubbelData.effectId
            }
            //头饰 进场特效
            val headData = GiftShopUtils.getHeadData(this)
            val enterData = GiftShopUtils.getEnterData(this)
            if (headData != null) {
                mySelfChat.headId = headData.effectId
            }
            if (enterData != null) {
                mySelfChat.enterId = enterData.effectId
            }
            updateChatData(mySelfChat)
            // An entry effect is queued only when the user has an enterId.
            if (StringUtils.isNotEmpty(mySelfChat.enterId)){
                addMessageToQueue(1, mySelfChat)
            }
            // Passes enterRoom.users to the speaker manager. This happens only when userHide is
            // not 2.
            mPushRoomHelper.initUsers(enterRoom.users)
            if (SpUtils.getInt(this, "userHide") != 2) {
                // The owner's welcome, addressed to the current user's name, is shown only to
                // users who are not the owner.
                if (enterRoom.ownerInfo.uid != UserPrefs.getUid()) {
                    val chat = ChatMessage2()
                    chat.messageType = 2
                    chat.uid = enterRoom.ownerInfo.uid
                    chat.nickName = enterRoom.ownerInfo.nickName
                    chat.avatar = enterRoom.ownerInfo.avatar
                    chat.gender = enterRoom.ownerInfo.gender
                    chat.content = java.lang.String.format("@%s#FDF300 %s", UserPrefs.getUserName(), enterRoom.welcome)
                    updateChatData(chat)
                }
            }
        }
    }

    override fun onLocalVideoStateChanged(source: Constants.VideoSourceType, state: Int, error: Int) {
        super.onLocalVideoStateChanged(source, state, error)
    }

    /**
     * Type 10004 carries a UserInfo. It is kept in mReceiverResponse for onResult, and the gift
     * box is opened for that user.
     */
    override fun success(type: Int, `object`: Any?) {
        super.success(type, `object`)
        when (type) {
            10004 -> {
                mReceiverResponse = (`object` as UserInfo)
                sendGift(mReceiverResponse!!)
            }
        }
    }

    /**
     * Pushes the same speaker list from mPushRoomHelper to both the gift box and the speaker list
     * view, so both show the same slots.
     */
    override fun updateGiftChatSpeaker() {
        findViewById<GiftBoxView>(R.id.gbl_singleSong_giftContainer)
            .updateChatSpeakers(mPushRoomHelper.getChatSpeakerList())
        findViewById<SpeakerListView>(R.id.cl_singlePerson_container)
            .bindSpeakerList(mPushRoomHelper.getChatSpeakerList())
    }


    /**
     * 更新房间天使榜
     */
    override fun doRoomTopAvatarRank(angelSends: ArrayList<RankUser>) {
        // Keeps the base handling and also refreshes the rank avatars in the header.
        super.doRoomTopAvatarRank(angelSends)
        findViewById<SongHeadView>(R.id.ll_singleSong_layout).bindRankAvatars(angelSends)
    }

    /**
     * Multi-receiver mode is used only when KEY_GIFT_MULT_ENABLE is on and the receiver's uid is
     * in the speaker list. Otherwise single mode shows the receiver with the first avatar, or an
     * empty string when there are no avatars. Any exception is printed and the box stays closed.
     */
    private fun sendGift(mainPageResponse: UserInfo) {
        try {
            val isEnableMult = SpUtils.getBoolean(this, "KEY_GIFT_MULT_ENABLE")
            if (isEnableMult) {
                if (CommonHelper.isSpeakerByUid(mainPageResponse.uid, mPushRoomHelper.getChatSpeakerList())) {
                    findViewById<GiftBoxView>(R.id.gbl_singleSong_giftContainer).apply {
                        showGiftBoxMultipleMode(mPushRoomHelper.getChatSpeakerList(),
                            mainPageResponse.uid, 3,
                            8
                        )
                    }
                } else {
                    findViewById<GiftBoxView>(R.id.gbl_singleSong_giftContainer).apply {
                        showGiftBoxSingleMode(mainPageResponse.uid,
                            if (!CommonHelper.isEmpty(mainPageResponse.avatar)) mainPageResponse.avatar[0] else "",
                            mainPageResponse.nickName,
                            mainPageResponse.gender,
                            3)
                    }
                }
            } else {
                findViewById<GiftBoxView>(R.id.gbl_singleSong_giftContainer).apply {
                    showGiftBoxSingleMode(mainPageResponse.uid,
                        if (!CommonHelper.isEmpty(mainPageResponse.avatar)) mainPageResponse.avatar[0] else "",
                        mainPageResponse.nickName,
                        mainPageResponse.gender,
                        3)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 点击退出房间监听
     */
    override fun onBackPressed() {
        // Back does not call super. Leaving always goes through finishRoom.
        finishRoom()
    }

    /**
     * Users who have not entered yet, and non-owners, leave at once through normalExitRoom. The
     * owner of mEnterRoom.rid sees a confirmation popup and leaves only on a positive answer,
     * through leaveNormalRoom and then finish.
     */
    private fun finishRoom() {
        if (mEnterRoom == null) {
            normalExitRoom()
        } else {
            if (isHomeOwner(mEnterRoom!!.rid)) {
                CommonPopupHelper.showExitRoomPopupView(this, object : OnResultCommonListener {
                    override fun onResult(isExit: Boolean) {
                        if (isExit) {
                            leaveNormalRoom()
                            finish()
                        }
                    }
                })
            } else {
                normalExitRoom()
            }
        }
    }

    override fun failed(msg: String?) {
        super.failed(msg)
    }

    /**
     * Runs on the main thread, so each branch can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(eventBean: EventMessage) {
        when (eventBean.type) {
            70030 -> {
                finishRoom()
            }

            70031 -> {
                if (mEnterRoom == null) return
                // Saves the owner flag under key_owner before opening RoomChatActivity for this
                // room.
                SpUtils.saveBoolean(this, "key_owner", isHomeOwner(mEnterRoom!!.rid))
                RoomChatActivity.startAction(this, mEnterRoom!!.rid, "")
            }
            70032 -> {
                val musicId = eventBean.content
                // Looks the id up in mMusicQueue, and an unknown id does nothing. A match becomes
                // mPlayMusicBean and is preloaded by songCode, and the outcome arrives in
                // onPreLoadEvent.
                val musicBeanInfo = mPushRoomHelper.getMusicBeanInfo(mMusicQueue, musicId)
                if (musicBeanInfo != null) {
                    mPlayMusicBean = musicBeanInfo
                    mMcc.preload(musicBeanInfo.songCode, null)
                    LogUtil.e("TAG", "EVENT_LOAD_MUSIC-->" + musicBeanInfo.duration)
                    // The lyric view gets the duration before playback starts. The center view is
                    // switched with 2 and the orderer's avatar and gender.
                    findViewById<LyricsView>(R.id.lrcView_song).setTotalDuration(musicBeanInfo.duration)
                    findViewById<SingleSongCenterView>(R.id.cl_singSong_centerUser)
                        .switchStatusByType(2, musicBeanInfo.orderAvatar, musicBeanInfo.orderGender)
                }
            }
            70033 -> {
                // Opens the popup with TYPE_SHOW_ONLINE and gives it mPushRoomHelper.
                findViewById<BottomPopupView2>(R.id.cl_singleSong_bottomContainer)
                    .showBottomPopupByType(TYPE_SHOW_ONLINE)
                findViewById<BottomPopupView2>(R.id.cl_singleSong_bottomContainer)
                    .bindPushHelper(mPushRoomHelper)
            }
            70034 -> {
                mPushRoomHelper.goToSpeaker()
            }
            70035 -> {
                val music: MusicBean = eventBean.`object` as MusicBean
                // Songs are appended, so the queue keeps their order of arrival. Both views are
                // refreshed from the same list.
                mMusicQueue.add(music)
                findViewById<BottomPopupView2>(R.id.cl_singleSong_bottomContainer)
                    .showHasSongData(mMusicQueue)
                findViewById<SingleSongControlView>(R.id.ll_singleSong_controlContainer).bindMusicData(mMusicQueue)
            }
            70036 -> {
                val billing: OnSingInviteBean = eventBean.`object` as OnSingInviteBean
                val musicBeanInfo = mPushRoomHelper.getMusicBeanInfo(mMusicQueue, billing.musicId)
                // If the invite's musicId is not in the queue, a null avatar and gender 1 are
                // passed.
                findViewById<SingleSongCenterView>(R.id.cl_singSong_centerUser).switchStatusByType(1, musicBeanInfo?.orderAvatar, musicBeanInfo?.orderGender ?: 1)
            }
            70037 -> {
                val musicId = eventBean.content
                val musicBeanInfo = mPushRoomHelper.getMusicBeanInfo(mMusicQueue, musicId)
                // After the removal both views are rebuilt. If songs remain, the head of the queue
                // at index 0 is shown in the center view with 1.
                mMusicQueue.remove(musicBeanInfo)
                findViewById<BottomPopupView2>(R.id.cl_singleSong_bottomContainer)
                    .showHasSongData(mMusicQueue)
                findViewById<SingleSongControlView>(R.id.ll_singleSong_controlContainer).bindMusicData(mMusicQueue)
                if (!CommonHelper.isEmpty(mMusicQueue)) {
                    val bean = mMusicQueue[0]
                    findViewById<SingleSongCenterView>(R.id.cl_singSong_centerUser)
                        .switchStatusByType(1, bean.orderAvatar, bean.orderGender)
                }
            }
            else -> {}
        }
    }

    /**
     * Each control button opens a different panel, and any other id is ignored.
     */
    override fun onLazyClick(v: View) {
        when (v.id) {
            com.rallera.xindong.R.id.tv_singleSongControl_change -> {
                CommonPopupHelper.showInviteSpeakerKtvPopupView(this)
            }

            com.rallera.xindong.R.id.tv_singleSongControl_music -> {
                findViewById<BottomPopupView2>(R.id.cl_singleSong_bottomContainer)
                    .showBottomPopupByType(TYPE_SHOW_SOUND_EFFECT)
            }

            com.rallera.xindong.R.id.tv_singleSongControl_count -> {
                findViewById<BottomPopupView2>(R.id.cl_singleSong_bottomContainer)
                    .showBottomPopupByType(TYPE_SHOW_CLICK_SONG)
            }
        }
    }

    /**
     * Only preloadStatus 0 continues: the songCode is saved for lyric sync, the player opens the
     * song at position 0, and the lyric is requested. OPEN_COMPLETED then arrives in
     * onPlayerStateChanged. All other statuses are ignored.
     */
    override fun onPreLoadEvent(
        musicId: Long,
        percent: Int,
        lyricUrl: String?,
        preloadStatus: Int,
        errorCode: Int
    ) {
        //歌曲预加载
        if (preloadStatus == 0) {
            mSongCode = musicId
            mMusicPlayer.open(musicId, 0)
            LogUtil.e("TAG", "onPreLoadEvent---->$lyricUrl")
            mMcc.getLyric(musicId, 0)
        }
    }

    override fun onMusicCollectionResult(
        requestId: String?,
        page: Int,
        pageSize: Int,
        total: Int,
        list: Array<Music>?,
        errorCode: Int
    ) {
        // Chart and collection results are only logged.
        LogUtil.e("TAG", "-onMusicCollectionResult-errorCode-->$errorCode")
    }

    override fun onMusicChartsResult(
        requestId: String?,
        list: Array<MusicChartInfo>?,
        errorCode: Int
    ) {
        LogUtil.e("TAG", "-onMusicChartsResult--errorCode-->$errorCode")
    }

    override fun onLyricResult(requestId: String?, lyricUrl: String?, errorCode: Int) {
        //歌词回调
        LogUtil.e("TAG", "-----lyricUrl---->$lyricUrl")
        // Loads lyrics from lyricUrl into the lyric view. The URL is nullable and is passed on as
        // it is.
        loadLrcData(findViewById<LyricsView>(R.id.lrcView_song), lyricUrl)
    }

    /**
     * Records a sent gift as an IM message, and does nothing without a message or a gift. With a
     * speaker, a UserInfo with one avatar is built from the stream fields, and isMult chooses the
     * overload that takes the speaker itself. Without a speaker, the receiver saved in success is
     * used, and if that is also null nothing is inserted.
     */
    override fun onResult(chatMessage: BaseResponse?, gift: GiftInfo2?, chatSpeaker: SpeakerInfo?, isMult: Boolean) {
        if (chatMessage == null || gift == null) return
        if (chatSpeaker != null) {
            val receiver = UserInfo()
            receiver.uid = chatSpeaker.uid
            receiver.nickName = chatSpeaker.streamName
            val avatars: ArrayList<String> = ArrayList()
            avatars.add(chatSpeaker.streamAvatar)
            receiver.avatar = avatars
            if (isMult) {
                ImMessageHelper.insertGiftMessage(this, chatSpeaker.uid, chatMessage.time, gift, chatSpeaker)
            } else {
                ImMessageHelper.insertGiftMessage(this, chatSpeaker.uid, chatMessage.time, receiver, gift)
            }
        } else {
            if (mReceiverResponse != null) {
                ImMessageHelper.insertGiftMessage(this, mReceiverResponse!!.uid, chatMessage.time, mReceiverResponse, gift)
            }
        }
        // A non-empty response type is passed on to isLoverMessage.
        if (StringUtils.isNotEmpty(chatMessage.type)) {
            ImMessageHelper.isLoverMessage(chatMessage.type)
        }
    }

    /**
     * Unsubscribes, clears the lyrics and detaches the player observer. It then bumps
     * mUpdateTimeToken, so any running poll loop exits at its next check, and only then stops the
     * player.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        findViewById<LyricsView>(R.id.lrcView_song).reset()
        mMusicPlayer?.unRegisterPlayerObserver(this)
        mUpdateTimeToken++
        mMusicPlayer?.stop()
    }

    override fun onAgoraCDNTokenWillExpire() {}

    override fun onPlayerSrcInfoChanged(from: SrcInfo?, to: SrcInfo?) {}

    override fun onPlayerInfoUpdated(info: PlayerUpdatedInfo?) {}

    override fun onPlayerStateChanged(
        state: io.agora.mediaplayer.Constants.MediaPlayerState?,
        error: io.agora.mediaplayer.Constants.MediaPlayerError?
    ) {
        // Opening is asynchronous, so play and polling start only after OPEN_COMPLETED.
        if (state == io.agora.mediaplayer.Constants.MediaPlayerState.PLAYER_STATE_OPEN_COMPLETED) {
            mMusicPlayer.play()
            startUpdateTime()
        } else if (state == io.agora.mediaplayer.Constants.MediaPlayerState.PLAYER_STATE_PLAYBACK_COMPLETED) {
            // At playback end the token is bumped to end polling and the player is stopped.
            // finishMusic is called with the song id only when the current uid equals the song's
            // uid.
            mUpdateTimeToken++
            mMusicPlayer.stop()
            mPlayMusicBean?.let { bean ->
                if (UserPrefs.getUid() == bean.uid) {
                    finishMusic(bean.id)
                }
            }
        }
        LogUtil.e("TAG", "onPlayerStateChanged-->" + state)
    }

    /**
     * The position comes from the polling loop in startUpdateTime, and this callback is left
     * empty.
     */
    override fun onPositionChanged(position_ms: Long) {}

    private fun startUpdateTime() {
        LogUtil.e("TAG", "执行startUpdateTime")
        // Each call takes a fresh token, so any older loop sees a mismatch and exits.
        val token = ++mUpdateTimeToken
        ThreadPools2.getInstance().execute {
            // Polls the player every 100 ms on a pool thread and hands each position to the UI
            // thread. The loop ends once the position reaches the duration, or when a newer poll
            // starts or the player is stopped here. For example, a
            // 180000 ms song takes about 1800 ticks, and each tick also sends a lyric sync.
            while (token == mUpdateTimeToken) {
                Thread.sleep(100)
                // The token is checked again after sleeping, so a loop cancelled during the sleep
                // does not read the player.
                if (token != mUpdateTimeToken) return@execute
                val time: Long = mMusicPlayer.playPosition
                // View work and sendSyncLrc run on the UI thread. A songCode of 0 is sent as an
                // empty id string.
                runOnUiThread {
                    findViewById<LyricsView>(R.id.lrcView_song).updateTime(time)
                    val musicIdStr:String = if (mSongCode == 0L) "" else mSongCode.toString()
                    sendSyncLrc(musicIdStr, mMusicPlayer.duration, time)
                }
                // Compares against the duration read at this point. For example, 180050 >= 180000
                // ends the loop.
                if (time >= mMusicPlayer.duration) {
                    return@execute
                }
            }
        }
    }

    override fun onPlayerEvent(
        eventCode: io.agora.mediaplayer.Constants.MediaPlayerEvent?,
        elapsedTime: Long,
        message: String?
    ) {
    }

    override fun onMetaData(type: io.agora.mediaplayer.Constants.MediaPlayerMetadataType?, data: ByteArray?) {}

    override fun onPlayBufferUpdated(playCachedBuffer: Long) {}

    override fun onPreloadEvent(src: String?, event: io.agora.mediaplayer.Constants.MediaPlayerPreloadEvent?) {}

    override fun onJoinChannelSuccess(channel: String, uid: Int, elapsed: Int) {}

    override fun onError(err: Int) {}

    /**
     * Handles remote lyric sync. The payload is parsed as JSON, and when cmd is setLrcTime its
     * time moves the lyric view, so {"cmd":"setLrcTime","time":45200} calls updateTime(45200).
     * Times of 0 and -1 are skipped. Payloads that are not JSON or lack a key throw, and the
     * exception is printed, so those messages are dropped.
     */
    override fun onStreamMessage(uid: Int, streamId: Int, data: ByteArray?) {
        super.onStreamMessage(uid, streamId, data)
        try {
            LogUtil.e("TAG", "onStreamMessage-->监听---$uid")
            if (data != null) {
                val jsonMsg = JSONObject(String(data))
                LogUtil.e("TAG", "onStreamMessage-->监听jsonMsg--->$jsonMsg")
                if (jsonMsg.getString("cmd") == "setLrcTime") {
                    val time = jsonMsg.getLong("time")
                    if (time != 0L && time != -1L) {
                        runOnUiThread {
                            findViewById<LyricsView>(R.id.lrcView_song).updateTime(time)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onRemoteVideoStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) {}

    override fun onUserOffline(uid: Int, reason: Int) {}

    override fun onUserJoined(uid: Int, elapsed: Int) {}

    override fun onAudioVolumeIndication(
        speakers: Array<out IRtcEngineEventHandler.AudioVolumeInfo>,
        totalVolume: Int
    ) {
    }

    override fun onAudioVolumeIndication(volume: Int) {}

    /**
     * Of the three seek callbacks, only progress is logged. Dragging the lyrics does not seek the
     * player.
     */
    override fun onStartTrackingTouch() {
    }

    override fun onProgressChanged(time: Long) {
        LogUtil.e("TAG", "onProgressChanged-->$time")
    }

    override fun onStopTrackingTouch() {

    }

    companion object {
        private const val PARAMS_IMAGE_URL_BG = "PARAMS_IMAGE_URL_BG"
        private const val PARAMS_CUR_RID = "PARAMS_CUR_RID"

        /** 邀请弹窗 */
        const val TYPE_SHOW_ONLINE = 1001

        /** 展示点歌信息 */
        const val TYPE_SHOW_CLICK_SONG = 1000

        /** 音效或者已点歌曲 */
        const val TYPE_SHOW_SOUND_EFFECT = 1002

        /**
         * Opens this screen with the background path and room id that parseIntent reads.
         * imageUrlBg may be null.
         */
        @JvmStatic
        fun start(context: Context, imageUrlBg: String?, rid: String) {
            val intent = Intent(context, SingleSongActivity::class.java)
            intent.putExtra(PARAMS_IMAGE_URL_BG, imageUrlBg)
            intent.putExtra(PARAMS_CUR_RID, rid)
            context.startActivity(intent)
        }
    }
}
