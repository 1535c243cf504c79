/*
 * Header bar for a KTV room screen. It inflates its layout below the status bar and shows the
 * owner's avatar, nickname and ID, plus a horizontal rank list. Its buttons open rank or rule web
 * pages, send a socket request, toggle the gift sound, or hand clicks to an OnRankClickListener
 * set by the host. setViewData fills isOwner and ownerInfo, which later clicks and setOnlineCount
 * read; until then the view acts as a non-owner with no owner. The gift-sound flag is loaded from
 * ImMessageHelper on construction and saved back on each toggle.
 */
package cn.torvalor.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cl.base.KtvH5
import cl.zj.pomelo.PomeloPacket
import cl.app.utils.ScreenUtils
import cl.app.utils.StringUtils

import cn.torvalor.TorvalorApplication
import cn.torvalor.adapter.RankAdapter
import cn.torvalor.bean.OwnerInfo
import cn.torvalor.bean.RankUser
import cn.torvalor.bean.RoomInfo
import cn.torvalor.ads.MusicPlayerManager
import cn.torvalor.module.helper.CommonHelper
import cn.torvalor.module.helper.ImMessageHelper
import cn.torvalor.module.helper.RoomSpeakerHelper
import cn.torvalor.utils.AppConfigStore
import cn.torvalor.utils.EventUtil
import cn.torvalor.utils.loadCircleImage
import cn.torvalor.utils.notEmpty
import cn.torvalor.utils.SocketRequestCallback

import com.socks.library.KLog
import com.ixvafen.qianshou.R

import org.json.JSONObject

class KtvRoomHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Gift-sound flag, read from ImMessageHelper both inside initView and again right after it in
     * init.
     */
    var isOpenGiftVoice = false

    companion object {
        const val TAG = "FZ"
    }

    /**
     * The same list instance is handed to RankAdapter and refilled in place by setRankData, so the
     * adapter's click callback can index it by position.
     */
    private val rankList = ArrayList<RankUser>();//榜单

    private var headIv: ImageView? = null

    private var ownerNameTv: TextView? = null

    private var ownerIdTv: TextView? = null

    private var audienceTv: TextView? = null

    internal var ivGiftVoiceSwitch: ImageView? = null

    private var mAdapter: RankAdapter? = null

    var rankClickListener: OnRankClickListener? = null

    internal var dayRankView: View? = null

    internal var weekRankView: View? = null

    internal var monthRankView: View? = null

    internal var coronationTv: View? = null

    internal var ownerInfo: OwnerInfo? = null

    internal var ktvH5Bean: KtvH5? = null

    internal var giftVoiceLl: View? = null

    internal var managerIv: View? = null

    internal var playRuleTv: View? = null

    internal var playStatisticsTv: View? = null

    /**
     * Stays false until setViewData; it gates setOnlineCount, the manager button, the rule URL
     * choice and the coronation button.
     */
    internal var isOwner = false

    init {
        initView(context)
        isOpenGiftVoice = ImMessageHelper.isOpenGiftVoice(context)
    }

    private fun initView(context: Context) {
        // Side padding is 10dp and top padding equals the status bar height, so the content starts
        // below the status bar.
        val padding = StringUtils.Dp2Px(context, 10f)
        setPadding(
            padding,
            ScreenUtils.getStatusBarHeight(context),
            padding,
            0
        )
        // Attaching to this layout must happen before the findViewById lookups below, which search
        // this view's children.
        LayoutInflater.from(context).inflate(R.layout.layout_27s7id, this, true)
        headIv = findViewById(R.id.owner_head_iv)
        ownerNameTv = findViewById(R.id.owner_name_tv)
        ownerIdTv = findViewById(R.id.owner_id_tv)

        managerIv = findViewById(R.id.manager_iv)
        dayRankView = findViewById(R.id.day_rank_iv)
        weekRankView = findViewById(R.id.week_rank_iv)
        monthRankView = findViewById(R.id.month_rank_iv)
        coronationTv = findViewById(R.id.coronation_tv)

        playRuleTv = findViewById(R.id.play_rule_tv)

        giftVoiceLl = findViewById(R.id.gift_voice_ll)

        playStatisticsTv = findViewById(R.id.play_statistics_tv)

        ivGiftVoiceSwitch = findViewById(R.id.iv_giftVoice_switch)

        audienceTv = findViewById(R.id.audience_tv)

        //初始化打开情况
        isOpenGiftVoice=ImMessageHelper.isOpenGiftVoice(context)
        ivGiftVoiceSwitch?.setImageResource(
            if (isOpenGiftVoice) R.drawable.res_ax0g3fvm else R.drawable.res_8cx3a3jt
        )

        initRlv()
        initClick()

        // Read after the listener is built, but the listener reads this field only at click time,
        // so the order is harmless.
        ktvH5Bean = AppConfigStore.getInstance().ktvH5Bean

    }

    /**
     * Owners keep the "管理" label that setViewData writes here, so the count is ignored for them.
     */
    fun setOnlineCount(count: Int) {
        if (isOwner) return
        audienceTv?.text = count.toString()
    }

    private fun initClick() {
        val ownerRootView = findViewById<View>(R.id.owner_head_cl)

        val clickListener = View.OnClickListener { view ->
            if (EventUtil.isFastClick(view.id.toString(), 500)) return@OnClickListener

            // Each branch compares the tapped view with a field; a field left null never matches.
            when (view) {
                dayRankView -> {
                    jumpWeb(ktvH5Bean?.day)
                }

                weekRankView -> {
                    jumpWeb(ktvH5Bean?.week)
                }

                monthRankView -> {
                    jumpWeb(ktvH5Bean?.month)
                }

                coronationTv -> {
                    requestSongGold()
                }

                playRuleTv -> {
                    // Before setViewData runs, isOwner is false and the common rule page is
                    // chosen.
                    jumpWeb(if (isOwner) ktvH5Bean?.ruleOwner else ktvH5Bean?.ruleCommon)
                }

                playStatisticsTv -> {
                    RoomSpeakerHelper.getInstance()
                        .getRoomTotalRank()
                }

                giftVoiceLl -> {
                    //音频播放控制是否 打开礼物音
                    MusicPlayerManager.getInstance().setVolumeByType(isOpenGiftVoice, 0)
                    isOpenGiftVoice = !isOpenGiftVoice
                    ivGiftVoiceSwitch?.setImageResource(
                        if (isOpenGiftVoice) R.drawable.res_ax0g3fvm else R.drawable.res_8cx3a3jt
                    )

                    ImMessageHelper.saveGiftVoice(view.context, isOpenGiftVoice, null)
                }

                ownerRootView -> {
                    // Owner taps reuse onItemClick with the owner's uid and do nothing while
                    // ownerInfo is null.
                    ownerInfo?.let { rankClickListener?.onItemClick(it.uid) }
                }

                managerIv -> {
                    // setViewData shows this button to everyone, but only owners get the online
                    // list dialog.
                    if (!isOwner) return@OnClickListener

                    rankClickListener?.showOnlineListDialog()
                }
            }
        }

        //排行榜
        dayRankView?.setOnClickListener(clickListener)
        weekRankView?.setOnClickListener(clickListener)
        monthRankView?.setOnClickListener(clickListener)

        coronationTv?.setOnClickListener(clickListener)

        playRuleTv?.setOnClickListener(clickListener)

        giftVoiceLl?.setOnClickListener(clickListener)

        playStatisticsTv?.setOnClickListener(clickListener)

        ownerRootView?.setOnClickListener(clickListener)

        managerIv?.setOnClickListener(clickListener)
    }

    //请求设置送花天使
    internal fun requestSongGold() {
        // The reply handler ignores the message it receives.
        val function = { message: PomeloPacket.Message ->
        }

        // The request carries a JSONObject with no keys; any exception from building or sending it
        // is printed and swallowed.
        try {
            val `object` = JSONObject()
            KLog.e("SocketHelper", "params:${`object`.toString()}")
            //申请
            TorvalorApplication.getClient()
                .request("chat.chatHandler.angelBindKtv", `object`.toString(), SocketRequestCallback(null, function))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    internal  fun jumpWeb(url: String?) {
        // Null URLs, and URLs that fail notEmpty, are ignored, so an unconfigured link does
        // nothing.
        if (url != null&&url.notEmpty) {
            CommonHelper.toNormaFullHtmlUrl(
                context,
                url
            )
        }
    }

    private fun initRlv() {
        val rankRlv = findViewById<RecyclerView>(R.id.rankRecyclerView)
        rankRlv?.layoutManager = WrapLinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false)
        // The callback receives an item position; every item shares the single "ktv_item" throttle
        // key.
        mAdapter = RankAdapter(context, rankList) {
            //防重复触发
            if (EventUtil.isFastClick("ktv_item", 500)) return@RankAdapter

            rankList[it]?.let { user ->
                rankClickListener?.onItemClick(user.uid)
            }
        }
        rankRlv?.adapter = mAdapter
    }

    fun setRankData(angelSends: ArrayList<RankUser>?) {
        // Null leaves the current list as it is, while an empty list clears it.
        if (angelSends == null) return

        rankList.apply {
            clear()
            if (angelSends.size > 0) {
                addAll(angelSends)
            }
        }
        // The adapter gets back the same list instance it was built with.
        mAdapter?.setData(rankList)
    }

    fun setViewData(enterRoom: RoomInfo?, isOwner: Boolean, count: Int) {
        this.isOwner = isOwner
        this.ownerInfo = enterRoom?.ownerInfo

        headIv?.let {
            it.loadCircleImage(ownerInfo?.avatar, ownerInfo?.gender)
        }

        ownerNameTv?.text = ownerInfo?.nickName
        // A missing uid shows "ID：" with nothing after it.
        ownerIdTv?.text = String.format("ID：%s", ownerInfo?.uid ?: "")

        playRuleTv?.visibility = if (isOwner) View.VISIBLE else View.GONE
        playStatisticsTv?.visibility = if (isOwner) View.VISIBLE else View.GONE

        // For owners the audience text becomes a fixed label instead of a count.
        if (isOwner) {
            managerIv?.visibility = View.VISIBLE
            audienceTv?.text = "管理"

        } else {
            managerIv?.visibility = View.VISIBLE
            setOnlineCount(count)
        }

        // This must come after isOwner is set above, because updateSongGoldStatus reads it.
        updateSongGoldStatus(enterRoom?.angelStatus)
    }

    fun updateSongGoldStatus(angelStauts: String?) {
        //仅房主可见
        coronationTv?.visibility = if ("2" == angelStauts && isOwner) View.VISIBLE else View.GONE
    }

    /**
     * Implemented by the host and assigned to rankClickListener; both methods are called only from
     * this view's click handlers.
     */
    interface OnRankClickListener {
        fun onItemClick(uid: String?)

        fun showOnlineListDialog()
    }
}
