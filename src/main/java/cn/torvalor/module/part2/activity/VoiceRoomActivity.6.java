package cn.torvalor.module.part2.activity;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.constraintlayout.widget.ConstraintLayout;
import cl.base.RtcManager;
import cl.base.ChargeGoods;
import cl.base.UserPrefs;
import cl.base.LogUtil;
import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.StringUtils;
import cn.torvalor.RoomResultListener;
import cn.torvalor.SpeakerInfo;
import cn.torvalor.BaseActivity2;
import cn.torvalor.bean.UserInfoBean;
import cn.torvalor.bean.OnlineRewardCheck;
import cn.torvalor.bean.ChatMessage2;
import cn.torvalor.bean.OwnerInfo;
import cn.torvalor.bean.RoomInfo;
import cn.torvalor.bean.LeaveBean;
import cn.torvalor.helper.BlackListHelper;
import cn.torvalor.helper.CommonPopupHelper;
import cn.torvalor.module.helper.RoomSpeakerHelper;
import cn.torvalor.module.part2.KtvRoomAudioHelper;
import cn.torvalor.module.sing.AgoraSingController;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.AppConfigUtil;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.AvatarFrameHelper;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.FrameImageUtil;
import cn.torvalor.utils.ErrorParser;
import cn.torvalor.utils.ImageUtils;
import cn.torvalor.utils.WxShareHelper;
import cn.torvalor.views.UserPreferDialog;
import cn.torvalor.views.GiftBoxView;
import cn.torvalor.views.ChatBottomBarView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

@Deprecated
public class VoiceRoomActivity extends BaseActivity2 implements RequestCodes, View.OnClickListener, RoomResultListener {

    /**
     * Static, so the source picked by event 15007 is shared by every instance and sent with later
     * charge orders until changed. It starts at 1.
     */
    private static int mMoneyType = 1;
    private  UserPresenter userPresenter;
    private ImageView anchor_avatar, anchor_avatar_guest1, anchor_avatar_guest2;
    private ImageView anchor_avatar_type_mask, anchor_avatar_guest1_type_mask, anchor_avatar_guest2_type_mask;
    private TextView anchor_name, anchor_name_guest1, anchor_name_guest2,anchor_name_guest11, anchor_name_guest22;
    private ConstraintLayout anchor_view_guest1_invite, anchor_view_guest2_invite;
    private boolean isOwner;
    private boolean inviteHasGroup;
    private View layout_group1, layout_group2;
    private TextView btn_group_join;
    private ImageView iv_mask0,iv_mask1,iv_mask2,mIvAvatarFrame,mIvLeftAvatarFrame,mIvRightAvatarFrame,
            mIvVideoMask0,mIvVideoMask1,mIvVideoMask2;
    private String gid,roomName;
    private ArrayList<SpeakerInfo> chatSpeakerList;
    private ArrayList<ChatMessage2> maleList,femaleList;
    private  RoomInfo enterRoom;

    private  View layout_finish, layout_other_room_tip;
    private  TextView text_in_finish, btn_apply, btn_apply_tag;
    private  boolean applyed;
    private  int goodsCount;
    private  String orderId;

    private GiftBoxView mGiftBoxLayout;
    private TextView header_title;
    private ChatBottomBarView roomInputView;

    private UserPreferDialog userPreferDialog;

    /**
     * Set true by event 20076 and false by 20077.
     */
    private boolean mIsEnterPush = false;

    private  String rid,roomType="";
    /** 歌曲合唱相关 */
    private AgoraSingController singRoomAgoraManager = new AgoraSingController();
    private LeaveBean mLeaveMessage;

