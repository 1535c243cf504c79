/*
 * Adds PK dialogs on top of RoomUserController for one chosen room user. getPKUserDetail fetches
 * that user's info and stores it in mReceiverResponse and receiverId. It then either opens a user
 * card or sends a room action event. The card's buttons open user info, gift choice or the skill
 * dialog, and all of them read the shared mReceiverResponse, so a fetch must run before the card
 * is used. The upgrade dialog is separate: it checks diamonds before calling PkSkillHelper.
 */
package cn.torvalor.utils

import android.app.Activity
import android.content.Context
import cl.base.UserPrefs
import cn.torvalor.ads.EffectPagPlayer
import cn.torvalor.module.pk.PkSkillHelper
import cn.torvalor.module.pk.PkSkillManager
import cn.torvalor.module.pk.SkillUpgradeDialog
import cn.torvalor.module.pk.UserCardDialog
import cn.torvalor.views.OnEventListener

class RoomPkHelper(context: Context?, rid: String?, roomMsgHelper: RoomChatView?, roomInputView: OnEventListener?, val mEffectAnimHelper: EffectPagPlayer?)
    : RoomUserController(context, rid, roomMsgHelper, roomInputView) {
    /**
     * Kept so a second call can see a dialog that is still showing, and so the upgrade callback
     * can dismiss or refresh it.
     */
    private var pkUpgradeSkillDialog: SkillUpgradeDialog? = null
    private var plEffectHelper: PkSkillManager? = PkSkillManager(context)

    /**
     * The callback overwrites mReceiverResponse and receiverId. It opens the card when isUserInfo
     * is true; with the default false it passes the data to sendRoomActionEvent instead.
     */
    fun getPKUserDetail(uid: String?, isUserInfo: Boolean = false) {
        getUserInfoData(uid, dataCallBack = {
            this.mReceiverResponse = it
            receiverId = it.uid
            if (isUserInfo) showUserPkDialog()
            else sendRoomActionEvent(it)
        })
    }

    private fun showUserPkDialog() {
        // The callbacks read mReceiverResponse when clicked, so a later fetch changes which user
        // they act on.
        UserCardDialog.newInstance(mReceiverResponse, object : UserCardDialog.ClickEvent {
            override fun showUserInfoDialog() {
                mReceiverResponse?.let {
                    // Opened as for a user who is off the speaker and not muted. @ events go to
                    // roomInputView, and gift events open gift choice for the event content.
                    showDialogUserInfo(enterRoom, it, isOwner, roomType, isOnSpeaker = false, isSpeakerMute = false,
                            aitAction = { event ->
                                roomInputView?.onEvent(event)
                            }, senGiftAction = { event ->
                        showGiftChoose(event.content)
                    })
                }
            }

            override fun showGiftDialog() {
                mReceiverResponse?.let { showGiftChoose(it.uid) }
            }

            override fun showSkillDialog() {
                showSkillDialogFragment()
            }

        }).also { dialog -> (context as Activity?)?.let { it.showDialogFrag(dialog) } }
    }

    private fun showSkillDialogFragment() {
        // Compares the receiver's uid with the stored current uid and stops with a toast when they
        // match.
        if (mReceiverResponse?.uid == UserPrefs.getUid()) {
            "不能对自己施展技能".showToastMsg()
            return
        }
        plEffectHelper?.showSkillDialogFragment(mReceiverResponse)
    }

    fun showUpgradeSkillDialogFragment(){
        // Returns early while an earlier instance is shown, so repeated taps don't stack dialogs.
        if (pkUpgradeSkillDialog?.isShow == true) return
        pkUpgradeSkillDialog = SkillUpgradeDialog.newInstance()
        pkUpgradeSkillDialog?.clickEvent = object : SkillUpgradeDialog.ClickEvent {
            override fun onSendSkill(skillId: Int, currency: Int, diamond: Int) {
                // Only currency 1 is checked against the diamond balance. If it falls short, for
                // example currency 1 with a diamond cost above the balance, the dialog closes and
                // recharge opens. Any other currency goes straight to skillUp.
                if (currency == 1 && !checkDiamondEnough(diamond)){
                    pkUpgradeSkillDialog?.dismissAllowingStateLoss()
                    reChargeAction(36)
                } else {
                    // When skillUp completes, the open dialog reloads its data.
                    PkSkillHelper.skillUp(skillId, currency) {
                        pkUpgradeSkillDialog?.refreshData()
                    }
                }
            }
        }
        (context as Activity?)?.let { it.showDialogFrag(pkUpgradeSkillDialog) }
    }
}
