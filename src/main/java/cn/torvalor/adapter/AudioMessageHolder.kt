/*
 * Binds a voice chat message: it draws the bubble on the received or sent side and shows the
 * clip's length in seconds. On tap it downloads the clip and asks the shared AudioControl to play
 * it after a short delay. Holders are recycled, so each bind works out the playing state again and
 * stores the current voiceUrl as a tag on leftDurationText. The playback listener checks every
 * callback against that tag, so callbacks for an earlier message cannot change a row that now
 * shows another one. The listener stays attached to AudioControl only while this row's message is
 * the one playing.
 */
package cn.torvalor.adapter

import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cl.app.utils.TimeUtils

import cn.torvalor.bean.ChatMessage2
import cn.torvalor.utils.AudioControl
import cn.torvalor.utils.AudioDownloader
import cn.torvalor.utils.AudioPlayer
import cn.torvalor.utils.EventUtil
import cn.torvalor.utils.ImageUtils
import cn.torvalor.utils.MainHandler
import cn.torvalor.utils.Playable

import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.ixvafen.qianshou.R

class AudioMessageHolder(
    view: View,
    adapter: ChatMessageAdapter5?
) : BaseMessageViewHolder(view, adapter) {

    private var containerView: LinearLayout? = null
    private var animationView: ImageView? = null
    private var animationRightView: ImageView? = null
    private var leftDurationText: TextView? = null
    private var rightDurationText: TextView? = null

    /**
     * Shared player from AudioControl.getInstance(); the row asks it which message is playing
     * instead of keeping its own flag.
     */
    private var audioControl: AudioControl? = null

    /**
     * True from the tap until the download succeeds or fails; taps in between are ignored, so the
     * same clip is not requested twice.
     */
    private var isDownloading = false

    override fun enableSetContentClick(): Boolean {
        return false
    }

    override fun getContentResId(): Int {
        return R.layout.layout_hn3xc7
    }

    override fun leftBackground(): Int {
        return 0
    }

    override fun rightBackground(): Int {
        return 0
    }

    override fun initContentView(contentView: View?) {
        containerView =
            contentView?.findViewById<LinearLayout>(R.id.message_item_audio_container)
        animationView = contentView?.findViewById<ImageView>(R.id.animationView)
        animationRightView = contentView?.findViewById<ImageView>(R.id.animation_right_view)
        leftDurationText = contentView?.findViewById<TextView>(R.id.left_duration_text)
        rightDurationText = contentView?.findViewById<TextView>(R.id.right_duration_text)
        audioControl = AudioControl.getInstance()

        // Taps within 1000 ms of the previous one under the "msg_audio" key are dropped, as are
        // taps during a download.
        contentView?.setOnClickListener {
            if (EventUtil.isFastClick("msg_audio", 1000)) {
                return@setOnClickListener
            }
            if (isDownloading) {
                return@setOnClickListener
            }
            playAudio()
        }
    }

    override fun setContentData(bean: ChatMessage2) {
        if (isReceivedMessage) {
            leftDurationText?.visibility = View.VISIBLE
            rightDurationText?.visibility = View.GONE
            animationView?.visibility = View.VISIBLE
            animationRightView?.visibility = View.GONE
            ImageUtils.showWebPAnim(containerView?.context, R.drawable.res_eo276jsf, animationView)
        } else {
            leftDurationText?.visibility = View.GONE
            rightDurationText?.visibility = View.VISIBLE
            animationView?.visibility = View.GONE
            animationRightView?.visibility = View.VISIBLE
            ImageUtils.showWebPAnim(
                containerView?.context,
                R.drawable.res_eo276jsf,
                animationRightView
            )
        }
        layoutByDirection()
        controlPlaying()
    }

    private fun layoutByDirection() {
        if (isReceivedMessage) {
            containerView?.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            containerView?.setBackgroundResource(
                if (isHalf) R.drawable.ic_room_chat_half_left else R.drawable.ic_room_chat_bg_left
            )
            // In half mode the received bubble gets a dark label; otherwise the label is white.
            // Sent messages keep the label color from the layout.
            leftDurationText?.setTextColor(if (isHalf) Color.parseColor("#1A1B1C") else Color.WHITE)
        } else {
            containerView?.gravity = Gravity.END or Gravity.CENTER_VERTICAL
            containerView?.setBackgroundResource(R.drawable.ic_room_chat_bg_right)
        }
    }

    private fun playAudio() {
        isDownloading = true
        // On success the flag is cleared, the animation is brightened and playback is scheduled
        // CLICK_TO_PLAY_AUDIO_DELAY (500 ms) later with onPlayListener; on failure only the flag
        // is cleared.
        AudioDownloader.downloadAudio(
            chatMessage?.voiceUrl,
            { yes ->
                isDownloading = false
                if (audioControl != null) {
                    initPlayAnim()
                    audioControl?.startPlayAudioDelay(
                        CLICK_TO_PLAY_AUDIO_DELAY.toLong(),
                        chatMessage,
                        onPlayListener
                    )
                }
            },
            {
                isDownloading = false
            }
        )
    }

    private fun initPlayAnim() {
        if (isReceivedMessage) {
            animationView?.alpha = 1f
        } else {
            animationRightView?.alpha = 1f
        }
    }

    private fun controlPlaying() {
        // Marks which message this recycled row now shows; isTheSame reads this tag to filter
        // listener callbacks.
        leftDurationText?.tag = chatMessage?.voiceUrl
        // When this message is not playing, the listener is removed only if it is this row's own,
        // so another row's attached listener is left alone. The label then shows the full length
        // and the animation stops.
        if (!isMessagePlaying(audioControl, chatMessage)) {
            if (audioControl?.audioControlListener != null) {
                if (audioControl?.audioControlListener == onPlayListener) {
                    audioControl?.changeAudioControlListener(null)
                }
            }
            // voiceTime is in seconds and null counts as 0; for example, 12 becomes 12000 ms.
            updateTime((chatMessage?.voiceTime ?: 0L) * 1000)
            stop()
        } else {
            audioControl?.changeAudioControlListener(onPlayListener)
            play()
        }
    }

    private fun isTheSame(uuid: String?): Boolean {
        val tag: Any? = leftDurationText?.tag
        val tagUuid = tag?.toString()
        // An empty or null url never matches, so callbacks for a message without a voiceUrl are
        // ignored.
        return !TextUtils.isEmpty(uuid) && uuid == tagUuid
    }

    /**
     * A dimmed 0.7 alpha marks the idle animation; initPlayAnim sets it back to 1.
     */
    private fun endPlayAnim() {
        if (isReceivedMessage) {
            animationView?.alpha = 0.7f
        } else {
            animationRightView?.alpha = 0.7f
        }
    }

    /**
     * play() and stop() act only when the visible animation view already holds a WebpDrawable; in
     * that case stop() also dims it.
     */
    private fun play() {
        var audioView: ImageView? =
            if (isReceivedMessage) animationView else animationRightView
        val drawable = audioView?.drawable
        if(drawable is WebpDrawable) {
            val webpDrawable = drawable
            webpDrawable?.start()
        }
    }

    private fun stop() {
        var audioView: ImageView? =
            if (isReceivedMessage) animationView else animationRightView
        val drawable = audioView?.drawable
        if (drawable is WebpDrawable) {
            val webpDrawable = drawable
            webpDrawable?.stop()
            endPlayAnim()
        }
    }

    private val onPlayListener = object : AudioPlayer.AudioControlListener {
        override fun updatePlayingProgress(playable: Playable, curPosition: Long) {
            if (!isTheSame(chatMessage?.voiceUrl)) return
            // Positions past the end are skipped, so the remaining time never goes negative; for
            // example, duration 8000 and position 3000 show the seconds for 5000 ms.
            if (curPosition > playable.duration) return
            MainHandler.post { updateTime(playable.duration - curPosition) }
        }

        override fun onAudioControllerReady(playable: Playable) {
            if (!isTheSame(chatMessage?.voiceUrl)) return
            play()
        }

        override fun onEndPlay(playable: Playable) {
            if (!isTheSame(chatMessage?.voiceUrl)) return
            // When playback ends, the label goes back to the full length and the animation stops
            // and dims.
            MainHandler.post {
                updateTime(playable.duration)
                stop()
            }
        }
    }

    /**
     * The label is the seconds count followed by a double quote, e.g. 5"; a negative count clears
     * both labels.
     */
    private fun updateTime(milliseconds: Long) {
        val seconds = TimeUtils.getSecondsByMilliseconds(milliseconds)
        if (seconds >= 0) {
            leftDurationText?.text = "$seconds\""
            rightDurationText?.text = "$seconds\""
        } else {
            leftDurationText?.text = ""
            rightDurationText?.text = ""
        }
    }

    private fun isMessagePlaying(control: AudioControl?, message: ChatMessage2?): Boolean {
        val audio = control?.playingAudio
        // Matching is left to the playing audio's isTheSame; when no audio is playing, the result
        // is false.
        return audio != null && audio.isTheSame(message)
    }

    companion object {
        const val CLICK_TO_PLAY_AUDIO_DELAY = 500
    }
}
