/*
 * Drives the combo ring for gifts in the bag list and keeps it on the list item whose gift is
 * being combo-sent. It remembers the last gift passed to startCountGift and an item view whose tag
 * is a GiftPackageAdapter.PackageNorVH. Switching gifts, scrolling and bottom clicks move or drop
 * the ring by comparing gift ids with the remembered gift. ComboGiftHelper.isComboPackageGift is
 * the shared flag for an active package combo: countStart sets it, while countEnd and
 * clearComboViewStatus reset it.
 */
package cn.torvalor.utils

import android.content.Context
import android.text.TextUtils
import android.view.View
import cl.base.UserPrefs
import cn.torvalor.SpeakerInfo
import cn.torvalor.adapter.GiftPackageAdapter
import cn.torvalor.bean.GiftSelectItem
import cn.torvalor.views.ComboGiftHelper

class PackageComboController(context: Context) : ComboGiftController<GiftSelectItem>(context) {


    /**
     * Item view that should host the ring; its tag must be a PackageNorVH or null.
     */
    private var currentView: View? = null

    /**
     * Gift from the latest startCountGift, compared by giftId to detect a switch.
     */
    private var mCountNormalGift: GiftSelectItem? = null

    override fun countEnd() {
        ComboGiftHelper.isComboPackageGift = false
    }

    /**
     * Clears all ring state and stops when there is no speaker, the speaker is out of the room, or
     * self-sending is limited and the speaker is the user. It also stops when sendTotalAmount
     * exceeds 1: 2 is refused, while 1 or unset passes.
     */
    override fun countStart(isClick: Boolean) {
        val curSpeaker: SpeakerInfo? = currentChatSpeaker
        if (curSpeaker == null || !isInRoom(curSpeaker)) {
            clearComboViewStatus()
            return
        }
        if (ComboGiftHelper.bagGiftMySelfLimit) {
            //背包礼物 是否限制赠送给自己
            if (TextUtils.equals(curSpeaker.uid, UserPrefs.getUid())) {
                clearComboViewStatus()
                return
            }
        }

        //已赠送数量大于1时不进入连击
        if ((mCountNormalGift?.sendTotalAmount ?: 0) > 1) {
            clearComboViewStatus()
            return
        }
        ComboGiftHelper.isComboPackageGift = true
        super.countStart(isClick)
    }

    override fun startCountGift(view: View?, data: GiftSelectItem?) {
        //针对背包里面的礼物
        currentView = view
        switchGift(data, view)
        // Assigned after switchGift, which needs the previous gift to detect a switch.
        mCountNormalGift = data
    }

    /**
     * Unsupported gifts drop the ring. With no previous gift, or the same giftId, nothing changes.
     * Otherwise the ring is removed and re-added to this holder only if giftCircleProgress still
     * has a valid count for the new gift.
     */
    private fun switchGift(data: GiftSelectItem?, view: View?) {
        val isSupport = ComboGiftHelper.isSupportComGift(data?.giftId)
        if (!isSupport) {
            //不支持连击礼物的
            removeCountView(giftCircleProgress)
            continuousDeliveryEvent?.invoke(false)
            return
        }

        //连击状态时切换礼物
        val countNormalGift = mCountNormalGift
        if (countNormalGift == null || data?.giftId == countNormalGift.giftId) {
            return
        }
        removeCountView(giftCircleProgress)

        if (giftCircleProgress?.isValidPackageCountStatus(data) == true) {
            // A view with no tag ends here, after the ring was removed and with no event sent.
            val vh = view?.tag as GiftPackageAdapter.PackageNorVH? ?: return
            vh.coverFl.addContentView()
            giftCircleProgress?.setCurrentPackageBean(data)
            continuousDeliveryEvent?.invoke(true)
        } else {
            continuousDeliveryEvent?.invoke(false)
        }

    }


