/*
 * Runs a karaoke sing room screen: it reads the room id and type from the launching intent, builds
 * the speaker seat grid, the lyrics view, the song controls and the chat input bar, and hands user
 * actions to SingRoomViewModel as actions. The view model answers through viewEvents, and
 * renderViewEvent turns each event into view changes, dialogs or navigation. A second view model,
 * SingRoomManager, is built with the room id and type and owns the room helpers for gifts, chat,
 * profiles, ordering songs and the end-of-room view. onCreate must parse the intent before that
 * manager is built, and the effect players and song queue must exist before initRoomHelpers passes
 * them on. The audio/video controller reports playback time, lyric loading and per-seat video
 * state through a callback that is set when the seat UI is first shown.
 */
package cn.torvalor.module.sing

import android.animation.ObjectAnimator
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.ViewModelProvider
import app.log.LyricsView
import cl.zj.pomelo.ChatClientManager
import cl.app.utils.ScreenUtils
import cl.app.utils.SpUtils
import cl.app.utils.StringUtils
import cl.app.utils.ToastUtil
import cn.torvalor.OnEffectPlayingListener
import cn.torvalor.SpeakerInfo
import cn.torvalor.ads.EffectPagPlayer
import cn.torvalor.ads.MusicPlayerManager
import cn.torvalor.bean.FriendApply
import cn.torvalor.bean.OwnerInfo
import cn.torvalor.helper.BlackListHelper
import cn.torvalor.helper.CommonPopupHelper
import cn.torvalor.helper.SpeakerForbidChecker
import cn.torvalor.ktv.SingSettingDialog
import cn.torvalor.module.broadcast.WorldBroadcastManager
import cn.torvalor.module.helper.ImMessageHelper
import cn.torvalor.module.part2.KtvRoomAudioHelper
import cn.torvalor.module.part2.activity.UserDetailActivity
import cn.torvalor.module.part2.dialog.ConfirmDialog
import cn.torvalor.module.part2.dialog.RoomOnlineUserDialog
import cn.torvalor.module.sing.dialog.SingBeginRemindDialog
import cn.torvalor.module.sing.dialog.SingMixerDialog
import cn.torvalor.module.sing.view.SingSpeakerView
import cn.torvalor.mvp.UserPresenter
import cn.torvalor.utils.ActivityStateProtector
import cn.torvalor.utils.AppConfig
import cn.torvalor.utils.DeviceUtils
import cn.torvalor.utils.showDialogFragment
import cn.torvalor.utils.EventMessage
import cn.torvalor.utils.EventUtil
import cn.torvalor.utils.ImageUtils
import cn.torvalor.utils.LevelViewStyler
import cn.torvalor.utils.isScreenShotEnable
import cn.torvalor.utils.RoomChatInputCallback
import cn.torvalor.utils.RoomSpeakerState
import cn.torvalor.utils.RoomViewModelFactory
import cn.torvalor.utils.RoomMusicQueue
import cn.torvalor.utils.WxShareHelper
import cn.torvalor.views.InfoPopupDialog
import cn.torvalor.views.ChatBottomBarView
import cn.torvalor.views.RankDialog
import cn.torvalor.views.SongControlView
import com.gyf.immersionbar.ImmersionBar
import com.ixvafen.qianshou.R
import java.lang.ref.SoftReference
import le.core.observeEvent
import org.greenrobot.eventbus.EventBus

class SingRoomActivity : AppCompatActivity(), RoomSpeakerState {
    /**
     * Room id and type come from parseIntent and are replaced by the RefreshRoom event; after
     * parseIntent a missing extra is an empty string, not null.
     */
    var rid: String? = null
    var roomType: String? = null
    private var roomInputView: ChatBottomBarView? = null
    /**
     * The activity-scoped view model that receives SingRoomViewAction dispatches and emits
     * SingRoomViewEvent values.
     */
    internal val viewModel: SingRoomViewModel by viewModels()
    private var mEffectAnimHelper: EffectPagPlayer? = null
    private var mEnterBannerAnimHelper: EffectPagPlayer? = null
    /**
     * Song queue for this room, created in initViewModel; stays null until then, so every use goes
     * through a safe call.
     */
    var songDataHelper: RoomMusicQueue? = null
    /**
     * Non-cancelable reconnect prompt, built once in initView; ReconnectSocket shows it and
     * RestartActivity dismisses it.
     */
    private var alertDialog: AlertDialog? = null

    /**
     * Built in onCreate through RoomViewModelFactory, which needs rid and roomType, so parseIntent
     * has to run first.
     */
    private lateinit var roomHelperViewModel: SingRoomManager

