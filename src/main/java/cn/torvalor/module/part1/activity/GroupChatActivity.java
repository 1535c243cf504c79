/*
 * Runs one group chat screen over a Pomelo connection and keeps its message list in step with the
 * server. Setup in initView loads the gift catalogue, and the last step of that load asks to enter
 * the group. The entry reply comes back as an EventBus event, and onEvent then fills in the room
 * state, the user's role and the message history. Later broadcasts, send results and admin results
 * come back through EventBus events. groupChatEnter holds the last room snapshot and is null until
 * entry succeeds. Owner and admin checks, the gift receiver and the admin menu all read it.
 */
package cn.torvalor.module.part1.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import cl.base.UserInfo;
import cl.base.GiftInfo2;
import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.SoftInputUtils;
import cl.app.utils.StringUtils;

import cn.torvalor.TorvalorApplication;
import cn.torvalor.ItemClickListener;
import cn.torvalor.RoomResultListener;
import cn.torvalor.SpeakerInfo;
import cn.torvalor.BaseActivity2;
import cn.torvalor.adapter.ChatMessageAdapter;
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.bean.BaseResponse2;
import cn.torvalor.bean.GroupChatInfo;
import cn.torvalor.bean.OwnerInfo;
import cn.torvalor.bean.ChatMessage3;
import cn.torvalor.bean.ForbidMessage;
import cn.torvalor.helper.BlackListHelper;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.module.helper.ImMessageHelper;
import cn.torvalor.module.part2.activity.UserDetailActivity;
import cn.torvalor.module.part3.activity.GuardianActivity;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.GiftShopUtils;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.ErrorParser;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.views.WrapLinearLayoutManager;
import cn.torvalor.views.ActionDialog;
import cn.torvalor.views.GiftBoxView;

import com.google.gson.Gson;
import com.ixvafen.qianshou.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the UserPresenter's view, with results arriving in success, and as the gift box's
 * RoomResultListener, with gift results arriving in onResult. It also subscribes to EventBus for
 * server replies and pushes.
 */
public class GroupChatActivity extends BaseActivity2 implements RequestCodes, RoomResultListener {
    private static final String TAG = "IY";
    /**
     * gid, gName and gAvatar come from the launch intent. receiveId is the user that the next gift
     * or admin action targets. uid is the group owner's id, copied from the room snapshot by
     * initRoom.
     */
    private String gid, gName, gAvatar, receiveId, uid;
    /**
     * Becomes true in initRoom when the current user is the owner or is on the admin list. It is
     * copied onto each profile that parseDialogUserInfo passes to the action dialog.
     */
    private boolean hasAdmin;
    /**
     * Starts at 3 until initRoom runs. It then becomes 1 for the owner and 2 for everyone else.
     * The header click passes it to GroupDetailActivity, so a tap before entry succeeds sends 3.
     */
    private int groupType;
    private UserPresenter userPresenter;
    private TextView dialog_fun1, dialog_fun2;
    private View fun_gift;
    private EditText input_message;
    private ChatMessageAdapter adapter;
    private ArrayList<ChatMessage3> mList;
    /**
     * giftList holds only the gifts the gift box offers. allGiftList is the larger list that
     * addMessage and initRoom search by id to fill in a gift's name and image. parseGift rebuilds
     * both lists.
     */
    private ArrayList<GiftInfo2> giftList;
    private ArrayList<GiftInfo2> allGiftList;
    private RecyclerView recyclerView;
    private TextView header_title;
    private GiftBoxView mGiftBoxContainer;
    private AlertDialog funDialog;
    private ActionDialog customDialog;
    /**
     * Null until a 20051 event delivers the entry reply. Every reader must check for null, because
     * broadcasts can arrive before the reply.
     */
    private GroupChatInfo groupChatEnter;
    /**
     * Profile of the last chosen gift receiver. onResult needs it to insert a lover message, and
     * returns early while it is still null.
     */
    private UserInfo mReceiverResponse;
    /**
     * The three extra keys must match the keys that parseIntent reads back.
     */
    public static void startActivity(Context context, String gid, String gName, String gAvatar) {
        Intent intent = new Intent(context, GroupChatActivity.class);
        intent.putExtra("gid", gid);
        intent.putExtra("gName", gName);
        intent.putExtra("gAvatar", gAvatar);
        context.startActivity(intent);
    }

