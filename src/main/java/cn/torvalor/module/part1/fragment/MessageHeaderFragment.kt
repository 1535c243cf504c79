package cn.torvalor.module.part1.fragment

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.ViewModelProvider
import cl.base.UserPrefs
import cl.app.utils.StringUtils
import cn.torvalor.CustomerServiceLauncher
import cn.torvalor.helper.BlackListHelper
import cn.torvalor.module.part1.activity.PartyRecordActivity
import cn.torvalor.module.part1.activity.PrivateChatActivity
import cn.torvalor.module.part1.activity.StrangerMessageActivity
import cn.torvalor.module.part1.activity.WhoViewedMeActivity
import cn.torvalor.utils.AppApiRepository
import cn.torvalor.utils.AppConfig
import cn.torvalor.utils.AppConfigStore
import cn.torvalor.utils.getAppFieldNameByKey
import cn.torvalor.utils.getViewModelStoreOwner
import com.ixvafen.qianshou.R
import com.ixvafen.qianshou.databinding.LayoutL610jwBinding
import msg.db.MessageDatabase
import msg.db.subscribeDbResult

/**
 * Builds the message list header with four fixed rows: official, stranger messages, party records
 * and who viewed me. Call initView before updateUnRead, since the row updates do nothing while
 * headerBinding is null.
 */
class MessageHeaderFragment {

    private var activity: Context? = null
    private var headerBinding: LayoutL610jwBinding? = null
    private var userViewMode: AppApiRepository? = null

    fun initView(context: Context?): View? {
        // With no context there is nothing to inflate, so callers get null and every later call
        // leaves the view untouched.
        if (context == null) return null
        activity = context
        val container = LayoutInflater.from(context)
            .inflate(R.layout.layout_l610jw, null, false)
        headerBinding = LayoutL610jwBinding.bind(container)
        headerBinding?.officalView?.root?.setOnClickListener { fetchData() }
        headerBinding?.strangerView?.root?.setOnClickListener { StrangerMessageActivity.startActivity(context) }
        headerBinding?.partView?.root?.setOnClickListener { PartyRecordActivity.startActivity(context) }
        headerBinding?.looksView?.root?.setOnClickListener { WhoViewedMeActivity.startActivity(context) }
        
        // 初始化ViewModel
        userViewMode = getViewModelStoreOwner(context)?.let {
            // If getViewModelStoreOwner returns null, userViewMode stays null and tapping the
            // official row does nothing.
            ViewModelProvider(
                it,
                ViewModelProvider.NewInstanceFactory()
            ).get(AppApiRepository::class.java)
        }

        headerBinding?.officalView?.let {
            it.layoutAge.visibility = View.GONE
            it.itemLocation.visibility = View.GONE
            it.itemIcon.setImageResource(R.drawable.res_v0643npc)
            it.itemTitle.text = context.getString(com.push.R.string.app_name)+"官方"
        }
        headerBinding?.strangerView?.let {
            it.layoutAge.visibility = View.GONE
            it.itemLocation.visibility = View.GONE
            it.itemIcon.setImageResource(R.drawable.res_y5b6jy9e)
            it.itemTitle.text = "陌生人消息"
        }
        headerBinding?.partView?.let {
            it.layoutAge.visibility = View.GONE
            it.itemLocation.visibility = View.GONE
            it.itemIcon.setImageResource(R.drawable.res_kyrej3t2)
            it.itemTitle.text = getAppFieldNameByKey("im","派对记录")//派对记录
        }
        headerBinding?.looksView?.let {
            it.layoutAge.visibility = View.GONE
            it.itemLocation.visibility = View.GONE
            it.itemIcon.setImageResource(R.drawable.res_j9we48x3)
            it.itemTitle.text = "谁看过我"
        }
        return container
    }

