/*
 * Owner's seat widget for a room. It inflates its layout, caches the child views and sends clicks
 * on the avatar, the mic icon and the two gift buttons to one OnRankClickListener. setViewData
 * stores the seat's SpeakerInfo, the isOwner flag and the mute state, then switches between an
 * empty hint and the filled seat. updateMicStatus and ownerSpeakerMicAnim draw the mic icon from
 * that state. Clicks that need the speaker do nothing until setViewData has stored one.
 */
package cn.torvalor.views

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cl.base.UserPrefs
import cl.app.utils.StringUtils
import cn.torvalor.SpeakerInfo
import cn.torvalor.utils.EventUtil
import cn.torvalor.utils.loadCircleImage
import cn.torvalor.utils.loadGif
import cn.torvalor.utils.ImageUtils
import com.ixvafen.qianshou.R

/**
 * 房主麦位视图
 */
class RoomMicView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    var headIv: ImageView? = null //头像
    private var managerTagIv: ImageView? = null //房主标志
    private var ownerNameTv: TextView? = null //房主名称
    private var hintTv: View? = null
    private var infoLl: View? = null
    private var aucManagerRuleView: AuctionRoomRuleView? = null
    private var mIvOwnerMask: ImageView? = null
    var directSendIv: View? = null
    var giftBoxSendIv: View? = null
    var mIvTopRoomMic: ImageView? = null

    /**
     * Null whenever the seat is empty or its uid is empty, and it guards the mic and direct-send
     * clicks.
     */
    private var ownerInfo: SpeakerInfo? = null

    companion object {
        const val TAG = "ET"
    }

    /**
     * Receives every click and the self-emcee notice. All calls to it are null-safe, so without a
     * listener clicks have no effect.
     */
    var rankClickListener: OnRankClickListener? = null

    init {
        this.initView(context)
    }

    private fun initView(context: Context) {
        val inflate = LayoutInflater.from(context).inflate(R.layout.layout_x59xdc, this, true)
        headIv = inflate.findViewById(R.id.manager_head_iv)
        ownerNameTv = inflate.findViewById(R.id.manager_name_tv)
        managerTagIv = inflate.findViewById(R.id.manager_tag_iv) //房主麦位标识
        hintTv = inflate.findViewById(R.id.hint_tv)
        infoLl = inflate.findViewById(R.id.manager_ll)
        mIvTopRoomMic = inflate.findViewById(R.id.iv_auctionRoom_managerMic)
        mIvOwnerMask = inflate.findViewById(R.id.iv_auctionSpeakerManager_managerMask)
        directSendIv = inflate.findViewById(R.id.send_gift_direct_iv)
        giftBoxSendIv = inflate.findViewById(R.id.send_gift_box_iv)
        aucManagerRuleView = inflate.findViewById(R.id.manager_rule_view)
        initClick()
    }

    private var isOwner: Boolean = false
    /**
     * True means muted. It is written by setViewData, updateMicStatus and the mic click.
     */
    var isMute = false

    /**
     * One listener serves all four views and picks the action by view identity. A click that
     * EventUtil.isFastClick flags for the same view id (with 500 passed) is dropped.
     */
    private fun initClick() {
        val views = arrayOf(headIv, mIvTopRoomMic, directSendIv, giftBoxSendIv)
        val listener = OnClickListener {
            if (EventUtil.isFastClick(it.id.toString(), 500)) {
                return@OnClickListener
            }
            when (it) {
                headIv -> rankClickListener?.onItemClick( ownerInfo?.uid)
                mIvTopRoomMic -> ownerInfo?.let {
                    // Only the room owner or the user sitting in this seat may toggle mute. The
                    // flag flips locally and is reported through muteAction, while the icon is
                    // left for a later updateMicStatus call.
                    if (isOwner || TextUtils.equals(UserPrefs.getUid(), it.uid)) {
                        isMute = !isMute
                        rankClickListener?.muteAction(it.uid, isMute)
                    }
                }
                directSendIv -> ownerInfo?.let {
                    rankClickListener?.directSendGift( it.uid)
                }
                giftBoxSendIv -> {
                    rankClickListener?.showGiftBox()
                }
            }
        }
        views.forEach {
            it?.setOnClickListener(listener)
        }
    }

    /**
     * 是否静音中
     */
    fun updateMicStatus(mOwnerMic: Boolean) {
        // Keeps isMute in step with the icon: true selects the muted mipmap and false selects the
        // other.
        isMute = mOwnerMic
        if (mOwnerMic) {
            mIvTopRoomMic?.setImageResource(R.mipmap.res_2feg45et)
        } else {
            mIvTopRoomMic?.setImageResource(R.mipmap.res_n1eswgsc)
        }
    }

    /**
     * Animates the icon only while the speaker is loud and not muted, and otherwise restores the
     * static icon from isMute. For example, volume 25 with false loads the GIF, while volume 10 or
     * any call with true redraws the static icon.
     */
    fun ownerSpeakerMicAnim(volume: Int, mIsOwnerMic: Boolean) {
        if (volume > 10 && !mIsOwnerMic) {
            mIvTopRoomMic?.let { it.loadGif() }
        } else {
            updateMicStatus(isMute)
        }
    }

    fun setViewData(speaker: SpeakerInfo?, isOwner: Boolean) {
        this.isOwner = isOwner
        this.ownerInfo = speaker
        // A null speaker, or one with an empty uid, counts as an empty seat. The state is cleared,
        // the hint replaces the info block and the avatar is cleared. The (0, true) call then
        // draws the unmuted static icon, because isMute was just set to false.
        if (speaker == null || StringUtils.isEmpty(speaker.uid)) {
            this.ownerInfo = null
            isMute = false
            infoLl?.visibility = GONE
            hintTv?.visibility = VISIBLE
            ownerSpeakerMicAnim(0, true)
            headIv?.setImageResource(0)
        } else {
            hintTv?.visibility = GONE
            infoLl?.visibility = VISIBLE
            // The mute state comes from the speaker's own flag, and updateMicStatus below writes
            // the same value again while drawing the icon.
            isMute = speaker != null && speaker.isSpeakerMute
            headIv?.let {
                it.loadCircleImage(ownerInfo?.streamAvatar, ownerInfo?.gender)
            }
            ownerNameTv?.text = ownerInfo?.streamName
            updateMicStatus(ownerInfo?.isSpeakerMute == true)
        }
        // Sent in both branches; it is true only when the seat's uid equals the current user's
        // uid.
        rankClickListener?.notifySelfEmcee(speaker?.uid == UserPrefs.getUid())
    }

    /**
     * Shows the effect image in the mask whenever headType is non-empty, whatever headId holds.
     * With both empty the mask becomes INVISIBLE and keeps its space. With only headId set, the
     * mask is left as it was.
     */
    private fun setOwnerAnchorImage(headType: String?, headId: String?) {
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
     * Forwards the auction status unchanged to the rule view.
     */
    fun bindData(mAuctionStatus: Int) {
        aucManagerRuleView?.bindData(mAuctionStatus)
    }

    /**
     * Callbacks raised by this seat; their uid arguments come from ownerInfo.
     */
    interface OnRankClickListener {
        fun onItemClick( uid: String?)
        fun muteAction(uid: String, isMute: Boolean)
        fun notifySelfEmcee(isEmcee: Boolean)
        fun directSendGift( uid: String?)
        fun showGiftBox()
    }

}
