/*
 * Runs the gift panel for a KTV room on top of RoomGiftController. showGiftBoxDialog stores a song
 * id and loads the receiver's info. When the base class builds the request, setGiftParams tags it
 * with the KTV type and that id. The id is then cleared after building, on a result and on an
 * error, so a later gift is not tagged with an old song. Sending to a user whom
 * profileDialogHelper reports as a speaker goes through a confirm dialog instead of sending at
 * once.
 */
package cn.torvalor.utils

import android.content.Context
import android.util.Log

import cl.base.GiftInfo2
import cl.app.utils.StringUtils
import cl.app.utils.ToastUtil

import cn.torvalor.SpeakerInfo
import cn.torvalor.bean.BaseResponse
import cn.torvalor.ads.EffectPagPlayer
import cn.torvalor.views.ConfirmDialog2

import org.json.JSONObject

class KtvGiftPanel(
    context: Context?,
    mEffectAnimHelper: EffectPagPlayer?,
    rid: String?,
    profileDialogHelper: RoomUserController? = null
) : RoomGiftController(context, mEffectAnimHelper, rid, profileDialogHelper) {

    private var musicId: String? = null
    private var giftLeaveHintDialog: ConfirmDialog2? = null

    init {
        setGiftBoxSetting()
    }

    override fun showGiftChoose(index: Int) {
        super.showGiftChoose(index)
        // If the seat listener has no uid for this index, the receiver falls back to
        // profileDialogHelper.receiverId.
        var chooseUid = seatStatusListener?.getChooseUid(index)
        if (StringUtils.isEmpty(chooseUid)) {
            chooseUid = profileDialogHelper?.receiverId
        }
        profileDialogHelper?.showGiftChoose(chooseUid)
    }

    fun sendGift(uid: String?) {
        // Nothing happens when diamondGift is null.
        diamondGift?.let {
            when {
                profileDialogHelper?.containSpeaker(uid) == true -> {
                    showGiftLeaveDialog()
                }
                else -> {
                    sendGift(it)
                }
            }
        }
    }

    fun hideGiftBox() {
        mGiftBoxLayout?.giftBoxUiShow(false)
    }

    private fun sendGift(gift: GiftInfo2?) {
        try {
            val giftSendUid = seatStatusListener?.giftSendUid
            // An empty uid on the send target is filled from receiverId. If it is still empty, a
            // toast is shown and nothing is sent.
            if (StringUtils.isEmpty(giftSendUid?.uid)) {
                if (null != giftSendUid) {
                    giftSendUid.uid = profileDialogHelper?.receiverId
                }
            }
            if (StringUtils.isEmpty(giftSendUid?.uid)) {
                ToastUtil.show("该用户信息异常，请稍后重试")
                return
            }
            mGiftBoxLayout?.sendGift(gift, giftSendUid)
        } catch (e: java.lang.Exception) {
            Log.d("BSS", "sendGift: " + e.message + e.cause)
        }
    }

    private fun showGiftLeaveDialog() {
        if (context == null) return
        // The dialog is created once and reused, and each call rebinds its confirm action to send
        // the current diamondGift.
        if (giftLeaveHintDialog == null) {
            giftLeaveHintDialog = ConfirmDialog2(context)
        }
        giftLeaveHintDialog?.setDataAndEvent {
            sendGift(diamondGift)
        }
    }

    /**
     * musicId //歌曲ID
     */
    fun showGiftBoxDialog(musicId: String?, uid: String?, cutLineDiamond: Long) {
        this.musicId = musicId
        profileDialogHelper?.getUserInfoData(uid) {
            parseGiftUserInfo(it)
            mGiftBoxLayout?.setSwitchSpecialPos(cutLineDiamond)
        }
    }

    override fun setGiftParams(obj: JSONObject?) {
        super.setGiftParams(obj)
        // The KTV fields are added only when a song id is set.
        if (musicId != null) obj?.apply {
            put("ktvGiftType", 2)?.put("musicId", musicId)
        }
        musicId = null
    }

    override fun onResult(
        response: BaseResponse?,
        gift: GiftInfo2?,
        chatSpeaker: SpeakerInfo?,
        isMult: Boolean
    ) {
        super.onResult(response, gift, chatSpeaker, isMult)
        musicId = null
    }

    override fun onError(errorCode: Int) {
        super.onError(errorCode)
        musicId = null
    }
}