    /**
     * 官方
     */
    private fun fetchData() {
        userViewMode?.getMainPage("10000", success = {
            if (AppConfigStore.getInstance().isEnableCSByChannel()) {
                CustomerServiceLauncher.start(activity)
            } else {
                // Only the first avatar is used. With no avatars, the default avatar is shown.
                if (!it.avatar.isNullOrEmpty() && it.avatar.size > 0) {
                    PrivateChatActivity.startActivity(activity,it.uid,it.nickName,it.avatar[0],it.gender)
                } else {
                    PrivateChatActivity.startActivity(activity,it.uid,it.nickName,AppConfig.DEFAULT_AVATAR,it.gender)
                }
            }
        })
    }

    /**
     * 查询消息
     */
    private fun queryMsg(
        uid: String,
        success: ((title: String?, time: String?) -> Unit)?
    ) {
        MessageDatabase.getInstance().messageDao().queryLastMessagesByOtherUid(uid).subscribeDbResult({
            // An empty result skips the callback, so the row keeps its earlier text. Query errors
            // are ignored in the same way.
            if (it.isNotEmpty()) {
                val entity = it[0]
                success?.invoke(
                    entity.messageContent,
                    StringUtils.getChatDistance(
                        entity.messageSendTime ?: 0
                    )
                )
            }
        }, {
        })
    }

    /**
     * 查询足迹
     */
    private fun querySeenMsg(success: ((title: String?, time: String?) -> Unit)?) {
        MessageDatabase.getInstance().seenDao().queryAllSeenList().subscribeDbResult({ dataList ->
            if (dataList.isNotEmpty()) {
                // Skips uid "10000" and blacklisted users, then takes the first remaining entry in
                // query order. If every entry is filtered out, the callback still runs, with a
                // null title and a time computed from 0.
                val data = dataList.filter { it.userId != "10000" && !BlackListHelper.isHasBlackList(activity, it.userId) }.getOrNull(0)
                success?.invoke(
                    data?.userName?.let { it + "访问了你的主页" },
                    StringUtils.getChatDistance(
                        data?.userLookedTime ?: 0
                    )
                )
            }
        }, {
        })
    }

    /**
     * 查询陌生人消息
     */
    private fun queryStrangerMsg(success: ((title: String?, time: String?) -> Unit)?) {
        val myUid = UserPrefs.getUid()
        MessageDatabase.getInstance().userDao().queryFriendUserList(false).subscribeDbResult({ dataList ->
            if (dataList.isNotEmpty()) {
                // Like the footprint filter, but the current user's own uid is excluded too.
                val data = dataList.filter { it.userId != "10000" && !BlackListHelper.isHasBlackList(activity,it.userId) && myUid != it.userId }.getOrNull(0)
                success?.invoke(
                    data?.lastMessageContent,
                    StringUtils.getChatDistance(
                        data?.lastMessageTime ?: 0
                    )
                )
            }
        }, {
        })
    }

    /**
     * 更新消息
     */
    fun updateUnRead(totalUnReadService: Long, totalUnReadLooked: Long, totalUnReadStranger: Long) {
        //更新消息
        queryMsg("10000") { title, time ->
            headerBinding?.officalView?.let {
                it.itemTitleSub.text = title
                it.itemTime.text = time
                // A count of zero or less hides the badge, but the text is still updated. Each
                // callback touches only its own row, so the three queries can finish in any order.
                it.itemUnread.visibility = if (totalUnReadService > 0) View.VISIBLE else View.GONE
                it.itemUnread.text = totalUnReadService.toString()
            }
        }
        //更新足迹
        querySeenMsg { title, time ->
            headerBinding?.looksView?.let {
                it.itemTitleSub.text = title
                it.itemTime.text = time
                it.itemUnread.visibility = if (totalUnReadLooked > 0) View.VISIBLE else View.GONE
                it.itemUnread.text = totalUnReadLooked.toString()
            }
        }
        //更新陌生人消息
        queryStrangerMsg { title, time ->
            headerBinding?.strangerView?.let {
                it.itemTitleSub.text = title
                it.itemTime.text = time
                it.itemUnread.visibility = if (totalUnReadStranger > 0) View.VISIBLE else View.GONE
                it.itemUnread.text = totalUnReadStranger.toString()
            }
        }
    }
}
