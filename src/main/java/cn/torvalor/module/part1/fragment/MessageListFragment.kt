package cn.torvalor.module.part1.fragment

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cl.base.LogUtil
import cl.base.UserPrefs
import cl.app.utils.DialogUtil
import cl.app.utils.SpUtils
import cl.app.utils.StringUtils
import cl.app.utils.ThreadPools2
import cl.app.utils.ToastUtils
import cn.torvalor.adapter.ChatListAdapter
import cn.torvalor.bean.AppDatabaseConfig
import cn.torvalor.bean.FriendListBean
import cn.torvalor.bean.ChatMessage
import cn.torvalor.bean.MessageResponse
import cn.torvalor.helper.ChatDataManager
import cn.torvalor.module.helper.CommonHelper
import cn.torvalor.module.helper.ImMessageHelper
import cn.torvalor.module.part1.activity.PrivateChatActivity
import cn.torvalor.module.part2.activity.UserDetailActivity
import cn.torvalor.mvp.UserPresenter
import cn.torvalor.mvp.MvpView
import cn.torvalor.utils.EventMessage
import cn.torvalor.utils.MainHandler
import cn.torvalor.utils.DeviceUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.raizlabs.android.dbflow.config.FlowManager
import com.ixvafen.qianshou.R
import msg.db.MessageDatabase
import msg.db.UserEntity as UserBean
import msg.db.subscribeDbResult
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/*
消息列表
 */
class MessageListFragment : Fragment(), MvpView, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {

    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var recyclerView: RecyclerView

    private lateinit var mList: ArrayList<UserBean>
    private lateinit var mMessageAdapter: ChatListAdapter

    private val headerHelper by lazy { MessageHeaderFragment() }

    private lateinit var mPresenter: UserPresenter
    private lateinit var mContext: Context