    companion object {
        /**
         * Opens the room unless BlackListHelper reports a privacy block for this rid, in which
         * case only a toast is shown.
         */
        fun startActivity(context: Context, rid: String?, roomType: String?) {
            // 隐私设置检查
            if (BlackListHelper.isHasBlackList(context, rid)) {
                ToastUtil.show("对方已设置隐私")
                return
            }
            val intent = Intent()
            intent.setClass(context, SingRoomActivity::class.java)
            intent.putExtra("rid", rid)
            intent.putExtra("roomType", roomType)
            context.startActivity(intent)
        }

        /**
         * Same as the overload above, but also passes giftToUid; the extra is added only when
         * non-empty, so the receiver sees either a real uid or no extra at all.
         */
        fun startActivity(
            context: Context,
            rid: String?,
            roomType: String?,
            giftToUid: String?
        ) {
            // 隐私设置检查
            if (BlackListHelper.isHasBlackList(context, rid)) {
                ToastUtil.show("对方已设置隐私")
                return
            }
            val intent = Intent()
            intent.setClass(context, SingRoomActivity::class.java)
            intent.putExtra("rid", rid)
            intent.putExtra("roomType", roomType)
            if (StringUtils.isNotEmpty(giftToUid)) {
                intent.putExtra("giftToUid", giftToUid)
            }
            context.startActivity(intent)
        }
    }

    private fun parseIntent() {
        // A missing extra becomes an empty string, so later code never sees a null rid straight
        // after parsing.
        rid = intent?.getStringExtra("rid") ?: ""
        roomType = intent?.getStringExtra("roomType") ?: ""
    }

