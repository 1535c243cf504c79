/*
 * Runs a sing chat room screen: it turns UI actions, bus events and socket broadcasts into changes
 * on a seat list and a song queue, and sends the results to the view as one-shot events.
 * dispatchAttributes must run before anything that touches roomSpeakerHelper, and
 * dispatchSongDataHelper shares one queue with the audio/video controller. The seat list keeps the
 * owner in slot 0 and other speakers in later slots, while server messages count speakers from 0,
 * so indexes are shifted by one going in and out. The instance joins the EventBus in init and
 * leaves it in onCleared.
 */
package cn.torvalor.module.sing

import android.Manifest
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cl.base.ActivityTrackingApp
import cl.base.FaceEffectConfig
import cl.base.LogUtil
import cl.base.MusicPlayInfo
import cl.base.RoomKey
import cl.base.RtcManager
import cl.base.RtcConfigs
import cl.base.UserPrefs
import cl.zj.pomelo.ChatEvent
import cl.zj.pomelo.PomeloPacket
import cl.app.utils.GsonUtils
import cl.app.utils.SpUtils
import cl.app.utils.StringUtils
import cl.app.utils.ToastUtil
import cn.torvalor.TraceRepository
import cn.torvalor.SpeakerInfo
import cn.torvalor.bean.AngelRankResponse
import cn.torvalor.bean.AuctionStopInfo
import cn.torvalor.bean.ChatMessage2
import cn.torvalor.bean.ForbidMessage
import cn.torvalor.bean.FriendApply
import cn.torvalor.bean.GiftAmountBean
import cn.torvalor.bean.InviteBean
import cn.torvalor.bean.KickRoomBean
import cn.torvalor.bean.LeaveBean
import cn.torvalor.bean.RoomEventInfo
import cn.torvalor.bean.RoomInfo
import cn.torvalor.bean.SpeakerMuteInfo
import cn.torvalor.bean.SpeakerOffBean
import cn.torvalor.bean.SpeakerOnAction
import cn.torvalor.bean.SpeakerRankInfo
import cn.torvalor.bean.UserInfo
import cn.torvalor.bean.UserInfoBean
import cn.torvalor.bean.VideoFrameTagBean
import cn.torvalor.helper.BlackListHelper
import cn.torvalor.module.helper.RoomSpeakerHelper
import cn.torvalor.module.helper.RoomSpeakerHelper2
import cn.torvalor.module.part2.KtvRoomAudioHelper
import cn.torvalor.module.part2.dialog.ConfirmDialog
import cn.torvalor.mvp.UserPresenter
import cn.torvalor.utils.AppConfigStore
import cn.torvalor.utils.getAppFieldNameByKey
import cn.torvalor.utils.ErrorParser
import cn.torvalor.utils.EventMessage
import cn.torvalor.utils.RoomMusicQueue
import com.github.elvodex.PermissionCallback
import com.github.elvodex.PermissionHelper
import com.github.elvodex.util.PermissionScene
import com.google.gson.Gson
import com.google.gson.JsonObject
import kotlinx.coroutines.launch
import le.core.EventLiveData
import le.core.asLiveData
import le.core.setEvent
import le.core.setState
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * 唱聊房视图模型层
 */
class SingRoomViewModel : ViewModel() {

    private val TAG = "BLQ"

    /**
     * Used only by traceAll, which calls it inside viewModelScope.
     */
    private val repository = TraceRepository.getInstance()
    val userPresenter = UserPresenter()

    private val _viewStates: MutableLiveData<SingRoomViewState> = MutableLiveData(SingRoomViewState())
    val viewStates = asLiveData(_viewStates)
    /**
     * Internal so that other classes in the same module can post events, such as the dialog
     * listeners that are handed this view model.
     */
    internal val _viewEvents: EventLiveData<SingRoomViewEvent?> = EventLiveData()
    val viewEvents = asLiveData(this._viewEvents)

