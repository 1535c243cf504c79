/*
 * Provides a chat bar for a room: the bar that opens an input panel, toggles voice recording and
 * forwards back and red-packet taps to the host through roomChatInputCallBack. Text typed in the
 * ChatInputPanel comes back through its listener into sendContentMsg, which applies throttling,
 * mute, empty and cost checks before sendSocketMsg sends it on the room or world route. The
 * server's reply is not handled here but posted on EventBus. The view registers itself on EventBus
 * when built, reacts to two event types through onEvent, and unregisters when detached from the
 * window.
 */
package cn.torvalor.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cl.app.utils.DrawableBuilder
import cl.app.utils.GsonUtils
import cl.app.utils.StringUtils
import cl.app.utils.ToastUtil
import cl.zj.pomelo.PomeloPacket

import cn.torvalor.TorvalorApplication
import cn.torvalor.bean.BaseResponse
import cn.torvalor.module.pk.getSendWorldCost
import cn.torvalor.utils.ErrorParser
import cn.torvalor.utils.EventMessage
import cn.torvalor.utils.RoomStateCallback

import com.tencent.bugly.crashreport.CrashReport
import com.ixvafen.qianshou.R

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

/**
 * 房间-消息输入框
 */
class RoomChatInputView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener, OnEventListener {
    companion object {
        const val TAG = "EB"
    }

    var roomChatInputCallBack: RoomStateCallback? = null
    private var inputDialog: ChatInputPanel? = null

    // 是否是语音模式
    private var isSendVoice = false

    init {
        initView(context)
    }


    private fun initView(context: Context) {
        // Registration happens in the constructor path and is undone only in onDetachedFromWindow,
        // so the two must stay paired.
        EventBus.getDefault().register(this)

        LayoutInflater.from(context).inflate(R.layout.layout_cvxvw4, this, true)
        val redPackageBgDrawable = DrawableBuilder.backGroundColor(Color.parseColor("#33000000"))
            .setAllRoundDp(StringUtils.Dp2Px(context, 45f)).build()
        findViewById<RelativeLayout>(R.id.rl_chatBottom_redPacketContainer)
            .background = redPackageBgDrawable
        // The panel is created once per view; its send callback is the only path into
        // sendContentMsg, carrying the text and whether it targets the world channel.
        inputDialog = ChatInputPanel.delegation(context).setListener { msg, isSendToWord -> sendContentMsg(msg, isSendToWord) }

        // 返回按钮点击事件
        findViewById<ImageView>(R.id.header_back).setOnClickListener(this)
        // 紅包點擊事件
        findViewById<RelativeLayout>(R.id.rl_chatBottom_redPacketContainer).setOnClickListener(this)
        // 输入框点击事件
        findViewById<TextView>(R.id.tv_input).setOnClickListener(this)
        // 语音点击事件
        findViewById<ImageView>(R.id.iv_chat_voice).setOnClickListener(this)

        // 世界频道花费鲜花
        findViewById<TextView>(R.id.tv_type).text = "消耗\uD83C\uDF39x${getSendWorldCost()}"

        inputDialog?.setTypeViewStatus(false)

    }


    fun getRedPackageView() = findViewById<ImageView>(R.id.iv_chat_redClickPacket)


    fun hideSoftInput() {
        inputDialog?.show(false, false)
    }

    fun setInputText(content: String?) {
        inputDialog?.setInputText(content)
    }

    fun setText(content: String?) {
        inputDialog?.setText(content)
    }


    fun setHalfStatus() {
        findViewById<TextView>(R.id.tv_input).setBackgroundResource(R.drawable.res_2m6w887a)
        findViewById<TextView>(R.id.tv_input).setHintTextColor(Color.parseColor("#86909C"))
        findViewById<TextView>(R.id.tv_type).setTextColor(Color.parseColor("#4E5969"))
        findViewById<View>(R.id.cover_view).setBackgroundColor(Color.parseColor("#F2F3F5"))

    }

