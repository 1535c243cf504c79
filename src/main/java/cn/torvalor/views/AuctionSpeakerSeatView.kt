/*
 * One seat in an auction speaker row. It inflates its own layout and binds the subviews, then
 * routes clicks by seat state: a tap on the mic area goes to the listener's micAction; a tap on
 * the seat opens the operate dialog for your own seat, the host's gift box for another user's
 * seat, or applyUpSeat for an empty seat. The owner drives the seat through the SeatCallback
 * methods: reset fills or clears it, updateSpeakerMicAnim picks the mic icon from volume, and
 * leaveStatusData shows the leave marker. The click handlers read chatSpeaker and index, so reset
 * and index should be set before taps matter.
 */
package cn.torvalor.views

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.auction.SpeakerSeatView
import app.auction.VipSeatDialog
import cl.base.UserPrefs
import cl.app.utils.StringUtils
import cn.torvalor.SpeakerInfo
import cn.torvalor.utils.showDialogFrag
import cn.torvalor.utils.GiftShopUtils
import cn.torvalor.utils.ImageUtils
import cn.torvalor.utils.SeatCallback
import cn.torvalor.utils.notEmpty
import cn.torvalor.utils.loadGif
import com.ixvafen.qianshou.R

class AuctionSpeakerSeatView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), SeatCallback {

    /**
     * 麦序一 id
     */
    private var mTvFourSort: TextView? = null

    /**
     * 麦序头像一 id
     */
    private var mIvFourHead: ImageView? = null
    /**
     * Avatar frame overlay, shown only when the speaker has a non-empty headId.
     */
    private var frameCover: ImageView? = null

    /**
     * 离开麦 id
     */
    private var mTvFourLeave: TextView? = null
    /**
     * Mic icon, switched between two static images and an animated gif.
     */
    private var ivAudioSwitch: ImageView? = null
    var micRootView: View? = null
    /**
     * Receives mic and apply-to-seat actions; while null, those taps do nothing.
     */
    var aucVipSpeakerInter: AucVipSpeakerInterf? = null
    /**
     * Seat position that is handed back to the listener with each action.
     */
    var index = 0
    /**
     * Current occupant; a null speaker or an empty uid means the seat is empty.
     */
    var chatSpeaker: SpeakerInfo? = null

