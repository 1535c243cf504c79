/*
 * Lists conversation partners from the local message database and lets the user open a chat, view
 * a profile or delete a conversation. Each onResume clears mList and queries
 * userDao().queryFriendUserList(false). parseList then drops blocked ids, the user's own id and
 * 10000, after which the empty view is toggled and mList goes to the adapter. Deleting a row
 * clears its data on a ThreadPools2 worker: it calls clearMessageTalk, resets the bubble count,
 * and deletes the message, user and bubble rows for that uid. The row is then removed on the main
 * thread through MainHandler.
 */
package cn.torvalor.module.part1.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cl.app.utils.SpUtils;
import cl.app.utils.ThreadPools2;

import cn.torvalor.ItemClickListener;
import cn.torvalor.BaseActivity2;
import cn.torvalor.adapter.ChatListAdapter;
import cn.torvalor.helper.BlackListHelper;
import cn.torvalor.helper.ChatDataManager;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.module.part2.activity.UserDetailActivity;
import cn.torvalor.utils.MainHandler;
import cn.torvalor.views.WrapLinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixvafen.qianshou.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import msg.db.UserEntity;
import msg.db.MessageDatabase;
import msg.db.SubscribeExtensionKt;

/**
 * 陌生人消息
 */
public class StrangerMessageActivity extends BaseActivity2 {

    private static final String TAG = "StrangerMessageActivity";

    /**
     * Rebuilt on every onResume; the row and icon click handlers index into it by adapter
     * position.
     */
    private ArrayList<UserEntity> mList;
    private ChatListAdapter adapter;
    /**
     * Shown whenever there are no conversations left, both after loading and after the last
     * delete.
     */
    private View layout_empty;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, StrangerMessageActivity.class));
    }

    @Override
    public int layoutResId() {
        return R.layout.layout_iq322l;
    }

    @Override
    public void parseIntent() {
    }

    @Override
    protected void setFitsSystemWindows(boolean isFitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {
        View backView = findViewById(com.rallera.xindong.R.id.header_back);
        TextView titleView = findViewById(com.push.R.id.header_title);
        layout_empty = findViewById(R.id.layout_empty);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleView.setText("陌生人消息");
        RecyclerView recyclerView = findViewById(com.push.R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapLinearLayoutManager(this));
        mList = new ArrayList<>();
        adapter = new ChatListAdapter();
        adapter.setOnItemDeleteClickHandler(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Guards against stale positions, for example a position of 3 with only 3 rows
                // left returns, as does an empty list or a null entry.
                if (CommonHelper.isEmpty(adapter.getData())) {
                    return;
                }
                if (position >= adapter.getData().size()) {
                    return;
                }
                UserEntity bean = adapter.getData().get(position);
                if (bean == null) {
                    return;
                }
                //删除本地聊天记录
                ThreadPools2.getInstance().execute(() -> {
                    if (mBaseUserPresenter != null) {
                        mBaseUserPresenter.clearMessageTalk(bean.getUserId());
                    }
                    // Resets the in-memory entry's last message fields alongside the stored rows.
                    bean.setLastMessageTime(0L);
                    bean.setLastMessageContent("");
                    ChatDataManager.INSTANCE.clearBubbleCount(bean.getUserId());
                    // These three deletes, all keyed by uid, remove the conversation's messages,
                    // its user row and its bubble row; their results are subscribed without
                    // callbacks.
                    SubscribeExtensionKt.subscribeDbResult(MessageDatabase.Companion.getInstance().messageDao().deleteAllMessageByUid(bean.getUserId()));
                    SubscribeExtensionKt.subscribeDbResult(MessageDatabase.Companion.getInstance().userDao().deleteUserByUid(bean.getUserId()));
                    SubscribeExtensionKt.subscribeDbResult(MessageDatabase.Companion.getInstance().bubbleDao().deleteBubbleByUid(bean.getUserId()));
                    //更新UI
                    MainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The index is looked up again because the list may have been rebuilt
                            // since the tap; -1 means the entry is already gone, and then nothing
                            // is removed.
                            int index = adapter.getData().indexOf(bean);
                            // notifyItemRemoved updates just that one row rather than refreshing
                            // the whole list.
                            if (index >= 0) {
                                adapter.getData().remove(index);
                                adapter.notifyItemRemoved(index);
                            }
                            if (adapter.getData().isEmpty()) {
                                layout_empty.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                });
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only taps on item_icon are handled; they open the user's profile.
                if (view.getId() == R.id.item_icon) {
                    UserEntity bean = mList.get(position);
                    UserDetailActivity.startActivity(StrangerMessageActivity.this, bean.getUserId());
                }
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                UserEntity bean = mList.get(position);
                // The chat is opened directly rather than through ChatLauncher's block check;
                // blocked users were already filtered out by parseList.
                PrivateChatActivity.startActivity(StrangerMessageActivity.this,
                        bean.getUserId(),
                        bean.getUserName(),
                        bean.getUserAvatar(),
                        bean.getUserGender());
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing and notifying before the query removes stale rows right away while the new list
        // loads.
        mList.clear();
        adapter.notifyDataSetChanged();
        // A query error is ignored, which leaves the list empty and the empty view in its previous
        // state.
        SubscribeExtensionKt.subscribeDbResult(MessageDatabase.Companion.getInstance().userDao().queryFriendUserList(false),
                new Function1<List<UserEntity>, Unit>() {
                    @Override
                    public Unit invoke(List<UserEntity> users) {
                        // Rows are added first and then filtered in place by parseList; the users
                        // argument is only checked for null.
                        mList.addAll(users);
                        parseList(users);
                        //判空
                        if (mList.isEmpty()) {
                            layout_empty.setVisibility(View.VISIBLE);
                        } else {
                            layout_empty.setVisibility(View.GONE);
                        }
                        // The adapter receives the list only after it has been filtered.
                        adapter.setNewData(mList);
                        return null;
                    }
                },
                new Function1<Throwable, Unit>() {
                    @Override
                    public Unit invoke(Throwable throwable) {
                        return null;
                    }
                });
    }

    /**
     * Removes from mList every blocked user, the signed-in user and id 10000. Matches are
     * collected in removeList and removed afterwards, since removing while iterating would break
     * the iterator. For example, ids [A, self, 10000, B] with B blocked become [A].
     */
    private void parseList(List<UserEntity> list) {
        if (list == null) {
            return;
        }
        Iterator<UserEntity> iterator = mList.iterator();
        ArrayList<UserEntity> removeList = new ArrayList<>();
        while (iterator.hasNext()) {
            UserEntity user = iterator.next();
            if (user != null) {
                // The signed-in user's id is read from SpUtils again for each entry.
                if (BlackListHelper.isHasBlackList(this, user.getUserId()) || user.getUserId().equals(SpUtils.getString(this, "userId"))) {
                    removeList.add(user);
                    continue;
                }
            }
            if ("10000".equals(user.getUserId())) {
                removeList.add(user);
            }
        }
        // removeAll matches by equals, so every collected entry is removed at once.
        mList.removeAll(removeList);
    }
}