    /**
     * Both cases act on the panel: 17000 puts the event's content into the input and opens it, and
     * 16002 empties it; any other type is ignored.
     */
    @Subscribe
    override fun onEvent(event: EventMessage?) {
        if (event == null) return
        when (event.getType()) {
            17000 -> {
                inputDialog?.setInputText(event.getContent())
                inputDialog?.show(true, true)
            }

            // 发送公聊成功
            16002 -> {
                inputDialog?.clear()
            }
        }

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Dropping the callback stops any later click or send from reaching a host that may
        // already be gone.
        roomChatInputCallBack = null
        EventBus.getDefault().unregister(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.rallera.xindong.R.id.header_back -> {
                roomChatInputCallBack?.onBack()
            }
            com.rallera.xindong.R.id.tv_input -> {

                // While in voice mode the text field is hidden, and a tap that still arrives is
                // ignored rather than opening the panel.
                if (isSendVoice) return
                inputDialog?.show(true, true)
            }

            com.rallera.xindong.R.id.rl_chatBottom_redPacketContainer -> {
                roomChatInputCallBack?.onShowRedPackage()
            }
            com.rallera.xindong.R.id.iv_chat_voice -> {
                // Each tap flips the mode and swaps which controls are visible: text field and
                // cost label in text mode, RecordButton in voice mode, with the icon changing to
                // match.
                isSendVoice = !isSendVoice
                if (isSendVoice) {
                    findViewById<TextView>(R.id.tv_type).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_input).visibility = View.GONE
                    findViewById<RecordButton>(R.id.voice_btn).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.iv_chat_voice).setImageResource(R.drawable.res_c5f40mgm)
                } else {
                    findViewById<TextView>(R.id.tv_input).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_type).visibility = View.VISIBLE
                    findViewById<RecordButton>(R.id.voice_btn).visibility = View.GONE
                    findViewById<ImageView>(R.id.iv_chat_voice).setImageResource(R.drawable.res_ykp4cp96)
                }
            }
        }
    }

    /**
     * Time in milliseconds of the last send attempt that passed the throttle; starting at 0 lets
     * the first attempt through.
     */
    private var pressTime = 0L
    private fun sendContentMsg(content: String?, isSendToWord: Boolean) {
        val click = System.currentTimeMillis()
        // The time is stored before the other checks run, so even a send rejected later (muted,
        // empty) starts a new one-second window; a second tap 600 ms after the first is dropped.
        if (click - pressTime < 1000L) return
        pressTime = click
        // A blacklisted user is stopped silently for room messages, while world-channel messages
        // skip this check.
        if (roomChatInputCallBack?.isHasBlackList() == true && !isSendToWord) {
            return
        }

        if (!isSendToWord && roomChatInputCallBack?.isForbidSpeak() == true) {
            ToastUtil.show("您在当前房间被禁言")
            return
        }
        // Only a non-null empty string is caught; a null content passes this check.
        if (content?.isEmpty() == true) {
            ToastUtil.show("请输入要发送的消息")
            return
        }


        // The panel is closed and cleared before the cost check, so this happens whether or not
        // the world message is then sent.
        hideSoftInput()
        inputDialog?.clear()
        // 世界频道发送判断花费金额是否充足
        if (isSendToWord && roomChatInputCallBack?.isNedPay(getSendWorldCost()) == true) {
            // When isNedPay, given the world cost, returns true, the message is not sent; what is
            // shown to the user is up to the callback.
            return
        }


        sendSocketMsg(content, isSendToWord)
    }


    /**
     * 发送信息
     */
    private fun sendSocketMsg(content: String?, isSendToWord: Boolean) {
        try {

            // The world flag alone picks the server route; the JSON body holds only the content
            // for both routes.
            val routeString = if (isSendToWord) "hall.hallHandler.sendWorldMsg" else "chat.chatHandler.send"
            val data = JSONObject()
            data.put("content", content)
            Log.d(TAG, "sendMessage: $data")

            // The reply arrives in this callback: code 200 posts EVENT_MESSAGE_SEND with the raw
            // packet, anything else, including a reply that could not be parsed, posts
            // EVENT_ERROR_ON_SOCKET with the parsed error (0 when there is no response).
            TorvalorApplication.getClient()
                .request(routeString, data.toString()) { it: PomeloPacket.Message ->
                    Log.d(TAG, "onData:sendMessage " + it.bodyJson)
                    val response = GsonUtils.fromJson(it.bodyJson.toString(), BaseResponse::class.java)
                    if (response != null && response.code == 200) {
                        EventBus.getDefault().post(EventMessage(EventMessage.EVENT_MESSAGE_SEND, it))
                    } else {
                        EventBus.getDefault()
                            .post(EventMessage(EventMessage.EVENT_ERROR_ON_SOCKET, ErrorParser.parseError(response?.error ?: 0)))
                    }
                }
        } catch (e: Exception) {
            // Failures while building or sending the request are reported to the crash reporter
            // and swallowed, so the caller gets no signal.
            CrashReport.postCatchedException(e)
        }


    }
}
