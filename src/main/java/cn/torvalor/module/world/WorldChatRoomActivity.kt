/*
 * Shows a world chat room with paged message history, a chat input with a diamond check, voice
 * recording, and pull-to-refresh paging. parseIntent stores rid and roomType. initView then passes
 * them into ChatMessageListView and the room helper, so they must be set before initView runs or
 * the views get empty strings. fetchData calls getData, which loads the page in index and updates
 * the pull-refresh state, and index advances only after a full page. View events from
 * WorldChatViewModel show toasts or close the screen.
 */
package cn.torvalor.module.world

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.activity.viewModels
import cl.app.utils.ToastUtil
import cn.torvalor.BaseActivity2
import cn.torvalor.utils.AppApiRepository
import cn.torvalor.utils.ChatMessageListView
import cn.torvalor.utils.RoomStateCallback
import cn.torvalor.views.RecordButton
import cn.torvalor.views.RecordVoiceView
import cn.torvalor.views.RefreshLoadingHeader
import cn.torvalor.views.RoomChatInputView
import com.gyf.immersionbar.ImmersionBar
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.ixvafen.qianshou.R
import le.core.observeEvent

open class WorldChatRoomActivity : BaseActivity2() {
    var roomInputView: RoomChatInputView? = null
    var roomMsgHelper: ChatMessageListView? = null
    var rid: String = ""
    var roomType: String = ""
    private val worldViewModel by viewModels<WorldChatViewModel>()
    private val viewModel by viewModels<AppApiRepository>()
    /**
     * This is the 1-based page number of the next getWordList request.
     */
    private var index = 1
    override fun setFitsSystemWindows(fitsSystemWindows: Boolean) {
        // The argument is ignored and false is always passed, so the layout extends under the
        // status bar, and initView pads the corner bar by the status bar height instead.
        super.setFitsSystemWindows(false)
    }

    override fun initView() {
        findViewById<View>(com.rallera.xindong.R.id.layout_corner_system_bar)
            .setPadding(0, ImmersionBar.getStatusBarHeight(this), 0, 0)
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init()
        findViewById<ImageView>(R.id.header_back).setOnClickListener {
            finish()
        }
        roomInputView = findViewById(com.push.R.id.layout_bottom)
        roomInputView?.roomChatInputCallBack = (object : RoomStateCallback {
            override fun isNedPay(diamond: Int): Boolean {
                // false lets the action go ahead when diamonds suffice. Otherwise the recharge
                // action opens with 35 and true is returned, and the same happens when
                // userProfileDialogHelper is null.
                if (worldViewModel.userProfileDialogHelper?.checkDiamondEnough(diamond) == true) {
                    return false
                }
                worldViewModel.userProfileDialogHelper?.reChargeAction(35)
                return true
            }

            override fun isForbidSpeak(): Boolean {
                return false
            }

            override fun isHasBlackList(): Boolean {
                return false
            }
        })
        // rid and roomType are read at this point, so values assigned later do not reach this
        // helper.
        roomMsgHelper = ChatMessageListView(this, rid, isHalf()).also {
            it.roomType = roomType
        }
        findViewById<RecordVoiceView>(R.id.voice_layout).setOnVoiceListener { _, _ ->

        }
        findViewById<RecordButton>(R.id.voice_btn).recordStateCallback = findViewById<RecordVoiceView>(R.id.voice_layout)
        // Refresh starts disabled and is turned on by finishRefresh only after a full page
        // arrives.
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableRefresh(false)
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setRefreshHeader(
            RefreshLoadingHeader(
                this
            )
        )
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener {
            getData()
        }
        fetchData()
        worldViewModel.viewEvents.observeEvent(this) { viewEvent ->
            renderViewEvent(
                viewEvent
            )
        }
        worldViewModel.initRoomHelper(this, rid, roomInputView)
    }

    open fun fetchData() {
        getData()
    }

    open fun getData() {
        viewModel.getWordList(index, {
            // index == 1 is evaluated before the increment below. With 30 items on page 1, addData
            // gets true, index becomes 2 and refresh is enabled. If page 2 then returns 12 items,
            // addData gets false and refresh is disabled.
            roomMsgHelper?.addData(index == 1, it)
            // A page shorter than 30 items means there is nothing more to load
            if (it.size < 30) {
                finishRefresh(false)
            } else {
                index++
                finishRefresh(true)
            }
        }, {
            // On failure the spinner stops, refresh is disabled and index stays unchanged.
            finishRefresh(false)
        })
    }

    private fun finishRefresh(isEnableRefresh: Boolean) {
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableRefresh(isEnableRefresh)
    }

    private fun renderViewEvent(viewEvent: WorldChatRoomViewEvent) {
        when (viewEvent) {
            is WorldChatRoomViewEvent.ShowToast -> {
                ToastUtil.show(viewEvent.msg)
            }
            is WorldChatRoomViewEvent.QuitRoom -> {
                finish()
            }
        }
    }


    companion object {
        @JvmStatic
        fun startWordActivity(context: Context, rid: String?, roomType: String?) {
            // Unlike the half-screen starter, this uses the default transition.
            val intent = Intent(context, WorldChatRoomActivity::class.java)
            intent.putExtra("rid", rid)
            intent.putExtra("roomType", roomType)
            context.startActivity(intent)
        }
    }

    override fun parseIntent() {
        rid = intent?.getStringExtra("rid") ?: ""
        roomType = intent?.getStringExtra("roomType") ?: ""
    }

    /**
     * The half-screen subclass overrides this, and the value is passed to ChatMessageListView.
     */
    open fun isHalf(): Boolean = false

    override fun layoutResId(): Int = R.layout.layout_e240p2
}
