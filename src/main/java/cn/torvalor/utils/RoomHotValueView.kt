/*
 * Keeps a room's hot-score text current and, three seconds after entering a room, asks for the
 * user's home reward and shows a reward dialog for it. Built on RoomEventObserver: enterRoom sets
 * the first score and schedules the fetch on MainHandler, dispatchData replaces the score on each
 * onHotScore push, and onDestroy cancels a fetch that has not run yet.
 */
package cn.torvalor.utils

import android.app.Activity
import android.content.Context
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import cl.app.utils.GsonUtils

import cn.torvalor.bean.HotScore
import cn.torvalor.bean.RewardState
import cn.torvalor.bean.RoomInfo
import cn.torvalor.views.RewardDialog

import com.ixvafen.qianshou.R

/**
 * 热度
 */
class RoomHotValueView(context: Context?, rid: String?)  : RoomEventObserver(context, rid)  {
    private var rewardDialog: RewardDialog? = null
    /**
     * NewInstanceFactory creates AppApiRepository through its no-argument constructor. The value
     * is null when there is no context or no store owner.
     */
    private var userViewModel: AppApiRepository? = context?.let { getViewModelStoreOwner(it) }?.let {
        ViewModelProvider(it, ViewModelProvider.NewInstanceFactory()).get(
            AppApiRepository::class.java
        )
    }
    /**
     * The context must be an Activity or null; any other Context type makes this cast throw during
     * construction.
     */
    private var hotValueTv: TextView? = (context as Activity?)?.findViewById(R.id.hot_value_tv)

    override fun enterRoom(enterRoom: RoomInfo?) {
        super.enterRoom(enterRoom)
        // Removing first keeps at most one pending fetch, so a repeated enterRoom restarts the
        // 3000 ms delay.
        MainHandler.removeCallbacks(runnable)
        MainHandler.postDelayed(runnable, 3 * 1000)
        hotValueTv?.text = enterRoom?.hotScore
    }

    override fun dispatchData(route: String, content: String?) {
        super.dispatchData(route, content)
        when(route){
            "onHotScore" ->{
                // A null content or parse result sets the text to null, which the TextView shows
                // as empty.
                val bean = content?.let { GsonUtils.fromJson(it, HotScore::class.java) }
                hotValueTv?.text = bean?.hotScore
            }
        }
    }

    private val runnable : Runnable = Runnable {
       fetchData()
    }

    private fun fetchData(){
        if(rewardDialog != null && rewardDialog!!.isShowing){
            return
        }
        userViewModel?.getHomeReward {
            showRewardDialog(it)
        }
    }

    private fun showRewardDialog(bean : RewardState){
        // Checked again because the dialog may have been shown while getHomeReward was in flight.
        if(rewardDialog != null && rewardDialog!!.isShowing){
            return
        }
        // Created once and reused for later rewards.
        if(rewardDialog == null && context != null){
            rewardDialog = RewardDialog(context)
        }

        rewardDialog?.setDataAndEvent(5) {
            // The accept callback maps isHomeReward true to "1" and false to "2" for acceptReward.
            val result = if (bean.isHomeReward){
                "1"
            }else{
                "2"
            }
            userViewModel?.acceptReward(result)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels a fetch that is still waiting out its three-second delay.
        MainHandler.removeCallbacks(runnable)
    }
}
