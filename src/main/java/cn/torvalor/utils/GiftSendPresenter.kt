/*
 * Extends RoomGiftController with choosing a recipient and sending the diamond gift.
 * showGiftChoose turns a seat index into a user id and hands it to profileDialogHelper.
 * sendGift(uid) either sends diamondGift at once or, when the helper reports the uid as a speaker,
 * shows a confirmation dialog whose confirm action sends it. Both paths end in the private
 * sendGift, which resolves the sender from seatStatusListener.
 */
package cn.torvalor.utils

import android.content.Context
import android.util.Log
import cl.base.GiftInfo2
import cl.app.utils.StringUtils
import cl.app.utils.ToastUtil
import cn.torvalor.SpeakerInfo
import cn.torvalor.ads.EffectPagPlayer
import cn.torvalor.views.ConfirmDialog2

class GiftSendPresenter(context: Context?, mEffectAnimHelper: EffectPagPlayer?, rid: String?, profileDialogHelper: RoomUserController?= null) : RoomGiftController(context, mEffectAnimHelper,rid,profileDialogHelper) {

    private var giftLeaveHintDialog: ConfirmDialog2? = null

    /**
     * 选择麦上用户作为收礼人
     * @param index
     */
    override fun showGiftChoose(index: Int) {
        super.showGiftChoose(index)
        // An empty or null seat id falls back to the helper's receiverId; nothing is shown if the
        // result is still null.
        var chooseUid = seatStatusListener?.getChooseUid(index)
        if (StringUtils.isEmpty(chooseUid)) {
            chooseUid = profileDialogHelper?.receiverId
        }
        if (chooseUid != null) {
            profileDialogHelper?.showGiftChoose(chooseUid)
        }
    }

    fun sendGift(uid: String?) {
        if (diamondGift == null) return  //钻石礼物
        // containSpeaker is null when there is no helper, and that takes the direct-send branch.
        val containSpeaker = profileDialogHelper?.containSpeaker(uid)
        if (containSpeaker == true) {
            showGiftLeaveDialog()
        } else {
            sendGift(diamondGift)
        }
    }

    private fun sendGift(gift: GiftInfo2?) {
        try {
            var sender: SpeakerInfo? = seatStatusListener?.giftSendUid
            // A sender with an empty uid borrows receiverId; a null sender stays null and is
            // stopped by the next check with a toast.
            if (StringUtils.isEmpty(sender?.uid) && sender != null) sender.uid = profileDialogHelper?.receiverId
            if (StringUtils.isEmpty(sender?.uid)) {
                ToastUtil.show("该用户信息异常，请稍后重试")
                return
            }
            mGiftBoxLayout?.sendGift(gift, sender)
        } catch (e: Exception) {
            Log.d("BSS", "sendGift: ${(e.message + e.cause)}")
        }
    }

    private fun showGiftLeaveDialog() {
        val ctx = context ?: return
        // The dialog is created once and reused; each call passes the confirm action again, and
        // that action reads diamondGift when it runs.
        if (giftLeaveHintDialog == null) {
            giftLeaveHintDialog = ConfirmDialog2(ctx)
        }
        giftLeaveHintDialog?.setDataAndEvent {
            sendGift(diamondGift)
        }

    }
}
