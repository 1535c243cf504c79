/*
 * Shows a room header bar with ranking entries, a gift-sound toggle, an online-user count and a
 * horizontal strip of user avatars. Construction inflates the layout, binds the views, loads the
 * saved gift-sound setting and wires the clicks. After that the host pushes data through
 * setViewData or setOnlineCount and setUserAvatarData. Four ranking entries open a web page whose
 * address CommonHelper.getHtmlUrl looks up by key. The manager icon and avatar taps go to
 * rankClickListener, so they do nothing until the host assigns it.
 */
package cn.torvalor.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import cl.app.utils.ScreenUtils
import cl.app.utils.StringUtils
import cn.torvalor.H5WebActivity
import cn.torvalor.adapter.AvatarAdapter
import cn.torvalor.ads.MusicPlayerManager
import cn.torvalor.bean.ChatMessage2
import cn.torvalor.module.helper.CommonHelper
import cn.torvalor.module.helper.ImMessageHelper
import cn.torvalor.utils.EventUtil
import cn.torvalor.utils.notEmpty
import com.ixvafen.qianshou.R

class RoomRankView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var managerIv: View? = null

    private var femaleRankView: View? = null

    private var manRankView: View? = null

    private var manOfWarRankView: View? = null

    private var flowerRankIv: View? = null

    private var giftVoiceLl: View? = null

    private var ivGiftVoiceSwitch: ImageView? = null

    /**
     * Current gift-sound state, flipped by the toggle and saved through
     * ImMessageHelper.saveGiftVoice; it is public so the host can read it.
     */
    var isOpenGiftVoice: Boolean = false

    private var audienceTv: TextView? = null

    private var mAdapter: AvatarAdapter? = null

    /**
     * The same list instance is handed to AvatarAdapter and indexed by the item-click callback, so
     * it is refilled in place to keep positions in step with the adapter.
     */
    private val userList = ArrayList<ChatMessage2>()

    init {
        initView(context)
        isOpenGiftVoice = ImMessageHelper.isOpenGiftVoice(context)
    }

    private fun initView(context: Context) {
        // Top padding equals the status bar height so the content sits below it, with 10dp on the
        // left and right.
        setPadding(StringUtils.Dp2Px(context, 10f), ScreenUtils.getStatusBarHeight(context), StringUtils.Dp2Px(context, 10f), 0)
        LayoutInflater.from(context).inflate(R.layout.layout_s0b98f, this, true)
        managerIv = findViewById(R.id.manager_iv)
        femaleRankView = findViewById(R.id.goddess_rank_iv)
        manRankView = findViewById(R.id.man_rank_iv)
        manOfWarRankView = findViewById(R.id.month_rank_iv)
        flowerRankIv = findViewById(R.id.flower_rank_iv)
        giftVoiceLl = findViewById(R.id.gift_voice_ll)
        ivGiftVoiceSwitch = findViewById(R.id.iv_giftVoice_switch)
        audienceTv = findViewById(R.id.audience_tv)
        isOpenGiftVoice = ImMessageHelper.isOpenGiftVoice(context)
        // The icon shows the stored setting before any click happens.
        ivGiftVoiceSwitch?.setImageResource(if (isOpenGiftVoice) R.drawable.res_ax0g3fvm else R.drawable.res_8cx3a3jt)
        initRlv()
        initClick()
    }

    fun setOnlineCount(cnt: Int) {
        audienceTv?.text = cnt.toString()
    }

    private fun initClick() {
        // All six views share one listener, and the safe call skips any view the layout did not
        // provide.
        arrayOf(femaleRankView, manRankView, manOfWarRankView, managerIv, giftVoiceLl, flowerRankIv).forEach {
            it?.setOnClickListener(object : OnClickListener {
                override fun onClick(v: View) {
                    // Repeat clicks on the same view within 500 ms are ignored, keyed by the view
                    // id.
                    if (EventUtil.isFastClick(v.id.toString(), 500)) return
                    when (v) {
                        femaleRankView -> {
                            // An empty result means no address is configured for the key, and the
                            // click does nothing.
                            val goddessRank = CommonHelper.getHtmlUrl(v.context, "goddessRank", "")
                            if (goddessRank.isNotEmpty()) jumpWeb(goddessRank)
                        }
                        manRankView -> {
                            val godRank = CommonHelper.getHtmlUrl(v.context, "godRank", "")
                            if (godRank.isNotEmpty()) jumpWeb(godRank)
                        }
                        manOfWarRankView -> {
                            val godWarRank = CommonHelper.getHtmlUrl(v.context, "godWarRank", "")
                            if (godWarRank.isNotEmpty()) jumpWeb(godWarRank)
                        }
                        flowerRankIv -> {
                            val flowerRank = CommonHelper.getHtmlUrl(v.context, "flowerRank", "")
                            if (flowerRank.isNotEmpty()) jumpWeb(flowerRank)
                        }
                        giftVoiceLl -> {
                            // This call receives the state from before the toggle; afterwards the
                            // flag flips, the icon changes and the new state is saved.
                            MusicPlayerManager.getInstance().setVolumeByType(isOpenGiftVoice, 0)
                            isOpenGiftVoice = !isOpenGiftVoice
                            ivGiftVoiceSwitch?.setImageResource(if (isOpenGiftVoice) R.drawable.res_ax0g3fvm else R.drawable.res_8cx3a3jt)
                            ImMessageHelper.saveGiftVoice(v.context, isOpenGiftVoice, null)
                        }
                        managerIv -> rankClickListener?.showOnlineListDialog()
                    }
                }

            })
        }
    }


    private fun initRlv() {
        val rankRecyclerView = findViewById<RecyclerView?>(R.id.rankRecyclerView)
        rankRecyclerView?.layoutManager = WrapLinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        mAdapter = AvatarAdapter(context, userList) {
            // All avatars share one throttle key, so any two avatar taps within 500 ms count as
            // one.
            if (EventUtil.isFastClick("pk_item", 500)) return@AvatarAdapter
            val user = userList[it]
            if (user == null) return@AvatarAdapter

            rankClickListener?.onItemClick(user.uid)
        }
        rankRecyclerView?.adapter = mAdapter
    }

    /**
     * Replaces the whole contents, so an empty list clears the strip, then hands the same userList
     * instance back to the adapter.
     */
    fun setUserAvatarData(list: List<ChatMessage2>) {
        this.userList.clear()
        if (list.size > 0) {
            this.userList.addAll(list)
        }
        mAdapter?.setData(this.userList)
    }

    /**
     * This is the only place the shown code makes the manager icon visible; it also updates the
     * count.
     */
    fun setViewData(onlineCount: Int) {
        managerIv?.visibility = VISIBLE
        this.setOnlineCount(onlineCount)
    }

    var rankClickListener: OnRankClickListener? = null

    interface OnRankClickListener {

        fun onItemClick(uid: String?)

        fun showOnlineListDialog()
    }

    /**
     * Returns without navigating when url is null or its notEmpty check fails, and otherwise opens
     * H5WebActivity with that url.
     */
    internal fun jumpWeb(url: String?) {
        if (url == null || !url.notEmpty) {
            return
        }
        H5WebActivity.startActivity(context, url, null, true)
    }

    companion object {
        const val TAG = "DZ"
    }

}
