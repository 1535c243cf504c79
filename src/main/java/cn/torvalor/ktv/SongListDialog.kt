/*
 * Shows one speaker's song list in a dialog 69% of the screen tall. Callers pass the speaker
 * through setData and set chooseListener before showing it. initView embeds a SongListView in
 * song_container and fetches that speaker's songs by uid. It then hands either the ordered song or
 * a random one to chooseListener and dismisses.
 */
package cn.torvalor.ktv

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import cl.app.utils.ScreenUtils
import cl.app.utils.SpannableBuilder
import cl.app.utils.StringUtils
import cl.base.BaseDialogFragment
import cl.base.SongItem
import cn.torvalor.SpeakerInfo
import com.ixvafen.qianshou.R

class SongListDialog : BaseDialogFragment() {

    override fun getLayoutRes(): Int {
        return R.layout.layout_ww9h3f
    }

    override fun getDialogHeight(): Int {
        // For example, 2340 px × 0.69 = 1614.6, which truncates to 1614.
        return (ScreenUtils.getDisplayHeight() * 0.69).toInt()
    }

    /**
     * This returns the dialog for chaining. It must run before initView, which reads chatSpeaker
     * for the title and the uid.
     */
    fun setData(chatSpeaker: SpeakerInfo?): SongListDialog {
        this.chatSpeaker = chatSpeaker
        return this
    }

    private var chatSpeaker: SpeakerInfo? = null
    private var songListViewModel: SongListView? = null

    override fun initView(view: View) {
        view.findViewById<View?>(R.id.back_iv)?.setOnClickListener {
            dismissAllowingStateLoss()
        }
        val titleTv = view.findViewById<TextView>(com.push.R.id.title_tv)
        val songContainer = view.findViewById<FrameLayout>(R.id.song_container)
        val songIcon = ContextCompat.getDrawable(songContainer.context, R.drawable.res_7caujg33)
        val customSongTv = view.findViewById<TextView>(R.id.tv_submit)
        // The button text is the icon, then a 6 dp gap, then the label. The icon is skipped when
        // the drawable cannot be loaded.
        customSongTv?.apply {
            val spannableBuilder = SpannableBuilder()
            songIcon?.apply {
                spannableBuilder.appendImage(this, 2)
            }
            text = spannableBuilder.appendSpace(StringUtils.Dp2Px(this@SongListDialog.context, 6f))
                .append("随便唱").create()
        }
        // The list needs a FragmentActivity. Without one, no list is added and the later null-safe
        // calls do nothing.
        activity?.let {
            val listView = SongListView(it)
            songListViewModel = listView
            songContainer?.addView(listView.itemView, FrameLayout.LayoutParams(-1, -1))
        }
        songListViewModel?.orderAdapterClickListener =
            object : SongListView.SongAdapterClickListener {
                override fun orderSong(bean: SongItem) {
                    chooseListener?.onChooseItem(bean)
                    dismissAllowingStateLoss()
                }
            }
        titleTv.text = "%s的歌单".format(chatSpeaker?.streamName)
        // This is a fresh load with the default pos of -1, so the generic empty text is used.
        songListViewModel?.fetchData(chatSpeaker?.uid, true)

        customSongTv?.setOnClickListener {
            // getRandomBean returns null when nothing is loaded, so the listener may receive null.
            chooseListener?.onChooseItem(songListViewModel?.getRandomBean())
            dismissAllowingStateLoss()
        }
    }

    /**
     * When this is null, a chosen song is dropped but the dialog still dismisses.
     */
    var chooseListener: ChooseListener? = null

    interface ChooseListener {
        fun onChooseItem(songBean: SongItem?)
    }
}
