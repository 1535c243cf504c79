/*
 * Room observer layered on RoomEventObserver. On enterRoom and on event type 70012 it queries
 * entrance data through an AppApiRepository view model and passes the result to the
 * ActivityBannerView found in the activity. The routes "onEffectReward" and "onItemReward" are
 * parsed from JSON and shown in one reused RewardDialog that closes itself after a delay through a
 * single posted runnable. onDestroy closes the dialog and cancels the pending runnable.
 */
package cn.torvalor.utils

import android.app.Activity
import android.content.Context

import androidx.lifecycle.ViewModelProvider

import cl.app.utils.GsonUtils

import cn.torvalor.bean.EffectBean
import cn.torvalor.bean.ItemRewardBean
import cn.torvalor.bean.RoomInfo
import cn.torvalor.views.ActivityBannerView
import cn.torvalor.views.RewardDialog

import com.ixvafen.qianshou.R

/**
 * 功能入口、通知等状态管理
 */
class RoomEffectController(
        context: Context?,
        rid: String?,
        currentRoomType: String? = null
) : RoomEventObserver(context, rid) {
    /**
     * Looked up by id in the activity; stays null when the context is null.
     */
    private var activeView: ActivityBannerView? = null

    /**
     * Obtained only when getViewModelStoreOwner returns an owner; every entrance query is skipped
     * while it is null.
     */
    private var userViewMode: AppApiRepository? = null
    var roomUpdateListener: RoomDataUpdater<Int>? = null

    /**
     * Created lazily on the first reward and reused for both reward routes.
     */
    internal var mActiveRewardDialog: RewardDialog? = null

    init {
        val activity = context as Activity?
        activeView = activity?.findViewById(R.id.active_view)
        context?.let { getViewModelStoreOwner(it) }?.let {
            userViewMode = ViewModelProvider(it, ViewModelProvider.NewInstanceFactory()).get(AppApiRepository::class.java)
        }
    }

    override fun enterRoom(info: RoomInfo?) {
        super.enterRoom(info)
        info?.run {
            // Remembers the room type so later 70012 events can query the entrance again.
            this@RoomEffectController.roomType = info.roomType
            userViewMode?.run {
                queryEntrance(isOwner, info.roomType) {
                    activeView?.updateActViewData(it, info.roomType)
                }
            }
        }
    }

    override fun dispatchData(route: String, content: String?) {
        super.dispatchData(route, content)
        when (route) {
            "onEffectReward" -> {
                // If the context is null, the route returns without showing anything. An effect
                // reward stays up to 1300 ms, with data code 7 when isCnYear and 1 otherwise.
                val onEffectRewardBean: EffectBean? = content?.let { GsonUtils.fromJson(it, EffectBean::class.java) }
                context ?: return
                onEffectRewardBean?.let { bean ->
                    showActiveDialog(1300) {
                        if (bean.isCnYear) {
                            mActiveRewardDialog?.setDataAndEvent(7, bean)
                        } else {
                            mActiveRewardDialog?.setDataAndEvent(1, bean)
                        }
                    }
                }
            }
            "onItemReward" -> {
                // Item rewards use data code 2 and a shorter 260 ms display window.
                val itemRewardBean: ItemRewardBean? = content?.let { GsonUtils.fromJson(it, ItemRewardBean::class.java) }
                context ?: return
                itemRewardBean?.let { item ->
                    showActiveDialog(260) { mActiveRewardDialog?.setDataAndEvent(2, item) }
                }
            }

        }

    }

    /**
     * Any open dialog is dismissed before action refills it. The earlier pending dismiss is then
     * removed and a new one posted, so only the latest reward's timer applies: an effect at 0 ms
     * followed by an item at 500 ms closes the dialog at 760 ms.
     */
    private fun showActiveDialog(delayTime: Long, action: () -> Unit) {
        val context = context ?: return
        if (mActiveRewardDialog == null) {
            mActiveRewardDialog = RewardDialog(context)
        }
        if (mActiveRewardDialog?.isShowing == true) {
            mActiveRewardDialog?.dismiss()
        }
        action()
        MainHandler.handler.removeCallbacks(delayRunnable)
        MainHandler.postDelayed(delayRunnable, delayTime)
    }
    /**
     * Dismisses only if the dialog is still showing when the delay expires.
     */
    private val delayRunnable: Runnable = Runnable {
        if (mActiveRewardDialog?.isShowing == true)
            mActiveRewardDialog?.dismiss()
    }

    override fun onEvent(event: EventMessage?) {
        super.onEvent(event)

        when (event?.type) {

            // 刷新活动入口
            70012 -> {
                // Skipped until a room type has been recorded by enterRoom.
                roomType?.let { type ->
                    userViewMode?.run {
                        queryEntrance(isOwner, type) {
                            activeView?.updateActViewData(it, type)
                        }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        if (mActiveRewardDialog?.isShowing == true)
            mActiveRewardDialog?.dismiss()
        super.onDestroy()
        // Removing the runnable after super.onDestroy leaves no delayed dismiss queued on the main
        // handler.
        MainHandler.handler.removeCallbacks(delayRunnable)
    }

    companion object {
        const val TAG = "BRV"
    }
}
