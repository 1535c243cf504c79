/*
 * Runs a PK chat room screen. It reads the room id and type from the launching intent and joins
 * the speaker room. It then builds the input bar, the red-packet presenter, voice recording and
 * two effect players, and passes them to a RoomHelpersViewModel whose factory is bound to rid and
 * roomType. PkChatRoomViewModel emits PKChatRoomViewEvent values, and renderViewEvent turns them
 * into dialogs, toasts, a blurred background, forbid timers, a level-up banner or the reconnect
 * prompt. The rid and roomType fields are shared by most callbacks, and onDestroy stops the global
 * audio and broadcast managers when the screen goes away.
 */
package cn.torvalor.module.pk

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import cl.zj.pomelo.ChatClientManager
import cl.app.utils.LoadingDialog
import cl.app.utils.StringUtils
import cl.app.utils.ToastUtil
import cn.torvalor.OnEffectPlayingListener
import cn.torvalor.SpeakerInfo
import cn.torvalor.bean.FriendApply
import cn.torvalor.helper.BlackListHelper
import cn.torvalor.ads.EffectPagPlayer
import cn.torvalor.ads.MusicPlayerManager
import cn.torvalor.module.broadcast.WorldBroadcastManager
import cn.torvalor.module.helper.ImMessageHelper
import cn.torvalor.module.helper.RoomSpeakerHelper
import cn.torvalor.module.part2.KtvRoomAudioHelper
import cn.torvalor.module.part2.activity.UserDetailActivity
import cn.torvalor.module.unity.UnitySharedClass
import cn.torvalor.mvp.UserPresenter
import cn.torvalor.utils.ActivityStateProtector
import cn.torvalor.utils.AppApiRepository
import cn.torvalor.utils.AppConfig
import cn.torvalor.utils.AudioControl
import cn.torvalor.utils.ChatViewModelFactory
import cn.torvalor.utils.Callback2
import cn.torvalor.utils.EventMessage
import cn.torvalor.utils.isScreenShotEnable
import cn.torvalor.utils.RedPacketPresenter
import cn.torvalor.utils.RoomSpeakerState
import cn.torvalor.utils.RoomStateCallback
import cn.torvalor.utils.WxShareHelper
import cn.torvalor.views.InfoPopupDialog
import cn.torvalor.views.ChatInputView
import cn.torvalor.views.RankDialog
import cn.torvalor.views.RecordButton
import cn.torvalor.views.RecordVoiceView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.gyf.immersionbar.ImmersionBar
import com.ixvafen.qianshou.R
import java.lang.ref.SoftReference
import jp.wasabeef.glide.transformations.BlurTransformation
import le.core.observeEvent

class PkRoomActivity : AppCompatActivity(), RoomSpeakerState {

    /**
     * Supplies the room's enterRoom data, used for forbid checks and the background, and the event
     * stream rendered by renderViewEvent.
     */
    private val viewModel by viewModels<PkChatRoomViewModel>()

