package cn.torvalor.module.part2.activity;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import cl.base.UserInfo;
import cl.base.RtcManager;
import cl.base.UserPrefs;
import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.StringUtils;
import cn.torvalor.BaseActivity2;
import cn.torvalor.RoomResultListener;
import cn.torvalor.SpeakerInfo;
import cn.torvalor.bean.SpeakerOffBean;
import cn.torvalor.bean.ApplyUser;
import cn.torvalor.bean.RoomInfo;
import cn.torvalor.bean.SpeakerOnAction;
import cn.torvalor.helper.BlackListHelper;
import cn.torvalor.module.helper.RoomSpeakerHelper;
import cn.torvalor.module.sing.AgoraSingController;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.AvatarFrameHelper;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.FrameImageUtil;
import cn.torvalor.utils.ImageUtils;
import cn.torvalor.views.ContentDialog;
import cn.torvalor.views.GiftBoxView;
import com.github.elvodex.PermissionCallback;
import com.github.elvodex.PermissionHelper;
import com.github.elvodex.util.PermissionScene;
import com.ixvafen.qianshou.R;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen for a room with two guest seats; seat index 0 and 1 from speaker events map to
 * chatSpeakerList slots 1 and 2, so the list must hold at least three entries.
 */
@Deprecated
public class VoiceRoomActivity extends BaseActivity2 implements RequestCodes, View.OnClickListener, RoomResultListener {

    private ImageView anchor_avatar_guest1, anchor_avatar_guest2;
    private TextView anchor_name_guest1, anchor_name_guest2;
    private TextView anchor_name_guest11, anchor_name_guest22;
    private ImageView anchor_mic_guest1,
            anchor_mic_guest2;
    private ConstraintLayout anchor_view_guest1_invite, anchor_view_guest2_invite;

    private RoomSpeakerHelper.InterestHandler interestHandler;
    private RoomSpeakerHelper.TimeHandler timeHandler;
    private RoomSpeakerHelper.SpeakerExclusiveHandler speakerExclusiveHandler;
    private RoomInfo enterRoom;

    private View layout_group1, layout_group2;

    private PermissionHelper permissionHelper;
    private ContentDialog interestingDialog;

    private boolean isOwner;
    private boolean applyed;

    private RoomSpeakerHelper.RecommendHandler recommendHandler;

    private AgoraSingController singRoomAgoraManager = new AgoraSingController();

    private ArrayList<SpeakerInfo> chatSpeakerList;
    private ArrayList<ApplyUser> applyMaleList;
    private ArrayList<ApplyUser> applyFemaleList;

    private JSONObject avatarObject;
    private String roomType = "";
    private final String[] permissions = {
            "android.permission.CAMERA",
            "android.permission.RECORD_AUDIO",
    };

    private UserPresenter userPresenter;
    private int pointTag;
    private int formNewDialog;
    private ImageView iv_mask1, iv_mask2;
    private ImageView anchor_avatar_guest2_type_mask;
    View layout_user11;

