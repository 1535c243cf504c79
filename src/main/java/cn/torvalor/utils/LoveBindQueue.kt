/*
 * Room observer that plays lover-bind animations one at a time and opens the gift box for a preset
 * target. loveBind queues each GiftMessage in workShipList, and workShipBusy lets only one
 * animation start; setPagePlayEndState with type 2 frees it and plays the next. giftUid comes from
 * the giftToUid intent extra, the 9025 event content or rid for 1000025, and autoShowGiftBox
 * passes it to callBack once. loveApply shows a LoverBindDialog, replacing any that is showing.
 */
package cn.torvalor.utils

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import cl.app.utils.SpUtils
import cl.app.utils.StringUtils
import cl.base.PagEffectInfo
import cn.torvalor.LoverBindDialog
import cn.torvalor.ads.EffectPagPlayer
import cn.torvalor.bean.BindMessage
import cn.torvalor.bean.ChatMessage2
import cn.torvalor.bean.GiftMessage
import cn.torvalor.bean.RoomInfo
import cn.torvalor.module.part2.KtvRoomAudioHelper
import java.util.concurrent.atomic.AtomicBoolean

class LoveBindQueue(context: Context?, rid: String?, val mEffectAnimHelper: EffectPagPlayer?, val callBack: Callback2<String>? = null) : RoomEventObserver(context, rid) {

    private var loveDialogFragment: LoverBindDialog? = null //绑定情侣的弹窗
    /**
     * Only a String value triggers the callback; null means there is no pending target.
     */
    private var giftUid: Any? = null //小礼物内有我，打开打赏弹窗设置默认选中麦位用户
    /**
     * FIFO of bind messages waiting for playback.
     */
    private val workShipList: MutableList<GiftMessage> = mutableListOf()
    /**
     * True from playEffect until playback ends, the pag is empty, or building or playing throws.
     */
    private val workShipBusy = AtomicBoolean(false)

    init {
        parseIntent()
    }

    override fun setPagePlayEndState(type: Int, cardMsg: ChatMessage2?) {
        if (type == 2) {//动画播放结束
            // The flag is released before dequeuing, so the playEffect guard accepts the next
            // message.
            workShipBusy.set(false)
            if (workShipList.isNotEmpty())
                playEffect(workShipList.removeAt(0))
        }
    }

    fun parseIntent() {
        val intent = (context as Activity?)?.intent
        giftUid = intent?.getStringExtra("giftToUid")
    }

    override fun enterRoom(enterRoom: RoomInfo?) {
        super.enterRoom(enterRoom)
        // Entering the room uses any target read from the intent at construction.
        autoShowGiftBox()
    }

    override fun onEvent(event: EventMessage?) {
        super.onEvent(event)
        when (event?.type) {
            15006, 15003, 70024, 13004 -> {
                // These events drop a pending target without opening the gift box.
                giftUid = null
            }

            9025 -> {
                giftUid = event?.content
                autoShowGiftBox()
            }

            1000025 -> {
                if (StringUtils.isNotEmpty(rid)) {
                    giftUid = rid
                    autoShowGiftBox()
                }
            }
        }
    }

    /**
     * 代开打赏弹窗
     */
    private fun autoShowGiftBox() {
        // For example, "123" calls onCall("123") and is then cleared, so the box opens once. An
        // empty string is cleared without a call.
        if (giftUid is String) {
            if (StringUtils.isNotEmpty(giftUid as String))
                callBack?.onCall(giftUid as String)
            giftUid = null
        }
    }

    /**
     * 绑定其他人的申请
     */
    private fun showLoveBindDialog(bindMsg: BindMessage?) {
        // Dismissing the current dialog first ensures only the newest application is shown.
        if (loveDialogFragment != null && loveDialogFragment!!.isShow()) {
            loveDialogFragment!!.dismissAllowingStateLoss()
            loveDialogFragment = null
        }
        loveDialogFragment = LoverBindDialog()
        loveDialogFragment!!.bindMsg = bindMsg
        (context as AppCompatActivity?)?.let {
            it.showDialogFragment(loveDialogFragment)
        }
    }

    /**
     * 绑定完成
     */
    override fun loveBind(onBind: GiftMessage?) {
        super.loveBind(onBind)
        if (onBind == null) return
        workShipList.add(onBind)
        // If an animation is busy, the message waits until setPagePlayEndState dequeues it.
        if (!workShipBusy.get())
            playEffect(workShipList.removeAt(0))
    }

    private fun playEffect(onBind: GiftMessage) {
        if (!workShipBusy.get()) {
            workShipBusy.set(true)
            showBindAnim(onBind)
        }
    }

    /**
     * 绑定其他人的申请
     */
    override fun loveApply(bindMsg: BindMessage?) {
        super.loveApply(bindMsg)
        if (bindMsg != null)
            showLoveBindDialog(bindMsg)
    }

    private fun showBindAnim(onBind: GiftMessage?) {
        if (onBind == null) return
        // The message's pag is preferred, falling back to the value stored under
        // KEY_LOVER_BIND_ANIM. With neither, the message is dropped and the busy flag released.
        val pag = if (onBind.pag != null && onBind.pag!!.notEmpty) {
            onBind.pag
        } else {
            SpUtils.getString(context, "KEY_LOVER_BIND_ANIM")
        }
        if (StringUtils.isEmpty(pag)) {
            workShipBusy.set(false)
            return
        }
        try {
            val music = if (onBind.music != null && onBind.music!!.notEmpty) {
                onBind.music
            } else {
                SpUtils.getString(context, "key_music_lover")
            }
            val avatarString: String?
            val receiveAvatarString: String?
            if (onBind.sendGender == 1) {
                avatarString = onBind.sendAvatar
                receiveAvatarString = onBind.receiveAvatar
            } else {
                avatarString = onBind.receiveAvatar
                receiveAvatarString = onBind.sendAvatar
            }
            val replaceAvatarIndex = onBind.replaceAvatarIndex ?: arrayListOf(19, 20)//必须19,20
            val pagInfo = PagEffectInfo.Builder()
                    .setAnimAni(AppConfig.CND_PAG + pag)
                    .setAnimVoice(music)
                    .setAvatar(KtvRoomAudioHelper.getAllAvatar(avatarString))
                    .setReceiveAvatar(KtvRoomAudioHelper.getAllAvatar(receiveAvatarString))
                    .setGender(1)
                    .setReceiveGender(2)
                    //指定替换索引(用户头像)
                    .setReplaceAvatarIndex(replaceAvatarIndex)
                    .build()
            mEffectAnimHelper?.play(pagInfo, 2)
        } catch (e: Exception) {
            // A failure while building or playing frees the queue for the next message.
            workShipBusy.set(false)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pending bind animations are dropped when the observer is destroyed.
        workShipList.clear()
    }

    fun resetGiftToUid() {
        giftUid = null
    }
}