    companion object {

        private val TAG = MessageListFragment::class.java.simpleName

        fun newInstance() = MessageListFragment()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        mPresenter = UserPresenter()
        mPresenter.attachView(this)
        return inflater.inflate(R.layout.layout_7y9jt0, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mList = arrayListOf()
        refreshLayout = view.findViewById(R.id.refreshLayout)
        recyclerView = view.findViewById(com.push.R.id.recyclerView)

        refreshLayout.setOnRefreshListener(this)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        mMessageAdapter = ChatListAdapter()
        recyclerView.adapter = mMessageAdapter
        mMessageAdapter.setNewData(mList)
        val headerView = headerHelper.initView(context)
        mMessageAdapter.addHeaderView(headerView)
        LayoutInflater.from(context).inflate(R.layout.layout_nrifhs, null)
        recyclerView.itemAnimator = null
        mMessageAdapter.setOnItemLongClickListener { _, _, position ->
            showDeleteDialog(position)
            false
        }
        mMessageAdapter.setOnItemChildClickListener(this)
        mMessageAdapter.setOnItemClickListener(this)

        getFriend()
        getData()
    }

    private fun showDeleteDialog(position: Int) {
        DialogUtil.getInstance().show(mContext, "温馨提示", "是否删除该聊天", "删除", "取消", true) { dialog,
                                                                                               which ->
            val data = mMessageAdapter.getItem(position) ?: return@show
            ThreadPools2.getInstance().execute(Runnable {
                MainHandler.post {
                    mMessageAdapter.data.removeAt(position)
                    mMessageAdapter.notifyItemRemoved(position + 1)
                }
                mPresenter.clearMessageTalk(data.userId)
                data.apply {
                    lastMessageContent = ""
                    lastMessageTime = 0L
                }
                ChatDataManager.clearBubbleCount(data.userId)
                MessageDatabase.getInstance().bubbleDao().deleteBubbleByUid(data.userId).subscribeDbResult()
                MessageDatabase.getInstance().messageDao().deleteAllMessageByUid(data.userId).subscribeDbResult()
                MessageDatabase.getInstance().userDao().updateUserBean(data).subscribeDbResult()
            })
        }
    }

    override fun onResume() {
        super.onResume()
        refreshData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(eventBean: EventMessage?) {
        if (eventBean == null) return
        when (eventBean.type) {
            11006 -> {
                refreshData()
            }

            11007 -> {
                getData()
            }
        }
    }

    override fun success(type: Int, obj: Any?) {
        refreshLayout.isRefreshing = false
        when (type) {
            10011 -> {
                if (obj is MessageResponse) {
                    parseMessageResponse(obj)
                }
            }

            10015 -> {
                if (obj is FriendListBean) {
                    SpUtils.saveString(activity, SpUtils.getString(activity, "userId"), null)
                    if (obj.friendList != null && obj.friendList.size > 0) {
                        val uidStrange = SpUtils.getString(
                            activity, String.format
                                (
                                "%s%s",
                                SpUtils.getString(activity, "key_msg_stranger"),
                                SpUtils.getString(activity, "userId")
                            )
                        )
                        val uidStrangeList = ArrayList<String>()
                        if (StringUtils.isNotEmpty(uidStrange)) {
                            if (uidStrange.contains(",")) {
                                uidStrangeList.addAll(uidStrange.split(","))
                            } else {
                                uidStrangeList.add(uidStrange)
                            }
                        }

                        if (obj.friendList.size > 0) {
                            val uid = StringBuilder()
                            var isUpdateStranger = false
                            for (userId in obj.friendList) {
                                val friendUid = userId.uid
                                uid.append(friendUid)
                                uid.append(",")

                                // 在陌生人的列表中 则从中剔除
                                if (uidStrangeList.size > 0 && uidStrangeList.contains(friendUid)) {
                                    uidStrangeList.remove(friendUid)
                                    isUpdateStranger = true
                                }
                            }

                            if (isUpdateStranger) {
                                //更新陌生人数据
                                val oldText = StringBuilder()
                                for (oldId in uidStrangeList) {
                                    oldText.append(oldId)
                                    oldText.append(",")
                                }
                                if (oldText.toString().isNotEmpty()) {
                                    val newId = oldText.subSequence(
                                        0,
                                        oldText.toString().length - 1
                                    ).toString()
                                    SpUtils.saveString(
                                        activity,
                                        String.format(
                                            "%s%s",
                                            SpUtils.getString(activity, "key_msg_stranger"),
                                            SpUtils.getString(activity, "userId")
                                        ),
                                        newId
                                    )
                                } else {
                                    SpUtils.saveString(
                                        activity,
                                        String.format(
                                            "%s%s",
                                            SpUtils.getString(activity, "key_msg_stranger"),
                                            SpUtils.getString(activity, "userId")
                                        ),
                                        null
                                    )
                                }
                            }

                            if (uid.toString().isNotEmpty()) {
                                val newId = uid.subSequence(
                                    0,
                                    uid.toString().length - 1
                                ).toString()
                                SpUtils.saveString(
                                    activity,
                                    SpUtils.getString(activity, "userId"),
                                    newId
                                )
                            } else {
                                SpUtils.saveString(
                                    activity,
                                    SpUtils.getString(activity, "userId"),
                                    null
                                )
                            }
                        }
                    } else {
                        SpUtils.saveString(activity, SpUtils.getString(activity, "userId"), null)
                    }

                    refreshData()
                }
            }
        }
    }

    override fun failed(s: String?) {
        refreshLayout.isRefreshing = false
        ToastUtils.show(s)
    }

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        mPresenter.detachView()
        super.onDestroy()
    }

    override fun onRefresh() {
        refreshData()
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        if (view == null || adapter == null) return
        if (CommonHelper.isEmpty(adapter.data)) return
        val onPrivate = adapter.data[position] as UserBean
        when (view.id) {
            R.id.item_icon -> UserDetailActivity.startActivity(mContext, onPrivate.userId)
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        if (adapter == null) return
        if (CommonHelper.isEmpty(adapter.data)) return
        if (position >= adapter.data.size) return
        val onPrivate = adapter.data[position] as UserBean
        SpUtils.saveLong(mContext, "key_read_time_${onPrivate.userId}", System.currentTimeMillis())
        PrivateChatActivity.startActivity(mContext, onPrivate.userId, onPrivate.userName, onPrivate.userAvatar, onPrivate.userGender ?: 2)
    }

    /*
    获取私信历史
     */
    private fun getData() {
        if (!DeviceUtils.isNetworkConnected(mContext)) {
            ToastUtils.show("当前网络不可用")
            refreshLayout.isRefreshing = false
            return
        }

        mPresenter.getPrivateMessage()
    }

    private fun getFriend() {
        mPresenter.getFriendList()
        ChatDataManager.dataMigration()
    }

    /*
    从数据库拉取用户列表
     */
    private fun refreshData() {
        MessageDatabase.getInstance().userDao().queryFriendUserList(true)
            .subscribeDbResult({ list ->
                if(isAdded && !isRemoving) {
                    val filterList = list
                    .filter { !TextUtils.isEmpty(it.lastMessageContent) && it.isFriend && !it.isBlack }
                mMessageAdapter.setNewData(filterList)
                updateUnReadUi()
                refreshLayout.isRefreshing = false
                }
            }, { error ->
                LogUtil.log(TAG, "refreshData error---》$error")
                refreshLayout.isRefreshing = false
            })
    }

    //更新未读条数
    private fun updateUnReadUi() {
        MessageDatabase.getInstance().bubbleDao().queryAllBubble().subscribeDbResult({ listUserBean ->
            if(isAdded && !isRemoving) {
                var loverUnRead = 0L
                var friendUnRead = 0L
                var stangerUnRead = 0L
                var allUnRead = 0L //所有未读
                listUserBean.forEach {
                    val bubbleNum = it.bubbleNum ?: 0L
                    allUnRead += bubbleNum
                    when {
                        it.bubbleType == 1 -> friendUnRead += bubbleNum
                        !ChatDataManager.isFriend(it.bubbleUserId) && it.bubbleType != 3 -> stangerUnRead += bubbleNum
                        else -> if(it.bubbleType == 3) loverUnRead += bubbleNum
                    }
                }
                headerHelper.updateUnRead(loverUnRead, friendUnRead, stangerUnRead)
                EventBus.getDefault().post(EventMessage(50005, allUnRead))
            }
        }, {
            EventBus.getDefault().post(EventMessage(50005, 0L))
        })
    }

    /*
    解析我的留言
     */
    private fun parseMessageResponse(response: MessageResponse) {
        try {
            val onPrivateList = ArrayList<ChatMessage>()
            val lookerList = ArrayList<ChatMessage>()
            val msgs = response.msgs
            val jsonMsgs = JSONObject(msgs.toString())
            val iterator = jsonMsgs.keys()
            while (iterator.hasNext()) {
                val userId = iterator.next()
                val userInfo = jsonMsgs.optString(userId)
                if (StringUtils.isNotEmpty(userInfo)) {
                    val userObj = JSONObject(userInfo)
                    val messageList = userObj.optJSONArray("news")
                    if (messageList != null && messageList.length() > 0) {
                        val length = messageList.length()
                        for (i in 0 until length) {
                            val itemMsg = messageList.optJSONObject(i)
                            if (itemMsg != null) {
                                val bean = Gson().fromJson(itemMsg.toString(), ChatMessage::class.java)
                                bean.uid = UserPrefs.getUid()
                                bean.otherId = userId
                                bean.sendId = userId
                                bean.avatar = userObj.optString("avatar")
                                bean.nickName = userObj.optString("nickName")
                                bean.gender = userObj.optInt("gender")
                                val gNameStr = itemMsg.optString("groupName")
                                val gFaceStr = itemMsg.optString("groupAvatar")
                                val gIdStr = itemMsg.optString("gid")
                                if (StringUtils.isNotEmpty(gIdStr) && StringUtils.isNotEmpty(gNameStr) && StringUtils.isNotEmpty(gFaceStr)) {
                                    bean.gid = String.format("%s____%s____%s",gIdStr,gNameStr,gFaceStr)
                                }

                                bean.msgType = 1002
                                if (ImMessageHelper.isLoverMessage(bean.type)) {
                                    bean.time++
                                }
                                if (StringUtils.isNotEmpty(bean.giftName)) {
                                    bean.ext7 = bean.giftName
                                }
                                if (bean.loverStatus != 0) {
                                    bean.ext8 = bean.loverStatus.toString()
                                }
                                friendSave(bean)
                                onPrivateList.add(bean)
                            }
                        }
                    }

                }
            }

            val lookersList = response.lookers
            if (lookersList != null && lookersList.size > 0) {
                for (lookerBean in lookersList) {
                    val bean = ChatMessage()
                    bean.uid = SpUtils.getString(activity, "userId")
                    bean.otherId = lookerBean.uid
                    bean.msgType = 1001
                    bean.lookerId = lookerBean.uid
                    bean.nickName = lookerBean.nickName
                    bean.avatar = lookerBean.avatar
                    bean.gender = lookerBean.gender
                    bean.age = lookerBean.age
                    bean.location = lookerBean.location
                    bean.time = lookerBean.time
                    lookerList.add(bean)
                }
            }
            checkMessageInsert(onPrivateList, lookerList)
        } catch (e: Exception) {
            Log.e(TAG, "parseMessageResponse: error:$e")
        }
    }

    //如果是陌生人
    private fun friendSave(onPrivate: ChatMessage?) {

        onPrivate?.let {
            ChatDataManager.insertUser(it)

            val uid = SpUtils.getString(activity, "userId")
            val uidFriend = SpUtils.getString(activity, uid)
            val uidStrange = SpUtils.getString(
                activity, String.format
                    (
                    "%s%s",
                    SpUtils.getString(activity, "key_msg_stranger"),
                    SpUtils.getString(activity, "userId")
                )
            )

            val isFriend: Boolean

            if (StringUtils.isEmpty(uidFriend)) {
                isFriend = false
            } else {
                val friendUidList = uidFriend.split(",")
                isFriend = friendUidList.contains(onPrivate.otherId)
            }

            Log.e(TAG, "checkMessage: isFriend==$isFriend")

            if (!isFriend) {

                val uidStrangeList = ArrayList<String>()
                if (StringUtils.isNotEmpty(uidStrange)) {
                    uidStrangeList.addAll(uidStrange.split(","))
                }

                if (StringUtils.isNotEmpty(onPrivate.otherId)) {
                    if (!uidStrangeList.contains(onPrivate.otherId)) {
                        uidStrangeList.add(onPrivate.otherId)

                        val uid = StringBuilder()
                        for (friendUid in uidStrangeList) {
                            uid.append(friendUid)
                            uid.append(",")
                        }
                        if (uid.toString().isNotEmpty()) {
                            val newId = uid.subSequence(
                                0,
                                uid.toString().length - 1
                            ).toString()
                            SpUtils.saveString(
                                activity,
                                String.format(
                                    "%s%s",
                                    SpUtils.getString(activity, "key_msg_stranger"),
                                    SpUtils.getString(activity, "userId")
                                ), newId
                            )
                        } else {
                            SpUtils.saveString(
                                activity,
                                String.format(
                                    "%s%s",
                                    SpUtils.getString(activity, "key_msg_stranger"),
                                    SpUtils.getString(activity, "userId")
                                ), null
                            )
                        }
                    }
                }
            }
        }
    }

    /*
    存入数据库保存
     */
    private fun checkMessageInsert(msgList: ArrayList<ChatMessage>, msgLookerList: ArrayList<ChatMessage>) {
        if (CommonHelper.isEmpty(msgList) && CommonHelper.isEmpty(msgLookerList)) {
            refreshData()
            return
        }
        FlowManager.getDatabase(
            AppDatabaseConfig::class.java
        ).beginTransactionAsync {
            LogUtil.log(TAG,"checkMessageInsert thread name : ${Thread.currentThread().name}")
            UserPrefs.getUid()
            //            我看谁的
            if (!CommonHelper.isEmpty(msgLookerList)) {
                for (it in msgLookerList) {
                    ChatDataManager.insertSeen(it)
                }
            }
        }.success {
            refreshData()
        }.error { _, error ->
            refreshData()
            LogUtil.log(TAG, "checkMessageInsert error:$error")
        }.build().execute()
    }
}
