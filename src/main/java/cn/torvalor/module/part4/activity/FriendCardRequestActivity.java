/*
 * Lets the user pick up to nine friends and sends each of them a request message for the card
 * whose id came in the intent. The friend list is loaded through UserPresenter into mList, and
 * taps on it keep delList in selection order. Confirm starts a chain: sy sends to the user at the
 * head of delList, the server's success is posted on EventBus, and onEvent records the chat entry,
 * drops the head and calls sy again. When delList is empty, a toast is shown and the screen
 * closes.
 */
package cn.torvalor.module.part4.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.ToastUtil;

import cn.torvalor.TorvalorApplication;
import cn.torvalor.ItemClickListener;
import cn.torvalor.BaseActivity2;
import cn.torvalor.adapter.UserListAdapter4;
import cn.torvalor.bean.FriendListBean;
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.bean.UserBean2;
import cn.torvalor.helper.ChatDataManager;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.ErrorParser;

import com.google.gson.Gson;
import com.rallera.xindong.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class FriendCardRequestActivity extends BaseActivity2 implements RequestCodes, View.OnClickListener {
    private UserPresenter userPresenter;
    private int cardId;
    private UserListAdapter4 adapter;
    private ArrayList<UserBean2> mList;

    private UserBean2 receiveUser;

    /**
     * True while a send chain is running, so repeated confirm taps are ignored; it is cleared on
     * any send failure so confirm can start again.
     */
    private volatile boolean sending;

    /**
     * Uids of the selected friends, oldest first; sy works through it from the front.
     */
    private ArrayList<String> delList;

    public static void startActivity(Context context, int cardId) {
        Intent intent = new Intent(context, FriendCardRequestActivity.class);
        intent.putExtra("cardId", cardId);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean fits) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btn_confirm) {
            // Confirm does nothing with no selection or while a chain is already running.
            if (delList.size() == 0) {
                ToastUtil.show("请选择要索要的用户");
                return;
            }
            if (sending) {
                return;
            }
            sending = true;
            sy();
        }
    }

    private void sy() {
        // Takes the first pending uid, finds its UserBean2 in mList and sends to it; an empty list
        // means every message went out.
        if (delList.size() > 0) {
            String next = delList.get(0);
            receiveUser = null;
            for (int i = 0; i < mList.size(); i++) {
                UserBean2 currUser = mList.get(i);
                if (next.equals(currUser.getUid())) {
                    receiveUser = currUser;
                    break;
                }
            }
            // If the uid is not found in mList, no request is made for it.
            if (receiveUser != null) {
                sendMessage();
            }

        } else {
            ToastUtil.show("开播卡索要信息发送成功");
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage message) {
        int type = message.getType();
        // Posted by sendMessage on a 200 reply: records the request in chat history, removes the
        // uid just sent, then continues with the next one.
        if (type == EventMessage.EVENT_CARD_SEND_SY) {
            ChatDataManager.INSTANCE.insertAskCardMessage(receiveUser, message.getTime());
            if (delList.size() > 0) {
                delList.remove(0);
            }
            sy();
        }
    }

    private void sendMessage() {
        try {
            JSONObject req = new JSONObject();
            req.put("content", "【开播卡索要消息】");
            req.put("receiverId", receiveUser.getUid());
            req.put("type", "askCardNormal");
            // cardId is the value read from the intent in parseIntent.
            req.put("roomCardId", cardId);
            TorvalorApplication.getClient().request("hall.hallHandler.sendPrivate", req.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message message) {
                    BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (response.getCode() == 200) {
                        EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_CARD_SEND_SY, response.getTime()));
                    } else {
                        // The failed uid stays at the head of delList, so a new confirm tap starts
                        // again from it.
                        sending = false;
                        EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ERROR_ON_SOCKET, ErrorParser.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception e) {
            sending = false;
            ToastUtil.show("发送失败");
        }
    }

    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        EventBus.getDefault().register(this);

        TextView title_name = findViewById(com.push.R.id.header_title);
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        title_name.setText("向ta索要");

        findViewById(R.id.btn_confirm).setOnClickListener(this);

        RecyclerView recyclerView = findViewById(com.push.R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);

        mList = new ArrayList<>();
        delList = new ArrayList<>();
        adapter = new UserListAdapter4(this, mList, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (position < mList.size()) {
                    UserBean2 clickedUser = mList.get(position);
                    if (clickedUser.isSelected()) {
                        clickedUser.setSelected(false);
                        if (delList.contains(clickedUser.getUid())) {
                            delList.remove(clickedUser.getUid());
                        }
                    } else {
                        clickedUser.setSelected(true);
                        if (!delList.contains(clickedUser.getUid())) {
                            delList.add(clickedUser.getUid());
                            // 最多选择 9 人，超出时取消最早选中的用户
                            if (delList.size() > 9) {
                                String key = delList.get(0);
                                for (int i = 0; i < mList.size(); i++) {
                                    UserBean2 currUser = mList.get(i);
                                    if (key.equals(currUser.getUid())) {
                                        currUser.setSelected(false);
                                        mList.set(i, currUser);
                                        delList.remove(key);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // Writes the changed user back and passes the whole list to the adapter to
                    // redraw the checkmarks.
                    mList.set(position, clickedUser);
                    adapter.setData(mList);
                }
            }
        });
        adapter.setEditAble(true);
        recyclerView.setAdapter(adapter);
        // The friends arrive later through success under GET_FRIEND_LIST.
        userPresenter.getFriendList();
    }


    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        userPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public void parseIntent() {
        // The field's current value, 0 at this point, serves as the default when the extra is
        // missing.
        cardId = getIntent().getIntExtra("cardId", cardId);
    }

    @Override
    public void success(int requestCode, Object data) {
        switch (requestCode) {
            case GET_FRIEND_LIST:
                if (data instanceof FriendListBean) {
                    FriendListBean listBean = (FriendListBean) data;
                    // Each load replaces the list contents and keeps the same instance, because
                    // the adapter and the click handler both hold mList.
                    mList.clear();
                    mList.addAll(listBean.getFriendList());
                    adapter.setData(mList);
                }
                break;
        }
    }

    @Override
    public void failed(String message) {
    }

    @Override
    public int layoutResId() {
        return com.ixvafen.qianshou.R.layout.layout_b5f9xr;
    }

}
