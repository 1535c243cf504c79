/*
 * Builds the header strip of an auction room: a ConstraintLayout that inflates its layout on
 * construction and shows the owner's avatar, name, ID and frame, a horizontal rank list, an
 * audience or manager control, a mic icon and a gift-voice toggle. The host pushes data in through
 * setViewData, setRankData, setOnlineCount, updateMicStatus and ownerSpeakerMicAnim. User taps
 * flow back out through rankClickListener, or open web pages via H5WebActivity. isOwner, set by
 * setViewData, gates the mic toggle and keeps the audience text from changing, while mOwnerMic is
 * shared by the click handler, updateMicStatus and the speaking animation.
 */
package cn.torvalor.views

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cl.base.UserPrefs
import cl.app.utils.ScreenUtils
import cl.app.utils.SpUtils
import cl.app.utils.StringUtils

import cn.torvalor.H5WebActivity
import cn.torvalor.adapter.RankAdapter
import cn.torvalor.ads.MusicPlayerManager
import cn.torvalor.bean.OwnerInfo
import cn.torvalor.bean.RankUser
import cn.torvalor.bean.RoomInfo
import cn.torvalor.module.helper.ImMessageHelper
import cn.torvalor.utils.EventUtil
import cn.torvalor.utils.ImageUtils
import cn.torvalor.utils.dp
import cn.torvalor.utils.loadCircleImage
import cn.torvalor.utils.loadGif

import com.ixvafen.qianshou.R