    View layout_user22;
    private GiftBoxView mGiftBoxLayout;
    private ImageView mIvLeftAvatarFrame;
    private ImageView mIvRightAvatarFrame;
    /**
     * Taking a seat yourself only goes through after camera and audio are granted; with no
     * permissionHelper the request is dropped and the seat is never set up locally.
     */
    private void request2(SpeakerOnAction speakerOn) {
        if (permissionHelper == null) {
            return;
        }
        permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
            @Override
            public void onGranted(String[] granted) {
                setSpeakerOn(speakerOn, true);
            }
        });
    }

    private void hideInterestDialog() {
        if (interestingDialog != null && interestingDialog.isShowing()) {
            interestingDialog.dismiss();
        }
    }

    /**
     * Same occupancy check as checkInterestingDialog: both seats streaming and seat 0 is the local
     * user. The profile of the seat 1 user is then requested with code 10013.
     */
    private void showInterestDialog() {
        SpeakerInfo one = chatSpeakerList.get(1);
        SpeakerInfo two = chatSpeakerList.get(2);
        if (StringUtils.isNotEmpty(one.getStreamId())
                && StringUtils.isNotEmpty(two.getStreamId())
                && StringUtils.isNotEmpty(one.getUid())
                && one.getUid().equals(SpUtils.getString(this, "userId"))) {
            String uid = two.getUid();
            if (StringUtils.isNotEmpty(uid)) {
                userPresenter.getMainPage(uid, 10013);
            }
        }
    }

    private void showInterestDialog(Object object) {
        if (object instanceof UserInfo) {
            UserInfo userInfo = (UserInfo) object;
            // Blacklisted users get no dialog and no timer.
            if (BlackListHelper.isHasBlackList(this, userInfo.getUid())) {
                return;
            }
            if (interestingDialog == null) {
                interestingDialog = new ContentDialog(this, R.style.UserPreferDialogStyle);
            }
            if (interestHandler == null) {
                interestHandler = new RoomSpeakerHelper.InterestHandler();
            }
            // Any pending interest message, including the 3 minute one, is replaced by message 1
            // after 60000 ms (1 minute).
            interestHandler.removeCallbacksAndMessages(null);
            interestHandler.sendEmptyMessageDelayed(1, 60000);
            interestingDialog.setDataAndEvent(userInfo, new ContentDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object object) {
                    if (object instanceof EventMessage) {
                        EventMessage eventMessage = (EventMessage) object;
                        switch (eventMessage.getType()) {
                            case 17002:
                                //看他
                                String uid = eventMessage.getContent();
                                UserDetailActivity.startActivity(VoiceRoomActivity.this, uid, enterRoom.getRid(), "");
                                break;

                            case 17008:
                                String preferUid = eventMessage.getContent();
                                sendPreferGift(26, preferUid, 2);
                                break;

                            case 17007:
                                //对他不感兴趣
                                RoomSpeakerHelper.getInstance().postNotInterest();
                        }
                    }
                }
            });
        }
    }

    /**
     * Only the user in seat 0 starts this timer, and only when both seats have a stream. Clearing
     * first keeps a single pending message, so repeated calls restart the 60 * 3000 = 180000 ms (3
     * minute) wait.
     */
    private void checkInterestingDialog() {
        SpeakerInfo one = chatSpeakerList.get(1);
        SpeakerInfo two = chatSpeakerList.get(2);
        if (StringUtils.isNotEmpty(one.getStreamId())
                && StringUtils.isNotEmpty(two.getStreamId())
                && StringUtils.isNotEmpty(one.getUid())
                && one.getUid().equals(SpUtils.getString(this, "userId"))) {
            if (interestHandler == null) {
                interestHandler = new RoomSpeakerHelper.InterestHandler();
            }
            interestHandler.removeCallbacksAndMessages(null);
            interestHandler.sendEmptyMessageDelayed(0, 60 * 3000);
        }
    }
 /**
  * isSelf means the local user took the seat and drives tracking, local video and unmuting;
  * otherwise the seat is filled from the event's user.
  */
 private void setSpeakerOn(SpeakerOnAction speakerOn, boolean isSelf) {
        if (isSelf) {
            //按上麦入口上报埋点
            switch (pointTag) {
                case 1:
                    userPresenter.traceAll(DeviceUtils.getTrackMap(VoiceRoomActivity.this, "1015161000000", "直播间页面",
                            "申请聚会-成功上麦", String.format("%s", SpUtils.getInt(this, "userGender")), getDiamondTag()));
                    break;

                case 2:
                    userPresenter.traceAll(DeviceUtils.getTrackMap(VoiceRoomActivity.this, "1015211200000", "直播间页面",
                            "邀请上麦弹框-成功上麦", String.format("%s", SpUtils.getInt(this, "userGender")), getDiamondTag()));
                    break;

                case 3:
                    userPresenter.traceAll(DeviceUtils.getTrackMap(VoiceRoomActivity.this, "1015220000000", "直播间页面",
                            "成功上麦", String.format("%s", SpUtils.getInt(this, "userGender")), null));
                    break;
            }

            // Reset so an entry tag is reported once; tags other than 1 to 3 report nothing.
            pointTag = 0;
        }

        if (isSelf) {
            applyed = false;
        }
        switch (speakerOn.getIndex()) {
            case 0:
                anchor_view_guest1_invite.setVisibility(View.GONE);
                layout_group1.setAlpha(1f);
                if (isSelf) {
                    anchor_mic_guest1.setVisibility(View.VISIBLE);
                    anchor_mic_guest1.setImageResource(R.mipmap.res_n1eswgsc);

                    // A non-zero formNewDialog takes the checkApplyTag2 path instead of
                    // checkApplyTag.
                    if ( formNewDialog!=0){
                        checkApplyTag2();
                    }else {
                        if (speakerOn.getUser() != null){
                            checkApplyTag(true, speakerOn.getUser().getSpeakerType());
                        } else {
                            checkApplyTag(true, "");
                        }
                    }

                    // The local user's own seat data comes from saved prefs, not the event. The
                    // stream id is the uid plus "qqs", and the interest checks treat a non-empty
                    // stream id as an occupied seat.
                    SpeakerInfo speakerInfo = chatSpeakerList.get(1);
                    speakerInfo.setUid(SpUtils.getString(this, "userId"));
                    speakerInfo.setStreamId(SpUtils.getString(this, "userId") + "qqs");
                    speakerInfo.setStreamName(SpUtils.getString(this, "userId"));
                    speakerInfo.setStreamAvatar(SpUtils.getString(this, "avatar"));
                    speakerInfo.setSpeakerMute(false);
                    speakerInfo.setAge(SpUtils.getString(this, "age"));
                    speakerInfo.setCdAge(SpUtils.getString(this, "cdAge"));
                    speakerInfo.setLocation(SpUtils.getString(this, "userProvince"));
                    chatSpeakerList.set(1, speakerInfo);

                    // Room type "2" starts the timer each time the local user takes a seat; only
                    // seat 0 also restarts the exclusive handler.
                    if ("2".equals(roomType)) {
                        if (timeHandler != null) {
                            timeHandler.sendEmptyMessageDelayed(0, 1000);
                        }
                        if (speakerExclusiveHandler != null) {
                            speakerExclusiveHandler.removeCallbacksAndMessages(null);
                            speakerExclusiveHandler.sendEmptyMessage(0);
                        }
                    }

                    // UserPrefs.getUid() must be numeric, or parseInt throws NumberFormatException
                    // before the audio is unmuted.
                    singRoomAgoraManager.setupLocalVideo(1, Integer.parseInt(UserPrefs.getUid()));
                    RtcManager.INSTANCE.muteLocalAudioStream(false);

                } else {
                    if (isOwner) {
                        anchor_mic_guest1.setVisibility(View.VISIBLE);
                        anchor_mic_guest1.setImageResource(R.mipmap.res_n1eswgsc);
                    }

                    SpeakerInfo speakerInfo = chatSpeakerList.get(1);
                    speakerInfo.setUid(speakerOn.getUser().getUid());
                    speakerInfo.setStreamId(speakerOn.getUser().getUid() + "qqs");
                    speakerInfo.setStreamName(speakerOn.getUser().getNickName());
                    speakerInfo.setStreamAvatar(speakerOn.getUser().getAvatar());
                    speakerInfo.setAge(speakerOn.getUser().getAge());
                    speakerInfo.setCdAge(speakerOn.getUser().getCdAge());
                    speakerInfo.setLocation(speakerOn.getUser().getLocation());
                    chatSpeakerList.set(1, speakerInfo);
                    layout_user11.setVisibility(View.VISIBLE);
                }
                // 设置名称
                if (speakerOn.getUser() != null) {
                    anchor_name_guest1.setText(speakerOn.getUser().getNickName());
                    // Joins the non-empty fields, e.g. height 170, age 25, location X gives "170cm
                    // 25岁 X"; empty fields are skipped with their suffix.
                    StringBuilder builder = new StringBuilder();
                    if (StringUtils.isNotEmpty(speakerOn.getUser().getHeight())) {
                        builder.append(speakerOn.getUser().getHeight());
                        builder.append("cm ");
                    }
                    if (StringUtils.isNotEmpty(speakerOn.getUser().getAge())) {
                        builder.append(speakerOn.getUser().getAge());
                        builder.append("岁 ");
                    }
                    if (StringUtils.isNotEmpty(speakerOn.getUser().getLocation())) {
                        builder.append(speakerOn.getUser().getLocation());
                    }
                    setContent(anchor_name_guest11, builder.toString());
                    // avatarObject is keyed by uid. A missing or empty array still calls
                    // initRankAvatar with an empty list, and parse errors are swallowed so the
                    // rest of the seat still updates.
                    if (avatarObject != null) {
                        try {
                            ArrayList<String> avatars = new ArrayList<>();
                            JSONArray jsonArray = avatarObject.optJSONArray(speakerOn.getUser().getUid());
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    avatars.add(jsonArray.getString(i));
                                }
                            } initRankAvatar(speakerOn.getIndex() + 1, avatars);
                        } catch (Exception e) {
                            // do-nothing
                        }
                    }

                    parseRoomTopAvatar("speaker0", speakerOn.getUser().getRankAvatars());

                    if (StringUtils.isNotEmpty(speakerOn.getUser().getHeadId())) {
                        AvatarFrameHelper.setAvatarImageFrameData(this, speakerOn.getUser().getHeadId(), mIvLeftAvatarFrame);
                        FrameImageUtil.replaceImage(this, speakerOn.getUser().getHeadType(), anchor_avatar_guest2_type_mask, iv_mask1);
                    }
                }

                ImageUtils.showCircleImage(this, anchor_avatar_guest1, speakerOn.getUser().getAvatar(),  speakerOn.getUser().getGender());

                // Seat 0 takes its user from applyMaleList. Breaking right after remove keeps the
                // for-each iterator from being used again after the list changes, which would
                // throw ConcurrentModificationException.
                if (isOwner) {
                    for (ApplyUser user : applyMaleList) {
                        if (user.getUid().equals(speakerOn.getUser().getUid())) {
                            applyMaleList.remove(user);
                            updateOnlineCount();
                            break;
                        }
                    }
                }
                break;

            case 1:
                anchor_view_guest2_invite.setVisibility(View.GONE);
                layout_group2.setAlpha(1f);
                if (isSelf) {
                    anchor_mic_guest2.setVisibility(View.VISIBLE);
                    anchor_mic_guest2.setImageResource(R.mipmap.res_n1eswgsc);

                    checkApplyTag(false, "");

                    SpeakerInfo speakerInfo = chatSpeakerList.get(2);
                    speakerInfo.setUid(SpUtils.getString(this, "userId"));
                    speakerInfo.setStreamId(SpUtils.getString(this, "userId") + "qqs");
                    speakerInfo.setStreamName(SpUtils.getString(this, "userId"));
                    speakerInfo.setStreamAvatar(SpUtils.getString(this, "avatar"));
                    speakerInfo.setSpeakerMute(false);
                    speakerInfo.setAge(SpUtils.getString(this, "age"));
                    speakerInfo.setCdAge(SpUtils.getString(this, "cdAge"));
                    speakerInfo.setLocation(SpUtils.getString(this, "userProvince"));
                    chatSpeakerList.set(2, speakerInfo);

                    if ("2".equals(roomType)) {
                        if (timeHandler != null) {
                            timeHandler.sendEmptyMessageDelayed(0, 1000);
                        }
                    }

                    // Seat 1 uses video slot 2, matching its chatSpeakerList slot.
                    singRoomAgoraManager.setupLocalVideo(2, Integer.parseInt(UserPrefs.getUid()));
                    RtcManager.INSTANCE.muteLocalAudioStream(false);
                } else {
                    if (isOwner) {
                        anchor_mic_guest2.setVisibility(View.VISIBLE);
                        anchor_mic_guest2.setImageResource(R.mipmap.res_n1eswgsc);
                    }
                    SpeakerInfo speakerInfo = chatSpeakerList.get(2);
                    speakerInfo.setUid(speakerOn.getUser().getUid());
                    speakerInfo.setStreamId(speakerOn.getUser().getUid() + "qqs");
                    speakerInfo.setStreamName(speakerOn.getUser().getNickName());
                    speakerInfo.setStreamAvatar(speakerOn.getUser().getAvatar());
                    speakerInfo.setAge(speakerOn.getUser().getAge());
                    speakerInfo.setCdAge(speakerOn.getUser().getCdAge());
                    speakerInfo.setLocation(speakerOn.getUser().getLocation());
                    chatSpeakerList.set(2, speakerInfo);
                    layout_user22.setVisibility(View.VISIBLE);
                }
                // 设置名称
                if (speakerOn.getUser() != null) {
                    anchor_name_guest2.setText(speakerOn.getUser().getNickName());
                    StringBuilder builder = new StringBuilder();
                    if (StringUtils.isNotEmpty(speakerOn.getUser().getHeight())) {
                        builder.append(speakerOn.getUser().getHeight());
                        builder.append("cm ");
                    }
                    if (StringUtils.isNotEmpty(speakerOn.getUser().getAge())) {
                        builder.append(speakerOn.getUser().getAge());
                        builder.append("岁 ");
                    }
                    if (StringUtils.isNotEmpty(speakerOn.getUser().getLocation())) {
                        builder.append(speakerOn.getUser().getLocation());
                    }
                    setContent(anchor_name_guest22, builder.toString());
                    if (avatarObject != null) {
                        try {
                            ArrayList<String> avatars = new ArrayList<>();
                            JSONArray jsonArray = avatarObject.optJSONArray(speakerOn.getUser().getUid());
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    avatars.add(jsonArray.getString(i));
                                }
                            } initRankAvatar(speakerOn.getIndex() + 1, avatars);
                        } catch (Exception e) {
                            // do-nothing
                        }
                    }

                    parseRoomTopAvatar("speaker1", speakerOn.getUser().getRankAvatars());

                    if (StringUtils.isNotEmpty(speakerOn.getUser().getHeadId())) {
                        FrameImageUtil.replaceImage(this, speakerOn.getUser().getHeadType(), anchor_avatar_guest2_type_mask, iv_mask2);
                        AvatarFrameHelper.setAvatarImageFrameData(this, speakerOn.getUser().getHeadId(), mIvRightAvatarFrame);
                    }
                }
                ImageUtils.showCircleImage(this, anchor_avatar_guest2, speakerOn.getUser().getAvatar(),  speakerOn.getUser().getGender());

                // Seat 1 takes its user from applyFemaleList; the break after remove is needed for
                // the same reason as in seat 0.
                if (isOwner) {
                    for (ApplyUser user : applyFemaleList) {
                        if (user.getUid().equals(speakerOn.getUser().getUid())) {
                            applyFemaleList.remove(user);
                            updateOnlineCount();
                            break;
                        }
                    }
                }

                // Only seat 1 calls startHandler.
                startHandler();
                break;

            default:
                break;
        }

        // Runs after the list slots are written so the gift box gets the new occupants; the
        // interest check comes last because it reads both seats.
        updateAllChatSpeakers();

        checkInterestingDialog();
    }

    /**
     * Events about the local user go through the permission request; events about anyone else
     * update the seat directly.
     */
    private void speakerOn(SpeakerOnAction speakerOn) {
        if (speakerOn.getUser().getUid().equals(SpUtils.getString(this, "userId"))) {
            request2(speakerOn);
        } else {
            setSpeakerOn(speakerOn, false);
        }
    }

    /**
     * The leaving uid is read before resetSpeaker clears the slot, so speakerOffAction still gets
     * the uid of who left.
     */
    private void speakerOff(SpeakerOffBean speakerOff) {
        Log.d("HG", "speakerOff: " + speakerOff.toString());
        SpeakerInfo speakerInfo = chatSpeakerList.get(speakerOff.getIndex() + 1);
        checkHostComment2();
        String uid = speakerInfo.getUid();
        String mineUid = SpUtils.getString(this, "userId");
        boolean isSelf = false;
        if (StringUtils.isNotEmpty(uid) && uid.equals(mineUid)) {
            isSelf = true;
            // In room type "2", the local user losing a seat closes the screen and returns before
            // any seat view is reset.
            if ("2".equals(roomType)) {
                ToastUtil.show("您已经被移出专属房间");
                this.finish();
                return;
            }
        }

        // Indices other than 0 and 1 still reach this call but skip the view and slot reset below.
        singRoomAgoraManager.speakerOffAction(uid, isSelf, speakerOff.getIndex() + 1);

        switch (speakerOff.getIndex()) {
            case 0:
                anchor_view_guest1_invite.setVisibility(View.VISIBLE);
                layout_group1.setAlpha(0f);
                anchor_mic_guest1.setVisibility(View.GONE);
                speakerInfo.resetSpeaker();
                chatSpeakerList.set(speakerOff.getIndex() + 1, speakerInfo);
                resetSpeakerRank1();
                break;

            case 1:
                // Leaving seat 1 also cancels pending recommend messages.
                if (recommendHandler != null) {
                    recommendHandler.removeCallbacksAndMessages(null);
                }
                anchor_view_guest2_invite.setVisibility(View.VISIBLE);
                layout_group2.setAlpha(0f);
                anchor_mic_guest2.setVisibility(View.GONE);
                speakerInfo.resetSpeaker();
                chatSpeakerList.set(speakerOff.getIndex() + 1, speakerInfo);
                resetSpeakerRank2();
                break;
        }

        updateAllChatSpeakers();

        // Emptying either seat cancels any pending interest message, since the check needs both
        // seats filled.
        if (interestHandler != null) {
            interestHandler.removeCallbacksAndMessages(null);
        }
    }
 /**
  * Hands the live list to the gift box, so later writes to chatSpeakerList only reach it after
  * this is called again.
  */
 private void updateAllChatSpeakers() {
        mGiftBoxLayout.updateChatSpeakers(chatSpeakerList);
    }
}
