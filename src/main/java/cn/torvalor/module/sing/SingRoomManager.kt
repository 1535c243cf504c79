/*
 * Builds the sing room's helper objects, wires them to each other and to the speaker list of a
 * SingRoomViewModel, and fans room-level events out to them. Each helper goes through
 * addRoomHelper, which records it in roomHelpers and observes its actionEvent stream so that one
 * helper's messages can drive another, for example danmu into the chat view or queue refreshes
 * into the ordered-song dialog. The instance registers with EventBus when it is constructed and
 * unregisters in onCleared. Between those points, a room-enter event parses RoomInfo and passes it
 * to every registered helper. Call initRoomHelpers before initObserverHelper or any dialog method,
 * because every helper field stays null until then and those calls quietly do nothing.
 */
package cn.torvalor.module.sing

import android.text.TextUtils
import android.view.MotionEvent
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import cl.app.utils.GsonUtils
import cl.base.SongOrder
import cn.torvalor.SpeakerInfo
import cn.torvalor.ads.EffectPagPlayer
import cn.torvalor.bean.RoomInfo
import cn.torvalor.ktv.OrderedSongDialog
import cn.torvalor.ktv.SeatSongDialog
import cn.torvalor.module.helper.CommonHelper
import cn.torvalor.mvp.UserPresenter
import cn.torvalor.utils.showDialogFragment
import cn.torvalor.utils.EventUtil
import cn.torvalor.utils.KtvGiftPanel
import cn.torvalor.utils.KtvRoomPresenter
import cn.torvalor.utils.LoveBindQueue
import cn.torvalor.utils.MedalConfigManager
import cn.torvalor.utils.EventMessage
import cn.torvalor.utils.PkWorldMessagePresenter
import cn.torvalor.utils.RoomChatView
import cn.torvalor.utils.RoomEffectController
import cn.torvalor.utils.RoomEffectManager
import cn.torvalor.utils.RoomEventObserver
import cn.torvalor.utils.RoomHotValueView
import cn.torvalor.utils.RoomLuckController
import cn.torvalor.utils.RoomUserActions
import cn.torvalor.utils.RoomUserController
import cn.torvalor.utils.SeatStatusListener
import cn.torvalor.utils.RoomMusicQueue
import cn.torvalor.utils.WxShareHelper
import cn.torvalor.utils.MsgActionEvent
import cn.torvalor.views.ChatBottomBarView
import cn.torvalor.views.ComboGiftHelper
import com.tencent.bugly.crashreport.CrashReport
import java.lang.ref.SoftReference
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The activity is held through a SoftReference, so each use calls get() and may see null; helpers
 * then receive a null context, and observers are not attached.
 */
