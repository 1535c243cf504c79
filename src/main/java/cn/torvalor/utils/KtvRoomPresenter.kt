/*
 * Drives a KTV room screen: it wires the header view and the gold seat view, applies server events
 * routed through dispatchData, and plays PAG effects. Each event's JSON content is parsed with
 * GsonUtils and then used to update views, post a chat message or start an effect. Worship effects
 * for the current user run one at a time: workShipBusy marks one as playing, later ones wait in
 * workShipList, and setPagePlayEndState with type 6 starts the next. The online count is only
 * observed after observer() is called with a LifecycleOwner context.
 */
package cn.torvalor.utils

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import cl.base.ConfigContentHelper
import cl.base.ReplaceItem
import cl.base.PagEffectInfo
import cl.base.UserPrefs
import cl.app.utils.GsonUtils
import cn.torvalor.bean.AngelTopInfo
import cn.torvalor.bean.ChatMessage2
import cn.torvalor.bean.RankSponsorInfo
import cn.torvalor.bean.RankUser
import cn.torvalor.bean.RoomEventInfo
import cn.torvalor.bean.RoomInfo
import cn.torvalor.ads.EffectPagPlayer
import cn.torvalor.module.part2.KtvRoomAudioHelper
import cn.torvalor.module.part2.dialog.RoomOnlineUserDialog2
import cn.torvalor.module.sing.SingRoomViewModel
import cn.torvalor.views.ChatBottomBarView
import cn.torvalor.views.KtvRoomHeaderView
import cn.torvalor.views.RankSeatView
import com.ixvafen.qianshou.R
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Every collaborator is nullable and used only through safe calls, so a missing one turns its
 * updates into no-ops.
 */
