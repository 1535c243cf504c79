package cn.torvalor.module.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.ThreadPools2;

import cn.torvalor.ItemClickListener;
import cn.torvalor.adapter.FriendListAdapter;
import cn.torvalor.adapter.ChatListAdapter;
import cn.torvalor.bean.FriendListBean;
import cn.torvalor.bean.UserBean2;
import cn.torvalor.helper.ChatDataManager;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.module.part1.activity.PrivateChatActivity;
import cn.torvalor.module.part2.activity.UserDetailActivity;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.MainHandler;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.ImageUtils;
import cn.torvalor.views.WrapLinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixvafen.qianshou.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import msg.db.UserEntity;
import msg.db.MessageDatabase;
import msg.db.SubscribeExtensionKt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows two lists: pending friend applications fetched through UserPresenter in recyclerView2, and
 * friends with chat history read from the local MessageDatabase in recyclerView. Both sections and
 * the empty image are switched together, so each list's visibility depends on the other list as
 * well.
 */
public class FriendListFragment extends Fragment implements View.OnClickListener, RequestCodes, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {

    private Context activity;
    private String mRid;
    private String mAuctionSpeakerId;
    private ChatListAdapter adapter;
    RecyclerView recyclerView;
    private ArrayList<UserEntity> mList;
    private TextView tv_info1, tv_info2;
    private ImageView layout_empty;
    private FriendListAdapter applyAdapter;
    RecyclerView recyclerView2;
    private UserPresenter userPresenter;

    /**
     * The argument keys must match the ones read back in onCreateView. Both values are only passed
     * on when a private chat is opened.
     */
    public static FriendListFragment NewInstance(String rid, String auctionSpeakerId) {
        Bundle bundle = new Bundle();
        FriendListFragment fragment = new FriendListFragment();
        bundle.putString("curRid", rid);
        bundle.putString("auctionSpeakerId", auctionSpeakerId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        // Stored before super so that view setup, image loading and the network check can all use
        // this context.
        this.activity = context;
        super.onAttach(context);
    }

    @Override
    public void success(int code, Object object) {
        switch (code) {
            case 10015: {
                if (object instanceof FriendListBean) {
                    FriendListBean listBean = (FriendListBean) object;
                    // The application list is rebuilt on every reply. Each entry is flagged as an
                    // application so that the agree and refuse handlers will act on it.
                    mApplyList.clear();
                    if (listBean.getApplyList() != null && listBean.getApplyList().size() != 0) {
                        for (UserBean2 bean : listBean.getApplyList()) {
                            bean.setApply(true);
                            mApplyList.add(bean);
                        }
                    }
                    // This only ever shows the application section. Hiding it is left to
                    // refreshData, and only when both lists are empty.
                    if (!mApplyList.isEmpty()) {
                        tv_info1.setVisibility(View.VISIBLE);
                        recyclerView2.setVisibility(View.VISIBLE);
                    }
                    applyAdapter.setData(mApplyList);
                }
                break;
            }
            case 10016: {
                ToastUtil.show("好友添加成功");
                // Refetching after an agree or refuse drops the handled application from the list.
                getData();
                break;
            }
            case 10017: {
                ToastUtil.show("好友拒绝成功");
                getData();
                break;
            }
        }
    }

    @Override
    public void failed(String msg) {
        ToastUtil.show(msg);
    }

    private ArrayList<UserBean2> mApplyList;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Guarded so that a recreated view does not register twice. Unregistered in onDestroyView.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (getArguments() != null) {
            mRid = getArguments().getString("curRid");
            mAuctionSpeakerId = getArguments().getString("auctionSpeakerId");
        }
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        View view = inflater.inflate(R.layout.layout_pfcwhl, container, false);

        view.findViewById(com.push.R.id.iv_close).setOnClickListener(this);
        tv_info1 = view.findViewById(R.id.tv_info1);
        tv_info2 = view.findViewById(R.id.tv_info2);

        layout_empty = view.findViewById(R.id.layout_empty);
        ImageUtils.showImg(activity, R.mipmap.res_4z6ymlna, layout_empty, false);

        recyclerView = view.findViewById(com.push.R.id.recyclerView);
        WrapLinearLayoutManager linearLayoutManager = new WrapLinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView2 = view.findViewById(R.id.recyclerView2);
        WrapLinearLayoutManager linearLayoutManager2 = new WrapLinearLayoutManager(activity);
        recyclerView2.setLayoutManager(linearLayoutManager2);

        recyclerView.setNestedScrollingEnabled(false);
        recyclerView2.setNestedScrollingEnabled(false);

        mList = new ArrayList<>();
        adapter = new ChatListAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(null);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemChildClickListener(this);
        adapter.setOnItemDeleteClickHandler(new ItemClickListener() {
            @Override
            public void onItemClick(int i) {
                // The index checks guard against a stale position from a click that lands after
                // the list has changed.
                if (CommonHelper.isEmpty(adapter.getData()))
                    return;
                if (i >= adapter.getData().size())
                    return;
                UserEntity bean = adapter.getData().get(i);
                if (bean == null)
                    return;
                ThreadPools2.getInstance().execute(() -> {
                    // The row is removed on the main thread right away, while the server, cache
                    // and database cleanup keeps running on the pool thread.
                    MainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.getData().remove(bean);
                            // Uses the index captured at click time.
                            adapter.notifyItemRemoved(i);
                            if (adapter.getData().isEmpty()) {
                                layout_empty.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    if (userPresenter != null) {
                        userPresenter.clearMessageTalk(bean.getUserId());
                    }
                    // Cleared before updateUserBean writes the row. refreshData skips entries with
                    // empty last message content, so this user does not come back on the next
                    // reload.
                    bean.setLastMessageTime(0L);
                    bean.setLastMessageContent("");
                    ChatDataManager.INSTANCE.clearBubbleCount(bean.getUserId());

                    SubscribeExtensionKt.subscribeDbResult(MessageDatabase.Companion.getInstance().bubbleDao().deleteBubbleByUid(bean.getUserId()));
                    SubscribeExtensionKt.subscribeDbResult(MessageDatabase.Companion.getInstance().messageDao().deleteAllMessageByUid(bean.getUserId()));
                    SubscribeExtensionKt.subscribeDbResult(MessageDatabase.Companion.getInstance().userDao().updateUserBean(bean));
                });
            }
        });

        mApplyList = new ArrayList<>();
        // The callbacks are, in order: refuse, agree, and then three that do nothing. Only entries
        // flagged as applications trigger a request.
        applyAdapter = new FriendListAdapter(activity, mApplyList, new ItemClickListener() {
            @Override
            public void onItemClick(int i) {
                UserBean2 bean = mApplyList.get(i);
                if (bean.isApply()) {
                    if (userPresenter != null) {
                        userPresenter.friendRefuse(bean.getUid());
                    }
                }
            }
        }, new ItemClickListener() {
            @Override
            public void onItemClick(int i) {
                if (i < mApplyList.size()) {
                    UserBean2 bean = mApplyList.get(i);
                    if (bean.isApply()) {
                        if (userPresenter != null) {
                            userPresenter.friendAgree(bean.getUid(), bean);
                        }
                    }
                }
            }
        }, new ItemClickListener() {
            @Override
            public void onItemClick(int i) {

            }
        }, new ItemClickListener() {
            @Override
            public void onItemClick(int i) {
            }
        }, new ItemClickListener() {
            @Override
            public void onItemClick(int i) {
            }
        });
        recyclerView2.setAdapter(applyAdapter);

        // Network fetch of applications only. The chat list is loaded from the database in
        // onResume.
        getData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshData();
    }

    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Pairs with attachView in onCreateView.
        userPresenter.detachView();
        super.onDestroyView();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage eventMessage) {
        // Types 11006 and 50020 reload the chat list from the database. All other types are
        // ignored.
        switch (eventMessage.getType()) {
            case 11006:
            case 50020: {
                refresh();
                break;
            }
        }
    }

