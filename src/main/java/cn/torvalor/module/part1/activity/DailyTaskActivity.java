/*
 * Shows the daily task list and routes each task's button to its action: drawing a card, entering
 * a random cached room, creating a room, sharing, or claiming a reward. onResume reloads the
 * cached room list and asks the presenter for task info. success stores the returned
 * DailyTaskData, and the click handler, shareToMiniWX and both reward calls later index into it.
 * The click handler records taskId and mPosition before starting any request, so the asynchronous
 * replies update the row that was clicked. An EventBus message of type 24006 triggers the
 * share-reward claim for that same task.
 */
package cn.torvalor.module.part1.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cl.base.UserPrefs;
import cl.base.ShareEventBean;
import cl.zj.pomelo.PomeloException;
import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;

import cn.torvalor.TorvalorApplication;
import cn.torvalor.BaseActivity2;
import cn.torvalor.adapter.RewardCardAdapter;
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.bean.TaskInfoResult;
import cn.torvalor.bean.RoomListResponse2;
import cn.torvalor.bean.ContentItem;
import cn.torvalor.bean.TaskInfo;
import cn.torvalor.bean.DailyTaskData;
import cn.torvalor.bean.RoomInfoBean;
import cn.torvalor.ads.EffectPagPlayer;
import cn.torvalor.module.helper.CommonHelper;
import app.auction.AuctionRoomActivity;
import cn.torvalor.module.part2.activity.RoomEntryActivity;
import cn.torvalor.module.part2.activity.RoomOwnerEntryActivity;
import cn.torvalor.module.part4.activity.RoomCardBuyDialog;
import cn.torvalor.module.pk.PkRoomActivity;
import cn.torvalor.module.sing.SingRoomActivity;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.WxShare;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.ErrorParser;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.views.ShareEffectDialog;
import cn.torvalor.views.TaskShareDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.elvodex.PermissionCallback;
import com.github.elvodex.PermissionHelper;
import com.github.elvodex.util.PermissionScene;
import com.google.gson.Gson;
import com.rallera.xindong.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyTaskActivity extends BaseActivity2 implements RequestCodes {

    private static final String TAG = "KI:";

    /**
     * Plain launcher with no extras, which matches parseIntent having nothing to read.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, DailyTaskActivity.class);
        context.startActivity(intent);
    }

    private RewardCardAdapter adapter;
    /**
     * Task list from the last 20115 result; it stays null until that result arrives, and every
     * reader below expects it to be set by then.
     */
    private DailyTaskData mTaskListBean;
    /**
     * Rooms parsed from the cached room_list JSON on each resume; the enter-room task types pick
     * one of them at random.
     */
    private ArrayList<RoomInfoBean> roomList = new ArrayList<>();
    /**
     * Task id of the row last clicked; it is sent as the taskId field of both reward requests, and
     * receiveTask compares it against 3, 4 and 5 to decide on the reward share dialog.
     */
    private int taskId;
    /**
     * mAuction and vTime are room-card expiry times in milliseconds, compared in createRoom
     * against System.currentTimeMillis.
     */
    private long mAuction;
    private long sTime;
    private long vTime;
    /**
     * Cached user name, placed in front of the auction room name in createRoom.
     */
    private String name;
    private int gender;
    /**
     * Row index of the last clicked task, kept so asynchronous replies write their result onto the
     * same row.
     */
    private int mPosition;
    /**
     * Both dialogs are created on first use and then reused for later shows.
     */
    private ShareEffectDialog rewardShareDialog;
    private TaskShareDialog taskShareDialog;
    private final EffectPagPlayer mEffectAnimHelper = new EffectPagPlayer(this);
    /**
     * Value appended to the share link as &shareId=; it is set from a task row, or cleared to an
     * empty string for reward shares, before each shareToMiniWX call.
     */
    private String shareId;
    private PermissionHelper permissionHelper;

    /**
     * Camera and microphone are requested together before a room-creation event is posted.
     */
    private final String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
    };

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        // Always passes false, whatever value is requested.
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return com.ixvafen.qianshou.R.layout.layout_osy615;
    }

    @Override
    public void parseIntent() {
    }

    @Override
    public void initView() {
        // Attached before any presenter call, so results can reach success.
        mBaseUserPresenter.attachView(this);

        ImageView headerBack = findViewById(R.id.header_back);
        headerBack.setImageResource(com.ixvafen.qianshou.R.mipmap.res_u152160i);
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView headerTitle = findViewById(com.push.R.id.header_title);
        headerTitle.setTextColor(Color.parseColor("#1B1B1D"));
        headerTitle.setText("每日任务");

        // Expiry times and profile fields are read here at view setup, not on each resume.
        mAuction = SpUtils.getLong(this, "KEY_AUCTION_TIME");
        sTime = SpUtils.getLong(this, "key_three_time");
        vTime = SpUtils.getLong(this, "key_seven_time");
        name = SpUtils.getString(this, "userName");
        gender = SpUtils.getInt(this, "userGender");

        RecyclerView recycleView = findViewById(com.ixvafen.qianshou.R.id.rv);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RewardCardAdapter(com.ixvafen.qianshou.R.layout.layout_tuozbj);
        recycleView.setAdapter(adapter);

        // position indexes both the adapter and mTaskListBean.dailyTaskInfos. These match because
        // success hands that same list to setNewData.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int type = mTaskListBean.dailyTaskInfos.get(position).type;
                int status = mTaskListBean.dailyTaskInfos.get(position).status;
                taskId = mTaskListBean.dailyTaskInfos.get(position).taskId;
                mPosition = position;
                // status 1 dispatches on type, 2 reopens the task share dialog with finish false,
                // and 3 claims the reward; other status values do nothing.
                switch (status) {
                    case 1: //去完成
                        // Types 1 and 2 draw a card; the map's type key carries the task id, not
                        // the task type.
                        if (type == 1 || type == 2) {
                            //抽卡
                            Map<String, Integer> map = new HashMap<>();
                            map.put("type", taskId);
                            mBaseUserPresenter.drawCard(map);
                        } else if (type == 3 || type == 4 || type == 5) {
                            //进房
                            if (roomList.size() != 0) {
                                // Uniform pick over the cached rooms: with 3 rooms, nextInt(3)
                                // returns 0, 1 or 2.
                                int rand = new Random().nextInt(roomList.size());
                                enterRoom(rand);
                            }
                            // The screen closes after launching the room, and it also closes when
                            // no rooms are cached.
                            finish();
                        } else if (type == 6) {
                            //拍卖房
                            createRoom("7", mAuction);
                        } else if (type == 7) {
                            //七人交友房
                            createRoom("5", vTime);
                        } else if (type == 8) {
                            //分享
                            shareId = mTaskListBean.dailyTaskInfos.get(position).shareId;
                            // Type 8 shares straight away, using the shareId just taken from the
                            // row.
                            shareToMiniWX("cardShare");
                        }
                        break;
                    case 2: //去分享
                        showTaskShareDialog(mTaskListBean.dailyTaskInfos.get(position), false);
                        break;
                    case 3: //领取
                        //领取奖励
                        receiveTask();
                        break;
                }
            }
        });

        // Registered here and unregistered in onDestroy so onEvent can receive type 24006.
        EventBus.getDefault().register(this);

        permissionHelper = new PermissionHelper(this);

    }

    /**
     * Opens the activity that matches the room's type string; types other than 1, 5, 7, 9 and 10
     * open nothing.
     */
    private void enterRoom(int rand) {
        RoomInfoBean roomInfoBean = roomList.get(rand);
        switch (roomInfoBean.getRoomType()) {
            case "1":
                RoomEntryActivity.startActivity(this, roomInfoBean.getRid(), roomInfoBean.getRoomType(), false, false);
                break;
            case "5":
                RoomOwnerEntryActivity.startActivity(this, roomInfoBean.getRid(), roomInfoBean.getRoomType(), false);
                break;
            case "7":
                AuctionRoomActivity.start(this, roomInfoBean.getRid(), roomInfoBean.getRoomType(), false);
                break;
            case "9"://唱聊房
                SingRoomActivity.Companion.startActivity(this, roomInfoBean.getRid(), roomInfoBean.getRoomType());
                break;
            case "10":
                PkRoomActivity.Companion.startActivity(this, roomInfoBean.getRid(), roomInfoBean.getRoomType());
                break;
        }
    }


    /**
     * A room is requested when the current time is before expireTime, or when
     * UserPrefs.isWomanFreeRoom is true for the stored gender. Otherwise the room-card purchase
     * screen opens, with 2 for the auction room and 1 for type 5. Example: an expireTime 1000 ms
     * in the future passes, while one already past falls through to purchase unless the gender
     * check holds. Room types other than 7 and 5 do nothing.
     */
    public void createRoom(String roomType, long expireTime) {
        //拍卖房
        if ("7".equals(roomType)) {
            String roomName = name + "拍卖房";
            if (System.currentTimeMillis() < expireTime || UserPrefs.isWomanFreeRoom(UserPrefs.getGender())) {
                request(roomType, roomName);
            } else {
                RoomCardBuyDialog.startActivity(this, 2);
            }
            //七人交友房
        } else if ("5".equals(roomType)) {
            if (System.currentTimeMillis() < expireTime || UserPrefs.isWomanFreeRoom(UserPrefs.getGender())) {
                request(roomType, "七人交友房");
            } else {
                RoomCardBuyDialog.startActivity(this, 1);
            }
        }
    }

    private void request(String roomType, String roomName) {
        // Returns quietly if initView has not yet created the helper.
        if (permissionHelper == null) return;

        permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
            @Override
            public void onGranted(String[] grantedList) {
                // Only the granted path is handled. It closes the screen, then posts EventMessage
                // 60005 carrying the room type and name.
                finish();
                EventBus.getDefault().post(new EventMessage(60005, roomType, roomName));
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from a room, a card draw or a share refreshes the
        // task statuses.
        initData();
    }

    private void initData() {
        String data = SpUtils.getString(this, "room_list");
        // When the cached string is empty or missing, roomList keeps its previous contents; the
        // task info request is sent either way.
        if (!TextUtils.isEmpty(data)) {
            Gson gson = new Gson();
            RoomListResponse2 roomListResponse = gson.fromJson(data, RoomListResponse2.class);
            roomList = roomListResponse.getRoomList();
        }

        mBaseUserPresenter.dailyTaskInfo();
    }

    @Override
    public void success(int taskId, Object o) {
        if (taskId == 20115) {
            if (o instanceof DailyTaskData) {
                mTaskListBean = (DailyTaskData) o;
                adapter.setNewData(mTaskListBean.dailyTaskInfos);
            }
        } else if (taskId == 20117) {
            if (o instanceof TaskInfoResult) {
                TaskInfoResult collectionBean = (TaskInfoResult) o;
                TaskInfo itemData = mTaskListBean.dailyTaskInfos.get(mPosition);
                itemData.status = 2;
                itemData.disType = collectionBean.taskInfos.disType;
                itemData.discount = collectionBean.taskInfos.discount;
                itemData.withdrawMoney = collectionBean.taskInfos.withdrawMoney;
                itemData.discountMoney = collectionBean.taskInfos.discountMoney;
                itemData.total = collectionBean.taskInfos.total;
                itemData.shareId = collectionBean.taskInfos.shareId;
                adapter.setNewData(mTaskListBean.dailyTaskInfos);
                // mPosition is still the row clicked before drawCard, so the dialog shows that
                // row's new values.
                showTaskShareDialog(itemData, true);
            }
        }
    }

    @Override
    public void failed(String msg) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage messageEvent) {
        // Only type 24006 is handled; it claims the share reward for the current taskId and
        // mPosition.
        if (messageEvent.getType() == 24006) {
            shareTaskReward();
        }
    }

    /**
     * finish is passed to the dialog as given: true after a fresh card result, false when reopened
     * from a status 2 row.
     */
    private void showTaskShareDialog(TaskInfo data, boolean finish) {
        if (taskShareDialog == null) {
            taskShareDialog = new TaskShareDialog(this, com.ixvafen.qianshou.R.style.UserPreferDialogStyle);
        }
        // Set before the dialog is shown, because the dialog's share callback reads the field
        // through shareToMiniWX.
        shareId = data.shareId;
        taskShareDialog.setDataAndEvent(mEffectAnimHelper, mBaseUserPresenter, data, finish, () -> {
            shareToMiniWX("cardShare");
        });
    }

    private void showRewordShareDialog(TaskInfo data) {
        if (rewardShareDialog == null) {
            rewardShareDialog = new ShareEffectDialog(this, com.ixvafen.qianshou.R.style.UserPreferDialogStyle);
        }
        // Reward shares carry an empty shareId, so the link ends in "&shareId=" with no value.
        shareId = "";
        rewardShareDialog.setDataAndEvent(data, () -> {
            shareToMiniWX("dayTaskShareReward");
        });
    }

    /**
     * Requires mTaskListBean to be loaded. The index is drawn from [0, shareInfos.size()). The
     * same index picks both the text and the image, so they stay paired.
     */
    public void shareToMiniWX(String tag) {
        List<ContentItem> shareInfoList = mTaskListBean.shareInfos;
        // When CommonHelper.isEmpty reports the list empty, nothing is shared.
        if (!CommonHelper.isEmpty(shareInfoList)) {
            int rand = new Random().nextInt(shareInfoList.size());
            // Built from the field at call time, so every caller sets shareId first.
            String shareSuffix = "&shareId=" + shareId;
            // The tag also picks the event label: cardShare selects the first label and any other
            // tag selects the second.
            WxShare.WxBuilder build = new WxShare.WxBuilder()
                    .setShareTag(tag)
                    .setUserPresenter(mBaseUserPresenter)
                    .setWxContent(shareInfoList.get(rand).content)
                    .setWxShareImagePath(AppConfig.CND_SHARE + shareInfoList.get(rand).img)
                    .setShareEventBean(new ShareEventBean("3000000000000", "每日任务", tag.equals("cardShare") ? "每日任务-邀请" : "奖励分享弹窗", "&shareSource=3000000000001_", "",
                            UserPrefs.getInviteCode(),
                            shareSuffix));
            build.build().shareToWx();
        }
    }

    /**
     * Sends taskId to hall.hallHandler.dailyTaskReward and handles the reply on the UI thread.
     * Error 0 marks row mPosition as status 4 and, for task ids 3, 4 and 5, opens the reward share
     * dialog. Any other error shows the message from ErrorParser. Exceptions while building or
     * sending the request are only printed.
     */
    public void receiveTask() {
        try {
            JSONObject json = new JSONObject();
            json.put("taskId", taskId);
            TorvalorApplication.getClient().request("hall.hallHandler.dailyTaskReward", json.toString(), message -> runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (response.getError() == 0) {
                        ToastUtil.show("成功领取奖励");
                        // Uses mPosition as it stands when the reply arrives, which is the row
                        // clicked most recently.
                        TaskInfo itemData = mTaskListBean.dailyTaskInfos.get(mPosition);
                        itemData.status = 4;
                        adapter.setData(mPosition, itemData);
                        if (taskId == 3 || taskId == 4 || taskId == 5) {
                            showRewordShareDialog(itemData);
                        }
                    } else {
                        ToastUtil.show(ErrorParser.parseError(message));
                    }
                }
            }));
        } catch (PomeloException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request shape as receiveTask, but sent to hall.hallHandler.shareTaskReward. It checks
     * that mPosition is within the list before marking status 4, and it opens no dialog.
     */
    public void shareTaskReward() {
        try {
            JSONObject json = new JSONObject();
            json.put("taskId", taskId);
            TorvalorApplication.getClient().request("hall.hallHandler.shareTaskReward", json.toString(), message -> runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (response.getError() == 0) {
                        ToastUtil.show("成功领取奖励");
                        if (mPosition >= 0 && mPosition < mTaskListBean.dailyTaskInfos.size()) {
                            TaskInfo itemData = mTaskListBean.dailyTaskInfos.get(mPosition);
                            itemData.status = 4;
                            adapter.setData(mPosition, itemData);
                        }
                    } else {
                        ToastUtil.show(ErrorParser.parseError(message));
                    }
                }
            }));
        } catch (PomeloException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only when registered, so this is harmless if initView never ran.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (mBaseUserPresenter != null) {
            mBaseUserPresenter.detachView();
        }
    }
}
