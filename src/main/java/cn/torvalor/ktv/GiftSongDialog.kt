/*
 * Lets the current user choose, from a horizontal gift list, the gift stored as their minimum gift
 * for song requests, and embeds their own song list page below it. initWidgets builds the list and
 * adapter first. It then gets the MusicService and SingRoomViewModel instances from the activity's
 * ViewModelStoreOwner and loads the gifts. When the gifts arrive, the gift that RoomSpeakerHelper2
 * already holds for this user is preselected and scrolled into view. The submit button sends the
 * selected gift's id over the socket.
 */
package cn.torvalor.ktv

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cl.app.utils.ToastUtil
import cn.torvalor.utils.MainHandler
import cl.base.UserPrefs
import cn.torvalor.adapter.GiftListAdapter2
import cn.torvalor.module.helper.RoomSpeakerHelper2
import cn.torvalor.module.sing.SingRoomViewModel
import cn.torvalor.utils.BaseFragment
import cn.torvalor.utils.MusicService
import cn.torvalor.utils.getViewModelStoreOwner
import cn.torvalor.utils.sendSocketRequest
import com.ixvafen.qianshou.R

/**
 * 点歌带礼物 ktv模式
 */
open class GiftSongDialog(baseActivity: FragmentActivity?) : BaseFragment(baseActivity) {


    private var submitTv: View? = null

    override fun requestLayoutId(): Int {
        return R.layout.layout_kpviml
    }

    private fun initHeaderView(headerView: View?) {
        rlvJoin = headerView?.findViewById(R.id.join_rlv)
        initJoinRlv()
    }


    override fun initWidgets(rootView: View?) {
        submitTv = rootView?.findViewById(R.id.tv_submit)
        submitTv?.visibility = View.VISIBLE

        // This must run before fetchGiftList, because the gift callback writes lastPos and data
        // into joinSongAdapter; if the adapter were still null, those safe calls would simply be
        // skipped.
        initHeaderView(rootView)
        ktvServiceModel = baseActivity?.run {
            getViewModelStoreOwner(this)?.let { it1 ->
                ViewModelProvider(it1, ViewModelProvider.NewInstanceFactory()).get(
                    MusicService::class.java
                )
            }
        }
        submitTv?.setOnClickListener {
            // lastPos falls back to 0 when the adapter is null. If no item exists at that
            // position, nothing is sent and the user is asked to pick a gift.
            val item = joinSongAdapter?.getItem(joinSongAdapter?.lastPos ?: 0)
            if (item == null) {
                ToastUtil.show("请选择需要设置为底价的礼物")
                return@setOnClickListener
            }
            // Saves the selected gift id as the minimum gift for ordering songs; the success toast
            // goes through MainHandler.post rather than directly from the callback.
            "hall.hallHandler.updateRequestSongGift".sendSocketRequest({
                put("giftId", item.id)
            }, success = {
                MainHandler.post {
                    ToastUtil.show("设置成功")
                }
            })
        }


        val singViewModel = baseActivity?.run {
            getViewModelStoreOwner(this)?.let { it1 ->
                ViewModelProvider(it1, ViewModelProvider.NewInstanceFactory()).get(
                    SingRoomViewModel::class.java
                )
            }
        }
        // This is assigned before fetchGiftList so the callback can compare each gift with the
        // stored id. If the helper is null, no gift matches and the selection stays at index 0.
        roomSpeakerHelper = singViewModel?.roomSpeakerHelper

        fetchGiftList()

        val mineSongFrame: FrameLayout? = rootView?.findViewById(R.id.mine_song_frame)
        // The page's itemView fills mine_song_frame at full width and height.
        val mineSongListPage = MineSongListPage(baseActivity)
        mineSongFrame?.addView(
            mineSongListPage.itemView, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )

    }

    private var ktvServiceModel: MusicService? = null
    private var rlvJoin: RecyclerView? = null

    private var joinSongAdapter: GiftListAdapter2? = null

    /**
     * 房间歌曲等帮助类
     */
    private var roomSpeakerHelper: RoomSpeakerHelper2? = null

    private fun initJoinRlv() {
        rlvJoin?.run {
            layoutManager = LinearLayoutManager(baseActivity, RecyclerView.HORIZONTAL, false)
        }
        // A click on a non-null item passes its position to notifyItemPos, and submit later reads
        // the chosen gift back through lastPos.
        joinSongAdapter = GiftListAdapter2()
        joinSongAdapter?.bindToRecyclerView(rlvJoin)
        joinSongAdapter?.setOnItemClickListener { adapter, view, position ->
            val item = joinSongAdapter?.getItem(position)
            if (item != null) {
                joinSongAdapter?.notifyItemPos(position)
            }
        }
    }


    /**
     * 获取礼物列表
     */
    private fun fetchGiftList() {
        // The default of 0 selects the first gift when the list is null or no gift matches the
        // stored id.
        var pos = 0
        ktvServiceModel?.getGiftList(1) {

            if (it != null) {
                for ((index, item) in it.withIndex()) {
                    // The first match wins because of the break. For example, a stored id matching
                    // the gift at index 3 gives pos 3, so lastPos becomes 3 and the list scrolls
                    // to index 3.
                    if (item.id == roomSpeakerHelper?.getRequestSongGiftId(UserPrefs.getUid())) {
                        pos = index
                        break
                    }
                }
            }

            // lastPos is set before setNewData so the rebind already draws the preselected gift.
            joinSongAdapter?.lastPos = pos
            joinSongAdapter?.setNewData(it)
            //滑动到上次选择的位置
            if (pos > 0) {
                // The post defers the scroll until after the new data is laid out; index 0 is
                // already visible, so it is not scrolled to.
                rlvJoin?.post {
                    rlvJoin?.smoothScrollToPosition(pos)
                }
            }
        }
    }
}
