/*
 * Shows a centered dialog where the user types a song name and submits it as a custom song through
 * the shared MusicService view model. initView wires the clear icon, cancel and confirm buttons,
 * opens the keyboard after a delay, and hides it on any touch-down on the window. Confirm trims
 * the input, rejects blank text, clears the field, hides the keyboard, calls requestCustomSong and
 * dismisses. On success, requestCustomSong shows a toast and posts an EVENT_ADD_MUSIC EventBus
 * message carrying the returned song.
 */
package cn.torvalor.ktv

import android.text.Editable
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import cl.app.utils.ScreenUtils
import cl.app.utils.SoftInputUtils
import cl.app.utils.StringUtils
import cl.app.utils.ToastUtil
import cl.base.BaseDialogFragment
import cl.base.SongItem
import cn.torvalor.utils.EventMessage
import cn.torvalor.utils.MainHandler
import cn.torvalor.utils.MusicService
import cn.torvalor.utils.SimpleTextWatcher
import cn.torvalor.utils.getViewModelStoreOwner
import com.push.R
import org.greenrobot.eventbus.EventBus

class CustomSongDialog : BaseDialogFragment() {

    override fun getLayoutRes(): Int = com.ixvafen.qianshou.R.layout.layout_14pspv

    override fun getDialogWidth(): Int {
        // The width is the screen width minus 64 dp converted to pixels. For example, 1080 px at
        // density 3 gives 1080 − 192 = 888 px.
        return ScreenUtils.getDisplayWidth() - StringUtils.Dp2Px(context, 64f)
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    override fun getDimAmount(): Float {
        return 0.5f
    }

    private var edt: EditText? = null
    private var ktvServiceModel: MusicService? = null

    override fun initView(view: View) {

        edt = view.findViewById(R.id.et_input)
        val clearTv = view.findViewById<View?>(com.ixvafen.qianshou.R.id.iv_clear_input)
        clearTv?.setOnClickListener { edt?.setText("") }
        // The field is cleared before the watcher is attached, so this does not change the clear
        // icon; its first visibility comes from the layout.
        edt?.setText("")
        // The clear icon tracks the text: it is hidden when the text is empty and shown otherwise.
        // Visibility is written only when it actually differs.
        edt?.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                if (s?.isEmpty() == true) {
                    if (clearTv?.visibility != View.GONE) {
                        clearTv?.visibility = View.GONE
                    }
                } else {
                    if (clearTv?.visibility != View.VISIBLE) {
                        clearTv?.visibility = View.VISIBLE
                    }
                }
            }
        })
        val cancelBtnTv: View? = view.findViewById(R.id.tv_cancel)
        cancelBtnTv?.setOnClickListener {
            dismissAllowingStateLoss()
        }
        val sureTv: View? = view.findViewById(R.id.tv_sure)
        sureTv?.setOnClickListener {

            // Trimming makes whitespace-only input count as empty, so it hits the toast branch.
            val songName: String? = edt?.text?.toString()?.trim()
            if (StringUtils.isEmpty(songName)) {
                ToastUtil.show("请输入歌曲名称")
                return@setOnClickListener
            }
            edt?.setText("")
            SoftInputUtils.hideSoftInput(context, it)
            // The request is started before dismissal; its callback uses only ToastUtil and
            // EventBus, not this dialog's views.
            requestCustomSong(songName)
            dismissAllowingStateLoss()
        }
        // Focus and keyboard are requested 300 ms later on the main handler, after initView has
        // returned.
        MainHandler.postDelayed({
            edt?.requestFocus()
            SoftInputUtils.showSoftInput(context, edt)
        }, 300)

        // The model comes from the owner that getViewModelStoreOwner resolves, the same lookup
        // SongListView uses. If the context or the owner is null, the field stays null and
        // requestCustomSong does nothing.
        ktvServiceModel = context?.let { getViewModelStoreOwner(it) }?.let {
            ViewModelProvider(it, ViewModelProvider.NewInstanceFactory()).get(MusicService::class.java)
        }
        // Returning false leaves the touch unconsumed, so hiding the keyboard does not block other
        // handling.
        dialog?.window?.decorView?.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                dialog?.currentFocus?.let { SoftInputUtils.hideSoftInput(context, it) }
            }
            false
        }
    }

    private fun requestCustomSong(songName: String?) {
        // The song is marked with isCustom = 1. The success toast always shows in the callback,
        // but the event is posted only when the returned song is non-null.
        ktvServiceModel?.addMusic(SongItem(isCustom = 1, musicName = songName)) { song ->
            ToastUtil.show("添加成功")
            song?.apply {
                EventBus.getDefault().post(EventMessage(EventMessage.EVENT_ADD_MUSIC, this))
            }
        }
    }

}
