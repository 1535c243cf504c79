/*
 * Builds a bottom bar for a room screen from layout_bottom_line and routes all six clickable
 * children through the single onLazyClick handler. The close, message-list and share taps only
 * post an EventMessage on the default EventBus, so subscribers decide what happens next. The gift
 * and send taps need the room and presenter stored by bindData, and until it is called they return
 * without doing anything. Sending passes a one-second tap window, the room's blacklist and mute
 * checks, and a non-empty trimmed text, then goes out through the application client, and the
 * reply is handled on the UI thread.
 */
package cn.torvalor.views

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import cl.app.utils.ToastUtil
import cl.app.utils.SoftInputUtils
import cl.app.utils.StringUtils

import cn.torvalor.TorvalorApplication
import cn.torvalor.bean.BaseResponse
import cn.torvalor.bean.OwnerInfo
import cn.torvalor.bean.RoomInfo
import cn.torvalor.helper.BlackListHelper
import cn.torvalor.module.part2.KtvRoomAudioHelper
import cn.torvalor.mvp.UserPresenter
import cn.torvalor.utils.EventMessage
import cn.torvalor.utils.ErrorParser

import com.OnLazyClickListener
import com.google.gson.Gson
import com.ixvafen.qianshou.R

import kotlinx.android.synthetic.main.layout_bottom_line.view.*

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * 废弃
 */
@Deprecated("废弃")
class BottomLineView : ConstraintLayout, OnLazyClickListener {

    /**
     * All three constructors end in initView, so a bar created from XML or from code gets the same
     * children and listeners.
     */
    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    /**
     * Set only by bindData; while it is null the send tap returns after the tap-window check.
     */
    private var mEnterRoom: RoomInfo? = null
    private var mUserPresenter: UserPresenter? = null
    /**
     * Time in milliseconds of the last send tap that passed the window; starting at 0 lets the
     * first tap through.
     */
    private var mPressTime: Long = 0L

    /**
     * Copied from enterRoom.ownerInfo, which may be null; in that case the gift tap does nothing.
     */
    private var mOwnerInfo: OwnerInfo? = null

    private fun initView() {
        // In the layout preview nothing is inflated or wired, so the synthetic child views below
        // are never touched there.
        if (isInEditMode) {
            return
        }
        LayoutInflater.from(context).inflate(R.layout.layout_bottom_line, this)

        // Every child reports to this view, so all click handling is in onLazyClick, keyed by view
        // id.
        iv_bottomLine_gift.setOnClickListener(this)
        iv_bottomLine_close.setOnClickListener(this)
        iv_bottomLine_msg.setOnClickListener(this)
        iv_bottomLine_share.setOnClickListener(this)
        tv_bottomLine_msg.setOnClickListener(this)
        tv_bottomLine_send.setOnClickListener(this)
    }

    /**
     * Each call replaces all three references, so binding another room changes the target of later
     * gift and send taps.
     */
    fun bindData(userPresenter: UserPresenter?, enterRoom: RoomInfo) {
        mEnterRoom = enterRoom
        mUserPresenter = userPresenter
        mOwnerInfo = enterRoom.ownerInfo
    }

    /**
     * With no argument the input container is shown; GONE removes it from layout instead of only
     * hiding it.
     */
    fun showAndHideInput(isHide: Boolean = false) {
        ll_bottomLine_etContainer.visibility = if (isHide) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.iv_bottomLine_gift -> {
                if (mOwnerInfo != null && mUserPresenter != null) {
                    // Both references must be set; the owner's uid and the fixed code 10004 go to
                    // getMainPage, and the presenter handles the result.
                    mUserPresenter!!.getMainPage(mOwnerInfo!!.uid, 10004)
                }
            }
            R.id.iv_bottomLine_close -> {
                // 关闭房间
                EventBus.getDefault().post(EventMessage(EventMessage.EVENT_CLOSE_ROOM))
            }
            R.id.iv_bottomLine_msg -> {
                // 打开消息列表
                EventBus.getDefault().post(EventMessage(EventMessage.EVENT_ENTER_ROOM_MESSAGE))
            }
            R.id.iv_bottomLine_share -> {
                // 打开分享弹窗
                EventBus.getDefault().post(EventMessage(EventMessage.EVENT_ROOM_SHARE))
            }
            R.id.tv_bottomLine_msg -> {
                // 显示输入法
                showAndHideInput(false)
                // Focus is taken first, and the keyboard is requested 100 ms later, after the
                // container made visible just above.
                et_bottomLine_inputMessage.requestFocus()
                Handler().postDelayed({ SoftInputUtils.showSoftInput(context, et_bottomLine_inputMessage) }, 100)
            }
            R.id.tv_bottomLine_send -> {
                // 发送消息
                val currentTimeMillis = System.currentTimeMillis()
                // Taps at 5000 ms and 5800 ms differ by 800, which is under 1000, so the second is
                // dropped; the time only moves on accepted taps.
                if (currentTimeMillis - mPressTime < 1000) {
                    return
                }
                mPressTime = currentTimeMillis

                if (mEnterRoom == null) {
                    return
                }
                // A blacklisted room ends the send silently, with no toast, unlike the mute check
                // below.
                if (BlackListHelper.isHasBlackList(context, mEnterRoom!!.rid)) {
                    return
                }

                if (KtvRoomAudioHelper.isForbidSpeaker(context, mEnterRoom!!)) {
                    ToastUtil.show("您在当前房间被禁言")
                    return
                }

                // Trimming makes whitespace-only input count as empty.
                val content = et_bottomLine_inputMessage.text.toString().trim()
                if (StringUtils.isEmpty(content)) {
                    ToastUtil.show("请输入要发送的消息！")
                    return
                }
                // The keyboard and input container close before the request, whatever its outcome;
                // the text is cleared only on success, so a failed message stays in the field.
                SoftInputUtils.hideSoftInput(context, et_bottomLine_inputMessage)
                showAndHideInput(true)
                try {
                    val jsonObject = JSONObject()
                    jsonObject.put("content", content)
                    // Sends {"content": text} on route chat.chatHandler.send; the callback
                    // switches to the UI thread because it touches views and shows toasts.
                    TorvalorApplication.getClient().request("chat.chatHandler.send", jsonObject.toString()) {
                        (context as Activity).runOnUiThread {
                            val response = Gson().fromJson(it.bodyJson.toString(), BaseResponse::class.java)
                            // Code 200 is treated as success; any other code shows the parsed
                            // error.
                            if (response.code == 200) {
                                et_bottomLine_inputMessage.setText("")
                            } else {
                                ToastUtil.show(ErrorParser.parseError(response.error))
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Errors thrown while building or issuing the request are printed and
                    // swallowed, with no message to the user.
                    e.printStackTrace()
                }
            }
        }
    }
}
