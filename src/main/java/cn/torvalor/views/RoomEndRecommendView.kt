/*
 * Full-screen overlay shown when a live room ends. It shows why the room ended, the owner's avatar
 * and name, a loading animation, and a three-column grid of recommended rooms. Both setViewData
 * overloads set the title and then call fetchData. fetchData sends a recommendRoom request through
 * the application client, parses the reply into RoomListResult and posts its room list to the
 * adapter through MainHandler. Tapping a grid item jumps to that room, while a no-op click
 * listener on the view itself absorbs taps on the empty area.
 */
package cn.torvalor.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cl.zj.pomelo.PomeloCallback
import cl.zj.pomelo.PomeloPacket
import cl.app.utils.GsonUtils
import cl.app.utils.ScreenUtils
import cn.torvalor.TorvalorApplication
import cn.torvalor.adapter.UserListAdapter3
import cn.torvalor.bean.LeaveBean
import cn.torvalor.bean.OwnerInfo
import cn.torvalor.bean.RoomInfo
import cn.torvalor.bean.RoomListResult
import cn.torvalor.utils.getAppFieldNameByKey
import cn.torvalor.utils.EventMessage
import cn.torvalor.utils.ErrorParser
import cn.torvalor.utils.EventUtil
import cn.torvalor.utils.GridSpacingItemDecoration
import cn.torvalor.utils.MainHandler
import cn.torvalor.utils.RoomJumpHelper
import cn.torvalor.utils.dp
import cn.torvalor.utils.loadCircleImage
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.socks.library.KLog
import com.ixvafen.qianshou.R
import org.json.JSONObject

class RoomEndRecommendView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {


    private var nameTv: TextView? = null
    private var headIv: ImageView? = null
    private var coverIv: ImageView? = null
    private var loadingView: ImageView? = null
    private var titleTv: TextView? = null

    init {
        initView(context)
    }

    fun setBackClick(onClickListener: OnClickListener) {
        findViewById<View>(R.id.back_iv).setOnClickListener(onClickListener)
    }

    /**
     * Does nothing when the view is not attached to a ViewGroup.
     */
    fun removeSelf() {
        val parent = parent
        if (parent is ViewGroup) {
            parent.removeView(this)
        }
    }

    fun setHeadData(ownerInfo: OwnerInfo?) {
        // The avatar starts INVISIBLE in initView and only appears once this is called.
        headIv?.visibility = VISIBLE
        headIv?.let { it1 -> it1.loadCircleImage(ownerInfo?.avatar, ownerInfo?.gender) }
        nameTv?.text = ownerInfo?.nickName
    }

    fun setViewData(msg: String?) {
        titleTv?.text = msg
        fetchData()
    }

    /**
     * Event types not listed here leave the title unchanged, but the recommendation fetch still
     * runs.
     */
    fun setViewData(event: EventMessage?, mLeaveMessage: LeaveBean?) {
        val type = event?.type
        when (type) {
            15006, 15003 -> {
                // For these types the event is assumed non-null, and its object is cast to
                // RoomInfo.
                val ri = event!!.`object` as RoomInfo?
                if (ri != null && ErrorParser.parseError(ri.error) == "您因违规已被停播") {
                    titleTv?.text = "您因违规已被停播"
                } else if (mLeaveMessage != null) {
                    //主播离开镜头超时
                    if (mLeaveMessage.reason == "askForLeaveTimeout") {
                        titleTv?.text = "当前直播间由于主播离开镜头长时间未归，已被系统关闭"
                    } else {
                        titleTv?.text = "直播结束"
                    }
                } else {
                    titleTv?.text = "直播结束"
                }
            }
            70024 -> {
                titleTv?.text = "房间异常，请重试进入！"
            }
            13004 -> {
                // Treats event.time as a future epoch time in ms and converts the gap to seconds.
                // For example, 5400 s gives hour 1 and minute 30; the remaining seconds are
                // dropped.
                val time = (event!!.time - System.currentTimeMillis()) / 1000
                val second = 60L
                val hour = time / second / second
                val minute = (time - hour * second * second) / second
                val format = String.format("你被踢出房间，%s小时%s分后才可进入", hour, minute)
                titleTv?.text = format
            }
        }
        fetchData()
    }

    /**
     * Does nothing when the loading view is missing; Glide caches the decoded resource on disk.
     */
    fun startAni() {
        loadingView?.let {
            Glide.with(it)
                .load(R.drawable.res_xpniqfcu)
                .apply(
                    RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                )
                .into(it)
        }
    }

    private var mAdapter: UserListAdapter3? = null
    private fun initView(context: Context) {
        // Top padding equal to the status bar height keeps the content below the status bar.
        setPadding(0, ScreenUtils.getStatusBarHeight(context), 0, 0)
        LayoutInflater.from(context).inflate(R.layout.layout_dzaiq0, this, true)
        setBackgroundResource(R.drawable.res_b6e7knj2)
        nameTv = findViewById(R.id.name_tv)
        headIv = findViewById(R.id.iv_Head)
        loadingView = findViewById(R.id.play_view)
        titleTv = findViewById(R.id.title_tv)
        coverIv = findViewById(R.id.cover_iv)
        val rlv = findViewById<RecyclerView>(R.id.rlv)

        // Three columns, matched by the column count passed to the spacing decoration.
        val gridLayoutManager = GridLayoutManager(context, 3)
        rlv?.layoutManager = gridLayoutManager
        rlv?.addItemDecoration(GridSpacingItemDecoration(3, 8.dp, false))
        mAdapter = UserListAdapter3()
        mAdapter!!.bindToRecyclerView(rlv)
        // Looks up the tapped room by position and jumps using its roomType and uid; a null item
        // is ignored.
        mAdapter!!.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            val item = mAdapter?.getItem(position)

            item?.let {
                RoomJumpHelper.jumpRoomAct(context, it.roomType, it.uid)
            }
        }

        headIv?.visibility = INVISIBLE
        val view = findViewById<TextView>(R.id.rec_title_tv)
        // The recommendation heading comes from getAppFieldNameByKey with key reco and the given
        // Chinese text as its second argument.
        view?.text = getAppFieldNameByKey("reco", "Ta们正在聚会派对中")

        // consume clicks so they do not reach the views underneath
        setOnClickListener { }
    }

    private fun fetchData() {
        // Returns without a request whenever isFastClick answers true for this key with 500.
        if (EventUtil.isFastClick("live_room_end_guest", 500)) {
            return
        }

        // A reply that fails to parse leaves the grid unchanged; otherwise roomLists replaces the
        // adapter's data through MainHandler.
        val function   = { msg: PomeloPacket.Message ->
            val bbn: RoomListResult? = GsonUtils.fromJson(msg.bodyJson.toString(),RoomListResult::class.java)
            bbn?.let {
               MainHandler.post {
                   mAdapter?.setNewData(it.roomLists)
               }
            }


        }

        try {
            val json = JSONObject()
            // The only request parameter is the flag liveStreamerEnd set to true.
            json.put("liveStreamerEnd", true)
            KLog.e("SocketHelper", "params:$json")
            TorvalorApplication.getClient().request(
                "hall.hallHandler.recommendRoom",
                json.toString(),
                PomeloCallback { function(it) }
            )

        } catch (e: Exception) {
            // A failure while building or sending the request is only printed, so the grid keeps
            // its previous data.
            e.printStackTrace()
        }
    }

    companion object {
        const val TAG = "BTX"
    }
}