    init {
        // Clipping is turned off so child views may draw outside the seat bounds.
        clipChildren = false
        clipToPadding = false
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.layout_cmhwis, this, true)
        initView()
    }

    private fun initView() {
        mTvFourSort = findViewById(R.id.tv_auctionSpeakerManager_fourSort)
        mIvFourHead = findViewById(R.id.iv_auctionSpeakerManager_fourPersonHead)
        mTvFourLeave = findViewById(R.id.tv_auctionSpeakerManager_fourLeave)
        ivAudioSwitch = findViewById(R.id.iv_audio_switch)
        frameCover = findViewById(R.id.iv_auctionSpeakerManager_cover_frame)
        micRootView = findViewById(R.id.rl_auctionSpeakerManager_micSecondContainer)
        micRootView?.setOnClickListener {
            aucVipSpeakerInter?.micAction(chatSpeaker, index)
        }
        setOnClickListener {
            // The seat counts as occupied only when the uid is non-null and notEmpty.
            if (chatSpeaker?.uid != null && chatSpeaker!!.uid.notEmpty) {
                if (chatSpeaker?.uid == UserPrefs.getUid()) {//如果是自己
                    showOperateDialog()
                } else {
                    // The gift box opens only when the hosting context implements SpeakerSeatView;
                    // in any other context the tap is ignored.
                    if (context is SpeakerSeatView) {
                        (context as SpeakerSeatView).showVipSeatGiftBox(chatSpeaker)
                    }
                }
            } else {
                //点击麦上无人事件
                aucVipSpeakerInter?.applyUpSeat(index)
            }
        }
    }

    private fun showOperateDialog() {
        var dialog = VipSeatDialog()
        // setData returns the configured dialog, so it is reassigned; a null speaker passes false
        // for the mute flag.
        dialog = dialog.setData(chatSpeaker?.isSpeakerMute ?: false, chatSpeaker?.uid)
        val activity = context as FragmentActivity?
        if (activity != null)
            activity.showDialogFrag(dialog)
    }

    /**
     * The speaker is stored in both branches, so an empty seat still keeps whatever SpeakerInfo
     * was passed in.
     */
    override fun reset(isReset: Boolean, chatSpeaker: SpeakerInfo?) {
        this.chatSpeaker = chatSpeaker
        if (isReset) {
            mTvFourSort?.text = "成为贵宾"
            mIvFourHead?.setImageResource(0)
            micRootView?.visibility = GONE
            frameCover?.visibility = View.GONE
            // Volume 0 with the speaker just stored resets the mic icon to its static image.
            updateSpeakerMicAnim(0)
        } else {
            micRootView?.visibility = VISIBLE
            ImageUtils.showCircleImage(context, mIvFourHead, chatSpeaker?.getStreamAvatar(), chatSpeaker?.getGender() ?: 0)
            // Uses the first image only for a present, unmuted speaker; a null or muted speaker
            // gets the second.
            ivAudioSwitch?.setImageResource(if (chatSpeaker != null && !chatSpeaker.isSpeakerMute) R.mipmap.res_n1eswgsc else R.mipmap.res_2feg45et)
            mTvFourSort?.text = chatSpeaker?.getStreamName()
            setAvatarImageFrameData(context, chatSpeaker?.headId, frameCover)
            // A muted speaker also gets updateSpeakerMicAnim(0), which forces the static image in
            // place of any gif.
            if (chatSpeaker != null && chatSpeaker.isSpeakerMute) {
                updateSpeakerMicAnim(0)
            }
        }
    }

    /**
     * Animates only for an unmuted speaker at volume above 10: volume 11 loads the gif, volume 10
     * shows the static image.
     */
    override fun updateSpeakerMicAnim(volume: Int) {
        //当这个座位上自己主动关了麦的时候 不用对声音大小做改变
        if (chatSpeaker == null || chatSpeaker!!.isSpeakerMute) {
            // Only a null or muted speaker reaches this branch, so this expression always yields
            // the second image.
            ivAudioSwitch?.setImageResource(if (chatSpeaker != null && !chatSpeaker!!.isSpeakerMute) R.mipmap.res_n1eswgsc else R.mipmap.res_2feg45et)
        } else {
            if (volume > 10) {
                ivAudioSwitch?.loadGif()
            } else {
                ivAudioSwitch?.setImageResource(if (chatSpeaker?.isSpeakerMute == false) R.mipmap.res_n1eswgsc else R.mipmap.res_2feg45et)
            }
        }
    }

    override fun getUid(): String? {
        return chatSpeaker?.getUid()
    }

    fun setAvatarImageFrameData(context: Context?, headerId: String?, imageView: ImageView?) {
        if (TextUtils.isEmpty(headerId)) {
            imageView?.visibility = GONE
            return
        }
        imageView?.visibility = VISIBLE
        val giftStr = GiftShopUtils.getShopBean(context, headerId)
        ImageUtils.showEffectImg(context, giftStr.optString("pic"), imageView, false)
    }

    /**
     * With no uid the marker is hidden. Otherwise it shows when the uid is absent from the list; a
     * null list counts as absent, so the marker shows then too.
     */
    override fun leaveStatusData(onLineList: List<String?>?) {
        if (!StringUtils.isNotEmpty(chatSpeaker?.getUid())) {
            mTvFourLeave?.visibility = GONE
        } else {
            val contain = onLineList?.contains(chatSpeaker?.getUid() ?: "") ?: false
            if (contain) {
                mTvFourLeave?.visibility = GONE
            } else {
                mTvFourLeave?.visibility = VISIBLE
            }
        }
    }

    override fun leaveStatusGone() {
        mTvFourLeave?.visibility = GONE
    }

    override fun getSpeaker(): SpeakerInfo? = chatSpeaker

    /**
     * Implemented by the owner of the seat row to handle taps on a seat.
     */
    interface AucVipSpeakerInterf {
        fun micAction(chatSpeaker: SpeakerInfo?, index: Int)
        fun applyUpSeat(index: Int)
    }
}
