/*
 * Full-screen settings for the song being sung: a gift sound switch plus entries for queue jump
 * settings, song settings and tone tuning. setData has to run before the views are built, because
 * initView reads rid and currentSong to decide which entries appear. The player passed to the
 * constructor is only handed on to the tuning dialog.
 */
package cn.torvalor.ktv

import android.os.Bundle
import android.view.View
import android.widget.Switch

import cl.app.utils.SpUtils
import cl.base.BaseDialogFragment
import cl.base.SongOrder

import cn.torvalor.ads.MusicPlayerManager
import cn.torvalor.module.helper.ImMessageHelper
import cn.torvalor.module.sing.dialog.SingMixerDialog
import cn.torvalor.utils.showDialogFragment
import cn.torvalor.utils.EventUtil

import com.ixvafen.qianshou.R

import io.agora.musiccontentcenter.IAgoraMusicPlayer

class SingSettingDialog(var mMusicPlayer: IAgoraMusicPlayer?) : BaseDialogFragment() {
    private var rid: String? = null
    private var currentSong: SongOrder? = null

    var isOpenGiftVoice = true

    /**
     * Returns the dialog itself, so the call can be chained into showing it.
     */
    fun setData(rid: String?, currentSong: SongOrder?): SingSettingDialog {
        this.rid = rid
        this.currentSong = currentSong
        return this
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_0camk6
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
            STYLE_NORMAL,
            android.R.style.Theme_Black_NoTitleBar_Fullscreen
        )
    }


    override fun initView(view: View) {
        val curUid = SpUtils.getString(context, "userId")
        // Only a user whose stored userId equals a non-null rid sees the jump setting entry. Tone
        // tuning appears only when the user equals the current song's speakerId.
        val isOwner = rid != null && curUid == rid
        val jumpSettingView = view.findViewById<View>(R.id.jump_setting_view)
        val songSettingView = view.findViewById<View>(R.id.song_setting_view)
        val toneTuningView = view.findViewById<View>(R.id.tone_tuning_view)
        val switchVoiceOpen = view.findViewById<Switch>(R.id.switch_voiceOpen)
        // 返回按钮
        view.findViewById<View>(R.id.back_iv).setOnClickListener {
            dismissAllowingStateLoss()
        }
        jumpSettingView.visibility = if (isOwner) View.VISIBLE else View.GONE
        toneTuningView.visibility = if (curUid == currentSong?.speakerId) View.VISIBLE else View.GONE

        isOpenGiftVoice = ImMessageHelper.isOpenGiftVoice(context)
        switchVoiceOpen.isChecked = isOpenGiftVoice
        // The listener ignores isChecked. It passes the value from before the change to
        // setVolumeByType, then inverts isOpenGiftVoice and saves it.
        switchVoiceOpen.setOnCheckedChangeListener { buttonView, isChecked ->
            MusicPlayerManager.getInstance().setVolumeByType(isOpenGiftVoice, 0)
            isOpenGiftVoice = !isOpenGiftVoice
            ImMessageHelper.saveGiftVoice(context, isOpenGiftVoice, null)
        }
        val views = listOf(jumpSettingView, songSettingView, toneTuningView)
        val listener = View.OnClickListener {
            if (EventUtil.isFastClick(it.id.toString(), 500)) {
                return@OnClickListener
            }
            when (it) {
                jumpSettingView -> {
                    showSongJumpSettingDialog()
                }

                songSettingView -> {
                    // 歌曲设置
                    this.showDialogFragment(SongListDialog2()
                    )
                }

                toneTuningView -> {
                    // 跳转的调音界面
                    val mediaPlayerId = mMusicPlayer
                    val dialog = SingMixerDialog().apply {
                        setMediaPlayer(mediaPlayerId)
                    }
                    // Shown through childFragmentManager under the tag BLU, while the other
                    // entries use showDialogFragment.
                    dialog.show(childFragmentManager, "BLU")
                }
            }
        }
        views.forEach { it?.setOnClickListener(listener) }
    }

    // 显示插队设置弹窗
    private fun showSongJumpSettingDialog() {
        // A second 500 ms guard with its own key, separate from the view-id key already checked in
        // the click listener.
        if (EventUtil.isFastClick("jump_setting", 500)) {
            return
        }
        this.showDialogFragment(CutLineGiftDialog())
    }

}
