/*
 * Runs a room's bottom chat bar: it switches between room chat and world mode, between text and
 * voice entry, and shows a mute countdown. Text typed in ChatInputPanel returns through its
 * listener to sendContentMsg, which throttles and checks the room callback before sendSocketMsg
 * sends it over the client. The reply is posted on EventBus. The flags isWorld, isSendVoice and
 * forbidStatus are shared by the click handler, the EventBus handler and the countdown. The view
 * registers on EventBus when built; on detach it unregisters, drops the callback and stops the
 * countdown.
 */
package cn.torvalor.views

import android.Manifest
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity

import cl.app.utils.StringUtils
import cl.app.utils.GsonUtils
import cl.app.utils.DrawableBuilder
import cl.app.utils.ToastUtil

import cn.torvalor.TorvalorApplication
import cn.torvalor.bean.BaseResponse
import cn.torvalor.module.pk.getSendWorldCost
import cn.torvalor.utils.ErrorParser
import cn.torvalor.utils.EventMessage
import cn.torvalor.utils.RoomStateCallback

import com.github.elvodex.PermissionCallback
import com.github.elvodex.PermissionHelper
import com.github.elvodex.util.PermissionScene
import com.tencent.bugly.crashreport.CrashReport
import com.ixvafen.qianshou.R

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.layout_vvl3rt.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

class ChatInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener, OnEventListener {

