package cn.torvalor.module.part2.activity;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import cl.base.ChargeGoods;
import cl.base.LogUtil;
import cl.base.RtcManager;
import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.StringUtils;
import cn.torvalor.BaseActivity2;
import cn.torvalor.RoomResultListener;
import cn.torvalor.SpeakerInfo;
import cn.torvalor.bean.OnlineRewardCheck;
import cn.torvalor.bean.SpeakerRankInfo;
import cn.torvalor.helper.CommonPopupHelper;
import cn.torvalor.module.helper.RoomSpeakerHelper;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.AppConfigUtil;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;
import cn.torvalor.views.UserPreferDialog;
import cn.torvalor.views.UserCardDialog2;
import cn.torvalor.views.ActionDialog;
import com.ixvafen.qianshou.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

@Deprecated
public class VoiceRoomActivity extends BaseActivity2 implements RequestCodes, View.OnClickListener, RoomResultListener {

    /*main video area*/
    RelativeLayout layout_user0;
    View layout_user00;

    private View layout_special_gift;
    private TextView special_time;
    private TextView special_diamond;

    RelativeLayout layout_user1;
    View layout_user11;
    private ConstraintLayout anchor_view_guest1_invite;
    private ImageView anchor_mic_guest1;

    RelativeLayout layout_user2;
    View layout_user22;
    private ConstraintLayout anchor_view_guest2_invite;
    private ImageView anchor_mic_guest2;
    private long exitTime = 0;

    private boolean isOwner;
    private String roomType = "";
    private ActionDialog customDialog;

    private static long lastClickTime;
    private UserPreferDialog userPreferDialog;
    private UserPresenter userPresenter;
    private UserCardDialog2 userCommentDialog;

    /*handler*/
    private RoomSpeakerHelper.TimeHandler timeHandler;
    private RoomSpeakerHelper.SpeakerExclusiveHandler speakerExclusiveHandler;
    private Handler specialHandler;
    private static int mMoneyType = 1;

    /*data*/
    private int TIME;
    private boolean tiped, commentShowed;
    private int goodsCount;
    private ArrayList<SpeakerInfo> chatSpeakerList;
    private ObjectAnimator showAnimator;
    private ObjectAnimator hideAnimator;
    private JSONObject avatarObject;


    private void checkQRList() {
    }

    // set anchor picture
    private void showImg(ImageView imageView, String url) {
        imageView.setVisibility(View.VISIBLE);
        // An empty url shows the default avatar. A value starting with "http" (also https) is used
        // as is, and anything else is treated as a relative path under CND_AVATAR.
        if (!StringUtils.isNotEmpty(url)) {
            ImageUtils.showImg(this, AppConfig.DEFAULT_AVATAR, imageView, true);
        } else {
            if (url.startsWith("http")) {
                ImageUtils.showImg(this, url, imageView,true);
            } else {
                ImageUtils.showImg(this, AppConfig.CND_AVATAR + url, imageView, true);
            }
        }
    }

    private void updateRankAvatar(int roomType, ArrayList<SpeakerRankInfo.SpeakerRanks> ranks) {
        ArrayList<String> ranks2 = new ArrayList<>();
        if (ranks != null) {
            for (SpeakerRankInfo.SpeakerRanks vo : ranks) {
                String ava = vo.getAvatar();
                // An empty avatar falls back to a default chosen by gender: 1 gets the boy image,
                // any other value the girl image.
                if (!StringUtils.isNotEmpty(ava)) {
                    if (vo.getGender() == 1) {
                        ava = AppConfig.CND_AVATAR_NORMAL_BOY;
                    } else {
                        ava = AppConfig.CND_AVATAR_NORMAL_GIRL;
                    }
                }
                ranks2.add(ava);
            }
        }
        // This int parameter hides the String field roomType. Codes map to slots: 16007/16010 to
        // owner and index 0, 16008/16011 to speaker0 and index 1, 16009/16012 to speaker1 and
        // index 2. Other codes change nothing.
        switch (roomType) {
            case 16007:
            case 16010: {
                parseRoomTopAvatar("owner", ranks2);
                if (avatarObject != null) {
                    try {
                        // Any failure here, including a missing list entry, is swallowed. The
                        // visible avatars are already updated but avatarObject is not.
                        avatarObject.put(chatSpeakerList.get(0).getUid(), ranks2);
                    } catch (Exception e) {
                    }
                }
                break;
            }
            case 16008:
            case 16011:
                parseRoomTopAvatar("speaker0", ranks2);
                if (avatarObject != null) {
                    try {
                        avatarObject.put(chatSpeakerList.get(1).getUid(), ranks2);
                    } catch (Exception e) {
                    }
                }
                break;
            case 16009:
            case 16012:
                parseRoomTopAvatar("speaker1", ranks2);
                if (avatarObject != null) {
                    try {
                        avatarObject.put(chatSpeakerList.get(2).getUid(), ranks2);
                    } catch (Exception e) {
                    }
                }
                break;
        }
    }

