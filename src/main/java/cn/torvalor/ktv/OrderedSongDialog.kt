/*
 * Shows the songs ordered in the room: a header with the song being sung, the number waiting and
 * the price to jump the queue, above a list of the waiting songs. setData stores the queue, the
 * current song, the owner flag and the room minimum price, then setViewData recomputes the price
 * and title and refreshes the header holder and the adapter. initView builds the views and calls
 * setViewData again, so data passed before the views exist is still shown. Row and header clicks
 * go to OrderedSongListener, and reward or jump actions close the dialog after notifying it.
 */
package cn.torvalor.ktv

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cl.app.utils.ScreenUtils
import cl.app.utils.SpannableBuilder
import cl.base.BaseDialogFragment
import cl.base.KtvH5
import cl.base.SongOrder

import cn.torvalor.adapter.RankItemViewHolder
import cn.torvalor.adapter.SongAdapter2
import cn.torvalor.module.helper.CommonHelper
import cn.torvalor.utils.AppConfigStore
import cn.torvalor.utils.showDialogFragment
import cn.torvalor.utils.EmptyStateView
import cn.torvalor.utils.EventMessage
import cn.torvalor.utils.EventUtil
import cn.torvalor.utils.notEmpty
import cn.torvalor.views.BallPulseIndicator

import com.ixvafen.qianshou.R

import kotlin.math.max

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 已点的歌曲列表
 */
class OrderedSongDialog : BaseDialogFragment() { // 当前歌曲模型
    /**
     * Null means nothing is being sung: the singing row is hidden, emptyTv is shown, and the title
     * count leaves it out.
     */
    private var currentSongBean: SongOrder? = null

    // 已经点的歌曲列表 不包含当前演唱歌曲
    private val musicQueue: MutableList<SongOrder> = ArrayList()

    // 正在演唱的无数据提示
    private var emptyTv: TextView? = null

    // 等待演唱的歌曲数量
    private var waitSongNum: TextView? = null

    // 正在演唱内部 ViewHolder
    private var orderedViewHolder: RankItemViewHolder? = null

    // 排除正在演唱的歌曲列表
    private var mAdapter: SongAdapter2? = null

    // 插队价
    private var jumpPriceTv: TextView? = null

    // 放在第一个插队的价格
    private var firstCutLineDiamond: Long = 0

    // 无数据提示
    private var emptyViewModel: EmptyStateView? = null

    // 房间保底插队价格
    private var roomCutLineDiamond: Long = 0

    // 标题
    private var titleTv: TextView? = null

    // 插队礼物的id
    private var cutLineGiftId: Int? = 0


    // 是否是房主
    private var isOwner: Boolean? = false

    // H5信息 规则地址
    private var ktvH5Bean: KtvH5? = null

    // 回调监听
    var orderedSongListener: OrderedSongListener? = null


    /**
     * Copies queue into musicQueue instead of keeping the caller's list. Before initView the view
     * fields are still null, so only the state changes here and initView draws it later.
     */
    fun setData(
        isOwner: Boolean?,
        queue: List<SongOrder>,
        songBean: SongOrder?,
        cutLineGiftId: Int?,
        roomCutLineDiamond: Long
    ) {
        musicQueue.clear()
        musicQueue.addAll(queue)
        this.currentSongBean = songBean
        this.cutLineGiftId = cutLineGiftId
        this.isOwner = isOwner
        this.roomCutLineDiamond = roomCutLineDiamond
        setViewData()
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_pqixut
    }

    override fun getDialogHeight(): Int {
        // Height is 69% of the display height; for example, a 1000 px display gives 690.
        return (ScreenUtils.getDisplayHeight() * 0.69).toInt()
    }