    private void refresh() {
        refreshData();
    }

    private void refreshData() {
        // Only the result path updates the list. On error the previous contents stay on screen.
        SubscribeExtensionKt.subscribeDbResult(MessageDatabase.Companion.getInstance().userDao().queryFriendUserList(true), new Function1<List<UserEntity>, Unit>() {
            @Override
            public Unit invoke(List<UserEntity> list) {
                mList.clear();
                for (UserEntity userEntity : list) {
                    // An entry is listed only if its last message content is non-empty, it is
                    // still a friend, and it is not blacklisted.
                    if (!TextUtils.isEmpty(userEntity.getLastMessageContent()) && userEntity.isFriend() && !userEntity.isBlack()) {
                        mList.add(userEntity);
                    }
                }
                // mList itself is handed to the adapter, so clearing it on the next reload also
                // changes the adapter's data.
                adapter.setNewData(mList);
                layout_empty.setVisibility(View.GONE);
                // The empty image shows only when both the chat list and the application list are
                // empty. Otherwise the chat section is shown, even if it has no rows.
                if (mList.size() == 0 && mApplyList.size() == 0) {
                    layout_empty.setVisibility(View.VISIBLE);
                    tv_info1.setVisibility(View.GONE);
                    recyclerView2.setVisibility(View.GONE);
                    tv_info2.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    tv_info2.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
                return null;
            }
        }, new Function1<Throwable, Unit>() {
            @Override
            public Unit invoke(Throwable throwable) {
                return null;
            }
        });
    }

    private void getData() {
        // Without a connection the request is skipped, so the application list keeps its last
        // contents.
        if (!DeviceUtils.isNetworkConnected(activity)) {
            ToastUtil.show("当前网络不可用");
            return;
        }
        userPresenter.getFriendList();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.push.R.id.iv_close) {
            // Closing is left to whoever handles event 50030 on the bus.
            EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ROOM_CHAT_CLOSE));
        }
    }

    @Override
    public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        if (CommonHelper.isEmpty(adapter.getData())) {
            return;
        }
        UserEntity item = (UserEntity) adapter.getData().get(position);
        if (view.getId() == R.id.item_icon) {
            UserDetailActivity.startActivity(activity, item.getUserId());
        }
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        if (CommonHelper.isEmpty(adapter.getData())) {
            return;
        }
        if (position >= adapter.getData().size())
            return;
        UserEntity item = (UserEntity) adapter.getData().get(position);
        // Stores the open time under "key_read_time_" plus the user id before the chat opens.
        SpUtils.saveLong(activity, "key_read_time" + "_" + item.getUserId(), System.currentTimeMillis());

        // A null gender is passed on as 2.
        PrivateChatActivity.startActivityFrom(activity, item.getUserId(), item.getUserName(), item.getUserAvatar(), ((item.getUserGender() != null) ? item.getUserGender() : 2), "room", mRid, mAuctionSpeakerId, false);
    }
}
