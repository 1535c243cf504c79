/*
 * Shows a centred popup listing the room kinds the user may create, and turns a tap on a row into
 * either a room-creation event or the room-card purchase screen. The stored timestamps and the KTV
 * flag are read once, when the popup is built. onCreate then fills the list from
 * buildCreateRoomData. onItemChildClick checks the tapped row's type against those timestamps and
 * either posts an EVENT_ROOM_CREATE message on the default EventBus or opens the purchase screen.
 * Every end-container tap dismisses the popup afterwards.
 */
package cn.torvalor.utils

import android.content.Context
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cl.base.CreateRoomBean
import cl.base.UserPrefs
import cl.app.utils.SpUtils

import cn.torvalor.adapter.CreateRoomAdapter
import cn.torvalor.module.part4.activity.RoomCardBuyDialog

import com.OnLazyClickListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lxj.xpopup.core.CenterPopupView
import com.ixvafen.qianshou.R

import org.greenrobot.eventbus.EventBus

/**
 * 创建房间弹框
 */
@Deprecated(message = "废弃")
class CreateRoomPopup(context: Context) : CenterPopupView(context), OnLazyClickListener, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Each of these four values is compared with System.currentTimeMillis(), so each acts as an
     * epoch-millisecond deadline. They are read only at construction, so a value stored while the
     * popup exists is not seen until a new popup is made.
     */
    private val sTime = SpUtils.getLong(context, "key_three_time")
    private val vTime = SpUtils.getLong(context, "key_seven_time")
    private val mAuction = SpUtils.getLong(context, "KEY_AUCTION_TIME")
    private val mKTV = SpUtils.getLong(context, "KEY_KTV_TIME")
    /**
     * Decides whether the type 9 row is added; like the times above, it is read once.
     */
    private val mKtvOpen = SpUtils.getBoolean(context, "KEY_KTV_OPEN_QQS")

    override fun onCreate() {
        super.onCreate()
        // Both buttons route through onLazyClick.
        findViewById<ImageView>(R.id.iv_popupCreateRoom_close).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_popupCreateRoom_confirm).setOnClickListener(this)
        val rvPopupCreateRoomCenter = findViewById<RecyclerView>(R.id.rv_popupCreateRoom_center)
        rvPopupCreateRoomCenter.layoutManager = LinearLayoutManager(context)
        val mAdapter = CreateRoomAdapter()
        rvPopupCreateRoomCenter.adapter = mAdapter
        // Row child clicks go to onItemChildClick, which acts only on the end container view of a
        // row.
        mAdapter.setOnItemChildClickListener(this)
        mAdapter.updateData()
        mAdapter.setNewData(buildCreateRoomData())

        // INVISIBLE hides the confirm button, which opens the purchase screen, but keeps its
        // layout space whenever isWomanFreeRoom is true for the gender from UserPrefs.
        if (UserPrefs.isWomanFreeRoom(UserPrefs.getGender())){
            findViewById<ImageView>(R.id.iv_popupCreateRoom_confirm).visibility = View.INVISIBLE
        }else{
            findViewById<ImageView>(R.id.iv_popupCreateRoom_confirm).visibility = View.VISIBLE
        }
    }

    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.iv_popupCreateRoom_close -> dismiss()
            R.id.iv_popupCreateRoom_confirm -> {
                RoomCardBuyDialog.startActivity(context)
                dismiss()
            }
        }
    }

    /**
     * Builds the rows in the order 1, 2, 5, 7, 9, and each number is the roomType that
     * onItemChildClick switches on. Types 1, 5 and 7 are dropped when isHideRoomByType says so,
     * type 2 needs isOpenEnableExclusive, and type 9 needs the stored KTV flag, so the list can
     * end up empty.
     */
    private fun buildCreateRoomData() = arrayListOf<CreateRoomBean>().apply {
        if(!isHideRoomByType(1)){
            add(CreateRoomBean(getAppFieldNameByKey("normalR", "3人聚会房"), 1))
        }
        if(isOpenEnableExclusive()){ // 专属聚会房
            add(CreateRoomBean("专属聚会房", 2))
        }
        if(!isHideRoomByType(5)){
            add(CreateRoomBean(getAppFieldNameByKey("angelR", "7人交友房"), 5))
        }
        if(!isHideRoomByType(7)){ // 拍卖房
            add(CreateRoomBean("拍卖房", 7))
        }
        if(mKtvOpen){
            add(CreateRoomBean("9人K歌房", 9))
        }
    }

    override fun getImplLayoutId(): Int = R.layout.layout_xxkphy

    /**
     * Only a tap on a row's end container acts. The row's bean is read by position and cast to
     * CreateRoomBean, and the user's gender and name are read from SpUtils.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        if (adapter == null){
            return
        }
        if (view != null && view.id == R.id.cl_adapterCreateRoom_endContainer) {
            val bean = adapter.data[position] as CreateRoomBean
            val uGender = SpUtils.getInt(view.context, "userGender")
            val userName = SpUtils.getString(view.context, "userName")
            // Types 1, 2 and 5 use this name, the stored user name followed by text from
            // getAppFieldNameByKey; types 7, 8 and 9 send their own names.
            val roomName = "${userName}${getAppFieldNameByKey("createRoom", "的聚会派对房")}"

            when (bean.roomType) {
                1, 2 -> {
                    // Types 1 and 2 are created without a card when the free flag is set and the
                    // gender value is 2, or when sTime is still ahead or isWomanFreeRoom is true.
                    // For example, with the flag off, now = 1000 and sTime = 5000, the event is
                    // posted; with sTime = 500 the purchase screen opens instead.
                    if (SpUtils.getBoolean(view.context, "key_open_free") && uGender == 2){
                        EventBus.getDefault().post(EventMessage(EventMessage.EVENT_ROOM_CREATE, bean.roomType.toString(), roomName))
                    }else if (System.currentTimeMillis() < sTime || UserPrefs.isWomanFreeRoom(uGender)){
                        EventBus.getDefault().post(EventMessage(EventMessage.EVENT_ROOM_CREATE, bean.roomType.toString(), roomName))
                    }else{
                        RoomCardBuyDialog.startActivity(view.context)
                    }
                }

                5 -> {
                    if (System.currentTimeMillis() < vTime || UserPrefs.isWomanFreeRoom(uGender)) {
                        EventBus.getDefault().post(EventMessage(EventMessage.EVENT_ROOM_CREATE, bean.roomType.toString(), roomName))
                    }else{
                        // Each type opens the purchase screen with its own second argument: none
                        // for types 1 and 2, 1 for type 5, 2 for type 7 and 3 for type 9.
                        RoomCardBuyDialog.startActivity(view.context, 1)
                    }
                }

                7 -> {
                    if (System.currentTimeMillis() < mAuction || UserPrefs.isWomanFreeRoom(uGender)) {
                        EventBus.getDefault().post(EventMessage(EventMessage.EVENT_ROOM_CREATE, bean.roomType.toString(), "${userName}拍卖房"))
                    }else{
                        RoomCardBuyDialog.startActivity(view.context, 2)
                    }
                }

                8 -> {
                    // Type 8 posts without any time or gender check.
                    EventBus.getDefault().post(EventMessage(EventMessage.EVENT_ROOM_CREATE, bean.roomType.toString(), "唱歌房"))
                }

                9 -> {
                    if (System.currentTimeMillis() < mKTV || UserPrefs.isWomanFreeRoom(uGender)) {
                        EventBus.getDefault().post(EventMessage(EventMessage.EVENT_ROOM_CREATE, "9", "9人KTV房"))
                    }else{
                        RoomCardBuyDialog.startActivity(view.context, 3)
                    }
                }
            }
            // Runs after every branch, including the purchase path and any type not matched above,
            // so each end-container tap closes the popup.
            dismiss()
        }
    }

    /**
     * Max width, max height and popup height all return the full window size from DeviceUtils.
     */
    override fun getMaxWidth(): Int = DeviceUtils.getWindowWidth(context)

    override fun getMaxHeight(): Int = DeviceUtils.getWindowHeight(context)

    override fun getPopupHeight(): Int = DeviceUtils.getWindowHeight(context)
}