    private void initRankAvatar(int role, ArrayList<String> avatar) {
        // A null list becomes empty, so the slot is still refreshed and its avatars cleared.
        if (avatar == null) avatar = new ArrayList<>();
        switch (role) {
            case 0: {
                parseRoomTopAvatar("owner", avatar);
                break;
            }
            case 1: {
                parseRoomTopAvatar("speaker0", avatar);
                break;
            }
            case 2: {
                parseRoomTopAvatar("speaker1", avatar);
                break;
            }
        }
    }


    private void checkHostComment() {
        if ("1".equals(roomType)) {
            // This applies only in room type "1" when the current user holds slot 1. Index 0 is
            // taken as the host being rated.
            if (chatSpeakerList != null && chatSpeakerList.size() > 1 && StringUtils.isNotEmpty(chatSpeakerList.get(1).getUid()) &&
                    chatSpeakerList.get(1).getUid().equals(SpUtils.getString(this, "userId"))) {
                // checkHostComment2 sets commentShowed, so once the card has been opened no
                // further 50010 event is posted.
                if (!commentShowed) {
                    EventBus.getDefault().post(new EventMessage(50010, chatSpeakerList.get(0).getUid(),
                            chatSpeakerList.get(0).getStreamAvatar()));
                }
            }
        }
    }

    private void checkHostComment2() {
        if ("1".equals(roomType)) {
            if (chatSpeakerList != null && chatSpeakerList.size() > 1 && StringUtils.isNotEmpty(chatSpeakerList.get(1).getUid()) &&
                    chatSpeakerList.get(1).getUid().equals(SpUtils.getString(this, "userId"))) {
                // This is marked before the dialog is filled, so checkHostComment stops posting
                // the event from here on.
                commentShowed = true;
                // The dialog is reused across calls, and only its bundle and callback are
                // replaced.
                if (userCommentDialog == null)
                    userCommentDialog = new UserCardDialog2(this);
                Bundle bundle = new Bundle();
                bundle.putString("uid", chatSpeakerList.get(0).getUid());
                bundle.putString("avatar", chatSpeakerList.get(0).getStreamAvatar());
                userCommentDialog.setDataAndEvent(bundle, new UserCardDialog2.OnClickEvent() {
                    @Override
                    public void onConfirm(String uid, int starts) {
                        if (userPresenter != null)
                            userPresenter.postComment(uid, starts);
                    }
                });
            }
        }
    }

    @Override
    public int layoutResId() {
        return R.layout.layout_kioxdy;
    }