    /**
     * Starts from the stored user config in init and is raised only by an onUpdate broadcast that
     * carries a higher rank, so each increase fires ShowLevelUpdate once.
     */
    private var vipRank: Int = 0
    private var ownerIncome: Long = 0
    /**
     * Time of the last back press that showed the exit toast; a second press within 2000 ms of it
     * quits.
     */
    private var exitTime = 0L
    /**
     * Set by an onVersionUpdate broadcast and read only in onCleared, which then posts
     * EVENT_APP_VERSION_UPDATE_STATE.
     */
    private var mIsVersionUpdate = false
    private var kbTime: Long = System.currentTimeMillis()
    /**
     * Set true when EVENT_APPLY_SEND arrives and back to false when the local user is seated in
     * setOnTheSpeaker.
     */
    var applied = false
    /**
     * The same reference is given to singRoomAgoraManager, so both read the same current song and
     * queue; every read here is null-safe, and a null helper acts like an empty queue with nothing
     * playing.
     */
    var songDataHelper: RoomMusicQueue? = null
    /**
     * Assigned only in dispatchAttributes; any dispatch or event that arrives first throws
     * UninitializedPropertyAccessException. Its chatSpeakerList holds the owner in slot 0 and
     * speakers after it.
     */
    lateinit var roomSpeakerHelper: RoomSpeakerHelper2
    /**
     * Taken from the launch extras and empty when absent; onUnspeakerOne only acts on messages for
     * this rid, and a relogin restarts with it.
     */
    private var rid: String = ""
    private var roomType: String = ""
    /**
     * One owner seat plus eight speaker seats, which matches the owner and speaker0 to speaker7
     * mapping in onRoomTopAvatar.
     */
    private val speakerCount = 9
    /**
     * Null until dispatchAttributes; requests made before that are skipped by the safe calls.
     */
    private var permissionHelper: PermissionHelper? = null
    /**
     * Camera and microphone are asked for together before the local user takes a seat.
     */
    private val permissions = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.RECORD_AUDIO
    )
    /**
     * Room snapshot parsed from EVENT_ROOM_ENTER. leaveRoom clears it, and onForbid writes the
     * mute end time into it only while it is still set.
     */
    var enterRoom: RoomInfo? = null

    /**
     * Holds the RTC engine, messaging, face effects and song playback that this view model drives.
     */
    val singRoomAgoraManager = AgoraSingController()  //声网音视频交互管理类

    private var giftTotalAmountMap: HashMap<String, Int> = HashMap()  // 送礼信息

    //已经预加载的歌曲 songCode
    private var preloadSongCodeList: ArrayList<Long> = ArrayList()

    /**
     * Makes leaveRoom run only once; dispatchAttributes sets it back to false so a newly entered
     * room can be left again.
     */
    private var isPreDestroy: Boolean = false
    init {
        // The vipRank baseline comes from the stored user config, or 0 when there is none.
        EventBus.getDefault().register(this)
        val appConfig = AppConfigStore.getInstance().getUser()
        vipRank = appConfig?.vipRank ?: 0
    }

    /**
     * Keeps this view model and the controller on one queue object so song-state checks on both
     * sides agree.
     */
    fun dispatchSongDataHelper(songDataHelper: RoomMusicQueue?) {
        this.songDataHelper = songDataHelper
        singRoomAgoraManager.setSongDataHelper(songDataHelper)
    }

    /**
     * Must be called before the other entry points. It builds the seat helper for this rid and
     * roomType, tells the shared RoomSpeakerHelper singleton about the room, prepares face effects
     * and re-arms leaveRoom.
     */
    fun dispatchAttributes(extras: Bundle?, context: FragmentActivity) {
        rid = extras?.getString("rid") ?: ""
        roomType = extras?.getString("roomType") ?: ""
        roomSpeakerHelper = RoomSpeakerHelper2(context, rid, roomType, speakerCount)
        permissionHelper = PermissionHelper(context)

        RoomSpeakerHelper.getInstance().enterRoom(rid, roomType)
        singRoomAgoraManager.initFaceUnity()
        this.isPreDestroy = false
    }

    /**
     * Sends each UI action to its handler; OnSpeakerClick checks with the seat helper whether the
     * user may apply and emits Charge(102) through the callback.
     */
    fun dispatch(viewAction: SingRoomViewAction) {
        when (viewAction) {
            is SingRoomViewAction.OnBackPressed -> dispatchBackPressed(viewAction.activity)
            is SingRoomViewAction.OnLeaveRoom -> leaveRoom()
            is SingRoomViewAction.OnSpeakerClick -> {
                // Falls back to room type "8" while no room snapshot has been received.
                roomSpeakerHelper.checkApplyCondition(
                    enterRoom?.roomType ?: "8",
                    object : RoomSpeakerHelper2.OnRoomSpeakerCallback{
                        override fun onCharge() {
                            setEvent(_viewEvents, SingRoomViewEvent.Charge(102))
                        }
                    }
                )
            }
        }
    }
    /**
     * Has three outcomes. A non-owner who is seated gets a confirm dialog, a non-owner who is not
     * seated must press back twice within 2000 ms, and the owner always gets a quit confirm
     * dialog.
     */
    private fun dispatchBackPressed(activity: SingRoomActivity) {
        if (!roomSpeakerHelper.isOwner) {
            // Finds whether the local user currently holds a seat.
            val findSpeaker =
                roomSpeakerHelper.chatSpeakerList.firstOrNull { it.uid == UserPrefs.getUid() }
            if (findSpeaker != null) {
                val dialog = ConfirmDialog()
                val bundle = Bundle()
                bundle.putString("title", "提示")
                bundle.putString("content", "请您先下麦，再退出房间")
                bundle.putString("cancel_content", "确认退出房间")
                bundle.putString("confirm_content", "继续连麦")
                // The listener gets the dialog, the seat and this view model, so it can act on the
                // chosen button.
                dialog.setOnButtonClickListener(
                    DispatchBackPressedCancelListener(
                        dialog,
                        findSpeaker,
                        this
                    )
                )
                dialog.arguments = bundle
                // Returning here keeps this press from counting toward the double-press exit.
                dialog.show(activity.supportFragmentManager, "BJI")
                return
            }

            // For example, with exitTime 0 a press at 10000 ms gives a gap over 2000, so 10000 is
            // stored and the toast is shown; a press at 11500 gives a gap of 1500 and emits
            // QuitRoom(2).
            if (System.currentTimeMillis() - exitTime > 2000) {
                exitTime = System.currentTimeMillis() // 否则重新计时
                ToastUtil.show("再按一次退出")
                return
            } else {
                setEvent(_viewEvents, SingRoomViewEvent.QuitRoom(2))
                LogUtil.log(
                    TAG,
                    "onBackPressed() leaveRoom()"
                )
            }
            return
        }

        // Owner path: the dialog text comes from app config under "leave", with a built-in
        // fallback.
        val dialog = ConfirmDialog()
        val bundle = Bundle()
        bundle.putString("title", "提示")
        bundle.putString(
            "content",
            getAppFieldNameByKey(
                "leave",
                "是否退出本次聚会派对？"
            )
        )
        bundle.putString("cancel_content", "取消")
        bundle.putString("confirm_content", "确定")
        dialog.setOnButtonClickListener(DispatchBackPressedQuitListener(dialog, this))
        dialog.arguments = bundle
        dialog.show(activity.supportFragmentManager, "QuitDialogFragment")
    }



    /**
     * Handles requests that need permission or network work, as opposed to the plain UI actions in
     * dispatch.
     */
    fun dispatchRequest(requestAction: SingRoomFetchAction) {
        when (requestAction) {
            is SingRoomFetchAction.OnSpeaker -> {
                // The seat lookup only runs after the permissions are granted; if they are denied,
                // nothing happens here.
                permissionHelper?.request(permissions, PermissionScene.camera_audio,
                    object : PermissionCallback() {
                        override fun onGranted(strings: Array<String>) {
                            val findSpeaker = roomSpeakerHelper.chatSpeakerList
                                .firstOrNull { it.uid == UserPrefs.getUid() }
                            if (findSpeaker == null) {
                                // An empty uid marks a free seat, and the first one in list order
                                // is taken.
                                val firstEmptyItem = roomSpeakerHelper.chatSpeakerList
                                    .firstOrNull { TextUtils.isEmpty(it.uid) }
                                if (firstEmptyItem == null) {
                                    setEvent(_viewEvents, SingRoomViewEvent.ShowToast("麦上有人"))
                                } else {
                                    val index =
                                        roomSpeakerHelper.chatSpeakerList.indexOf(firstEmptyItem)
                                    // Converts list index to speaker index by subtracting one for
                                    // the owner slot; for example, the first free seat at list
                                    // index 3 requests speaker seat 2.
                                    RoomSpeakerHelper.getInstance().goToSingRoomSpeaker(index - 1)
                                }
                            } else {
                                setEvent(_viewEvents, SingRoomViewEvent.ShowToast("该用户已在麦上"))
                            }
                        }
                    })
            }

            is SingRoomFetchAction.TraceAll -> traceAll(requestAction.map)
        }
    }

    /**
     * setState with a plain copy() pushes an equal new state to observers, then the trace upload
     * runs in viewModelScope, which cancels it when the view model is cleared. The map is copied
     * into a HashMap first.
     */
    private fun traceAll(map: Map<String, Any>) {
        setState(_viewStates) { copy() }
        viewModelScope.launch {
            repository.traceAll(HashMap(map))
        }
    }

    /**
     * Type 1 is passed on to the bus as EVENT_KICK_OFF, types 2 and 3 leave the RTC channel, and
     * any other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(response: ChatEvent) {
        when (response.type) {
            1 -> {
                EventBus.getDefault().post(EventMessage(EventMessage.EVENT_KICK_OFF))
            }
            2, 3 -> {
                RtcManager.rtcEngine().leaveChannel()
            }
        }
    }

    /**
     * Main handler for bus messages: room entry, room exit, mic changes, song lifecycle and rank
     * dialogs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventMessage) {
        val message = event.message
        when (event.type) {
            EventMessage.EVENT_RECONNECT_FAILED -> {
                setEvent(_viewEvents, SingRoomViewEvent.ReconnectSocket())
            }
            EventMessage.EVENT_ERROR_ON_SOCKET -> {
                // The event content is shown as a toast as it is, despite the local name.
                val songCode = event.content
                setEvent(_viewEvents, SingRoomViewEvent.ShowToast(songCode))
            }
            EventMessage.EVENT_INVITE_SEND, EventMessage.EVENT_INVITE_SEND_NO_TIP -> {
                // event.time carries an index into onlineUserList, so it must be a valid position;
                // that user's apply flag is cleared and the entry is written back.
                val index = event.time.toInt()
                var userInfoBean = roomSpeakerHelper.onlineUserList[index]
                userInfoBean.isSpeakerApply = false
                roomSpeakerHelper.onlineUserList[index] = userInfoBean
            }
            EventMessage.EVENT_ROOM_ENTER -> {  //进入房间数据
                // Clears the room-disconnect flag before the entry body is parsed into the room
                // snapshot.
                RtcConfigs.setSocketDisconnectByRoom(false)
                enterRoom = Gson().fromJson(
                    message.bodyJson.toString(),
                    RoomInfo::class.java
                )
                // A pending kick time takes precedence over everything else in the entry.
                if ((enterRoom?.kickRoomTime ?: 0L) > 0L) {
                    LogUtil.log(
                        TAG, "onData: KickRoom" +
                                enterRoom?.kickRoomTime + " AND " + System.currentTimeMillis()
                    )
                    enterRoom?.let {
                        if (it.kickRoomTime > 0) {
                            // For example, a kick time 5400 s ahead gives leftSeconds 5400,
                            // secondTime 1 and minuteTime (5400 - 3600) / 60 = 30, so the text
                            // reads 1 hour 30 minutes.
                            val leftSeconds = (it.kickRoomTime - System.currentTimeMillis()) / 1000
                            val secondTime = leftSeconds / 60 / 60  //求时
                            val minuteTime = (leftSeconds - secondTime * 60 * 60) / 60    //求分
                            setEvent(
                                _viewEvents, SingRoomViewEvent.ShowFinishUI(
                                    String.format(
                                        "你被踢出房间，%s小时%s分后才可进入",
                                        secondTime, minuteTime
                                    )
                                )
                            )
                        }
                    }
                } else {
                    // let without a safe call, so a failed parse still reaches the null check, and
                    // ErrorParser then gets 0.
                    enterRoom.let {
                        if (it == null || it.error != 0) {
                            setEvent(_viewEvents, SingRoomViewEvent.ShowFinishUI(ErrorParser.parseError(it?.error ?: 0)))
                        } else if (it.ownerInfo == null) {
                            setEvent(
                                _viewEvents,
                                SingRoomViewEvent.ShowFinishUI("房间异常，请重试进入！")
                            )
                        } else if (it.error == 0 && it.statusCode == 0) {
                            it.ownerInfo?.let { owner ->
                                roomSpeakerHelper.setChatSpeakerToOwner(owner)
                            }
                            //获取房间上麦主播信息
                            it.speaker?.forEachIndexed { index, speaker ->
                                if (speaker != null && !TextUtils.isEmpty(speaker.uid)) {
                                    // Server speaker index i goes to list slot i + 1, and entries
                                    // with no uid are skipped.
                                    roomSpeakerHelper.setChatSpeakerToOther(
                                        speaker,
                                        index + 1
                                    )
                                }
                            }
                            //初始化声网引擎
                            singRoomAgoraManager.initRtcEngine(
                                rid,
                                roomSpeakerHelper.chatSpeakerList,
                                it.agoraConfig
                            )
                            // Messaging and props are set up after the engine, followed by the
                            // gift totals for each seat.
                            singRoomAgoraManager.initSingRtm()

                            //设置道具
                            singRoomAgoraManager.initProp(it.faceEffects)

                            //获取主播礼物信息
                            getSpeakerTotalAmount(it.angelInfos)

                            // Seat views are shown first; statuses are worked out before the two
                            // refresh events so the views read current values.
                            setEvent(
                                _viewEvents,
                                SingRoomViewEvent.ShowSpeakerUI(speakerCount)
                            )
                            changeSpeakerStatus()   //修改麦上人的状态
                            setEvent(_viewEvents, SingRoomViewEvent.ChangeAllSpeakerUI())   //修改麦上人的状态
                            setEvent(_viewEvents, SingRoomViewEvent.ChangeSpeakerStatusUI())   //修改麦上人的状态
                            //处理在线用户列表
                            it.users?.forEach { userBean ->
                                roomSpeakerHelper.addOnlineListUser(userBean)
                            }
                        } else {
                            // Reached when error is 0 but statusCode is not.
                            setEvent(
                                _viewEvents,
                                SingRoomViewEvent.ShowFinishUI("房间异常，请重试进入！")
                            )
                        }
                    }
                }
            }
            // Leaves through leaveRoom, so a second close message after the first has no further
            // effect.
            EventMessage.EVENT_ARGO_ROOM_CLOSE -> {
                leaveRoom()
                setEvent(_viewEvents, SingRoomViewEvent.QuitRoom(2))
            }
            EventMessage.EVENT_ROOM_RELOGIN -> {
                //被重复登录
                LogUtil.log(TAG, "EVENT_ROOM_RE_LOGIN")
                // Leaves first, then passes the same rid and roomType so the view can start the
                // room again.
                leaveRoom()
                setEvent(_viewEvents, SingRoomViewEvent.RestartActivity(rid, roomType))
            }
            // Reapplies every audio setting to the current RTC engine.
            EventMessage.EVENT_AGORA_VOICE_CONFIG_STATE -> {
                KtvRoomAudioHelper.setAdjustAllConfig(RtcManager.rtcEngine())
            }
            // Leaves, then asks for a refresh with the RoomKey in the event; the safe cast gives
            // null for any other object type.
            1000000 -> {
                leaveRoom()
                val key = event.`object` as? RoomKey
                setEvent(_viewEvents, SingRoomViewEvent.RefreshRoom(key))
            }
            // Records the application and shows the configured text, with a built-in fallback.
            EventMessage.EVENT_APPLY_SEND -> {
                applied = true
                val applyTip = getAppFieldNameByKey("apply","交友申请已发送")
                setEvent(_viewEvents, SingRoomViewEvent.ShowToast(applyTip))
            }
            EventMessage.EVENT_ROOM_USER_OFF_MIC -> {  //主播下麦
                // The event object must be a String uid, or the cast throws; a uid that holds no
                // seat is ignored.
                val uid = event.`object` as String
                val speaker = roomSpeakerHelper.chatSpeakerList
                    .firstOrNull{ it.uid == uid }
                speaker?.let {
                    // The list index minus one turns the owner-based slot into the server speaker
                    // index.
                    RoomSpeakerHelper.getInstance()
                        .speakerOff(roomSpeakerHelper.chatSpeakerList.indexOf(it) - 1, it.uid)
                }
            }
            EventMessage.EVENT_ROOM_USER_OFF_AUDIO -> {  //静音或取消静音
                val uid = event.`object` as String
                val speaker = roomSpeakerHelper.chatSpeakerList
                    .firstOrNull{ it.uid == uid }
                speaker?.let {
                    // Sends the seat's current isSpeakerMute value with the converted speaker
                    // index.
                    RoomSpeakerHelper.getInstance()
                        .muteMic(roomSpeakerHelper.chatSpeakerList.indexOf(it) - 1, it.isSpeakerMute)
                }
            }
            // Player options are reset first and turned back on only for the local singer. The
            // main work runs only when the event's song id matches the queue's current song, but
            // the two refresh events are sent either way.
            EventMessage.EVENT_START_PLAY_MUSIC -> {  //歌曲开唱，获取歌曲进行加载
                val songCode = event.content
                singRoomAgoraManager.updateMediaPlayerOptions(false)
                val currentSongData = songDataHelper?.currentSongBean
                if (currentSongData != null && currentSongData.id == songCode) {  //当前音乐正好播放
                    //音乐开始
                    val songStartTime = SpUtils.getString(ActivityTrackingApp.getInstance(), "key_sing_begin_remind_check")
                    val calendar = Calendar.getInstance()
                    val simpleDateFormat = SimpleDateFormat("yyyyMMdd", Locale.CHINA)
                    val date = simpleDateFormat.format(calendar.time)
                    if (date != songStartTime) {
                        setEvent(_viewEvents, SingRoomViewEvent.ShowSingBeginDialog(currentSongData))
                    }

                    // For each seat: the singer's seat re-enables player options when the local
                    // user is the singer, and a non-owner local user is unmuted only while singing
                    // and muted otherwise.
                    for (it in roomSpeakerHelper.chatSpeakerList) {
                        if (it.uid == songDataHelper?.currentSongBean?.speakerId) {
                            if (currentSongData.speakerId == UserPrefs.getUid()) {
                                singRoomAgoraManager.updateMediaPlayerOptions(true)
                            }
                        }

                        if (!roomSpeakerHelper.isOwner && it.uid == UserPrefs.getUid()) {
                            if (it.uid == songDataHelper?.currentSongBean?.speakerId) {
                                RoomSpeakerHelper.getInstance()
                                    .muteMic(
                                        roomSpeakerHelper.chatSpeakerList
                                            .indexOf(it) - 1, false
                                    )
                            } else {
                                RoomSpeakerHelper.getInstance()
                                    .muteMic(
                                        roomSpeakerHelper.chatSpeakerList
                                            .indexOf(it) - 1, true
                                    )
                            }
                        }
                    }

                    // Statuses are recomputed after the mic changes so the seat views match the
                    // new singer.
                    changeSpeakerStatus()

                    // Playback goes through the controller only for a non-zero songCode with
                    // device other than 1; otherwise only a placeholder lyric line is shown.
                    if (currentSongData.songCode != 0L && currentSongData.device != 1) {
                        singRoomAgoraManager.startPlaySong(
                            currentSongData.songCode,
                            currentSongData.speakerId ?: ""
                        )
                    } else {
                        setEvent(
                            _viewEvents,
                            SingRoomViewEvent.ChangeLrcUI("自定义歌曲-暂无歌词")
                        )
                    }
                }
                setEvent(_viewEvents, SingRoomViewEvent.ChangeAllSpeakerUI())   //修改麦上人的状态
                setEvent(_viewEvents, SingRoomViewEvent.ChangeSpeakerStatusUI())   //修改麦上人的状态
            }
            EventMessage.EVENT_FINISH_PLAY_MUSIC -> {  //歌曲播放完成，去掉当前播放的歌曲
                // The event object must be a MusicPlayInfo. Playback stops and player options
                // reset every time.
                val info = event.`object` as MusicPlayInfo
                singRoomAgoraManager.stopPlaySong()
                singRoomAgoraManager.updateMediaPlayerOptions(false)
                // The current song is cleared only when the finished id matches, so a finish for a
                // different id leaves the current song in place.
                if (songDataHelper?.currentSongBean?.id == info.finishMusicId) {
                    songDataHelper?.currentSongBean = null
                }
                changeSpeakerStatus()
                setEvent(_viewEvents, SingRoomViewEvent.ResetLrcUI())

                // The lyric line shows the name of the first queued song, or the empty-queue text
                // when the queue is empty or absent.
                var musicQueueNum = songDataHelper?.musicQueue
                if (musicQueueNum != null && musicQueueNum.isNotEmpty() ) {
                    val songName = songDataHelper?.musicQueue?.first()?.musicName
                    setEvent(_viewEvents, SingRoomViewEvent.ChangeLrcUI("下一首：$songName"))
                } else {
                    setEvent(_viewEvents, SingRoomViewEvent.ChangeLrcUI("暂无已点歌曲"))
                }
                setEvent(_viewEvents, SingRoomViewEvent.ChangeAllSpeakerUI())
                setEvent(_viewEvents, SingRoomViewEvent.ChangeSpeakerStatusUI())
            }
            // Uses the same next-song label rule as the finish handler, then refreshes the
            // statuses and seat views.
            14003 -> {     //加歌曲回调
                var musicQueueNum = songDataHelper?.musicQueue
                if (musicQueueNum != null && musicQueueNum.isNotEmpty() ) {
                    val songName = songDataHelper?.musicQueue?.first()?.musicName
                    setEvent(_viewEvents, SingRoomViewEvent.ChangeLrcUI( "下一首：$songName"))
                } else {
                    setEvent(_viewEvents, SingRoomViewEvent.ChangeLrcUI( "暂无已点歌曲"))
                }

                changeSpeakerStatus()
                setEvent(_viewEvents, SingRoomViewEvent.ChangeAllSpeakerUI())
                setEvent(_viewEvents, SingRoomViewEvent.ChangeSpeakerStatusUI())
            }
            // Statuses are recomputed first. The label changes only when the queue is non-empty
            // and nothing is playing; otherwise the current lyric line is kept.
            14004 -> {  //删除歌曲回调，需要更新状态
                changeSpeakerStatus()

                val musicQueueNum = songDataHelper?.musicQueue?.size
                if (musicQueueNum != null && musicQueueNum > 0) {
                    if (songDataHelper?.currentSongBean == null) {
                        val songName = songDataHelper?.musicQueue?.first()?.musicName
                        setEvent(_viewEvents, SingRoomViewEvent.ChangeLrcUI("下一首：$songName"))
                    }
                }

                setEvent(_viewEvents, SingRoomViewEvent.ChangeAllSpeakerUI())
                setEvent(_viewEvents, SingRoomViewEvent.ChangeSpeakerStatusUI())
            }
            // Player options are reset and then turned back on only if the local user is the
            // current singer and holds a seat.
            14005 -> {    //置顶完成
                singRoomAgoraManager.updateMediaPlayerOptions(false)

                val currentSongData = songDataHelper?.currentSongBean
                val musicQueueNum = songDataHelper?.musicQueue?.size

                for (it in roomSpeakerHelper.chatSpeakerList)  {
                    if (currentSongData != null) {
                        if (it.uid == currentSongData.speakerId && currentSongData.speakerId == UserPrefs.getUid()) {
                            singRoomAgoraManager.updateMediaPlayerOptions(true)
                        }
                    }
                }

                // With nothing playing and songs queued, the next name is shown; a current custom
                // song (songCode 0 or device 1) gets the placeholder; any other case starts
                // playback from the current song's fields.
                if (musicQueueNum != null && musicQueueNum > 0 && currentSongData == null) {
                    val songName = songDataHelper?.musicQueue?.first()?.musicName
                    setEvent(_viewEvents, SingRoomViewEvent.ChangeLrcUI("下一首：$songName"))
                } else if ( currentSongData != null
                    && (currentSongData.songCode == 0L
                            || currentSongData.device == 1)) {
                    setEvent(_viewEvents, SingRoomViewEvent.ChangeLrcUI("自定义歌曲-暂无歌词"))
                } else {
                    singRoomAgoraManager.startPlaySong(
                        currentSongData?.songCode ?: 0L,
                        currentSongData?.speakerId ?: ""
                    )
                }

                changeSpeakerStatus()
                setEvent(_viewEvents, SingRoomViewEvent.ChangeAllSpeakerUI())
                setEvent(_viewEvents, SingRoomViewEvent.ChangeSpeakerStatusUI())
            }
            //收到主播榜单通知
            EventMessage.EVENT_ROOM_RANKS_RESPONSE -> {
                // A missing object or one of another type ends the handling without an event.
                val anchor = event.`object` as? SpeakerRankInfo ?: return
                setEvent(_viewEvents, SingRoomViewEvent.ShowRankDialog(anchor))
            }
            //收到天使榜
            EventMessage.EVENT_ROOM_TOTAL_RANKS_RESPONSE -> {
                // Same rule as the rank above: anything that is not an AngelRankResponse is
                // dropped.
                val anchorAwardInfo = event.`object` as? AngelRankResponse ?: return
                setEvent(_viewEvents, SingRoomViewEvent.ShowTotalRankDialog(anchorAwardInfo))
            }

        }
    }


    /**
     * 获取主播获得的礼物总数
     * @param angelInfos ：主播礼物信息
     */
    private fun getSpeakerTotalAmount(angelInfos: JsonObject?) {
        // The Gson object is turned into text and parsed again with org.json. A null input becomes
        // "", which throws and is caught, so null leaves every seat unchanged. Each key is a uid
        // whose object holds totalAmount, read as 0 when missing. For example,
        // {"123":{"totalAmount":50}} with uid 123 at list index 2 sets that seat to 50 and emits
        // ChangeSpeakerUI(2).
        try {
            val angelInfosString = angelInfos?.toString() ?: ""

            val obj = JSONObject(angelInfosString)
            val iterator = obj.keys()
            while (iterator.hasNext()) {
                val angelUid = iterator.next()
                if (StringUtils.isNotEmpty(angelUid) && obj.optJSONObject(angelUid) != null) {
                    val angelJson = obj.optJSONObject(angelUid) ?: JSONObject()
                    val angel = GiftAmountBean()
                    angel.uid = angelUid
                    val totalAmount = angelJson.optInt("totalAmount")
                    angel.totalAmount = totalAmount
                    val speaker = roomSpeakerHelper.chatSpeakerList
                        .firstOrNull { angelUid == it.uid }
                    speaker?.let {
                        speaker.totalAmount = totalAmount
                        val index = roomSpeakerHelper.chatSpeakerList.indexOf(speaker)
                        setEvent(_viewEvents, SingRoomViewEvent.ChangeSpeakerUI(index))
                    }
                }
            }
        } catch (e: Exception) {
           LogUtil.log(
                TAG,
                "送礼玫瑰数异常 ——> " + e.message
            )
        }
    }

    // 根据点歌队列修改麦上人的状态
    private fun changeSpeakerStatus() {
        // Sets each seat's status from its first order in the queue. Example: queue [A, B],
        // current singer C with no queued order, seats A, B, C, D. A is first, so 3; B is second
        // with queue size 2, so 1; C has no order but is the singer, so 2; D keeps its old status
        // while a song plays.
        roomSpeakerHelper.chatSpeakerList?.forEach {
            var songOrder = songDataHelper?.musicQueue?.find { order ->
                order?.speakerId == it?.uid
            }
            // Seats with a queued order get a status from that order's position and always get its
            // showCutLineDiamond plus one.
            if (songOrder != null) {
                if (songDataHelper?.currentSongBean?.speakerId == it.uid) {
                    it.speakerStatus = 2 //唱歌中
                    if (songDataHelper?.currentSongBean != null) {
                        val preloadSongCode = songDataHelper?.currentSongBean?.songCode ?: 0L
                        // The local user's song is preloaded at most once per songCode, and
                        // preloadSongCodeList remembers which codes are done.
                        if (!preloadSongCodeList.contains(preloadSongCode)
                            && UserPrefs.getUid() == songDataHelper?.currentSongBean?.speakerId) {
                            singRoomAgoraManager.preloadSong(preloadSongCode)
                            preloadSongCodeList.add(preloadSongCode)
                        }
                    }
                } else {
                    // The seat whose first order is at the head of the queue is marked next.
                    if (songDataHelper?.musicQueue?.indexOf(songOrder) == 0) {
                        it.speakerStatus = 3 //下一位唱歌
                        if (songDataHelper?.musicQueue?.isNotEmpty() == true) {
                            val preloadSongCode = songDataHelper?.musicQueue?.first()?.songCode ?: 0L
                            if (!preloadSongCodeList.contains(preloadSongCode)
                                && UserPrefs.getUid() == songDataHelper?.musicQueue?.first()?.speakerId) {
                                singRoomAgoraManager.preloadSong(preloadSongCode)
                                preloadSongCodeList.add(preloadSongCode)
                            }
                        }
                    } else {
                        // Any later position counts as preparing only while the queue holds more
                        // than one song.
                        if ((songDataHelper?.musicQueue?.size ?: 0) > 1) {
                            it.speakerStatus = 1  //准备唱歌
                        } else {
                            it.speakerStatus = 0    //默认状态
                        }
                    }
                }
                it.showCutLineDiamond = songOrder.showCutLineDiamond + 1L
            } else {
                // A seat with no queued order is marked singing only if it holds the current
                // singer, keeps its status while someone else sings, and resets to 0 when no song
                // is current.
                if (songDataHelper?.currentSongBean != null) {
                    if (songDataHelper?.currentSongBean?.speakerId == it.uid) {
                        it.speakerStatus = 2
                    }
                } else {
                    it.speakerStatus = 0
                }
            }
        }
    }

    /**
     * A message with a null route is ignored; the routes this view model does not handle fall
     * through unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSocketBroadCast(message: PomeloPacket.Message) {
        when (message.route ?: return) {
            "onFaceEffect" -> {
                val faceEffectJson = message.bodyJson.toString()
                LogUtil.log(
                    TAG,
                    "faceEffectJson=>$faceEffectJson"
                )
                val faceEffect = Gson().fromJson(
                    faceEffectJson,
                    FaceEffectConfig::class.java
                )
                // Face effect props received from the broadcast are added to the controller's set.
                singRoomAgoraManager.addProp(faceEffect.faceEffects)
            }
            "onKtvGiftEdit" -> {
                // GsonUtils may return null, and then nothing is updated.
                val giftMessage = GsonUtils.fromJson(message.bodyJson.toString(), ChatMessage2::class.java)
                giftMessage?.let {
                    roomSpeakerHelper.updateKtvSongGitId(it)
                }
            }
            "onGift" -> {    //广播礼物
                // The gift broadcast is parsed only so it can be written to the log.
                val giftMessage = Gson().fromJson(
                    message.bodyJson.toString(),
                    UserInfoBean::class.java
                )
                LogUtil.log(TAG, "onBroadCast: onGift$giftMessage")
            }
            "onSpeakerApply" -> setEvent(_viewEvents, SingRoomViewEvent.ShowToast("有人申请上麦啦～"))
            "onInviteGuest" -> showInviteDialog(message)
            "onSpeaker", "onSpeakerOne" -> {
                // For self, the seat is taken only after permission; then the user leaves the
                // apply list, statuses are recomputed and the views refresh. The empty-queue label
                // is set only when a queue exists and is empty.
                val speakerOn = Gson().fromJson(
                    message.bodyJson.toString(),
                    SpeakerOnAction::class.java
                )
                speakerOnAction(speakerOn)
                val uid = speakerOn.user?.uid ?: ""
                roomSpeakerHelper.delApplySpeaker(uid)
                changeSpeakerStatus()   //修改麦上人的状态
                setEvent(_viewEvents, SingRoomViewEvent.ChangeAllSpeakerUI())   //修改麦上人的状态
                setEvent(_viewEvents, SingRoomViewEvent.ChangeSpeakerStatusUI())   //修改麦上人的状态
                if (songDataHelper?.musicQueue?.isEmpty() == true) {
                    //都为空
                    setEvent(_viewEvents, SingRoomViewEvent.ChangeLrcUI("暂无已点歌曲"))
                }
            }
            "onUnspeakerOne" -> {
                val offBean = Gson().fromJson(
                    message.bodyJson.toString(),
                    SpeakerOffBean::class.java
                )

                // The user is dropped from the leave list for any room, but the seat is cleared
                // only when the message's rid matches this room; a null rid is ignored.
                if (roomSpeakerHelper.speakerLeaveList.contains(offBean.uid)) {
                    roomSpeakerHelper.speakerLeaveList.remove(offBean.uid)
                }

                offBean.rid?.let { rid ->
                    if (rid == this.rid) {
                        speakerOffAction(offBean.uid)
                    }
                }
            }
            "onRoomTopAvatar" -> {
                // Gift totals are refreshed first. The seat is then picked from type, with owner
                // as 0 and speakerN as N + 1, and an unknown type leaves index -1 so nothing
                // changes.
                val room = Gson().fromJson(
                    message.bodyJson.toString(),
                    RoomEventInfo::class.java
                )
                getSpeakerTotalAmount(room?.angelInfos)
                var index = -1
                when (room.type) {
                    "owner" -> index = 0
                    "speaker0" -> index = 1
                    "speaker1" -> index = 2
                    "speaker2" -> index = 3
                    "speaker3" -> index = 4
                    "speaker4" -> index = 5
                    "speaker5" -> index = 6
                    "speaker6" -> index = 7
                    "speaker7" -> index = 8
                }
                if (index != -1) {
                    roomSpeakerHelper.chatSpeakerList[index]
                        .rankAvatars = room.avatars
                    setEvent(_viewEvents, SingRoomViewEvent.ChangeSpeakerUI(index))
                }
            }
            "onLeave" -> {   //离开房间
                // Only a message that carries a uid removes an online user and refreshes the seat
                // views.
                val leaveBean = Gson().fromJson(
                    message.bodyJson.toString(),
                    LeaveBean::class.java
                )
                val uid = leaveBean?.uid
                uid?.let {
                    roomSpeakerHelper.removeOnlineListUser(it)
                    setEvent(_viewEvents, SingRoomViewEvent.ChangeAllSpeakerUI())   //修改麦上人的状态
                    setEvent(_viewEvents, SingRoomViewEvent.ChangeSpeakerStatusUI())   //修改麦上人的状态
                }
            }
            "onVideoFrameTag" -> {
                // A null parse ends handling. Both uid and tag must be non-empty, and the event
                // uses the full list index with no shift.
                val videoFrameTagBean = Gson().fromJson(
                    message.bodyJson.toString(),
                    VideoFrameTagBean::class.java
                ) ?: return
                if (videoFrameTagBean.uid.isNotEmpty() && videoFrameTagBean.videoFrameTag.isNotEmpty()) {
                    val speaker = roomSpeakerHelper.chatSpeakerList
                        .firstOrNull { it.uid == videoFrameTagBean.uid }
                    speaker?.let {
                        val index = roomSpeakerHelper.chatSpeakerList.indexOf(it)
                        setEvent(
                            _viewEvents,
                            SingRoomViewEvent.ShowVideoFrameTag(index, videoFrameTagBean.videoFrameTag)
                        )
                    }
                }
            }
            "onStop" -> {    //服务器停服期间判断处理
                // Every path ends with QuitRoom(1). kickMsg exits at once with no toast; otherwise
                // the server's msg is shown when present, or else default text. For example, time
                // 30 with no msg gives a 30-minute maintenance notice, and time 1 or less gives
                // the plain stop notice.
                val entity = Gson().fromJson(
                    message.bodyJson.toString(),
                    AuctionStopInfo::class.java
                )
                //踢用户出房间
                if (!TextUtils.isEmpty(entity.type) && entity.type == "kickMsg") {
                    //退出房间
                    LogUtil.log(
                        TAG,
                        "onStop leaveRoom()"
                    )
                    setEvent(_viewEvents, SingRoomViewEvent.QuitRoom(1))
                    return
                }
                if (entity.time <= 1) {
                    if (StringUtils.isNotEmpty(entity.msg)) {
                        setEvent(_viewEvents, SingRoomViewEvent.ShowToast(entity.msg))
                    } else {
                        setEvent(_viewEvents, SingRoomViewEvent.ShowToast("服务器停服"))
                    }
                    //退出房间
                    setEvent(_viewEvents, SingRoomViewEvent.QuitRoom(1))
                } else {
                    if (StringUtils.isNotEmpty(entity.msg)) {
                        setEvent(_viewEvents, SingRoomViewEvent.ShowToast(entity.msg))
                    } else {
                        val content =
                            String.format("为了更好的体验，即将停服维护%s分钟", entity.time)
                        setEvent(_viewEvents, SingRoomViewEvent.ShowToast(content))
                    }
                    //退出房间
                    setEvent(_viewEvents, SingRoomViewEvent.QuitRoom(1))
                }
            }
            "onApply" -> {  //交友申请
                // An application with giftId 0 is dropped, and so is one from a blacklisted
                // applyId; the rest open the dialog.
                val bean =
                    Gson().fromJson(message.bodyJson.toString(), FriendApply::class.java)
                if (bean.giftId == 0) return
                if (BlackListHelper.isHasBlackList(
                        ActivityTrackingApp.getInstance(),
                        bean.applyId
                    )
                ) return
                setEvent(_viewEvents, SingRoomViewEvent.ShowApplyFriendDialog(bean))
            }
            "onRoomDestroy" -> setEvent(_viewEvents, SingRoomViewEvent.ShowFinishUI("当前聚会已结束"))
            "onUpdate" -> {      //房间内等级更新广播
                // Needs a stored user config and fires only when the broadcast rank is higher than
                // the remembered one.
                val userInfo = Gson().fromJson(
                    message.bodyJson.toString(),
                    UserInfo::class.java
                )
                if (AppConfigStore.getInstance().getUser() != null) {
                    if (userInfo.vipRank > vipRank) {
                        vipRank = userInfo.vipRank
                        setEvent(_viewEvents, SingRoomViewEvent.ShowLevelUpdate(vipRank))
                    }
                }
            }
            "onVersionUpdate" -> {
                // Only recorded here; the notice is posted when the view model is cleared.
                mIsVersionUpdate = true
            }
            "onForbid" -> {      //禁言消息推送
                // Only applies when the uid matches the stored userId. The time value is in hours;
                // for example, 2 gives now plus 7,200,000 ms as the end of the mute.
                val bean = Gson().fromJson(
                    message.bodyJson.toString(),
                    ForbidMessage::class.java
                )
                if (bean.uid == SpUtils.getString(
                        ActivityTrackingApp.getInstance(),
                        "userId"
                    )
                ) {
                    //禁言时长
                    val forbiddenTime = System.currentTimeMillis() + bean.time * 60 * 60 * 1000
                    enterRoom?.setForbidTime(forbiddenTime)
                    setEvent(_viewEvents, SingRoomViewEvent.ShowToast("您在当前房间被禁言"))
                }
            }
            "onKickRoom" -> {   //踢出房间
                // For any user the seat is cleared and the user is taken off the leave and online
                // lists; only when the uid is the local user does it also toast and quit.
                val kickRoomBean = Gson().fromJson(
                    message.bodyJson.toString(),
                    KickRoomBean::class.java
                )
                speakerOffAction(kickRoomBean.uid)
                if (roomSpeakerHelper.speakerLeaveList.contains(kickRoomBean.uid)) {
                    roomSpeakerHelper.speakerLeaveList.remove(kickRoomBean.uid)
                }
                roomSpeakerHelper.removeOnlineListUser(kickRoomBean.uid)

                if (kickRoomBean.uid == SpUtils.getString(
                        ActivityTrackingApp.getInstance(),
                        "userId"
                    )
                ) {
                    setEvent(_viewEvents, SingRoomViewEvent.ShowToast("您已被踢出房间"))
                    //退出房间
                    setEvent(_viewEvents, SingRoomViewEvent.QuitRoom(1))
                }
            }
            "onSpeakerMute" -> {    //静音或取消静音
                val bean = Gson().fromJson(
                    message.bodyJson.toString(),
                    SpeakerMuteInfo::class.java
                )
                // The server speaker index plus one gives the list slot, and only the local user's
                // own audio stream is muted or unmuted through the engine.
                val info: SpeakerInfo = roomSpeakerHelper.chatSpeakerList[bean.index + 1]
                if (info.uid == UserPrefs.getUid()) {
                    RtcManager.rtcEngine().muteLocalAudioStream(bean.isMute)
                }
                info.isSpeakerMute = !bean.isMute
                setEvent(_viewEvents, SingRoomViewEvent.ChangeSpeakerUI(bean.index + 1))
                //修改UI
            }
        }
    }

    /**
     * Asks the controller to finish the current song by its id; it does nothing when no song is
     * current.
     */
    private fun checkSpeakerSongFinish() {
        //通知结束当前歌曲
        songDataHelper?.currentSongBean?.let {
            singRoomAgoraManager.finishMusic(
                it.id
            )
        }
    }

    /**
     * 邀请弹窗
     * @param message ：邀请内容
     */
    private fun showInviteDialog(message: PomeloPacket.Message) {
        // Shows nothing if the local user already holds a seat. Unless userGender is 2, a suffix
        // is added: the card count when cards remain, otherwise the free quota of 3 minus the used
        // count. For example, 1 used leaves 2, so the free text is shown; 3 used leaves 0, so the
        // cost text is shown.
        val inviteBean = Gson().fromJson(
            message.bodyJson.toString(),
            InviteBean::class.java
        )
        val findMySelf: SpeakerInfo? =
            roomSpeakerHelper.chatSpeakerList
                .firstOrNull { it.uid == UserPrefs.getUid() }
        if (findMySelf != null) {
            return
        }
        val stringBuilder = StringBuilder()
        stringBuilder.append(inviteBean.nickName)
        stringBuilder.append("主持邀请您来上麦")
        if (SpUtils.getInt(ActivityTrackingApp.getInstance(), "userGender") != 2) {
            val count: Int = SpUtils.getInt(
                ActivityTrackingApp.getInstance(),
                "KEY_SPEAKER_CARD_COUNT"
            )
            if (count > 0) {
                stringBuilder.append(
                    String.format(
                        "（还有%d张上麦卡）",
                        count
                    )
                )
            } else {
                val speakerConfig = 3
                val speakerUse: Int = SpUtils.getInt(
                    ActivityTrackingApp.getInstance(),
                    "speakerFree"
                )
                val restSpeaker = speakerConfig - speakerUse
                if (restSpeaker > 0) {
                    stringBuilder.append("（本次免费）")
                } else {
                    stringBuilder.append("（上麦需要消耗20玫瑰）")
                }
            }
        }
        setEvent(_viewEvents, SingRoomViewEvent.ShowInviteDialog(stringBuilder.toString()))
    }

    //上麦
    private fun speakerOnAction(speakerOn: SpeakerOnAction) {
        // The local user's seat waits for permission; other users are seated right away.
        if (speakerOn.user.uid == SpUtils.getString(
                ActivityTrackingApp.getInstance(),
                "userId"
            )
        ) {
            requestSpeakerPermission(speakerOn)
        } else {
            setOnTheSpeaker(speakerOn)
        }
    }


    /**
     * Taking a user off the mic comes down to clearing their video and seat in clearVideo.
     */
    private fun speakerOffAction(uid: String) {
        clearVideo(uid)
    }


    /**
     * Only a granted request seats the user; a denial leaves the seat list unchanged here.
     */
    private fun requestSpeakerPermission(speakerOn: SpeakerOnAction) {
        permissionHelper?.request(permissions, PermissionScene.camera_audio,
            object : PermissionCallback() {
                override fun onGranted(strings: Array<String>) {
                    setOnTheSpeaker(speakerOn)
                }
            })
    }

    /**
     * 主播上麦
     */
    private fun setOnTheSpeaker(speakerOn: SpeakerOnAction) {
        //是否已经上麦
        val findSpeaker =
            roomSpeakerHelper.chatSpeakerList
                .firstOrNull { it.uid == speakerOn.user?.uid }
        // A user who is already seated is never seated twice; only the local user sees the toast
        // about it.
        findSpeaker?.let {
            if (it.uid == UserPrefs.getUid()) {
                setEvent(_viewEvents, SingRoomViewEvent.ShowToast("您已经在麦上了，请勿重复上麦"))
            }
            //已在麦上，则放弃本次上麦
            return
        }

        // The server index plus one gives the list slot, and the seat is filled before any media
        // setup.
        roomSpeakerHelper.setChatSpeakerToOther(speakerOn, speakerOn.index + 1)
        // For self: the apply flag is reset, the local role and video are set up at the new slot
        // with the uid parsed as Int, and the apply count is updated with the speaker type, or ""
        // when it is missing.
        if (speakerOn.user.uid == UserPrefs.getUid()) {
            applied = false
            singRoomAgoraManager.updateLocalRoleInfo(true)
            val speakerId =
                if (speakerOn.user?.uid != null) speakerOn.user?.uid?.toInt() ?: 0 else 0
            singRoomAgoraManager.setupLocalVideo(speakerOn.index + 1, speakerId)
            speakerOn.user?.speakerType?.let { roomSpeakerHelper.setApplyCount(it, true) } ?: roomSpeakerHelper.setApplyCount("", true)
            setEvent(_viewEvents, SingRoomViewEvent.ChangeApplyCount())
        } else {
            // Remote media is unmuted only for a non-empty uid, which must parse as an integer.
            if (speakerOn.user != null && StringUtils.isNotEmpty(speakerOn.user.uid)) {
                singRoomAgoraManager.muteRemoteData(Integer.parseInt(speakerOn.user.uid), false)
            }
        }
        //修改对应主播的位置的UI
        setEvent(_viewEvents, SingRoomViewEvent.ChangeSpeakerUI(speakerOn.index + 1))
        // The owner also removes the newly seated user from the pending apply list.
        if (roomSpeakerHelper.isOwner) {
            val findUserInList =
                roomSpeakerHelper.applyUserList.firstOrNull{
                    it.uid == speakerOn.user.uid
                }
            findUserInList?.let {
                roomSpeakerHelper.applyUserList.remove(it)
            }
        }
    }

    /**
     * Runs once until dispatchAttributes re-arms it. It drops the snapshot, sends the leave
     * request and disconnects media.
     */
    fun leaveRoom() {
        if (isPreDestroy) return
        isPreDestroy = true
        enterRoom = null
        RoomSpeakerHelper.getInstance().leaveRoomRequest()
        singRoomAgoraManager.disconnect()
    }

    /**
     * Does nothing for a uid that holds no seat. Otherwise the controller clears the slot, flagged
     * as local or remote, using the full list index. If that user was singing, the finish is sent
     * before playback stops. The seat is reset last.
     */
    private fun clearVideo(uid: String) {
        val currentUid: String = UserPrefs.getUid()
        val findSpeaker =
            roomSpeakerHelper.chatSpeakerList?.firstOrNull { uid == it.uid }
        findSpeaker?.let {
            //是自己的话关闭mic
            if (currentUid == uid) {
                singRoomAgoraManager.speakerOffAction(
                    currentUid,
                    true,
                    roomSpeakerHelper.chatSpeakerList.indexOf(findSpeaker)
                )
            } else {
                singRoomAgoraManager.speakerOffAction(
                    it.uid,
                    false,
                    roomSpeakerHelper.chatSpeakerList.indexOf(findSpeaker)
                )
            }
            if (uid == songDataHelper?.currentSongBean?.speakerId) {
                checkSpeakerSongFinish()
                singRoomAgoraManager.stopPlaySong()
                singRoomAgoraManager.updateMediaPlayerOptions(false)
            }
            findSpeaker.resetSpeaker()
        }
    }


    /**
     * Logs owner income above 3000, releases the seat helper and posts the pending version notice.
     * Unregistering from the bus comes last, before super; this method does not call leaveRoom.
     */
    override fun onCleared() {
        if (roomSpeakerHelper.isOwner && ownerIncome > 3000L) {
            LogUtil.log(
                TAG,
                "onDestroy pushSy -->$ownerIncome"
            )
        }
        roomSpeakerHelper.onCleared()
        if (mIsVersionUpdate) {
            EventBus.getDefault().post(EventMessage(EventMessage.EVENT_APP_VERSION_UPDATE_STATE))
        }
        EventBus.getDefault().unregister(this)
        super.onCleared()
    }
}