    //状态栏设置
    private fun initImmersionBar() {
        // Status bar uses light font; keyboard handling by the immersion bar is turned off.
        ImmersionBar.with(this)
            .keyboardEnable(false)
            .statusBarDarkFont(false, 0.2f)
            .init()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The secure window flag is set before super.onCreate and setContentView, so the first
        // frame already carries it when isScreenShotEnable() is true.
        forbidSecureSetting()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_zb9am8)
        initImmersionBar()
        parseIntent()
        // The factory gets the activity through a SoftReference rather than a strong reference.
        val softReference = SoftReference<AppCompatActivity>(this)
        roomHelperViewModel = ViewModelProvider(this, RoomViewModelFactory(softReference, rid, roomType))[SingRoomManager::class.java]
        // initView creates the effect players and input bar that initViewModel later hands to
        // initRoomHelpers, so these two calls must stay in this order.
        initView()
        initViewModel()
    }

    private fun forbidSecureSetting() {
        // Any exception from the check or from adding the flag is swallowed, and the window simply
        // stays without FLAG_SECURE.
        try {
            if (isScreenShotEnable()) {
                window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }
        } catch (e: Exception) {
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent makes later intent reads, such as the RefreshRoom handler, see the new extras;
        // parseIntent then refreshes rid and roomType before the view model re-reads the extras.
        setIntent(intent)
        parseIntent()
        viewModel.dispatchAttributes(intent?.extras, this)
    }

    /**
     * Part of RoomSpeakerState; returns the current rid, which RefreshRoom may have changed.
     */
    override fun getRoomId(): String? {
        return rid
    }

    /**
     * Delegates to the speaker helper, which owns the seat list.
     */
    override fun isInRoomByUid(chatSpeaker: SpeakerInfo): Boolean {
        return viewModel.roomSpeakerHelper.isInRoomByUid(chatSpeaker)
    }

    /**
     * @description 初始化所有helper
     */
    private fun initRoomHelpers() {
        // Passes the views and helpers built in initView and initViewModel; anything still null
        // here reaches the manager as null.
        roomHelperViewModel.initRoomHelpers(viewModel, mEffectAnimHelper, mEnterBannerAnimHelper, roomInputView, songDataHelper)
    }

    private fun initView() {
        // The reconnect button calls reconnectClient and closes the dialog; because the dialog is
        // not cancelable, back or outside taps cannot close it.
        alertDialog = AlertDialog.Builder(this)
            .setMessage("您已掉线，请点击重连")
            .setPositiveButton("重连") { di: DialogInterface, which: Int ->
                ChatClientManager.getInstance().reconnectClient(-1)
                di.dismiss()
            }
            .create()
        alertDialog?.setCancelable(false)

        val lyricsView: LyricsView = findViewById(R.id.lrc)
        // The lyrics view is cleared before any song data arrives.
        lyricsView.reset()
        initPageView()

        //输入框UI
        roomInputView = findViewById(com.push.R.id.layout_bottom)
        roomInputView?.roomType = roomType
        roomInputView?.setKtvInputView()
        // Bottom bar callbacks: each one routes a button to a helper on roomHelperViewModel or to
        // a dialog.
        roomInputView?.roomChatInputCallBack = (object : RoomChatInputCallback {
            override fun onShowGift() {
                roomHelperViewModel.roomGiftHelper?.showGiftChoose(0)
            }

            override fun onShare() {
                // Share picks two avatars from seated speakers that have a uid: maleAvatar is the
                // first one with gender 2, femaleAvatar the first with any other gender; either is
                // null when no seat matches.
                val maleAvatar = viewModel.roomSpeakerHelper.chatSpeakerList?.find { it.uid != null && it.gender == 2 }?.streamAvatar
                val femaleAvatar = viewModel.roomSpeakerHelper.chatSpeakerList?.find { it.uid != null && it.gender != 2 }?.streamAvatar
                WxShareHelper.shareToMiniWX(this@SingRoomActivity, maleAvatar, femaleAvatar, rid, roomType)
            }

            override fun onBack() {
                super.onBack()
                // Goes through onBackPressed, so leaving the room follows the same view-model path
                // as the system back key.
                onBackPressed()
            }

            override fun onShowChatDialog() {
                roomHelperViewModel.roomMsgHelper?.showRoomChatDialog()
            }

            override fun isHasBlackList(): Boolean {
                return BlackListHelper.isHasBlackList(this@SingRoomActivity, rid)
            }

            // Whether chat input is blocked is decided by KtvRoomAudioHelper from the current
            // enterRoom data.
            override fun isForbidSpeak(): Boolean {
                return KtvRoomAudioHelper.isForbidSpeaker(
                        this@SingRoomActivity,
                        viewModel.enterRoom
                    )
            }

            override fun onKtvSetting() {
                super.onKtvSetting()
                // Taps on the settings button within 500 ms of the last one under the key
                // "song_setting" are ignored, so only one settings dialog opens.
                if (EventUtil.isFastClick("song_setting", 500)) {
                    return
                }
                (this@SingRoomActivity).showDialogFragment(SingSettingDialog(
                        viewModel.singRoomAgoraManager.mMusicPlayer).setData(rid, songDataHelper?.currentSongBean))
            }
        })

        // 歌曲操作
        findViewById<SongControlView>(R.id.ktv_song_status_view).setOnSongStatusChangedListener(object : SongControlView.OnSongStatusChangedListener {
            override fun onOrderSong() {
                // 点歌
                roomHelperViewModel.showOrderSeatDialog()
            }

            // Ending the current song needs a confirmation only while music is playing; otherwise
            // it ends at once. Both paths do nothing when there is no current song.
            override fun onSwitchNext() {
                // 切歌
                if (viewModel.singRoomAgoraManager.isPlaying()) {
                    val commonButtonDialogFragment = ConfirmDialog()
                    val bundle = Bundle()
                    bundle.putString("title", "提示")
                    bundle.putString("content", "您确定要强制结束这首歌吗？")
                    bundle.putString("cancel_content", "取消")
                    bundle.putString("confirm_content", "确定")
                    commonButtonDialogFragment.setOnButtonClickListener(object : ConfirmDialog.OnButtonClickListener {
                        override fun onConfirm() {
                            val currentSongBean = songDataHelper?.currentSongBean
                            if (null != currentSongBean) {
                                // Finishes the song by its id, read again at confirm time, so a
                                // song change while the dialog is open ends the newer song.
                                viewModel.singRoomAgoraManager.finishMusic(currentSongBean.id)
                            }
                            commonButtonDialogFragment.dismiss()
                        }

                        override fun onCancel() {
                            commonButtonDialogFragment.dismiss()
                        }
                    })
                    commonButtonDialogFragment.arguments = bundle
                    commonButtonDialogFragment.show(supportFragmentManager, "BJI")
                } else {
                    val currentSongBean = songDataHelper?.currentSongBean
                    if (null != currentSongBean) {
                        viewModel.singRoomAgoraManager.finishMusic(currentSongBean.id)
                    }
                }
            }

            override fun onToneSetting() {
                // 调音
                val mixerDialog = SingMixerDialog()
                // The mixer dialog works on the same music player that the controller uses for
                // playback.
                mixerDialog.setMediaPlayer(viewModel.singRoomAgoraManager.mMusicPlayer)
                mixerDialog.show(supportFragmentManager, "BLU")
            }

            override fun onJumpSong() {
                // 插播
                roomHelperViewModel.onInsertClick()
            }

            override fun onSendGift() {
                // 送礼物
                val currentSongBean = songDataHelper?.currentSongBean
                if (null != currentSongBean) {
                    // The gift button opens the profile of the singer of the current song; with no
                    // current song nothing happens.
                    roomHelperViewModel.showProfileDialog(currentSongBean.speakerId, false)
                }
            }

            override fun onBeginSing() {
                // 开始演唱
                val musicQueue = songDataHelper?.musicQueue
                // Starts the head of the queue by id; a null or empty queue shows a toast instead.
                if (musicQueue != null && musicQueue.isNotEmpty()) {
                    val firstOrNull = musicQueue.firstOrNull()
                    if (firstOrNull != null) {
                        viewModel.singRoomAgoraManager.startMusic(firstOrNull.id)
                    }
                } else {
                    ToastUtil.show("已点歌曲中没有歌了")
                }
            }
        })
        // The bottom "ordered songs" bar does the same as the insert button on the song controls.
        findViewById<View>(R.id.cl_order_song_bottom).setOnClickListener {
            roomHelperViewModel.onInsertClick()
        }
    }

    private fun initPageView() {

        // Two effect players share the same listener: gift effects go in rl_pagView_container and
        // entry banners in rl_pagView_enter_banner_container.
        mEffectAnimHelper = EffectPagPlayer(this).bindBaseData(
                findViewById(R.id.rl_pagView_container), object : OnEffectPlayingListener() {
                    override fun isOpenGiftVoice(): Boolean {
                        return ImMessageHelper.isOpenGiftVoice(this@SingRoomActivity)
                    }

                    override fun endPlay(type: Int) {
                        // When an effect finishes, every room helper receives the end type
                        // together with the gift helper's current card message; the helper list is
                        // read when the callback fires, not when the player is built.
                        roomHelperViewModel.roomHelpers.forEach { helper ->
                            helper.setPagePlayEndState(type, roomHelperViewModel.roomGiftHelper?.cardMsg)
                        }
                    }

                    override fun enableUseInnerPlayer(): Boolean {
                        return true
                    }
                }, 0)

        //进场横幅特效
        mEnterBannerAnimHelper = EffectPagPlayer(this).bindBaseData(
                findViewById(R.id.rl_pagView_enter_banner_container), object : OnEffectPlayingListener() {
                    override fun isOpenGiftVoice(): Boolean {
                        return ImMessageHelper.isOpenGiftVoice(this@SingRoomActivity)
                    }

                    override fun endPlay(type: Int) {
                        roomHelperViewModel.roomHelpers.forEach { helper ->
                            helper.setPagePlayEndState(type, roomHelperViewModel.roomGiftHelper?.cardMsg)
                        }
                    }

                    override fun enableUseInnerPlayer(): Boolean {
                        return true
                    }
                }, 0)

    }

    override fun onBackPressed() {
        // Back is not handled here; the view model decides whether to leave and answers with a
        // QuitRoom or other event.
        viewModel.dispatch(SingRoomViewAction.OnBackPressed(this))
    }

    private fun initViewModel() {
        // Sends the launch extras to the view model before any observer is registered.
        viewModel.dispatchAttributes(intent.extras, this)

        // Both the online list and the apply list update the same label as "N申请/M在线"; a null
        // online list counts as 0.
        viewModel.roomSpeakerHelper?.onlineLiveData?.observe(this) {
            findViewById<TextView>(R.id.tv_speaker_apply_count).text = "${viewModel.roomSpeakerHelper.applyUserList.size}申请/${viewModel.roomSpeakerHelper?.onlineUserList?.size ?: 0}在线"
        }
        viewModel.roomSpeakerHelper?.applyLiveData?.observe(this) {
            findViewById<TextView>(R.id.tv_speaker_apply_count).text = "${viewModel.roomSpeakerHelper.applyUserList.size}申请/${viewModel.roomSpeakerHelper?.onlineUserList?.size ?: 0}在线"
        }
        // All view events arrive through observeEvent and are handled in renderViewEvent.
        viewModel.viewEvents.observeEvent(this) {
            renderViewEvent(it)
        }
        // The song queue is created here and given to the view model before initRoomHelpers, which
        // passes the same instance to the manager.
        songDataHelper = RoomMusicQueue(this, rid)
        viewModel.dispatchSongDataHelper(songDataHelper)
        initRoomHelpers()
        // Observers of the manager are started only after its helpers exist.
        roomHelperViewModel.initObserverHelper()
    }

    private fun renderViewEvent(viewEvent: SingRoomViewEvent) {
        when (viewEvent) {
            is SingRoomViewEvent.ShowSpeakerUI -> {
                // Builds count seat views, three per row; the child index of each view in
                // cl_speaker_container equals its seat index, and the callbacks below rely on
                // that.
                addSpeakerView(viewEvent.count, 3)
                setupOnSpeaker()
                setupWorldBroadcast()

                // Ordered-song count is the queue size plus one if a song is playing, e.g. 4
                // queued plus one playing shows "已点5首".
                findViewById<TextView>(R.id.tv_order_song_bottom_count).text =
                    "已点${(viewModel.enterRoom?.musicQueue?.size ?: 0) + (if (viewModel.enterRoom?.playingMusic == null) 0 else 1)}首"

                // Controller callbacks touch views inside runOnUiThread, so they run on the main
                // thread whichever thread calls them.
                viewModel.singRoomAgoraManager.setOnAgoraRoomCallback(object :
                    AgoraSingController.OnAgoraRoomCallback {
                    override fun onUpdateTime(position: Long) {
                        runOnUiThread {
                            // Time updates move the lyrics only after lyrics for the song have
                            // loaded.
                            if (viewModel.singRoomAgoraManager.isLoadedLrc) {
                                findViewById<LyricsView>(R.id.lrc).updateTime(position)
                            }
                        }
                    }

                    override fun onPlayErrorMsg(errorMsg: String) {
                        runOnUiThread {
                            findViewById<LyricsView>(R.id.lrc).setLabel(errorMsg)
                        }
                    }

                    override fun onLyricResult(lyricUrl: String?) {
                        // A null lyric URL is ignored, so the lyrics view keeps its current state.
                        lyricUrl?.let {
                            viewModel.singRoomAgoraManager.loadLrcData(findViewById<LyricsView>(R.id.lrc), lyricUrl)
                        }
                    }

                    override fun onUpdateTotalDuration(totalDuration: Long) {
                        runOnUiThread {
                            findViewById<LyricsView>(R.id.lrc).setTotalDuration(totalDuration)
                        }
                    }

                    override fun onError(err: Int) {
                    }

                    // Seat-indexed callbacks use getChildAt(index); an index with no child gives
                    // null and the cast skips the call.
                    override fun speakerOffUpdateUI(index: Int) {
                        runOnUiThread {
                            (findViewById<ConstraintLayout>(R.id.cl_speaker_container).getChildAt(index) as? SingSpeakerView)?.speakerOff()
                        }
                    }

                    override fun setupLocalVideoUpdateUI(index: Int, mLocalView: SurfaceView) {
                        runOnUiThread {
                            (findViewById<ConstraintLayout>(R.id.cl_speaker_container).getChildAt(index) as? SingSpeakerView)?.onLocalVideo(mLocalView)
                        }
                    }

                    override fun onJoinChannelSuccessUpdateUI(uid: Int) {
                        // The Agora uid is an Int and seat uids are strings, so the match compares
                        // uid.toString(); the seat's position in chatSpeakerList gives the child
                        // view to update, and an unmatched uid does nothing.
                        viewModel.roomSpeakerHelper.chatSpeakerList?.find { it.uid == uid.toString() }?.let {
                            runOnUiThread {
                                val indexOf = viewModel.roomSpeakerHelper.chatSpeakerList.indexOf(it)
                                (findViewById<ConstraintLayout>(R.id.cl_speaker_container).getChildAt(indexOf) as? SingSpeakerView)?.onJoinChannelSuccess()
                            }
                        }
                    }

                    override fun setupRemoteVideoUpdateUI(mRemoteView: SurfaceView, index: Int) {
                        runOnUiThread {
                            (findViewById<ConstraintLayout>(R.id.cl_speaker_container).getChildAt(index) as? SingSpeakerView)?.onRemoteVideo(mRemoteView)
                        }
                    }

                    override fun onRemoteVideoStateChanged(uid: Int, state: Int, reason: Int) {
                        // Same uid-to-seat lookup as onJoinChannelSuccessUpdateUI, passing the
                        // video state and reason to that seat's view.
                        viewModel.roomSpeakerHelper.chatSpeakerList?.find { it.uid == uid.toString() }?.let {
                            runOnUiThread {
                                val indexOf = viewModel.roomSpeakerHelper.chatSpeakerList.indexOf(it)
                                (findViewById<ConstraintLayout>(R.id.cl_speaker_container).getChildAt(indexOf) as? SingSpeakerView)?.onRemoteVideoStateChanged(state, reason)
                            }
                        }
                    }

                })
            }

            is SingRoomViewEvent.ChangeSpeakerStatusUI -> {
                // 麦位状态更改
                findViewById<SongControlView>(R.id.ktv_song_status_view).setupData(viewModel.roomSpeakerHelper, songDataHelper)
            }

            is SingRoomViewEvent.ShowToast -> {
                ToastUtil.show(viewEvent.message)
            }

            is SingRoomViewEvent.Charge -> {
                // Recharge goes through the profile dialog helper with the source carried by the
                // event.
                roomHelperViewModel.userProfileDialogHelper?.reChargeAction(viewEvent.source)
            }

            is SingRoomViewEvent.QuitRoom -> {
                // Types 1 and 2 both finish the activity; any other type leaves the room open.
                when (viewEvent.type) {
                    1 -> finish()
                    2 -> {
                        finish()
                    }
                }

            }

            is SingRoomViewEvent.ShowInviteDialog -> {
                showInviteDialog(viewEvent.inviteContent)
            }

            is SingRoomViewEvent.SpeakerUpdateType -> {
                (findViewById<ConstraintLayout>(R.id.cl_speaker_container).getChildAt(viewEvent.index) as? SingSpeakerView)?.changeSpeakerType(viewEvent.speakerType)
            }

            is SingRoomViewEvent.ShowVideoFrameTag -> {
                (findViewById<ConstraintLayout>(R.id.cl_speaker_container).getChildAt(viewEvent.index) as? SingSpeakerView)?.changeVideoFrameTag(viewEvent.videoFrameTag)
            }

            is SingRoomViewEvent.ChangeSpeakerUI -> {
                (findViewById<ConstraintLayout>(R.id.cl_speaker_container).getChildAt(viewEvent.index) as? SingSpeakerView)?.changeSpeakerUI()
            }

            is SingRoomViewEvent.ShowFinishUI -> {
                // The audio/video connection is dropped before the end-of-room view is filled with
                // the finish text.
                viewModel.singRoomAgoraManager.disconnect()
                roomHelperViewModel.liveEndRoomHelper?.setGuestViewData(viewEvent.finishText)
            }

            is SingRoomViewEvent.ShowSingBeginDialog -> {
                //开始演唱弹窗
                val singBeginDialog = SingBeginRemindDialog()
                // The button opens the profile of the seated speaker whose uid matches the song's
                // speakerId; if that singer is not seated, nothing opens.
                singBeginDialog.setOnButtonClickListener {
                    val chatSpeaker = viewModel.roomSpeakerHelper.chatSpeakerList?.find { it.uid == viewEvent.songBean.speakerId }
                    if (chatSpeaker != null) {
                        roomHelperViewModel.showProfileDialog(chatSpeaker.uid, false)
                    }
                }
                val bundle = Bundle()
                // The song bean goes into the dialog arguments as a Serializable under "song".
                bundle.putSerializable("song", viewEvent.songBean)
                singBeginDialog.arguments = bundle
                singBeginDialog.show(supportFragmentManager, "BLT")
            }

            is SingRoomViewEvent.ChangeAllSpeakerUI -> {
                // Refreshes every seat view, then recounts songs from the local queue: queue size
                // plus one if a current song is set.
                for (i in 0 until findViewById<ConstraintLayout>(R.id.cl_speaker_container).childCount) {
                    (findViewById<ConstraintLayout>(R.id.cl_speaker_container).getChildAt(i) as? SingSpeakerView)?.changeSpeakerUI()
                }
                val size = (songDataHelper?.musicQueue?.size ?: 0) + (if (songDataHelper?.currentSongBean == null) 0 else 1)
                findViewById<TextView>(R.id.tv_order_song_bottom_count).text = "已点${size}首"
            }

            is SingRoomViewEvent.ResetLrcUI -> {
                findViewById<LyricsView>(R.id.lrc).reset()
            }

            is SingRoomViewEvent.ChangeLrcUI -> {
                findViewById<LyricsView>(R.id.lrc).setLabel(viewEvent.message)
            }

            is SingRoomViewEvent.ShowRankDialog -> {
                // Both rank events build a RankDialog and hand it the response; the event type
                // decides which data is shown.
                val upRankDialog = RankDialog(this, R.style.UserPreferDialogStyle)
                upRankDialog.setDataAndEvent(viewEvent.speakerRankResponse)
            }

            is SingRoomViewEvent.ShowTotalRankDialog -> {
                val upRankDialog = RankDialog(this, R.style.UserPreferDialogStyle)
                upRankDialog.setDataAndEvent(viewEvent.receiveRankAngelBean)
            }

            is SingRoomViewEvent.ShowApplyFriendDialog -> {
                //好友请求 Dialog
                val applyFriendDialog = InfoPopupDialog(this)
                val userPresenter = UserPresenter()
                // Avatar taps open the user's detail page for this room, and the apply event casts
                // the event object to FriendApply to accept the request by its applyId.
                applyFriendDialog.setDataAndEvent(viewEvent.actionApplyFriend) { event ->
                    if (event is EventMessage) {
                        when (event.type) {
                            EventMessage.EVENT_USER_INFO_DETAIL -> {
                                //头像操作 进入个人主页
                                UserDetailActivity.startActivity(this, event.content, viewModel.enterRoom?.rid, "")
                            }

                            EventMessage.EVENT_USER_APPLY -> {
                                val friendApply = event.`object` as FriendApply
                                userPresenter.friendAgree(friendApply.applyId, friendApply)
                            }
                        }
                    }
                }
            }

            is SingRoomViewEvent.ChangeApplyCount -> {
                // The label shows whatever apply-count text the speaker helper produces.
                findViewById<TextView>(R.id.tv_speaker_count).text = viewModel.roomSpeakerHelper.getApplyCount()

            }

            is SingRoomViewEvent.RestartActivity -> {
                // 关闭弹窗
                if (alertDialog?.isShowing == true) {
                    alertDialog?.dismiss()
                }
                startActivity(this, viewEvent.rid, viewEvent.roomType)

            }

            is SingRoomViewEvent.ReconnectSocket -> {
                // Shows the prompt only if it exists and is hidden, so repeated events do not
                // stack dialogs.
                if (alertDialog?.isShowing == false) {
                    alertDialog?.show()
                }
            }

            is SingRoomViewEvent.ShowLevelUpdate -> {
                // 等级动画
                findViewById<TextView>(R.id.tv_level_update).visibility = View.VISIBLE
                // Twelve alpha keyframes spread evenly over 5000 ms give eleven steps of about 455
                // ms: the label fades in over the first step, stays opaque, and fades out over the
                // last step.
                levelUpdateAnimator = ObjectAnimator.ofFloat(
                    findViewById<TextView>(R.id.tv_level_update),
                    "alpha",
                    0f,
                    1f,
                    1f,
                    1f,
                    1f,
                    1f,
                    1f,
                    1f,
                    1f,
                    0f
                )
                // The animator is kept in a field so onDestroy can cancel it.
                levelUpdateAnimator?.setDuration(5000)?.start()
                LevelViewStyler.updateLevelView(
                    findViewById(R.id.tv_level_update),
                    viewEvent.vipRank
                )
            }

            is SingRoomViewEvent.RefreshRoom -> {
                // Switching rooms in place: the gift box is hidden, rid and roomType are replaced,
                // and the intent extras are rewritten before the view model re-reads them; a null
                // roomType becomes "0" and giftToUid is cleared to an empty string.
                roomHelperViewModel.roomGiftHelper?.hideGiftBox()
                rid = viewEvent.roomBean?.rid
                roomType = (viewEvent.roomBean?.roomType ?: 0).toString()
                intent.putExtra("rid", rid).putExtra("roomType", roomType).putExtra("giftToUid", "")
                viewModel.dispatchAttributes(intent?.extras, this)
            }
        }
    }

    private fun setupWorldBroadcast() {
        // Gives the world broadcast manager the current room id and seat list; it is released in
        // onDestroy.
        WorldBroadcastManager.setRoomData(rid, viewModel.roomSpeakerHelper.chatSpeakerList)
    }

    private fun setupOnSpeaker() {
        // The owner gets the seat manager button and no apply bar; other users get the apply bar.
        if (viewModel.roomSpeakerHelper.isOwner) {
            findViewById<ConstraintLayout>(R.id.cl_on_speaker_bottom).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.cl_speaker_manager).setOnClickListener {
                val onlineUserDialog = RoomOnlineUserDialog()
                val bundle = Bundle()
                bundle.putString("rid", viewModel.enterRoom?.rid)
                bundle.putSerializable("onlineUserList", viewModel.roomSpeakerHelper?.onlineUserList)
                // The first seat with no uid becomes "speaker_index"; when every seat is taken the
                // key is left out of the bundle.
                viewModel.roomSpeakerHelper?.chatSpeakerList?.find { it.uid.isNullOrEmpty() }?.let {
                    val indexOf = viewModel.roomSpeakerHelper?.chatSpeakerList?.indexOf(it) ?: 1
                    bundle.putInt("speaker_index", indexOf)
                }
                bundle.putString("roomType", viewModel.enterRoom?.roomType)
                // "inviteHasGroup" is true only when the owner has a non-empty gid.
                bundle.putBoolean(
                    "inviteHasGroup",
                    !viewModel.enterRoom?.ownerInfo?.gid.isNullOrEmpty()
                )
                bundle.putSerializable("chatSpeakerList", viewModel.roomSpeakerHelper?.chatSpeakerList)
                onlineUserDialog.arguments = bundle
                onlineUserDialog.show(supportFragmentManager, "BJD")
            }
            findViewById<ConstraintLayout>(R.id.cl_speaker_manager).visibility = View.VISIBLE
        } else {
            findViewById<ConstraintLayout>(R.id.cl_on_speaker_bottom).visibility = View.VISIBLE
            // Users whose stored "userGender" is 2 see a fixed "申请上麦" label; others see the apply
            // count from the speaker helper.
            if (SpUtils.getInt(this, "userGender") == 2) {
                findViewById<TextView>(R.id.tv_speaker_count).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_speaker_count).text = "申请上麦"
            } else {
                findViewById<TextView>(R.id.tv_speaker_count).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_speaker_count).text = viewModel.roomSpeakerHelper.getApplyCount()
            }
            // Tapping the apply bar sends OnSpeakerClick to the view model, which decides what
            // follows.
            val listener = View.OnClickListener { viewModel.dispatch(SingRoomViewAction.OnSpeakerClick()) }
            val layout = findViewById<ConstraintLayout>(R.id.cl_on_speaker_bottom)
            layout?.setOnClickListener(listener)
        }
    }

    private fun showInviteDialog(inviteContent: String?) {
        val layoutInflater = LayoutInflater.from(this)
        val inflate: View = layoutInflater.inflate(R.layout.layout_iq0y70, null)
        val imageView: ImageView = inflate.findViewById(R.id.dialog_room_invite_icon)
        val imageViewTag: ImageView = inflate.findViewById(R.id.dialog_room_invite_icon_tag)
        val tvContent: TextView = inflate.findViewById(R.id.dialog_room_invite_tv_content)
        val tvCancel: View = inflate.findViewById(R.id.dialog_room_invite_btn_cancel)
        val tvConfirm: View = inflate.findViewById(R.id.dialog_room_invite_btn_confirm)
        // The invite dialog cannot be closed by back or by outside taps; only its two buttons
        // close it.
        val alertDialog = AlertDialog.Builder(this, R.style.UserPreferDialogStyle)
            .setView(inflate)
            .setCancelable(false)
            .create()
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.setCancelable(false)

        tvContent.text = inviteContent
        viewModel.enterRoom?.let {
            if (it.ownerInfo != null) {
                val ownerInfo: OwnerInfo = it.ownerInfo
                if (StringUtils.isNotEmpty(ownerInfo.avatar)) {
                    // Avatar values starting with "http" are loaded as they are; other non-empty
                    // values get AppConfig.CND_AVATAR in front. An empty avatar falls back to a
                    // built-in image chosen by owner gender.
                    if (ownerInfo.avatar != null && ownerInfo.avatar.startsWith("http")) {
                        ImageUtils.showImg(this, ownerInfo.avatar, imageView, true)
                    } else {
                        ImageUtils.showImg(this, AppConfig.CND_AVATAR + ownerInfo.avatar, imageView, true)
                    }
                } else {
                    if (ownerInfo.gender == 2) {
                        ImageUtils.showImg(this, R.mipmap.res_ijsd0dov, imageView, true)
                    } else {
                        ImageUtils.showImg(this, R.mipmap.res_tri192z8, imageView, true)
                    }
                }
                // The small tag icon is chosen by owner gender, gender 2 getting one image and
                // every other value the other.
                if (ownerInfo.gender == 2) {
                    ImageUtils.showImg(this, R.mipmap.res_obzmjlo6, imageViewTag, false)
                } else {
                    ImageUtils.showImg(this, R.mipmap.res_ndm73mrd, imageViewTag, false)
                }
            }
        }

        tvCancel.setOnClickListener { alertDialog.dismiss() }
        tvConfirm.setOnClickListener {
            // Without a bound phone the bind popup opens and the invite stays on screen; with one,
            // the dialog closes and a go-on-seat request is sent unless SpeakerForbidChecker
            // blocks it.
            if (!DeviceUtils.checkPhoneBind(this@SingRoomActivity)) {
                CommonPopupHelper.showBindPhonePopupView(this@SingRoomActivity, viewModel.userPresenter)
            } else {
                alertDialog.dismiss()
                if (!SpeakerForbidChecker.isStopUpForbid(this@SingRoomActivity)) {
                    viewModel.dispatchRequest(SingRoomFetchAction.OnSpeaker)
                }
            }
        }
        alertDialog.show()
    }

    private fun addSpeakerView(count: Int, rowsCount: Int) {
        // All seat views are removed first, so a repeated ShowSpeakerUI rebuilds the grid from
        // scratch.
        findViewById<ConstraintLayout>(R.id.cl_speaker_container).removeAllViews()
        val ids = mutableListOf<Int>()
        (0 until count).forEach { i ->
            val chatSpeakerView = SingSpeakerView(this)
            // The view id equals the seat index, and the constraints below point at those ids.
            chatSpeakerView.id = i
            ids.add(i)
            chatSpeakerView.setOnSingSpeakerClickListener(object : SingSpeakerView.OnSingSpeakerClickListener {
                override fun onSingSpeakerClick(chatSpeaker: SpeakerInfo?) {
                    // Tapping an empty seat (null or empty uid) does nothing; a taken seat opens
                    // that user's profile.
                    if (!chatSpeaker?.uid.isNullOrEmpty()) {
                        roomHelperViewModel.showProfileDialog(chatSpeaker?.uid, false)
                    }
                }

                override fun onOrderSongClick(chatSpeaker: SpeakerInfo?) {
                    roomHelperViewModel.onOrderSongClick(chatSpeaker)
                }

                override fun onInsertClick(chatSpeaker: SpeakerInfo?) {
                    roomHelperViewModel.onInsertClick(chatSpeaker)
                }

                override fun onSpeakerNameClick(chatSpeaker: SpeakerInfo?) {
                    // A name tap opens the profile with two extra true flags and the seat's mute
                    // state, false when unknown.
                    roomHelperViewModel.showProfileDialog(chatSpeaker?.uid, true, true, chatSpeaker?.isSpeakerMute ?: false)
                }

                override fun onShowCharge(chatSpeaker: SpeakerInfo?) {
                    // The charge shortcut on a seat always uses recharge source 102.
                    roomHelperViewModel.userProfileDialogHelper?.reChargeAction(102)
                }

            })
            chatSpeakerView.setChatSpeakerIndex(i)
            chatSpeakerView.initEnterRoom(viewModel.roomSpeakerHelper, viewModel.enterRoom)

            // 麦位宽度
            val width = (ScreenUtils.getScreenWidth(this, false) / 3 - ScreenUtils.dp2px(this, 1f))
            val height = ScreenUtils.dp2px(this, 110F)
            val layoutParams = ConstraintLayout.LayoutParams(width, height)
            // Column is i % rowsCount and row is i / rowsCount; ids holds 0..i, so ids.indexOf(n)
            // is n, the id of seat n. With rowsCount 3, seat 4 is column 1, row 1: it sits right
            // of seat 3 and below seat 1, with 1.5 dp gaps.
            if (i % rowsCount == 0) {
                layoutParams.leftToLeft = ConstraintSet.PARENT_ID
            } else {
                layoutParams.leftToRight = ids.indexOf(i - 1)
                layoutParams.marginStart = ScreenUtils.dp2px(this, 1.5f)
            }
            if (i / rowsCount == 0) {
                layoutParams.topToTop = ConstraintSet.PARENT_ID
            } else {
                layoutParams.topToBottom = ids.indexOf(i - rowsCount)
                layoutParams.topMargin = ScreenUtils.dp2px(this, 1.5f)
            }
            findViewById<ConstraintLayout>(R.id.cl_speaker_container).addView(
                    chatSpeakerView,
                    layoutParams)
        }
    }

    override fun onResume() {
        super.onResume()
        // While the stored flag is set, every resume posts a kick-off event on the EventBus.
        if (SpUtils.getBoolean(this, "key_show_kick_new")) {
            EventBus.getDefault().post(EventMessage(EventMessage.EVENT_KICK_OFF))
        }
        // Video rendering is turned back on at each resume; the keep-screen-on flag added here is
        // cleared in onStop.
        viewModel.singRoomAgoraManager.mPreprocessor?.setRenderEnable(true)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onStop() {
        super.onStop()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onDestroy() {
        // World broadcast, the level animator and the room session are released before
        // super.onDestroy; all music players are released after it.
        WorldBroadcastManager.release()
        levelUpdateAnimator?.cancel()
        viewModel.leaveRoom()
        super.onDestroy()
        MusicPlayerManager.getInstance().releaseAllPlayer()
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // The manager sees every touch before normal dispatch, and its result does not change the
        // returned value.
        roomHelperViewModel.dispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // After the state is saved, ActivityStateProtector is told about it.
        ActivityStateProtector.callOnActivitySaveInstance(this)
    }

    /**
     * Set only by ShowLevelUpdate; a new event replaces the reference without canceling the
     * earlier animator.
     */
    private var levelUpdateAnimator: ObjectAnimator? = null
}
