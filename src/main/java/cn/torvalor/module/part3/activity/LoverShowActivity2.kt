package cn.torvalor.module.part3.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cl.base.UserInfo
import cl.base.UserInfo.LoverInfo
import cl.base.UserPrefs
import cn.torvalor.bean.BaseResponse
import cl.app.utils.SpUtils
import cl.app.utils.ToastUtil
import cl.app.utils.StringUtils

import cn.torvalor.TorvalorApplication
import cn.torvalor.BaseActivity2
import cn.torvalor.ConfirmDialog
import cn.torvalor.adapter.GiftItemAdapter
import cn.torvalor.adapter.LoverRecordAdapter
import cn.torvalor.bean.ConfirmDialogData
import cn.torvalor.bean.LoverRecord
import cn.torvalor.bean.LoverRecordResult
import cn.torvalor.module.helper.CommonHelper
import cn.torvalor.module.helper.ImMessageHelper
import cn.torvalor.module.part1.activity.ChatLauncher
import cn.torvalor.module.part1.activity.PrivateChatActivity
import app.auction.AuctionRoomActivity
import cn.torvalor.module.part2.activity.RoomEntryActivity
import cn.torvalor.module.part2.activity.RoomOwnerEntryActivity
import cn.torvalor.module.pk.PkRoomActivity
import cn.torvalor.module.sing.SingRoomActivity
import cn.torvalor.mvp.UserPresenter
import cn.torvalor.mvp.RequestCodes
import cn.torvalor.utils.getAppFieldNameByKey
import cn.torvalor.utils.getLoverBeanById
import cn.torvalor.utils.isLoverUpGradeOpen
import cn.torvalor.utils.isMaxLoverLevel
import cn.torvalor.utils.saveTempCacheData
import cn.torvalor.utils.showDialogFragment
import cn.torvalor.utils.GiftShopUtils
import cn.torvalor.utils.PaddingItemDecoration
import cn.torvalor.utils.SpecialRoomHelper
import cn.torvalor.utils.showToastMsg
import cn.torvalor.utils.EventMessage
import cn.torvalor.utils.ErrorParser
import cn.torvalor.utils.ImageUtils
import cn.torvalor.utils.EventUtil
import cn.torvalor.views.UserIdView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.gyf.immersionbar.ImmersionBar
import com.google.gson.Gson
import com.ixvafen.qianshou.R

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * 情侣展示页的第二版
 */
class LoverShowActivity2 : BaseActivity2(), RequestCodes {
    private var mAdapter: LoverRecordAdapter? = null
    /**
     * This stays null until the first 10005 success. Unbind, the jump and removeQlSuccess all read
     * it.
     */
    private var mResponse: UserInfo? = null
    private var mCurUid: String? = null
    private var mUid: String? = null
    private var applyDialog: ConfirmDialog? = null
    private var presenter: UserPresenter? = null
    /**
     * This is the room id passed in by the caller. The jump compares it with the target room to
     * avoid reopening the current room.
     */
    private var mCurRid:String? = null

    companion object {
        @JvmStatic
        fun start(context: Context, curUid: String?) {
            // When the upgrade switch is off, the page opens with only the uid (the older page is
            // this one).
            if(isLoverUpGradeOpen()){
                val intent = Intent(context, LoverShowActivity2::class.java);
                intent.putExtra("PRAMS_CUR_UID", curUid);
                context.startActivity(intent);
            }else{
                context.startActivity(Intent(context, LoverShowActivity2::class.java).putExtra("PRAMS_CUR_UID", curUid))
            }
        }
        @JvmStatic
        fun start(context: Context, curUid: String?,rid: String?) {
            if(isLoverUpGradeOpen()){
                val intent = Intent(context, LoverShowActivity2::class.java);
                intent.putExtra("PRAMS_CUR_UID", curUid);
                intent.putExtra("rid", rid);
                context.startActivity(intent);
            }else{
                context.startActivity(Intent(context, LoverShowActivity2::class.java).putExtra("PRAMS_CUR_UID", curUid))
            }
        }
    }

    override fun layoutResId(): Int {
        return R.layout.layout_ohkeqi
    }

    override fun parseIntent() {
        val intent = intent
        mCurUid = intent?.getStringExtra("PRAMS_CUR_UID")
        mUid = UserPrefs.getUid()
        mCurRid = intent?.getStringExtra("rid")
    }