    @Override
    public int layoutResId() {
        return R.layout.layout_y3vbc2;
    }


    @Override
    protected void setFitsSystemWindows(boolean fitSystemWindows) {
        // Ignores the argument and always passes false to the base class.
        super.setFitsSystemWindows(false);
    }

    @Override
    public void onError(int code) {

    }
    @Override
    public void success(int flag, Object resp) {
        // The flag is the request code given to userPresenter.getMainPage. 10004 is used when a
        // gift target is picked in the action dialog, and 10005 when a chat row is tapped.
        if (flag == 10004) {
            parseGiftUserInfo(resp);
        } else if (flag == 10005) {
            parseDialogUserInfo(resp);
        }
    }

    @Override
    public void failed(String msg) {
        ToastUtil.show(msg);
    }


    @Override
    public void initView() {
        // Registered before parseGift runs. parseGift ends in enterRoom, and the entry reply only
        // reaches this activity as an EventBus event.
        EventBus.getDefault().register(this);
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        findViewById(R.id.layout_header).setBackgroundColor(Color.WHITE);
        // Placeholder role that holds until the room snapshot arrives and initRoom overwrites it.
        groupType = 3;
        findViewById(R.id.group_header).setOnClickListener(view -> {
            GroupDetailActivity.startActivity(this, gid, groupType);
        });
        mGiftBoxContainer = findViewById(R.id.gbl_groupBoxContainer);
        // Attaches the gift box to this activity's lifecycle and registers this activity as the
        // listener that gets gift results through onResult.
        mGiftBoxContainer.setLifecycleObserver(this, this);
        View header_back = findViewById(com.rallera.xindong.R.id.header_back);
        header_title = findViewById(com.push.R.id.header_title);
        header_back.setOnClickListener(view -> onBackPressed());
        header_title.setText(gName);

        customDialog = new ActionDialog(this, R.style.UserPreferDialogStyle);

        View dialog = LayoutInflater.from(this).inflate(R.layout.layout_j4v2g0, null);
        dialog_fun1 = dialog.findViewById(R.id.dialog_fun1);
        dialog_fun2 = dialog.findViewById(R.id.dialog_fun2);

        dialog_fun1.setText("禁言");
        dialog_fun2.setText("踢出群组");
        // Both buttons act on whatever receiveId holds at the moment of the click. A 20053 action
        // sets receiveId just before it opens this dialog. The first button sends admin type 4 and
        // the second sends type 3.
        dialog_fun1.setOnClickListener(view -> {
            groupAdmin(4);
            funDialog.dismiss();
        });
        dialog_fun2.setOnClickListener(view -> {
            groupAdmin(3);
            funDialog.dismiss();
        });
        funDialog = new AlertDialog.Builder(this)
                .setView(dialog)
                .create();

        recyclerView = findViewById(com.push.R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapLinearLayoutManager(this));
        mList = new ArrayList<>();
        // A row tap fetches that sender's profile with request code 10005. The profile comes back
        // through success and opens the action dialog. Rows with no uid, such as system lines, do
        // nothing.
        adapter = new ChatMessageAdapter(this, mList, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                ChatMessage3 item = mList.get(position);
                if (StringUtils.isNotEmpty(item.getUid())) {
                    userPresenter.getMainPage(item.getUid(), 10005);
                }
            }
        });
        recyclerView.setAdapter(adapter);

        fun_gift = findViewById(R.id.fun_gift);
        input_message = findViewById(R.id.input_message);
        input_message.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of Enter sends, so a single press sends once. Returning
                // true consumes the event, so the EditText does not also insert a newline.
                if (keyCode == KeyEvent.KEYCODE_ENTER &&
                        event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Send

                    sendMessage();

                    return true;
                }
                return false;
            }
        });
        fun_gift.setOnClickListener(view -> {
            // A gift from this button always goes to the group owner, whose id initRoom stored in
            // uid. The button does nothing until a snapshot with owner info exists.
            receiveId = uid;
            if (groupChatEnter == null) return;
            OwnerInfo ownerInfo = groupChatEnter.getOwnerInfo();
            if (ownerInfo == null) return;

            mGiftBoxContainer.showGiftBoxSingleMode(receiveId, ownerInfo.getAvatar(), ownerInfo.getNickName(),
                    ownerInfo.getGender(), 2);

        });
        // Runs last because parseGift needs mGiftBoxContainer, and its closing enterRoom leads to
        // initRoom, which touches the header, the input and the adapter set up above.
        parseGift();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume, so the gift box's scene is set again when the screen returns to the
        // front.
        mGiftBoxContainer.setScene(5);
    }

    /**
     * Sends the raw input text to the group. The box is cleared only once the server replies with
     * code 200, through a 16002 event, so text is kept when a send fails.
     */
    private void sendMessage() {
        String messageVal = input_message.getText().toString();
        // Only an empty string is rejected, so text made only of spaces is still sent.
        if (messageVal.length() == 0) {
            ToastUtil.show("请输入要发送的消息");
            return;
        }
        SoftInputUtils.hideSoftInput(this, input_message);

        try {
            JSONObject params = new JSONObject();
            params.put("content", messageVal);
            params.put("gid", gid);
            Log.d(TAG, "sendMessage: " + params.toString());
            // The callback does not touch views. It posts events instead, and onEvent handles them
            // on the main thread.
            TorvalorApplication.getClient().request("hall.hallHandler.groupSend", params.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message result) {
                    Log.d(TAG, "onData:sendMessage " + result.getBodyJson());
                    BaseResponse response = new Gson().fromJson(result.getBodyJson().toString(), BaseResponse.class);
                    if (response.getCode() == 200) {
                        EventMessage emittedSuccess = new EventMessage(16002, response.getTime()); //清空输入框
                        EventBus.getDefault().post(emittedSuccess);

                    } else {
                        // Any code other than 200 is turned into readable text by ErrorParser and
                        // shown as a toast by the 15002 branch.
                        EventMessage emittedError = new EventMessage(15002, ErrorParser.parseError(response.getError()));
                        EventBus.getDefault().post(emittedError);
                    }
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "sendMessage: error");
        }
    }

    /**
     * Receives server pushes. Messages, gifts and operations share one parse path, and forbids
     * have their own.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBroadCast(PomeloPacket.Message result) {
        Log.d(TAG, "onBroadCast:groupChatRoom== " + result.getBodyJson() + " route==" + result.getRoute());
        switch (result.getRoute()) {
            case "onGroupMessage":
            case "onGroupGift":
            case "onGroupOperate": {
                ChatMessage3 message = new Gson().fromJson(result.getBodyJson().toString(), ChatMessage3.class);
                if (StringUtils.isNotEmpty(message.getType())) {
                    // A kick whose uid is the current user closes the screen. A kick of someone
                    // else is only shown in the list as a system line.
                    if (message.getType().equals("kick")) {
                        if (SpUtils.getString(this, "userId").equals(message.getUid())) {
                            ToastUtil.show(String.format("你被踢出群[%s]", groupChatEnter != null ? groupChatEnter.getName() : ""));
                            // Event 11010 tells other subscribers that this user left the group.
                            // The message is still added below even though finish has been called.
                            EventMessage eventMessage = new EventMessage(11010);
                            EventBus.getDefault().post(eventMessage);
                            finish();
                        }
                    }
                }
                addMessage(message);
                // Stores the arrival time under a key made from the group id, so each group keeps
                // its own last-activity time.
                SpUtils.saveLong(this, gid + "_key_group_last_time", System.currentTimeMillis());
                break;
            }
            case "onGroupForbid": {
                Log.d(TAG, "onBroadCast:onForbid== " + result.getBodyJson());
                ForbidMessage message = new Gson().fromJson(result.getBodyJson().toString(), ForbidMessage.class);
                // Only a forbid aimed at the current user disables the input. Forbids for other
                // users change nothing here.
                if (message.getUid().equals(SpUtils.getString(this, "userId"))) {
                    input_message.setEnabled(false);
                    SoftInputUtils.hideSoftInput(this, input_message);
                    ToastUtil.show("您在当前房间被禁言");
                }
                break;
            }
        }
    }

    /**
     * Applies the same layout rules as the history loop in initRoom, to one live message. Typed
     * messages other than join, kick and gift are dropped, and so are gift or plain messages with
     * an empty uid. The adapter is refreshed either way.
     */
    private void addMessage(ChatMessage3 message) {
        if (StringUtils.isNotEmpty(message.getType())) {
            switch (message.getType()) {
                case "join":
                case "kick": {
                    // 1002 marks join and kick lines. They skip the owner, admin and time
                    // handling, and later rows still compare their time against them.
                    message.setGravity(1002);
                    mList.add(message);
                    break;
                }
                case "gift": {
                    if (StringUtils.isNotEmpty(message.getUid())) {
                        // 1003 marks the current user's own messages and 1001 marks everyone
                        // else's.
                        if (SpUtils.getString(this, "userId").equals(message.getUid())) {
                            message.setGravity(1003);
                        } else {
                            message.setGravity(1001);
                        }
                        // Owner and admin flags are set only once 20051 has stored the room info.
                        if (groupChatEnter != null && groupChatEnter.getOwnerInfo() != null && groupChatEnter.getOwnerInfo().getUid().equals(message.getUid())) {
                            message.setOwner(true);
                        } else {
                            message.setOwner(false);
                        }
                        if (groupChatEnter != null && groupChatEnter.getAdmin() != null && groupChatEnter.getAdmin().contains(message.getUid())) {
                            message.setAdmin(true);
                        } else {
                            message.setAdmin(false);
                        }
                        // A timestamp is shown on the first row, or when more than 180000 ms (3
                        // minutes) have passed since the last row. With the last row at 1000000, a
                        // message at 1200000 differs by 200000 and shows its time, while one at
                        // 1100000 does not.
                        if (mList.size() == 0) {
                            message.setShowTime(true);
                        } else if (message.getTime() - mList.get(mList.size() - 1).getTime() > 180000L) {
                            message.setShowTime(true);
                        } else {
                            message.setShowTime(false);
                        }
                        // Overwrites the gift name and image with the catalogue entry that has the
                        // same id. The image path joins AppConfig.CND_GIFT with the entry's image
                        // name.
                        for (GiftInfo2 giftInfo : allGiftList) {
                            if (giftInfo.getId() == message.getGiftId()) {
                                message.setGiftName(giftInfo.getName());
                                if (StringUtils.isNotEmpty(giftInfo.getImg())) {
                                    message.setGiftPath(AppConfig.CND_GIFT + giftInfo.getImg());
                                }
                                break;
                            }
                        }
                        mList.add(message);
                    }
                    break;
                }
            }
        } else {
            if (StringUtils.isNotEmpty(message.getUid())) {
                if (SpUtils.getString(this, "userId").equals(message.getUid())) {
                    message.setGravity(1003);
                } else {
                    message.setGravity(1001);
                }
                if (groupChatEnter != null && groupChatEnter.getOwnerInfo() != null && groupChatEnter.getOwnerInfo().getUid().equals(message.getUid())) {
                    message.setOwner(true);
                } else {
                    message.setOwner(false);
                }
                if (groupChatEnter != null && groupChatEnter.getAdmin() != null && groupChatEnter.getAdmin().contains(message.getUid())) {
                    message.setAdmin(true);
                } else {
                    message.setAdmin(false);
                }
                // Plain chat messages get the same side, role and time rules as gifts, with no
                // catalogue lookup.
                if (mList.size() == 0) {
                    message.setShowTime(true);
                } else if (message.getTime() - mList.get(mList.size() - 1).getTime() > 180000L) {
                    message.setShowTime(true);
                } else {
                    message.setShowTime(false);
                }
                mList.add(message);
            }
        }
        // The whole list is handed back to the adapter, then the view scrolls toward its end so
        // the new row comes into view.
        adapter.setData(mList);
        recyclerView.smoothScrollToPosition(mList.size());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage emitted) {
        // Central handler for results from callbacks and other screens. Every branch runs on the
        // main thread.
        switch (emitted.getType()) {
            // 9997 and 20000 show and hide the inherited alertDialog. On 20000 the screen also
            // enters the group again, which reloads the room state and the history.
            case 9997: {
                if (!alertDialog.isShowing()) {
                    alertDialog.show();
                }
                break;
            }
            case 15002: {
                ToastUtil.show(emitted.getContent());
                break;
            }
            case 16002: {
                input_message.setText("");
                break;
            }
            case 20000: {
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                enterRoom();
                break;
            }
            // Both codes end with the action dialog closed and a success toast. 20050 comes from
            // groupAdmin after a reply with error 0.
            case 20014:
            case 20050: {
                ToastUtil.show("操作成功");
                customDialog.dismiss();
                break;
            }
            case 20043: {
                finish();
                break;
            }
            // 70002 rebuilds the gift lists. Since parseGift ends with enterRoom, it also enters
            // the group again and reloads the history.
            case 70002: {
                parseGift();
                break;
            }
            // 20051 carries the whole entry packet, which is parsed here again into the room
            // snapshot before initRoom uses it.
            case 20051: {
                groupChatEnter = new Gson().fromJson(emitted.getMessage().getBodyJson().toString(), GroupChatInfo.class);
                initRoom();
                break;
            }
            // A failed entry closes the screen after a toast. Any error text in the event is not
            // shown.
            case 20052: {
                ToastUtil.show("房间初始化失败");
                finish();
                break;
            }
        }
    }

    /**
     * Handles request code 10004. It points the gift box at the fetched user, using the first
     * avatar or an empty string when there is none, and records them as the receiver for onResult.
     */
    private void parseGiftUserInfo(Object resp) {

        if (resp instanceof UserInfo) {
            UserInfo info = (UserInfo) resp;
            receiveId = info.getUid();
            mReceiverResponse = info;
            mGiftBoxContainer.showGiftBoxSingleMode(info.getUid(), CommonHelper.isEmpty(info.getAvatar()) ? "" : info.getAvatar().get(0), info.getNickName(), info.getGender(), 2);
        }
    }

    /**
     * Handles request code 10005 by opening the action dialog with the tapped user's profile.
     * Users found by BlackListHelper get a toast instead.
     */
    private void parseDialogUserInfo(Object resp) {
        if (resp instanceof UserInfo) {
            UserInfo info = (UserInfo) resp;
            if (BlackListHelper.isHasBlackList(this, info.getUid())) {
                ToastUtil.show("对方已设置隐私");
                return;
            }
            info.setHasAdmin(hasAdmin); //携带权限对象
            customDialog.setDataAndEvent(info, new ActionDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object data) {
                    if (data instanceof EventMessage) {
                        EventMessage emitted = (EventMessage) data;
                        switch (emitted.getType()) {
                            // 17000 puts an "@name " mention into the input and moves the cursor
                            // to the end. Any text already typed is replaced.
                            case 17000: {
                                input_message.setText(String.format("@%s ", emitted.getContent()));
                                input_message.setSelection(input_message.getText().toString().length());
                                break;
                            }
                            // 17001 fetches the target's profile again with code 10004, and only
                            // that reply opens the gift box.
                            case 17001: {
                                receiveId = emitted.getContent();
                                mReceiverResponse = emitted.getResponse();
                                userPresenter.getMainPage(receiveId, 10004);
                                break;
                            }
                            case 17002: {
                                UserDetailActivity.startActivity(GroupChatActivity.this, emitted.getContent());
                                break;
                            }
                            case 17004: {
                                GuardianActivity.start(GroupChatActivity.this, emitted.getContent());
                                break;
                            }
                            // 20053 picks the target for the kick and forbid menu. The buttons in
                            // funDialog then call groupAdmin with this receiveId.
                            case 20053: {
                                receiveId = emitted.getContent();
                                mReceiverResponse = emitted.getResponse();
                                funDialog.show();
                                break;
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Applies a fresh room snapshot to the header, the input state, the role fields and the
     * message list, in that order. The role fields must be set before the history is rebuilt,
     * because the message loop reads them.
     */
    private void initRoom() {
        if (groupChatEnter == null) {
            return;
        }
        if (StringUtils.isNotEmpty(groupChatEnter.getName())) {
            header_title.setText(groupChatEnter.getName());
        }

        if (groupChatEnter.getOwnerInfo() != null) {
            // getForbidTime is compared with System.currentTimeMillis. A value still in the future
            // means the user is muted, and zero or any past value turns the input back on.
            if (System.currentTimeMillis() < groupChatEnter.getForbidTime()) {
                Log.d(TAG, "initRoom: forbidTime=" + System.currentTimeMillis() + " " + groupChatEnter.getForbidTime());
                input_message.setEnabled(false);
                SoftInputUtils.hideSoftInput(this, input_message);

                ToastUtil.show("你在当前房间被禁言");
            } else {
                input_message.setEnabled(true);
            }

            // The role is worked out only when owner info is present. Without it, hasAdmin and
            // groupType keep their earlier values.
            uid = groupChatEnter.getOwnerInfo().getUid();
            // The owner gets groupType 1. Admins and plain members both get 2 and differ only in
            // hasAdmin.
            if (StringUtils.isNotEmpty(uid) && uid.equals(SpUtils.getString(GroupChatActivity.this, "userId"))) {  //房主
                hasAdmin = true;
                groupType = 1;
            } else if (groupChatEnter.getAdmin() != null && groupChatEnter.getAdmin().contains(SpUtils.getString(GroupChatActivity.this, "userId"))) { //管理
                hasAdmin = true;
                groupType = 2;
            } else {
                groupType = 2;
                hasAdmin = false;
            }
        }

        // The list is replaced only when the snapshot carries records. A snapshot without records
        // leaves the current list as it is.
        if (groupChatEnter.getRecords() != null) {  //获取群消息记录
            ArrayList<ChatMessage3> recordList = groupChatEnter.getRecords(); //获取数据
            // Cleared first so that a second entry, after 20000 or 70002, rebuilds the history
            // instead of appending copies of it.
            mList.clear();
            for (int i = 0; i < recordList.size(); i++) {
                ChatMessage3 message = recordList.get(i);
                if (StringUtils.isNotEmpty(message.getType())) {
                    switch (message.getType()) {
                        case "join":
                        case "kick": {
                            message.setGravity(1002);
                            mList.add(message);
                            break;
                        }
                        case "gift": {
                            if (StringUtils.isNotEmpty(message.getUid())) {
                                if (SpUtils.getString(this, "userId").equals(message.getUid())) {
                                    message.setGravity(1003);
                                } else {
                                    message.setGravity(1001);
                                }
                                if (groupChatEnter.getOwnerInfo() != null && groupChatEnter.getOwnerInfo().getUid().equals(message.getUid())) {
                                    message.setOwner(true);
                                } else {
                                    message.setOwner(false);
                                }
                                if (groupChatEnter.getAdmin() != null && groupChatEnter.getAdmin().contains(message.getUid())) {
                                    message.setAdmin(true);
                                } else {
                                    message.setAdmin(false);
                                }
                                // compare with the last message actually shown, since skipped records leave gaps
                                if (mList.isEmpty()) {
                                    message.setShowTime(true);
                                } else if (message.getTime() - mList.get(mList.size() - 1).getTime() > 180000L) {
                                    message.setShowTime(true);
                                } else {
                                    message.setShowTime(false);
                                }
                                // History records resolve against allGiftList, the same list used
                                // for live gifts. If no id matches, the name and path stay as the
                                // record carried.
                                for (GiftInfo2 giftInfo : allGiftList) {
                                    if (giftInfo.getId() == message.getGiftId()) {
                                        message.setGiftName(giftInfo.getName());
                                        if (StringUtils.isNotEmpty(giftInfo.getImg())) {
                                            message.setGiftPath(AppConfig.CND_GIFT + giftInfo.getImg());
                                        }
                                        break;
                                    }
                                }
                                mList.add(message);
                            }
                            break;
                        }
                    }
                } else {
                    if (StringUtils.isNotEmpty(message.getUid())) {
                        if (SpUtils.getString(this, "userId").equals(message.getUid())) {
                            message.setGravity(1003);
                        } else {
                            message.setGravity(1001);
                        }
                        if (groupChatEnter.getOwnerInfo() != null && groupChatEnter.getOwnerInfo().getUid().equals(message.getUid())) {
                            message.setOwner(true);
                        } else {
                            message.setOwner(false);
                        }
                        if (groupChatEnter.getAdmin() != null && groupChatEnter.getAdmin().contains(message.getUid())) {
                            message.setAdmin(true);
                        } else {
                            message.setAdmin(false);
                        }
                        if (mList.isEmpty()) {
                            message.setShowTime(true);
                        } else if (message.getTime() - mList.get(mList.size() - 1).getTime() > 180000L) {
                            message.setShowTime(true);
                        } else {
                            message.setShowTime(false);
                        }
                        mList.add(message);
                    }
                }
            }
            adapter.setData(mList);
            recyclerView.smoothScrollToPosition(mList.size());
        }
    }

    @Override
    protected void onDestroy() {
        // Tells the server the user is leaving before the presenter and the EventBus subscription
        // are released. The reply is ignored.
        leaveRoom();
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void parseIntent() {
        // Runs before initView reads gName, so the header can show the intent's name until the
        // snapshot replaces it.
        gid = getIntent().getStringExtra("gid");
        gName = getIntent().getStringExtra("gName");
        gAvatar = getIntent().getStringExtra("gAvatar");
    }


    /**
     * Asks to enter the group and reports through EventBus. A reply with error 0 and code 200
     * posts 20051 with the raw packet, and any other reply posts 20052.
     */
    private void enterRoom() {
        try {
            JSONObject params = new JSONObject();
            params.put("gid", gid);
            TorvalorApplication.getClient().request("hall.hallHandler.groupEnter", params.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message result) {
                    Log.d(TAG, "onData: enterRoom " + result.getBodyJson());
                    GroupChatInfo data = new Gson().fromJson(result.getBodyJson().toString(), GroupChatInfo.class);
                    if (data.getError() == 0 && data.getCode() == 200) {
                        EventMessage eventMessage = new EventMessage(20051, result);
                        EventBus.getDefault().post(eventMessage);
                    } else {
                        EventMessage eventMessage = new EventMessage(20052, ErrorParser.parseError(data.getError()));
                        EventBus.getDefault().post(eventMessage);
                    }
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "enterRoom: error");
        }
    }

    private void leaveRoom() {
        try {
            // The request carries no group id, only an empty JSON object.
            JSONObject params = new JSONObject();
            TorvalorApplication.getClient().request("hall.hallHandler.groupLeave", params.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message result) {

                }
            });
        } catch (Exception e) {
            Log.d(TAG, "enterRoom: error");
        }
    }

    /**
     * Rebuilds the gift lists, pushes giftList into the gift box, then enters the room. If
     * anything throws before that last step, the exception is swallowed and enterRoom is not
     * reached.
     */
    private void parseGift() {
        try {
            allGiftList = new ArrayList<>();
            giftList = new ArrayList<>();
            // The crit gift data is used whenever it is not empty, and the full gift data is the
            // fallback.
            ArrayList<GiftInfo2> originGiftList = !GiftShopUtils.isCritGiftEmpty(this) ? GiftShopUtils.parseAllCritGiftData(this) : GiftShopUtils.parseAllGiftData(this);
            for (GiftInfo2 parsedGift : originGiftList) {
                // Ids 100 and 99 are left out of both lists, so messages carrying them keep
                // whatever name and image the server sent.
                if (parsedGift.getId() == 100 || parsedGift.getId() == 99) {
                    continue;
                }
                allGiftList.add(parsedGift);
                boolean valid = !parsedGift.isMangBoxGift();
                // allGiftList keeps every other gift for name lookup. Only gifts with show == 1
                // that are not mystery-box gifts go into giftList, which is what the gift box
                // offers.
                if (parsedGift.getShow() == 1 && valid) {
                    giftList.add(parsedGift);
                }
            }
            // Extra gift entries saved under key_gift_down go only into allGiftList. They can be
            // looked up by id but are never offered in the gift box.
            String giftJsonStr = SpUtils.getString(GroupChatActivity.this, "key_gift_down");

            if (StringUtils.isNotEmpty(giftJsonStr)) {
                try {
                    JSONArray jsonArray = new JSONArray(giftJsonStr);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        if (jsonObject != null) {
                            GiftInfo2 pendantGiftItem = new GiftInfo2();
                            pendantGiftItem.setId(jsonObject.optInt("id", 0));
                            pendantGiftItem.setName(jsonObject.optString("name"));
                            pendantGiftItem.setImg(jsonObject.optString("img"));

                            // An entry with no id defaults to 0. Entries with id 0 or an empty
                            // image are skipped, so {"id":0,"img":"a.png"} is ignored.
                            if (pendantGiftItem.getId() != 0 && StringUtils.isNotEmpty(pendantGiftItem.getImg())) {
                                allGiftList.add(pendantGiftItem);
                            }
                        }
                    }
                } catch (Exception ignored) {
                }

            }
            // Reached even when the stored JSON is broken, because the inner catch swallows only
            // that parse.
            mGiftBoxContainer.setNormalGifts(giftList);

            enterRoom();
        } catch (Exception ignored) {
        }
    }

    /**
     * Sends an admin action against receiveId in this group. The two buttons in funDialog pass 4
     * and 3.
     */
    private void groupAdmin(int type) {
        try {
            JSONObject params = new JSONObject();
            params.put("gid", gid);
            params.put("operatedId", receiveId);
            params.put("type", type);
            TorvalorApplication.getClient().request("hall.hallHandler.groupAdmin", params.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message result) {
                    BaseResponse2 response = new Gson().fromJson(result.getBodyJson().toString(), BaseResponse2.class);
                    Log.d(TAG, "onData: groupAdmin" + result.getBodyJson());
                    // Success is judged by error 0 alone. The code field is not checked here,
                    // unlike in enterRoom.
                    if (response.getError() == 0) {
                        EventMessage eventMessage = new EventMessage(20050, result);
                        EventBus.getDefault().post(eventMessage);
                    } else {
                        EventMessage emittedError = new EventMessage(15002, ErrorParser.parseError(response.getError()));
                        EventBus.getDefault().post(emittedError);
                    }
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * Called by the gift box after a gift is sent. When the reply's type counts as a lover
     * message, a local chat entry is inserted for the remembered receiver, using the gift's name
     * and the receiver's first avatar.
     */
    @Override
    public void onResult(BaseResponse baseResponse, GiftInfo2 recvGiftModel, SpeakerInfo mSpecialSpeakerEvent, boolean isNormal) {
        if (baseResponse != null && recvGiftModel != null && StringUtils.isNotEmpty(baseResponse.getType())) {
            if (ImMessageHelper.isLoverMessage(baseResponse.getType())) {
                // Nothing is inserted until a receiver profile has been recorded by
                // parseGiftUserInfo or by the dialog's 17001 or 20053 actions.
                if (mReceiverResponse == null) {
                    return;
                }
                ImMessageHelper.insertLoverMessage(this, baseResponse.getTime(), baseResponse.getType(), mReceiverResponse.getUid(),
                        recvGiftModel.getName(), CommonHelper.isEmpty(mReceiverResponse.getAvatar()) ? "" : mReceiverResponse.getAvatar().get(0), mReceiverResponse.getName(),
                        mReceiverResponse.getGender(), mReceiverResponse, baseResponse);
            }
        }
    }
}
