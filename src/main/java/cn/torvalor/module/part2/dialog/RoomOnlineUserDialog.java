/*
 * Shows a bottom dialog with up to four tabs of users who can be invited to one mic seat: users
 * from the room's online list, nearby users, a familiar group and group members. The fourth tab is
 * shown only when inviteHasGroup is set. The arguments supply the online list and the current seat
 * list. Tab 0 is filtered locally, and tab 1 is fetched over the socket client and comes back
 * through EventBus as event 11002. Tabs 2 and 3 are fetched through UserPresenter and arrive in
 * success(). TITLETAG records the active tab and picks which list the select-all button, the
 * confirm button and updateInviteData act on, while invite replies post EventBus events that
 * onEvent turns into closing the dialog.
 */
package cn.torvalor.module.part2.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.GsonUtils;
import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.StringUtils;

import cn.torvalor.TorvalorApplication;
import cn.torvalor.ItemClickListener;
import cn.torvalor.SpeakerInfo;
import cn.torvalor.adapter.ApplyUserAdapter;
import cn.torvalor.adapter.FamilyUserAdapter;
import cn.torvalor.adapter.NearUserAdapter;
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.bean.FamilyInfo;
import cn.torvalor.bean.ChatMessage2;
import cn.torvalor.bean.NearbyInfo;
import cn.torvalor.helper.BlackListHelper;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.ErrorParser;
import cn.torvalor.views.WrapLinearLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvafen.qianshou.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * success and failed receive the results of the UserPresenter calls made in getFamiliar and
 * getGroupMember, keyed by the request code passed in each call.
 */
public class RoomOnlineUserDialog extends DialogFragment implements RequestCodes {