    /**
     * The argument is ignored and false is always passed. initView pads the top layout by the
     * status bar height itself instead.
     */
    override fun setFitsSystemWindows(fitsSystemWindows: Boolean) {
        super.setFitsSystemWindows(false)
    }

    override fun initView() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true, 0.2f)
            .init()
        val layout = findViewById<ConstraintLayout>(com.ixvafen.qianshou.R.id.top_cl_root)
        // The padding keeps content below the status bar, since this screen draws under it.
        layout.setPadding(0, ImmersionBar.getStatusBarHeight(this), 0, 0)

        // Registration is guarded so a repeated initView does not register twice. onDestroy
        // unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        presenter = UserPresenter()
        presenter!!.attachView(this)
        findViewById<ImageView>(com.ixvafen.qianshou.R.id.iv_loverShow_back).setOnClickListener(View.OnClickListener { finish() })
        val loverQlTxt: String = getAppFieldNameByKey("couple", "虚拟情侣")
        val mLoverGiftBeans = GiftShopUtils.getLoverGifts(this)
        mAdapter = LoverRecordAdapter(mUid)
        findViewById<RecyclerView>(R.id.rv_loverShow_record).setLayoutManager(LinearLayoutManager(this))
        findViewById<RecyclerView>(R.id.rv_loverShow_record).setAdapter(mAdapter)
        findViewById<TextView>(R.id.tv_loverShow_qlGiftTitle).setText(loverQlTxt + "礼物")
        // With no lover gifts, both the request records and the gift strip are hidden. The record
        // adapter gets gifts only when some exist.
        if (CommonHelper.isEmpty(mLoverGiftBeans)) {
            findViewById<ConstraintLayout>(com.ixvafen.qianshou.R.id.sq_record_cl).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rv_loverShow_record).visibility = View.GONE;
            findViewById<TextView>(R.id.tv_loverShow_qlGiftTitle).visibility = View.GONE
            findViewById<RecyclerView>(R.id.lover_gift_rlv).visibility = View.GONE
        } else {
            mAdapter?.setGifts(mLoverGiftBeans)
            findViewById<TextView>(R.id.tv_loverShow_recordMore).setOnClickListener(View.OnClickListener { LoverRecordActivity.start(this@LoverShowActivity2) })
            val mGiftAdapter = GiftItemAdapter()
            findViewById<RecyclerView>(R.id.lover_gift_rlv).addItemDecoration(PaddingItemDecoration(16))
            findViewById<RecyclerView>(R.id.lover_gift_rlv).layoutManager = LinearLayoutManager(this@LoverShowActivity2, LinearLayoutManager.HORIZONTAL, false)
            mGiftAdapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.lover_gift_rlv))
            mGiftAdapter.setNewData(mLoverGiftBeans)
        }
        // Other users' pages never show the request records, matching onResume, which only queries
        // them on your own page.
        if (!isMySelf) {
            findViewById<ConstraintLayout>(com.ixvafen.qianshou.R.id.sq_record_cl).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rv_loverShow_record).visibility = View.GONE;
        }
        findViewById<TextView>(R.id.tv_loverShow_removeQl).text = "解除$loverQlTxt"
        findViewById<TextView>(R.id.tv_loverShow_removeQl).setOnClickListener(View.OnClickListener { v -> confirmUnBindLover() })
        findViewById<TextView>(R.id.tv_loverShow_updateQl).text = "升级$loverQlTxt"
        findViewById<TextView>(R.id.tv_loverShow_updateQl).setOnClickListener(View.OnClickListener {
            jumpRoomOrP2p()
        })

        mAdapter?.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            val loverRecordBean = mAdapter?.getItem(position) ?: return@OnItemChildClickListener
            // Clicks on the same view id less than 500 ms apart are dropped, so one tap sends one
            // request.
            if (EventUtil.isFastClick(view.id.toString() + "", 500)) return@OnItemChildClickListener
            if (view.id == R.id.tv_adapterLoverRecord_agree) {
                // The blacklist is one string in prefs, keyed by "KEY_BLACK_MY_LIST_DATA" plus the
                // stored userId. The test is an exact match of sendUid against its entries.
                val key: String = "KEY_BLACK_MY_LIST_DATA" + SpUtils.getString(this, "userId");
                val string = SpUtils.getString(this, key)
                if (!TextUtils.isEmpty(string)) {
                    if (string.split(",").contains(loverRecordBean.sendUid.toString())) {
                        ToastUtil.show("绑定情侣失败，你已被对方拉黑")
                        return@OnItemChildClickListener
                    }
                }
                agreeLoverBindRecord(loverRecordBean, position)
            } else if (view.id == R.id.tv_adapterLoverRecord_refuse) {
                refuseLoverBindRecord(loverRecordBean, position)
            }
        })

        /**
         * 根据情侣的等级加载背景
         */
        loadBg(1)
    }

    /**
     * 加载背景
     */
    private fun loadBg(loverConfigId:Int){
        val loverBean = getLoverBeanById(loverConfigId);
        var img:String? = null;
        if(loverBean?.ani != null){
            // The file name is ani plus ".webp", so ani "a" gives "a.webp". img stays null when
            // there is no config or no ani.
            img = "${loverBean.ani}.webp";
        }
        ImageUtils.showWebPAnimForever(img,findViewById<ImageView>(R.id.cover_iv));
    }


    private fun jumpRoomOrP2p(){
        val mResponse = mResponse;
        var loverConfigId = mResponse?.loverInfo?.loverConfigId;
        // The max-level toast does not return, so the jump below still runs at max level.
        if(isMaxLoverLevel(loverConfigId)){
            "情侣等级已达最高级".showToastMsg()
        }
        // On your own page the target is the lover; on someone else's page it is the page owner.
        val targetUid = if (isMySelf) mResponse?.loverInfo?.uid else mResponse?.uid
        // The avatar is the first entry of the owner's list, or an empty string when the list is
        // empty. On your own page it is the lover's avatar.
        val avatar: String? = if (isMySelf) mResponse?.loverInfo?.avatar else if(CommonHelper.isEmpty(mResponse?.avatar)) "" else mResponse?.avatar?.get(0)
        val nickname = if (isMySelf) mResponse?.loverInfo?.nickName else mResponse?.nickName
        val gender = if (isMySelf) mResponse?.loverInfo?.gender else mResponse?.gender

        val type = if (isMySelf) mResponse?.loverInfo?.roomType else mResponse?.roomType
        val rid = if (isMySelf) mResponse?.loverInfo?.rid else mResponse?.rid;
        // The target uid is cached before any navigation, so every branch below sees it.
        saveTempCacheData("TEMP_GIFT_UID_TAG",targetUid);//临时给礼物的地方用的。
        // When there is no room id or room type, a private chat opens. "KEY_IS_MESSAGE_NEW" picks
        // which chat screen is used. Gender falls back to 1.
        if(StringUtils.isEmpty(rid) || StringUtils.isEmpty(type)){
            //没在房间，直接进入私聊
            if (SpUtils.getBoolean(this, "KEY_IS_MESSAGE_NEW")){
                // This check reads the page owner's avatar list in both the own-page and
                // other-page cases.
                if(mResponse?.avatar != null && mResponse?.avatar?.size!! > 0){
                    PrivateChatActivity.startActivityShowGift(this,
                        targetUid,nickname,avatar,gender?:1,true);
                }else{
                    PrivateChatActivity.startActivityShowGift(this,
                        targetUid,nickname,null,gender?:1,true);
                }
            }else{
                if(mResponse?.avatar != null && mResponse?.avatar?.size!! > 0){
                    ChatLauncher.startActivity(this,
                        targetUid,nickname,avatar,gender?:1,true)
                }else{
                    ChatLauncher.startActivity(this,
                        targetUid,nickname,null,gender?:1,true)
                }
            }
            finish();

        }else{
            // Room types "10", "9", "7", "5", "1" and "2" each open their own room screen. Any
            // other non-empty type does nothing, and this page stays open.
            when (type) {
                "10" -> {
                    // Event 18014 is posted only before opening a room other than the one passed
                    // in as "rid". When the target room is that room, 9025 carries targetUid
                    // instead and no screen is launched.
                    if(mCurRid != rid){//当前房间不是目标房间，刷新
                        EventBus.getDefault().post(EventMessage(18014))
                        PkRoomActivity.startActivity(
                            this@LoverShowActivity2, rid,type,targetUid
                        )
                    }else{
                        EventBus.getDefault().post(EventMessage(9025,targetUid))
                    }
                    finish();
                }
                "9" -> {
                    if(mCurRid != rid){//当前房间不是目标房间，刷新
                        EventBus.getDefault().post(EventMessage(18014))
                        SingRoomActivity.startActivity(
                            this@LoverShowActivity2, rid,type,targetUid
                        )
                    }else{
                        EventBus.getDefault().post(EventMessage(9025,targetUid))
                    }
                    finish();
                }
                "7" -> {
                    if(mCurRid != rid){//当前房间不是目标房间，刷新
                        EventBus.getDefault().post(EventMessage(18014))
                        AuctionRoomActivity.start(
                            this@LoverShowActivity2, rid, type, false,targetUid)
                    }else{
                        EventBus.getDefault().post(EventMessage(9025,targetUid))
                    }
                    finish();
                }
                "5" -> {
                    if(mCurRid != rid){//当前房间不是目标房间，刷新
                        EventBus.getDefault().post(EventMessage(18014))
                        RoomOwnerEntryActivity.startActivity(
                            this@LoverShowActivity2, rid, type, false, targetUid
                        )
                    }else{
                        EventBus.getDefault().post(EventMessage(9025,targetUid))
                    }
                    finish();
                }
                "2", "1" -> {
                    // 类型 1 直接进入，类型 2 需满足条件才进入
                    if ("1" == type || SpUtils.getBoolean(
                            this@LoverShowActivity2,
                            "key_super_model"
                        ) && 0 != SpUtils.getInt(
                            this@LoverShowActivity2,
                            "userHide"
                        )
                    ) {
                        if(mCurRid != rid){//当前房间不是目标房间，刷新
                            EventBus.getDefault().post(EventMessage(18014))
                            RoomEntryActivity.startActivity(
                                this@LoverShowActivity2,
                                rid,
                                type,
                                false,
                                false,
                                targetUid
                            )
                        }else{
                            EventBus.getDefault().post(EventMessage(9025,targetUid))
                        }
                        finish();
                    } else {
                        SpecialRoomHelper.checkSpecialRoomCondition(this@LoverShowActivity2, rid)
                    }
                }
            }
        }

    }

    private fun agreeLoverBindRecord(loverRecordBean: LoverRecord, position: Int){
        try {
            val data = JSONObject()
            data.put("sendUid", loverRecordBean.sendUid)

            TorvalorApplication.getClient().request("hall.hallHandler.loverBind", data.toString()) {
                runOnUiThread {
                    val baseBean = Gson().fromJson(it.bodyJson.toString(), BaseResponse::class.java)
                    // Success here is error == 0. The row is updated in place only while the
                    // adapter still holds data, and "position" is the index captured at click
                    // time.
                    if (baseBean.error == 0) {
                        if (!CommonHelper.isEmpty(mAdapter?.data)) {
                            loverRecordBean.loverStatus = 2
                            mAdapter?.notifyItemChanged(position)

                            //刷新详情页
                            presenter?.getMainPage(mCurUid, 10005)
                        }
                    } else {
                        ToastUtil.show(ErrorParser.parseError(baseBean.error))
                    }

                }
            }

        } catch (e: Exception) {
            e.printStackTrace();
        }
    }

    private fun refuseLoverBindRecord(loverRecordBean: LoverRecord, position: Int){
        try {
            val data = JSONObject();
            // The refuse id is sendUid, recUid and createTime joined by "_". For example 12, 34
            // and 1700000000000 give "12_34_1700000000000".
            data.put("privateMsgId",loverRecordBean.sendUid.toString()+"_"+loverRecordBean.recUid+"_"
                    +loverRecordBean.createTime);

            TorvalorApplication.getClient().request("hall.hallHandler.loverRefuse", data.toString()) {
                runOnUiThread {
                    val baseBean = Gson().fromJson(it.bodyJson.toString(), BaseResponse::class.java)
                    if (baseBean.error == 0) {
                        if (!CommonHelper.isEmpty(mAdapter?.data)) {
                            // Status 3 marks the record as refused. Status 2, set on agree, marks
                            // it as accepted.
                            loverRecordBean.loverStatus = 3
                            mAdapter?.notifyItemChanged(position)
                        }
                    } else {
                        ToastUtil.show(ErrorParser.parseError(baseBean.error))
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace();
        }
    }


    private fun confirmUnBindLover() {
        // Taps while the dialog is still showing are ignored, so only one confirmation is open at
        // a time.
        if (applyDialog != null && applyDialog!!.isShow) return
        val txt: String
        // A user who is not the sender of the bond is warned of a 2000 rose cost. removeQlSuccess
        // deducts the same 2000 from the cached balance on that same condition.
        txt = if (mResponse?.loverInfo?.sendUid == mUid) "确定要与对方解除情侣关系吗？解除后不可恢复" else "解除情侣需要扣除 2000 玫瑰，确定要解除吗？"
        val data = ConfirmDialogData("温馨提示", txt, "取消", "解除", true)
        applyDialog = ConfirmDialog.newInstance(data, object : ConfirmDialog.ConfirmListener {
            override fun confirm() {
                loverDel()
            }
        })
        this.showDialogFragment(applyDialog)
    }


    /**
     * 获取数据
     */
    override fun onResume() {
        super.onResume()
        // This runs on every resume, so both sections refresh after returning from another screen.
        // Records load only on your own page. Results arrive in success as 20109 and 10005.
        if (isMySelf) {
            presenter?.queryLoverRecords(0, 3);
        }
        presenter?.getMainPage(mCurUid, 10005)
    }


    /**
     * 收到针对当前用户的事件时关闭页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventMessage) {
        when (event.type) {
            // Event 70019 closes the page only when its content equals the uid this page shows.
            70019 -> if (mCurUid == event.content) finish()
        }
    }


    /**
     * This is true when the uid shown is the logged-in uid. Both being null also counts as true.
     */
    private val isMySelf: Boolean
        get() = mUid == mCurUid

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        presenter?.detachView()
    }

    private fun loverDel() {
        if (mResponse == null) return
        val loverInfo: LoverInfo = mResponse?.loverInfo ?: return
        try {
            val param = JSONObject()
            // loverUid must be the other side of the pair. If the lover's uid is the current user,
            // the other side is the page owner.
            if (loverInfo.uid == mUid) {
                param.put("loverUid", mResponse!!.uid) //判断情侣的另一方
            } else {
                param.put("loverUid", loverInfo.uid) //判断情侣的另一方
            }

            TorvalorApplication.getClient().request("hall.hallHandler.loverDel", param.toString()) {
                runOnUiThread {
                    val baseBean = Gson().fromJson(
                        it.bodyJson.toString(),
                        BaseResponse::class.java
                    )
                    // This reply is parsed as BaseResponse and counts as success on code 200, unlike
                    // the error == 0 test used for bind and refuse.
                    if (baseBean.code == 200) { //解除情侣成功
                        removeQlSuccess()
                    } else {
                        val msg = ErrorParser.parseError(baseBean.error)
                        // Only the exact "玫瑰不足" message offers the recharge dialog. Event 15002 is
                        // still posted for every failure, including that one.
                        if ("玫瑰不足" == msg) {
                            var dialog: androidx.appcompat.app.AlertDialog? = null
                            dialog = androidx.appcompat.app.AlertDialog.Builder(this)
                                .setMessage("您的余额不足，是否前去充值？")
                                .setPositiveButton("去充值"
                                ) { dialog, which ->
                                    PayDiamondActivity.startActivity(
                                        this,
                                        201
                                    )
                                    dialog.dismiss()
                                }
                                .setNegativeButton(
                                    "取消"
                                ) { dialog, which -> dialog.dismiss() }
                                .create()
                            dialog.show()
                        }
                        EventBus.getDefault().post(EventMessage(15002, msg))
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 移除成功
     */
    private fun removeQlSuccess() {
        ToastUtil.show("情侣已解除绑定")
        if (mResponse != null) {
            val loverInfo = mResponse!!.loverInfo //情侣信息
            // A local "loverSendUnlock" message is written for the partner before the page closes.
            ImMessageHelper.insertLoverMessage(
                this,
                System.currentTimeMillis(),
                "loverSendUnlock",
                if (isMySelf) loverInfo.uid else mResponse!!.uid,
                "",
                if (isMySelf) loverInfo.avatar else if(CommonHelper.isEmpty(mResponse!!.avatar)) "" else mResponse!!.avatar[0],
                if (isMySelf) loverInfo.nickName else mResponse!!.nickName,
                loverInfo.gender,
                mResponse,
                null
            )
            // The cached "diamond" value is lowered locally by 2000, with no server read. For
            // example, 5000 becomes 3000.
            if(loverInfo != null && mUid != loverInfo.sendUid){ //解除情侣消耗用户的钻石
                val diamondCost = 2000; //非接受方消耗钻石
                SpUtils.saveInt(this,
                    "diamond",
                    SpUtils.getInt(this, "diamond") - diamondCost);
            }
        }
        // The page closes after every successful unbind, even when mResponse is null.
        finish()
    }

    override fun success(type: Int, obj: Any?) {
        when (type) {
            10005 -> {
                mResponse = obj as UserInfo?
                if (mResponse == null) return
                val loverInfo: LoverInfo? = mResponse?.loverInfo
                // Text colours follow the lover level. Without a lover, level 1 styling is used.
                updateTvStatus(loverInfo?.loverConfigId?:1);
                if (loverInfo != null) {
                    /**
                     * 通过情侣等级来进行设置情侣的展示页显示了
                     */
                    loadBg(loverInfo.loverConfigId);

                    findViewById<LinearLayout>(R.id.bottom_layout).visibility = View.VISIBLE;
                    ImageUtils.showCircleImage(
                        this,
                        findViewById<ImageView>(com.ixvafen.qianshou.R.id.iv_loverShow_rightHead),
                        loverInfo.avatar,
                        loverInfo.gender
                    )
                    findViewById<TextView>(com.ixvafen.qianshou.R.id.tv_loverShow_rightName).text = loverInfo.nickName
                    if (StringUtils.isNotEmpty(loverInfo.niceUid)) {
                        findViewById<TextView>(R.id.tv_loverShow_rightId).visibility = View.GONE
                        findViewById<UserIdView>(R.id.right_beauty_num_view).visibility = View.VISIBLE
                        findViewById<UserIdView>(R.id.right_beauty_num_view).setBeautyView(loverInfo.niceUid)
                    } else {
                        findViewById<UserIdView>(R.id.right_beauty_num_view).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_loverShow_rightId).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_loverShow_rightId).text = String.format("ID:%s", loverInfo.uid)
                    }

                    if (isMySelf) {
                        // The unbind button appears only once the current time in milliseconds is
                        // past endTime.
                        findViewById<TextView>(R.id.tv_loverShow_removeQl).visibility = if(System.currentTimeMillis() > (loverInfo.endTime)) View.VISIBLE else View.GONE;
                        findViewById<View>(R.id.tv_loverShow_updateQl).visibility = View.VISIBLE
                    } else if (mUid == loverInfo.uid) {
                        findViewById<TextView>(R.id.tv_loverShow_removeQl).visibility = if(System.currentTimeMillis() > (loverInfo.endTime)) View.VISIBLE else View.GONE;
                        findViewById<View>(R.id.tv_loverShow_updateQl).visibility = View.VISIBLE
                    } else {
                        findViewById<LinearLayout>(R.id.bottom_layout).visibility = View.GONE;
                    }
                } else {
                    findViewById<LinearLayout>(R.id.bottom_layout).visibility = View.GONE;
                    findViewById<ImageView>(com.ixvafen.qianshou.R.id.iv_loverShow_rightHead).background = null
                    findViewById<ImageView>(com.ixvafen.qianshou.R.id.iv_loverShow_rightHead).setImageResource(
                        com.ixvafen.qianshou.R.drawable.res_9qfhyud0
                    )
                    findViewById<TextView>(com.ixvafen.qianshou.R.id.tv_loverShow_rightName).text = "暂无" + getAppFieldNameByKey("couple", "虚拟情侣")
                    findViewById<TextView>(R.id.tv_loverShow_rightId).visibility = View.GONE;
                    findViewById<UserIdView>(R.id.right_beauty_num_view).visibility = View.GONE
                }
                // The left side always shows the page owner; the right side shows the lover or a
                // placeholder.
                val img: String? = if(CommonHelper.isEmpty(mResponse?.avatar)) "" else mResponse?.avatar?.get(0)
                ImageUtils.showCircleImage(
                    this,
                    findViewById<ImageView>(com.ixvafen.qianshou.R.id.iv_loverShow_leftHead),
                    img,
                    mResponse?.gender?: 1
                )
                findViewById<TextView>(com.ixvafen.qianshou.R.id.tv_loverShow_leftName).text = mResponse?.nickName
                if (StringUtils.isNotEmpty(mResponse?.niceUid)) {
                    findViewById<TextView>(R.id.tv_loverShow_leftId).visibility = View.GONE
                    findViewById<UserIdView>(R.id.left_beauty_num_view).visibility = View.VISIBLE
                    findViewById<UserIdView>(R.id.left_beauty_num_view).setBeautyView(
                        mResponse?.niceUid )
                } else {
                    findViewById<UserIdView>(R.id.left_beauty_num_view).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_loverShow_leftId).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_loverShow_leftId).text = String.format("ID:%s",
                        mResponse?.uid )
                }
            }
            20109 -> {
                val recordResult: LoverRecordResult? = obj as LoverRecordResult?
                val mRecords: List<LoverRecord>? = recordResult?.loverRecords

                // An empty or null record list hides the whole record section.
                if (CommonHelper.isEmpty(mRecords)) {
                    findViewById<ConstraintLayout>(com.ixvafen.qianshou.R.id.sq_record_cl).visibility =
                        View.GONE
                    findViewById<RecyclerView>(R.id.rv_loverShow_record).visibility = View.GONE
                } else {
                    findViewById<ConstraintLayout>(com.ixvafen.qianshou.R.id.sq_record_cl).visibility =
                        View.VISIBLE
                    findViewById<RecyclerView>(R.id.rv_loverShow_record).visibility = View.VISIBLE
                    mAdapter?.setNewData(mRecords)
                }
            }
        }
    }

    override fun fail(code: Int, msg: String?) {
        // This calls the RequestCodes default explicitly, naming which supertype's fail to use.
        super<RequestCodes>.fail(code, msg)
    }

    /**
     * Failures reported here cause no toast and no UI change.
     */
    override fun failed(msg: String?) {
    }

    private fun updateTvStatus(loverConfigId:Int) {
        val colorLeftName: Int
        val colorRightName: Int
        val colorLeftID: Int
        val colorRightID: Int

        // Level 4 and above, and level 3, get a name background. Any lower level clears it. Every
        // branch sets all colours, so moving between levels leaves nothing stale behind.
        if(loverConfigId >= 4){
            colorLeftName = Color.parseColor("#44329F")
            colorRightName = Color.parseColor("#44329F")
            colorLeftID = Color.parseColor("#D9C4E7")
            colorRightID = Color.parseColor("#D9C4E7")
            findViewById<TextView>(R.id.tv_loverShow_leftName).setTextColor(colorLeftName)
            findViewById<TextView>(R.id.tv_loverShow_rightName).setTextColor(colorRightName)
            findViewById<TextView>(R.id.tv_loverShow_leftId).setTextColor(colorLeftID)
            findViewById<TextView>(R.id.tv_loverShow_rightId).setTextColor(colorRightID)
            findViewById<TextView>(R.id.tv_loverShow_leftName).setBackgroundResource(R.drawable.res_j1glk3us)
            findViewById<TextView>(R.id.tv_loverShow_rightName).setBackgroundResource(R.drawable.res_j1glk3us)
        }else if(loverConfigId == 3){
            colorLeftName = Color.parseColor("#5E5EF8")
            colorRightName =  Color.parseColor("#5E5EF8")
            colorLeftID = Color.parseColor("#4E5969")
            colorRightID =  Color.parseColor("#4E5969")
            findViewById<TextView>(R.id.tv_loverShow_leftName).setTextColor(colorLeftName)
            findViewById<TextView>(R.id.tv_loverShow_rightName).setTextColor(colorRightName)
            findViewById<TextView>(R.id.tv_loverShow_leftId).setTextColor(colorLeftID)
            findViewById<TextView>(R.id.tv_loverShow_rightId).setTextColor(colorRightID)
            findViewById<TextView>(R.id.tv_loverShow_leftName).setBackgroundResource(R.drawable.res_j1glk3us)
            findViewById<TextView>(R.id.tv_loverShow_rightName).setBackgroundResource(R.drawable.res_j1glk3us)
        }else{
            colorLeftName = Color.parseColor("#1A1B1C")
            colorRightName =  Color.parseColor("#1A1B1C")
            colorLeftID = Color.parseColor("#4E5969")
            colorRightID =  Color.parseColor("#4E5969")
            findViewById<TextView>(R.id.tv_loverShow_leftName).setTextColor(colorLeftName)
            findViewById<TextView>(R.id.tv_loverShow_rightName).setTextColor(colorRightName)
            findViewById<TextView>(R.id.tv_loverShow_leftId).setTextColor(colorLeftID)
            findViewById<TextView>(R.id.tv_loverShow_rightId).setTextColor(colorRightID)
            findViewById<TextView>(R.id.tv_loverShow_leftName).background = null
            findViewById<TextView>(R.id.tv_loverShow_rightName).background = null
        }
    }
}
