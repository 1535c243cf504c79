/*
 * Runs combo (continuous) gift sending on top of ComboGiftController. startCountGift records the
 * tapped gift in mCountNormalGift and its cell in currentView, whose tag is a GiftNorVH. The
 * countdown progress, giftCircleProgress, is attached to that holder's coverFl, and
 * continuousDeliveryEvent reports whether combo sending is on. countStart and
 * bottomContinuousClick re-check the speaker's room presence and diamonds; on failure,
 * clearComboViewStatus resets the progress, the event and the shared ComboGiftHelper.isComboGift
 * flag.
 */
package cn.torvalor.utils

import android.content.Context
import android.view.View
import cl.base.GiftInfo2
import cn.torvalor.SpeakerInfo
import cn.torvalor.adapter.GiftSelectAdapter
import cn.torvalor.views.ComboGiftHelper

class ComboGiftCounter(context: Context) : ComboGiftController<GiftInfo2>(context) {

    //顶部连送配置
    private var mCountNormalGift: GiftInfo2? = null
    private var currentView: View? = null

    override fun countEnd() {
        ComboGiftHelper.isComboGift = false
    }

    /**
     * The countdown starts only for the current speaker, in the room, with enough diamonds for
     * mCountNormalGift. Otherwise everything is cleared.
     */
    override fun countStart(isClick: Boolean) {
        val chatSpeaker = currentChatSpeaker
        if (chatSpeaker != null && isInRoom(chatSpeaker) && checkDiamondEnough(mCountNormalGift)) {
            //默认选中 需要赠送 连送图
            ComboGiftHelper.isComboGift = true
            super.countStart(isClick)
            return
        }
        clearComboViewStatus()
    }

    //点击礼物时
    override fun startCountGift(view: View?, data: GiftInfo2?) {
        // switchGift must run before mCountNormalGift is overwritten, because it compares the new
        // gift with the previous one.
        currentView = view
        switchGift(data, view)
        mCountNormalGift = data
    }

    /**
     * 切换选中礼物时 隐藏连送图显示
     */
    private fun switchGift(data: GiftInfo2?, view: View?) {
        val isComGift = ComboGiftHelper.isSupportComGift(data?.id)
        // A gift without combo support drops the progress and turns combo sending off straight
        // away.
        if (!isComGift) {
            removeCountView(giftCircleProgress)
            continuousDeliveryEvent?.invoke(false) // 关闭连接赠送功能
            return
        }
        //清除原倒计时
        if (mCountNormalGift != null && (data == null || data.id != mCountNormalGift?.id)) {
            removeCountView(giftCircleProgress)
            val sendValid = giftCircleProgress?.isValidCountStatus(data) == true
            if (sendValid) {
                //重新添加图添加
                val vh = view?.tag as GiftSelectAdapter.GiftNorVH?
                if (vh != null) {
                    //只对当前的选中状态显示 连送动画
                    val coverFl = vh.coverFl
                    coverFl.addContentView()
                    //参数只是用来判断状态和ID,不影响其他
                    giftCircleProgress?.setCurrentGift(data)
                    continuousDeliveryEvent?.invoke(true)// 开启连继送功能
                }
            } else {
                continuousDeliveryEvent?.invoke(false) // 关闭连接赠送功能
            }
        }
    }