class KtvRoomPresenter(
    context: Context?, 
    rid: String?, 
    private val profileDialogHelper: RoomUserController?, 
    private val songDataHelper: RoomMusicQueue?, 
    private val roomInputView: ChatBottomBarView?, 
    private val mEffectAnimHelper: EffectPagPlayer?
) : RoomEventObserver(context, rid), KtvRoomHeaderView.OnRankClickListener {

    private var onlineFragmentDialog: RoomOnlineUserDialog2? = null
    /**
     * Pending worship effects, kept in arrival order and drained one at a time in
     * setPagePlayEndState.
     */
    private val workShipList = ArrayList<RankSponsorInfo>()
    /**
     * True from the start of a type-6 effect until its end callback.
     */
    private val workShipBusy = AtomicBoolean(false)
    private var ktvRoomHeadView: KtvRoomHeaderView? = null
    private var ktvGoldView: RankSeatView? = null
    private var singViewModel: SingRoomViewModel? = null

    init {
        // Views come from the activity layout; with a null context both stay null and every later
        // view update does nothing.
        val activity = context as Activity?
        ktvRoomHeadView = activity?.findViewById(R.id.room_head_view)
        ktvGoldView = activity?.findViewById(R.id.gold_view)
        ktvRoomHeadView?.rankClickListener = this
        singViewModel = context?.let { ctx ->
            getViewModelStoreOwner(ctx)?.let {
                // NewInstanceFactory builds SingRoomViewModel with its no-arg constructor; the
                // same store owner returns the same instance.
                ViewModelProvider(it, ViewModelProvider.NewInstanceFactory()).get(SingRoomViewModel::class.java)
            }
        }
        ktvGoldView?.songDataHelper = songDataHelper
        ktvGoldView?.showGiftBox = { uid -> profileDialogHelper?.getUserDetail(uid, false) }
        // The sponsor id is set to the current uid so this request passes the owner check in
        // playEffect.
        ktvGoldView?.workShipSuccess = {
            playEffect(RankSponsorInfo(senderId = null, topSponsorId = UserPrefs.getUid()))
        }
    }

    fun observer() {
        // Returns silently if the context is not a LifecycleOwner; the observation then ends with
        // that owner's lifecycle.
        val owner = context as? LifecycleOwner ?: return
        singViewModel?.roomSpeakerHelper?.onlineLiveData?.observe(owner) { count ->
            ktvRoomHeadView?.setOnlineCount(count)
        }
    }

    override fun dispatchData(route: String, content: String?) {
        // The base class handles the route first; routes not listed here only get that base
        // handling.
        super.dispatchData(route, content)
        when (route) {
            "onRoomTopAvatar" -> {
                val bean = content?.let { GsonUtils.fromJson(it, RoomEventInfo::class.java) }
                // A top sponsor both refreshes the seat and posts a chat card. The guard status is
                // still set when parsing fails, and null is passed in that case.
                bean?.topSponsor?.let {
                    ktvGoldView?.setViewData(it)
                    sendMsg(it)
                }
                bean?.let { ktvRoomHeadView?.setRankData(it.angelSends) }
                ktvRoomHeadView?.updateSongGoldStatus(bean?.angelStauts)
            }
            "onKtvRevere" -> {
                content?.let { GsonUtils.fromJson(it, RankSponsorInfo::class.java) }?.let {
                    // The sponsor id is saved before the effect is requested, even when the effect
                    // is skipped for another user.
                    AppConfigStore.getInstance().saveWorshipData(it.topSponsorId)
                    playEffect(it)
                }
            }
            "onFinishPlay" -> {
                val bean = content?.let { GsonUtils.fromJson(it, RankSponsorInfo::class.java) }
                // False here and true in onStartPlay match the playing flag enterRoom derives from
                // playingMusic != null.
                ktvGoldView?.setViewData(bean?.topSponsor, false)
            }
            "onAngelBindKtv" -> {
                val bean = content?.let { GsonUtils.fromJson(it, AngelTopInfo::class.java) }
                bean?.let { playSongGuard(it) }
                ktvRoomHeadView?.updateSongGoldStatus(bean?.angelStatus)
            }
            "onStartPlay" -> {
                val bean = content?.let { GsonUtils.fromJson(it, RankSponsorInfo::class.java) }
                ktvGoldView?.setViewData(bean?.topSponsor, true)
            }
        }
    }

    private fun playSongGuard(angelBind: AngelTopInfo) {
        // Without a KTV PAG config no guard effect plays at all.
        val ktvPagBean = AppConfigStore.getInstance().ktvPagBean ?: return
        val contentByMapId = ConfigContentHelper.getContentByMapId(
            ConfigContentHelper.getContentMap(context), angelBind.contentMapId, angelBind.replaces)
        
        val replaceTextIndex = ktvPagBean.replaceTextIndex
        val contentList = arrayListOf(ReplaceItem(replaceTextIndex, contentByMapId))
        
        // First name slot is the top sponsor, the rest are the angel
        ktvPagBean.replaceNameIndex?.forEachIndexed { i, index ->
            if (i == 0) contentList.add(ReplaceItem(index, angelBind.topNickName))
            else contentList.add(ReplaceItem(index, angelBind.angelNickName))
        }

        // The avatars follow the same slot rule as the names; e.g. indexes [3,5,8] give the top
        // avatar to 3 and the angel avatar to 5 and 8, each with its gender.
        val avatarList = ArrayList<ReplaceItem>()
        ktvPagBean.replaceAvatarIndex?.forEachIndexed { i, index ->
            if (i == 0) avatarList.add(ReplaceItem(index, KtvRoomAudioHelper.getAllAvatar(angelBind.topAvatar), angelBind.topGender))
            else avatarList.add(ReplaceItem(index, KtvRoomAudioHelper.getAllAvatar(angelBind.angelAvatar), angelBind.angelGender))
        }

        // The animation path is the CDN prefix plus the crown name, loaded remotely rather than
        // from assets.
        val pagInfo = PagEffectInfo.Builder()
            .setAnimAni(AppConfig.CND_PAG + ktvPagBean.crown)
            .setReplaceContentList(contentList)
            .setReplaceAvatarsList(avatarList)
            .setAnimVoice(angelBind.crownMusic)
            .setIsAssets(false)
            .build()
        // Type 7 ends are passed to the base class and never touch the worship queue.
        mEffectAnimHelper?.play(pagInfo, 7)
    }

    private fun sendMsg(ranData: RankUser) {
        val chatMsg = ChatMessage2()
        chatMsg.messageType = 15
        val gifts = AppConfigStore.getInstance().getGifts(context)
        val giftBean = GiftShopUtils.getGiftById(ranData.giftId, gifts)
        // giftName becomes null when the gift id is not in the gift list.
        ranData.giftName = giftBean?.name
        ranData.senderName = ranData.nickName
        chatMsg.topSponsor = ranData
        // Attaches the song now playing, or null when there is no queue helper.
        chatMsg.setPlayingBean(songDataHelper?.currentSongBean)
        sendRoomMsgEvent(chatMsg)
    }

    // Only the current user's worship effect plays; further ones queue while one is running
    private fun playEffect(rankBean: RankSponsorInfo) {
        // Effects for other users are dropped, not queued.
        if (rankBean.topSponsorId == UserPrefs.getUid()) {
            if (workShipBusy.get()) {
                // Example: three requests arrive quickly; the first plays and the other two wait,
                // one leaving the queue per type-6 end.
                workShipList.add(rankBean)
            } else {
                workShipBusy.set(true)
                val pagInfo = PagEffectInfo.Builder()
                    .setAnimAni(AppConfig.CND_PAG + AppConfigStore.getInstance().ktvPagBean?.revere)
                    .setIsAssets(false)
                    .build()
                mEffectAnimHelper?.play(pagInfo, 6)
            }
        }
    }

    override fun setPagePlayEndState(type: Int, cardMsg: ChatMessage2?) {
        super.setPagePlayEndState(type, cardMsg)
        if (type == 6) {
            workShipBusy.set(false)
            if (workShipList.isNotEmpty()) {
                // removeAt(0) keeps arrival order, and the popped entry goes back through
                // playEffect, which marks the flag busy again.
                playEffect(workShipList.removeAt(0))
            }
        }
    }

    override fun enterRoom(enterRoom: RoomInfo?) {
        super.enterRoom(enterRoom)
        // The online count falls back to 0 when the speaker helper or its list is absent.
        ktvRoomHeadView?.setViewData(enterRoom, isOwner, singViewModel?.roomSpeakerHelper?.onlineUserList?.size ?: 0)
        enterRoom?.angelSends?.let { ktvRoomHeadView?.setRankData(it) }
        ktvGoldView?.setViewData(enterRoom?.topSponsor, enterRoom?.playingMusic != null)
    }

    override fun onItemClick(uid: String?) {
        // Passes true, while the seat's gift-box path passes false for the same detail call.
        profileDialogHelper?.getUserDetail(uid, true)
    }

    override fun showOnlineListDialog() {
        (context as FragmentActivity?)?.let { showOnlineDialog(it) }
    }

    private fun showOnlineDialog(activity: FragmentActivity) {
        // Non-owners get no dialog.
        if (!isOwner) return
        // The dialog instance is reused, but its listener and arguments are replaced on every
        // show.
        if (onlineFragmentDialog == null) onlineFragmentDialog = RoomOnlineUserDialog2()
        onlineFragmentDialog?.setOnlineUserActionListener(object : RoomOnlineUserDialog2.RoomOnlineUserActionListener {
            // Puts the chosen user's nickname into the chat input.
            override fun addFriend(nickName: String) { roomInputView?.setText(nickName) }
            override fun giveGift(uid: String) { profileDialogHelper?.getUserDetail(uid, false) }
            override fun onSpeakerForbidError() {}
        })
        onlineFragmentDialog?.let {
            val bundle = Bundle()
            bundle.putString("rid", rid)
            // The current online list is passed as a Serializable snapshot taken when the dialog
            // opens.
            bundle.putSerializable("onlineList", singViewModel?.roomSpeakerHelper?.onlineUserList)
            it.setArguments(bundle)
            activity.showDialogFragment(it)
        }
    }
}
