/*
 * Renders one seat in a singing room's speaker row: an empty invite/apply slot, or an occupied
 * slot with name, avatar, gift total, mic icon, rank avatars and singing-queue badge. A host calls
 * setChatSpeakerIndex first, then initEnterRoom, which stores the helper and room, reads this
 * seat's SpeakerInfo from the helper's list by index, paints it and wires the click handlers.
 * Later calls (changeSpeakerUI, onJoinChannelSuccess, the video callbacks and the change* setters)
 * repaint parts of the same layout. The click handlers read the fields at click time and forward
 * choices to OnSingSpeakerClickListener or RoomSpeakerHelper. A delayed Runnable shows a
 * placeholder image when a video stream stays down.
 */
package cn.torvalor.module.sing.view

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.HandlerCompat
import androidx.fragment.app.FragmentActivity

import cl.base.RtcManager
import cl.base.UserPrefs
import cl.app.utils.StringUtils

import cn.torvalor.SpeakerInfo
import cn.torvalor.bean.RoomInfo
import cn.torvalor.module.helper.RoomSpeakerHelper
import cn.torvalor.module.helper.RoomSpeakerHelper2
import cn.torvalor.module.part2.dialog.RoomOnlineUserDialog
import cn.torvalor.utils.AppConfig
import cn.torvalor.utils.FrameImageUtil
import cn.torvalor.utils.ImageUtils

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.ixvafen.qianshou.R

class SingSpeakerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Source of the seat list, the online users and the isOwner flag; null until initEnterRoom
     * runs, and then owner checks all read as false.
     */
    private var roomSpeakerHelper: RoomSpeakerHelper2? = null
    /**
     * Zero-based seat position; it selects both the entry in chatSpeakerList and the entry in
     * enterRoom.speaker, and 0 is the host seat.
     */
    private var index: Int = 0
    private var chatSpeaker: SpeakerInfo? = null
    /**
     * Last value given to changeSpeakerType; the video-state runnable checks it before showing the
     * placeholder.
     */
    private var speakerType: Int = SPEAKER_OFF
    /**
     * Last queue status from changeSpeakerStatus, with -1 meaning none; it decides what a tap on
     * iv_status does.
     */
    private var speakerStatus = -1
    internal var onSingSpeakerClickListener: OnSingSpeakerClickListener? = null
    /**
     * Created lazily and reused, so one instance can be checked with hasCallbacks and cancelled.
     */
    private var runnable: Runnable? = null
    private var enterRoom: RoomInfo? = null

    /**
     * Two separate value sets share numbers: OFF, ON and CONNECTION are for speakerType, while
     * NONE, INSERT, ORDER_SONG, SINGING and WILL_SING are for speakerStatus, so SPEAKER_ON and
     * SPEAKER_INSERT are both 1.
     */
    companion object {
        const val SPEAKER_OFF = 0
        const val SPEAKER_ON = 1
        const val SPEAKER_CONNECTION = 2
        const val SPEAKER_NONE = -1
        const val SPEAKER_INSERT = 1
        const val SPEAKER_ORDER_SONG = 0
        const val SPEAKER_SINGING = 2
        const val SPEAKER_WILL_SING = 3
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_sing_speaker, this)
    }

    /**
     * Each call sets the listeners again and replaces the old ones, so calling initEnterRoom more
     * than once does not stack handlers.
     */
    private fun setupListener() {
        //整个麦位
        setOnClickListener {
            // A null or empty uid counts as an empty seat. The owner then gets the invite dialog
            // and anyone else goes through the apply check.
            if (TextUtils.isEmpty(chatSpeaker?.uid)) {
                if (roomSpeakerHelper?.isOwner == true) {
                    val dialog = RoomOnlineUserDialog()
                    val bundle = Bundle()
                    bundle.putString("rid", enterRoom?.rid)
                    bundle.putSerializable("onlineUserList", roomSpeakerHelper?.onlineUserList)
                    bundle.putInt("speaker_index", index)
                    bundle.putString("roomType", enterRoom?.roomType)
                    // True only when the owner's gid has at least one character; a null owner or
                    // gid gives length 0 and so false.
                    bundle.putBoolean("inviteHasGroup", (enterRoom?.ownerInfo?.gid?.length ?: 0) > 0)
                    bundle.putSerializable("chatSpeakerList", roomSpeakerHelper?.chatSpeakerList)
                    dialog.arguments = bundle
                    dialog.show((context as FragmentActivity).supportFragmentManager, "BJD")
                } else {
                    if (roomSpeakerHelper != null) {
                        // A room with no roomType is checked as type "8".
                        val checkType = enterRoom?.roomType ?: "8"
                        roomSpeakerHelper?.checkApplyCondition(checkType, object : RoomSpeakerHelper2.OnRoomSpeakerCallback {
                            override fun onCharge() {
                                onSingSpeakerClickListener?.onShowCharge(chatSpeaker)
                            }
                        })
                    }
                }
            } else {
                onSingSpeakerClickListener?.onSingSpeakerClick(chatSpeaker)
            }
        }
        //点击阴影
        findViewById<View>(R.id.view_shadow).setOnClickListener {
            if (!TextUtils.isEmpty(chatSpeaker?.uid)) {
                onSingSpeakerClickListener?.onSpeakerNameClick(chatSpeaker)
            }
        }
        // Only the insert and order-song statuses react to a tap; singing, will-sing and -1 fall
        // through and do nothing.
        findViewById<ImageView>(R.id.iv_status)?.setOnClickListener {
            if (!TextUtils.isEmpty(chatSpeaker?.uid)) {
                if (speakerStatus == SPEAKER_INSERT) {
                    onSingSpeakerClickListener?.onInsertClick(chatSpeaker)
                }else if (speakerStatus == SPEAKER_ORDER_SONG){
                    onSingSpeakerClickListener?.onOrderSongClick(chatSpeaker)
                }
            }
        }
        findViewById<TextView>(R.id.tv_name)?.setOnClickListener {
            if (!TextUtils.isEmpty(chatSpeaker?.uid)) {
                onSingSpeakerClickListener?.onSpeakerNameClick(chatSpeaker)
            }
        }
        findViewById<View>(R.id.view_audio_switch).setOnClickListener {
            // There are three cases. The owner on their own seat toggles the local RTC stream and
            // the icon right away. The owner on someone else's seat, or a non-owner on their own
            // seat, asks RoomSpeakerHelper to mute by index minus one with the current mute flag.
            // Any other tap is ignored.
            if (roomSpeakerHelper?.isOwner == true && chatSpeaker?.uid == UserPrefs.getUid()) {
                val rtcEngine = RtcManager.rtcEngine()
                // The flag passed here is the value before the flip below, and the icon is then
                // repainted from the flipped value.
                rtcEngine.muteLocalAudioStream(chatSpeaker?.isSpeakerMute ?: false)
                chatSpeaker?.let { it ->
                    it.isSpeakerMute = !it.isSpeakerMute
                }
                changeSpeakerMicStatus(chatSpeaker?.isSpeakerMute ?: false)
            } else if (roomSpeakerHelper?.isOwner == true && chatSpeaker?.uid != UserPrefs.getUid()) {
                RoomSpeakerHelper.getInstance().muteMic(index - 1, chatSpeaker?.isSpeakerMute ?: false)
            }else if (chatSpeaker?.uid == UserPrefs.getUid()) {
                RoomSpeakerHelper.getInstance().muteMic(index - 1, chatSpeaker?.isSpeakerMute ?: false)
            }

        }
        // One listener is shared by the three rank avatars, and it only asks for the rank when the
        // seat is occupied.
        val avatarRankClickListener = OnClickListener {
            if (!TextUtils.isEmpty(chatSpeaker?.uid)) {
                RoomSpeakerHelper.getInstance().getSpeakerRank(chatSpeaker?.uid, chatSpeaker?.streamName)
            }
        }
        findViewById<ImageView>(R.id.avatar_rank_owner1).setOnClickListener(avatarRankClickListener)
        findViewById<ImageView>(R.id.avatar_rank_owner2).setOnClickListener(avatarRankClickListener)
        findViewById<ImageView>(R.id.avatar_rank_owner3).setOnClickListener(avatarRankClickListener)
    }

    /**
     * Call this after setChatSpeakerIndex, because the seat lookups and the frame index use index.
     */
    fun initEnterRoom(roomSpeakerHelper: RoomSpeakerHelper2?, enterRoom: RoomInfo?) {
        this.enterRoom = enterRoom
        this.roomSpeakerHelper = roomSpeakerHelper
        // Only the label of the empty slot changes: owners see an invite prompt and others see a
        // join prompt.
        if (roomSpeakerHelper?.isOwner == true) {
            findViewById<TextView>(R.id.tv_speaker).text = "邀请上麦"
        } else {
            findViewById<TextView>(R.id.tv_speaker).text = "点击上麦"
        }
        // This size check keeps get(index) from going past the end of the room's speaker array.
        // For example, with 2 speakers and index 2 the block is skipped.
        if (enterRoom?.speaker != null && (enterRoom.speaker?.size ?: 0) > index) {
            val userInfoBean = enterRoom.speaker?.get(index)
            changeVideoFrameTag(userInfoBean?.videoFrameTag ?: "")
            if (!userInfoBean?.rankAvatars.isNullOrEmpty()) {
                changeSpeakerRankAvatar(userInfoBean?.rankAvatars)
            }
        }
        setupSpeakerView()
        setupListener()
    }

    private fun setupSpeakerView() {
        // The cached chatSpeaker is refreshed from the helper every time, so the click handlers
        // see the latest seat data.
        chatSpeaker = roomSpeakerHelper?.chatSpeakerList?.get(index)
        // Seat 0 is labelled as host; every other seat shows its one-based number, so index 3
        // shows "4".
        if (index == 0) {
            chatSpeaker?.gender
            findViewById<TextView>(R.id.tv_num).text = "主持"
        } else {
            findViewById<TextView>(R.id.tv_num).text = (index + 1).toString()
        }
        if (chatSpeaker?.uid != null) {
            findViewById<View>(R.id.view_shadow).visibility = View.VISIBLE
            // A missing status becomes -1, which hides the content block; a missing diamond count
            // becomes -1 for the insert label.
            changeSpeakerStatus(chatSpeaker?.speakerStatus ?: -1, chatSpeaker?.showCutLineDiamond ?: -1)
            setupOnSpeakerStatus(chatSpeaker?.speakerType)
            changeSpeakerMicStatus(chatSpeaker?.isSpeakerMute ?: false)
            if (!chatSpeaker?.rankAvatars.isNullOrEmpty()) {
                changeSpeakerRankAvatar(chatSpeaker?.rankAvatars)
            }
            changeSpeakerType(SPEAKER_ON)
            findViewById<TextView>(R.id.tv_name).text = chatSpeaker?.streamName
            findViewById<TextView>(R.id.tv_flower_num).text = chatSpeaker?.totalAmount?.toString()
            //添加头像
            ImageUtils.showSquareAvatarImage(context, findViewById(R.id.iv_speaker_status), chatSpeaker?.streamAvatar, chatSpeaker?.gender
                    ?: 0)
        } else {
            findViewById<View>(R.id.view_shadow).visibility = View.GONE
            changeSpeakerType(SPEAKER_OFF)
        }
        //房主静音
        if(enterRoom?.ownerInfo?.uid == chatSpeaker?.uid){
            if(enterRoom?.rid==UserPrefs.getUid()){
                findViewById<ImageView>(R.id.iv_audio_switch).visibility = View.VISIBLE
            }else{
                findViewById<ImageView>(R.id.iv_audio_switch).visibility = View.GONE
            }
        }

    }

    /**
     * This switches to the connecting look first; the setupSpeakerView call right after it may
     * change that to ON or OFF depending on the seat.
     */
    fun onJoinChannelSuccess() {
        changeSpeakerType(SPEAKER_CONNECTION)
        setupSpeakerView()
        if(chatSpeaker?.uid == UserPrefs.getUid()){
            val rtcEngine = RtcManager.rtcEngine()
            // Only the local user's own seat touches the RTC engine; a null speaker falls back to
            // true before the negation.
            rtcEngine.muteLocalAudioStream(!(chatSpeaker?.isSpeakerMute ?: true))
        }
    }

    fun speakerOff() {
        changeSpeakerType(SPEAKER_OFF)
        // This cancels any pending placeholder so it cannot appear on a seat that has just been
        // emptied.
        if(runnable!=null){
            handler?.removeCallbacks(runnable!!)
        }
    }

    fun onRemoteVideo(mRemoteView: SurfaceView) {
        // The container is cleared and refilled only when this surface is not already its child,
        // so a repeated callback with the same view keeps the current video.
        if (findViewById<RelativeLayout>(R.id.speaker_surface_container).indexOfChild(mRemoteView) == -1) {
            findViewById<RelativeLayout>(R.id.speaker_surface_container).removeAllViews()
            findViewById<RelativeLayout>(R.id.speaker_surface_container).addView(mRemoteView)
            changeSpeakerType(SPEAKER_ON)
        }
    }

    fun onLocalVideo(mLocalView: SurfaceView) {
        if (findViewById<RelativeLayout>(R.id.speaker_surface_container).indexOfChild(mLocalView) == -1) {
            findViewById<RelativeLayout>(R.id.speaker_surface_container).removeAllViews()
            findViewById<RelativeLayout>(R.id.speaker_surface_container).addView(mLocalView)
            changeSpeakerType(SPEAKER_ON)
        }
    }

    /**
     * This sets the visibility of the video container, content block, join action and placeholder
     * image. OFF shows only the join action, ON shows video and content, and CONNECTION shows only
     * the placeholder. Other values are stored but change no views.
     */
    fun changeSpeakerType(speakerType: Int) {
        this.speakerType = speakerType
        when (speakerType) {
            SPEAKER_OFF -> {
                findViewById<RelativeLayout>(R.id.speaker_surface_container).visibility = View.INVISIBLE
                findViewById<ConstraintLayout>(R.id.cl_speaker_content).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.cl_speaker_action).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_speaker_status).visibility = View.GONE
            }
            SPEAKER_ON -> {
                findViewById<RelativeLayout>(R.id.speaker_surface_container).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.cl_speaker_content).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.cl_speaker_action).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_speaker_status).visibility = View.GONE
            }
            SPEAKER_CONNECTION -> {
                findViewById<RelativeLayout>(R.id.speaker_surface_container).visibility = View.INVISIBLE
                findViewById<ConstraintLayout>(R.id.cl_speaker_action).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.cl_speaker_content).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_speaker_status).visibility = View.VISIBLE
            }
        }
    }

    /**
     * insertCount only matters for SPEAKER_INSERT. For example, status 1 with count 5 sets the
     * rose label to "差5". Unlisted values are stored without touching any views.
     */
    fun changeSpeakerStatus(speakerStatus: Int, insertCount: Long) {
        this.speakerStatus = speakerStatus
        when (speakerStatus) {
            -1 -> {
                findViewById<ConstraintLayout>(R.id.cl_speaker_content).visibility = View.GONE
            }
            SPEAKER_ORDER_SONG -> {
                findViewById<ConstraintLayout>(R.id.cl_speaker_content).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_status).setImageResource(R.mipmap.ic_speaker_order_song)
                findViewById<ImageView>(R.id.iv_playing).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.cl_insert).visibility = View.GONE

            }
            SPEAKER_INSERT -> {
                findViewById<ConstraintLayout>(R.id.cl_speaker_content).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_status).setImageResource(R.mipmap.ic_speaker_insert)
                findViewById<ConstraintLayout>(R.id.cl_insert).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_playing).visibility = View.GONE
                findViewById<TextView>(R.id.tv_rose_count).text = "差$insertCount"
            }
            SPEAKER_WILL_SING -> {
                findViewById<ConstraintLayout>(R.id.cl_speaker_content).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_status).setImageResource(R.mipmap.ic_speaker_will_sing)
                findViewById<ImageView>(R.id.iv_playing).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.cl_insert).visibility = View.GONE
            }
            SPEAKER_SINGING -> {
                findViewById<ConstraintLayout>(R.id.cl_speaker_content).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_status).setImageResource(R.mipmap.ic_speaker_singing)
                // The animated playing image is loaded with resource-level disk caching, and it is
                // the only status that shows iv_playing.
                val requestOptions = RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                Glide.with(context)
                        .load(R.drawable.ic_speaker_playing)
                        .apply(requestOptions)
                        .into(findViewById<ImageView>(R.id.iv_playing))
                findViewById<ImageView>(R.id.iv_playing).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.cl_insert).visibility = View.GONE
            }

        }
    }

    fun setupOnSpeakerStatus(speakerType: String?) {
        // Only the owner sees the tag; for other users the tag's visibility is left as it was.
        // Unknown or null types make the tag invisible while still taking up its space.
        if (roomSpeakerHelper?.isOwner == true) {
            findViewById<TextView>(R.id.tv_speaker_tag).visibility = View.VISIBLE
            when {
                "card" == speakerType -> findViewById<TextView>(R.id.tv_speaker_tag).setText("免\n费\n上\n麦")
                "share" == speakerType -> findViewById<TextView>(R.id.tv_speaker_tag).setText("分\n享\n上\n麦")
                "newbie" == speakerType -> findViewById<TextView>(R.id.tv_speaker_tag).setText("新\n手\n上\n麦")
                else -> findViewById<TextView>(R.id.tv_speaker_tag).visibility = View.INVISIBLE
            }
        }
    }

    fun changeSpeakerMicStatus(isSpeakerMute: Boolean) {
        if (isSpeakerMute) {
            findViewById<ImageView>(R.id.iv_audio_switch).setImageResource(R.mipmap.ic_mic_off)
        } else {
            findViewById<ImageView>(R.id.iv_audio_switch).setImageResource(R.mipmap.ic_mic_on)
        }
    }

    /**
     * All three slots are hidden first, so a shorter list clears stale avatars. With four URLs
     * only the first three are shown; with one URL only avatar_rank_owner1 appears.
     */
    private fun changeSpeakerRankAvatar(rankAvatars: ArrayList<String>?) {
        findViewById<ImageView>(R.id.avatar_rank_owner1).visibility = View.GONE
        findViewById<ImageView>(R.id.avatar_rank_owner2).visibility = View.GONE
        findViewById<ImageView>(R.id.avatar_rank_owner3).visibility = View.GONE
        rankAvatars?.forEachIndexed { i, value ->
            when (i) {
                0 -> {
                    findViewById<ImageView>(R.id.avatar_rank_owner1).visibility = View.VISIBLE
                    showAvatarImg(findViewById(R.id.avatar_rank_owner1), value)
                }
                1 -> {
                    findViewById<ImageView>(R.id.avatar_rank_owner2).visibility = View.VISIBLE
                    showAvatarImg(findViewById(R.id.avatar_rank_owner2), value)
                }
                2 -> {
                    findViewById<ImageView>(R.id.avatar_rank_owner3).visibility = View.VISIBLE
                    showAvatarImg(findViewById(R.id.avatar_rank_owner3), value)
                }
                else -> return@forEachIndexed
            }
        }
    }

    /**
     * URLs starting with "http" are used as they are; other paths get AppConfig.CND_AVATAR in
     * front, so "a.png" becomes CND_AVATAR + "a.png". An empty path shows DEFAULT_AVATAR.
     */
    private fun showAvatarImg(imageView: ImageView, path: String) {
        imageView.visibility = View.VISIBLE
        if (StringUtils.isNotEmpty(path)) {
            if (path.startsWith("http")) {
                ImageUtils.showImg(context, path, imageView, true)
            } else {
                ImageUtils.showImg(context, AppConfig.CND_AVATAR + path, imageView, true)
            }
        } else {
            ImageUtils.showImg(context, AppConfig.DEFAULT_AVATAR, imageView, true)
        }
    }

    fun setChatSpeakerIndex(index: Int) {
        this.index = index
    }

    fun setOnSingSpeakerClickListener(onSingSpeakerClickListener: OnSingSpeakerClickListener) {
        this.onSingSpeakerClickListener = onSingSpeakerClickListener
    }

    interface OnSingSpeakerClickListener {
        fun onSingSpeakerClick(chatSpeaker: SpeakerInfo?)

        fun onSpeakerNameClick(chatSpeaker: SpeakerInfo?)

        fun onInsertClick(chatSpeaker: SpeakerInfo?)

        fun onOrderSongClick(chatSpeaker: SpeakerInfo?)

        fun onShowCharge(chatSpeaker: SpeakerInfo?)
    }

    fun changeVideoFrameTag(videoFrameTag: String) {
        // The frame background is chosen by this seat's index together with the tag; an empty tag
        // is passed through as is.
        FrameImageUtil.showVideoFrameBg(context, index, findViewById(R.id.iv_video_mask), videoFrameTag, 1)
    }

    /**
     * Used to repaint after the helper's seat list changes; it does not set up the listeners
     * again.
     */
    fun changeSpeakerUI() {
        setupSpeakerView()
    }

    fun onRemoteVideoStateChanged(state: Int, reason: Int) {
        // The listed state and reason codes start a 10 s timer. The reason-5 case counts only
        // while the seat is not OFF. When the timer fires it shows the placeholder image unless
        // the seat has since been turned OFF.
        if (state == 3 || reason == 1 ||
                reason == 7 || reason == 8
                || (reason == 5 && speakerType != SPEAKER_OFF)) {
            if (runnable == null) {
                runnable = Runnable {
                    if (speakerType != SPEAKER_OFF) {
                        findViewById<ImageView>(R.id.iv_speaker_status).visibility = View.VISIBLE
                    }
                }
            }
            // The handler is null until the view is attached, so nothing is posted before then.
            // The hasCallbacks check keeps repeated callbacks from queuing a second timer.
            if (runnable != null && handler != null && !HandlerCompat.hasCallbacks(handler, runnable!!)) {
                postDelayed(runnable, 10000)
            }
        } else if (state == 2) {
            if(runnable!=null){
                handler?.removeCallbacks(runnable!!)
            }
            findViewById<ImageView>(R.id.iv_speaker_status).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.cl_speaker_content).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.cl_speaker_action).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_speaker_status).visibility = View.GONE
        } else {
            // Any other state or reason cancels the timer and hides the placeholder, leaving the
            // other views as they are.
            if(runnable!=null){
                handler?.removeCallbacks(runnable!!)
            }
            findViewById<ImageView>(R.id.iv_speaker_status).visibility = View.GONE
        }
    }
}
