/*
 * A dialog for ordering a song for a speaker by sending a gift. newInstance stores the parsed
 * speaker, song and requested gift id; initView then finds the views, builds a shop-gift list and
 * a bag list, and fills both through setViewData. The tabs decide which list the submit button
 * reads. The gift preset comes from requestSongGiftId, which an EventBus event for the same
 * speaker uid can replace. The dialog registers with EventBus in initView and unregisters in
 * onDestroy.
 */
package cn.torvalor.ktv

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cl.base.BaseDialogFragment
import cl.base.GiftInfo2
import cl.base.LogUtil
import cl.base.SongItem
import cl.app.utils.GsonUtils
import cl.app.utils.ToastUtil

import cn.torvalor.SpeakerInfo
import cn.torvalor.adapter.GiftAdapter
import cn.torvalor.adapter.GiftListAdapter2
import cn.torvalor.bean.ChatMessage2
import cn.torvalor.module.sing.SingRoomManager
import cn.torvalor.utils.AppConfigStore
import cn.torvalor.utils.EventMessage
import cn.torvalor.utils.EventUtil
import cn.torvalor.utils.GiftShopUtils
import cn.torvalor.utils.loadCircleImage
import cn.torvalor.utils.loadImage
import cn.torvalor.utils.notEmpty
import cn.torvalor.utils.showDialogFragment
import cn.torvalor.utils.MainHandler
import cn.torvalor.utils.PaddingItemDecoration
import cn.torvalor.utils.PurchaseListener
import cn.torvalor.utils.getViewModelStoreOwner