    override fun initView(view: View) {
        titleTv = view.findViewById<TextView>(com.push.R.id.title_tv)
        // 返回按钮
        view.findViewById<View>(R.id.back_iv).setOnClickListener {
            dismissAllowingStateLoss()
        }
        // Inflated without a parent and later added as the adapter's header, so the singing row,
        // the wait count and the jump price scroll with the list.
        val headView = LayoutInflater.from(context).inflate(R.layout.layout_7eljp6, null)
        emptyTv = headView?.findViewById<TextView>(R.id.empty_tv)
        waitSongNum = headView?.findViewById<TextView>(R.id.wait_song_num_tv)
        jumpPriceTv = headView?.findViewById<TextView>(R.id.jump_price_tv)
        // 点歌按钮和规则说明按钮
        val tvSubmit = view.findViewById<View>(R.id.tv_submit)
        val questionIv = view.findViewById<View>(R.id.question_iv)
        // 正在演唱布局
        if (headView != null) {
            val singingLayout = headView.findViewById<View>(R.id.singing_layout)
            orderedViewHolder = RankItemViewHolder(singingLayout)
        }
        // Header callbacks in order: reward the singer's speakerId and close, open the supporter
        // list for the song id, open a profile for the given uid.
        orderedViewHolder?.setItemClick({ songOrder ->
            orderedSongListener?.onReward(songOrder?.speakerId)
            dismissAllowingStateLoss()
        }, { songOrder ->
            showSupportListDialog(songOrder?.id)
        }, { uid ->
            orderedSongListener?.showProfileDialog(uid)
        })
        // KTV 的 H5 配置
        ktvH5Bean = AppConfigStore.getInstance().ktvH5Bean
        val views = listOf(tvSubmit, questionIv)
        val listener = View.OnClickListener { view ->
            if (EventUtil.isFastClick(view.id.toString(), 500)) {
                return@OnClickListener
            }
            when (view) {
                tvSubmit -> {
                    showOrderDialog()
                }

                questionIv -> {
                    // Owners get ruleOwner, while a false or null isOwner gets ruleCommon. A null
                    // or empty URL opens nothing.
                    val normaHtmlUrl = if (isOwner == true) ktvH5Bean?.ruleOwner else ktvH5Bean?.ruleCommon
                    if (normaHtmlUrl != null && normaHtmlUrl.notEmpty) {
                        CommonHelper.toNormaFullHtmlUrl(view.context, normaHtmlUrl)
                    }
                }
            }
        }
        views.forEach {
            it?.setOnClickListener(listener)
        }
        initRlv(view, headView)
        // 无数据提示
        val emptyLayout = view.findViewById<View>(R.id.id_empty_layout)
        emptyViewModel = EmptyStateView(emptyLayout).apply {
            setEmptyContent("暂无歌单")
        }
        // Starts hidden; updateWaitListData shows it whenever the queue is empty.
        emptyViewModel?.hide()
        setViewData()
        registerEvent()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventMessage?) {
        // Only type 9011 closes the dialog; other types and a null event are ignored.
        if (event?.type == 9011) {
            dismissAllowingStateLoss()
        }
    }

    // 更新当前演唱者的信息数据
    private fun updateCurrentSingViewData(completedSong: SongOrder?) {
        // Null hides the row and its playing indicator. Otherwise a new BallPulseIndicator is set
        // on every redraw before the row is filled through setViewData with 1.
        if (completedSong == null) {
            orderedViewHolder?.itemView?.visibility = View.GONE
            emptyTv?.visibility = View.VISIBLE
            orderedViewHolder?.playView?.hide()
        } else {
            emptyTv?.visibility = View.GONE
            orderedViewHolder?.itemView?.visibility = View.VISIBLE
            orderedViewHolder?.playView?.setIndicator(BallPulseIndicator())
            orderedViewHolder?.playView?.show()
            orderedViewHolder?.setViewData(completedSong, 1)
        }
    }

    // 更新等待演唱列表 --- 排除当前演唱的歌曲
    private fun updateWaitListData() {
        if (musicQueue.isEmpty()) {
            emptyViewModel?.show()
        } else {
            emptyViewModel?.hide()
        }
        // The adapter gets musicQueue on every redraw, including when it is empty, so the list
        // matches the latest setData.
        mAdapter?.setNewData(musicQueue)
    }

