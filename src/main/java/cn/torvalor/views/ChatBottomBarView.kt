/*
 * Draws the bottom action bar of a chat room and forwards most button taps to
 * roomChatInputCallBack. Text entry runs through one ChatInputPanel2 created in initView. Its
 * listener calls sendContentMsg, which throttles and checks the callback's blacklist and mute
 * state. sendSocketMsg then sends the text with a client request and reports the result as an
 * EventBus message. onEvent lets event messages clear, or prefill and open, the panel. The
 * callback is dropped on detach.
 */
package cn.torvalor.views

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import cl.app.utils.GsonUtils
import cl.app.utils.ToastUtil

import cn.torvalor.TorvalorApplication
import cn.torvalor.bean.BaseResponse
import cn.torvalor.utils.AppConfigStore
import cn.torvalor.utils.ErrorParser
import cn.torvalor.utils.EventMessage
import cn.torvalor.utils.RoomChatInputCallback

import com.tencent.bugly.crashreport.CrashReport
import com.ixvafen.qianshou.R

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class ChatBottomBarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener, OnEventListener {

    private var inputDialog: ChatInputPanel2? = null

    /**
     * Time in milliseconds of the last send attempt that got past the throttle in sendContentMsg.
     */
    private var pressTime: Long = 0
    var roomChatInputCallBack: RoomChatInputCallback? = null
    var roomType: String? = null

    var aucFunIv: ImageView? = null
    var mRlRedPacketContainer: View? = null
    private var ivChatRedClickPacket: ImageView? = null
    private var anchorFlowerInput: View? = null

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.layout_em4rce, this, true)

        ivChatRedClickPacket = findViewById(com.rallera.xindong.R.id.iv_chat_redClickPacket)
        anchorFlowerInput = findViewById(R.id.anchor_flower_input)
        aucFunIv = findViewById(R.id.auc_fun_iv)
        aucFunIv?.setOnClickListener(this)
        // These lookups call setOnClickListener without a null check, so the inflated layout must
        // contain each id or initView throws NullPointerException.
        findViewById<View>(R.id.anchor_gift_input).setOnClickListener(this)
        findViewById<View>(com.rallera.xindong.R.id.header_back).setOnClickListener(this)
        findViewById<View>(R.id.btn_share).setOnClickListener(this)
        findViewById<View>(R.id.btn_chat).setOnClickListener(this)
        findViewById<View>(R.id.btn_report).setOnClickListener(this)
        findViewById<View>(com.rallera.xindong.R.id.tv_input).setOnClickListener(this)
        findViewById<View>(R.id.ktv_setting_input).setOnClickListener(this)
        findViewById<View>(com.rallera.xindong.R.id.rl_chatBottom_redPacketContainer).setOnClickListener(this)
        anchorFlowerInput?.setOnClickListener(this)

        mRlRedPacketContainer = findViewById(com.rallera.xindong.R.id.rl_chatBottom_redPacketContainer)

        // Each submit from the panel hands over the text and an isOpen flag, which decides whether
        // sendSocketMsg adds a danmuId.
        inputDialog = ChatInputPanel2.delegation(context)
            .setListener { content: String?, isOpen: Boolean ->
                this.sendContentMsg(content, isOpen)
            }
    }

    fun setKtvInputView() {
        findViewById<View>(R.id.ktv_setting_input).visibility = VISIBLE
        anchorFlowerInput?.visibility = GONE
        mRlRedPacketContainer?.visibility = GONE
    }

    fun showAucFunView() {
        aucFunIv?.visibility = VISIBLE
    }

    fun showDirectSendGiftFun() {
        anchorFlowerInput?.visibility = VISIBLE
    }

    fun hideBackFun() {
        findViewById<View>(com.rallera.xindong.R.id.header_back)?.visibility = GONE
    }

    fun showRedPackageFun(visible: Boolean) {
        mRlRedPacketContainer?.visibility = if (visible) {
            VISIBLE
        } else {
            GONE
        }
    }

    fun getRedPackageView(): ImageView?{
        return ivChatRedClickPacket
    }

    fun hideSoftInput() {
        inputDialog?.show(false)
    }

    fun setInputText(content: String?) {
        inputDialog?.setInputText(content)
    }
    fun setText(content: String?) {
        inputDialog?.setText(content)
    }

    /**
     * A null event is ignored; type 16002 clears the panel, type 17000 copies the event's content
     * into the panel and opens it, and other types do nothing.
     */
    override fun onEvent(event: EventMessage?) {
        event ?: return
        when (event.type) {
            16002 -> {
                inputDialog?.clear()
            }
            17000 -> {
                inputDialog?.setInputText(event.content)
                inputDialog?.show(true)
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Once cleared, later taps and send checks run their safe calls on null, so no callback
        // method is reached.
        roomChatInputCallBack = null

    }

    override fun onClick(v: View?) {
        // A null view or an unlisted id matches no branch; tv_input opens the panel here, while
        // every other listed id goes to the callback.
        when (v?.id) {
            R.id.anchor_gift_input -> {
                roomChatInputCallBack?.onShowGift()
            }

            com.rallera.xindong.R.id.header_back -> {
                roomChatInputCallBack?.onBack()
            }

            R.id.btn_share -> {
                roomChatInputCallBack?.onShare()
            }

            R.id.btn_chat -> {
                roomChatInputCallBack?.onShowChatDialog()
            }

            R.id.btn_report -> {
                roomChatInputCallBack?.onReport()
            }

            com.rallera.xindong.R.id.tv_input -> {
                inputDialog?.show(true)
            }

            com.rallera.xindong.R.id.rl_chatBottom_redPacketContainer -> {
                //点击房主发送红包按钮
                roomChatInputCallBack?.onShowRedPackage()
            }

            R.id.anchor_flower_input -> {
                roomChatInputCallBack?.onSendGift()
            }

            R.id.ktv_setting_input -> {
                roomChatInputCallBack?.onKtvSetting()
            }

            R.id.auc_fun_iv -> {
                roomChatInputCallBack?.showAucFuncDialog()
            }
        }
    }

    private fun sendContentMsg(content: String?, isOpen: Boolean) {
        val timeMillis = System.currentTimeMillis()
        // pressTime is updated before the blacklist, mute and empty checks, so a rejected attempt
        // also starts a new one-second window. Example: an attempt at 5000 ms blocks one at 5600
        // ms, while one at 6000 ms passes because 6000 minus 5000 is not below 1000.
        if (timeMillis - pressTime < 1000) {
            return
        }
        pressTime = timeMillis
        //当前用户被房主拉入黑名单了，禁止发言
        if (roomChatInputCallBack?.isHasBlackList() == true) {
            return
        }

        //当前用户在房间被禁言了
        if (roomChatInputCallBack?.isForbidSpeak() == true) {
            ToastUtil.show("您在当前房间被禁言")
            return
        }

        if (content?.isEmpty() == true) {
            ToastUtil.show("请输入要发送的消息")
            return
        }
        hideSoftInput()
        sendSocketMsg(content, isOpen)
        // The panel is cleared right after the request is issued, without waiting for the server's
        // reply.
        inputDialog?.clear()
    }

    private fun sendSocketMsg(content: String?, isOpen: Boolean) {

        try {
            val json = JSONObject()
            json.put("content", content)
            if (isOpen) {
                json.put("danmuId", AppConfigStore.getInstance().getDanmuId())
            }
            Log.d(TAG, "sendMessage: $json")
            TorvalorApplication.getClient().request(
                "chat.chatHandler.send",
                json.toString()
            ) { data ->
                Log.d(TAG, "onData:sendMessage " + data.bodyJson)

                // Code 200 posts EVENT_MESSAGE_SEND with the raw data; any other result, including
                // a reply that parses to null, posts event 15002 with the parsed error, using 0
                // when response or error is missing.
                val response = GsonUtils.fromJson(data.bodyJson.toString(), BaseResponse::class.java)
                if (response?.code == 200) {
                    //发送成功
                    EventBus.getDefault().post(EventMessage(EventMessage.EVENT_MESSAGE_SEND, data))
                } else {
                    //发送消息错误
                    EventBus.getDefault()
                        .post(
                            EventMessage(
                                15002,
                                ErrorParser.parseError(response?.error ?: 0)
                            )
                        )
                }
            }
        } catch (e: Exception) {
            // The exception is reported to the crash reporter and not rethrown, so sendContentMsg
            // still clears the panel afterwards.
            CrashReport.postCatchedException(e)
        }
    }

    companion object {
        /**
         * Log tag for the send request and its reply.
         */
        const val TAG = "O"
    }
}