class SingRoomManager(
    private val softContext: SoftReference<AppCompatActivity>,
    val rid: String?,
    val mRoomType: String?
) : ViewModel() {
    var roomHeadTopHelper: KtvRoomPresenter? = null //头部常驻信息，在线人数等
    var userProfileDialogHelper: RoomUserController? = null  //上麦下麦等主播操作
    var liveEndRoomHelper: RoomLuckController? = null  //主播下播弹窗
    var roomEnterEffectHelper: RoomEffectManager? = null//用户进房间的动画
    private var roomActiveHelper: RoomEffectController? = null  //房间活动view
    var roomMsgHelper: RoomChatView? = null//聊天窗口view
    var roomGiftHelper: KtvGiftPanel? = null//礼物弹窗包含礼物控制器动画
    /**
     * Created on first use by onInsertClick and reused on later openings, so its listener and data
     * are replaced each time rather than rebuilt.
     */
    private var orderedSongDialog: OrderedSongDialog? = null

    /**
     * Supplied by initRoomHelpers; source of the queue, current song and cut-line values pushed
     * into the ordered-song dialog.
     */
    private var songDataHelper: RoomMusicQueue? = null
    /**
     * Null until initRoomHelpers runs; only the share event reads it.
     */
    private var singViewModel: SingRoomViewModel? = null
    /**
     * Each helper passed to addRoomHelper, in registration order; EVENT_ROOM_ENTER walks this list
     * in the same order.
     */
    val roomHelpers = mutableListOf<RoomEventObserver>()
    /**
     * Duplicates are detected with contains (equals), so registering the same helper twice neither
     * adds a second observer nor a second list entry.
     */
    private fun addRoomHelper(helper: RoomEventObserver) {
        if (!roomHelpers.contains(helper)) {
            helper.roomType = mRoomType
            softContext.get()?.let {
                // Observed with the activity as lifecycle owner; message types not listed below
                // fall through and are ignored.
                helper.actionEvent.observe(it) { messageEvent: MsgActionEvent ->
                    when {
                        TextUtils.equals(
                            messageEvent.type,
                            "enter_angle_effect_type"
                        ) -> {
                            //添加天使进入房间布局
                            roomEnterEffectHelper?.addAngelToList(messageEvent.giftMsg)
                        }


                        TextUtils.equals(
                            messageEvent.type,
                            "danmu_type"
                        ) -> {
                            //添加弹幕消息
                            roomMsgHelper?.sendMsg(messageEvent.giftMsg)
                        }


                        TextUtils.equals(
                            messageEvent.type,
                            "pay_charge_type"
                        ) -> {
                            //跳转充值界面
                            userProfileDialogHelper?.reChargeAction(109)
                        }


                        TextUtils.equals(
                            messageEvent.type,
                            "user_detail_response_type"
                        ) -> {
                            //解析送礼用户信息
                            messageEvent.userDetail?.let { userDetail ->
                                roomGiftHelper?.parseGiftUserInfo(
                                    userDetail
                                )
                            }
                        }
                        // The queue helper signals a change; the dialog is refreshed only if it is
                        // currently showing.
                        TextUtils.equals(
                            messageEvent.type,
                            "notify_refresh_waiting_song_type"
                        ) -> {
                            updateOrderedDialogView()
                        }
                    }
                }
            }
            // Added even when the activity is gone, so it still receives enterRoom without having
            // an observer.
            roomHelpers.add(helper)
        }
    }


    init {
        // Guard avoids a double-registration error if the instance is ever registered elsewhere
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    //对房间布局的控制器进行初始化
    fun initRoomHelpers(
        viewModel: SingRoomViewModel,
        mEffectAnimHelper: EffectPagPlayer?,
        mEnterBannerAnimHelper: EffectPagPlayer?,
        roomInputView: ChatBottomBarView?,
        songDataHelper: RoomMusicQueue?,
    ) {
        // Stored first because the seat listener, share callbacks and dialogs read these
        // references later.
        singViewModel = viewModel
        this.songDataHelper = songDataHelper
        // Registered first, so the song queue is the first helper to receive enterRoom.
        songDataHelper?.let { addRoomHelper(it) }
        // The callback opens the user's detail with the false flag, the same path the gift-message
        // click uses.
        addRoomHelper(LoveBindQueue(softContext.get(), rid, mEffectAnimHelper) { s: String? ->
            userProfileDialogHelper?.getUserDetail(s, false)
        })
        // Created before the user controller because the controller takes it as an argument; it is
        // registered later, after the entry-effect manager.
        roomMsgHelper = RoomChatView(softContext.get(), rid)
        val userController = RoomUserController(softContext.get(), rid, roomMsgHelper, roomInputView)
        addRoomHelper(userController)
        userProfileDialogHelper = userController

        val giftPanel =
            KtvGiftPanel(softContext.get(), mEffectAnimHelper, rid, userProfileDialogHelper)
        addRoomHelper(giftPanel)
        roomGiftHelper = giftPanel
        // Each method reads the view model's chatSpeakerList at call time, so the gift panel
        // always sees the current seats rather than a copy.
        giftPanel.seatStatusListener = (object : SeatStatusListener {
            override fun isOnSeat(uid: String?): Boolean {
                return CommonHelper.isSpeakerByUid(
                    uid, viewModel.roomSpeakerHelper.chatSpeakerList
                )
            }

            override val seatList: MutableList<SpeakerInfo> get() {
                return viewModel.roomSpeakerHelper.chatSpeakerList
            }

            override fun getChooseUid(index: Int): String? {
                // An index past the last seat yields null; with 3 seats, index 3 returns null and
                // index 2 returns the third uid.
                if (index > viewModel.roomSpeakerHelper.chatSpeakerList.size - 1) {
                    return null
                }
                return viewModel.roomSpeakerHelper.chatSpeakerList[index].uid
            }
        })
        roomEnterEffectHelper =
            RoomEffectManager(softContext.get(), mEffectAnimHelper, mEnterBannerAnimHelper, rid)
                .also {
                    addRoomHelper(it)
                }
        roomMsgHelper?.also {
            addRoomHelper(it)
        }

        roomActiveHelper = RoomEffectController(softContext.get(), rid, mRoomType).also {
            addRoomHelper(it)
        }

        // Set only after roomMsgHelper has been created above.
        roomMsgHelper?.itemClickListener = (object : RoomUserActions {
            //点击头像
            override fun getMainPage(uid: String?, type: Int) {
                userProfileDialogHelper?.getUserDetail(uid, true)
            }

            override fun onItemKtvWheatClick() {
                onInsertClick()
            }

            //点击点歌
            override fun showOrderSeat(uid: String) {
                showOrderSeatDialog()
            }

            override fun showGiftBox(uid: String) {
                //礼物消息的时候显示送礼物的弹窗
                userProfileDialogHelper?.getUserDetail(uid, false)
            }

            // The first seated speaker with gender 2 supplies the first avatar, and the first
            // seated speaker of any other gender supplies the second; seats with a null uid are
            // skipped, and a null shareId becomes 1000.
            override fun share(shareId: Int?, time: Long) {
                try {
                    WxShareHelper.shareToMiniWX(
                        softContext.get(),
                        viewModel.roomSpeakerHelper.chatSpeakerList.firstOrNull { speaker: SpeakerInfo ->
                            speaker.uid != null && speaker.gender == 2
                        }?.streamAvatar,
                        viewModel.roomSpeakerHelper.chatSpeakerList.firstOrNull { speaker: SpeakerInfo ->
                            speaker.uid != null && speaker.gender != 2
                        }?.streamAvatar, rid, mRoomType, shareId ?: 1000 ,time,true
                    )
                } catch (e: Exception) {
                    // Share failures are reported to Bugly rather than propagated to the click
                    // handler.
                    CrashReport.postCatchedException(e)
                }
            }
        })


        // Built last among the view helpers because it needs the user controller, the song queue
        // and the input bar.
        roomHeadTopHelper =
            KtvRoomPresenter(
                softContext.get(),
                rid,
                userProfileDialogHelper,
                songDataHelper,
                roomInputView,
                mEffectAnimHelper
            ).also {
                addRoomHelper(it)
            }
        softContext.get()?.let {
            // The null check keeps a single luck controller if initRoomHelpers runs again.
            if (liveEndRoomHelper == null) {
                val luckController = RoomLuckController(it, rid, false)
                addRoomHelper(luckController)
                liveEndRoomHelper = luckController
            }
            // The hot-value and PK helpers are only added while the activity is still reachable.
            addRoomHelper(RoomHotValueView(softContext.get(), rid))
            addRoomHelper(PkWorldMessagePresenter(softContext.get(), rid))
        }
    }

    /**
     * Does nothing before initRoomHelpers has created the header presenter.
     */
    fun initObserverHelper() {
        roomHeadTopHelper?.observer()
    }

    fun dispatchTouchEvent(ev: MotionEvent?) {
        // Only ACTION_DOWN triggers the check; other actions and a null event are ignored.
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            roomMsgHelper?.checkOwnerExist()
        }
    }


    /**
     * Delivered on the main thread, so helpers can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventMessage?) {
        when (event?.type) {

            EventMessage.EVENT_ROOM_ENTER -> {
                // The !! cannot fail here because a null event would not have matched this type.
                val roomInfo: RoomInfo =
                    GsonUtils.fromJson(event!!.message.bodyJson.toString(), RoomInfo::class.java)
                for (helper in roomHelpers) {
                    helper.enterRoom(roomInfo)
                }
                // Published to ComboGiftHelper after all helpers have handled entry.
                ComboGiftHelper.enterRoom = roomInfo
            }
            // This event type shares through shareToMiniWX2 with the same avatar selection as the
            // chat share callback.
            50008 -> {
                try {
                    // singViewModel is null until initRoomHelpers runs, in which case both avatars
                    // are passed as null.
                    WxShareHelper.shareToMiniWX2(softContext.get(),
                        singViewModel?.roomSpeakerHelper?.chatSpeakerList?.firstOrNull { speaker: SpeakerInfo ->
                            speaker.uid != null && speaker.gender == 2
                        }?.streamAvatar,
                        singViewModel?.roomSpeakerHelper?.chatSpeakerList?.firstOrNull { speaker: SpeakerInfo ->
                            speaker.uid != null && speaker.gender != 2
                        }?.streamAvatar,
                        UserPresenter(),rid, mRoomType,
                        "k歌房")
                } catch (e: Exception) {
                    CrashReport.postCatchedException(e)
                }
            }

        }
    }


    //点歌view弹窗
    fun onOrderSongClick(chatSpeaker: SpeakerInfo?) {
        // Taps within 500 ms of the previous one under this key are dropped.
        if (EventUtil.isFastClick("order_seat_dialog", 500L)) {
            return
        }
        softContext.get()?.let {
            // A new SeatSongDialog is created for each call; a null speaker is passed through to
            // setData.
            it.showDialogFragment(SeatSongDialog()
                    .setData(chatSpeaker)
            )
        }
    }

    //已点歌曲列表弹窗
    fun onInsertClick(chatSpeaker: SpeakerInfo? = null) {
        // A dialog that is already showing is left as it is, so repeated taps do not stack it.
        if (orderedSongDialog?.isShow == true) {
            return
        }
        orderedSongDialog ?: kotlin.run { orderedSongDialog = OrderedSongDialog() }
        // Data is refreshed from the song queue on each opening; without a queue, the dialog keeps
        // whatever it held before.
        songDataHelper?.also {
            orderedSongDialog?.setData(
                isOwner = userProfileDialogHelper?.isOwner,
                queue = it.musicQueue,
                songBean = it.currentSongBean,
                cutLineGiftId = it.cutLineGiftId,
                roomCutLineDiamond = it.roomCutLineDiamond
            )
        }
        // Reassigned on every opening, so the callbacks always point at this manager's current
        // helpers.
        orderedSongDialog?.orderedSongListener = (object :
            OrderedSongDialog.OrderedSongListener {
            override fun showProfileDialog(uid: String?) {
                userProfileDialogHelper?.getUserDetail(uid, true)
            }

            override fun onReward(uid: String?) {
                userProfileDialogHelper?.getUserDetail(uid, false)
            }

            override fun onJumpPrice(item: SongOrder?, cutLineDiamond: Long) {
                // Runs the interface's default handling first, then opens the gift box for the
                // order's id and speaker with the given diamond amount.
                super.onJumpPrice(item, cutLineDiamond)
                roomGiftHelper?.showGiftBoxDialog(item?.id, item?.speakerId, cutLineDiamond)
            }
        })
        softContext.get()?.let {
            it.showDialogFragment(orderedSongDialog)
        }
    }

    /**
     * Called from the queue-refresh message; it rebuilds the dialog's data only while it is
     * visible.
     */
    private fun updateOrderedDialogView() {
        if (orderedSongDialog?.isShow == true) {
            songDataHelper?.also {
                orderedSongDialog?.setData(
                    isOwner = userProfileDialogHelper?.isOwner,
                    queue = it.musicQueue,
                    songBean = it.currentSongBean,
                    cutLineGiftId = it.cutLineGiftId,
                    roomCutLineDiamond = it.roomCutLineDiamond
                )
            }
        }
    }


    /**
     * All flags are forwarded unchanged to the user controller; does nothing before
     * initRoomHelpers.
     */
    fun showProfileDialog(
        uid: String?, isUserInfo: Boolean = true,
        isOnSpeaker: Boolean = false,
        isSpeakerMute: Boolean = false
    ) {
        userProfileDialogHelper?.getUserDetail(uid, isUserInfo, isOnSpeaker, isSpeakerMute)
    }

    fun showOrderSeatDialog() {
        // Opens the song-order dialog with no speaker selected.
        onOrderSongClick(null)
    }

    override fun onCleared() {
        super.onCleared()
        // Unregistering here matches the registration done at construction, so the bus stops
        // delivering to a cleared view model.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // Medal configuration is saved locally when the view model is cleared.
        MedalConfigManager.getInstance().saveToLocal()
    }
}