    private static final String TAG = "RoomOnlineUserDialog";
    /**
     * Minimum gap in milliseconds between two accepted invite requests; see isFastDoubleClick.
     */
    public static final int TIME_INTERVAL = 500;
    /**
     * Static, so the double-click window is shared by every instance of this dialog and survives
     * closing and reopening it within the process.
     */
    private static long lastClickTime = 0L;
    /**
     * Room id from the arguments, sent with the nearby-user request.
     */
    private String rid;
    private RecyclerView online_recycler;
    private View online_empty;
    /**
     * Private copy of the online users passed in; updateInviteData filters and reorders it in
     * place, and the tab 0 adapter and item clicks index into it.
     */
    private ArrayList<ChatMessage2> onlineUserList;
    /**
     * Current mic seats; speakerIndex picks the target seat, and any uid found here is treated as
     * already on a mic and filtered out of the candidate lists.
     */
    private ArrayList<SpeakerInfo> chatSpeakerList;
    private View layout_all_invite, layout_fun2, btn_close;
    private ApplyUserAdapter part1Adapter;
    private NearUserAdapter part2Adapter;
    private FamilyUserAdapter part3Adapter, part4Adapter;
    /**
     * Active tab, 0 to 3, matching the positions in titleList and the case labels in
     * updateInviteData and both button handlers.
     */
    private int TITLETAG;
    /**
     * The three candidate lists are created once and refilled in place, so the adapters built on
     * them and the selection flags stay tied to the same list objects.
     */
    private ArrayList<NearbyInfo.NearUser> nearByUserList = new ArrayList<>();
    private ArrayList<FamilyInfo.FamUser> familiarUserList = new ArrayList<>();
    private ArrayList<FamilyInfo.FamUser> groupUserList = new ArrayList<>();
    private ArrayList<TextView> titleList;
    /**
     * Select-all toggle state; reset to false on each tab change, so the first press after
     * switching always selects.
     */
    private boolean allSelected;
    private TextView btn_title4;
    private boolean isThreeRoom;
    private int gender;
    private String roomType="";
    /**
     * Time in ms of the last nearby invite actually sent in an exclusive room (roomType "2");
     * starting at 0, the first interval check compares against the whole epoch and passes for any
     * ordinary interval.
     */
    private long inviteTime;
    /**
     * Set after the first nearby request in an exclusive room; nothing here resets it, so later
     * visits to the nearby tab reuse nearByUserList.
     */
    private boolean mIsRefreshActive = false;
    private UserPresenter userPresenter;
    /**
     * Index into chatSpeakerList of the seat being filled; the argument default is 1 when the key
     * is absent.
     */
    private int speakerIndex = -1;
    private boolean inviteHasGroup;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_nxob85, container);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is built, which is why it sits in onCreate; 0
        // selects the normal style, used with the full-screen theme.
        setStyle(0, R.style.Dialog_FullScreen);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window exists only once the dialog is created, so its size is applied here on
        // each start: full width, 438 dp converted to pixels, pinned to the bottom.
        if (getDialog() != null && getContext() != null) {
            Window dialogWindow = getDialog().getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            int height = AutoSizeUtils.dp2px(getContext(), 438);
            lp.height = height;
            lp.gravity = Gravity.BOTTOM;
            dialogWindow.setAttributes(lp);
            // These flags let the dialog content lay out as if the system bars were hidden,
            // keeping the layout stable when the bars show or hide.
            getDialog().getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter and the EventBus registration come first so that the requests started by
        // updateInviteData below can deliver their results; onDestroy undoes the registration.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        EventBus.getDefault().register(this);
        //获取传递过来的参数
        if (getArguments() != null) {
            rid = getArguments().getString("rid");
            onlineUserList = (ArrayList<ChatMessage2>) getArguments().getSerializable("onlineUserList");
            //通过 JSON 复制一份列表
            String json = GsonUtils.toJson(onlineUserList);
            onlineUserList = (ArrayList<ChatMessage2>) GsonUtils.fromJson(json, new TypeToken<List<ChatMessage2>>() {
            }.getType());
            chatSpeakerList = (ArrayList<SpeakerInfo>) getArguments().getSerializable("chatSpeakerList");
            gender = getArguments().getInt("gender", -1);
            isThreeRoom = getArguments().getBoolean("isThreeRoom", false);
            speakerIndex = getArguments().getInt("speaker_index", 1);
            roomType = getArguments().getString("roomType");
            inviteHasGroup = getArguments().getBoolean("inviteHasGroup", false);
        }
        //防止为null
        if (onlineUserList == null)
            onlineUserList = new ArrayList<>();
        if (chatSpeakerList == null)
            chatSpeakerList = new ArrayList<>();
        online_recycler = view.findViewById(R.id.online_recycler);
        online_empty = view.findViewById(R.id.online_empty);
        layout_fun2 = view.findViewById(R.id.layout_fun2);
        btn_close = view.findViewById(R.id.btn_close);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        //确定按钮
        View submitView = view.findViewById(com.rallera.xindong.R.id.btn_confirm);
        initConfirmClickEvent(submitView);
        TextView title1 = view.findViewById(R.id.btn_title1);
        TextView title2 = view.findViewById(R.id.btn_title2);
        TextView title3 = view.findViewById(R.id.btn_title3);
        btn_title4 = view.findViewById(R.id.btn_title4);
        // The fourth tab is hidden but still added to titleList, so indices 0 to 3 stay aligned
        // with TITLETAG.
        if (!inviteHasGroup){
            btn_title4.setVisibility(View.GONE);
        }
        titleList = new ArrayList<>();
        titleList.add(title1);
        titleList.add(title2);
        titleList.add(title3);
        titleList.add(btn_title4);
        // Tab 0 starts highlighted to match TITLETAG = 0 before the first load.
        titleList.get(0).setBackgroundResource(R.drawable.res_asi2qbez);
        titleList.get(0).setTextColor(Color.parseColor("#1B1B1D"));
        TITLETAG = 0;

        //初始化数据
        updateInviteData();
        initTitleClickEvent(title1, 0);
        initTitleClickEvent(title2, 1);
        initTitleClickEvent(title3, 2);
        initTitleClickEvent(btn_title4, 3);
        online_recycler.setLayoutManager(new WrapLinearLayoutManager(getContext()));
        //一键招呼
        layout_all_invite = view.findViewById(R.id.layout_all_invite);
        // Select-all flips allSelected and writes it to at most the first 10 entries of the
        // current tab's list; with 25 nearby users only positions 0 to 9 change. Every one of them
        // gets the new flag rather than being inverted one by one, and tab 0 has no selection, so
        // nothing happens there.
        layout_all_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (TITLETAG) {
                    case 0:

                        break;
                    case 1: //附近的人
                        allSelected = !allSelected;
                        int nearByCount = Math.min(nearByUserList.size(), 10);
                        for (int i = 0; i < nearByCount; i++) {
                            nearByUserList.get(i).setSelected(allSelected);
                        }
                        if (part2Adapter != null) {
                            part2Adapter.setData(nearByUserList);
                        }
                        break;
                    case 2: //亲密团
                        allSelected = !allSelected;
                        int familiarCount = Math.min(familiarUserList.size(), 10);
                        for (int i = 0; i < familiarCount; i++) {
                            familiarUserList.get(i).setSelected(allSelected);
                        }
                        if (part3Adapter != null) {
                            part3Adapter.setData(familiarUserList);
                        }
                        break;
                    case 3: //家族成员
                        allSelected = !allSelected;
                        int groupCount = Math.min(groupUserList.size(), 10);
                        for (int i = 0; i < groupCount; i++) {
                            groupUserList.get(i).setSelected(allSelected);
                        }
                        if (part4Adapter != null) {
                            part4Adapter.setData(groupUserList);
                        }
                        break;
                }
            }
        });

    }

    //确定
    private void initConfirmClickEvent(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (TITLETAG) {
                    case 0:  //申请
                        break;
                    case 1: //附近的人
                        if (StringUtils.isNotEmpty(chatSpeakerList.get(speakerIndex).getUid())) {
                            ToastUtil.show("麦上有人");
                        } else {
                            inviteActive();
                        }
                        break;
                    case 2: //亲密团
                        if (StringUtils.isNotEmpty(chatSpeakerList.get(speakerIndex).getUid())) {
                            ToastUtil.show("麦上有人");
                        } else {
                            inviteFamiliar();
                        }
                        break;
                    case 3: //家族成员
                        if (StringUtils.isNotEmpty(chatSpeakerList.get(speakerIndex).getUid())) {
                            ToastUtil.show("麦上有人");
                        } else {
                            inviteGroup();
                        }
                        break;
                }
            }
        });
    }

    /**
     * Collects the uids of selected nearby users in list order; with no selection the dialog just
     * closes. In an exclusive room a second send within KEY_EXCLUSIVE_INVITE_INTERVAL seconds
     * skips the request but still closes the dialog with the success toast.
     */
    private void inviteActive() {
        ArrayList<String> selectedUidList = new ArrayList<>();
        for (NearbyInfo.NearUser nearUser : nearByUserList) {
            if (nearUser.isSelected()) {
                selectedUidList.add(nearUser.getUid());
            }
        }
        Log.d(TAG, "inviteActive: " + selectedUidList.toString());
        if (selectedUidList.size() > 0) {
            if ("2".equals(roomType)) {
                int seconds = SpUtils.getInt(getContext(), "KEY_EXCLUSIVE_INVITE_INTERVAL");
                try {
                    // Integer division truncates, so with 60 seconds stored a gap of 60.9 s gives
                    // 60, which is not above 60, and nothing is sent; inviteTime is updated only
                    // on the path that sends.
                    if (((System.currentTimeMillis() - inviteTime) / 1000) > seconds) {//时间到了 可以发送
                        inviteTime = System.currentTimeMillis();
                        sendInviteFromOutSide(selectedUidList);
                    } else {
                        dismissAllowingStateLoss();
                        ToastUtil.show("邀请已发送成功");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    sendInviteFromOutSide(selectedUidList);
                }
            } else {
                sendInviteFromOutSide(selectedUidList);
            }

        } else {
            dismissAllowingStateLoss();
        }
    }

    /**
     * Same collection as inviteActive for the familiar list, with no interval check; an empty
     * selection just closes the dialog.
     */
    private void inviteFamiliar() {
        ArrayList<String> selectedUidList = new ArrayList<>();
        for (FamilyInfo.FamUser famUser : familiarUserList) {
            if (famUser.isSelected()) {
                selectedUidList.add(famUser.getUid());
            }
        }
        if (selectedUidList.size() > 0) {
            sendInviteFromOutSide(selectedUidList);
        } else {
            dismissAllowingStateLoss();
        }
    }

    /**
     * Same as inviteFamiliar, reading the group member list.
     */
    private void inviteGroup() {
        ArrayList<String> selectedUidList = new ArrayList<>();
        for (FamilyInfo.FamUser famUser : groupUserList) {
            if (famUser.isSelected()) {
                selectedUidList.add(famUser.getUid());
            }
        }
        if (selectedUidList.size() > 0) {
            sendInviteFromOutSide(selectedUidList);
        } else {
            dismissAllowingStateLoss();
        }
    }

    //标题点击事件
    private void initTitleClickEvent(TextView textView, int index) {
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allSelected = false;
                online_recycler.setVisibility(View.GONE);
                online_empty.setVisibility(View.GONE);
                layout_fun2.setVisibility(View.GONE);
                btn_close.setVisibility(View.GONE);
                for (int i = 0; i < titleList.size(); i++) {
                    titleList.get(i).setTextColor(getResources().getColor(R.color.color_8c91a4));
                }
                titleList.get(index).setBackgroundResource(R.drawable.res_asi2qbez);
                titleList.get(index).setTextColor(Color.parseColor("#1B1B1D"));
                if (TITLETAG != index) {
                    titleList.get(TITLETAG).setBackgroundColor(0);
                }
                TITLETAG = index;
                updateInviteData();
            }
        });
    }

    /**
     * Tab 0 is built synchronously from onlineUserList; tabs 1 to 3 start a request, and their
     * list appears later through onEvent or success, so the views hidden by the tab switch stay
     * hidden until the reply arrives.
     */
    public void updateInviteData() {
        switch (TITLETAG) {
            case 0:   //申请
                if (!onlineUserList.isEmpty()) {
                    ArrayList<ChatMessage2> newList = new ArrayList<>();
                    ArrayList<ChatMessage2> oldList = new ArrayList<>();
                    ArrayList<ChatMessage2> tempList = new ArrayList<>();
                    // In three-person rooms this tab keeps only users whose gender equals the
                    // gender argument, while the nearby tab asks for the other gender.
                    if (isThreeRoom) {
                        for (ChatMessage2 c : onlineUserList) {
                            if (c.getGender() == gender) {
                                tempList.add(c);
                            }
                        }
                        onlineUserList.clear();
                        onlineUserList.addAll(tempList);
                    }
                    // Blacklisted users are dropped, and users created less than key_new_time
                    // minutes ago are flagged and moved ahead of the rest, each group keeping its
                    // order. With key_new_time 30, a user created 10 minutes ago counts as new and
                    // one created 45 minutes ago does not.
                    for (ChatMessage2 userInfo : onlineUserList) {
                        if (!BlackListHelper.isHasBlackList(getContext(), userInfo.getUid())) {
                            boolean isNew = (userInfo.getCreateTime() +
                                    SpUtils.getInt(getContext(), "key_new_time") * 60 * 1000) > System.currentTimeMillis();
                            if (isNew) {
                                userInfo.setShowGood(true);
                                newList.add(userInfo);
                            } else {
                                oldList.add(userInfo);
                            }
                        }
                    }
                    onlineUserList.clear();
                    onlineUserList.addAll(newList);
                    onlineUserList.addAll(oldList);
                    // Users whose uid matches any seat are collected first and removed afterwards,
                    // since removing inside the for-each loop would break the iteration.
                    ArrayList<ChatMessage2> tempSpeaker = new ArrayList<>();
                    for (ChatMessage2 item : onlineUserList) {
                        for (SpeakerInfo info : chatSpeakerList) {
                            if (!TextUtils.isEmpty(item.getUid()) && item.getUid().equals(info.getUid())) {
                                tempSpeaker.add(item);
                            }
                        }
                    }
                    onlineUserList.removeAll(tempSpeaker);
                }
                // An item click checks the seat, then guards against a position past the end of
                // onlineUserList. Exclusive rooms invite through chooseInvite with a one-element
                // list, while other rooms call speakerOne via sendInvite, passing the user's
                // speakerApply flag.
                part1Adapter = new ApplyUserAdapter(getContext(), onlineUserList, new ItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        if (StringUtils.isNotEmpty(chatSpeakerList.get(speakerIndex).getUid())) {
                            ToastUtil.show("麦上有人");
                        } else {
                            if (position < onlineUserList.size()) {
                                if ("2".equals(roomType)){
                                    ArrayList<String> selectedUidList = new ArrayList<>();
                                    selectedUidList.add(onlineUserList.get(position).getUid());
                                    sendInviteFromOutSide(selectedUidList);
                                }else {
                                    sendInvite(speakerIndex, position, onlineUserList.get(position).getUid(), onlineUserList.get(position).isSpeakerApply());

                                }
                            }
                        }
                    }
                });
                online_recycler.setAdapter(part1Adapter);
                // With no rows the empty view replaces the list; this tab never shows layout_fun2,
                // only the close button.
                if (part1Adapter.getItemCount() > 0) {
                    online_recycler.setVisibility(View.VISIBLE);
                    online_empty.setVisibility(View.GONE);
                } else {
                    online_recycler.setVisibility(View.GONE);
                    online_empty.setVisibility(View.VISIBLE);
                }
                layout_fun2.setVisibility(View.GONE);
                btn_close.setVisibility(View.VISIBLE);
                break;
            case 1: //附近的人
                //专属房间在邀请间隔内只刷新一次附近的人
                if ("2".equals(roomType)){
                    // mayInvite uses the same whole-second comparison as inviteActive, so the list
                    // is fetched only when an invite could be sent; otherwise the cached
                    // nearByUserList is redrawn.
                    int seconds = SpUtils.getInt(getContext(), "KEY_EXCLUSIVE_INVITE_INTERVAL");
                    boolean mayInvite = ((System.currentTimeMillis() - inviteTime) / 1000) > seconds;
                    if (!mIsRefreshActive&&mayInvite) {
                        mIsRefreshActive=true;
                        getActiveNear();
                    }else {
                        activeUserData();
                    }
                }else {
                    getActiveNear();
                }

                break;
            case 2: //亲密团
                getFamiliar();
                break;
            case 3: //家族成员
                getGroupMember();
                break;
        }
    }

    /**
     * The three familiar codes refill familiarUserList and the three group codes refill
     * groupUserList. Each refill clears the old entries, dropping earlier selections, and builds a
     * new adapter whose item click flips one entry's selection and redraws.
     */
    @Override
    public void success(int code, Object object) {
        switch (code) {
            case 10006:
            case 10007:
            case 10051:
                if (object instanceof FamilyInfo) {
                    familiarUserList.clear();
                    Log.d(TAG, "success:familiar " + object.toString());
                    FamilyInfo familyInfo = (FamilyInfo) object;
                    if (familyInfo.getUserList() != null && familyInfo.getUserList().size() > 0) {
                        familiarUserList.addAll(familyInfo.getUserList());
                    }
                    part3Adapter = new FamilyUserAdapter(getContext(), familiarUserList, new ItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // An empty list makes the click a no-op.
                            if (CommonHelper.isEmpty(familiarUserList)){
                                return;
                            }
                            FamilyInfo.FamUser famUser = familiarUserList.get(position);
                            famUser.setSelected(!familiarUserList.get(position).isSelected());
                            familiarUserList.set(position, famUser);
                            part3Adapter.setData(familiarUserList);
                        }
                    });
                    online_recycler.setAdapter(part3Adapter);
                    if (part3Adapter.getItemCount() > 0) {
                        online_recycler.setVisibility(View.VISIBLE);
                        online_empty.setVisibility(View.GONE);
                        layout_fun2.setVisibility(View.VISIBLE);
                        btn_close.setVisibility(View.GONE);
                    } else {
                        online_recycler.setVisibility(View.GONE);
                        online_empty.setVisibility(View.VISIBLE);
                        layout_fun2.setVisibility(View.GONE);
                        btn_close.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 10045:
            case 10046:
            case 10052:
                if (object instanceof FamilyInfo) {
                    groupUserList.clear();
                    Log.d(TAG, "success:group " + object.toString());
                    FamilyInfo familyInfo = (FamilyInfo) object;
                    if (familyInfo.getUserList() != null && familyInfo.getUserList().size() > 0) {
                        groupUserList.addAll(familyInfo.getUserList());
                    }
                    part4Adapter = new FamilyUserAdapter(getContext(), groupUserList, new ItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            FamilyInfo.FamUser famUser = groupUserList.get(position);
                            famUser.setSelected(!groupUserList.get(position).isSelected());
                            groupUserList.set(position, famUser);
                            part4Adapter.setData(groupUserList);
                        }
                    });
                    online_recycler.setAdapter(part4Adapter);
                    if (part4Adapter.getItemCount() > 0) {
                        online_recycler.setVisibility(View.VISIBLE);
                        online_empty.setVisibility(View.GONE);
                        layout_fun2.setVisibility(View.VISIBLE);
                        btn_close.setVisibility(View.GONE);
                    } else {
                        online_recycler.setVisibility(View.GONE);
                        online_empty.setVisibility(View.VISIBLE);
                        layout_fun2.setVisibility(View.GONE);
                        btn_close.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    @Override
    public void failed(String msg) {
        ToastUtil.show(msg);
    }

    /**
     * Socket callback for the nearby request. It holds the dialog weakly so a pending request does
     * not keep it in memory, and it drops the reply if the dialog is gone or detached. It forwards
     * the raw message as event 11002 so onEvent parses it on the main thread.
     */
    private static class GetActiveNearHandler implements PomeloCallback {

        private WeakReference<RoomOnlineUserDialog> weakReference;

        private GetActiveNearHandler(RoomOnlineUserDialog fragment) {
            this.weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void onData(PomeloPacket.Message data) {
            if (weakReference.get() == null || weakReference.get().isDetached()) {
                return;
            }
            Log.d(TAG, "onNear: " + data.getBodyJson());
            EventBus.getDefault().post(new EventMessage(11002, data));
        }
    }

    /**
     * Handles the speakerOne reply. On code 200 it posts 16003 when the flag is set and 16000
     * otherwise; onEvent closes the dialog for both but shows the success toast only for 16000. It
     * then clears speakerApply on the onlineUserList entry at index. Other codes post the parsed
     * error text, and the not-enough-roses error also posts 15007 with 102.
     */
    private void parseSendInvite(PomeloPacket.Message message, int speakerIndex, int index, boolean isRoseCost) {
        String body = message.getBodyJson().toString();
        BaseResponse response = new Gson().fromJson(body, BaseResponse.class);
        if (response.getCode() == 200) {
            if (isRoseCost) {
                EventBus.getDefault().post(new EventMessage(16003));
            } else {
                EventBus.getDefault().post(new EventMessage(16000));
            }
            onlineUserList.get(index).setSpeakerApply(false);
        } else {
            String error = ErrorParser.parseError(response.getError());
            if ("玫瑰不足".equals(error)) {
                EventBus.getDefault().post(new EventMessage(15007, Integer.valueOf(102)));
            }
            EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ERROR_ON_SOCKET, ErrorParser.parseError(response.getError())));
        }
    }

    /**
     * Passes its fields to parseSendInvite by position: index becomes its speakerIndex, position
     * becomes its list index and noTip becomes isRoseCost, which sendInvite fills from the user's
     * speakerApply flag.
     */
    private static class SendInviteHandler implements PomeloCallback {

        private WeakReference<RoomOnlineUserDialog> weakReference;

        private int index, position;
        private boolean noTip;

        private SendInviteHandler(RoomOnlineUserDialog fragment, int index, int position, boolean noTip) {
            this.weakReference = new WeakReference<>(fragment);
            this.index = index;
            this.position = position;
            this.noTip = noTip;
        }

        @Override
        public void onData(PomeloPacket.Message data) {
            if (weakReference.get() == null || weakReference.get().isDetached()) {
                return;
            }
            weakReference.get().parseSendInvite(data, index, position, noTip);
        }

    }

    /**
     * Reply handler for chooseInvite, used for batch invites and for exclusive-room single
     * invites. Success posts 16000, which closes the dialog with a toast; failure posts the error
     * text, plus 15007 with 402 for the not-enough-roses error.
     */
    private static class SendInviteFromOutSideHandler implements PomeloCallback {

        private WeakReference<RoomOnlineUserDialog> weakReference;

        private SendInviteFromOutSideHandler(RoomOnlineUserDialog fragment) {
            this.weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void onData(PomeloPacket.Message data) {
            if (weakReference.get() == null || weakReference.get().isDetached()) {
                return;
            }
            String body = data.getBodyJson().toString();
            BaseResponse response = new Gson().fromJson(body, BaseResponse.class);
            if (response.getCode() == 200) {
                EventBus.getDefault().post(new EventMessage(16000));
            } else {
                String error = ErrorParser.parseError(response.getError());
                if ("玫瑰不足".equals(error)) {
                    EventBus.getDefault().post(new EventMessage(15007, Integer.valueOf(402)));
                }
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ERROR_ON_SOCKET, ErrorParser.parseError(response.getError())));
            }
        }
    }

    //亲密团接口
    private void getFamiliar() {
        if (isThreeRoom) {
            if (gender == 2) {
                userPresenter.getFamiliar(10007);
            } else {
                userPresenter.getFamiliar(10006);
            }
        } else {
            userPresenter.getFamiliar(10051);
        }
    }

    //拉取家族成员
    private void getGroupMember() {
        if (isThreeRoom) {
            if (gender == 2) {
                userPresenter.getRoomGroupMember(2, 10045);
            } else {
                userPresenter.getRoomGroupMember(1, 10046);
            }
        } else {
            userPresenter.getRoomGroupMember(0, 10052);
        }
    }

    //获取附近的用户
    private void getActiveNear() {
        try {
            JSONObject json = new JSONObject();
            json.put("rid", rid);
            SpeakerInfo speakerInfo = chatSpeakerList.get(speakerIndex);
            if (StringUtils.isNotEmpty(speakerInfo.getUid())) {
                json.put("cdAge", speakerInfo.getCdAge());
                json.put("age", speakerInfo.getAge());
                json.put("location", speakerInfo.getLocation());
            } else {
                json.put("cdAge", SpUtils.getString(getContext(), "cdAge"));
                json.put("age", SpUtils.getString(getContext(), "age"));
                json.put("location", SpUtils.getString(getContext(), "userProvince"));
            }
            if (isThreeRoom) {
                if (gender == 2) {
                    json.put("gender", 1);
                } else {
                    json.put("gender", 2);
                }
            }
            Log.d(TAG, "getActiveNear:request== " + json.toString());
            json.put("limit", 50);
            TorvalorApplication.getClient().request("hall.hallHandler.getNearby", json.toString(),
                    new GetActiveNearHandler(RoomOnlineUserDialog.this));
        } catch (Exception e) {
            Log.d(TAG, "getRoomList: " + e.getMessage() + e.getCause());
        }
    }


    /**
     * Redraws the nearby tab from nearByUserList. Recently created users move first with
     * setShowGood, as on tab 0, then a new adapter is bound and either the empty view or
     * layout_fun2 is shown depending on the row count. Item clicks flip one user's selection in
     * the shared list, which inviteActive reads later.
     */
    private void activeUserData() {
        ArrayList<NearbyInfo.NearUser> newUserList = new ArrayList<>();
        ArrayList<NearbyInfo.NearUser> oldUserList = new ArrayList<>();
        for (NearbyInfo.NearUser nearUser : nearByUserList) {
            boolean isNew = (nearUser.getCreateTime() +
                    SpUtils.getInt(getContext(), "key_new_time") * 60 * 1000) > System.currentTimeMillis();
            if (isNew) {
                nearUser.setShowGood(true);
                newUserList.add(nearUser);
            } else {
                oldUserList.add(nearUser);
            }
        }
        nearByUserList.clear();
        nearByUserList.addAll(newUserList);
        nearByUserList.addAll(oldUserList);
        part2Adapter = new NearUserAdapter(getContext(), nearByUserList, new ItemClickListener() {
            @Override
            public void onItemClick(int postion) {
                nearByUserList.get(postion).setSelected(!nearByUserList.get(postion).isSelected());
                part2Adapter.setData(nearByUserList);
            }
        });
        online_recycler.setAdapter(part2Adapter);
        if (part2Adapter.getItemCount() > 0) {
            online_recycler.setVisibility(View.VISIBLE);
            online_empty.setVisibility(View.GONE);
            layout_fun2.setVisibility(View.VISIBLE);
            btn_close.setVisibility(View.GONE);
        } else {
            online_recycler.setVisibility(View.GONE);
            online_empty.setVisibility(View.VISIBLE);
            layout_fun2.setVisibility(View.GONE);
            btn_close.setVisibility(View.VISIBLE);
        }
    }

    //申请页的邀请接口
    private void sendInvite(int speakerIndex, int index, String uid, boolean isRoseCost) {
        if (isFastDoubleClick()) {
            return;
        }
        for (SpeakerInfo chatItem : chatSpeakerList) {
            if (uid.equals(chatItem.getUid())) {
                ToastUtil.show("该用户已经在麦上");
                return;
            }
        }
        try {
            JSONObject json = new JSONObject();
            json.put("index", speakerIndex - 1);
            json.put("speakerId", uid);
            TorvalorApplication.getClient().request("chat.chatHandler.speakerOne", json.toString(),
                    new SendInviteHandler(RoomOnlineUserDialog.this, speakerIndex, index, isRoseCost));
        } catch (Exception e) {
            Log.d(TAG, "leaveRoom: " + e.getMessage() + e.getCause());
        }
    }

    //发送邀请
    private void sendInviteFromOutSide(ArrayList<String> uidList) {
        if (isFastDoubleClick()) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("roomType", roomType);
            JSONArray jsonArray = new JSONArray();
            for (String uid : uidList) {
                jsonArray.put(uid);
            }
            json.put("invitedUids", jsonArray);
            Log.d(TAG, "sendInvite: " + json.toString());
            TorvalorApplication.getClient().request("chat.chatHandler.chooseInvite", json.toString(),
                    new SendInviteFromOutSideHandler(RoomOnlineUserDialog.this));
        } catch (Exception e) {
            Log.d(TAG, "leaveRoom: " + e.getMessage() + e.getCause());
        }
    }

    /**
     * Returns true when less than TIME_INTERVAL ms passed since the last accepted call, without
     * moving lastClickTime. With lastClickTime 1000, a call at 1300 is rejected, and one at 1600
     * is accepted and stores 1600. A zero or negative gap counts as accepted.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < TIME_INTERVAL) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onViewCreated so events stop reaching this dialog once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
        if (event.getType() == 16000) {//发送邀请成功
            dismissAllowingStateLoss();
            ToastUtil.show("邀请已发送成功");
        } else if (event.getType() == 16003) {
            dismissAllowingStateLoss();
        } else if (event.getType() == 11002) {
            // The body comes from the packet GetActiveNearHandler wrapped in the event.
            String body = event.getMessage().getBodyJson().toString();
            NearbyInfo nearbyInfo = new Gson().fromJson(body, NearbyInfo.class);
            // The list is cleared before the null checks, so a response without userList leaves
            // the tab empty. Blacklisted users and users already on a mic are filtered out, and
            // three-person rooms also keep only the gender getActiveNear asked for.
            nearByUserList.clear();
            if (nearbyInfo != null && nearbyInfo.getUserList() != null) {
                if (isThreeRoom) {
                    for (NearbyInfo.NearUser nearUser : nearbyInfo.getUserList()) {
                        // For gender 2 only users of gender 1 pass; for gender 1 or the default -1
                        // only gender 2 passes.
                        if (nearUser.getGender() == (gender == 2 ? 1 : 2)) {

                            if (!BlackListHelper.isHasBlackList(getContext(), nearUser.getUid())) {
                                nearByUserList.add(nearUser);
                            }
                        }
                    }
                } else {
                    for (NearbyInfo.NearUser nearUser : nearbyInfo.getUserList()) {
                        if (!BlackListHelper.isHasBlackList(getContext(), nearUser.getUid())) {
                            nearByUserList.add(nearUser);
                        }
                    }
                }
                ArrayList<NearbyInfo.NearUser> tempSpeaker = new ArrayList<>();
                for (NearbyInfo.NearUser item : nearByUserList) {
                    for (SpeakerInfo info : chatSpeakerList) {
                        if (!TextUtils.isEmpty(item.getUid()) && item.getUid().equals(info.getUid())) {
                            tempSpeaker.add(item);
                        }
                    }
                }
                nearByUserList.removeAll(tempSpeaker);
            }
            // Runs even when the reply had no user list, so the tab still shows its empty view.
            activeUserData();
        }
    }
}
