/*
 * Queues incoming gift messages and combo messages and plays them one at a time as PAG effects,
 * with a red-packet rain view and a tip panel in the same layout. All sequencing runs through a
 * main-looper Handler: addGiftToList and addGiftContinueToList post a message only when their list
 * was empty and nothing is playing, and each handled GIFT_DELAY or FAST_GIFT_SEND_TYPE removes the
 * head of its list. The gift queue moves on when showGiftDelay, showReward or the delayed posts
 * inside showGift send GIFT_DELAY again. Once the queue is empty, a pending red-packet rain is
 * started. The flags sendGiftShowed, mGiftContinueShowed and showAfterView are shared by these
 * paths and reset as the lists empty.
 */
package cn.torvalor.views

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import cl.app.utils.SpUtils
import cl.app.utils.StringUtils
import cl.base.ComboMessage
import cl.base.GiftInfo2
import cl.base.PagEffectInfo
import cl.zj.pomelo.PomeloPacket
import cn.torvalor.bean.ChatMessage2
import cn.torvalor.ads.EffectPagPlayer
import cn.torvalor.module.helper.CommonHelper
import cn.torvalor.module.part2.KtvRoomAudioHelper
import cn.torvalor.utils.AppConfig
import cn.torvalor.utils.AppConfigStore
import cn.torvalor.utils.getRoomAnimation
import cn.torvalor.utils.getRoomMusic
import com.ixvafen.qianshou.R