import com.ixvafen.qianshou.R

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SongGiftDialog : BaseDialogFragment() {

    private var chatSpeaker: SpeakerInfo? = null
    private var currentSongBean: SongItem? = null
    /**
     * Null or -1 means no requested gift, so searchGiftByUid leaves gift unchanged.
     */
    private var requestSongGiftId: Int? = -1
    /**
     * When true, orderSongRequest shows a toast and returns before sending anything.
     */
    private var musicQueueLen: Boolean = false
    private var headIv: ImageView? = null
    private var nickNameTv: TextView? = null
    private var songName: TextView? = null
    private var giftIv: ImageView? = null
    private var giftName: TextView? = null
    private var priceTv: TextView? = null
    /**
     * Set from requestSongGiftId or by a tap in the shop list; its diamond value is the price
     * bound for both lists in setViewData.
     */
    private var gift: GiftInfo2? = null

    private var giftRlv: RecyclerView? = null
    private var joinAdapter: GiftListAdapter2? = null
    private var packageRlv: RecyclerView? = null
    private var packageAdapter: GiftAdapter? = null
    var normalGiftTv: TextView? = null
    var bagGiftTv: TextView? = null

    private var userViewModel: SingRoomManager? = null


    companion object {
        @JvmStatic
        fun newInstance(
            jsonSpeaker: String?,
            jsonSong: String?,
            requestSongGiftId: Int?,
            musicQueueLen: Boolean
        ): SongGiftDialog {
            val dialog = SongGiftDialog()
            // This only stores the fields; views exist only after initView, which reads these
            // values.
            dialog.setData(
                GsonUtils.fromJson(jsonSpeaker, SpeakerInfo::class.java),
                GsonUtils.fromJson(jsonSong, SongItem::class.java),
                requestSongGiftId,
                musicQueueLen
            )
            return dialog
        }
    }


    private fun setData(
        chatSpeaker: SpeakerInfo?,
        currentSongBean: SongItem?,
        requestSongGiftId: Int?,
        musicQueueLen: Boolean
    ) {
        this.chatSpeaker = chatSpeaker
        this.currentSongBean = currentSongBean
        this.requestSongGiftId = requestSongGiftId
        this.musicQueueLen = musicQueueLen

    }


    /**
     * Needs the views and adapters from initView and initRlv; before that, every safe call here
     * does nothing.
     */
    private fun setViewData() {
        headIv?.let {
            it.loadCircleImage(chatSpeaker?.streamAvatar, chatSpeaker?.gender)
        }
        nickNameTv?.text = chatSpeaker?.streamName
        // A null or empty music name shows the fixed placeholder text instead.
        songName?.text = String.format(
            "歌曲：%s",
            if (currentSongBean?.musicName?.let { it.notEmpty } == true) currentSongBean?.musicName else "随便唱"
        )

        // Must run before the lists are built, because the gift it finds sets the price filter and
        // the default selection.
        searchGiftByUid()

        // With no gift, the diamond bound passed is 0.
        val giftList =
            AppConfigStore.getInstance().getKtvFilterGiftList(context, gift?.diamond ?: 0)

        var normalGiftDefaultPos = 0
        // return@loop ends the whole scan at the first id match; if the gift sits at index 3, the
        // default is 3, and with no match or no gift it stays 0.
        run loop@{
            giftList?.forEachIndexed { index, giftBean ->
                if (gift != null && gift?.id == giftBean.id) {
                    normalGiftDefaultPos = index
                    return@loop
                }
            }
        }
        // lastPos is set before the data so the adapter marks that item; orderSongRequest later
        // reads lastPos as the selection.
        joinAdapter?.lastPos = normalGiftDefaultPos
        joinAdapter?.setNewData(giftList)

        if (normalGiftDefaultPos > 0) {
            // Posted so the scroll runs after the new data has been laid out; index 0 needs no
            // scroll.
            giftRlv?.post {
                giftRlv?.smoothScrollToPosition(normalGiftDefaultPos)
            }
        }


        val bagGiftList =
            AppConfigStore.getInstance().getGiftsByLimitPrice(context) { it.diamond < gift?.diamond ?: 0 }

        val bagList = AppConfigStore.getInstance().getPackageBeanList(context, bagGiftList)
        var packageGiftDefaultPos = 0
        run loop@{
            bagList?.forEachIndexed { index, item ->
                if (gift?.id == item.gift?.id) {
                    packageGiftDefaultPos = index
                    return@loop
                }
            }
        }
        packageAdapter?.lastPos = packageGiftDefaultPos
        packageAdapter?.setNewData(bagList)

        if (packageGiftDefaultPos > 0) {
            packageRlv?.post {
                packageRlv?.smoothScrollToPosition(packageGiftDefaultPos)
            }
        }

    }

    /**
     * Looks up requestSongGiftId in the gift catalog and shows its image, name and price; for null
     * or -1 it only logs.
     */
    private fun searchGiftByUid() {
        if (requestSongGiftId == null || requestSongGiftId == -1) {
            LogUtil.log("BMT", "orderSong chatSpeaker ->$chatSpeaker   chatSpeaker?.uid => ${chatSpeaker?.uid}")
        } else {
            gift = GiftShopUtils.getGiftById(requestSongGiftId ?: 0, AppConfigStore.getInstance().getGifts(context))
            gift?.let {
                giftIv?.let { iv -> iv.loadImage(it.img) }
                giftName?.text = it.name
                priceTv?.text = String.format("%s玫瑰", it.diamond)
            }
        }
    }


    override fun getLayoutRes(): Int {
        return R.layout.layout_qmz8eb
    }

    /**
     * Order matters: views and listeners first, then the view model, the adapters, the default
     * tab, the data and EventBus registration.
     */
    override fun initView(view: View) {
        AppConfigStore.getInstance().getGifts(context)
        headIv = view.findViewById(R.id.head_iv)
        nickNameTv = view.findViewById(R.id.nick_name_tv)
        songName = view.findViewById(R.id.song_name_tv)
        giftIv = view.findViewById(R.id.gift_iv)
        giftName = view.findViewById(R.id.gift_name_tv)
        priceTv = view.findViewById(R.id.price_tv)
        val submitTv = view.findViewById<TextView>(R.id.tv_submit)
        val backIv = view.findViewById<View>(R.id.back_iv)
        val personalTv = view.findViewById<View>(R.id.personal_song_iv)
        normalGiftTv = view.findViewById(R.id.normal_gift_tv)
        bagGiftTv = view.findViewById(R.id.bag_gift_tv)
        arrayOf<View?>(
            submitTv,
            backIv,
            personalTv,
            normalGiftTv,
            bagGiftTv
        ).also { views ->
            views.forEach {
                it?.setOnClickListener { v ->
                    if (EventUtil.isFastClick(v.id.toString(), 500)) {
                        return@setOnClickListener
                    }
                    if (v == submitTv) {
                        orderSongRequest()
                    } else if (v == backIv) {
                        dismissAllowingStateLoss()
                    } else if (v == personalTv) {
                        showPersonalSongDialog()
                    } else if (v == normalGiftTv) {
                        setTabActivated(true)
                    } else if (v == bagGiftTv) {
                        setTabActivated(false)
                    }
                }
            }
        }

        // Null when context is null; it is used only for the recharge action.
        userViewModel = context?.let { getViewModelStoreOwner(it) }?.run {
            ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(SingRoomManager::class.java)
        }

        initRlv(view)
        // The default argument makes the shop list the active tab.
        setTabActivated()
        setViewData()

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * 礼物展示部分
     */
    private fun initRlv(rooView: View?) {
        this.giftRlv = rooView?.findViewById(R.id.gift_rlv)
        giftRlv?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        giftRlv?.addItemDecoration(PaddingItemDecoration(16))
        joinAdapter = GiftListAdapter2().also {
            it.bindToRecyclerView(giftRlv)
        }
        // A shop tap changes gift and the highlight but does not rebuild the bag list.
        joinAdapter?.setOnItemClickListener { adapter, view, position ->
            val item = joinAdapter?.getItem(position)
            if (item != null) {
                gift = item
                joinAdapter?.notifyItemPos(position)
            }
        }
        this.packageRlv = rooView?.findViewById(R.id.package_rlv)
        packageRlv?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        packageRlv?.addItemDecoration(PaddingItemDecoration(16))
        packageAdapter = GiftAdapter().also {
            it.bindToRecyclerView(packageRlv)
        }
        // A bag tap only moves lastPos and the highlight; gift keeps its value.
        packageAdapter?.setOnItemClickListener { adapter, view, position ->
            val item = packageAdapter?.getItem(position)
            if (item != null) {
                packageAdapter?.notifyItemPos(position)
            }
        }
    }


    /**
     * The tab's activated state also records the active list; orderSongRequest checks bagGiftTv to
     * choose between them.
     */
    fun setTabActivated(isNormalGiftSelect: Boolean = true) {
        normalGiftTv?.isActivated = isNormalGiftSelect
        bagGiftTv?.isActivated = !isNormalGiftSelect

        giftRlv?.visibility = if (isNormalGiftSelect) View.VISIBLE else View.GONE
        packageRlv?.visibility = if (isNormalGiftSelect) View.GONE else View.VISIBLE
    }


    fun showPersonalSongDialog() {
        // The song picked in the child dialog replaces currentSongBean, whose _id goes into the
        // order.
        val dialog = SongListDialog().setData(chatSpeaker)
        dialog.chooseListener = object : SongListDialog.ChooseListener {
            override fun onChooseItem(songBean: SongItem?) {
                currentSongBean = songBean
                songName?.text = String.format(
                    "歌曲：%s", if (
                        currentSongBean?.musicName?.let { it.notEmpty } == true
                    ) currentSongBean?.musicName else "随便唱"
                )
            }
        }
        this.showDialogFragment(dialog)
    }


    /**
     * Delivered on the main thread because the handler updates views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventMessage?) {
        when (event?.type) {
            // a speaker's requested song gift arrived
            9012 -> {
                val chatMessage = event?.`object` as ChatMessage2?
                val uid = chatMessage?.uid
                // Only events for this speaker's uid apply; setViewData then rebuilds both lists
                // and resets each selection to the matching gift.
                if (uid == chatSpeaker?.uid) {
                    requestSongGiftId = chatMessage?.requestSongGiftId
                    setViewData()
                }
            }
            else -> {
            }
        }
    }


    fun orderSongRequest() {
        if (musicQueueLen) {
            ToastUtil.show("当前排队歌曲过多，请您稍后再点")
            return
        }

        // The selection is the item at the active adapter's lastPos, and a bag entry gives its
        // nested gift; a missing item ends with a toast.
        val currentItem = if (bagGiftTv?.isActivated == true) {
            packageAdapter?.getItem(packageAdapter?.lastPos ?: 0)?.gift
        } else {
            joinAdapter?.getItem(joinAdapter?.lastPos ?: 0)
        }

        if (currentItem == null) {
            ToastUtil.show("请选择点歌礼物")
            return
        }


        // Sends the chosen gift to the speaker's uid with the current song's id; the two other
        // arguments are fixed at 1.
        GiftSender.sendGift(
            context,
            currentItem,
            chatSpeaker?.uid,
            1,
            currentSongBean?._id,
            1, object : PurchaseListener {
                override fun goRecharge() {
                    userViewModel?.userProfileDialogHelper?.reChargeAction(101)
                }

                override fun orderSongSuccess() {
                    // The toast and dismissal go through MainHandler, but the success event is
                    // posted straight from the callback.
                    MainHandler.post {
                        ToastUtil.show("点歌成功")
                        dismissAllowingStateLoss()
                    }
                    // song ordered successfully
                    EventBus.getDefault().post(EventMessage(EventMessage.EVENT_ORDER_MUSIC_SUCCESS))
                }

            })
    }

    /**
     * This pairs with the registration in initView so no events reach a destroyed dialog.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