    /**
     * True while a mute countdown runs; it is kept apart from the view state so that leaving world
     * mode can bring the mute display back.
     */
    private var forbidStatus: Boolean = false
    private var permissionHelper: PermissionHelper? = null
    /**
     * True while voice_btn replaces the text entry; tv_input clicks are ignored then.
     */
    private var isSendVoice: Boolean = false
    private var inputDialog: ChatInputPanel? = null
    /**
     * Time of the last send that passed the throttle.
     */
    private var pressTime: Long = 0
    /**
     * Subscription of the running mute countdown, replaced on each updateForbidTime.
     */
    private var dispose: Disposable ?= null
    /**
     * Selected mode; it picks the send route and is passed to the panel when it opens.
     */
    private var isWorld: Boolean = false

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        // Registration happens only once, at construction, but unregistering happens on every
        // detach, so a view attached again later gets no events.
        EventBus.getDefault().register(this)
        LayoutInflater.from(context).inflate(R.layout.layout_vvl3rt, this)
        rl_chatBottom_redPacketContainer.background = DrawableBuilder.backGroundColor(Color.parseColor("#33000000"))
            .setAllRoundDp(StringUtils.Dp2Px(context, 45f)).build()
        // The panel's second callback value is used as the world flag of the send.
        inputDialog = ChatInputPanel.delegation(context).setListener { msg, zhongDian ->
            sendContentMsg(
                msg,
                zhongDian
            )
        }
        header_back.setOnClickListener(this)
        rl_chatBottom_redPacketContainer.setOnClickListener(this)
        tv_input.setOnClickListener(this)
        iv_chat_voice.setOnClickListener(this)
        tv_type.setOnClickListener(this)
        // With any other context the helper stays null, so the voice button can neither see the
        // permission as granted nor request it.
        if (context is FragmentActivity) {
            permissionHelper = PermissionHelper(context)
        }

    }

    fun getRedPackageView() = iv_chat_redClickPacket

    fun hideSoftInput(){
        // Passing false closes the panel.
        inputDialog?.show(false,false)
    }

    fun setInputText(content:String?){
        inputDialog?.setInputText(content)
    }

    fun setText(content:String?){
        inputDialog?.setText(content)
    }

    @Subscribe
    override fun onEvent(event: EventMessage?) {
        if (event == null) return
        when (event.type) {
            // Fills the panel with the event content and opens it in the current mode.
            17000 -> {
                inputDialog?.setInputText(event.content)
                inputDialog?.show(true, isWorld)
            }
            16002 -> {
                inputDialog?.clear()
            }
            // Sets the mode from the event object; a value that is not a Boolean throws on the
            // cast. World mode always hides the mute display, and room mode restores it from
            // forbidStatus.
            16041 -> {
                isWorld = event.`object` as Boolean
                if (isWorld) {
                    tv_type.text = "世界"
                    tv_input.text = "发世界消息${getSendWorldCost()}玫瑰"
                    tv_type.setTextColor(resources.getColor(R.color.color_f4c210))
                    setForbidViewStatus(false)
                } else {
                    setForbidViewStatus(forbidStatus)
                    tv_type.text = "聊天室"
                    tv_input.text = "打个招呼吧..."
                    tv_type.setTextColor(resources.getColor(R.color.color_8de6ff))
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops the owner's callback.
        roomChatInputCallBack = null
        EventBus.getDefault().unregister(this)
        // Stops the countdown so it no longer updates views after detach.
        if (dispose != null && dispose?.isDisposed == false) {
            dispose?.dispose()
        }
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.header_back -> {
                roomChatInputCallBack?.onBack()
            }
            R.id.tv_input -> {
                //发送消息
                if (isSendVoice) return
                inputDialog?.show(true, isWorld)
            }
            R.id.rl_chatBottom_redPacketContainer -> {
                roomChatInputCallBack?.onShowRedPackage()
            }
            R.id.tv_type -> {
                // Each tap flips the mode and applies the same labels as event 16041.
                isWorld = !isWorld
                if (isWorld) {
                    tv_type.text = "世界"
                    tv_input.text = "发世界消息${getSendWorldCost()}玫瑰"
                    tv_type.setTextColor(resources.getColor(R.color.color_f4c210))
                    setForbidViewStatus(false)
                } else {
                    tv_type.text = "聊天室"
                    tv_input.text = "打个招呼吧..."
                    tv_type.setTextColor(resources.getColor(R.color.color_8de6ff))
                    setForbidViewStatus(forbidStatus)
                }
            }
            R.id.iv_chat_voice -> {
                // The voice toggle is disabled while muted.
                if (forbidStatus) return
                if (permissionHelper?.isGranted(Manifest.permission.RECORD_AUDIO) == true) {
                    switchAudioStatus()
                } else {
                    requestPermission()
                }
            }
        }
    }

    private fun switchAudioStatus() {
        isSendVoice = !isSendVoice
        if (isSendVoice) {
            tv_type.visibility = GONE
            tv_input.visibility = GONE
            voice_btn.visibility = VISIBLE
            iv_chat_voice.setImageResource(R.drawable.res_c5f40mgm)
        } else {
            tv_input.visibility = VISIBLE
            tv_type.visibility = VISIBLE
            voice_btn.visibility = GONE
            iv_chat_voice.setImageResource(R.drawable.res_ykp4cp96)
        }
    }

    private fun requestPermission() {
        // On grant it switches to voice; a denial changes nothing here.
        permissionHelper?.request(
            Manifest.permission.RECORD_AUDIO,
            PermissionScene.audio,
            object : PermissionCallback() {
                override fun onGranted(permissions: Array<out String>) {
                    switchAudioStatus()
                }
            })
    }


    /**
     * 发消息显示
     */
    private fun sendContentMsg(content: String?, isWorld: Boolean) {
        val nowTime = System.currentTimeMillis()
        // Example: a send at 1500 ms after one accepted at 1000 ms is dropped silently. pressTime
        // is updated before the later checks, so a rejected attempt also starts a new window.
        if (nowTime - pressTime < 1000) {
            return
        } else {
            pressTime = nowTime
        }
        // A blacklisted user's room messages are dropped without a toast; world messages skip both
        // this check and the mute check.
        if (roomChatInputCallBack != null && roomChatInputCallBack?.isHasBlackList == true && !isWorld)return
        if(roomChatInputCallBack != null && roomChatInputCallBack?.isForbidSpeak == true && !isWorld){
            ToastUtil.show("您在当前房间被禁言")
            return
        }
        // Null content passes this check, because null?.isEmpty() is not true, and is sent as
        // null.
        if (content?.isEmpty() == true) {
            ToastUtil.show("请输入要发送的消息")
            return
        }

        // The panel is closed and cleared before the payment check, so text stopped by isNedPay is
        // lost.
        hideSoftInput()
        inputDialog?.clear()

        if(isWorld) {
            // The callback receives the world cost; true stops the send.
            if (roomChatInputCallBack?.isNedPay(getSendWorldCost()) == true) return
        }

        sendSocketMsg(content, isWorld)
    }

    fun sendSocketMsg(content: String?,isWorld: Boolean, voiceUrl: String? = null, time: Int = 0) {
        try {
            var route = "chat.chatHandler.send"
            if (isWorld) {
                route = "hall.hallHandler.sendWorldMsg"
            }
            val msg = JSONObject()
            msg.put("content", content)
            // Voice fields are added only for a non-empty voiceUrl; msgType 2 goes with them.
            if (StringUtils.isNotEmpty(voiceUrl))
                msg.put("voiceUrl",voiceUrl)?.put("voiceTime",time)?.put("msgType",2)

            Log.d(TAG, "sendMessage: $msg")
            TorvalorApplication.getClient().request(route, msg.toString()) {
                Log.d(TAG, "onData:sendMessage " + it.bodyJson)
                val bean = GsonUtils.fromJson(it.bodyJson.toString(), BaseResponse::class.java)
                // A missing body or a code other than 200 posts an error event, using error 0 when
                // there is no bean; otherwise the raw response is posted as sent.
                if(bean == null || bean.code != 200){
                    EventBus.getDefault().post(EventMessage(EventMessage.EVENT_ERROR_ON_SOCKET, ErrorParser.parseError(bean?.error ?: 0)))
                }else EventBus.getDefault().post(EventMessage(EventMessage.EVENT_MESSAGE_SEND, it))
            }
        } catch (e: Exception) {
            // The exception is reported and swallowed, so the caller gets no signal.
            CrashReport.postCatchedException(e)
        }
    }

    /**
     * Set by the owner; it supplies the blacklist, mute and payment checks and the back and red
     * packet actions.
     */
    var roomChatInputCallBack: RoomStateCallback? = null

    /**
     * 禁言状态
     */
    fun updateForbidTime(endTime: Long) {
        // Cancels any earlier countdown so only one runs.
        if (dispose != null && dispose?.isDisposed == false) {
            dispose?.dispose()
        }
        val diff = endTime - System.currentTimeMillis()
        // Truncates to whole seconds, so 90.5 s ahead gives 90, and anything under 1 s returns
        // without changing state.
        val duration = diff / 1000
        if (duration <= 0) return
        // Leaves voice mode so the mute display replaces the input.
        if (isSendVoice) {//如果是语音输入状态 切换显示
            switchAudioStatus()
        }
        forbidStatus = true
        // The mute display is shown only in room mode, though forbidStatus is set in both modes.
        setForbidViewStatus(!isWorld)
        // Emits 0 to duration-1, the first at once and then every second. For 90 the remaining
        // time runs 90, 89 … 1, and the mute lifts at 1.
        Observable.intervalRange(0, duration, 0, 1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {
                override fun onNext(aLong: Long) {
                    val time = duration - aLong
                    if (time <= 1) {
                        forbidStatus = false
                        setForbidViewStatus(false)
                    } else {
                        forbidStatus = true
                        val countDown = StringUtils.formatTimeInChat(time.toInt())
                        countdown_tv.text = countDown
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    dispose = d
                }

                // An error or completion also lifts the mute.
                override fun onError(e: Throwable) {
                    forbidStatus = false
                    setForbidViewStatus(false)
                }

                override fun onComplete() {
                    forbidStatus = false
                    setForbidViewStatus(false)
                }
            })
    }

    /**
     * forbid_ll and tv_input are never visible together; tv_type and the voice views are
     * untouched.
     */
    private fun setForbidViewStatus(forbid: Boolean) {
        forbid_ll.visibility = if (forbid) VISIBLE else GONE
        tv_input.visibility = if (forbid) GONE else VISIBLE
    }

    companion object {
        const val TAG = "EB"
    }

}