class GiftEffectView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private var giftAfterView: GiftRainView? = null
    private var redPacketView: RedPacketRainView? = null
    private var tv_tip: TextView? = null
    private var layout_tip: View? = null
    private var iv_tip_close: View? = null
    /**
     * Pending gift messages in arrival order; checkSendGiftList takes and removes the head as each
     * one is played.
     */
    private val sendGiftList = ArrayList<ChatMessage2>()
    var giftList: ArrayList<GiftInfo2>? = null
    var mEffectAnimHelper: EffectPagPlayer? = null
    /**
     * Counts pending red-packet rains. setRedPacket raises it only from 0 to 1, RED_PACKET_TYPE
     * lowers it, clear resets it to 0, and startRedRain does anything only while it is above 0.
     */
    private var redRainCount = 0
    /**
     * Holds the gift just taken off the queue, and is set back to null when a GIFT_DELAY finds the
     * queue empty.
     */
    var cardMsg: ChatMessage2? = null
    var isOwner = false
    /**
     * Pending combo messages, consumed from the front by checkGiftContinueList.
     */
    private var mGiftContinueList = ArrayList<ComboMessage>()

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        // Inflating with attachToRoot true makes the children part of this layout, so the
        // findViewById calls below resolve against them.
        LayoutInflater.from(context).inflate(R.layout.layout_vsbduy, this, true)
        redPacketView = findViewById(R.id.redPacketView)
        giftAfterView = findViewById(R.id.giftAfterView)
        layout_tip = findViewById<View>(R.id.layout_tip)
        tv_tip = findViewById(R.id.tv_tip)
        iv_tip_close = findViewById<View>(R.id.iv_tip_close)
        val activity = context as AppCompatActivity?
        if (activity != null) {
            if (redPacketView != null) {
                // The rain view gets its own EffectPagPlayer built from the hosting activity,
                // separate from mEffectAnimHelper.
                redPacketView!!.bindPagData(
                    activity,
                    EffectPagPlayer(activity),
                    null
                )
            }
        }
    }

    /**
     * 進房間收到紅包
     */
    fun setRedPacket(redPacketType: String?) {
        // Only a call made while the counter is 0 takes effect. For example, two calls in a row
        // leave redRainCount at 1, and the second red packet type is ignored.
        if (redRainCount == 0) {
            redRainCount++
            if (redPacketView != null) {
                redPacketView!!.setRedPacketType(redPacketType)
            }
        }
    }

    /**
     * 需要播放動畫的禮物效果 禮物後續動畫未顯示時播放
     */
    fun showGiftDelay() {
        // The queue moves on only when no follow-up view is pending. After a giftId 63 effect,
        // showAfterView stays true and the queue waits for the delayed GIFT_DELAY posted in
        // showGift.
        if (!showAfterView) {
            // Removing first collapses any queued or delayed GIFT_DELAY into a single immediate
            // one; the other remove-then-send pairs here work the same way.
            angelHandler.removeMessages(GIFT_DELAY)
            angelHandler.sendEmptyMessage(GIFT_DELAY)
        }
    }

    /**
     * 快速連擊信息 每次都播放
     */
    fun fastGiftSend() {
        // Clearing the flag first means the next FAST_GIFT_SEND_TYPE either plays the next combo
        // or leaves the chain marked idle if the list is empty.
        mGiftContinueShowed = false
        angelHandler.removeMessages(FAST_GIFT_SEND_TYPE)
        angelHandler.sendEmptyMessage(FAST_GIFT_SEND_TYPE)
    }

    /**
     * 手動觸發射紅包雨
     */
    fun startRedPacketRain() {
        angelHandler.removeMessages(RED_PACKET_TYPE)
        // Replaces any pending request, so repeated calls restart the 15-second wait instead of
        // stacking rains.
        angelHandler.sendEmptyMessageDelayed(RED_PACKET_TYPE, 15000)
    }

    /**
     * 中獎金額播放動畫
     */
    fun showReward(message: PomeloPacket.Message?) {
        if (redPacketView != null) {
            // Any running rain animation is cleared before the reward is shown on the same view.
            redPacketView!!.clearAnimator()
        }
        if (redPacketView != null) {
            redPacketView!!.showReward(message)
        }
        //中獎 刷新並觸發
        angelHandler.removeMessages(GIFT_DELAY)
        // Unlike showGiftDelay, this ignores showAfterView and moves the gift queue on at once,
        // cancelling any delayed GIFT_DELAY such as the 15-second hold for giftId 63.
        angelHandler.sendEmptyMessage(GIFT_DELAY)
    }

    /**
     * True while a combo effect is playing; addGiftContinueToList posts a new start only while it
     * is false.
     */
    private var mGiftContinueShowed = false
    /**
     * Plays and removes the head of the combo list, or marks the chain idle if the list is empty.
     * Nothing here posts FAST_GIFT_SEND_TYPE again, so the next item waits for fastGiftSend.
     */
    private fun checkGiftContinueList() {
        if (mGiftContinueList.isNotEmpty()) {
            showGiftContinue(mGiftContinueList[0])
            mGiftContinueList.removeAt(0)
        } else {
            mGiftContinueShowed = false
        }
    }

    /**
     * Every message is handled on the main thread, so the queue pops and view changes triggered
     * from here run on the UI thread.
     */
    private val angelHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                GIFT_DELAY -> checkSendGiftList()
                STAR_GIFT_TYPE -> {

                    // Posted 7 seconds after a giftId 63 effect starts; checkSendGiftList hides
                    // this view again on the next GIFT_DELAY.
                    giftAfterView?.updateView(90, giftList)
                }
                FAST_GIFT_SEND_TYPE -> checkGiftContinueList()
                RED_PACKET_TYPE -> {
                    // Hides and resets the rain view, lowers the pending count, then calls redRain
                    // directly, without startRedRain's count and isShowingRedPacket checks.
                    redPacketView?.visibility = GONE
                    redPacketView?.clearAnimator()
                    if (redRainCount > 0) redRainCount--
                    redPacketView?.redRain()
                }
            }
        }
    }

    /**
     * 判斷是否跳過特效
     */
    fun addGiftToList(gift: ChatMessage2) {
        //判斷是否不再顯示該禮物的動畫
        if (AppConfigStore.getInstance().isSkipGiftEffect(gift)) {
            // A skipped gift never enters the queue and posts nothing.
            return
        }
        val chatMessage = gift
        // When items are already waiting, nothing is posted; this item is reached when a later
        // GIFT_DELAY pops the queue.
        if (sendGiftList.isNotEmpty()) {
            sendGiftList.add(chatMessage)
        } else {
            sendGiftList.add(chatMessage)
            //此時鑒定動畫是否正在播放
            if (!sendGiftShowed) {
                angelHandler.removeMessages(GIFT_DELAY)
                angelHandler.sendEmptyMessage(GIFT_DELAY)
            }
        }
    }

    fun addGiftContinueToList(onGiftContinueBean: ComboMessage) {
        val giftContinueBean = onGiftContinueBean
        // Same empty-to-one rule as addGiftToList: only the first item added to an empty list can
        // start the combo chain, and only while no combo is playing.
        if (mGiftContinueList.isNotEmpty()) {
            mGiftContinueList.add(giftContinueBean)
        } else {
            mGiftContinueList.add(giftContinueBean)
            if (!mGiftContinueShowed) {
                angelHandler.removeMessages(FAST_GIFT_SEND_TYPE)
                angelHandler.sendEmptyMessage(FAST_GIFT_SEND_TYPE)
            }
        }
    }

    /**
     * Builds a remote PAG effect from the combo's pag name and content, replacing the text at
     * textIndex, and plays it with type 4. If mEffectAnimHelper is null, nothing plays and
     * mGiftContinueShowed stays true.
     */
    private fun showGiftContinue(onGiftContinueBean: ComboMessage?) {
        if (onGiftContinueBean != null) {
            mGiftContinueShowed = true
            val replaceTextIndex = ArrayList<Int>()
            replaceTextIndex.add(onGiftContinueBean.textIndex)
            val info: PagEffectInfo = PagEffectInfo.Builder()
                .setIsAssets(false)
                .setAnimAni(AppConfig.CND_PAG + onGiftContinueBean.pag)
                .setCommonContent(onGiftContinueBean.content)
                .setReplaceTextIndex(replaceTextIndex)
                .build()
            mEffectAnimHelper?.play(info, 4)
        }
    }

    /**
     * True from the moment a gift is taken off the queue to play until a GIFT_DELAY finds the
     * queue empty.
     */
    private var sendGiftShowed = false
    /**
     * Hides the follow-up view, then plays the head of the queue. If the queue is empty, it clears
     * cardMsg, marks the queue idle and tries to start a pending red-packet rain.
     */
    private fun checkSendGiftList() {
        giftAfterView?.setVisibility(GONE)
        if (sendGiftList.isNotEmpty()) {
            // cardMsg is set before removal, so it refers to the gift now playing.
            cardMsg = sendGiftList[0]
            showGift(sendGiftList[0])
            sendGiftList.removeAt(0)
        } else {
            cardMsg = null
            sendGiftShowed = false
            //展示禮物動畫結束後 開始播放紅包雨動畫
            startRedRain()
        }
    }

    /**
     * 紅包雨
     */
    fun startRedRain() {
        // Runs only while a rain is pending and the rain view is not already showing a red packet;
        // the view is hidden before its own startRedRain is called.
        if (redRainCount > 0) {
            if (redPacketView != null && !redPacketView!!.isShowingRedPacket) {//判斷是否正在顯示紅包動畫
                if (redPacketView != null) {
                    redPacketView!!.setVisibility(GONE)
                }
                if (redPacketView != null) {
                    redPacketView!!.startRedRain()
                }
            }
        }
    }

    /**
     * True only after a giftId 63 effect, so showGiftDelay does not move the queue on while the
     * delayed follow-up view is pending.
     */
    private var showAfterView = false
    private fun showGift(mGift: ChatMessage2) {
        //禮物的ID為-1 時 表示為奢華禮物
        if (mGift.giftId == -1) {
            // This branch posts no GIFT_DELAY and marks the queue as playing. The queue moves
            // on when showGiftDelay or showReward is called.
            sendGiftShowed = true
            // Luxury gifts never show the follow-up view, so showGiftDelay can move the queue on
            // after them.
            showAfterView = false
            val mReplaceTextIndex = mGift.replaceTextIndex
            val info: PagEffectInfo = PagEffectInfo.Builder()
                .setIsAssets(false)
                .setAvatar(KtvRoomAudioHelper.getAllAvatar(mGift.avatar))
                .setReceiveAvatar(KtvRoomAudioHelper.getAllAvatar(mGift.receiverAvatar))
                .setReplaceAvatarIndex(mGift.replaceAvatarIndex)
                .setReplaceTextIndex(mReplaceTextIndex)
                .setName(StringUtils.subString(mGift.nickName, 5))
                .setReceiveName(StringUtils.subString(mGift.receiverName, 5))
                .setGender(mGift.gender)
                .setReceiveGender(mGift.receiverGender)
                .setCommonContent(KtvRoomAudioHelper.getEffectLuxuryContent(mGift))
                .setAnimAni(AppConfig.CND_PAG + mGift.luxuryAndrPag)
                .setPagShowType(0)
                .build()
            mEffectAnimHelper?.play(info, 0)
        } else {
            Log.d(TAG, "showGift: GiftId=" + mGift.giftId)
            sendGiftShowed = true
            //本地已有本地動畫 則播放本地動畫
            var path: String? = null
            // The local animation and music paths come from context extension functions; either
            // may be null.
            if (context != null) {
                path = context.getRoomAnimation(mGift)
            }
            var musicPath: String? = null
            if (context != null) {
                musicPath = context.getRoomMusic(mGift)
            }
            // Only a non-empty path containing ".pag" is played. Any other path, or an exception
            // thrown while starting, sends GIFT_DELAY at once so the queue skips to the next gift.
            if (StringUtils.isNotEmpty(path) && path != null && path.contains(".pag")) {
                try {
                    // For giftId 63, the follow-up view is scheduled 7 s after start and the queue
                    // is held until a GIFT_DELAY 15 s later; any earlier pending posts of either
                    // message are replaced.
                    if (mGift.giftId == 63) {
                        showAfterView = true
                        angelHandler.removeMessages(STAR_GIFT_TYPE)
                        angelHandler.sendEmptyMessageDelayed(STAR_GIFT_TYPE, 7000)
                        angelHandler.removeMessages(GIFT_DELAY)
                        angelHandler.sendEmptyMessageDelayed(GIFT_DELAY, 15000)
                    } else {
                        showAfterView = false
                    }
                    // giftId 69 also shows the tip panel through showKuZi before its effect
                    // starts.
                    if (mGift.giftId == 69) {
                        showKuZi(mGift)
                    }
                    // With a null helper nothing plays and no GIFT_DELAY is posted here. The queue
                    // then waits for showGiftDelay, showReward or the giftId 63 timer.
                    mEffectAnimHelper?.let { helper ->
                        val info: PagEffectInfo = PagEffectInfo.Builder()
                            .setAnimAni(path)
                            .setIsAssets(false)
                            .setAnimVoice(musicPath)
                            .build()
                        helper.play(info, 0)
                    }
                } catch (e: Exception) {
                    angelHandler.sendEmptyMessage(GIFT_DELAY)
                }
            } else {
                angelHandler.sendEmptyMessage(GIFT_DELAY)
            }
        }
    }

    /**
     * Shows the tip panel only when isOwner is true or the gift's receiverId equals the userId
     * stored in SpUtils. Tapping the panel hides it and opens the address page through
     * CommonHelper, while the close icon only hides it. Both listeners are set again on every
     * call.
     */
    private fun showKuZi(chatMessage: ChatMessage2?) {
        //褲子禮物: 房主或收禮者顯示提示
        if (chatMessage != null && chatMessage.giftId == 69) {
            val receiverId = chatMessage.receiverId
            if (isOwner || receiverId == SpUtils.getString(context, "userId")) {
                if (layout_tip != null) {
                    layout_tip!!.visibility = VISIBLE
                }
                if (tv_tip != null) {
                    tv_tip!!.text =
                        "恭喜你收到国内一线品牌，商场直购价值518元精品牛仔裤一条，前往完善收货地址和尺码~"
                }
                if (layout_tip != null) {
                    layout_tip!!.setOnClickListener(OnClickListener {
                        layout_tip!!.visibility = GONE
                        CommonHelper.toHtmlUrl(context, "address")
                    })
                }
                if (iv_tip_close != null) {
                    iv_tip_close!!.setOnClickListener(OnClickListener {
                        if (layout_tip != null) {
                            layout_tip!!.visibility = GONE
                        }
                    })
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops every pending and delayed message, so no queued effect, follow-up view or rain
        // fires after the view leaves the window.
        angelHandler.removeCallbacksAndMessages(null)
    }


    /**
     * Resets the pending rain count. The rain view is hidden and its pending RED_PACKET_TYPE
     * message removed only if the view is currently visible. The gift and combo lists are left
     * unchanged.
     */
    fun clear() {
        redRainCount = 0
        if (redPacketView != null && redPacketView!!.visibility == VISIBLE) {
            redPacketView!!.visibility = GONE
            redPacketView!!.clearAnimator()
            angelHandler.removeMessages(RED_PACKET_TYPE)
        }
    }

    companion object {
        const val TAG = "T"
        /**
         * The four message codes must stay distinct, because removeMessages and the when in the
         * handler select by code alone.
         */
        const val GIFT_DELAY = 1001 //禮物效果動畫

        const val STAR_GIFT_TYPE = 1002
        const val FAST_GIFT_SEND_TYPE = 1003 //連發禮物數字
        const val RED_PACKET_TYPE = 1004 // 隨時觸發快速紅包雨
    }
}
