/*
 * Runs a one-to-one chat screen with the single user whose uid comes from the launching intent. On
 * each resume it reloads the stored conversation from the local message database into mList and
 * asks the presenter for the other user's page. The 10002 success result then fills the header,
 * the friend-apply bar and the per-row profile fields before redrawing. Outgoing text, refusal and
 * agree messages go out as pomelo requests whose callbacks post EventBus events, and onEvent
 * handles those on the main thread to add rows, change their status and scroll to the end.
 * Incoming pushes arrive through onBroadCast, and room-card purchases go through WeChat or Alipay
 * orders whose results come back to success. chargePos and joinPos record which row an async
 * answer belongs to, so they must be set before the request that leads to that answer.
 */
package cn.torvalor.module.part1.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cl.base.ActivityTrackingApp
import cl.base.UserInfo
import cl.base.GiftInfo2
import cl.base.LogUtil
import cl.base.addOnScrollListenerBy
import cl.base.hideSoftKeyboard
import cl.zj.pomelo.PomeloPacket
import cl.app.utils.SpUtils
import cl.app.utils.ToastUtil
import cl.app.utils.SoftInputUtils
import cl.app.utils.AliPayResult
import cl.app.utils.ScreenUtils
import cl.app.utils.StringUtils

import cn.torvalor.TorvalorApplication
import cn.torvalor.GiftBoxListener
import cn.torvalor.BaseActivity2
import cn.torvalor.adapter.ChatAdapter
import cn.torvalor.bean.BaseResponse
import cn.torvalor.bean.ChatMessage
import cn.torvalor.bean.GoldLevelUpInfo
import cn.torvalor.bean.AliPayOrder
import cn.torvalor.bean.UserBean2
import cn.torvalor.bean.WxPayOrder
import cn.torvalor.bean.PayResultBean
import cn.torvalor.helper.BlackListHelper
import cn.torvalor.helper.ChatDataManager
import cn.torvalor.module.common.ReportActivity
import cn.torvalor.module.helper.CommonHelper
import cn.torvalor.module.helper.ImMessageHelper
import cn.torvalor.module.part2.activity.UserDetailActivity
import cn.torvalor.module.part3.activity.LoverShowActivity2
import cn.torvalor.mvp.UserPresenter
import cn.torvalor.mvp.RequestCodes
import cn.torvalor.utils.MainHandler
import cn.torvalor.utils.RoomUserController
import cn.torvalor.utils.AppConfigStore
import cn.torvalor.utils.GiftShopUtils
import cn.torvalor.utils.EventMessage
import cn.torvalor.utils.ChatMoreMenuPopup
import cn.torvalor.utils.ErrorParser
import cn.torvalor.utils.AppConfig
import cn.torvalor.utils.ImageUtils
import cn.torvalor.views.ConfirmDialog
import cn.torvalor.views.RoomCardSendDialog
import cn.torvalor.views.WrapLinearLayoutManager
import cn.torvalor.views.StatusBarPaddingView
import cn.torvalor.views.GiftBoxView

import com.alipay.sdk.app.PayTask
import com.effective.android.panel.PanelSwitchHelper
import com.effective.android.panel.interfaces.ContentScrollMeasurer
import com.effective.android.panel.interfaces.PanelHeightMeasurer
import com.effective.android.panel.interfaces.listener.OnPanelChangeListener
import com.effective.android.panel.interfaces.listener.OnViewClickListener
import com.effective.android.panel.view.panel.IPanelView
import com.google.gson.Gson
import com.lxj.xpopup.XPopup
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.Collections

import msg.db.MessageEntity
import msg.db.MessageDatabase
import msg.db.subscribeDbResult

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONObject

import com.ixvafen.qianshou.R

/**
 * Receives presenter results through success, fail and failed, and handles clicks on the more icon
 * and the friend bar as the View.OnClickListener. It registers with EventBus in initView and
 * unregisters in onDestroy, so onEvent and onBroadCast only receive events between those two
 * calls.
 */
class PrivateChatActivity : BaseActivity2(), RequestCodes, View.OnClickListener {

    /**
     * Id of the order being paid. It is set when a WeChat order is sent or an Alipay order
     * arrives, and cleared when a PayResultBean arrives. The 20004 event and the Alipay handler
     * read it to ask for the paid result, and both do nothing while it is empty.
     */
    private var orderId: String? = null
    /**
     * Room id passed by the room entry points. When it is not empty, opening the user detail page
     * also finishes this screen. It also feeds the block-confirmation wording and the auction
     * checks in onClick.
     */
    private var mCurRid: String? = null
    /**
     * Compared with both users in onClick's block guard, but only when the other user's roomType
     * is "7".
     */
    private var mAuctionSpeakerId: String? = null
    /**
     * Set to the receiver picked in the card dialog, just before an order is created for that
     * receiver.
     */
    private var receiveUser: UserBean2? = null
    /**
     * Index of the card-request row that a 60009 (refused) or 60010 (agreed) answer rewrites. The
     * card callbacks set it before the request is sent, and both handlers bounds-check it before
     * use.
     */
    private var chargePos = 0
    /**
     * Index of the row that a 20042 or 10030 answer marks "success". It is set in the joinGroup
     * callback just before the request is sent.
     */
    private var joinPos = 0
    /**
     * Holds the most recent subscription that builds an outgoing text row. onDestroy disposes it,
     * so its main-thread step does not run after disposal.
     */
    private var sendDisposable: Disposable? = null
    /**
     * Every parsed gift plus the downloaded extras, built by parseGift. initView calls parseGift
     * before it creates the adapter, so the adapter is constructed with this list object.
     */
    private var allGiftList: ArrayList<GiftInfo2>? = null
    private var contentContainer: ConstraintLayout? = null
    private var userProfileHelper: RoomUserController? = null
    private var typeCardSendDialog: RoomCardSendDialog? = null
    /**
     * Created on the first gold-level-up push whose matchmaker is "3", and reused after that.
     */
    private var mCSDialog: ConfirmDialog? = null
    private var root_view: ConstraintLayout? = null
    private var headIv: ImageView? = null
    private var ll_header: LinearLayout? = null
    private var mClFriendContainer: ConstraintLayout? = null
    private var mTvApply: TextView? = null
    private var mTvApplyTag: TextView? = null
    private var header_title: TextView? = null
    private var header_title_offical: TextView? = null
    private var header_title_sub: TextView? = null
    private var layout_fun: View? = null
    private var input_message: EditText? = null
    private var btn_send: View? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: ChatAdapter? = null
    private var userPresenter: UserPresenter? = null
    /**
     * Gifts offered in the gift box. These are the shown, non-mystery-box gifts, a subset of
     * allGiftList.
     */
    private var giftList: ArrayList<GiftInfo2>? = null
    private var mGiftBoxLayout: GiftBoxView? = null
    private var from: String? = null
    private var uid: String? = null
    private var nickName: String? = null
    private var avatar: String? = null
    /**
     * Starts as the intent extra (default 1). The 10002 result replaces it, with 2 used when the
     * result has no gender.
     */
    private var gender = 0
    private var headId: String? = null
    private var location: String? = null
    /**
     * When true, fetchUserInfo requests the 20246 page, and that result opens the gift box in
     * single mode.
     */
    private var isShowGift = false

