/*
 * Lists the user's friends who are not yet members of a group, so they can be invited. The uids
 * passed in the Intent are used to filter the friend list returned by UserPresenter. Tapping a
 * card opens that user's detail screen, and tapping its invite action sends a groupInvite request
 * through the Pomelo client. That request's callback posts event 20044 or 20045, and onEvent
 * handles it on the main thread, marking the invited card or showing the error.
 */
package cn.torvalor.module.part1.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cl.app.utils.ToastUtil;
import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;

import cn.torvalor.BaseActivity2;
import cn.torvalor.ItemClickListener;
import cn.torvalor.TorvalorApplication;
import cn.torvalor.adapter.UserCardAdapter;
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.bean.FriendListBean;
import cn.torvalor.bean.UserBean2;
import cn.torvalor.module.part2.activity.UserDetailActivity;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.utils.ErrorParser;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.views.WrapLinearLayoutManager;

import com.google.gson.Gson;
import com.ixvafen.qianshou.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 添加成员
 */
public class InviteMemberActivity extends BaseActivity2 implements RequestCodes {
    private String gid;
    private ArrayList<UserBean2> mList;
    private UserCardAdapter adapter;
    /**
     * Holds the position from the most recent invite tap. onEvent reads it on event 20044 to know
     * which card to mark.
     */
    private int invitePos;
    /**
     * Member uids from the detail screen, read in parseIntent and used in success to hide existing
     * members.
     */
    private ArrayList<String> memberIdList;
    private UserPresenter userPresenter;

    /**
     * The extra keys must match the ones read in parseIntent.
     */
    public static void startActivity(Context context, String gid, ArrayList<String> idList) {
        Intent intent = new Intent(context, InviteMemberActivity.class);
        intent.putExtra("gid", gid);
        intent.putExtra("memberIdList", idList);
        context.startActivity(intent);
    }

    @Override
    public void success(int requestCode, Object data) {
        if (requestCode != GET_FRIEND_LIST) {
            return;
        }
        if (data instanceof FriendListBean) {
            FriendListBean result = (FriendListBean) data;
            mList.clear();
            // A null or empty friend list leaves mList empty, but the adapter is still updated so
            // the old rows disappear.
            if (result.getFriendList() != null && result.getFriendList().size() > 0) {
                // only friends who are not yet members of the group
                ArrayList<UserBean2> max = new ArrayList<>();
                for (UserBean2 user : result.getFriendList()) {
                    // Uses List.contains, so matching is by string equality of uids.
                    if (!memberIdList.contains(user.getUid())) {
                        max.add(user);
                    }
                }
                mList.addAll(max);
            }
            adapter.setData(mList);
        }
    }

    @Override
    public void failed(String message) {
        ToastUtil.show(message);
    }

    @Override
    protected void setFitsSystemWindows(boolean setFitSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {
        // Needed so onEvent receives the invite results. It is unregistered in onDestroy.
        EventBus.getDefault().register(this);
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        View view = findViewById(R.id.layout_header);
        View back = findViewById(R.id.header_back);
        TextView tv_title = findViewById(R.id.header_title);

        view.setBackgroundResource(R.drawable.res_ch3x3wbz);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tv_title.setText("邀请新成员");

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        WrapLinearLayoutManager layoutManager = new WrapLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        mList = new ArrayList<>();
        // The first listener handles a card tap and opens user details. The second handles the
        // invite action.
        adapter = new UserCardAdapter(this, mList, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (position < mList.size()) {
                    UserDetailActivity.startActivity(InviteMemberActivity.this, mList.get(position).getUid());
                }
            }
        }, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (position < mList.size()) {
                    UserBean2 user = mList.get(position);
                    // A friend already marked as applied is not invited again.
                    if (!user.isApply()) {
                        // Saved before the request so onEvent can find this card when the reply
                        // arrives.
                        invitePos = position;
                        groupInvite(user.getUid());
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
        getData();
    }

    private void getData() {
        userPresenter.getFriendList();
    }

    @Override
    protected void onDestroy() {
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public int layoutResId() {
        return R.layout.layout_ubfccf;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
        switch (event.getType()) {
            case 20044:
                // Marks the card at invitePos as applied, then refreshes the adapter so it shows
                // the invite as sent.
                UserBean2 user = mList.get(invitePos);
                user.setApply(true);
                mList.set(invitePos, user);
                adapter.setData(mList);
                ToastUtil.show("发送成功");
                break;
            case 20045:
                // Type 20045 carries the ErrorParser text built in groupInvite.
                ToastUtil.show(event.getContent());
                break;
            default:
                break;
        }
    }

    @Override
    public void parseIntent() {
        gid = getIntent().getStringExtra("gid");
        memberIdList = getIntent().getStringArrayListExtra("memberIdList");
    }

    /**
     * Sends gid, the invited uid and a fixed invitation text to hall.hallHandler.groupInvite. A
     * reply with error 0 and code 200 posts 20044. Any other reply posts 20045 with ErrorParser's
     * message.
     */
    private void groupInvite(String uid) {
        try {
            JSONObject json = new JSONObject();
            json.put("gid", gid);
            json.put("invitedId", uid);
            json.put("content", "【群组邀请】");
            TorvalorApplication.getClient().request("hall.hallHandler.groupInvite", json.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message message) {
                    BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (baseResponse.getError() == 0 && baseResponse.getCode() == 200) {
                        EventBus.getDefault().post(new EventMessage(20044));
                    } else {
                        // 错误提示
                        EventBus.getDefault().post(new EventMessage(20045, ErrorParser.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {
            // Building or sending the request failed, so the user sees a "send failed" toast
            // instead of an event.
            ToastUtil.show("发送失败");
        }
    }
}
