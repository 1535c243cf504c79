/*
 * Shows the trends of one topic in a paged list, fetched through an AppApiRepository that
 * initWidgets obtains, so initWidgets has to run before refresh or fetchData can load anything.
 * Each page request sends a createTime cursor and the topic id, removes rows by blacklisted
 * authors, and then either replaces or appends the adapter's rows. Taps on a row's child views
 * open chat, a room or a user profile, or send like, delete, check and comment calls, and each
 * success callback edits the row's bean in place and redraws it. The class registers with EventBus
 * in initWidgets and unregisters in onDestroy, and two event types reload the list from the first
 * page.
 */
package cn.torvalor.module.topic

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import cl.app.utils.SpUtils
import cl.app.utils.StringUtils
import cl.app.utils.ToastUtil
import cn.torvalor.adapter.TrendAdapter3
import cn.torvalor.bean.TrendBean
import cn.torvalor.helper.BlackListHelper
import cn.torvalor.module.part1.activity.ChatLauncher
import cn.torvalor.module.part1.activity.PrivateChatActivity
import cn.torvalor.module.part1.activity.PublishActivity
import cn.torvalor.module.part1.activity.TrendDetailActivity
import cn.torvalor.module.part2.activity.RoomEntryActivity
import cn.torvalor.module.part2.activity.RoomOwnerEntryActivity
import cn.torvalor.module.part2.activity.UserDetailActivity
import app.auction.AuctionRoomActivity
import cn.torvalor.module.pk.PkRoomActivity
import cn.torvalor.module.sing.SingRoomActivity
import cn.torvalor.utils.AppApiRepository
import cn.torvalor.utils.BaseRefreshListFragment
import cn.torvalor.utils.EmptyStateHolder
import cn.torvalor.utils.EventMessage
import cn.torvalor.utils.SpecialRoomHelper
import cn.torvalor.utils.getViewModelStoreOwner
import cn.torvalor.views.ChatInputPanel2
import com.ixvafen.qianshou.R

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TopicTrendListPresenter(baseActivity: FragmentActivity) :
    BaseRefreshListFragment<TrendBean, TrendAdapter3>(baseActivity) {
    /**
     * Paging cursor passed to getTrendList. It is 0 for the first page, and after each successful
     * response it becomes a createTime taken from the rows.
     */
    private var time: Long = 0
    /**
     * Sent with every page request exactly as stored, including null.
     */
    var topicId: Int? = null

    /**
     * Stays null until initWidgets finds a ViewModelStoreOwner. Every call goes through ?., so
     * while it is null, taps and fetches send nothing.
     */
    private var userViewModel: AppApiRepository? = null

    /**
     * The empty layout starts hidden, and setEmptyView decides later whether to show it.
     */
    override fun initEmptyView(rootView: View?) {
        rootView?.let {
            emptyViewModel = EmptyStateHolder(it.findViewById(R.id.id_empty_layout))
            emptyViewModel?.hide()
        }
    }

    /**
     * Stores the topic first so that the reload below requests that topic.
     */
    fun refresh(topicId: Int?) {
        this.topicId = topicId
        fetchData(isRefresh = true)
    }

    //操作记录 position
    private var operatePos = -1

    /**
     * Pull-to-refresh and load-more both start disabled. Load-more is turned back on only by
     * enableLoadMore after a full page.
     */
    override fun initWidgets(rootView: View?) {
        super.initWidgets(rootView)
        refreshLayout?.setEnableRefresh(false)
        baseActivity?.let {
            val viewModelStoreOwner = getViewModelStoreOwner(it)
            // ViewModelProvider returns the existing AppApiRepository for this owner if one is
            // there, so this screen shares the instance with other users of the same owner.
            userViewModel = viewModelStoreOwner?.let { owner->ViewModelProvider(owner,ViewModelProvider.NewInstanceFactory()).get(
                AppApiRepository::class.java
            ) }
        }
        refreshLayout?.setEnableLoadMore(false)
        // Dispatches on the id of the tapped child view. Ids not listed here do nothing.
        mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            mAdapter?.getItem(position)?.let { bean ->
                when (view.id) {
                    R.id.ll_adapterNearBy_hiContainer -> {//打招呼对话
                        // A boolean preference picks which chat screen opens. Both screens get the
                        // same uid, nickname, avatar and gender.
                        if (SpUtils.getBoolean(baseActivity, "KEY_IS_MESSAGE_NEW")) {
                            PrivateChatActivity.startActivity(
                                baseActivity,
                                bean.uid,
                                bean.nickName,
                                bean.avatar,
                                bean.gender
                            )
                        } else {
                            ChatLauncher.startActivity(
                                baseActivity,
                                bean.uid,
                                bean.nickName,
                                bean.avatar,
                                bean.gender
                            )
                        }

                    }
                    R.id.ll_adapterNearBy_living -> {//房间入口
                        // Both rid and roomType must be non-empty. A roomType other than the
                        // listed codes falls through the when and opens nothing.
                        if (StringUtils.isNotEmpty(bean.rid) && StringUtils.isNotEmpty(bean.roomType)) {
                            when (bean.roomType) {
                                "10" -> PkRoomActivity.startActivity(
                                    baseActivity!!,
                                    bean.rid,
                                    bean.roomType
                                )
                                "9" -> SingRoomActivity.startActivity(
                                    baseActivity!!,
                                    bean.rid,
                                    bean.roomType
                                )
                                "7" -> {
                                    AuctionRoomActivity.start(
                                        baseActivity,
                                        bean.rid,
                                        bean.roomType,
                                        false
                                    )
                                }
                                "5" -> {
                                    RoomOwnerEntryActivity.startActivity(
                                        baseActivity,
                                        bean.rid,
                                        bean.roomType,
                                        false
                                    )
                                }
                                "2" -> {
                                    // For this room type, RoomEntryActivity opens directly only
                                    // when key_super_model is true and userHide is non-zero. In
                                    // every other case the rid goes to SpecialRoomHelper.
                                    if (SpUtils.getBoolean(baseActivity, "key_super_model") && SpUtils.getInt(baseActivity,"userHide") != 0) {
                                        RoomEntryActivity.startActivity(
                                            baseActivity,
                                            bean.rid,
                                            bean.roomType,
                                            false,
                                            false
                                        )
                                    } else  {
                                        SpecialRoomHelper.checkSpecialRoomCondition(baseActivity, bean.rid)
                                    }
                                }
                                "1" -> RoomEntryActivity.startActivity(
                                    baseActivity,
                                    bean.rid,
                                    bean.roomType,
                                    false,
                                    false
                                )
                            }
                        }
                    }
                    R.id.item_icon -> {
                        UserDetailActivity.startActivity(baseActivity, bean.uid)
                    }
                    R.id.item_manager -> {
                        // The position is recorded before the call, the same as for delete and
                        // like.
                        operatePos = position
                        postTrendCheck(bean, position)
                    }
                    R.id.item_del -> {
                        operatePos = position
                        postTrendDel(bean, position)
                    }
                    R.id.item_fun1, R.id.item_tv1 -> {
                        operatePos = position
                        postTrendDislike(bean, position)
                    }
                    R.id.item_fun2 -> {
                        // A trend with no comments opens the input panel for this row, and the
                        // panel's listener reads operatePos later. A trend with comments opens its
                        // detail page instead.
                        if (bean.comment <= 0) {
                            operatePos = position
                            inputDialog?.show(true)
                        } else {
                            TrendDetailActivity.startActivity(baseActivity, bean._id, bean.uid)
                        }
                    }
                }
            }

        }
        // A tap anywhere else on the row opens the same detail page.
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            mAdapter?.getItem(position)?.let { bean ->
                TrendDetailActivity.startActivity(baseActivity, bean._id, bean.uid)
            }
        }
        // Asks for the next page when 5 items remain below the visible area.
        mAdapter?.setPreLoadNumber(5)
        mAdapter?.setOnLoadMoreListener({ loadMoreData() }, rlv)
        initInputDialog()
        // EventBus throws if the same subscriber registers twice, so the check keeps repeated
        // initWidgets calls from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        emptyViewModel?.setEmptyImageRes(R.drawable.res_663mga29)
        // The empty state's action button opens the publish screen.
        emptyViewModel?.setAction("去发动态"){
            PublishActivity.startActivity(baseActivity)
        }


    }

    /**
     * Toggles the like state by isLike. For example, a trend that is not liked and has like = 3
     * calls postTrendLike, and on success it becomes liked with 4. A liked one calls
     * postTrendDislike and goes down by one. The row is redrawn only after success.
     */
    private fun postTrendDislike(bean: TrendBean, position: Int) {
        if (!bean.isLike) {
            userViewModel?.postTrendLike(bean._id) {
                bean.isLike = true
                bean.like += 1
                mAdapter?.notifyItemChanged(position)
            }

        } else {
            userViewModel?.postTrendDislike(bean._id) {
                bean.isLike = false
                bean.like -= 1
                mAdapter?.notifyItemChanged(position)
            }
        }

    }

    /**
     * After success the row is found again by the bean, because the tapped position may have moved
     * if earlier rows were removed. An index of -1 means the bean is gone, and nothing is removed.
     */
    private fun postTrendDel(bean: TrendBean, position: Int) {
        userViewModel?.postTrendDel(bean._id) {
            val index = mAdapter?.data?.indexOf(bean) ?: -1
            if (index >= 0) mAdapter?.remove(index)
        }

    }

    /**
     * On success the bean is marked checked and only the tapped position is redrawn.
     */
    private fun postTrendCheck(bean: TrendBean, position: Int) {
        userViewModel?.postTrendCheck(bean._id) {
            bean.check = 1
            mAdapter?.notifyItemChanged(position)
        }

    }


    //评论
    private var inputDialog: ChatInputPanel2? = null
    /**
     * Empty input shows a toast and leaves the panel open. Otherwise the comment goes to the row
     * at operatePos, and the panel hides once that row exists.
     */
    private fun initInputDialog() {
        inputDialog = ChatInputPanel2.delegation(baseActivity, ChatInputPanel2.DT_INPUT_MODE)
            .setListener { content, _ ->
                if (StringUtils.isEmpty(content)) {
                    ToastUtil.show("请说点什么吧")
                } else {
                    mAdapter?.getItem(operatePos)?.let {
                        refreshItem(it, content)
                        inputDialog?.show(false)
                    }
                }
            }

    }

    /**
     * Sends the comment with the userProvince value read from preferences. On success it sets
     * comment to 1, so the next tap on that row's comment button opens the detail page, and the
     * row is replaced at the bean's current index.
     */
    private fun refreshItem(bean: TrendBean, content: String) {
        userViewModel?.let { it ->
            it.postTrendComment(
                bean._id,
                content,
                SpUtils.getString(baseActivity, "userProvince"),
                {
                    bean.comment = 1
                    val index = mAdapter?.data?.indexOf(bean) ?: -1
                    if (index >= 0) mAdapter?.setData(index, bean)
                })
        }

    }

    /**
     * With isRefresh true this loads the first page into an empty list. With false it appends the
     * page that follows the current cursor.
     */
    fun fetchData(isRefresh: Boolean = true) {
        if (isRefresh) {
            // Resetting the cursor and clearing the rows before the request keeps stale rows from
            // showing while a new topic loads.
            time = 0L
            loadMoreComplete()
            mAdapter?.setNewData(null)
        }
         // The first lambda handles success and the second handles failure.
         userViewModel?.getTrendList(time, topicId, {
             loadMoreComplete()
             // The page as the server sent it, before blacklisted authors' rows are removed.
             val pageSize = it?.size ?: 0
             // Read before filtering, so a page whose last row is blacklisted still moves the
             // cursor past that row.
             val pageEnd = it?.lastOrNull()?.createTime
             it?.let {
                 val iterator = it.iterator()
                 while (iterator.hasNext()) {
                     val trend = iterator.next()
                     // Removing through the iterator edits the received list in place during the
                     // loop. For example, 10 rows with 3 blacklisted leave 7 in the adapter while
                     // load-more stays on.
                     if (BlackListHelper.isHasBlackList(baseActivity, trend.uid)) {
                         iterator.remove()
                     }
                 }
                 if (isRefresh) {
                     mAdapter?.setNewData(it)
                 } else {
                     mAdapter?.addData(it)
                 }
             }
             // Next page cursor: the createTime of the last row the server sent, even if its author
             // is blacklisted; with no row, the last row now in the adapter, or 0L.
             time = pageEnd
                 ?: mAdapter?.getItem(mAdapter?.data?.let { data -> data.size - 1 } ?: 1)?.createTime ?: 0L
             // More pages are offered when the server sent a full page of 10, however many of its
             // rows were blacklisted and removed.
             enableLoadMore(pageSize >= 10)
             // The empty state is re-evaluated after every successful page, appended ones
             // included.
             setEmptyViewStatus(1)
         },{
             // On failure the rows already shown stay, and only further paging stops.
             enableLoadMore(false)
         })
    }

    /**
     * True ends the current loading state and allows another page. False marks the end of the data
     * and blocks further load-more calls.
     */
    override fun enableLoadMore(enable: Boolean) {
        if (enable) {
            mAdapter?.loadMoreComplete()
            mAdapter?.setEnableLoadMore(true)
        } else {
            mAdapter?.loadMoreEnd(true)
            mAdapter?.setEnableLoadMore(false)
        }
    }

    override fun loadMoreComplete() {
        mAdapter?.loadMoreComplete()
    }

    private fun setEmptyViewStatus(status: Int) {
        setEmptyView()
    }

    /**
     * Runs on the main thread. A null event or any other type leaves the list as it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventMessage?) {
        // reload the list for these event types
        when (event?.type) {
            16030, 70020 -> {
                fetchData(isRefresh = true)
            }
            else -> {
            }
        }

    }

    /**
     * Uses the cursor stored by the previous successful fetch.
     */
    override fun loadMoreData() {
        fetchData(isRefresh = false)
    }

    /**
     * The user id and admin flag are read from preferences only once, when the adapter is created.
     */
    override fun getAdapter(): TrendAdapter3 {
        return TrendAdapter3(
            SpUtils.getString(baseActivity, "userId"),
            SpUtils.getBoolean(baseActivity, "key_trend_admin")
        )
    }

    /**
     * Unregistering here keeps EventBus from delivering events to this instance after it is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