    /**
     * Receives the Alipay result on the main looper. aliPay's worker thread sends what = 2 with
     * the result map as obj, so UI and presenter calls happen on the main thread.
     */
    private val mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                2 -> {
                    // The cast has to match the map that aliPay puts in. A null obj would throw at
                    // the !! on the next line.
                    val result = msg.obj as Map<String, String>?
                    val payResult = AliPayResult(result!!)
                    payResult.result
                    val resultStatus = payResult.resultStatus
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // The server is asked for the paid result only while an order id is held.
                        // The 10063 AliPayOrder branch sets it before payment starts.
                        if (StringUtils.isNotEmpty(orderId)) {
                            userPresenter!!.getAliPayedResult(orderId)
                        }
                    } else {
                        ToastUtil.show("取消支付")
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Ignores the requested value and always passes false to the base class.
     */
    override fun setFitsSystemWindows(fitsSystemWindows: Boolean) {
        super.setFitsSystemWindows(false)
    }

    /**
     * Reads the extras into fields and picks the theme. For "room" it also sizes the dismiss strip
     * to the display height minus 521dp. Example: a 2000px display at density 3 gives 2000 − 1563
     * = 437px of tappable strip above the chat, and tapping the strip finishes the screen.
     */
    override fun parseIntent() {
        uid = intent.getStringExtra("uid")
        nickName = intent.getStringExtra("nickName")
        avatar = intent.getStringExtra("avatar")
        gender = intent.getIntExtra("gender", 1)
        mCurRid = intent.getStringExtra("rid")
        mAuctionSpeakerId = intent.getStringExtra("auctionSpeakerId")
        isShowGift = intent.getBooleanExtra("isShowGift", false)
        from = intent.getStringExtra("from")
        contentContainer = findViewById(R.id.contentContainer)
        // Published so other code can tell which conversation is open. onDestroy clears it.
        ChatDataManager.chatOtherId = (uid ?: "")
        if ("room" == from) {
            overridePendingTransition(-1, -1)
            val view = findViewById<View>(R.id.view_roomChat_dismiss)
            view?.visibility = View.VISIBLE
            val params = view.layoutParams as ConstraintLayout.LayoutParams
            params.height = ScreenUtils.getDisplayHeight() - ScreenUtils.dp2px(this, 521f)
            view.layoutParams = params
            setTheme(R.style.dialogStyle)
            contentContainer?.setBackgroundResource(com.ixvafen.qianshou.R.drawable.res_qc02xujz)
            view.setOnClickListener { v: View? -> finish() }
        } else {
            setTheme(com.ixvafen.qianshou.R.style.AppTheme)
        }
    }

    override fun layoutResId(): Int {
        return com.ixvafen.qianshou.R.layout.layout_kmmfj8
    }

    /**
     * Creates and attaches the presenter first, because the adapter callbacks, initUid and the
     * delayed fetch all call it. After that it wires the views, the adapter callbacks, the input
     * handling, EventBus registration and the read-time stamp, and it ends with initUid.
     */
    override fun initView() {
        userPresenter = UserPresenter()
        userPresenter!!.attachView(this)
        root_view = findViewById(R.id.root_view)
        headIv = findViewById(R.id.user_head_iv)
        val layoutHeader = findViewById<StatusBarPaddingView>(R.id.layout_header)
        // Inside a room the status-bar header is hidden, and the container takes a room background
        // on a transparent root.
        if ("room" == from) {
            layoutHeader?.visibility = View.GONE
            root_view?.setBackgroundResource(0)
            contentContainer?.setBackgroundResource(com.ixvafen.qianshou.R.drawable.res_oshgrgnc)
        } else {
            layoutHeader?.visibility = View.VISIBLE
        }
        ll_header = findViewById(R.id.ll_header)
        mClFriendContainer = findViewById(R.id.cl_chatRoom_friendContainer)
        mClFriendContainer?.setOnClickListener(this)
        mTvApply = findViewById(R.id.tv_chatRoom_addFriend)
        mTvApplyTag = findViewById(R.id.tv_chatRoom_addFriendContent)
        layout_fun = findViewById(R.id.layout_fun)
        findViewById<View>(R.id.fun_gift)
        mGiftBoxLayout = findViewById(R.id.gbl_giftBoxContainer)
        mGiftBoxLayout?.setLifecycleObserver(this)
        // Before recharging, the panel helper state is reset. mHelper is only built in onStart, so
        // the call is null-checked.
        mGiftBoxLayout?.setActionListener(object : GiftBoxListener {
            // 去充值
            override fun goRecharge() {
                super.goRecharge()
                if (mHelper != null) {
                    mHelper!!.resetState()
                }
                goToChargeAction()
            }
        })
        // A touch on this area resets the keyboard/panel state. Returning false lets the touch
        // still reach the views below.
        findViewById<View>(R.id.clTouchArea).setOnTouchListener { v: View?, event: MotionEvent? ->
            if (mHelper != null) {
                mHelper!!.resetState()
            }
            false
        }
        // Built with the current room id. goToChargeAction later calls its recharge action with
        // 101.
        userProfileHelper = RoomUserController(this, mCurRid, null, null)
        val headerBack = findViewById<View>(R.id.header_back)
        header_title = findViewById(R.id.header_title)
        header_title_offical = findViewById(R.id.header_title_offical)
        header_title_sub = findViewById(R.id.header_title_sub)
        headerBack.setOnClickListener { v: View? -> onBackPressed() }
        header_title?.text = nickName
        // The uid "10000" never opens a detail page from here. With a room id set, opening the
        // detail page also finishes this chat.
        header_title?.setOnClickListener { v: View? ->
            if ("10000" == uid) {
                return@setOnClickListener
            }
            UserDetailActivity.startActivity(this@PrivateChatActivity, uid, mCurRid, mAuctionSpeakerId)
            if (StringUtils.isNotEmpty(mCurRid)) {
                finish()
            }
        }
        parseGift()
        recyclerView = findViewById(R.id.recyclerView)
        recyclerView?.setLayoutManager(WrapLinearLayoutManager(this))
        // mList is created before the adapter, and the adapter is handed that same list object.
        // Later changes reach the screen through setData.
        mList = ArrayList()
        // Every row callback receives a position and checks it against mList before indexing,
        // because getData clears and refills the list between drawing and tapping.
        adapter = ChatAdapter(this, mList, allGiftList, openUserInfo@{ pos: Int ->
            if (mList == null || mList!!.isEmpty()) {
                return@openUserInfo
            }
            if (pos < mList!!.size) {
                if ("10000" == uid) {
                    return@openUserInfo
                }
                UserDetailActivity.startActivity(this@PrivateChatActivity, uid, mCurRid, mAuctionSpeakerId)
                if (StringUtils.isNotEmpty(mCurRid)) {
                    finish()
                }
            }
        }, sendRefuseMsg@{ pos: Int ->
            chargePos = pos
            sendRefuseMessage()
        }, openCardSend@{ pos: Int ->
            if (mList == null || mList!!.isEmpty()) {
                return@openCardSend
            }
            if (pos < mList!!.size) {
                chargePos = pos
                val msgBean = mList!![pos]
                val info = UserBean2()
                info.uid = (uid)
                info.nickName = (nickName)
                info.gender = (gender)
                info.avatar = (avatar)
                // messageExt1 of a card row is parsed as the card id. toInt throws if the value is
                // missing or not a number.
                showCardSendDialog(msgBean!!.messageExt1!!.toInt(), info)
            }
        }, joinGroup@{ pos: Int ->
            if (mList == null || mList!!.isEmpty()) {
                return@joinGroup
            }
            if (pos < mList!!.size) {
                val msgBean = mList!![pos]
                // Only rows with no status can be joined. Once a row is marked "success", taps on
                // it stop here.
                if (StringUtils.isEmpty(msgBean!!.messageStatus)) {
                    if (StringUtils.isNotEmpty(msgBean.messageExt1)) {
                        joinPos = pos
                        // Splits on "____" after dropping trailing empty parts. Example:
                        // "88____Fans____a.png" gives three parts and joins "88". A value such as
                        // "88____" gives one part and is sent whole.
                        val arr = msgBean.messageExt1!!.split("____".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        if (arr.size == 3) {
                            groupJoin(arr[0])
                        } else {
                            groupJoin(msgBean.messageExt1)
                        }
                    } else if (StringUtils.isNotEmpty(msgBean.sendUserId)) {
                        joinPos = pos
                        userPresenter!!.agreeJoin(msgBean.sendUserId)
                    }
                }
            }
        }, agreeLovers@{ pos: Int ->
            if (mList == null || mList!!.isEmpty()) {
                return@agreeLovers
            }
            if (pos < mList!!.size) {
                val msgBean = mList!![pos]
                ImMessageHelper.agreeLoverBind(this@PrivateChatActivity, msgBean)
            }
        }, refuseLovers@{ pos: Int ->
            if (mList == null || mList!!.isEmpty()) {
                return@refuseLovers
            }
            if (pos < mList!!.size) {
                val msgBean = mList!![pos]
                ImMessageHelper.refuseLoverBind(this@PrivateChatActivity, msgBean)
            }
        })
        recyclerView?.setAdapter(adapter)
        // Starting a drag on the list hides the soft keyboard.
        recyclerView?.addOnScrollListenerBy({ _, newState ->
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                input_message?.hideSoftKeyboard()
            }
        })
        input_message = findViewById(R.id.input_message)
        btn_send = findViewById(R.id.btn_send)
        // The send button is visible only while the field holds at least one character. Spaces
        // count, and sendMessage rejects them later.
        input_message?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                if (input_message?.text.toString().isNotEmpty()) {
                    btn_send?.visibility = View.VISIBLE
                } else {
                    btn_send?.visibility = View.GONE
                }
            }
        })
        btn_send?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                LogUtil.log(TAG, "点击发送按钮了")
                // Drops taps within 600 ms of the last send. This time is shared with the
                // Enter-key path through mCurSendMsgTime. Example: sends at 1000 ms and 1400 ms
                // differ by 400, so the second is ignored.
                if (System.currentTimeMillis() - mCurSendMsgTime > 600) {
                    mCurSendMsgTime = System.currentTimeMillis()
                    sendMessage()
                }
            }
        })
        input_message?.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {
                // Only key-down Enter sends. That event is consumed, and every other key returns
                // false so the field handles it.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                    // 处理事件
                    LogUtil.log(TAG, "点击输入法的发送按钮了")
                    if (System.currentTimeMillis() - mCurSendMsgTime > 600) {
                        mCurSendMsgTime = System.currentTimeMillis()
                        sendMessage()
                    }
                    return true
                }
                return false
            }
        })
        EventBus.getDefault().register(this)
        // The fetch is posted 300 ms later through the decor view, so it runs on the UI thread
        // after layout has started.
        window?.decorView?.postDelayed({ fetchUserInfo() }, 300)
        // The uid "10000" uses one shared read-time key, and every other uid gets its own key.
        // onPause writes the same keys again.
        if ("10000" == uid) {
            SpUtils.saveLong(this, "key_service_time_", System.currentTimeMillis())
        } else {
            SpUtils.saveLong(this, "key_read_time_$uid", System.currentTimeMillis())
        }
        // Tracks how much empty space lies below the last visible row. Example: list height 1200,
        // no bottom padding, last row bottom at 800 gives unfilledHeight 400. Once the list
        // overflows, the value is zero or negative.
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager
                if (layoutManager is LinearLayoutManager) {
                    val linearLayoutManager = layoutManager as LinearLayoutManager
                    val lastVisibleItem = linearLayoutManager.findViewByPosition(linearLayoutManager.findLastVisibleItemPosition())
                    if (lastVisibleItem != null) {
                        // 获取最后一个可见视图的底部距离底部的偏移量
                        val bottom = lastVisibleItem.bottom
                        val containerHeight = recyclerView.height - recyclerView.paddingBottom // 可见区域的高度
                        unfilledHeight = containerHeight - bottom //未填满的高度
                    }
                }
            }
        })
        // Called last because it reads headIv and header_title, which are assigned above.
        initUid()
    }

    /**
     * Sets the more icon and the header by uid, then asks whether this user is shielded; the 20085
     * result sets shield. uid.toInt() throws on a non-numeric uid. Uids below 20000 keep the
     * icon's space but hide it.
     */
    private fun initUid() {
        val iv_more = findViewById<ImageView>(R.id.iv_roomChat_more)
        iv_more.setOnClickListener(this)
        if (StringUtils.isNotEmpty(uid)) {
            val num = uid!!.toInt()
            if (num < 20000) {
                iv_more.visibility = View.INVISIBLE
            } else {
                iv_more.visibility = View.VISIBLE
            }
        } else {
            iv_more.visibility = View.INVISIBLE
        }
        val bottomContainer = findViewById<View>(R.id.ll_chatRoom_bottomContainer)
        // For "10000" the input bar and avatar are removed and the title is replaced by the app
        // name followed by "官方".
        if ("10000" == uid) {
            bottomContainer.visibility = View.GONE
            headIv?.visibility = View.GONE
            header_title?.visibility = View.GONE
            header_title_offical?.visibility = View.VISIBLE
            header_title_offical?.text = getString(com.ixvafen.qianshou.R.string.app_name) + "官方"
        } else {
            header_title_offical?.visibility = View.GONE
            header_title?.visibility = View.VISIBLE
            headIv?.visibility = View.VISIBLE
            bottomContainer.visibility = View.VISIBLE
        }
        userPresenter!!.queryIsShield(uid)
    }

    /**
     * Does nothing until initView has created userProfileHelper.
     */
    private fun goToChargeAction() {
        if (userProfileHelper == null) return
        userProfileHelper!!.reChargeAction(101)
    }

    /**
     * Rows shown by the adapter. getData refills it in reversed query order, new rows are
     * appended, and sortTimeAndNotify scrolls to its last index.
     */
    private var mList: ArrayList<MessageEntity?>? = null
    /**
     * Set from the 20085 query (status "1") and flipped by changeShieldStatus before the server
     * answers. The 20086 toast reads the flipped value.
     */
    private var shield = false // 是否已拉黑

    /**
     * Asks for the gift-page user only when the screen was opened with isShowGift.
     */
    private fun fetchUserInfo() {
        if (userPresenter == null) return
        if (isShowGift) {
            userPresenter!!.getUserDetailPage(uid, 20246)
        }
    }

    /**
     * Reloads the conversation on every resume. The try keeps a missing gift box or a non-numeric
     * uid in getData from crashing the resume.
     */
    override fun onResume() {
        super.onResume()
        try {
            mGiftBoxLayout!!.setScene(3)
            getData()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends the join over the long connection. Error 0 with code 200 posts 20042, which marks the
     * joinPos row. Any other answer posts 15002 with the parsed error text, which onEvent shows as
     * a toast.
     */
    private fun groupJoin(gid: String?) {
        try {
            val params = JSONObject()
            params.put("gid", gid)
            TorvalorApplication.getClient().request("hall.hallHandler.groupJoin", params.toString()) { message: PomeloPacket.Message ->
                Log.d(TAG, "onData: " + message.bodyJson)
                val response = Gson().fromJson(message.bodyJson.toString(), BaseResponse::class.java)
                if (response.error == 0 && response.code == 200) {
                    EventBus.getDefault().post(EventMessage(20042))
                } else {
                    EventBus.getDefault().post(EventMessage(15002, ErrorParser.parseError(response.error)))
                }
            }
        } catch (e: Exception) {
            Log.d(TAG, "groupJoin: " + e.message)
        }
    }

    /**
     * Flips the local flag first, then sends 1 to set or 0 to clear. The 20086 toast then reports
     * the new state.
     */
    private fun changeShieldStatus() {
        if (!shield) {
            shield = true
            userPresenter!!.setShield(uid, 1)
        } else {
            shield = false
            userPresenter!!.setShield(uid, 0)
        }
    }

    /**
     * Read by the content scroll measurer built in onStart.
     */
    private var unfilledHeight = 0 //recyclerView已显示的item如果填不满recyclerView，距离底部的高度
    /**
     * The other user's UserInfo from the 10002 result, null until it arrives. The 16004 gift row,
     * the gift button, the block checks and onDestroy all read it.
     */
    private var response: UserInfo? = null
    /**
     * The crit gift list wins when it is not empty. Gift id 100 is left out of both lists. Only
     * shown gifts that are not mystery-box gifts go to the gift box.
     */
    private fun parseGift() {
        try {
            // Both lists are new on every call, so a 70002 refresh rebuilds them rather than
            // appending.
            allGiftList = ArrayList()
            giftList = ArrayList()
            var list: MutableList<GiftInfo2?>?
            list = if (!GiftShopUtils.isCritGiftEmpty(this)) {
                GiftShopUtils.parseAllCritGiftData(this)
            } else {
                GiftShopUtils.parseAllGiftData(this)
            }
            // Example: a list with ids 100, 5 and 7, where 7 is a mystery-box gift, puts 5 and 7
            // into allGiftList and only 5 into giftList.
            for (gift in list!!) {
                if (gift!!.id != 100) {
                    allGiftList!!.add(gift)
                    val isShakeGift = !gift.isMangBoxGift
                    if (gift.show == 1 && isShakeGift) {
                        giftList!!.add(gift)
                    }
                }
            }
            // Extra gifts saved under key_gift_down go into allGiftList only, so they reach the
            // adapter but not the gift box. Entries with id 0 or no img are skipped. A parse error
            // keeps the entries already added.
            val giftJson = SpUtils.getString(this, "key_gift_down")
            if (StringUtils.isNotEmpty(giftJson)) {
                try {
                    val array = JSONArray(giftJson)
                    val length = array.length()
                    for (i in 0 until length) {
                        val obj = array.optJSONObject(i) ?: continue
                        val gift = GiftInfo2()
                        gift.id = obj.optInt("id", 0)
                        gift.name = obj.optString("name")
                        gift.img = obj.optString("img")
                        if (gift.id != 0 && StringUtils.isNotEmpty(gift.img)) {
                            allGiftList!!.add(gift)
                        }
                    }
                } catch (e: Exception) {
                }
            }
            // The outer catch swallows any failure, in which case the gift box keeps its previous
            // gifts.
            mGiftBoxLayout!!.setNormalGifts(giftList)
        } catch (e: Exception) {
        }
    }

    /**
     * Checks, in order: blank text, a blacklisted receiver (the field is cleared and nothing is
     * sent), and the channel switch, which posts 16002 with the local time so the row is added
     * without a request. Otherwise the text goes to the server, and a code of 200 posts 16002 with
     * the server time. Both paths post time2 3, and the 16002 handler reads the text again from
     * the field, so the field stays filled until that handler clears it.
     */
    private fun sendMessage() {
        val message = input_message!!.text.toString()
        // Every character up to and including space counts as blank, so a value such as two spaces
        // and a newline is rejected.
        if (message.isEmpty() || message.trim { it <= ' ' }.isEmpty()) {
            ToastUtil.show("请输入要发送的消息")
            return
        }
        SoftInputUtils.hideSoftInput(this, input_message)
        if (BlackListHelper.isHasBlackList(this, uid)) {
            ToastUtil.show("消息已发出，但被对方拒收了!")
            input_message!!.setText("")
            return
        }
        if (AppConfigStore.getInstance().isEnableCSByChannel) {
            EventBus.getDefault().post(EventMessage(16002, System.currentTimeMillis(), 3L))
            return
        }
        try {
            LogUtil.log(TAG, "请求发送长连接")
            val obj = JSONObject()
            obj.put("content", message)
            obj.put("receiverId", uid)
            Log.d(TAG, "sendMessage: $obj")
            TorvalorApplication.getClient().request("hall.hallHandler.sendPrivate", obj.toString()) { message: PomeloPacket.Message ->
                Log.d(TAG, "onData:sendMessage " + message.bodyJson)
                LogUtil.log(TAG, "收到发送长连接响应 ：" + message.bodyJson)
                val baseResponse = Gson().fromJson(message.bodyJson.toString(), BaseResponse::class.java)
                if (baseResponse.code == 200) {
                    EventBus.getDefault().post(EventMessage(16002, baseResponse.time, 3L))
                } else {
                    EventBus.getDefault().post(EventMessage(15002, ErrorParser.parseError(baseResponse.error)))
                }
            }
        } catch (e: Exception) {
            LogUtil.log(TAG, "请求发送长连接异常 ：" + e.message)
            Log.d(TAG, "sendMessage: error")
        }
    }

    /**
     * Sends the fixed refusal text with type askCardRefuse. Code 200 posts 60009, which rewrites
     * the chargePos row. An exception here is swallowed without a message.
     */
    private fun sendRefuseMessage() {
        try {
            val obj = JSONObject()
            obj.put("content", "【开播卡索要失败】")
            obj.put("receiverId", uid)
            obj.put("type", "askCardRefuse")
            TorvalorApplication.getClient().request("hall.hallHandler.sendPrivate", obj.toString()) { message: PomeloPacket.Message ->
                val baseResponse = Gson().fromJson(message.bodyJson.toString(), BaseResponse::class.java)
                if (baseResponse.code == 200) {
                    EventBus.getDefault().post(EventMessage(60009, baseResponse.time))
                } else {
                    EventBus.getDefault().post(EventMessage(15002, ErrorParser.parseError(baseResponse.error)))
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Stamps the same read-time key that initView wrote, so leaving the screen moves the read time
     * forward.
     */
    override fun onPause() {
        super.onPause()
        if ("10000" == uid) {
            SpUtils.saveLong(this, "key_service_time_", System.currentTimeMillis())
        } else {
            SpUtils.saveLong(this, "key_read_time_$uid", System.currentTimeMillis())
        }
    }

    /**
     * Posts 80001 only when the page result arrived and the user is a friend or "10000". It then
     * disposes the send subscription, detaches the presenter and clears the open-chat id, all
     * before super.onDestroy.
     */
    override fun onDestroy() {
        if (response != null && (response!!.isIsfriend || "10000" == uid)) {
            EventBus.getDefault().post(EventMessage(80001, uid, ""))
        }
        if (sendDisposable != null) {
            sendDisposable!!.dispose()
        }
        if (userPresenter != null) {
            userPresenter!!.detachView()
        }
        ChatDataManager.chatOtherId = ""
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Runs on the main thread. Most cases use mList, adapter or views built in initView, so events
     * arriving before initView would hit the !! calls.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventMessage) {
        when (event.type) {
            9025 -> finish()
            15002 -> {
                // Closes the gift box UI on any error, and shows the text only while the screen is
                // visible.
                mGiftBoxLayout!!.giftBoxUiShow(false)
                if (visiableToUser) {
                    ToastUtil.show(event.content)
                }
            }
            // Inside a room these events close the chat. Elsewhere they are ignored, as they are
            // once the activity is destroyed.
            15006, 50030 -> {
                if (isDestroyed) {
                    return
                }
                if ("room" == from) {
                    finish()
                }
                return
            }
            16002, 16027 -> {
                LogUtil.log(TAG, "发送消息长连接回调 Time2: " + event.time2)
                // Only time2 3 goes on, which both sendMessage paths set. Other senders of 16002
                // or 16027 are ignored here.
                if (event.time2 != 3L) return
                // The text is read from the field now rather than from the request. The field is
                // cleared only after the row has been added.
                val content = input_message!!.text.toString()
                sendDisposable = Observable.create { emitter: ObservableEmitter<ChatMessage> ->
                    LogUtil.log(TAG, "发送消息插入数据库")
                    val chatMessage = ChatMessage()
                    chatMessage.uid = SpUtils.getString(this, "userId")
                    chatMessage.otherId = uid
                    chatMessage.sendId = (SpUtils.getString(this, "userId"))
                    chatMessage.time = event.time
                    chatMessage.nickName = (nickName)
                    chatMessage.avatar = (avatar)
                    chatMessage.content = (content)
                    chatMessage.otherNickName = (SpUtils.getString(this, "userName"))
                    chatMessage.otherAvatar = (SpUtils.getString(this, "avatar"))
                    chatMessage.gender = (gender)
                    // Age and location fall back to defaults while the page result is missing.
                    chatMessage.age = if (response?.age != null) response?.age!!.toInt() else 0
                    chatMessage.location = (if (response?.location != null) response?.location else "")
                    // Same type value that incoming rows get in onBroadCast.
                    chatMessage.msgType = (1002)
                    // headType, headId and vipType are copied only once response from the 10002
                    // page result has loaded.
                    response?.let {
                        chatMessage.headType = (it.headType)
                        chatMessage.headId = (it.headId)
                        chatMessage.vipType = (it.vipType)
                    }
                    emitter.onNext(chatMessage)
                }.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { chatMessage: ChatMessage ->
                            ChatDataManager.insertMessage(chatMessage)
                            mList!!.add(ChatDataManager.changeMessageBean(chatMessage))
                            LogUtil.log(TAG, "发送消息插入数据库操作成功")
                            sortTimeAndNotify()
                            input_message!!.setText("")
                        }
                return
            }
            16004 -> {
                // Builds a gift row with amount "1" and cost set to the gift's diamond value. The
                // response!! reads mean this path needs the page result to have arrived.
                val gift = event.gift
                val chatMessage = ChatMessage()
                chatMessage.uid = (SpUtils.getString(this, "userId"))
                chatMessage.otherId = (uid)
                chatMessage.time = event.time
                chatMessage.nickName = (nickName)
                chatMessage.avatar = (avatar)
                chatMessage.giftAmount = ("1")
                chatMessage.giftId = (gift!!.id)
                chatMessage.sendId = (SpUtils.getString(this, "userId"))
                chatMessage.costAmount = ("" + gift.diamond)
                chatMessage.otherNickName = (SpUtils.getString(this, "userName"))
                chatMessage.otherAvatar = (SpUtils.getString(this, "avatar"))
                chatMessage.gender = (gender)
                chatMessage.msgType = (1002)
                chatMessage.headType = (response!!.headType)
                chatMessage.headId = (response!!.headId)
                chatMessage.vipType = (response!!.vipType)
                chatMessage.age = if (response?.age != null) response?.age!!.toInt() else 0
                chatMessage.location = (if (response?.location != null) response?.location else "")
                val baseResponse = event.baseResponse
                if (baseResponse != null) {
                    // A lover-type answer adds a lover row. Only scene 3 adds the gift row itself.
                    // Both rows go to the database and the list before one redraw.
                    if (StringUtils.isNotEmpty(baseResponse.type) && ImMessageHelper.isLoverMessage(baseResponse.type)) {
                        val msgBean = ImMessageHelper.insertLoverMessage(this, baseResponse.time, baseResponse.type,
                                uid, gift.name, avatar, nickName, gender,
                                response, baseResponse)
                        ChatDataManager.insertMessage(msgBean)
                        mList!!.add(ChatDataManager.changeMessageBean(msgBean))
                    }
                    if (baseResponse.scene == 3) {
                        ChatDataManager.insertMessage(chatMessage)
                        mList!!.add(ChatDataManager.changeMessageBean(chatMessage))
                    }
                }
                if (mHelper != null) {
                    mHelper!!.resetState()
                }
                sortTimeAndNotify()
                return
            }
            20004 -> {
                // Asks for the paid result only while an order id is held. pay and the 10063
                // branch set it.
                if (StringUtils.isNotEmpty(orderId)) {
                    userPresenter!!.getPayedResult(orderId)
                }
                return
            }
            20040 -> ToastUtil.show(event.content)
            // Marks the joinPos row "success", saves it and redraws. For users whose saved
            // userGender is 1, 20 is taken from the cached diamond count, for example 150 becomes
            // 130.
            20042 -> {
                val newBean = mList!![joinPos]
                newBean!!.messageStatus = "success"
                MessageDatabase.getInstance()!!.messageDao()!!.updateMessageBean(newBean).subscribeDbResult()
                mList!![joinPos] = newBean
                adapter!!.setData(mList)
                if (SpUtils.getInt(this, "userGender") == 1) {
                    SpUtils.saveInt(this, "diamond", SpUtils.getInt(this, "diamond") - 20)
                }
            }
            60009 -> {
                // Returns when chargePos is out of range, which can happen after getData reloads a
                // shorter list.
                if (mList == null || mList!!.isEmpty() || chargePos >= mList!!.size) return
                val refusedBean = mList!![chargePos]
                // A refused request turns into a normal card row with status "1". 60010 below uses
                // status "0" for an agreed one.
                refusedBean!!.messageType = "askCardNormal"
                refusedBean.messageStatus = "1"
                MessageDatabase.getInstance()!!.messageDao()!!.updateMessageBean(refusedBean).subscribeDbResult({ }, { })
                mList!![chargePos] = refusedBean
                adapter!!.setData(mList)
            }
            60010 -> {
                if (mList == null || mList!!.isEmpty() || chargePos >= mList!!.size) return
                val agreedBean = mList!![chargePos]
                agreedBean!!.messageType = "askCardNormal"
                agreedBean.messageStatus = "0"
                MessageDatabase.getInstance()!!.messageDao()!!.updateMessageBean(agreedBean).subscribeDbResult()
                mList!![chargePos] = agreedBean
                adapter!!.setData(mList)
            }
            // Rebuilds both gift lists after a gift refresh.
            70002 -> parseGift()
            70013, 70014 -> {
                // Reloads the page with the flag set, so the 10002 branch redraws the rows and the
                // friend bar.
                userPresenter!!.getMainPage(uid, 10002, true)
                return
            }
            70019 -> {
                // "0" closes every open chat screen, including this one. A uid closes this chat
                // only when another screen is on top.
                if ("0" == event.content) {
                    finish()
                    return
                }
                if (uid == event.content && TorvalorApplication.getTopActivity() !is PrivateChatActivity) {
                    finish()
                }
                return
            }
            else -> return
        }
    }

    /**
     * Does not reorder. It hands the list to the adapter and scrolls to the last row, so callers
     * rely on appending in time order.
     */
    private fun sortTimeAndNotify() {
        adapter!!.setData(mList)
        if (mList == null || mList!!.size < 1) return
        recyclerView!!.scrollToPosition(mList!!.size - 1)
    }

    /**
     * Handles long-connection pushes on the main thread. A gold level-up with matchmaker "3" posts
     * 20023. A private message is taken only when its sender is this chat's uid.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBroadCast(message: PomeloPacket.Message) {
        val event = message.route
        if ("onGoldLevelUp" == event) {
            val info = Gson().fromJson(message.bodyJson.toString(), GoldLevelUpInfo::class.java)
            if (StringUtils.isNotEmpty(info.matchmaker)) {
                if ("3" == info.matchmaker) {
                    EventBus.getDefault().post(EventMessage(20023))
                    if (mCSDialog == null) {
                        mCSDialog = ConfirmDialog(this, R.style.UserPreferDialogStyle)
                    }
                    mCSDialog!!.setDataAndEvent { _: Int -> }
                }
            }
        } else if ("onPrivate" == event) {
            try {
                val chatMessage = Gson().fromJson(message.bodyJson.toString(), ChatMessage::class.java)
                if (chatMessage.sendId.equals(uid)) {
                    if (StringUtils.isNotEmpty(chatMessage.type)) {
                        // Friend-status pushes of these two types are dropped rather than shown as
                        // rows.
                        if (("friendxq" == chatMessage.type || "friendOnline" == chatMessage.type)) return
                    }
                    // Fills in this user's id and sets the sender as the other party, so the row
                    // is filed under this conversation.
                    chatMessage.uid = (SpUtils.getString(this, "userId"))
                    chatMessage.otherId = (chatMessage.sendId)
                    chatMessage.msgType = (1002)
                    val groupName = message.bodyJson?.optString("groupName");
                    val groupAvatar = message.bodyJson?.optString("groupAvatar");
                    // A push that carries a group name is not shown in this chat.
                    if (StringUtils.isNotEmpty(groupName)) {
                        return;
                    }
                    if (StringUtils.isNotEmpty(chatMessage.gid) && StringUtils.isNotEmpty(groupName) && StringUtils.isNotEmpty(groupAvatar)) {
                        chatMessage.gid = "%s____%s____%s".format(chatMessage.gid, groupName, groupAvatar)
                    }
                    if (ImMessageHelper.isLoverMessage(chatMessage.type)) {
                        // Lover messages get time + 1. The 10002 handler subtracts 1 from
                        // messageSendTime when it builds the ids it matches against
                        // privateMsgInfo.
                        chatMessage.time = chatMessage.time + 1;
                    }
                    // The row is only added to the list here; it is not inserted into the database
                    // in this method.
                    val msgBean = ChatDataManager.changeMessage(chatMessage)
                    mList!!.add(msgBean)
                    sortTimeAndNotify()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Clears the list, then queries the stored rows for this user. The callback reverses them and
     * requests the page with a flag for whether any lover-bind row exists, plus whether the chat
     * came from "trend". uid!!.toLong() throws on a missing or non-numeric uid, which onResume
     * catches.
     */
    private fun getData() {
        mList?.clear()
        MessageDatabase.getInstance()!!.messageDao()!!
                .queryMessagesByOtherUid(uid!!.toLong())
                .subscribeDbResult({ beans: List<MessageEntity?>? ->
                    if (beans != null) {
                        Collections.reverse(beans)
                        mList?.addAll(beans)
                    }
                    val hasBind = mList!!.any { ImMessageHelper.isLoverBindMessage(it!!.messageType) }
                    val isFromTrend = TextUtils.equals("trend", from)
                    userPresenter!!.getMainPage(uid, 10002, hasBind, isFromTrend)
                }, { })
    }

    /**
     * Reuses one dialog. Type 1 calls createOrder and type 2 calls createAliOrder, both with
     * goodsType roomCard, the receiver's uid and source 602. Any other type does nothing.
     */
    private fun showCardSendDialog(cardId: Int, user: UserBean2?) {
        if (typeCardSendDialog == null) {
            typeCardSendDialog = RoomCardSendDialog(this, R.style.UserPreferDialogStyle)
        }
        typeCardSendDialog!!.setDataAndEvent(cardId, user) { type, goodsId, receiver ->
            if (type == 1 || type == 2) {
                receiveUser = receiver
                val params: MutableMap<String, Any> = HashMap()
                params["goodsId"] = goodsId
                params["goodsType"] = "roomCard"
                params["receiveId"] = receiver!!.uid!!
                params["source"] = 602
                if (type == 1) {
                    userPresenter!!.createOrder(params)
                } else {
                    userPresenter!!.createAliOrder(params)
                }
            }
        }
    }

    /**
     * Dispatches presenter results by request type. Each branch checks the result's class before
     * using it, except the join branch 10030, which only uses joinPos.
     */
    override fun success(type: Int, result: Any) {
        when (type) {
            // Refreshes everything that depends on the other user: the header, the avatar, the
            // bubble count, the cached user, the online label, the friend bar and each row's
            // profile fields. It ends with one redraw.
            10002 -> {
                if (result is UserInfo) {
                    response = result
                    // Only the first avatar is used. An empty avatar list keeps the intent value.
                    response!!.avatar?.let {
                        if (it.size > 0) {
                            avatar = it[0]
                        }
                    }
                    headId = (response?.headId)
                    nickName = (result.nickName)
                    header_title!!.text = nickName
                    gender = (response?.gender ?: 2)
                    location = (response?.location)
                    ImageUtils.showImg(this, AppConfig.CND_AVATAR + avatar, headIv, true)
                    // Avatars starting with "http" are used as they are, and others get the
                    // mid-size prefix. With no avatar, a gender-based default image is shown.
                    if (StringUtils.isNotEmpty(avatar)) {
                        if (avatar!!.startsWith("http")) {
                            ImageUtils.showImg(this, avatar, headIv, true)
                        } else {
                            ImageUtils.showImg(this, AppConfig.CND_AVATAR_MID + avatar, headIv, true)
                        }
                    } else {
                        if (gender == 2) {
                            ImageUtils.showImg(this, R.mipmap.res_ijsd0dov, headIv, true)
                        } else {
                            ImageUtils.showImg(this, R.mipmap.res_tri192z8, headIv, true)
                        }
                    }
                    val bubbleType = if ("10000" == uid) 3 else if (response?.isIsfriend == false) 0 else 0
                    // Zeroes the first matching bubble's unread count and stamps the time, so
                    // opening the chat clears its badge.
                    val bubbleDao = MessageDatabase.getInstance()!!.bubbleDao()
                    bubbleDao!!.queryBubbleByUid(uid!!, bubbleType).subscribeDbResult({ list ->
                        if (list.isNotEmpty()) {
                            val bubbleBean = list[0]
                            bubbleBean!!.bubbleNum = 0L
                            ChatDataManager.clearBubbleCount(uid!!)
                            bubbleBean.lastBubbleTime = System.currentTimeMillis()
                            MessageDatabase.getInstance()!!.bubbleDao()!!.updateBubbleBean(bubbleBean).subscribeDbResult()
                        }
                    }, { })
                    ChatDataManager.insertMainPageUser(response!!)
                    // A positive online value shows a green "在线". Zero or less shows "不久前在线" on a
                    // different background.
                    if (response!!.online > 0) {
                        header_title_sub!!.setTextColor(Color.parseColor("#08A838"));
                        header_title_sub!!.text = "在线"
                        header_title_sub?.setBackgroundResource(R.drawable.res_eofdolaa)
                    } else {
                        header_title_sub!!.setTextColor(Color.parseColor("#1B1B1D"));
                        header_title_sub!!.text = "不久前在线"
                        header_title_sub?.setBackgroundResource(R.drawable.res_ug5feaza)
                    }
                    // Uids below 20000 and existing friends hide the friend bar. Otherwise it
                    // shows either the pending state or the "20 roses" offer, which matches the 20
                    // checked in onClick and taken in applyFriend.
                    if (StringUtils.isNotEmpty(response!!.uid) && response!!.uid!!.toInt() < 20000) {
                        mClFriendContainer!!.visibility = View.GONE
                    } else {
                        if (response!!.isIsfriend) {
                            mClFriendContainer!!.visibility = View.GONE
                        } else {
                            mClFriendContainer!!.visibility = View.VISIBLE
                            if (response!!.isApply) {
                                mTvApply!!.text = "待同意"
                                mTvApplyTag!!.text = "好友申请已发送，待对方同意中..."
                                mTvApply!!.setBackgroundResource(R.drawable.res_xn6mtgji)
                            } else {
                                mTvApply!!.text = "加好友 | 20玫瑰"
                                mTvApplyTag!!.text = "送20玫瑰，你的招呼可置顶哦！"
                                mTvApply!!.setBackgroundResource(R.drawable.res_t3b5dvsd)
                            }
                        }
                    }
                    mList!!.removeAll { it?.messageType == "intro" }
                    // Loops over a copy so rows can be removed from mList inside the loop.
                    for (bean in ArrayList(mList!!)) {
                        bean!!.otherUserAvatar = avatar
                        bean.otherUserName = nickName
                        bean.otherUserHeadId = headId
                        bean.otherUserGender = gender
                        val messages = response!!.privateMsgInfo
                        if (!CommonHelper.isEmpty(messages)) {
                            val uId = SpUtils.getString(ActivityTrackingApp.getInstance(), "userId")
                            var messageId: String
                            // Ids are sender_receiver_(time − 1). Example: self "5", other "7",
                            // sent by self at 1001 gives "5_7_1000". A match copies loverStatus
                            // into messageExt4.
                            messageId = if (bean.sendUserId == uId) {
                                uId + "_" + bean.otherUserId + "_" + (bean.messageSendTime!! - 1)
                            } else {
                                bean.otherUserId + "_" + uId + "_" + (bean.messageSendTime!! - 1)
                            }
                            for (message in messages!!) {
                                if (messageId == message!!.recMsgId) {
                                    bean.messageExt4 = message.loverStatus.toString()
                                }
                            }
                        }
                        // A row with no sender and messageExt4 "4" is deleted from the database
                        // and the list. Every other row is saved back with its refreshed fields.
                        if (StringUtils.isEmpty(bean.sendUserId) && "4" == bean.messageExt4) {
                            MessageDatabase.getInstance()!!.messageDao()!!.deleteMessageById(bean.messageId).subscribeDbResult()
                            mList!!.remove(bean)
                        } else {
                            val dao = MessageDatabase.getInstance()!!.messageDao()
                            dao!!.updateMessageBean(bean).subscribeDbResult({ }, { })
                        }
                    }
                    // The intro row goes to index 0 on each 10002 result. Any earlier intro row is
                    // removed before the loop above, so the list holds one intro row.
                    if (TextUtils.equals(from, "trend")) {
                        val messageEntity = MessageEntity()
                        messageEntity.messageType = "intro"
                        // Gives the adapter the user data that the intro row draws from.
                        adapter!!.setIntroInfo(response)
                        mList!!.add(0, messageEntity)
                    }
                    sortTimeAndNotify()
                }
            }
            10030 -> {
                // The agree-join answer marks the same joinPos row as 20042 does, without changing
                // the diamond count.
                val newBean = mList!![joinPos]
                newBean!!.messageStatus = "success"
                MessageDatabase.getInstance()!!.messageDao()!!.updateMessageBean(newBean).subscribeDbResult()
                mList!![joinPos] = newBean
                adapter!!.setData(mList)
            }
            // Opens the gift box for this user, using the first avatar or none.
            20246 -> if (result is UserInfo) {
                GiftBoxView.isMsgChat = true
                mGiftBoxLayout!!.showGiftBoxSingleMode(uid, if (CommonHelper.isEmpty(result.avatar)) "" else result.avatar[0], result.nickName, result.gender, 2)
            }
            // Reports the state that changeShieldStatus has already flipped.
            20086 -> if (shield) {
                ToastUtil.show("屏蔽成功")
            } else {
                ToastUtil.show("取消屏蔽成功")
            }
            20085 -> if (result is BaseResponse) {
                // Only status "1" counts as shielded.
                shield = result.status == "1"
            }
            // Saves the WeChat-bound mark under a key that carries the current user's id.
            20052 -> {
                ToastUtil.show("微信认证成功")
                val uId = SpUtils.getString(this, "userId")
                if (StringUtils.isNotEmpty(uId)) {
                    SpUtils.saveBoolean(this, "key_wx_bind$uId", true)
                }
            }
            10061 -> {
                if (result is WxPayOrder) {
                    pay(result)
                }
            }
            // A finished payment clears the order and sends the agree message, whose answer
            // rewrites the chargePos row.
            10062 -> if (result is PayResultBean) {
                orderId = null
                ToastUtil.show("赠送成功")
                sendCardAgreeMessage()
            }
            10063 -> {
                if (result is AliPayOrder) {
                    // Keeps the order id before payment starts, so the handler can ask for the
                    // paid result afterwards.
                    orderId = result.orderId
                    aliPay(result)
                }
                if (result is PayResultBean) {
                    orderId = null
                    ToastUtil.show("赠送成功")
                    sendCardAgreeMessage()
                }
            }
            else -> {
            }
        }
    }

    /**
     * Created once by regToWx and reused for every later payment.
     */
    private var api: IWXAPI? = null
    private fun regToWx() {
        if (api == null) {
            //通过WXAPIFactory工厂，获取IWXAPI的实例
            api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true)
            //将该app注册到微信
            api?.registerApp("YOUR_WECHAT_APP_ID")
        }
    }

    /**
     * Registers first so api is set, then copies the order fields into a PayReq one to one. The
     * order id is kept so the 20004 handler can ask for the paid result.
     */
    private fun pay(response: WxPayOrder) {
        regToWx()
        orderId = response.orderId
        val request = PayReq()
        request.appId = response.appid
        request.partnerId = response.partnerid
        request.prepayId = response.prepayid
        request.packageValue = response.packagevalue
        request.nonceStr = response.noncestr
        request.timeStamp = response.timestamp
        request.sign = response.paySign
        api!!.sendReq(request)
    }

    /**
     * payV2 blocks, so it runs on its own thread. Its result map returns to the main thread
     * through mHandler with what = 2.
     */
    private fun aliPay(response: AliPayOrder) {
        val orderInfo = response.orderInfo // 订单信息
        val payRunnable = Runnable {
            val alipay = PayTask(this)
            val result: MutableMap<String, String> = alipay.payV2(orderInfo, true)
            val msg = Message()
            msg.what = 2
            msg.obj = result
            mHandler.sendMessage(msg)
        }
        val payThread = Thread(payRunnable)
        payThread.start()
    }

    /**
     * Sends the fixed agree text with type askCardAgree. Code 200 posts 60010, which marks the
     * chargePos row with status "0".
     */
    private fun sendCardAgreeMessage() {
        try {
            val obj = JSONObject()
            obj.put("content", "【开播卡索要成功】")
            obj.put("receiverId", uid)
            obj.put("type", "askCardAgree")
            Log.d(TAG, "sendMessage: $obj")
            TorvalorApplication.getClient().request("hall.hallHandler.sendPrivate", obj.toString()) { message: PomeloPacket.Message ->
                val baseResponse = Gson().fromJson(message.bodyJson.toString(), BaseResponse::class.java)
                if (baseResponse.code == 200) {
                    EventBus.getDefault().post(EventMessage(60010, baseResponse.time))
                } else {
                    EventBus.getDefault().post(EventMessage(15002, ErrorParser.parseError(baseResponse.error)))
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Passes failures on to the base class.
     */
    override fun fail(type: Int, result: String) {
        super.fail(type, result)
    }

    /**
     * Shows the failure text as a toast.
     */
    override fun failed(result: String) {
        ToastUtil.show(result)
    }

    /**
     * The more menu maps position 1 to report, 2 to block and 3 to shield. Blocking is refused
     * while an auction ties the two users, which is checked only when the other user's roomType is
     * "7". The confirm text depends on whether this user or the other owns the current room.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.iv_roomChat_more) {
            XPopup.Builder(this)
                    .isDestroyOnDismiss(true)
                    .asCustom(ChatMoreMenuPopup(this, 2, shield) { position: Int ->
                        if (position == 1) {
                            ReportActivity.startActivity(this@PrivateChatActivity, uid)
                        } else if (position == 2) {
                            var ignore = false
                            val myUid = SpUtils.getString(this, "userId")
                            if (response != null && "7" == response!!.roomType) {
                                if (myUid == mCurRid) {
                                    if (StringUtils.isNotEmpty(mAuctionSpeakerId) && uid == mAuctionSpeakerId) {
                                        ToastUtil.show("无法拉黑拍卖嘉宾，请在拍卖流程结束后操作")
                                        ignore = true
                                    }
                                } else {
                                    if (uid == mCurRid && myUid == mAuctionSpeakerId) {
                                        ToastUtil.show("当前无法拉黑房主，请在拍卖流程结束后操作")
                                        ignore = true
                                    }
                                }
                            }
                            if (!ignore) {
                                var str = "您是否确定要将对方拉黑？"
                                if (StringUtils.isNotEmpty(mCurRid)) {
                                    str = if (myUid == mCurRid) {
                                        "拉黑后对方将被移出当前房间，您是否确定要将对方拉黑？"
                                    } else if (uid == mCurRid) {
                                        "拉黑房主后将会退出当前房间，您是否确定要将对方拉黑？"
                                    } else {
                                        "您是否确定要将对方拉黑？"
                                    }
                                }
                                BlackListHelper.blackPopupView(this, str) {
                                    blockData()
                                }
                            }
                        } else if (position == 3) {
                            changeShieldStatus()
                        }
                    })
                    .show()
        } else if (v.id == R.id.cl_chatRoom_friendContainer) {
            // Ignores taps within 500 ms of the previous one.
            if (System.currentTimeMillis() - mClickTime < 500) return
            mClickTime = System.currentTimeMillis()
            // 申请好友
            val text = mTvApply!!.text.toString().trim { it <= ' ' }
            // Stops when the button already reads "已添加", or when the cached diamond count is below
            // the 20 that the apply costs.
            if (text == "已添加") return
            if (SpUtils.getInt(this, "diamond") < 20) {
                ToastUtil.show("玫瑰不足")
                return
            }
            applyFriend()
        }
    }

    private var mClickTime: Long = 0 //点击时间  限制快速连续点击
    /**
     * Refuses when the user is blacklisted. Otherwise it sends the apply, and on error 0 takes 20
     * from the cached diamond count and hides the bar. The answer is posted to the main handler
     * because it touches views.
     */
    private fun applyFriend() {
        if (BlackListHelper.isHasBlackList(this, uid)) {
            ToastUtil.show("对方已设置隐私")
            return
        }
        try {
            val obj = JSONObject()
            obj.put("friendId", uid)
            TorvalorApplication.getClient().request("hall.hallHandler.friendApply", obj.toString()) { message: PomeloPacket.Message ->
                MainHandler.post {
                    val baseResponse = Gson().fromJson(message.bodyJson.toString(), BaseResponse::class.java)
                    if (baseResponse.error == 0) {
                        SpUtils.saveInt(this, "diamond", SpUtils.getInt(this, "diamond") - 20)
                        mClFriendContainer!!.visibility = View.GONE
                    } else {
                        ToastUtil.show(ErrorParser.parseError(baseResponse.error))
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Refuses to block while the other user's lover is this user, and offers the lover page
     * instead. Otherwise it sends the block request, where error 0 or 1072 counts as done. It then
     * deletes the chat, marks the user as blacked, and posts 70019 "0", which closes every chat
     * screen, including this one.
     */
    private fun blockData() {
        val myUid = SpUtils.getString(this, "userId")
        //查询对方是否和自己是情侣
        if (response != null && response!!.loverInfo != null) {
            val loverInfoBean = response!!.loverInfo
            val loverUid = loverInfoBean!!.uid
            if (StringUtils.isNotEmpty(loverUid)) {
                if (loverUid == myUid) {
                    AlertDialog.Builder(this)
                            .setMessage("你与Ta是情侣关系，解除情侣后才能拉黑")
                            .setNegativeButton("暂不解除") { dialog: DialogInterface?, which: Int -> dialog?.dismiss() }
                            .setPositiveButton("解除情侣") { dialog: DialogInterface?, which: Int ->
                                LoverShowActivity2.start(this, myUid, mCurRid)
                                dialog?.dismiss()
                            }.create().show()
                    return
                }
            }
        }
        try {
            val obj = JSONObject()
            obj.put("uid", myUid)
            obj.put("blockUid", uid)
            obj.put("type", 1)
            TorvalorApplication.getClient().request("hall.hallHandler.blockUser", obj.toString()) { message: PomeloPacket.Message ->
                MainHandler.post {
                    val baseResponse = Gson().fromJson(message.bodyJson.toString(), BaseResponse::class.java)
                    if (baseResponse != null) {
                        if (baseResponse.error == 0 || baseResponse.error == 1072) {
                            ToastUtil.show("拉黑成功!")
                            BlackListHelper.deleteSingleChat(SpUtils.getString(this, "userId"), uid)
                            BlackListHelper.saveMyBlackOtherData(this, uid, 1)
                            //通知关闭聊天界面
                            EventBus.getDefault().post(EventMessage(70019, "0"))
                            EventBus.getDefault().post(EventMessage(70020))
                        } else {
                            ToastUtil.show(ErrorParser.parseError(baseResponse.error))
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Time of the last accepted send, shared by the button and the Enter key.
     */
    private var mCurSendMsgTime: Long = 0
    /**
     * Built once in onStart. initView's listeners null-check it because they may run first.
     */
    private var mHelper: PanelSwitchHelper? = null
    /**
     * Builds the panel helper on the first start only. Tapping the gift trigger hides the keyboard
     * and opens the gift box once the page result exists. The panel defaults to half the display
     * height. The list scrolls by the default distance minus unfilledHeight, for example 600 − 400
     * = 200.
     */
    override fun onStart() {
        super.onStart()
        if (mHelper == null) {
            val builder = PanelSwitchHelper.Builder(this)
            builder.addViewClickListener(object : OnViewClickListener {
                override fun onClickBefore(v: View?) {
                    if (v != null) {
                        if (v.id == R.id.fun_gift) {
                            if (response != null) {
                                input_message?.hideSoftKeyboard()
                                GiftBoxView.isMsgChat = true
                                mGiftBoxLayout?.showGiftBoxSingleMode(uid, if (CommonHelper.isEmpty(response?.avatar)) "" else response!!.avatar[0], response!!.nickName, response!!.gender, 2)
                            }
                        }
                    }
                }
            })
                    .addPanelHeightMeasurer(object : PanelHeightMeasurer {
                        override fun getTargetPanelDefaultHeight(): Int {
                            return ScreenUtils.getDisplayHeight() / 2
                        }

                        override fun getPanelTriggerId(): Int {
                            return R.id.fun_gift
                        }
                    })
                    .addPanelChangeListener(object : OnPanelChangeListener {
                        override fun onKeyboard() {}
                        override fun onNone() {}
                        override fun onPanel(panel: IPanelView?) {}
                        override fun onPanelSizeChange(panelView: IPanelView?, portrait: Boolean, oldWidth: Int, oldHeight: Int, width: Int, height: Int) {}
                    })
                    .addContentScrollMeasurer(object : ContentScrollMeasurer {
                        override fun getScrollDistance(defaultDistance: Int): Int {
                            return defaultDistance - unfilledHeight
                        }

                        override fun getScrollViewId(): Int {
                            return R.id.recyclerView
                        }
                    })
                    .logTrack(true)
            mHelper = builder.build(false)
        }
    }

    /**
     * Each entry point refuses to open a chat with a blacklisted uid. Beyond that they differ only
     * in which extras they put into the intent.
     */
    companion object {

        private const val TAG = "IG"
        @JvmStatic
        fun startActivity(context: Context?, uid: String?, nickName: String?, avatar: String?, gender: Int) {
            if (BlackListHelper.isHasBlackList(context, uid)) {
                ToastUtil.show("对方已设置隐私")
                return
            }
            val intent = Intent(context, PrivateChatActivity::class.java)
            intent.putExtra("uid", uid)
            intent.putExtra("nickName", nickName)
            intent.putExtra("avatar", avatar)
            intent.putExtra("gender", gender)
            context?.startActivity(intent)
        }

        @JvmStatic
        fun startActivityShowGift(context: Context?, uid: String?, nickName: String?, avatar: String?, gender: Int, isShowGift: Boolean) {
            if (BlackListHelper.isHasBlackList(context, uid)) {
                ToastUtil.show("对方已设置隐私")
                return
            }
            val intent = Intent(context, PrivateChatActivity::class.java)
            intent.putExtra("uid", uid)
            intent.putExtra("nickName", nickName)
            intent.putExtra("avatar", avatar)
            intent.putExtra("gender", gender)
            intent.putExtra("isShowGift", isShowGift)
            context?.startActivity(intent)
        }

        @JvmStatic
        fun startActivityFromTrend(context: Context?, uid: String?, nickName: String?, avatar: String?, gender: Int, from: String?) {
            if (BlackListHelper.isHasBlackList(context, uid)) {
                ToastUtil.show("对方已设置隐私")
                return
            }
            val intent = Intent(context, PrivateChatActivity::class.java)
            intent.putExtra("uid", uid)
            intent.putExtra("nickName", nickName)
            intent.putExtra("avatar", avatar)
            intent.putExtra("gender", gender)
            intent.putExtra("from", from)
            context?.startActivity(intent)
        }

        @JvmStatic
        fun startActivityFromRid(context: Context?, uid: String?, nickName: String?, avatar: String?, gender: Int, rid: String?, auctionSpeakerId: String?) {
            if (BlackListHelper.isHasBlackList(context, uid)) {
                ToastUtil.show("对方已设置隐私")
                return
            }
            val intent = Intent(context, PrivateChatActivity::class.java)
            intent.putExtra("uid", uid)
            intent.putExtra("nickName", nickName)
            intent.putExtra("avatar", avatar)
            intent.putExtra("gender", gender)
            intent.putExtra("rid", rid)
            intent.putExtra("auctionSpeakerId", auctionSpeakerId)
            context?.startActivity(intent)
        }

        @JvmStatic
        fun startActivityFrom(context: Context?, uid: String?, nickName: String?, avatar: String?, gender: Int, from: String?, rid: String?, auctionSpeakerId: String?, isShowGift: Boolean = false) {
            if (BlackListHelper.isHasBlackList(context, uid)) {
                ToastUtil.show("对方已设置隐私")
                return
            }
            val intent = Intent(context, PrivateChatActivity::class.java)
            intent.putExtra("uid", uid)
            intent.putExtra("nickName", nickName)
            intent.putExtra("avatar", avatar)
            intent.putExtra("gender", gender)
            intent.putExtra("from", from)
            intent.putExtra("rid", rid)
            intent.putExtra("isShowGift", isShowGift)
            intent.putExtra("auctionSpeakerId", auctionSpeakerId)
            context?.startActivity(intent)
        }
    }
}
