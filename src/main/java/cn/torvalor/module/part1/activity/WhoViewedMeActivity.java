/*
 * Lists the users who viewed the current user, read from the local message database. initView sets
 * up the list and resets the stored bubble count for id "10001". It zeroes the bubble entity,
 * clears ChatDataManager's count, stamps the time and writes the entity back. Each onResume
 * reloads the seen list, drops blacklisted users, toggles the empty view and saves the load time.
 * onDestroy posts event 80001 and disposes the last query.
 */
package cn.torvalor.module.part1.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cl.app.utils.SpUtils;

import cn.torvalor.ItemClickListener;
import cn.torvalor.BaseActivity2;
import cn.torvalor.adapter.UserListAdapter5;
import cn.torvalor.helper.BlackListHelper;
import cn.torvalor.helper.ChatDataManager;
import cn.torvalor.module.part2.activity.UserDetailActivity;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.views.WrapLinearLayoutManager;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import msg.db.SeenUserEntity;
import msg.db.BubbleEntity;
import msg.db.MessageDatabase;
import msg.db.SubscribeExtensionKt;

import org.greenrobot.eventbus.EventBus;

public class WhoViewedMeActivity extends BaseActivity2 {
    private ArrayList<SeenUserEntity> mList;
    private UserListAdapter5 adapter;
    private View layout_empty;
    private Disposable disposable;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, WhoViewedMeActivity.class));
    }

    @Override
    protected void setFitsSystemWindows(boolean isSupport) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return com.ixvafen.qianshou.R.layout.layout_iq322l;
    }

    @Override
    public void initView() {
        View back = findViewById(com.rallera.xindong.R.id.header_back);
        layout_empty = findViewById(com.ixvafen.qianshou.R.id.layout_empty);
        TextView title = findViewById(com.push.R.id.header_title);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        title.setText("谁看过我");
        RecyclerView recyclerView = findViewById(com.push.R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapLinearLayoutManager(this));
        mList = new ArrayList<>();
        recyclerView.setAdapter(adapter = new UserListAdapter5(this, mList, new ItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // Guards against a click arriving while the list is empty, for example just after
                // onResume has cleared it.
                if (mList == null || mList.isEmpty()) return;
                SeenUserEntity user = mList.get(pos);
                UserDetailActivity.startActivity(WhoViewedMeActivity.this, user.getUserId());
            }
        }));

        // 清空"谁看过我"的气泡计数
        SubscribeExtensionKt.subscribeDbResult(MessageDatabase.Companion.getInstance().bubbleDao().queryBubbleByUid("10001", 1), new Function1<List<BubbleEntity>, Unit>() {
            @Override
            public Unit invoke(List<BubbleEntity> entities) {
                if (!entities.isEmpty()) {
                    BubbleEntity bubbleConfigBean = entities.get(0);
                    bubbleConfigBean.setBubbleNum(0L);
                    ChatDataManager.INSTANCE.clearBubbleCount("10001");
                    bubbleConfigBean.setLastBubbleTime(System.currentTimeMillis());
                    SubscribeExtensionKt.subscribeDbResult(MessageDatabase.Companion.getInstance().bubbleDao().updateBubbleBean(bubbleConfigBean));
                }
                return null;
            }
        }, new Function1<Throwable, Unit>() {
            @Override
            public Unit invoke(Throwable e) {
                return null;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the old rows before querying again. Any earlier query is disposed, so only the
        // latest subscription appends to mList.
        mList.clear();
        if (disposable != null) disposable.dispose();
        disposable = SubscribeExtensionKt.subscribeDbResult(MessageDatabase.Companion.getInstance().seenDao().queryAllSeenList(), new Function1<List<SeenUserEntity>, Unit>() {
            @Override
            public Unit invoke(List<SeenUserEntity> seenUserEntities) {
                mList.addAll(seenUserEntities);
                Iterator<SeenUserEntity > it = mList.iterator();
                // Blacklisted users are collected first and removed afterwards, because removing
                // from mList outside its active iterator would throw
                // ConcurrentModificationException.
                ArrayList<SeenUserEntity> blockedUsers = new ArrayList<>();
                while (it.hasNext()) {
                    SeenUserEntity user = it.next();
                    if (user != null && BlackListHelper.isHasBlackList(WhoViewedMeActivity.this, user.getUserId())) {
                        blockedUsers.add(user);
                    }
                }
                mList.removeAll(blockedUsers);
                if (mList.isEmpty()) layout_empty.setVisibility(View.VISIBLE);
                else layout_empty.setVisibility(View.GONE);
                adapter.setData(mList);
                // Records when the list was last loaded, under "key_look_time_".
                SpUtils.saveLong(WhoViewedMeActivity.this, "key_look_time_", System.currentTimeMillis());
                return null;
            }
        }, new Function1<Throwable, Unit>() {
            @Override
            public Unit invoke(Throwable e) {
                return null;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Posts 80001 with "-1" and an empty string on every close. The latest database
        // subscription is disposed after the base onDestroy.
        EventBus.getDefault().post(new EventMessage(80001, "-1", ""));
        super.onDestroy();
        if (disposable != null) disposable.dispose();
    }

    @Override
    public void parseIntent() {

    }
}
