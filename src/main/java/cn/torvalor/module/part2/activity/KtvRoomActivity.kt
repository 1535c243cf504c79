/*
 * Shows a KTV room screen, marked deprecated. initView paints a background built from the CDN base
 * plus a file name and binds the live view. KtvEventBean events delivered on the main thread open
 * a popup type on the bottom container. updateGiftChatSpeaker copies the speaker list held by
 * RoomSpeakerManager into the gift box. The Agora callbacks here either do nothing or pass
 * straight to the base class.
 */
package cn.torvalor.module.part2.activity

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import cl.base.KtvEventBean
import cn.torvalor.BaseActivity
import cn.torvalor.module.part2.song.RoomSpeakerManager
import cn.torvalor.utils.AppConfig
import cn.torvalor.utils.ImageUtils
import cn.torvalor.views.GiftBoxView
import cn.torvalor.views.KtvBottomPopupView
import cn.torvalor.views.SingleLiveView
import com.OnLazyClickListener
import com.ixvafen.qianshou.R
import io.agora.rtc2.Constants
import io.agora.rtc2.IRtcEngineEventHandler
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Deprecated("废弃")
class KtvRoomActivity : BaseActivity(), OnLazyClickListener {

    override fun setFitsSystemWindows(fitsSystemWindows: Boolean) {
        super.setFitsSystemWindows(false)
    }

    override fun initView() {
        ImageUtils.setImageBackGround(
            this,
            AppConfig.CND_BG + "qqs_bg_sing_roomBg_test2.png",
            findViewById<ConstraintLayout>(R.id.cl_ktvSong_allContainer)
        )
        // bindData is called once here; nothing else in this class refreshes the live view.
        findViewById<SingleLiveView>(R.id.cl_ktvSongLive_container).bindData()
    }

    /**
     * The gift box receives whatever list mPushRoomHelper holds at call time.
     */
    override fun updateGiftChatSpeaker() {
        findViewById<GiftBoxView>(R.id.gbl_ktv_giftContainer).updateChatSpeakers(
            mPushRoomHelper.getChatSpeakerList()
        )
    }

    /**
     * Joins, leaves, remote video and volume reports are received but not acted on in this screen.
     */
    override fun onJoinChannelSuccess(channel: String, uid: Int, elapsed: Int) {
    }

    override fun onUserJoined(uid: Int, elapsed: Int) {
    }

    override fun onUserOffline(uid: Int, reason: Int) {
    }

    override fun onRemoteVideoStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) {
    }

    override fun onAudioVolumeIndication(
        speakers: Array<out IRtcEngineEventHandler.AudioVolumeInfo>,
        totalVolume: Int
    ) {
    }

    override fun onLocalVideoStateChanged(
        source: Constants.VideoSourceType,
        state: Int,
        error: Int
    ) {
        super.onLocalVideoStateChanged(source, state, error)
    }

    override fun success(type: Int, obj: Any?) {
        super.success(type, obj)
    }

    override fun failed(msg: String?) {
        super.failed(msg)
    }

    override fun layoutResId(): Int = R.layout.layout_ktv

    override fun onLazyClick(v: View) {
        // The when has no branches, so lazy clicks do nothing here.
        when (v.id) {
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onKtvEvent(bean: KtvEventBean?) {
        bean?.apply {
            when (type) {
                10000 -> {
                    findViewById<KtvBottomPopupView>(R.id.cl_ktv_bottomContainer).showBottomPopupByType(
                        TYPE_SHOW_KTV_HAVE_SONG_LIST
                    )

                }
                10001 -> {
                    findViewById<KtvBottomPopupView>(R.id.cl_ktv_bottomContainer).showBottomPopupByType(
                        TYPE_SHOW_KTV_CLICK_SONG
                    )
                }
                10002 -> {
                    findViewById<KtvBottomPopupView>(R.id.cl_ktv_bottomContainer).showBottomPopupByType(
                        TYPE_SHOW_KTV_GIFT_SONG
                    )
                }
                10003 -> {
                    findViewById<KtvBottomPopupView>(R.id.cl_ktv_bottomContainer).showBottomPopupByType(
                        TYPE_SHOW_KTV_PRIVATE_SONG_LIST
                    )
                }
            }
        }
    }

    override fun parseIntent() {
    }

    companion object {
        /**
         * These codes are the popup types passed to KtvBottomPopupView.showBottomPopupByType.
         */
        const val TYPE_SHOW_KTV_SONG_LIST = 1000
        const val TYPE_SHOW_KTV_HAVE_SONG_LIST = 1001
        const val TYPE_SHOW_KTV_CLICK_SONG = 1002
        const val TYPE_SHOW_KTV_GIFT_SONG = 1003
        const val TYPE_SHOW_KTV_PRIVATE_SONG_LIST = 1004
        const val TYPE_SONG_KTV_JUMP_LINE_SETTING = 1005

        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, KtvRoomActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * The manager is built when the activity is constructed, and the activity serves as its
     * lifecycle owner.
     */
    private val mPushRoomHelper = RoomSpeakerManager(mActivity = this, mLifecycleOwner = this)
}