    override fun onPackageViewAttachedStatus(norVH: GiftPackageAdapter.PackageNorVH, isAttach: Boolean) {
        super.onPackageViewAttachedStatus(norVH, isAttach)
        val packageBean = norVH.currentPackageBean
        // On attach, every holder becomes currentView, even one whose gift is unsupported; the
        // ring moves there only when the count is valid for its gift. On detach, a valid ring is
        // removed and false is reported.
        if (isAttach) {
            //移动的时候  连击view跟着切换
            currentView = norVH.itemView
            //不包括连击礼物的跳过
            if (!ComboGiftHelper.isSupportComGift(packageBean?.giftId)) {
                return
            }
            val isValid = giftCircleProgress?.isValidPackageCountStatus(packageBean)
            if (isValid == true) {
                removeCountView(giftCircleProgress)
                //展示连击view
                norVH.coverFl.addContentView()
                giftCircleProgress?.setCurrentPackageBean(packageBean)
                continuousDeliveryEvent?.invoke(true)
            }
        } else {
            if (!ComboGiftHelper.isSupportComGift(packageBean?.giftId)) {
                return
            }
            val isValid = giftCircleProgress?.isValidPackageCountStatus(packageBean)

            if (isValid == true) {
                //连击礼物
                removeCountView(giftCircleProgress)
                continuousDeliveryEvent?.invoke(false)
            }

        }

    }


    override fun updateCountNum(data: GiftSelectItem?) {
        super.updateCountNum(data)
        //针对背包礼物  如果更新的礼物是连击礼物 那么更新背包礼物item
        val vh = currentView?.tag as GiftPackageAdapter.PackageNorVH?
        if (vh != null) {
            // Only a holder showing the same gift refreshes its count.
            if (data != null && vh.currentPackageBean.giftId == data.giftId) {
                vh.updatePackageNum(vh.currentPackageBean)
            }
        }

    }

    override fun bottomContinuousClick(mCurSelectGift: GiftSelectItem?, chatSpeaker: SpeakerInfo) {
        super.bottomContinuousClick(mCurSelectGift, chatSpeaker)
        // Sends only a combo-capable gift to a speaker in the room, and never to the user while
        // self-sending is limited; every other case clears the ring.
        if (ComboGiftHelper.isSupportComGift(mCurSelectGift?.giftId) && isInRoom(chatSpeaker)) {
            if (ComboGiftHelper.bagGiftMySelfLimit) {
                //背包礼物 是否限制赠送给自己
                if (TextUtils.equals(chatSpeaker.uid, UserPrefs.getUid())) {
                    clearComboViewStatus()
                    return
                }
            }
            startSendGift(mCurSelectGift)
        } else {
            clearComboViewStatus()
        }
    }

    override fun clearComboViewStatus() {
        // 连击礼物开始不满足条件了  清除所有连击状态
        ComboGiftHelper.isComboPackageGift = false
        removeCountView(giftCircleProgress)
        giftCircleProgress?.resetPackage(null)
        continuousDeliveryEvent?.invoke(false)
    }


    /**
     * Does nothing until startCountGift has recorded a gift. For that same gift, the ring is reset
     * and countStart(false) re-runs its checks; true is reported only if countStart left the
     * shared flag set.
     */
    private fun startSendGift(data: GiftSelectItem?) {
        val countNormalGift = mCountNormalGift
        if (countNormalGift != null) {
            if (data?.giftId == countNormalGift.giftId) {
                //当前是连击礼物页面
                val vh = currentView?.tag as GiftPackageAdapter.PackageNorVH? ?: return
                giftCircleProgress?.resetPackage(data)
                if (vh.currentPackageBean.giftId == countNormalGift.giftId) {
                    vh.coverFl.addContentView()
                }
                giftCircleProgress?.setCurrentPackageBean(data)
                countStart(false)
                if (ComboGiftHelper.isComboPackageGift) {
                    continuousDeliveryEvent?.invoke(true)
                }
                return
            }
            removeCountView(giftCircleProgress)
            val isValid = giftCircleProgress?.isValidPackageCountStatus(data)
            if (isValid == true) {
                //当前是连击礼物
                val vh = currentView?.tag as GiftPackageAdapter.PackageNorVH? ?: return
                //展示连击view
                if (vh.currentPackageBean.giftId == countNormalGift.giftId) {
                    vh.coverFl.addContentView()
                }
                giftCircleProgress?.setCurrentPackageBean(data)
                continuousDeliveryEvent?.invoke(true)
            } else {
                continuousDeliveryEvent?.invoke(false)
            }
        }
    }
}