class AuctionHeaderView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var headIv: ImageView? = null
    private var ownerIdTv: TextView? = null
    private var ownerNameTv: TextView? = null
    private var mAdapter: RankAdapter? = null
    private var rankView: View? = null
    private var audienceTv: TextView? = null
    private var managerIv: View? = null
    private var mIvTopRoomMic: ImageView? = null
    private var mIvOwnerMask: ImageView? = null
    private var playRuleTv: View? = null
    private var micRootView: View? = null
    private var giftVoiceLl: View? = null
    private var ivGiftVoiceSwitch: ImageView? = null
    private var ownerInfo: OwnerInfo? = null
    /**
     * Backing list handed to RankAdapter; setRankData refills this same instance, so the adapter
     * and the item-click lambda always index the same data.
     */
    private val rankList = ArrayList<RankUser?>()
    /**
     * Set only by setViewData; until then the viewer is treated as a non-owner, so setOnlineCount
     * updates the text and mic taps do nothing.
     */
    private var isOwner = false
    var rankClickListener: OnRankClickListener? = null
    /**
     * Loaded from ImMessageHelper in initView and flipped by each gift-voice tap; the getter below
     * exposes the current state.
     */
    private var isOpenGiftVoice = true
    fun isOpenGiftVoice(): Boolean = isOpenGiftVoice
    /**
     * Written by updateMicStatus and inverted on each owner tap of micRootView;
     * ownerSpeakerMicAnim plays the GIF only while it is false.
     */
    var mOwnerMic = false

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        // Top padding equals the status bar height so the content sits below it, with 10dp side
        // padding.
        setPadding(
            10.dp, ScreenUtils.getStatusBarHeight(context), 10.dp, 0
        )
        // attachToRoot true adds the layout's children directly to this view, so the findViewById
        // calls that follow resolve against them.
        LayoutInflater.from(context).inflate(R.layout.layout_q9hvii, this, true)
        headIv = findViewById(R.id.owner_head_iv)
        ownerNameTv = findViewById(R.id.owner_name_tv)
        ownerIdTv = findViewById(R.id.owner_id_tv)
        rankView = findViewById(R.id.rank_ll)
        managerIv = findViewById(R.id.manager_iv)
        audienceTv = findViewById(R.id.audience_tv)
        mIvTopRoomMic = findViewById(R.id.iv_auctionRoom_topRoomMic)
        mIvOwnerMask = findViewById(R.id.iv_auctionSpeakerManager_ownerMask)
        playRuleTv = findViewById(R.id.play_rule_tv)
        giftVoiceLl = findViewById(R.id.gift_voice_ll)
        ivGiftVoiceSwitch = findViewById(R.id.iv_giftVoice_switch)
        // The saved preference is read before the switch icon is set, so the icon matches it.
        isOpenGiftVoice = ImMessageHelper.isOpenGiftVoice(context)
        val open = isOpenGiftVoice
        ivGiftVoiceSwitch?.setImageResource(if (open) R.drawable.res_ax0g3fvm else R.drawable.res_8cx3a3jt)
        micRootView = findViewById(R.id.rl_auctionSpeakerManager_micSecondContainer)
        // initRlv and initClick run after every findViewById because they read the fields just
        // assigned; the audience text starts as the manager label until setOnlineCount replaces
        // it.
        initRlv()
        initClick()
        audienceTv?.text = "管理"
    }

    fun setOnlineCount(count: Int) {
        // Owners keep the manager label instead of a count.
        if (isOwner) return
        audienceTv?.text = "" + count
    }

    private fun initClick() {
        // One shared listener serves all these views; entries that are null because their id was
        // not found are skipped when attaching.
        val viewList = arrayOf(
            headIv, ownerNameTv, ownerIdTv, managerIv, playRuleTv, giftVoiceLl, micRootView, rankView
        )
        val onClickListener = OnClickListener { v ->
            if (EventUtil.isFastClick(v.id.toString(), 500L)) {
                return@OnClickListener
            }
            when (v) {
                // All three owner views report the owner's uid, and nothing happens before
                // setViewData gives ownerInfo a value.
                headIv, ownerNameTv, ownerIdTv -> {
                    ownerInfo?.let { rankClickListener?.onItemClick(it.uid) }
                }

                managerIv -> {
                    rankClickListener?.showOnlineListDialog()
                }

                micRootView -> {
                    // Only the owner can toggle; the new value goes to muteAction, while the icon
                    // changes only when updateMicStatus is called.
                    if (isOwner) {
                        mOwnerMic = !mOwnerMic
                        rankClickListener?.muteAction(mOwnerMic)
                    }
                }

                playRuleTv -> {
                    jumpPlayRule()
                }

                giftVoiceLl -> {
                    //礼物语音
                    MusicPlayerManager.getInstance().setVolumeByType(isOpenGiftVoice, 0)
                    isOpenGiftVoice = !isOpenGiftVoice
                    ivGiftVoiceSwitch?.setImageResource(if (isOpenGiftVoice) R.drawable.res_ax0g3fvm else R.drawable.res_8cx3a3jt)
                    ImMessageHelper.saveGiftVoice(v.context, isOpenGiftVoice, null)
                }

                rankView ->{
                    // The page URL is the stored base string followed directly by the stored
                    // rank-page path; the cast requires the view's context to be an Activity.
                    val htmL: String = SpUtils.getString(v.context, "key_html_url")
                    val url:String = SpUtils.getString(v.context, "KEY_AUCTION_RANK_PAGE")
                    H5WebActivity.startActivity(v.context as Activity, htmL + url, "",  true)
                }
            }
        }
        for (view in viewList) {
            view?.setOnClickListener(onClickListener)
        }
    }

    fun jumpPlayRule()
    {
        // Builds the URL from the same base key plus the introduction-page path and, like the rank
        // click, requires the view's context to be an Activity.
        var htmL: String = SpUtils.getString(context, "key_html_url")
        var url:String = SpUtils.getString(context, "KEY_AUCTION_INTRODUCE_PAGE")
        H5WebActivity.startActivity(context as Activity, htmL + url);
    }

    private fun initRlv() {
        val rlv = findViewById<RecyclerView>(R.id.rankRecyclerView)
        rlv?.layoutManager = WrapLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // Item positions index rankList directly; null entries are ignored, and one 500 ms
        // debounce key is shared by every item.
        mAdapter = RankAdapter(context, rankList) {position ->
            if (EventUtil.isFastClick("ktv_item", 500L)) {
                return@RankAdapter
            }
            val data = rankList[position] ?: return@RankAdapter
            rankClickListener?.onItemClick(data.uid)
        }
        rlv?.adapter = mAdapter
    }

    fun setRankData(angelSends: ArrayList<RankUser>?) {
        // A null argument leaves the current list untouched, while an empty list clears it; the
        // adapter always receives the same rankList instance.
        if (angelSends != null) {
            rankList.clear()
            if (angelSends.size > 0) {
                rankList.addAll(angelSends)
            }
            mAdapter?.setData(rankList)
        }
    }

    fun updateMicStatus(isOpen: Boolean) {
        mOwnerMic = isOpen
        mIvTopRoomMic?.setImageResource(if (mOwnerMic) R.mipmap.res_2feg45et else R.mipmap.res_n1eswgsc)
    }

    fun ownerSpeakerMicAnim(volume: Int) {
        // For example, volume 11 with mOwnerMic false plays the GIF, while volume 10, or any
        // volume with mOwnerMic true, restores the static icon for the current state.
        if (volume > 10 && !mOwnerMic) {
            mIvTopRoomMic?.let { it.loadGif() }
        } else {
            mIvTopRoomMic?.setImageResource(if (mOwnerMic) R.mipmap.res_2feg45et else R.mipmap.res_n1eswgsc)
        }
    }

    fun setManagerViewStatus(isShow: Boolean) {
        managerIv?.visibility = if (isShow) VISIBLE else GONE
    }

    fun setViewData(room: RoomInfo?, isSelf: Boolean) {
        // Owners always see the manager icon and have the mic state reset to false; other viewers
        // see it only when the room emcee's uid equals the current user's uid.
        isOwner = isSelf
        val owner = room?.ownerInfo
        ownerInfo = owner
        headIv?.let {
            it.loadCircleImage(ownerInfo?.avatar, ownerInfo?.gender
            )
        }
        ownerNameTv?.text = owner?.nickName
        ownerIdTv?.text = String.format("ID：%s", owner?.uid ?: "")
        owner?.let { setOwnerAnchorImage(it.headType, owner.headId) }
        micRootView?.visibility = VISIBLE
        if (isOwner) {
            managerIv?.visibility = VISIBLE
            updateMicStatus(false)
        } else {
            managerIv?.visibility =
                if (room?.emceeInfo?.uid != UserPrefs.getUid()) GONE else VISIBLE
        }
    }


    /**
     * 设置房主头像相框或头像挂件
     */
    fun setOwnerAnchorImage(headType: String?, headId: String?) {
        // A non-empty headType always shows the frame; headId only matters when headType is empty,
        // where a non-empty headId leaves the mask's visibility as it was and an empty one hides
        // it.
        if (StringUtils.isNotEmpty(headId)) {
            if (StringUtils.isNotEmpty(headType)) {
                mIvOwnerMask?.visibility = VISIBLE
                ImageUtils.showEffectImg(context, headType, mIvOwnerMask, false)
            }
        } else {
            if (StringUtils.isNotEmpty(headType)) {
                mIvOwnerMask?.visibility = VISIBLE
                ImageUtils.showEffectImg(context, headType, mIvOwnerMask, false)
            } else {
                mIvOwnerMask?.visibility = INVISIBLE
            }
        }
    }


    /**
     * Implemented by the host: a user id for profile and rank taps, the new mOwnerMic value for
     * mic taps, and a request to show the online list.
     */
    interface OnRankClickListener {
        fun onItemClick(id: String?)
        fun muteAction(isOpen: Boolean)
        fun showOnlineListDialog()
    }

    companion object {
        const val TAG = "ES"
    }
}