    /**
     * Runs on the main thread. Types not listed here are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage message) {
        switch (message.getType()) {
            case 15002:
                if(visiableToUser) {
                    ToastUtil.show(message.getContent());
                }
                // The charge dialog is armed only on this exact content, whether or not the screen
                // is visible. The toast above shows only when it is visible.
                if ("玫瑰不足".equals(message.getContent())) {
                    userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(Object object) {
                            if (object instanceof ChargeGoods) {
                                // A bound phone is required. Without one the popup opens and no
                                // order or trace is sent.
                                if(!DeviceUtils.checkPhoneBind(VoiceRoomActivity.this)){
                                    CommonPopupHelper.INSTANCE.showBindPhonePopupView(VoiceRoomActivity.this, userPresenter);
                                    return;
                                }
                                Log.d("HG", "onConfirm:BZG== "+ object.toString());
                                ChargeGoods goods = (ChargeGoods) object;
                                // Kept from the last chosen goods, before the order request is
                                // made.
                                goodsCount = goods.getDiamond();
                                Map<String, Object> host = new HashMap<>();
                                host.put("goodsId", goods.getId());
                                host.put("goodsType", "diamond");
                                host.put("source", mMoneyType);

                                // Charge type 0 and 1 pick the order call. Any other value creates
                                // no order, but the trace below is still sent.
                                switch (goods.getChargeType()) {
                                    case 0:
                                        userPresenter.createOrder(host);
                                        break;
                                    case 1:
                                        userPresenter.createAliOrder(host);
                                        break;
                                }
                                userPresenter.traceAll(DeviceUtils.getTrackMap(
                                        VoiceRoomActivity.this,
                                        "1015170000000",
                                        "直播间页面",
                                        "玫瑰充值",
                                        null,
                                        null)
                                );
                            }
                        }
                    });
                }
                break;
            case 15007:
                // message.object must be an Integer here. A null object throws
                // NullPointerException when unboxed.
                mMoneyType = (Integer) message.object;
                break;
            case 16001:
                applyed = true;
                btn_apply.setText("已申请");
                btn_apply_tag.setVisibility(View.GONE);
                Toast.makeText(this, AppConfigUtil.getAppFieldNameByKey("apply","交友申请已发送"), Toast.LENGTH_SHORT).show();
                break;

            case 20004:
                // Skipped while orderId is null or empty.
                if (StringUtils.isNotEmpty(orderId)) {
                    userPresenter.getPayedResult(orderId);
                }
                break;
            case 16002:
                // Copied into a local so the null check and the call use the same reference.
                ChatBottomBarView inputView = roomInputView;
                if (inputView != null) {
                    inputView.onEvent(message);
                }
                break;
            case 20003:
                if (visiableToUser) {
                    finish();
                }
                break;
            case 20076:
                // Refreshes the diamond display each time this flag turns on.
                mIsEnterPush = true;
                mGiftBoxLayout.updateDiamond();
                break;
            case 20077:
                mIsEnterPush = false;
                break;
            case 15003:
                layout_finish.setVisibility(View.VISIBLE);
                RoomInfo roomInfo1 = (RoomInfo) message.object;
                // The violation text from the room error takes priority over the leave reason.
                // When mLeaveMessage is set, getReason() is dereferenced, so it must not be null.
                if(roomInfo1!=null&& ErrorParser.parseError(roomInfo1.getError()).equals("您因违规已被停播")) {
                    text_in_finish.setText("您因违规已被停播");
                } else if (mLeaveMessage != null) {
                    if (mLeaveMessage.getReason().equals("askForLeaveTimeout")) {
                        text_in_finish.setText("当前直播间由于主播离开镜头长时间未归，已被系统关闭");
                    } else {
                        text_in_finish.setText("聚会结束");
                    }
                } else {
                    text_in_finish.setText("聚会结束");
                }

                // Hides the gift box whenever the finish overlay is shown.
                mGiftBoxLayout.giftBoxUiShow(false);
                break;
            case 15006:
                // The room is left first. Any exception from leaving is swallowed so the finish
                // overlay below is still shown.
                try{
                    LogUtil.log("HG","EVENT_ERROR_ON_ROOM_DESTROY leaveRoom()");
                    leaveRoom();
                }catch (Exception e) {

                }
                layout_finish.setVisibility(View.VISIBLE);
                RoomInfo roomInfo2 = (RoomInfo) message.object;
                if(roomInfo2!=null&& ErrorParser.parseError(roomInfo2.getError()).equals("您因违规已被停播")) {
                    text_in_finish.setText("您因违规已被停播");
                } else if(mLeaveMessage!=null) {
                    if (mLeaveMessage.getReason().equals("askForLeaveTimeout")) {
                        text_in_finish.setText("当前直播间由于主播离开镜头长时间未归，已被系统关闭");
                    } else {
                        text_in_finish.setText("聚会结束");
                    }
                } else {
                    text_in_finish.setText("聚会结束");
                }
                mGiftBoxLayout.giftBoxUiShow(false);
                break;
            case 13004:
                layout_finish.setVisibility(View.VISIBLE);
                // getTime() is an absolute end time in epoch milliseconds, turned into whole
                // seconds left. For example, an end 5,400,000 ms ahead gives time 5400, hour 1 and
                // minute 30, shown as "1小时30分". Leftover seconds are dropped.
                long time = (message.getTime() - System.currentTimeMillis()) / 1000L;
                long hour = time / 60 / 60;
                long minute = (time - hour * 60 * 60) / 60;
                text_in_finish.setText(String.format("你被踢出房间，%s小时%s分后才可进入", hour, minute));
                layout_other_room_tip.setVisibility(View.VISIBLE);
                break;
            case 70019:
                String type = message.getContent();
                if (enterRoom != null && enterRoom.getOwnerInfo() != null) {
                    String userID = enterRoom.getOwnerInfo().getUid();
                    // The user leaves only when the owner uid is on the black list. Content "0"
                    // shows the self-exit text, and any other content shows the removed text.
                    if (BlackListHelper.isHasBlackList(VoiceRoomActivity.this, userID)) {
                        if ("0".equals(type)) {
                            ToastUtil.show("您已退出房间");
                        } else {
                            ToastUtil.show("您已被移出房间");
                        }
                        finish();
                    }
                }
                break;
            case 18014:
                finish();
                break;
            case 9997:
                // Shown at most once. Event 20000 dismisses it and re-enters the room.
                if (!alertDialog.isShowing()) {
                    alertDialog.show();
                }
                break;
            case 14000:
                // Gender 2 takes seat 2 (right) and every other value takes seat 1 (left).
                // chatSpeakerList must already hold at least three entries.
                if (SpUtils.getInt(this, "userGender") != 2) {
                    anchor_view_guest1_invite.setVisibility(View.GONE);
                    layout_group1.setAlpha(1.0f);
                    SpeakerInfo speakerInfo = chatSpeakerList.get(1);
                    speakerInfo.setUid(SpUtils.getString(this, "userId"));
                    // Stream ids are always the uid plus "qqs", the same suffix used for the owner
                    // and both guest seats.
                    speakerInfo.setStreamId(SpUtils.getString(this, "userId") + "qqs");
                    speakerInfo.setStreamName(SpUtils.getString(this, "userName"));
                    speakerInfo.setStreamAvatar(SpUtils.getString(this, "avatar"));
                    speakerInfo.setAge(SpUtils.getString(this, "age"));
                    speakerInfo.setCdAge(SpUtils.getString(this, "cdAge"));
                    speakerInfo.setLocation(SpUtils.getString(this, "userProvince"));
                    chatSpeakerList.set(1, speakerInfo);
                    // Integer.parseInt throws NumberFormatException unless the stored uid is a
                    // decimal int within range.
                    singRoomAgoraManager.setupLocalVideo(1, Integer.parseInt(UserPrefs.getUid()));
                } else {
                    anchor_view_guest2_invite.setVisibility(View.GONE);
                    layout_group2.setAlpha(1.0f);
                    SpeakerInfo speakerInfo = chatSpeakerList.get(2);
                    speakerInfo.setUid(SpUtils.getString(this, "userId"));
                    speakerInfo.setStreamId(SpUtils.getString(this, "userId") + "qqs");
                    speakerInfo.setStreamName(SpUtils.getString(this, "userName"));
                    speakerInfo.setStreamAvatar(SpUtils.getString(this, "avatar"));
                    speakerInfo.setAge(SpUtils.getString(this, "age"));
                    speakerInfo.setCdAge(SpUtils.getString(this, "cdAge"));
                    speakerInfo.setLocation(SpUtils.getString(this, "userProvince"));
                    chatSpeakerList.set(2, speakerInfo);
                    singRoomAgoraManager.setupLocalVideo(2, Integer.parseInt(UserPrefs.getUid()));
                }
                break;
            case 15000:
                if (message.getMessage() != null) {
                    Toast.makeText(this, ErrorParser.parseError(message.getMessage()), Toast.LENGTH_SHORT).show();
                }
                break;
            case 16030:
                ToastUtil.show("冻结奖励领取成功");
                // The toast always shows. The reward re-check is skipped when isFastDoubleClick()
                // reports a rapid repeat.
                if (isFastDoubleClick()) {
                    break;
                }
                RoomSpeakerHelper.getInstance().checkOnlineReward();
                break;
            case 16099:
                // message.object must be a Boolean. A null object throws NullPointerException when
                // unboxed.
                if ((Boolean) message.object) {
                    showInterestDialog();
                } else {
                    hideInterestDialog();
                }
                break;
            case 20000:
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                LogUtil.log("HG", "EVENT_ROOM_RE_LOGIN");
                // Re-entry uses the same rid and roomType. roomType is "" if it was never
                // assigned.
                RoomSpeakerHelper.getInstance().enterRoom(rid, roomType);
                break;
            case 20007: {
                String content = message.getContent();
                if (StringUtils.isNotEmpty(content)) {
                    ToastUtil.show(content);
                } else {
                    ToastUtil.show("您的玫瑰不足，已被移出房间");
                }
                finish();
                break;
            }
            case 20032:
                checkApplyTag(false, "");
                // Only gender 1 non-owners are offered a seat. Free uses are 3 minus
                // "speakerFree", so 1 used leaves 2. Nothing is requested once the count reaches 0
                // or below, or while the user already sits on seat 1 or 2.
                if (SpUtils.getInt(this, "userGender") == 1 && !isOwner) {
                    int freeCount = 3 - SpUtils.getInt(this, "speakerFree");
                    // 自己是否已在嘉宾位上
                    boolean isOnSpeaker = false;
                    // Starts at 1 so the owner seat is not counted.
                    for (int i = 1; i < chatSpeakerList.size(); i++) {
                        SpeakerInfo speakerInfo = chatSpeakerList.get(i);
                        if (StringUtils.isNotEmpty(speakerInfo.getUid())
                                && speakerInfo.getUid().equals(SpUtils.getString(this, "userId"))) {
                            isOnSpeaker = true;
                            break;
                        }
                    }
                    if (freeCount > 0 && !isOnSpeaker) {
                        request3(false);
                    }
                }
                break;
            case 20041:
                btn_group_join.setEnabled(false);
                btn_group_join.setText("已入群");
                break;
            case 20043:
                btn_group_join.setEnabled(true);
                btn_group_join.setText("加群");
                break;
            case 20054:
                if (SpUtils.getInt(this, "userGender") == 1) {
                    // For gender 1 only, the cached diamond count drops by 20, so 100 becomes 80.
                    // Other genders keep their cached value.
                    SpUtils.saveInt(this, "diamond", SpUtils.getInt(this, "diamond") - 20);
                }
                updateJoin(true);
                ToastUtil.show("成功加入群组");
                btn_group_join.setEnabled(false);
                btn_group_join.setText("已入群");
                break;
            case 40045:
                if (userPresenter != null) {
                    userPresenter.getCJJL(message.getTime());
                }
                break;
            case 40062:
                CommonPopupHelper.INSTANCE.showBindPhonePopupView(this, userPresenter);
                break;
            case 50008:
                // Seat 2's avatar is passed before seat 1's.
                WxShareHelper.shareToMiniWX2(this,
                        chatSpeakerList.get(2).getStreamAvatar(),
                        chatSpeakerList.get(1).getStreamAvatar(),
                        userPresenter, rid, roomType, "三人间");
                break;
            case 70001:
                showGiftChoose(0);
                break;
            case 70016:
                checkApplyTag(false, "");
                break;
            case 70024:
                // Handlers already run on the main thread, so runOnUiThread runs this block at
                // once rather than posting it.
                runOnUiThread(() -> {
                    layout_finish.setVisibility(View.VISIBLE);
                    text_in_finish.setText("房间异常，请重试进入！");
                    layout_other_room_tip.setVisibility(View.VISIBLE);
                });
                break;
            case 80000:
                KtvRoomAudioHelper.INSTANCE.setAdjustAllConfig(RtcManager.INSTANCE.rtcEngine());
                break;
            case 16007:
                parseSpeakerRank(16007, message.getMessage());
                break;
            case 16008:
                parseSpeakerRank(16008, message.getMessage());
                break;
            case 16009:
                parseSpeakerRank(16009, message.getMessage());
                break;
            case 16010:
                parseSpeakerRank(16010, message.getMessage());
                break;
            case 16011:
                parseSpeakerRank(16011, message.getMessage());
                break;
            case 16012:
                parseSpeakerRank(16012, message.getMessage());
                break;
            case 16013:
                // getMessage() and its body JSON must be non-null, and the body must map onto
                // OnlineRewardCheck.
                parseOnlineRewardCheck(new Gson().fromJson(message.getMessage().getBodyJson().toString(),
                        OnlineRewardCheck.class));
                break;
            case 16014:
                ToastUtil.show("时长奖励已被领取，请到限时领取钱包中查看");
                // Same guard as 16030: the toast always shows and the re-check is skipped on a
                // rapid repeat.
                if (isFastDoubleClick()) {
                    break;
                }
                RoomSpeakerHelper.getInstance().checkOnlineReward();
                break;
            case 16089:
                speakerExclusive();
                break;
            case 16090:
                updateTimeAndDiamond();
                break;
            case 16091:
                hideCustomDialog();
                break;
            case 16092:
                parseSendPreferGift(message.getMessage(), message.giftId, message.giftAmount);
                break;
            case 16093:
                changeType((Integer) message.object);
                break;
            case 16094:
                parseEnterRoom(message.getMessage());
                break;
            case 16095:
                checkQRList();
                break;
            case 50003:
                ToastUtil.show("绑定消息发送成功");
                break;
            case 50004:
                ToastUtil.show("情侣关系绑定成功");
                break;
            case 70021:
                goToCharge();
                break;
            case 70022: {
                String content = message.getContent();
                userPresenter.getMainPage(content, 10005);
                break;
            }

            // Does nothing unless enterRoom was set before this event arrives.
            case 13000:
                //进入房间时更新界面UI和一些参数
                if (enterRoom != null) {
                    header_title.setText(enterRoom.getName());
                    roomName = enterRoom.getName();
                    if (enterRoom.getOwnerInfo() != null) {
                        // 房主
                        OwnerInfo ownerInfo = enterRoom.getOwnerInfo();
                        // 主播的群id
                        gid = ownerInfo.getGid();
                        // The join button is hidden when gid equals the user's own id. Otherwise
                        // its state follows whether gid appears in the JSON array stored under
                        // "key_gids".
                        if (StringUtils.isNotEmpty(gid)) {
                            // inviteHasGroup changes only for the owner. For other users it keeps
                            // its value.
                            if (isOwner) {
                                inviteHasGroup = true;
                            }
                            if (gid.equals(SpUtils.getString(this, "userId"))) {
                                btn_group_join.setVisibility(View.GONE);
                            } else {
                                btn_group_join.setVisibility(View.VISIBLE);
                                boolean isJion = false;
                                // If "key_gids" does not parse as a JSON array, the exception is
                                // swallowed and the button keeps its current enabled state and
                                // text.
                                try {
                                    String gids = SpUtils.getString(this, "key_gids");
                                    JSONArray jsonArray = new JSONArray(gids);
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                       String gidFromList = jsonArray.getString(i);
                                       if (gidFromList.equals(gid)) {
                                           isJion = true;
                                           break;
                                       }
                                    }
                                    // 改变按钮状态
                                    if (isJion) {
                                        btn_group_join.setEnabled(false);
                                        btn_group_join.setText("已入群");
                                    } else {
                                        btn_group_join.setEnabled(true);
                                        btn_group_join.setText("加群");
                                    }
                                }catch (Exception e){

                                }
                            }
                        } else {
                            if (isOwner) {
                                inviteHasGroup = false;
                            }
                        }
                        if(ownerInfo.getGender()==2) {
                            setContent(anchor_name, "主播" + ownerInfo.getNickName());
                        }else {
                            setContent(anchor_name, "主播" + ownerInfo.getNickName());
                        }
                        // The mask is reset to invisible before the owner's head type is applied,
                        // so no earlier state carries over.
                        iv_mask0.setVisibility(View.INVISIBLE);
                        //头像框
                        FrameImageUtil.replaceImage(VoiceRoomActivity.this, ownerInfo.getHeadType(), anchor_avatar_type_mask,iv_mask0);
                        String headId = ownerInfo.getHeadId();
                        //视频框
                        mIvVideoMask0.setVisibility(View.INVISIBLE);
                        FrameImageUtil.showVideoFrameBg(VoiceRoomActivity.this, 0, mIvVideoMask0, ownerInfo.getVideoFrameTag(), 0);
                        initRankAvatar(0, ownerInfo.getRankAvatars());
                    }

                    if (enterRoom.getOwnerInfo() != null) {
                        SpeakerInfo speaker0 = chatSpeakerList.get(0);
                        speaker0.setAge(enterRoom.getOwnerInfo().getAge());
                        speaker0.setGender(enterRoom.getOwnerInfo().getGender());
                        speaker0.setLocation(enterRoom.getOwnerInfo().getLocation());
                        // The owner seat always starts muted. Guest seats take their mute flag
                        // from the server data.
                        speaker0.setSpeakerMute(true);
                        speaker0.setStreamAvatar(enterRoom.getOwnerInfo().getAvatar());
                        speaker0.setUid(enterRoom.getOwnerInfo().getUid());
                        speaker0.setStreamId(enterRoom.getOwnerInfo().getUid() + "qqs");
                        if(enterRoom.getOwnerInfo().getGender()==2) {
                            speaker0.setStreamName(String.format("%s%s", "主播", enterRoom.getOwnerInfo().getNickName()));
                        }else {
                            speaker0.setStreamName(String.format("%s%s", "主播", enterRoom.getOwnerInfo().getNickName()));
                        }


                        // Seat 0 always holds the owner.
                        chatSpeakerList.set(0, speaker0);

                        // 房主
                        ImageUtils.showCircleImage(VoiceRoomActivity.this, anchor_avatar, speaker0.getStreamAvatar(), speaker0.getGender());
                        setContent(anchor_name, speaker0.getStreamName());
                        AvatarFrameHelper.setAvatarImageFrameData(VoiceRoomActivity.this, enterRoom.getOwnerInfo().getHeadId(), mIvAvatarFrame);
                    }
                    // 嘉宾
                    if (enterRoom.getSpeaker() != null && enterRoom.getSpeaker().size() > 0) {
                        ArrayList<UserInfoBean> speakerList = enterRoom.getSpeaker();
                        maleList.clear();
                        femaleList.clear();
                        for (int i = 1; i < 3; i++) {
                            SpeakerInfo speakerInfo = new SpeakerInfo();
                            chatSpeakerList.set(i, speakerInfo);
                        }
                        // 第一位嘉宾放在左侧，第二位放在右侧
                        UserInfoBean maleUserInfoBean;
                        UserInfoBean femaleUserInfoBean;
                        // Seats follow list order, not gender. Two speakers fill left then right,
                        // and one fills only the left. Any other count fills neither, although
                        // both seats were just reset.
                        if (speakerList.size() == 2) {
                            maleUserInfoBean = speakerList.get(0);
                            femaleUserInfoBean = speakerList.get(1);
                        } else {
                            if (speakerList.size() == 1) {
                                maleUserInfoBean = speakerList.get(0);
                            } else {
                                maleUserInfoBean = null;
                            }
                            femaleUserInfoBean = null;
                        }
                        if (maleUserInfoBean != null) {
                            UserInfoBean info = maleUserInfoBean;
                            ImageUtils.showCircleImage(VoiceRoomActivity.this, anchor_avatar_guest1, info.getAvatar(), info.getGender());
                            setContent(anchor_name_guest1, info.getNickName());
                            // Only non-empty fields are joined in the order height, age, location.
                            // For example, height 175 and age 25 give "175cm 25岁 " followed by the
                            // location.
                            StringBuilder age = new StringBuilder();
                            if(StringUtils.isNotEmpty(info.getHeight())){
                                age.append(info.getHeight());
                                age.append("cm ");
                            }
                            if(StringUtils.isNotEmpty(info.getAge())){
                                age.append(info.getAge());
                                age.append("岁 ");
                            }
                            if(StringUtils.isNotEmpty(info.getLocation())){
                                age.append(info.getLocation());
                            }
                            setContent(anchor_name_guest11, age.toString());
                            initRankAvatar(1, info.getRankAvatars());
                            // 赋值
                            SpeakerInfo speakerInfo = chatSpeakerList.get(1);
                            speakerInfo.setAge(info.getAge());
                            speakerInfo.setGender(info.getGender());
                            speakerInfo.setLocation(info.getLocation());
                            // Guests keep the mute state sent by the server.
                            speakerInfo.setSpeakerMute(info.isMute());
                            speakerInfo.setStreamAvatar(info.getAvatar());
                            speakerInfo.setUid(info.getUid());
                            speakerInfo.setStreamId(info.getUid() + "qqs");
                            speakerInfo.setStreamName(info.getNickName());
                            chatSpeakerList.set(1, speakerInfo);
                            //头像框
                            FrameImageUtil.replaceImage(VoiceRoomActivity.this, info.getHeadType(), anchor_avatar_guest1_type_mask,iv_mask1);
                            AvatarFrameHelper.setAvatarImageFrameData(VoiceRoomActivity.this, info.getHeadId(), mIvLeftAvatarFrame);
                            //视频框
                            mIvVideoMask1.setVisibility(View.INVISIBLE);
                            FrameImageUtil.showVideoFrameBg(VoiceRoomActivity.this, 1, mIvVideoMask1, info.getVideoFrameTag(), 0);
                        }
                        if (femaleUserInfoBean != null) {
                            UserInfoBean info = femaleUserInfoBean;
                            ImageUtils.showCircleImage(VoiceRoomActivity.this, anchor_avatar_guest2, info.getAvatar(), info.getGender());
                            setContent(anchor_name_guest2, info.getNickName());
                            StringBuilder age = new StringBuilder();
                            if(StringUtils.isNotEmpty(info.getHeight())){
                                age.append(info.getHeight());
                                age.append("cm ");
                            }
                            if(StringUtils.isNotEmpty(info.getAge())){
                                age.append(info.getAge());
                                age.append("岁 ");
                            }
                            if(StringUtils.isNotEmpty(info.getLocation())){
                                age.append(info.getLocation());
                            }
                            setContent(anchor_name_guest22, age.toString());
                            initRankAvatar(2, info.getRankAvatars());
                            // 赋值
                            SpeakerInfo speakerInfo = chatSpeakerList.get(2);
                            speakerInfo.setAge(info.getAge());
                            speakerInfo.setGender(info.getGender());
                            speakerInfo.setLocation(info.getLocation());
                            // Guests keep the mute state sent by the server.
                            speakerInfo.setSpeakerMute(info.isMute());
                            speakerInfo.setStreamAvatar(info.getAvatar());
                            speakerInfo.setUid(info.getUid());
                            speakerInfo.setStreamId(info.getUid() + "qqs");
                            speakerInfo.setStreamName(info.getNickName());
                            chatSpeakerList.set(2, speakerInfo);
                            //头像框
                            FrameImageUtil.replaceImage(VoiceRoomActivity.this, info.getHeadType(), anchor_avatar_guest2_type_mask,iv_mask2);
                            AvatarFrameHelper.setAvatarImageFrameData(VoiceRoomActivity.this, info.getHeadId(), mIvRightAvatarFrame);
                            //视频框
                            mIvVideoMask2.setVisibility(View.INVISIBLE);
                            FrameImageUtil.showVideoFrameBg(VoiceRoomActivity.this, 2, mIvVideoMask2, info.getVideoFrameTag(), 0);
                        }
                    }
                    // A user with an empty speakerHide is always added. In room type "2", a user
                    // is added unless the value is "2". In other room types, the value must be
                    // "0".
                    if (enterRoom.getUsers() != null && enterRoom.getUsers().size() > 0) {
                        ArrayList<ChatMessage2> users = enterRoom.getUsers();
                        for (ChatMessage2 userBean : users) {
                            if (StringUtils.isNotEmpty(userBean.getSpeakerHide())) {
                                if ("2".equals(enterRoom.getRoomType())) {
                                    if(!"2".equals(userBean.getSpeakerHide())) {
                                        addUser(userBean);
                                    }
                                } else {
                                    if ("0".equals(userBean.getSpeakerHide())) {
                                        addUser(userBean);
                                    }
                                }
                            } else {
                                addUser(userBean);
                            }
                        }
                    }
                }
                break;
        }
    }
}
