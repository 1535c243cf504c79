/*
 * Creates the room's helper objects, holds them, and links them so that events from one helper
 * reach the others. Each helper added through addRoomHelper gets the room type and has its
 * actionEvent observed on the activity. The observer sends each event type to one of the helper
 * fields. When the room-enter EventBus message arrives, its RoomInfo goes to every helper in the
 * order they were added. The view model registers with EventBus in init and unregisters in
 * onCleared.
 */
package cn.torvalor.module.pk

import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import cl.app.utils.GsonUtils
import cn.torvalor.ads.EffectPagPlayer
import cn.torvalor.bean.RoomInfo
import cn.torvalor.utils.EventMessage
import cn.torvalor.utils.LoveBindQueue
import cn.torvalor.utils.MedalConfigManager
import cn.torvalor.utils.PkWorldMessagePresenter
import cn.torvalor.utils.RoomChatPresenter
import cn.torvalor.utils.RoomEffectController
import cn.torvalor.utils.RoomEffectManager
import cn.torvalor.utils.RoomEventObserver
import cn.torvalor.utils.RoomGiftController
import cn.torvalor.utils.RoomHeadPresenter
import cn.torvalor.utils.RoomPkHelper
import cn.torvalor.utils.RoomUserActions
import cn.torvalor.views.ChatInputView
import cn.torvalor.views.ComboGiftHelper
import java.lang.ref.SoftReference
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RoomHelpersViewModel(private val softContext: SoftReference<AppCompatActivity>, val rid: String?, val mRoomType: String?) :
    ViewModel() {

    private var roomHeadTopHelper: RoomHeadPresenter? = null
    var roomMsgHelper: RoomChatPresenter? = null
    var roomEnterEffectHelper: RoomEffectManager? = null
    var userProfileDialogHelper: RoomPkHelper? = null
    private var roomActiveHelper: RoomEffectController? = null
    var roomGiftHelper: RoomGiftController? = null  //礼物

    val roomHelpers = mutableListOf<RoomEventObserver>()

    init {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Helpers are compared with contains, so adding the same helper again does nothing and does
     * not create a second observer.
     */
    private fun addRoomHelper(helper: RoomEventObserver) {
        if (!roomHelpers.contains(helper)) {
            helper.roomType = mRoomType
            // If the SoftReference has been cleared, the helper is still listed and still receives
            // enterRoom, but its actionEvent is never observed.
            softContext.get()?.let { activity ->
                helper.actionEvent.observe(activity) { event ->
                    if (TextUtils.equals(event.type, "enter_angle_effect_type")) {
                        // The target fields are read when the event fires. An event that arrives
                        // before its field is assigned in initRoomHelpers is dropped by the safe
                        // call.
                        roomEnterEffectHelper?.addAngelToList(event.giftMsg)
                    } else if (TextUtils.equals(event.type, "danmu_type")) {
                        roomMsgHelper?.sendMsg(event.giftMsg)
                    } else if (TextUtils.equals(event.type, "pay_charge_type")) {
                        // The recharge event always passes the action code 109.
                        userProfileDialogHelper?.reChargeAction(109)
                    } else if (TextUtils.equals(event.type, "user_detail_response_type")) {
                        event.userDetail?.let { roomGiftHelper?.parseGiftUserInfo(it) }
                    }
                }
            }
            roomHelpers.add(helper)
        }
    }

    fun initRoomHelpers(viewModel: PkChatRoomViewModel, mEffectAnimHelper: EffectPagPlayer?, mEnterBannerAnimHelper: EffectPagPlayer?, roomInputView: ChatInputView?) {
        // This callback reads userProfileDialogHelper when it runs, not when it is created. It
        // stays null until pkHelper is assigned below, so calls made before then do nothing.
        addRoomHelper(LoveBindQueue(softContext.get(), rid, mEffectAnimHelper) {
            userProfileDialogHelper?.getUserDetail(it, false)
        })

        // The chat presenter is built here because RoomPkHelper needs it. It is added to
        // roomHelpers later, so it receives enterRoom after the pk, gift and effect helpers.
        val chatPresenter = RoomChatPresenter(softContext.get(), rid)
        val pkHelper = RoomPkHelper(softContext.get(), rid, chatPresenter, roomInputView, mEffectAnimHelper)
        addRoomHelper(pkHelper)
        userProfileDialogHelper = pkHelper

        // RoomGiftController takes userProfileDialogHelper, so pkHelper must be assigned before this.
        val giftController = RoomGiftController(softContext.get(), mEffectAnimHelper, rid, userProfileDialogHelper)
        addRoomHelper(giftController)
        roomGiftHelper = giftController
        // The stub reports no seats and treats every uid as seated.
        giftController.seatStatusListener = SeatStatusStub()

        val effectManager = RoomEffectManager(softContext.get(), mEffectAnimHelper, mEnterBannerAnimHelper, rid)
        addRoomHelper(effectManager)
        roomEnterEffectHelper = effectManager

        addRoomHelper(chatPresenter)
        roomMsgHelper = chatPresenter

        val effectController = RoomEffectController(softContext.get(), rid, mRoomType)
        addRoomHelper(effectController)
        roomActiveHelper = effectController

        //点击事件
        roomMsgHelper?.itemClickListener = object : RoomUserActions {
            override fun showOrderSeat(uid: String) {
            }

            override fun onItemKtvWheatClick() {
            }

            override fun share(shareId: Int?, time: Long) {
            }

            override fun getMainPage(uid: String?, type: Int) {
                userProfileDialogHelper?.getPKUserDetail(uid, true)
            }

            override fun showGiftBox(uid: String) {
                userProfileDialogHelper?.getUserDetail(uid, false)
            }

        }

        // The head presenter gets the pk helper assigned above. It must come after pkHelper, or it
        // would receive null.
        val headPresenter = RoomHeadPresenter(softContext.get(), rid, userProfileDialogHelper, roomInputView)
        addRoomHelper(headPresenter)
        roomHeadTopHelper = headPresenter

        val worldMessagePresenter = PkWorldMessagePresenter(softContext.get(), rid)
        worldMessagePresenter.roomType = "10"
        addRoomHelper(worldMessagePresenter)
    }

    /**
     * This runs on the main thread, so enterRoom calls made on helpers run there too.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventMessage?) {
        if (event == null) {
            return
        }
        //进房信息
        if (event.type == EventMessage.EVENT_ROOM_ENTER) {
            // One RoomInfo parsed here is shared by all helpers and by ComboGiftHelper.enterRoom,
            // so a change made by one helper is seen by the others.
            val roomInfo = GsonUtils.fromJson(event.message.bodyJson.toString(), RoomInfo::class.java)
            for (helper in roomHelpers) {
                helper.enterRoom(roomInfo)
            }
            ComboGiftHelper.enterRoom = roomInfo
        }
    }

    /**
     * With the defaults, this asks for user info for a user who is neither on the speaker seat nor
     * muted.
     */
    fun showProfileDialog(uid: String?, isUserInfo: Boolean = true, isOnSpeaker: Boolean = false, isSpeakerMute: Boolean = false) {
        userProfileDialogHelper?.getUserDetail(uid, isUserInfo, isOnSpeaker, isSpeakerMute)
    }

    override fun onCleared() {
        super.onCleared()

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // The medal configuration is saved each time this view model is cleared.
        MedalConfigManager.getInstance().saveToLocal()
    }
}