    /**
     * Reconnect prompt built once in initView; ReconnectSocket shows it and RestartActivity
     * dismisses it.
     */
    private var alertDialog: AlertDialog? = null
    /**
     * Created lazily by the first voice upload and then reused, so repeated uploads share one
     * dialog instance.
     */
    private var compressDialog: LoadingDialog? = null
    private var mEffectAnimHelper: EffectPagPlayer? = null
    private var mEnterBannerAnimHelper: EffectPagPlayer? = null
    /**
     * Stays empty until parseIntent runs; an intent without the extra leaves it as an empty
     * string.
     */
    private var rid: String = ""
    private var roomType: String = ""
    private var roomInputView: ChatInputView? = null
    private var roomPacketHelper: RedPacketPresenter? = null
    /**
     * Created by the first ShowLevelUpdate event and cancelled in onDestroy.
     */
    private var levelUpdateAnimator: ObjectAnimator? = null
    private val userServiceModel: AppApiRepository by viewModels()
    /**
     * Assigned in onCreate after initView. Callbacks set up in initView only read it when invoked,
     * and any access before assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var roomHelperViewModel: RoomHelpersViewModel


    companion object {

        fun startActivity(context: Context, rid: String?, roomType: String?) {
            val intent = Intent(context, PkRoomActivity::class.java)
            intent.putExtra("rid", rid)
            intent.putExtra("roomType", roomType)
            context.startActivity(intent)
        }

        /**
         * The gift target extra is written only when giftToUid is non-empty, so null or "" leaves
         * it absent from the intent.
         */
        fun startActivity(
            context: Context,
            rid: String?,
            roomType: String?,
            giftToUid: String?
        ) {
            val intent = Intent(context, PkRoomActivity::class.java)
            intent.putExtra("rid", rid)
            intent.putExtra("roomType", roomType)
            if (StringUtils.isNotEmpty(giftToUid)) {
                intent.putExtra("giftToUid", giftToUid)
            }
            context.startActivity(intent)
        }
    }


    private fun initImmersionBar() {
        ImmersionBar.with(this).keyboardEnable(false).statusBarDarkFont(false, 0.2f).init()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate and setContentView so the secure flag, when applied, is
        // already on the window before any content is drawn.
        forbidSecureSetting()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_g4ipv5)
        initImmersionBar()
        // Must precede initView and the factory below, because both take rid and roomType by value
        // at construction time.
        parseIntent()
        initView()
        // Built after initView but before initViewModel, since initRoomHelpers calls into this
        // view model and passes it the input view created in initView.
        roomHelperViewModel = ViewModelProvider(
            this, ChatViewModelFactory(
                SoftReference(this), this.rid, roomType
            )
        )[RoomHelpersViewModel::class.java]
        initViewModel()
        WorldBroadcastManager.setRoomData(rid, null)
    }


    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replacing the stored intent lets parseIntent read the new extras. Only rid and roomType
        // are refreshed and the speaker room re-entered; the red-packet presenter and helper view
        // model keep the values they received in onCreate.
        setIntent(intent)
        parseIntent()
    }

    private fun parseIntent() {
        this.rid = this.intent?.getStringExtra("rid") ?: ""
        this.roomType = this.intent?.getStringExtra("roomType") ?: ""
        // Called on every parse, so a new intent re-enters the speaker room with the latest id and
        // type.
        RoomSpeakerHelper.getInstance().enterRoom(rid, roomType)
    }

    private fun initView() {
        alertDialog = AlertDialog.Builder(this).setMessage("您已掉线，请点击重连").setPositiveButton(
            "重连"
        ) { dialog, _ ->
            (ChatClientManager.getInstance().reconnectClient(-1))
            dialog.dismiss()
        }.create()
        // Not cancelable, so the prompt can only be closed through its reconnect button or by
        // code.
        alertDialog?.setCancelable(false)
        roomInputView = findViewById(com.push.R.id.layout_bottom)
        this.roomPacketHelper = RedPacketPresenter(this, rid)
        roomPacketHelper?.roomType = roomType
        // The red-packet count is rendered into a view owned by the input bar, so the input view
        // must be found first.
        roomPacketHelper?.attachRedCountView(roomInputView?.getRedPackageView())
        roomPacketHelper?.callBack = Callback2 { _ ->
            WxShareHelper.shareToMiniWX(this, "", "", this.rid, roomType)
            return@Callback2
        }
        roomInputView?.roomChatInputCallBack = (object : RoomStateCallback {
            override fun isHasBlackList(): Boolean {
                return (BlackListHelper.isHasBlackList(this@PkRoomActivity, rid))
            }

            override fun isForbidSpeak(): Boolean {
                return KtvRoomAudioHelper.isForbidPkUser(viewModel.enterRoom)
            }

            override fun onBack() {
                super.onBack()
                onBackPressed()
            }

            override fun onShowRedPackage() {
                super.onShowRedPackage()
                roomPacketHelper?.onShowSendRedPackage()
            }

            // Returns false when the balance covers the cost. Otherwise it starts the recharge
            // flow and returns true. If userProfileDialogHelper is null, the check yields null
            // (not true), the recharge call is skipped, and true is still returned.
            override fun isNedPay(diamond: Int): Boolean {
                if (roomHelperViewModel.userProfileDialogHelper?.checkDiamondEnough(diamond) == true) {
                    return false
                }
                roomHelperViewModel.userProfileDialogHelper?.reChargeAction(35)
                return true
            }
        })
        findViewById<ImageView>(R.id.iv_play).setOnClickListener {
            UnitySharedClass.showUnityActivity(this, roomHelperViewModel.roomMsgHelper?.getChatMessageList())
        }
        findViewById<RecordVoiceView>(R.id.voice_layout).setOnVoiceListener { path, time ->
            uploadVoice(path, time)
            return@setOnVoiceListener
        }
        // The voice layout view is cast to the button's state callback, so that view must
        // implement RecordButton.RecordStateCallback or inflation-time lookup here throws
        // ClassCastException.
        findViewById<RecordButton>(R.id.voice_btn).recordStateCallback =
            findViewById<RecordVoiceView>(R.id.voice_layout) as RecordButton.RecordStateCallback

        findViewById<ImageView>(R.id.iv_skill).setOnClickListener {
            roomHelperViewModel.userProfileDialogHelper?.showUpgradeSkillDialogFragment()
        }


    }


    /**
     * Uploads a recorded clip and, in the success callback, sends a socket message carrying the
     * uploaded file name and the duration in time; the last callback closes the loading dialog.
     */
    private fun uploadVoice(filePath: String, time: Int) {
        val loadingDialog = compressDialog ?: LoadingDialog.get(this, "发送中...").run {
            this@PkRoomActivity.compressDialog = this
            this
        }
        loadingDialog.show()
        userServiceModel.uploadVoice(filePath, {
            when {
                // Checked when the upload result arrives, not when recording started, so a mute
                // applied during the upload still blocks the send and only shows a toast.
                KtvRoomAudioHelper.isForbidPkUser(viewModel.enterRoom) -> {
                    ToastUtil.show("您在当前房间被禁言")
                }
                else -> roomInputView?.sendSocketMsg(null, false, it.name, time)
            }
        }, {
            loadingDialog.dismiss()
        })
    }


    private fun initViewModel() {
        // Effect players must exist before initRoomHelpers hands them to the helper view model.
        initPageView()//初始化页面动效
        initRoomHelpers()
    }

    private fun initPageView() {
        //初始化动效控件
        mEffectAnimHelper = EffectPagPlayer(this).bindBaseData(
            findViewById(R.id.rl_pagView_container), object : OnEffectPlayingListener() {
                override fun isOpenGiftVoice(): Boolean {
                    return ImMessageHelper.isOpenGiftVoice(this@PkRoomActivity)
                }

                override fun endPlay(type: Int) {
                    for (helper in roomHelperViewModel.roomHelpers) {
                        helper.setPagePlayEndState(type, roomHelperViewModel.roomGiftHelper?.cardMsg)
                    }
                }

                override fun enableUseInnerPlayer(): Boolean {
                    return true
                }
            }, 0
        )
        // Second player, bound to the enter-banner container, so banner effects can play
        // independently of the main effect player.
        mEnterBannerAnimHelper = EffectPagPlayer(this).bindBaseData(
            findViewById(R.id.rl_pagView_enter_banner_container),
            object : OnEffectPlayingListener() {
                override fun isOpenGiftVoice(): Boolean {
                    return ImMessageHelper.isOpenGiftVoice(this@PkRoomActivity)
                }

                override fun endPlay(type: Int) {
                    for (helper in roomHelperViewModel.roomHelpers) {
                        helper.setPagePlayEndState(type, roomHelperViewModel.roomGiftHelper?.cardMsg)
                    }
                }

                override fun enableUseInnerPlayer(): Boolean {
                    return true
                }
            }, 0
        )
    }

    private fun initRoomHelpers() {
        this.roomHelperViewModel.initRoomHelpers(
            viewModel, mEffectAnimHelper, mEnterBannerAnimHelper, roomInputView
        )
        // Observation is tied to this activity's lifecycle, so events are only rendered while the
        // owner is active.
        viewModel.viewEvents.observeEvent(this) { renderViewEvent(it) }
    }

    private fun renderViewEvent(viewEvent: PKChatRoomViewEvent) {
        when (viewEvent) {
            is PKChatRoomViewEvent.ShowApplyFriendDialog -> {
                val applyFriendDialog = InfoPopupDialog(this@PkRoomActivity)
                // A fresh presenter is created for each dialog event and used only by that
                // dialog's callbacks.
                val userPresenter = UserPresenter()
                applyFriendDialog.setDataAndEvent(viewEvent.actionApplyFriend) { t ->
                    if ((t is EventMessage)) {
                        val eventMessage = t
                        when (eventMessage.type) {
                            EventMessage.EVENT_USER_INFO_DETAIL -> {
                                UserDetailActivity.startActivity(
                                    this@PkRoomActivity,
                                    eventMessage.content,
                                    rid,
                                    ""
                                )
                            }

                            EventMessage.EVENT_USER_APPLY -> {
                                // The event's object is cast without a check, so an apply event
                                // carrying anything other than FriendApply throws
                                // ClassCastException.
                                val friendApply = eventMessage.`object` as FriendApply
                                userPresenter.friendAgree(friendApply.applyId, friendApply)
                            }

                            else -> Unit
                        }
                    }
                }
            }

            is PKChatRoomViewEvent.ShowLevelUpdate -> {
                findViewById<TextView>(R.id.tv_level_update).visibility = View.VISIBLE
                // The animator is built and started only for the first event; later events make
                // the text visible and recolor it, reusing the stored instance without calling
                // start again.
                if (levelUpdateAnimator == null) {
                    // Ten alpha keyframes over 5000 ms give nine steps of about 556 ms each: fade
                    // in during the first step, stay opaque for seven, fade out in the last.
                    levelUpdateAnimator = ObjectAnimator.ofFloat(
                        findViewById<TextView>(R.id.tv_level_update), "alpha", *floatArrayOf(
                            0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.0f
                        )
                    )
                    levelUpdateAnimator?.setDuration(5000)?.start()
                }
                val background = findViewById<TextView>(R.id.tv_level_update).getBackground()
                // mutate gives this view its own drawable state, so recoloring does not change
                // other views sharing the same background resource. The cast requires the
                // background to be a GradientDrawable.
                val drawable = background.mutate() as GradientDrawable
                val rank: Int = viewEvent.vipRank
                // Ranks below 10, negatives included, get a solid color. Each band of 20 up to 89
                // gets another solid color. 90 to 149 get three-stop left-to-right gradients; for
                // example, rank 95 uses the 90..109 set. Ranks of 150 or more leave the drawable's
                // current color unchanged.
                if (rank < 10) {
                    drawable.setColor(Color.parseColor("#3FCC96"))
                } else if (rank in 10..29) {
                    drawable.setColor(Color.parseColor("#16CCD8"))
                } else if (rank in 30..49) {
                    drawable.setColor(Color.parseColor("#149CFF"))
                } else if (rank in 50..69) {
                    drawable.setColor(Color.parseColor("#FD5A58"))
                } else if (rank in 70..89) {
                    drawable.setColor(Color.parseColor("#C443F1"))
                } else if (rank in 90..109) {
                    drawable.orientation = GradientDrawable.Orientation.LEFT_RIGHT
                    drawable.colors = intArrayOf(
                        Color.parseColor("#9D3FFC"),
                        Color.parseColor("#AB83FF"),
                        Color.parseColor("#992AFB")
                    )
                } else if (rank in 110..129) {
                    drawable.orientation = GradientDrawable.Orientation.LEFT_RIGHT
                    drawable.colors = intArrayOf(
                        Color.parseColor("#FA6400"),
                        Color.parseColor("#F5C416"),
                        Color.parseColor("#FA6400")
                    )
                } else if (rank in 130..149) {
                    drawable.orientation = GradientDrawable.Orientation.LEFT_RIGHT
                    drawable.colors = intArrayOf(
                        Color.parseColor("#21002D"),
                        Color.parseColor("#750311"),
                        Color.parseColor("#21002D")
                    )
                }
                findViewById<TextView>(R.id.tv_level_update).text =
                    "恭喜您财富等级升级至 Lv." + viewEvent.vipRank
                findViewById<TextView>(R.id.tv_level_update).background = drawable
            }

            is PKChatRoomViewEvent.ShowToast -> {
                ToastUtil.show(viewEvent.msg)
            }

            is PKChatRoomViewEvent.QuitRoom -> {
                finish()
            }

            is PKChatRoomViewEvent.RestartActivity -> {
                // Closes the offline prompt if it is up and rejoins the speaker room with the
                // current rid and roomType.
                if (alertDialog?.isShowing == true) {
                    alertDialog?.dismiss()
                }
                RoomSpeakerHelper.getInstance().enterRoom(rid, roomType)
            }

            is PKChatRoomViewEvent.ReconnectSocket -> {
                // The isShowing == false test keeps a second show call off an already visible
                // dialog and does nothing when alertDialog is null.
                if (alertDialog?.isShowing == false) {
                    alertDialog?.show()
                }
            }

            is PKChatRoomViewEvent.ShowTotalRankDialog -> {
                val rankDialog = RankDialog(this, R.style.UserPreferDialogStyle)
                rankDialog.setDataAndEvent(viewEvent.receiveRankAngelBean)
            }

            is PKChatRoomViewEvent.EnterRoomEvent -> {
                val enterRoom = viewEvent.enterRoom
                // Loads only when the event's roomBG is non-empty. The URL is AppConfig.CND_BG
                // joined to the view model's current enterRoom.roomBG, blurred with radius 10 and
                // sampling 1.
                enterRoom?.roomBG?.takeIf { it.isNotEmpty() }?.let {
                    Glide.with(findViewById<ImageView>(R.id.root_bg_view)).asBitmap()
                        .load(AppConfig.CND_BG + viewModel.enterRoom?.roomBG).apply(
                            RequestOptions.bitmapTransform(
                                BlurTransformation(10, 1)
                            )
                        ).into(findViewById<ImageView>(R.id.root_bg_view))
                }
                // A forbid end time of zero or less is ignored, so the input bar's timer is only
                // updated for positive values.
                enterRoom?.skillForbidTalkEndTime?.takeIf { it > 0 }?.apply {
                    roomInputView?.updateForbidTime(this)
                }
            }

            is PKChatRoomViewEvent.SendGift -> {
                roomHelperViewModel.showProfileDialog(viewEvent.uid, false)
            }

            is PKChatRoomViewEvent.ForbidEvent -> {
                // Reads the forbid time from the view model's current room state rather than from
                // the event itself.
                viewModel.enterRoom?.skillForbidTalkEndTime?.takeIf { it > 0 }?.apply {
                    roomInputView?.updateForbidTime(this)
                }
            }

            else -> Unit
        }
    }

    /**
     * 是否禁用截屏
     */
    private fun forbidSecureSetting() {
        try {
            // Adds FLAG_SECURE, which blocks screenshots and screen recording of this window, when
            // isScreenShotEnable() returns true. Any exception is swallowed, leaving the window
            // flags as they were.
            if (isScreenShotEnable()) {
                window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }
        } catch (e: Exception) {
        }
    }

    override fun onBackPressed() {
        // The view model decides whether and when finish runs; the input bar's onBack callback
        // also routes through here.
        viewModel.dispatchBackPressed { finish() }
    }

    override fun getRoomId(): String {
        return this.rid
    }

    /**
     * Reports every speaker as present in this room, whatever SpeakerInfo is passed.
     */
    override fun isInRoomByUid(chatSpeaker: SpeakerInfo): Boolean {
        return true
    }

    override fun onDestroy() {
        // Releases shared singletons (world broadcast, music players, audio playback) and cancels
        // the level-up animation before the activity is torn down.
        WorldBroadcastManager.release()
        MusicPlayerManager.getInstance().releaseAllPlayer()
        levelUpdateAnimator?.cancel()
        AudioControl.getInstance().stopAudio()
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Runs after the framework has written its own state into outState.
        ActivityStateProtector.callOnActivitySaveInstance(this)
    }

}