    @Override
    public void onBackPressed() {
        // The owner must confirm through a dialog, and confirming only finishes. leaveRoom is
        // called here only on the non-owner path.
        if (isOwner) {
            userPresenter.traceAll(DeviceUtils.getTrackMap(this, "1015200000000", "直播间页面", "返回", null, null));
            new AlertDialog.Builder(this)
                    .setMessage(AppConfigUtil.getAppFieldNameByKey("leave", "是否退出本次聚会派对？"))
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            userPresenter.traceAll(DeviceUtils.getTrackMap(VoiceRoomActivity.this, "1015201100000", "直播间页面", "返回-确认", null, null));
                            dialogInterface.dismiss();
                            finish();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    userPresenter.traceAll(DeviceUtils.getTrackMap(VoiceRoomActivity.this, "1015201000000", "直播间页面", "返回-取消", null, null));
                    dialogInterface.dismiss();
                }
            }).create().show();
        } else {
            // exitTime starts at 0, so the first press always shows the toast. A second press
            // within 2000 ms leaves.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                exitTime = System.currentTimeMillis();
                ToastUtil.show("再按一次退出");
            } else {
                // This runs before finish and leaveRoom while chatSpeakerList still holds the host
                // and slot 1.
                checkHostComment();
                finish();
                LogUtil.log("HG", "onBackPressed() leaveRoom()");
                leaveRoom();
            }
        }
    }

    /* show Alert  For seat reward*/
    private void parseOnlineRewardCheck(OnlineRewardCheck vo) {
        // customDialog must already exist here.
        vo.setRoomType(roomType);
        customDialog.setDataAndEvent(vo, new ActionDialog.OnClickEvent() {
            @Override
            public void onConfirm(Object obj) {
                if (obj instanceof String) {
                    String action = (String) obj;
                    Log.d("HG", "onConfirm: " + action);
                    // "getReward" claims the reward. Any other string is passed through as the
                    // freeze-reward action. Non-String results are ignored.
                    switch (action) {
                        case "getReward":
                            RoomSpeakerHelper.getInstance().getReward(chatSpeakerList);
                            break;
                        default:
                            RoomSpeakerHelper.getInstance().getFreezeReward(chatSpeakerList, action);
                            break;
                    }
                }
            }
        });
    }

    /* updateTimeAndDiamond increase time every second */
    private void updateTimeAndDiamond() {
        // TIME counts elapsed seconds. Each call queues the next one, so a null timeHandler ends
        // the loop.
        TIME++;
        if (special_time != null && special_diamond != null) {
            special_time.setText(StringUtils.formatTimeInChat(TIME));
            // The diamond count is not refreshed for users whose stored gender is 2.
            if (SpUtils.getInt(this, "userGender") != 2) {
                special_diamond.setText(String.format("%s", SpUtils.getInt(this, "diamond")));
            }
        }
        if (timeHandler != null) {
            timeHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    /* 1 minute for exclusive */
    private void speakerExclusive() {
        // Clearing pending messages first keeps only one 60-second tick queued, so repeated calls
        // never stack charges.
        if (speakerExclusiveHandler != null) {
            speakerExclusiveHandler.removeCallbacksAndMessages(null);
            speakerExclusiveHandler.sendEmptyMessageDelayed(0, 60000);
        }
        int diamond = SpUtils.getInt(this, "diamond");
        // Each minute costs 20 locally. For example, 45 becomes 25, then 5; at 5 the warning shows
        // once, and the next tick at or below 20 finishes the activity.
        if (diamond <= 20) {
            if (!tiped) {
                tiped = true;
                new AlertDialog.Builder(this)
                        .setMessage("你的玫瑰数量还可聚会1分钟，1分钟后将自动下麦。是否立即充值玫瑰？")
                        .setPositiveButton("充值", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                                    @Override
                                    public void onConfirm(Object obj) {
                                        if (obj instanceof ChargeGoods) {
                                            // An unbound phone stops the flow before any order is
                                            // created or traced.
                                            if (!DeviceUtils.checkPhoneBind(VoiceRoomActivity.this)) {
                                                CommonPopupHelper.INSTANCE.showBindPhonePopupView(VoiceRoomActivity.this, userPresenter);
                                                return;
                                            }
                                            Log.d("HG", "onConfirm:BZG== " + obj.toString());
                                            // goodsCount keeps the purchased amount for use after
                                            // the order result.
                                            goodsCount = ((ChargeGoods) obj).getDiamond();
                                            Map<String, Object> param = new HashMap<>();
                                            param.put("goodsId", ((ChargeGoods) obj).getId());
                                            param.put("goodsType", "diamond");
                                            // mMoneyType is static and always 1 in the code shown.
                                            param.put("source", mMoneyType);
                                            // chargeType 1 creates an Ali order and 0 a regular
                                            // order. Any other value creates no order but is still
                                            // traced.
                                            switch (((ChargeGoods) obj).getChargeType()) {
                                                case 1:
                                                    userPresenter.createAliOrder(param);
                                                    break;
                                                case 0:
                                                    userPresenter.createOrder(param);
                                                    break;
                                            }
                                            userPresenter.traceAll(DeviceUtils.getTrackMap(VoiceRoomActivity.this, "1015170000000", "直播间页面", "玫瑰充值", null, null));
                                        }
                                    }
                                });
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).create().show();
            } else {
                // This runs on the second low-balance tick, after the warning was already shown,
                // unless a recharge lifted the balance above 20.
                finish();
            }
        } else {
            // Resetting the flag after a recharge lets a later low balance warn again.
            tiped = false;
            SpUtils.saveInt(this, "diamond", diamond - 20);
        }
        // The request is sent on every tick, including the one that finishes the activity.
        RoomSpeakerHelper.getInstance().exclusiveRequest();
    }


    private void startHandler() {
    }

    private void showSpecialGift() {
        // Dropping pending messages stops a delayed message from an earlier show or hide firing in
        // the middle of this cycle.
        specialHandler.removeCallbacksAndMessages(null);
        showAnimator.start();
        layout_special_gift.setVisibility(View.VISIBLE);
        // What 1 after 3 s does is decided by specialHandler.
        specialHandler.sendEmptyMessageDelayed(1, 3000);
    }

    private void hideGift() {
        specialHandler.removeCallbacksAndMessages(null);
        hideAnimator.start();
        // Message 2 follows 3 s after the hide animation starts.
        specialHandler.sendEmptyMessageDelayed(2, 3000);
    }

    private void initSpeakerMuteStatus(SpeakerInfo data1, SpeakerInfo data2) {
        String userId = SpUtils.getString(VoiceRoomActivity.this, "userId");
        // Only the owner or the occupant of a slot applies that slot's mute. Both slots drive the
        // same local audio stream, so when both apply, slot 2's state wins.
        if (StringUtils.isNotEmpty(data1.getUid()) && (isOwner || userId.equals(data1.getUid()))) {
            if (data1.isSpeakerMute()) {
                // The icon is only switched to muted here and is never reset to unmuted.
                anchor_mic_guest1.setImageResource(R.mipmap.res_zqclzgum);
                RtcManager.INSTANCE.muteLocalAudioStream(true);
            } else {
                RtcManager.INSTANCE.muteLocalAudioStream(false);
            }
        }
        if (StringUtils.isNotEmpty(data2.getUid()) && (isOwner || userId.equals(data2.getUid()))) {
            if (data2.isSpeakerMute()) {
                anchor_mic_guest2.setImageResource(R.mipmap.res_zqclzgum);
                RtcManager.INSTANCE.muteLocalAudioStream(true);
            } else {
                RtcManager.INSTANCE.muteLocalAudioStream(false);
            }
        }
    }

    private ImageView mIvVideoMask1;
    private View layout_group1;
    private ImageView mIvVideoMask2;
    private View layout_group2;

    /**
     * Alpha 0 hides the group but keeps its layout space, while the invite view takes its place.
     */
    private void resetSpeakerUi(int index) {
        switch (index) {
            case 0:
                layout_user0.removeAllViews();
                layout_user00.setVisibility(View.GONE);
                break;
            case 1:
                anchor_view_guest1_invite.setVisibility(View.VISIBLE);
                layout_group1.setAlpha(0);
                layout_user1.removeAllViews();
                layout_user11.setVisibility(View.GONE);
                mIvVideoMask1.setVisibility(View.INVISIBLE);
                break;
            case 2:
                anchor_view_guest2_invite.setVisibility(View.VISIBLE);
                layout_group2.setAlpha(0);
                layout_user2.removeAllViews();
                layout_user22.setVisibility(View.GONE);
                mIvVideoMask2.setVisibility(View.INVISIBLE);
                break;
        }
    }

    private void setupLocalVideoUI(int uid, SurfaceView surfaceView) {
        // uid is a slot index 0 to 2 into chatSpeakerList, so the list must already hold that
        // entry.
        SpeakerInfo item = chatSpeakerList.get(uid);
        switch (uid) {
            case 0:
                layout_user0.removeAllViews();
                // -1, -1 is MATCH_PARENT for both width and height.
                layout_user0.addView(surfaceView, -1, -1);
                layout_user00.setVisibility(View.VISIBLE);
                break;
            case 1:
                anchor_view_guest1_invite.setVisibility(View.GONE);
                // Slots 1 and 2 restore the stored mute state to the local stream. Slot 0 leaves
                // it unchanged.
                RtcManager.INSTANCE.muteLocalAudioStream(item.isSpeakerMute());
                layout_group1.setAlpha(1);
                anchor_mic_guest1.setVisibility(View.VISIBLE);
                ImageUtils.showImg(this, !item.isSpeakerMute() ? R.mipmap.res_n1eswgsc : R.mipmap.res_2feg45et, anchor_mic_guest1, false);
                layout_user1.removeAllViews();
                layout_user1.addView(surfaceView, -1, -1);
                layout_user11.setVisibility(View.VISIBLE);
                break;
            case 2:
                anchor_view_guest2_invite.setVisibility(View.GONE);
                RtcManager.INSTANCE.muteLocalAudioStream(item.isSpeakerMute());
                layout_group2.setAlpha(1);
                anchor_mic_guest2.setVisibility(View.VISIBLE);
                ImageUtils.showImg(this, !item.isSpeakerMute() ? R.mipmap.res_n1eswgsc : R.mipmap.res_2feg45et, anchor_mic_guest2, false);
                layout_user2.removeAllViews();
                layout_user2.addView(surfaceView, -1, -1);
                layout_user22.setVisibility(View.VISIBLE);
                break;
        }
    }


    private void setupRemoteVideoUI(SurfaceView surfaceView, int uid) {
        switch (uid) {
            case 0:
                layout_user0.removeAllViews();
                // The remote view is added without explicit size, and the local overlay stays
                // hidden.
                layout_user0.addView(surfaceView);
                layout_user00.setVisibility(View.GONE);
                break;
            case 1:
                layout_user1.removeAllViews();
                layout_user1.addView(surfaceView);
                anchor_view_guest1_invite.setVisibility(View.GONE);
                layout_group1.setAlpha(1);
                // Only the owner sees a guest's mic icon, and it always starts as unmuted.
                if (isOwner) {
                    anchor_mic_guest1.setVisibility(View.VISIBLE);
                    ImageUtils.showImg(this, R.mipmap.res_n1eswgsc, anchor_mic_guest1, false);
                }
                layout_user11.setVisibility(View.GONE);
                break;
            case 2:
                layout_user2.removeAllViews();
                layout_user2.addView(surfaceView);
                anchor_view_guest2_invite.setVisibility(View.GONE);
                layout_group2.setAlpha(1);
                if (isOwner) {
                    anchor_mic_guest2.setVisibility(View.VISIBLE);
                    ImageUtils.showImg(this, R.mipmap.res_n1eswgsc, anchor_mic_guest2, false);
                }
                layout_user22.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Whether this click came within 500 ms of the last accepted one.
     *
     * @return true for a fast double click
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A zero or negative gap (same millisecond or clock set back) is accepted as a new click
        // and resets lastClickTime. The field is static, so the 500 ms window is shared by every
        // instance.
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    @Override
    public void fail(int requestCode, String msg) {
        // Failures fall through to the RequestCodes default handling.
        RequestCodes.super.fail(requestCode, msg);
    }
}