    private fun setViewData() {
        // Reset so the maximum below starts from 0 on each redraw.
        firstCutLineDiamond = 0
        // The count adds the song being sung; for example, 3 waiting plus one singing shows 4.
        val songNum = if (currentSongBean != null) musicQueue.size + 1 else musicQueue.size
        titleTv?.text = "已点歌单(%d)".format(songNum)
        // With one waiting song, its cutLineDiamond is raised to the room minimum (5 and 10 give
        // 10, shown as 11). Otherwise the top showCutLineDiamond is used without the room minimum
        // (3 and 8 give 8, shown as 9). An empty queue gives 0, then 1, but the label is hidden.
        if (musicQueue.size == 1) {
            firstCutLineDiamond = max(musicQueue.first().cutLineDiamond, roomCutLineDiamond)
        } else {
            musicQueue.forEach {
                firstCutLineDiamond = max(firstCutLineDiamond, it.showCutLineDiamond)
            }
        }
        // The shown price is one more than the highest price found.
        firstCutLineDiamond++
        if (musicQueue.isEmpty()) {
            jumpPriceTv?.visibility = View.GONE
        } else {
            jumpPriceTv?.visibility = View.VISIBLE
            jumpPriceTv?.text = SpannableBuilder().append("插队还需")
                .setForegroundColor(Color.parseColor("#8C91A4"))
                .append(firstCutLineDiamond.toString())
                .setForegroundColor(Color.parseColor("#FF48F0"))
                .append("玫瑰")
                .setForegroundColor(Color.parseColor("#8C91A4"))
                .create()
        }
        // 设置待唱歌曲的数量
        waitSongNum?.text = "待唱歌单（%d）".format(musicQueue.size)
        // 更新当前演唱者数据
        updateCurrentSingViewData(currentSongBean)
        // 更新等待点歌列表
        updateWaitListData()
    }


    private fun initRlv(view: View, headView: View?) {
        val giftWall = view.findViewById<RecyclerView>(R.id.gift_rlv)
        giftWall?.layoutManager = LinearLayoutManager(context)
        mAdapter = SongAdapter2()
        mAdapter?.bindToRecyclerView(giftWall)
        if (mAdapter?.headerLayoutCount != 1) {
            mAdapter?.addHeaderView(headView)
        }

        mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val songOrder = mAdapter?.getItem(position)
            when (view.id) {
                R.id.head_iv -> {
                    orderedSongListener?.showProfileDialog(songOrder?.speakerId)
                }

                R.id.boss_head_iv -> {
                    orderedSongListener?.showProfileDialog(songOrder?.orderUid)
                }

                R.id.boss_name_tv -> {
                    orderedSongListener?.showProfileDialog(songOrder?.orderUid)
                }

                R.id.reward_iv -> {
                    // Position 0 rewards that row's singer. Any other row asks to jump with its
                    // showCutLineDiamond plus 1 (7 gives 8), or 0 when the song or price is null.
                    // Both cases close the dialog.
                    if (position == 0) {
                        orderedSongListener?.onReward(songOrder?.speakerId)
                        dismissAllowingStateLoss()
                    } else {
                        orderedSongListener?.onJumpPrice(songOrder, songOrder?.showCutLineDiamond?.plus(1) ?: 0L)
                        dismissAllowingStateLoss()
                    }
                }
            }
        }
    }


    // 显示歌曲的支持列表
    private fun showSupportListDialog(musicId: String?) {
        // The supporter list opens on top of this fragment for the given song id, which may be
        // null.
        val songSenderDialog = SongSenderDialog()
        songSenderDialog.musicId = musicId
        this.showDialogFragment(songSenderDialog)
    }


    // 显示点歌界面
    private fun showOrderDialog() {
        val orderDialog = SeatSongDialog()
        this.showDialogFragment(orderDialog)
    }

    /**
     * onJumpPrice has an empty default body, so implementers must supply only onReward and
     * showProfileDialog.
     */
    interface OrderedSongListener {
        fun onJumpPrice(item: SongOrder?, cutLineDiamond: Long) {}
        fun onReward(uid: String?)
        fun showProfileDialog(uid: String?)
    }
}
