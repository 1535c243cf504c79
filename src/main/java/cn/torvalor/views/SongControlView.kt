/*
 * Shows the room's current or next singer beside a single action button. The button's label, icon
 * and meaning depend on the song queue, the owner flag and the local user's uid. setupData is the
 * only place that picks a state: it rewrites the labels and images and stores the matching
 * constant in status. The click handler on action_iv reads status and calls the listener method
 * for that state, so setupData must run again whenever the queue, the current song or ownership
 * changes. Until the first setupData call, status is ORDER_SONG.
 */
package cn.torvalor.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cl.base.LogUtil
import cl.base.UserPrefs
import cn.torvalor.module.helper.RoomSpeakerHelper2
import cn.torvalor.utils.ImageUtils
import cn.torvalor.utils.RoomMusicQueue
import com.ixvafen.qianshou.R

class SongControlView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Current action mode, one of the companion constants. Only setupData writes it, and only the
     * click handler reads it.
     */
    private var status = ORDER_SONG
    /**
     * Optional. While it is unset, clicks are logged but trigger nothing.
     */
    private var onSongStatusChangedListener: OnSongStatusChangedListener? = null

    companion object {
        const val TAG = "GB"
        const val ORDER_SONG = 0
        const val SWITCH_NEXT = 1
        const val TONE_SETTING = 2
        const val JUMP_SONG = 3
        const val SEND_GIFT = 4
        const val BEGIN_SING = 5
    }

    /**
     * Callbacks for the six action modes. Each is invoked only when status holds the matching
     * constant at click time.
     */
    interface OnSongStatusChangedListener {

        // 点歌
        fun onOrderSong()

        // 切歌
        fun onSwitchNext()

        // 调音
        fun onToneSetting()

        // 去插队
        fun onJumpSong()

        // 送礼
        fun onSendGift()

        // 开始
        fun onBeginSing()
    }

    init {
        initView(context)
    }

    // ORDER_SONG = 0   点歌
    // SWITCH_NEXT = 1  切歌
    // TONE_SETTING = 2 调音
    // JUMP_SONG = 3    插队
    // SEND_GIFT = 4    送礼

    private fun initView(context: Context) {
        setBackgroundResource(R.drawable.res_gc0f0am3)
        LayoutInflater.from(context).inflate(R.layout.layout_fs3o8l, this, true)
        findViewById<ImageView>(R.id.action_iv).setOnClickListener {
            LogUtil.log(TAG, "点击了按钮 --> $status")
            // There is a branch for every companion constant, and any other status value does
            // nothing.
            when (status) {
                ORDER_SONG -> onSongStatusChangedListener?.onOrderSong()
                SWITCH_NEXT -> onSongStatusChangedListener?.onSwitchNext()
                TONE_SETTING -> onSongStatusChangedListener?.onToneSetting()
                JUMP_SONG -> onSongStatusChangedListener?.onJumpSong() // 插队
                SEND_GIFT -> onSongStatusChangedListener?.onSendGift()
                BEGIN_SING -> onSongStatusChangedListener?.onBeginSing()
            }
        }
    }

    fun setOnSongStatusChangedListener(onSongStatusChangedListener: OnSongStatusChangedListener) {
        this.onSongStatusChangedListener = onSongStatusChangedListener
    }

    /**
     * Picks a display state in priority order. First comes an empty queue with no current song.
     * Next is a song in progress, split by owner, the singer themself or anyone else. Last is a
     * waiting queue, split by owner, more than one entry or exactly one entry.
     */
    fun setupData(roomSpeakerHelper: RoomSpeakerHelper2, songDataHelper: RoomMusicQueue?) {
        // 无人点歌
        val songData = songDataHelper
        // A null songDataHelper makes both sides true, so it also lands in the no-singer state.
        if (songData?.musicQueue.isNullOrEmpty() && songData?.currentSongBean == null) {
            findViewById<TextView>(R.id.top_tv).text = "当前歌手"
            findViewById<TextView>(R.id.tv_action).text = "点歌"
            findViewById<ImageView>(R.id.action_iv).setBackgroundResource(R.drawable.res_hm0yh6hi)
            findViewById<TextView>(R.id.tv_action).setCompoundDrawables(null, null, null, null)
            status = ORDER_SONG
            findViewById<ImageView>(R.id.sing_iv).visibility = View.GONE
            findViewById<ImageView>(R.id.rose_iv).visibility = View.GONE
            findViewById<TextView>(R.id.sing_name_tv).text = "暂无"
            return
        }

        // 点歌中
        val data = roomSpeakerHelper.chatSpeakerList
        val isOrdered = data.any { songData?.currentSongBean?.speakerId == it.uid }

        // 正在演唱
        if (songData?.currentSongBean != null) {
            findViewById<ImageView>(R.id.rose_iv).visibility = View.GONE
            findViewById<TextView>(R.id.top_tv).text = "当前歌手"
            findViewById<ImageView>(R.id.sing_iv).visibility = View.VISIBLE
            // A null gender falls back to 2 before ImageUtils draws the avatar.
            ImageUtils.showCircleImage(context, findViewById(R.id.sing_iv), songData?.currentSongBean?.speakerAvatar, songData?.currentSongBean?.speakerGender ?: 2)
            findViewById<TextView>(R.id.sing_name_tv)?.text = songData?.currentSongBean?.speakerNickName

            // 房主可以操作切歌
            if (roomSpeakerHelper.isOwner) {
                findViewById<TextView>(R.id.tv_action).text = "下一轮"
                findViewById<TextView>(R.id.tv_action).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                findViewById<ImageView>(R.id.action_iv).setBackgroundResource(R.drawable.res_hm0yh6hi)
                status = SWITCH_NEXT
            } else {
                // 自己可以调音
                if (songData?.currentSongBean?.speakerId == UserPrefs.getUid() && !roomSpeakerHelper.isOwner) {
                    findViewById<TextView>(R.id.tv_action).text = "调音"
                    findViewById<TextView>(R.id.tv_action).setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.mipmap.res_vm9djueg), null, null, null)
                    findViewById<ImageView>(R.id.action_iv).setBackgroundResource(R.drawable.res_9d9udzxe)
                    status = TONE_SETTING
                } else {
                    // 送礼
                    findViewById<TextView>(R.id.tv_action).text = "送礼"
                    findViewById<TextView>(R.id.tv_action).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                    findViewById<ImageView>(R.id.action_iv).setBackgroundResource(R.drawable.res_hm0yh6hi)
                    status = SEND_GIFT
                }
            }
            return
        }

        // 点歌 等待中
        if (roomSpeakerHelper.isOwner) {
            findViewById<ImageView>(R.id.sing_iv).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_action).text = "开始"
            ImageUtils.showCircleImage(context, findViewById(R.id.sing_iv), songData?.musicQueue?.first()?.speakerAvatar, songData?.musicQueue?.first()?.speakerGender ?: 2)
            findViewById<TextView>(R.id.sing_name_tv)?.text = songData?.musicQueue?.first()?.speakerNickName
            findViewById<TextView>(R.id.tv_action).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            findViewById<ImageView>(R.id.action_iv).setBackgroundResource(R.drawable.res_hm0yh6hi)
            status = BEGIN_SING
        } else {
            var current = 0L
            // 人数大于1
            if (!songData?.musicQueue.isNullOrEmpty() && songData?.musicQueue?.size!! > 1) {
                findViewById<ImageView>(R.id.sing_iv).visibility = View.GONE
                findViewById<TextView>(R.id.top_tv).text = "当前插队需要"
                songData?.musicQueue?.forEach {
                    current = current.coerceAtLeast(it.showCutLineDiamond.toLong())
                }
                findViewById<TextView>(R.id.sing_name_tv).text = (current + 1).toString() + ""
                findViewById<ImageView>(R.id.rose_iv).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_action).text = "去插队"
                findViewById<TextView>(R.id.tv_action).setCompoundDrawables(null, null, null, null)
                findViewById<ImageView>(R.id.action_iv).setBackgroundResource(R.drawable.res_n09sbxpv)
                status = JUMP_SONG
            } else {
                // 人数等于1
                findViewById<TextView>(R.id.top_tv).text = "即将演唱"
                findViewById<TextView>(R.id.tv_action).text = "点歌"
                findViewById<ImageView>(R.id.action_iv).setBackgroundResource(R.drawable.res_hm0yh6hi)
                findViewById<TextView>(R.id.tv_action).setCompoundDrawables(null, null, null, null)
                status = ORDER_SONG
                findViewById<ImageView>(R.id.sing_iv).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.rose_iv).visibility = View.GONE
                ImageUtils.showCircleImage(context, findViewById(R.id.sing_iv), songData?.musicQueue?.first()?.speakerAvatar, songData?.musicQueue?.first()?.speakerGender ?: 2)
                findViewById<TextView>(R.id.sing_name_tv)?.text = songData?.musicQueue?.first()?.speakerNickName
            }
        }
    }
}
