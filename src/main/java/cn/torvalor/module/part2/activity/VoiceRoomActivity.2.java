package cn.torvalor.module.part2.activity;

import android.app.NotificationManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;

import cl.base.UserInfo;
import cl.base.GiftInfo2;
import cl.base.LogUtil;
import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.SpUtils;

import cn.torvalor.TorvalorApplication;
import cn.torvalor.RoomResultListener;
import cn.torvalor.SpeakerInfo;
import cn.torvalor.BaseActivity2;
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.bean.RoomInfo;
import cn.torvalor.module.helper.RoomSpeakerHelper;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.RoomChatView;
import cn.torvalor.utils.RoomEffectManager;
import cn.torvalor.utils.GiftRecordUtils;
import cn.torvalor.utils.GiftSendPresenter;
import cn.torvalor.utils.RoomEventObserver;
import cn.torvalor.utils.ErrorParser;
import cn.torvalor.utils.MsgActionEvent;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

@Deprecated
public class VoiceRoomActivity extends BaseActivity2 implements RequestCodes, View.OnClickListener,RoomResultListener {
    private RoomInfo enterRoom;

    private boolean isOwner;
    private String roomType = "";
    private static int mMoneyType = 1;
    private List<RoomEventObserver> roomHelpers = new ArrayList<>() ;
    private RoomEffectManager roomEnterEffectHelper;
    private RoomChatView roomMsgHelper;
    private GiftSendPresenter roomGiftHelper;

    private UserInfo mReceiverResponse;
    /**
     * 更改房间对应的类型
     */
    private void changeRoomType() {
        // Only "1" shows the exclusive-conversion prompt; any other value, including the initial
        // empty string, shows the hall prompt. Both prompts call the same roomChange(), so only
        // the wording differs.
        if ("1".equals(roomType)) {
            new AlertDialog.Builder(this)
                    .setTitle("转换专属")
                    .setMessage("转换专属后只保留男女嘉宾，是否转换")
                    .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            RoomSpeakerHelper.getInstance().roomChange();
                            dialog.dismiss();
                        }
                    }).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).setCancelable(false).create().show();
        }else {
            new AlertDialog.Builder(this)
                    .setTitle("转换大厅")
                    .setMessage("是否转换大厅聚会")
                    .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            RoomSpeakerHelper.getInstance().roomChange();
                            dialog.dismiss();
                        }
                    }).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).setCancelable(false).create().show();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.ixvafen.qianshou.R.id.tv_room_lsqj) {
            // 请求临时离开
            try {
                JSONObject obj = new JSONObject();
                // Sends an empty JSON body, and the reply is not used. Any exception is printed
                // and swallowed.
                TorvalorApplication.getClient().request("chat.chatHandler.askForLeave", obj.toString(), new PomeloCallback() {
                    @Override
                    public void onData(PomeloPacket.Message message) {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResult(BaseResponse response, GiftInfo2 model, SpeakerInfo mReceiverInfo, boolean isPackage) {
        // A record is saved only when both response and model are present; the receiver info may
        // still be null.
        if (response != null && model != null) {
            GiftRecordUtils.saveDBGiftResult(this,response,model,mReceiverInfo,isPackage,mReceiverResponse,roomGiftHelper.getAllGiftList());
        }
    }

    @Override
    public void onError(int type) {
        // This matches on the parsed message text, not on the numeric code.
        if ("玫瑰不足".equals(ErrorParser.parseError(type))) {
            // mMoneyType is static, so 101 stays for the whole process, across later instances of
            // this activity.
            mMoneyType = 101;
        }
    }
    @Override
    protected void setStatusBarDarkTheme(boolean should) {
        // The argument is ignored; the status bar is always set with false.
        super.setStatusBarDarkTheme(false);
    }


    private void removeNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // This clears every notification this app has posted, not only those for this room.
            notificationManager.cancelAll();
        }
    }

    private void showRoomChatDialog() {
        if (enterRoom == null) {
            return;
        }
        // The owner flag is saved before the chat screen is started.
        SpUtils.saveBoolean(this,"key_owner",isOwner);
        RoomChatActivity.Companion.startAction(this,enterRoom.getRid(),"");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtil.log("HG","onSaveInstanceState");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LogUtil.log("HG","onRestoreInstanceState");
    }

    /**
     * 添加房间的辅助类信息,观察辅助生命周期类的数据
     */
    private void addRoomHelper(RoomEventObserver helper) {
        // The contains check stops a second observer from being registered for the same helper,
        // which would run every event twice.
        if (roomHelpers.contains(helper) == false) {
            // The room type is set before observing, so the helper already has it when its first
            // event arrives.
            helper.setRoomType(roomType);
            // Bound to this activity's lifecycle, so events arrive only while it is active and the
            // observer is removed when it is destroyed.
            helper.getActionEvent().observe(this, new Observer<MsgActionEvent>() {
                @Override
                public void onChanged(MsgActionEvent actionEvent) {
                    // Event types are matched by exact string, and any other type is ignored.
                    if (TextUtils.equals(actionEvent.getType(),"enter_angle_effect_type")) {
                        // 进入房间的动画显示
                        if (roomEnterEffectHelper != null) {
                            roomEnterEffectHelper.addAngelToList(actionEvent.getGiftMsg());
                        }
                    }else if (TextUtils.equals(actionEvent.getType(), "danmu_type")) {
                        // 房间的弹幕消息
                        if (roomMsgHelper != null) {
                            roomMsgHelper.sendMsg(actionEvent.getGiftMsg());
                        }
                    }else if (TextUtils.equals(actionEvent.getType(), "pay_charge_type")) {
                        // 充值提醒的消息
                        reChargeAction();
                    }else if (TextUtils.equals(actionEvent.getType(), "user_detail_response_type")) {
                        if (roomGiftHelper != null) {
                            if (actionEvent.getUserDetail() != null) {
                                roomGiftHelper.parseGiftUserInfo(actionEvent.getUserDetail());
                            }
                        }
                    }
                }
            });
            roomHelpers.add(helper);
        }
    }

    // 消除房间的各种辅助类
    private void clearRoomHelpers() {
        if (roomHelpers.isEmpty()) {
            return;
        }
        for (RoomEventObserver helper : roomHelpers) {
            // Each helper is destroyed before the list is cleared, so the same helpers can be
            // added again later.
            helper.onDestroy();
        }
        roomHelpers.clear();
    }

}