    /**
     * On attach, currentView moves to this holder and valid progress is re-added to its cover. On
     * detach, the progress is removed and combo sending turned off, but currentView keeps the old
     * view.
     */
    override fun onViewAttachedStatus(
        norVH: GiftSelectAdapter.GiftNorVH, isAttach: Boolean
    ) {
        super.onViewAttachedStatus(norVH, isAttach)
        val currentGift = norVH.currentGift
        if (isAttach) {
            currentView = norVH.itemView
            val isComGift = ComboGiftHelper.isSupportComGift(currentGift?.id)
            if (!isComGift) return
            val sendValid = giftCircleProgress?.isValidCountStatus(currentGift) == true
            if (sendValid) {
                //清除原倒计时
                removeCountView(giftCircleProgress)
                //只对当前的选中状态显示 连送动画
                val coverFl = norVH.coverFl
                coverFl.addContentView()
                //参数只是用来判断状态和ID,不影响其他
                giftCircleProgress?.setCurrentGift(currentGift)
                continuousDeliveryEvent?.invoke(true)// 开启连继送功能
            }
        } else {
            val isComGift = ComboGiftHelper.isSupportComGift(currentGift?.id)
            if (!isComGift) return
            val sendValid = giftCircleProgress?.isValidCountStatus(currentGift) == true
            if (sendValid) {
                //清除原倒计时
                removeCountView(giftCircleProgress)
                continuousDeliveryEvent?.invoke(false) // 关闭连接赠送功能
            }
        }
    }

    /**
     * All three checks must pass to continue the combo; otherwise the full reset runs.
     */
    override fun bottomContinuousClick(mCurSelectGift: GiftInfo2?, chatSpeaker: SpeakerInfo) {
        super.bottomContinuousClick(mCurSelectGift, chatSpeaker)
        val isComGift = ComboGiftHelper.isSupportComGift(mCurSelectGift?.id)
        val canSend = isComGift && isInRoom(chatSpeaker) && checkDiamondEnough(mCurSelectGift)
        //该礼物支持连送
        if (canSend) {
            startSendGift(mCurSelectGift)
        } else clearComboViewStatus()
    }

    /**
     * Full reset: clears the shared flag, detaches and resets the progress, and reports combo
     * sending as off.
     */
    override fun clearComboViewStatus() {
        ComboGiftHelper.isComboGift = false
        removeCountView(giftCircleProgress)
        giftCircleProgress?.resetGift(null)
        continuousDeliveryEvent?.invoke(false) // 关闭连接赠送功能
    }

    /**
     * 在连击打赏状态下
     *
     * @param data 礼物
     */
    private fun startSendGift(data: GiftInfo2?) {
        if (mCountNormalGift == null) return
        // With mCountNormalGift id 5, data id 5 takes the same-gift branch, while id 7 or a null
        // data takes the switch branch. mCountNormalGift itself is never updated here.
        val sendValid = data?.id == mCountNormalGift?.id
        if (sendValid) {//点击的是同一个
            val vh = currentView?.tag as GiftSelectAdapter.GiftNorVH?
            if (vh != null) {
                giftCircleProgress?.resetGift(data)
                //查看选中的item是否是当前发送礼物的item
                val preGift = vh.currentGift
                // The progress view is re-added only when the selected cell still shows the gift
                // being sent.
                if (preGift.id == mCountNormalGift?.id) {
                    val coverFl = vh.coverFl
                    coverFl.addContentView()
                }
                giftCircleProgress?.setCurrentGift(data)
                // Restarting through countStart repeats the room and diamond checks before the
                // event below fires.
                countStart(false)
                continuousDeliveryEvent?.invoke(true) // 开启连接赠送功能
            }
        } else {//切换别的礼物
            //连击中跳转到支持连送的礼物上
            removeCountView(giftCircleProgress)//先remove
            //添加进度条
            val countStatusValid = giftCircleProgress?.isValidCountStatus(data)==true
            if (countStatusValid) {
                //添加进度条
                val vh = currentView?.tag as GiftSelectAdapter.GiftNorVH?
                if (vh != null) {
                    val preGift = vh.currentGift
                    //查看选中的item是否是当前发送礼物的item
                    if (preGift.id == mCountNormalGift?.id) {
                        val coverFl = vh.coverFl
                        coverFl.addContentView()
                    }
                    giftCircleProgress?.setCurrentGift(data)
                    continuousDeliveryEvent?.invoke(true) // 开启连接赠送功能
                }
            } else {
                continuousDeliveryEvent?.invoke(false) // 关闭连接赠送功能
            }
        }
    }

}
