/*
 * Shows the entry dialog for an exclusive party room and, when the user confirms, sends a request
 * to take the microphone. Gender and diamond balance are read from local preferences to pick one
 * of three dialogs. The confirm buttons run a speaker-ban check before applySpecialRoom, and the
 * server's answer is turned into an EventBus event instead of being returned.
 */
package cn.torvalor.utils;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import cl.app.utils.SpUtils;
import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;

import cn.torvalor.TorvalorApplication;
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.helper.SpeakerForbidChecker;
import cn.torvalor.module.part3.activity.PayDiamondActivity;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class SpecialRoomHelper {

    /**
     * 判断专属聚会房间上麦条件并弹窗提示
     * @param rid 房间id
     */
    public static void checkSpecialRoomCondition(Context context, String rid) {
        // Only a stored gender of 2 skips the balance check; any other value goes through it.
        int gender = SpUtils.getInt(context, "userGender");
        if (gender != 2) {
            //判断男用户钻石
            int diamond = SpUtils.getInt(context, "diamond");
            // The threshold 20 matches the one-minute cost quoted in the dialog: a balance of 20
            // offers to apply, 19 offers recharge. The balance is the locally stored value, not
            // one fetched here.
            if (diamond >= 20) {
                new AlertDialog.Builder(context).setMessage("专属聚会房只允许申请后上麦（上麦后将消耗20玫瑰/1分钟）")
                        .setPositiveButton("立即申请", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The request is sent only if the ban check reports no ban; the
                                // dialog closes either way.
                                boolean isForbid = SpeakerForbidChecker.isStopUpForbid(context);
                                if (!isForbid) applySpecialRoom(rid);
                                dialogInterface.dismiss();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).create().show();
            } else {
                new AlertDialog.Builder(context).setMessage("专属聚会上麦后将消耗20玫瑰/1分钟，您的余额不足，是否前去充值？")
                        .setPositiveButton("去充值", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Opens the recharge screen; no request is sent from this branch.
                                PayDiamondActivity.startActivity(context);
                                dialogInterface.dismiss();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).create().show();
            }
        } else {
            //女用户直接申请
            new AlertDialog.Builder(context).setMessage("专属聚会房只允许申请后上麦")
                    .setPositiveButton("立即申请", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            boolean isForbid = SpeakerForbidChecker.isStopUpForbid(context);
                            if (!isForbid) applySpecialRoom(rid);
                            dialogInterface.dismiss();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            }).create().show();
        }
    }

    /**
     * 申请上麦
     * @param rid 房间id
     */
    private static void applySpecialRoom(String rid) {
        // A failure while building or sending the request is swallowed, so no event is posted at
        // all.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("rid", rid);
            // The room id is sent as JSON to the exclusive-apply route; the outcome arrives later
            // in onData.
            TorvalorApplication.getClient().request("hall.hallHandler.speakerExclusiveApply", jsonObject.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message message) {
                    BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    // A code of 200 posts the success event; any other code posts a socket error
                    // event carrying the parsed error text.
                    if (baseResponse.getCode() == 200) EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_APPLY_ROOM_SPECIAL_SUCCESS));
                    else EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ERROR_ON_SOCKET_IN_MAIN, ErrorParser.parseError(baseResponse.getError())));
                }
            });
        } catch (Exception e) {

        }
    }
}
