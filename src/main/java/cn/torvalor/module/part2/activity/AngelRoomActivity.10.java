package cn.torvalor.module.part2.activity;

import android.animation.ObjectAnimator;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import cl.base.RtcEventListener;
import cl.base.AppConfig2;
import cl.base.ComboMessage;
import cl.base.FaceEffectConfig;
import cl.base.GiftInfo2;
import cl.base.ConfigContentHelper;
import cl.base.LogUtil;
import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.StringUtils;
import cn.torvalor.BaseActivity;
import cn.torvalor.RoomResultListener;
import cn.torvalor.SpeakerInfo;
import cn.torvalor.ConfirmDialog;
import cn.torvalor.ListResultCallback;
import cn.torvalor.adapter.RankAdapter;
import cn.torvalor.bean.QrItem;
import cn.torvalor.bean.SpeakerMuteInfo;
import cn.torvalor.bean.BroadcastMessage;
import cn.torvalor.bean.AngelTopInfo;
import cn.torvalor.bean.RankListResult;
import cn.torvalor.bean.UserInfo;
import cn.torvalor.bean.HeadChangeInfo;
import cn.torvalor.bean.GiftMessage;
import cn.torvalor.bean.InviteBean;
import cn.torvalor.bean.FriendApply;
import cn.torvalor.bean.MultiGiftInfo;
import cn.torvalor.bean.ChatMessage2;
import cn.torvalor.bean.VipChargeMessage;
import cn.torvalor.bean.UserLevelInfo;
import cn.torvalor.bean.SpeakerOffBean;
import cn.torvalor.bean.ApplyUser;
import cn.torvalor.bean.RankUser;
import cn.torvalor.bean.RoomInfo;
import cn.torvalor.bean.GiftAmountBean;
import cn.torvalor.bean.RoomEventInfo;
import cn.torvalor.bean.RankItem;
import cn.torvalor.bean.ForbidMessage;
import cn.torvalor.bean.RedPacketMessageBean;
import cn.torvalor.bean.AuctionStopInfo;
import cn.torvalor.bean.LeaveBean;
import cn.torvalor.bean.KickRoomBean;
import cn.torvalor.bean.SpeakerOnAction;
import cn.torvalor.helper.CommonPopupHelper;
import cn.torvalor.helper.ActiveRewardHelper;
import cn.torvalor.helper.RedPacketCountDown;
import cn.torvalor.helper.SpeakerForbidChecker;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.DialogUtils;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.ActivePagPlayer;
import cn.torvalor.utils.AppConfigStore;
import cn.torvalor.utils.LevelViewStyler;
import cn.torvalor.utils.RoomSpeakerState;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.FrameImageUtil;
import cn.torvalor.utils.Callback2;
import cn.torvalor.views.RedPacketRainView;
import cn.torvalor.views.MatchmakerTipDialog;
import cn.torvalor.views.ActivityRewardDialog;
import cn.torvalor.views.ComboGiftHelper;
import cn.torvalor.views.GreetingBroadcastView;
import cn.torvalor.views.LaborBroadcastView;
import cn.torvalor.views.GiftBoxView;
import com.google.gson.Gson;
import com.ixvafen.qianshou.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class AngelRoomActivity extends BaseActivity implements RequestCodes, View.OnClickListener,
        RedPacketCountDown.OnCountDownListener, RoomResultListener, RtcEventListener, RoomSpeakerState {

    private GiftMessage onBind;
    // 是否禁言
    private boolean isForbidSpeak = false;
    // 已经进入的房间信息
    private RoomInfo enterRoom;

    private boolean isOwner;
    // 主播掉线
    private ArrayList<String> speakerLeaveList;

    private String rid;
    private String roomType;

    // 上麦邀请弹窗
    private ConfirmDialog inviteDialog;

    private AlertDialog destroyDialog;

    private ObjectAnimator levelUpdateAnimator;
    private TextView tvLevelUpdate;
    // 等级
    private int vipRank;

    // 麦位信息，下标 0 为房主
    private ArrayList<SpeakerInfo> chatSpeakerList;
    private GiftInfo2 bdGift;
    private GiftInfo2 diamondGift;

    //抢榜动画列表
    private List<AngelTopInfo> angelAnimList;

    // 是否播放过动画
    private boolean angelAnimPlayState = false;
    //抢榜动画控制
    private AngelAnimHandler angelAnimHandler;
    // 动画配置
    private AppConfig2.AngelCrownBean angelCrownBean;

    private TextView tv_tag2;

    private RankAdapter angelRankAdapter;
    private List<RankUser> rankList;
    // 房主是否是vip
    private boolean ownerIsVip;

    ///////////////////////////////////////礼物相关//////////////////////////////////////////
    private GiftBoxView mGiftContainer;

    // 当前显示的礼物列表
    private ArrayList<GiftInfo2> giftList;

    // 所有礼物列表
    private ArrayList<GiftInfo2> allGiftList;

    // 待播放的豪华礼物
    private ArrayList<ChatMessage2> sendGiftList;

    /**
     * Image tag of the gift list shown now; starts at "-1" and is replaced by each multi-gift
     * callback.
     */
    private String curImageTag = "-1";
    // 回调没有给出列表时使用的礼物列表
    private ArrayList<GiftInfo2> mMultiGiftList;
    private ActivityRewardDialog mActiveDialog;

    /////////////////////////////// 特效 /////////////////////////////////////////////////////

    private List<AppConfig2.FaceEffectBean> mFaceEffects;

    private GreetingBroadcastView maoZiView;
    private LaborBroadcastView treeView;
    private TextView anchor_name_guest0_heart;
    private ImageView anchor_mic_guest1;
    private TextView anchor_name_guest1_heart;
    private ImageView anchor_mic_guest11;
    private ImageView anchor_mic_guest2;
    private TextView anchor_name_guest2_heart;
    private ImageView anchor_mic_guest22;
    private ImageView anchor_mic_guest3;
    private TextView anchor_name_guest3_heart;
    private ImageView anchor_mic_guest33;
    private ImageView anchor_mic_guest4;
    private TextView anchor_name_guest4_heart;
    private ImageView anchor_mic_guest44;
    private ImageView anchor_mic_guest5;
    private TextView anchor_name_guest5_heart;
    private ImageView anchor_mic_guest55;
    private ImageView anchor_mic_guest6;
    private TextView anchor_name_guest6_heart;
    private ImageView anchor_mic_guest66;

    private MatchmakerTipDialog mCSDialog;

    private ImageView btn_angel_set;
    // 麦位头像框
    private ImageView iv_mask0;
    private ImageView iv_mask1;
    private ImageView iv_mask2;
    private ImageView iv_mask3;
    private ImageView iv_mask4;
    private ImageView iv_mask5;
    private ImageView iv_mask6;
    //视频化
    private ImageView mIvVideoMask0;
    private ImageView mIvVideoMask1;
    private ImageView mIvVideoMask2;
    private ImageView mIvVideoMask3;
    private ImageView mIvVideoMask4;
    private ImageView mIvVideoMask5;
    private ImageView mIvVideoMask6;


    private ArrayList<GiftAmountBean> heartList;
    /**
     * Any message hides the greeting view; the delay of the pending message sets how long it stays
     * up.
     */
    private Handler spoofHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (maoZiView != null) {
                maoZiView.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * Any message hides the labor tree view; the delay of the pending message sets how long it
     * stays up.
     */
    private Handler laborHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (treeView != null) {
                treeView.setVisibility(View.INVISIBLE);
            }
        }
    };

    ////////////////////////////////////////////////////////////////////////////////

    // 版本升级提示
    private boolean mIsVersionUpdate = false;
    private UserPresenter userPresenter;
    private HashMap<String, String> mContentMaps;
    private ActivePagPlayer activeRoomHelper;
    private RedPacketRainView redPacketView;
    /**
     * Counts red packet rains seen; only the step from 0 to 1 sets the rain type.
     */
    private int redRainCount;

    /**
     * 天使房广播
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBroadCast(final PomeloPacket.Message messageEvent) {
        switch (messageEvent.getRoute()) {
            case "onSpeaker":
            case "onSpeakerOne":
                // 主播上麦
                final SpeakerOnAction onSpeaker = new Gson().fromJson(messageEvent.getBodyJson().toString(),
                        SpeakerOnAction.class);
                LogUtil.log("AngelActivity", "onSpeaker --->" + messageEvent.getBodyJson().toString());
                updateAngelSpeakerTag(onSpeaker.getIndex(),onSpeaker.getUser().getSpeakerType());

                speakerOn(onSpeaker);
                break;
            case "onSpeakerMute":
                // 麦位静音
                final SpeakerMuteInfo info = new Gson().fromJson(messageEvent.getBodyJson().toString(), SpeakerMuteInfo.class);
                // Server mute indexes count guest seats only, so 1 is added to skip the owner at
                // slot 0: index 0 maps to chatSpeakerList[1] and the guest1 mic icons.
                final SpeakerInfo mutedSpeaker = chatSpeakerList.get(info.getIndex() + 1);

                mutedSpeaker.setSpeakerMute(info.isMute());
                final String uid = mutedSpeaker.getUid();
                switch (info.getIndex()) {
                    case 0:
                        anchor_mic_guest1.setImageResource(info.isMute() ? R.mipmap.res_2feg45et : R.mipmap.res_n1eswgsc);
                        anchor_mic_guest11.setImageResource(info.isMute() ? R.mipmap.res_2feg45et : R.mipmap.res_n1eswgsc);
                        break;
                    case 1:
                        anchor_mic_guest2.setImageResource(info.isMute() ? R.mipmap.res_2feg45et : R.mipmap.res_n1eswgsc);
                        anchor_mic_guest22.setImageResource(info.isMute() ? R.mipmap.res_2feg45et : R.mipmap.res_n1eswgsc);

                        break;
                    case 2:
                        anchor_mic_guest3.setImageResource(info.isMute() ? R.mipmap.res_2feg45et : R.mipmap.res_n1eswgsc);
                        anchor_mic_guest33.setImageResource(info.isMute() ? R.mipmap.res_2feg45et : R.mipmap.res_n1eswgsc);
                        break;
                    case 3:
                        anchor_mic_guest4.setImageResource(info.isMute() ? R.mipmap.res_2feg45et : R.mipmap.res_n1eswgsc);
                        anchor_mic_guest44.setImageResource(info.isMute() ? R.mipmap.res_2feg45et : R.mipmap.res_n1eswgsc);
                        break;
                    case 4:
                        anchor_mic_guest5.setImageResource(info.isMute() ? R.mipmap.res_2feg45et : R.mipmap.res_n1eswgsc);
                        anchor_mic_guest55.setImageResource(info.isMute() ? R.mipmap.res_2feg45et : R.mipmap.res_n1eswgsc);
                        break;
                    case 5:
                        anchor_mic_guest6.setImageResource(info.isMute() ? R.mipmap.res_2feg45et : R.mipmap.res_n1eswgsc);
                        anchor_mic_guest66.setImageResource(info.isMute() ? R.mipmap.res_2feg45et : R.mipmap.res_n1eswgsc);
                        break;
                }
                // The local user mutes its own outgoing audio and refreshes its role; for others
                // the remote stream is muted by their uid parsed as an integer RTC id.
                if (StringUtils.isNotEmpty(uid) && uid.equals(SpUtils.getString(this, "userId"))) {
                    rtcEngine().muteLocalAudioStream(info.isMute());
                    updateLocalRoleInfo(true);
                } else {
                    if (StringUtils.isNotEmpty(uid)) {
                        rtcEngine().muteRemoteAudioStream(Integer.parseInt(uid), info.isMute());
                    }
                }

                break;
            case "onUnspeakerOne":
                // 主播下麦
                final SpeakerOffBean offBean = new Gson().fromJson(messageEvent.getBodyJson().toString(), SpeakerOffBean.class);
                // A user leaving the seat is also cleared from the temporary-leave list, so a
                // later reconnect check doesn't see a stale uid.
                if (speakerLeaveList.contains(offBean.getUid())) {
                    speakerLeaveList.remove(offBean.getUid());
                }
                // A seat-off message with no room id is applied; one with a room id is applied
                // only when it matches this room.
                if (StringUtils.isEmpty(offBean.getRid()) || (StringUtils.isNotEmpty(offBean.getRid()) && offBean.getRid().equals(rid))) {
                    speakerOff(offBean);
                }
                break;
            case "onMessage":
                // 聊天消息
                ChatMessage2 msg;
                msg = new Gson().fromJson(messageEvent.getBodyJson().toString(), ChatMessage2.class);
                // Messages with show range 1 are never shown in this room.
                if (msg.getShowRange() == 1) {
                    return;
                }
                // Activity and event types are shown as type 8; "system" as type 6; messages with
                // both a share id and a content map id as type 1 with "nickname: " before the
                // mapped text; all others as plain chat, type 2.
                if (StringUtils.isNotEmpty(msg.getType())
                        && ("2021NewYear".equals(msg.getType())
                        || "goddess".equals(msg.getType())
                        || "tomb".equals(msg.getType())
                        || "activityUnify".equals(msg.getType())
                        || "activityNewEgg".equals(msg.getType())
                        || "felling".equals(msg.getType())
                        || "fellingAllRoom".equals(msg.getType())
                        || "activityInvite".equals(msg.getType()))) {
                    // An empty "activityUnify" message gets its text from the content map, but
                    // only when the map id is positive and present in the map.
                    if ("activityUnify".equals(msg.getType()) && StringUtils.isEmpty(msg.getContent())
                            && msg.getContentMapId() > 0 && mContentMaps != null && mContentMaps.containsKey(msg.getContentMapId() + "")) {
                        msg.setContent(ConfigContentHelper.getContentByMapId(mContentMaps, msg.getContentMapId() + "", msg.getReplaces()));
                    }
                    msg.setMessageType(8);
                } else if (StringUtils.isNotEmpty(msg.getType()) && "system".equals(msg.getType())) {
                    msg.setMessageType(6);
                } else {
                    if (msg.getShareId() > 0 && msg.getContentMapId() > 0) {
                        String nickName = msg.getNickName() + ": ";
                        String shareContent = nickName;
                        // When the map id is missing from the map, the share message shows only
                        // the "nickname: " prefix.
                        if (mContentMaps != null && mContentMaps.containsKey(msg.getContentMapId() + "")) {
                            shareContent += mContentMaps.get(msg.getContentMapId() + "");
                        }
                        msg.setContent(shareContent);
                        msg.setMessageType(1);
                    } else {
                        msg.setMessageType(2);
                    }
                }
                updateData(msg);
                break;
            case "onAdd":
                //用户进入房间
                msg = new Gson().fromJson(messageEvent.getBodyJson().toString(), ChatMessage2.class);

                // Entries with a speakerHide of "1" or "2" add no entry message and no user to the
                // list.
                if (StringUtils.isNotEmpty(msg.getSpeakerHide()) && ("2".equals(msg.getSpeakerHide()) || "1".equals(msg.getSpeakerHide()))) {
                    return;
                }

                msg.setMessageType(4);
                updateData(msg);
                addUser(msg);
                int spoofLevel = msg.getSpoofLevel();
                int laborLevel = msg.getLaborLevel();
                // Users with an enter id, spoof level 1 or 2, or any labor level are also added to
                // the angel entry list.
                if (StringUtils.isNotEmpty(msg.getEnterId()) || 1 == spoofLevel || 2 == spoofLevel ||
                        laborLevel > 0) {
                    addAngelToList(msg);
                }
                break;
            case "onLeave":
                //用户离开房间
                LeaveBean leaveBean = new Gson().fromJson(messageEvent.getBodyJson().toString(), LeaveBean.class);
                // Leave messages without a uid are ignored.
                if (leaveBean != null && leaveBean.getUid() != null) {
                    removeUser(leaveBean.getUid());
                }

                break;
            case "onApply":
                final FriendApply applyData = new Gson().fromJson(messageEvent.getBodyJson().toString(), FriendApply.class);
                // Apply messages with a gift id of 0 are ignored.
                if (0 == applyData.getGiftId()) return;
                parseApplyFriend(applyData);
                break;
            case "onKickRoom":
                KickRoomBean kickRoomBean = new Gson().fromJson(messageEvent.getBodyJson().toString(), KickRoomBean.class);
                // After finish() the removeUser call below still runs, because the branch does not
                // break.
                if (kickRoomBean.getUid().equals(SpUtils.getString(this, "userId"))) {
                    ToastUtil.show("您已被踢出房间");
                    finish();
                }
                // 踢出房间消息
                removeUser(kickRoomBean.getUid());
                break;
            case "onForbid":
                // 禁言
                Log.d("AngelActivity", "onBroadCast:onForbid== " + messageEvent.getBodyJson());
                ForbidMessage forbidMessage = new Gson().fromJson(messageEvent.getBodyJson().toString(), ForbidMessage.class);
                if (forbidMessage.getUid().equals(SpUtils.getString(this, "userId"))) {
                    isForbidSpeak = true;
                    // The forbid time is taken as hours and converted to an absolute end time in
                    // milliseconds, e.g. a time of 2 adds 7,200,000 ms to the current clock.
                    long mute = System.currentTimeMillis() +
                            3600 * 1000 * forbidMessage.getTime();
                    enterRoom.setForbidTime(mute);
                    ToastUtil.show("您在当前房间被禁言");
                }
                break;
            case "onRoomDestroy":
                RankListResult result = new Gson().fromJson(messageEvent.getBodyJson().toString(), RankListResult.class);
                if (null != result.getRanks() && result.getRanks().size() > 0) {
                    for (int i = 0; i < result.getRanks().size(); i++) {
                        RankItem item = result.getRanks().get(i);
                        // Only the first rank entry for the current user opens the result dialog.
                        if (SpUtils.getString(this, "userId").equals(item.getUid())) {
                            tv_tag2.setText(String.format("恭喜你在本次七人天使场获得积分：%s分", item.getScore()));
                            destroyDialog.show();
                            break;
                        }
                    }
                }
                // The destroy event is posted even when the user has no rank entry or the rank
                // list is empty.
                EventBus.getDefault().post(new EventMessage(15006, rid));
                break;
            case "onRoomTopAvatar":

                Log.d("AngelActivity", "onBroadCast: onRoomTopAvatar" + messageEvent.getBodyJson().toString());
                RoomEventInfo roomEventInfo = new Gson().fromJson(messageEvent.getBodyJson().toString(), RoomEventInfo.class);
                if (roomEventInfo.isRedPacketRain()) {
                    // The red packet type is set only for the first rain seen by this screen;
                    // later events keep the type already set on the view.
                    if (redRainCount == 0) {
                        redRainCount++;
                        redPacketView.setRedPacketType(roomEventInfo.getRedPacketType());
                    }
                }
                if (null != roomEventInfo.getAngelInfos()) {
                    try {
                        JSONObject angelJsonObject = new JSONObject(roomEventInfo.getAngelInfos().toString());
                        Iterator<String> iterator = angelJsonObject.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            if (StringUtils.isNotEmpty(key) && angelJsonObject.optJSONObject(key) != null) {
                                JSONObject angelInfo = angelJsonObject.optJSONObject(key);
                                GiftAmountBean amountBean = new GiftAmountBean();
                                amountBean.setUid(key);
                                amountBean.setTopUid(angelInfo.optString("topUid"));
                                amountBean.setNickName(angelInfo.optString("nickName"));
                                amountBean.setAvatar(angelInfo.optString("avatar"));
                                amountBean.setGender(angelInfo.optInt("gender"));
                                amountBean.setTotalAmount(angelInfo.optInt("totalAmount"));

                                if (enterRoom.getOwnerInfo().getUid().equals(key)) {
                                    anchor_name_guest0_heart.setText(String.format("%s", angelInfo.optInt("totalAmount")));
                                }

                                // Any existing entry with the same uid is removed before the new
                                // one is added, so heartList holds at most one amount per uid,
                                // taken from the latest event.
                                for (int i = 0; i < heartList.size(); i++) {
                                    GiftAmountBean bean = heartList.get(i);
                                    if (key.equals(bean.getUid())) {
                                        heartList.remove(bean);
                                        break;
                                    }

                                }
                                heartList.add(amountBean);
                            }
                        }

                        // Starts at 1 because the owner's heart count is written from the key
                        // match above; seat i here maps to the guest{i} heart view, from 1 to 6.
                        for (int i = 1; i < chatSpeakerList.size(); i++) {
                            SpeakerInfo speakerInfo = chatSpeakerList.get(i);
                            if (StringUtils.isNotEmpty(speakerInfo.getUid())) {

                                for (int j = 0; j < heartList.size(); j++) {
                                    GiftAmountBean bean = heartList.get(j);
                                    if (StringUtils.isNotEmpty(bean.getUid()) && speakerInfo.getUid().equals(bean.getUid())) {
                                        switch (i) {
                                            case 1:
                                                anchor_name_guest1_heart.setText(String.format("%s", bean.getTotalAmount()));
                                                break;
                                            case 2:
                                                anchor_name_guest2_heart.setText(String.format("%s", bean.getTotalAmount()));
                                                break;
                                            case 3:
                                                anchor_name_guest3_heart.setText(String.format("%s", bean.getTotalAmount()));
                                                break;
                                            case 4:
                                                anchor_name_guest4_heart.setText(String.format("%s", bean.getTotalAmount()));
                                                break;
                                            case 5:
                                                anchor_name_guest5_heart.setText(String.format("%s", bean.getTotalAmount()));
                                                break;
                                            case 6:
                                                anchor_name_guest6_heart.setText(String.format("%s", bean.getTotalAmount()));
                                                break;
                                        }
                                        break;
                                    }

                                }
                            }
                        }
                    } catch (Exception e) {

                    }
                }

                if (null != roomEventInfo.getAngelSends()) {
                    rankList.clear();
                    if (roomEventInfo.getAngelSends().size() > 0) {
                        rankList.addAll(roomEventInfo.getAngelSends());
                    }
                    // The owner's ranking shows at most five senders: longer lists are cut to the
                    // first five, which replaces rankList with a view of the list that was filled.
                    if (isOwner) {
                        if (rankList.size() > 5) {
                            rankList = rankList.subList(0, 5);
                        }
                        if (rankList.size() <= 5) {
                            angelRankAdapter.setData(rankList);
                        }
                    } else {
                        // For other users the adapter gets the list only when it has six entries
                        // or fewer.
                        if (rankList.size() <= 6) {
                            angelRankAdapter.setData(rankList);
                        }
                    }
                }
                // The owner's angel set button is shown for status "2"; no other status hides it
                // here.
                if (StringUtils.isNotEmpty(roomEventInfo.getAngelStauts()) && isOwner) {
                    if ("2".equals(roomEventInfo.getAngelStauts())) {
                        btn_angel_set.setVisibility(View.VISIBLE);
                    }
                }

                if (StringUtils.isNotEmpty(roomEventInfo.getType())) {
                    parseRoomTopAvatar(roomEventInfo.getType(), roomEventInfo.getAvatars());
                }
                break;

            case "onVipCharge":
                // vip充值
                final VipChargeMessage vipChargeMessage =
                        new Gson().fromJson(messageEvent.getBodyJson().toString(), VipChargeMessage.class);
                // The owner's VIP flag is set only for a charge whose uid matches slot 0 and
                // carries a VIP type; nothing here clears it.
                if (vipChargeMessage.getUid().equals(chatSpeakerList.get(0).getUid())) {
                    if (StringUtils.isNotEmpty(vipChargeMessage.getVipType())) {
                        ownerIsVip = true;
                    }
                }
                break;
            case "onGift":
                // 礼物
                msg = new Gson().fromJson(messageEvent.getBodyJson().toString(), ChatMessage2.class);
                Log.d("AngelActivity", "onBroadCast: onGift" + msg.toString());
                msg.setMessageType(3);
                // Diamond gifts take their name and icon from the diamond gift first, then the bd
                // gift, then the full gift list.
                if ("diamond".equals(msg.getCurrencyType())) {
                    if (diamondGift != null && msg.getGiftId() == diamondGift.getId()) {
                        msg.setGiftName(diamondGift.getName());
                        msg.setGiftIcon(diamondGift.getImg());
                    } else if (bdGift != null && msg.getGiftId() == bdGift.getId()) {
                        msg.setGiftName(bdGift.getName());
                        msg.setGiftIcon(bdGift.getImg());
                    } else {
                        if (allGiftList != null) {
                            // The loop does not stop at a match, so if several gifts share an id
                            // the last one wins.
                            for (GiftInfo2 gift : allGiftList) {
                                if (gift.getId() == msg.getGiftId()) {
                                    msg.setGiftName(gift.getName());
                                    msg.setGiftIcon(gift.getImg());
                                }
                            }
                        }
                    }
                }

                // Gold miner gifts skip the gift message update but still go to the gift lists
                // below.
                if (!msg.isGiftGoldMiner()) {
                    updateGiftMessage(msg);
                }
                // With combo gifts enabled, only isCombo 0 or 2 is added here; other values are
                // left to the combo handling.
                if (ComboGiftHelper.INSTANCE.comboGiftFunOpen()) {
                    if (msg.getIsCombo() == 0 || msg.getIsCombo() == 2) {
                        addGiftToList(msg);
                    }
                } else {
                    addGiftToList(msg);
                }

                // A copy of the luxury fields is queued with gift id -1 for playback; a failure
                // here is logged so the short list below is still updated.
                try {
                    if (StringUtils.isNotEmpty(msg.getLuxuryType())) {
                        ChatMessage2 giftMsg = new ChatMessage2();
                        giftMsg.setGiftId(-1);
                        giftMsg.setReceiverId(msg.getReceiverId());
                        giftMsg.setUid(msg.getUid());
                        giftMsg.setNickName(msg.getNickName());
                        giftMsg.setAvatar(msg.getAvatar());
                        giftMsg.setGender(msg.getGender());
                        giftMsg.setReceiverName(msg.getReceiverName());
                        giftMsg.setReceiverGender(msg.getReceiverGender());
                        giftMsg.setReceiverAvatar(msg.getReceiverAvatar());
                        giftMsg.setCostAmount(msg.getCostAmount());
                        giftMsg.setLuxuryAndrAnim(msg.getLuxuryAndrAnim());
                        giftMsg.setLuxuryContent(msg.getLuxuryContent());
                        giftMsg.setLuxuryVerb(msg.getLuxuryVerb());
                        giftMsg.setLuxuryType(msg.getLuxuryType());
                        giftMsg.setLuxuryAndrPag(msg.getLuxuryAndrPag());
                        giftMsg.setReplaceTextIndex(msg.getReplaceTextIndex());
                        giftMsg.setReplaceAvatarIndex(msg.getReplaceAvatarIndex());
                        sendGiftList.add(giftMsg);
                        // This luxury type also posts its luxury content as a system line in the
                        // chat.
                        if (msg.getLuxuryType().equals("2022qixiLover")) {
                            ChatMessage2 cdk = new ChatMessage2();
                            cdk.setMessageType(6);
                            cdk.setContent(msg.getLuxuryContent());
                            updateData(cdk);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                addGiftToShortList(msg);
                break;
            case "onGiftContinue":
                // 礼物连击
                final ComboMessage comboMessage = new Gson().fromJson(messageEvent.getBodyJson().toString(), ComboMessage.class);
                // A combo message that fails to parse to an object is ignored.
                if (null == comboMessage) return;
                addGiftContinueToList(comboMessage);
                break;
            case "onSpeakerApply":
                // 用户申请上麦
                final ApplyUser applyUser = new Gson().fromJson(messageEvent.getBodyJson().toString(), ApplyUser.class);
                addApply(applyUser);
                ToastUtil.show("有人申请上麦啦～");
                break;
            case "onSpeakerLeave":
                // 麦上用户暂时离开
                LeaveBean leaveBean2 = new Gson().fromJson(messageEvent.getBodyJson().toString(), LeaveBean.class);
                // A temporarily absent speaker is tracked by uid until a seat-off or re-add
                // message removes it.
                speakerLeaveList.add(leaveBean2.getUid());
                break;
            case "onSpeakerReAdd":
                // 主播恢复
                LeaveBean leaveBean3 = new Gson().fromJson(messageEvent.getBodyJson().toString(), LeaveBean.class);
                // Only the first matching uid is removed, so a uid added twice needs two removals.
                if (speakerLeaveList.contains(leaveBean3.getUid())) {
                    speakerLeaveList.remove(leaveBean3.getUid());
                }
                break;
            case "onWorld":
                // 全网消息
                BroadcastMessage allNetMsg = new Gson().fromJson(messageEvent.getBodyJson().toString(), BroadcastMessage.class);
                if (allNetMsg != null) {

                    // Order matters here: a red packet board message, an angel broadcast and a
                    // confession each break out of the whole switch after queueing their item, so
                    // they never reach the generic branch below.
                    if (allNetMsg.type.equals("redPacket") && allNetMsg.boardtype == 1) {

                        QrItem item = new QrItem();
                        item.setNickName(allNetMsg.nickName);
                        item.setAvatar(allNetMsg.avatar);
                        item.setGender(allNetMsg.gender);
                        item.setUid(String.valueOf(allNetMsg.uid));
                        item.setContent(allNetMsg.content);
                        item.setDiamond(allNetMsg.diamond);
                        item.setRid(String.valueOf(allNetMsg.rid));
                        // The packet counts as belonging to this user's room if it is from the
                        // current room, if the user holds a seat here, or if CommonHelper.isOneAll
                        // reports true.
                        if (rid.equals(String.valueOf(allNetMsg.rid))) {
                            item.setMySelfRoom(true);
                        } else {
                            if (CommonHelper.isSpeaker(this, chatSpeakerList)) {
                                item.setMySelfRoom(true);
                            } else if (CommonHelper.isOneAll(this)) {
                                item.setMySelfRoom(true);
                            } else {
                                item.setMySelfRoom(false);
                            }
                        }
                        item.setRoomType(allNetMsg.roomType);
                        // 全网抢红包
                        item.setType(99999);
                        addQrList(item);
                        onRedPacketMethod(CommonHelper.convertToOnRedPacketEvent(allNetMsg));
                        break;
                    }

                    if ("angelBroadCast".equals(allNetMsg.type)) {
                        // Angel broadcasts that come from the current room are dropped, since this
                        // room already shows its own event.
                        if (StringUtils.isNotEmpty(String.valueOf(allNetMsg.rid)) && rid.equals(String.valueOf(allNetMsg.rid)))
                            return;
                        QrItem item = new QrItem();
                        item.setOnWorldType(allNetMsg.type);
                        item.setAngelAvatar(allNetMsg.angelAvatar);
                        item.setTopAvatar(allNetMsg.topAvatar);
                        item.setImg(allNetMsg.img);
                        item.setAngelLevel(allNetMsg.angelLevel);
                        item.setAngelNickName(allNetMsg.angelNickName);
                        item.setTopNickName(allNetMsg.topNickName);
                        item.setAngelGender(allNetMsg.angelGender);
                        item.setTopGender(allNetMsg.topGender);
                        addQrList(item);
                        break;
                    }
                    if ("confess".equals(allNetMsg.type)) {
                        QrItem item = new QrItem();
                        item.setOnWorldType(allNetMsg.type);
                        item.setImg(allNetMsg.img);
                        item.setSendAvatar(allNetMsg.sendAvatar);
                        item.setReceiverAvatar(allNetMsg.receiverAvatar);
                        item.setGender(allNetMsg.gender);
                        item.setReceiverGender(allNetMsg.receiverGender);
                        item.setContent(allNetMsg.content);
                        addQrList(item);
                        break;
                    }

                    // This type is handed only to the PAG player and is not queued as a broadcast
                    // item.
                    if (TextUtils.equals("activityTopAllTime", allNetMsg.type)) {
                        if (activeRoomHelper != null) {
                            activeRoomHelper.showActivePag(allNetMsg, mContentMaps);
                        }
                    } else {
                        // Activity messages from the current room with the "activityNormal" fly
                        // type are dropped here.
                        if (StringUtils.isNotEmpty(String.valueOf(allNetMsg.rid))
                                && rid.equals(String.valueOf(allNetMsg.rid))
                                && "activityNormal".equals(allNetMsg.fly)) {
                            return;
                        }
                        QrItem item = new QrItem();
                        item.setOnWorldType(allNetMsg.type);
                        item.setImg(allNetMsg.img);
                        item.setReceiverAvatar(allNetMsg.receiverAvatar);
                        item.setReceiverGender(allNetMsg.receiverGender);
                        item.setReceiverName(allNetMsg.receiverName);
                        item.setNickName(allNetMsg.nickName);
                        item.setGender(allNetMsg.gender);
                        item.setAvatar(allNetMsg.avatar);
                        item.setName(allNetMsg.name);
                        // 区分一下活动文字版的新老协议
                        if ("activityUnifyNew".equals(allNetMsg.type)) {
                            // The content map is loaded on first need if it is still empty, so
                            // new-protocol activity text can be resolved by map id and
                            // replacements.
                            if (CommonHelper.isEmpty(mContentMaps)) {
                                mContentMaps = ConfigContentHelper.getContentMap(this);
                            }
                            item.setContent(ConfigContentHelper.getContentByMapId(mContentMaps, allNetMsg.getContentMapId(), allNetMsg.getReplaces()));
                        } else {
                            item.setContent(allNetMsg.content);
                        }
                        if (StringUtils.isNotEmpty(allNetMsg.fly)) {
                            item.setOnWorldFly(allNetMsg.fly);
                            item.setJumpAll(false);
                        }
                        addQrList(item);
                    }
                }
                break;
            case "onLoverDay":

                final QrItem item = new Gson().fromJson(messageEvent.getBodyJson().toString(), QrItem.class);
                addQrList(item);
                break;
            case "onLoveBind":
                onBind = new Gson().fromJson(messageEvent.getBodyJson().toString(), GiftMessage.class);
                ChatMessage2 cdk = new ChatMessage2();
                cdk.setMessageType(6);
                cdk.setContent(
                        String.format("恭喜%s和%s成为平台认证虚拟情侣", onBind.getSendNickName(),
                                onBind.getReceiveNickName()));
                updateData(cdk);

                final QrItem item2 = new QrItem();
                item2.setAvatar(onBind.getSendAvatar());
                item2.setReceiverAvatar(onBind.getReceiveAvatar());
                item2.setGender(onBind.getSendGender());
                item2.setReceiverGender(onBind.getReceiveGender());
                item2.setNickName(onBind.getSendNickName());
                item2.setReceiverName(onBind.getReceiveNickName());
                item2.setType(3);
                addQrList(item2);
                break;
            case "onMultiGift":
                final MultiGiftInfo multiGiftInfo = new Gson().fromJson(messageEvent.getBodyJson().toString(), MultiGiftInfo.class);
                // The helper chat line is added only when a gift list exists and the multi type is
                // "1"; the active reward helper is called either way.
                if (giftList != null && "1".equals(multiGiftInfo.getMultiType())) {
                    ChatMessage2 msgMulti = new ChatMessage2();
                    msgMulti.setType("xiaozhushou");
                    msgMulti.setMessageType(8);
                    msgMulti.setNickName("动心小助手");
                    msgMulti.setContent(multiGiftInfo.getMultContent());
                    updateData(msgMulti);
                }
                ActiveRewardHelper.setMultiGift(AngelRoomActivity.this, mActiveDialog,
                        multiGiftInfo, giftList, curImageTag, new ListResultCallback() {
                            @Override
                            public void onResult(ArrayList<GiftInfo2> list, String imgTag) {
                                curImageTag = imgTag;
                                giftList.clear();
                                // A null list from the callback falls back to mMultiGiftList; the
                                // shown list is cleared first so it never holds both.
                                if (list == null) {
                                    giftList.addAll(mMultiGiftList);
                                } else {
                                    giftList.addAll(list);
                                }
                                mGiftContainer.setNormalGifts(giftList, allGiftList);
                            }
                        });
                break;
            case "onStop":
                AuctionStopInfo auctionStopInfo = new Gson().fromJson(messageEvent.getBodyJson().toString(), AuctionStopInfo.class);
                // A "kickMsg" stop leaves the room at once and shows no notice.
                if (!TextUtils.isEmpty(auctionStopInfo.getType()) && auctionStopInfo.getType().equals("kickMsg")) {
                    leaveRoom();
                    return;
                }
                // A time above 1 shows the server message if there is one, otherwise a maintenance
                // notice with the minutes; a time of 0 or 1 shows the message or a generic stop
                // notice.
                if (auctionStopInfo.getTime() > 1) {
                    if (StringUtils.isNotEmpty(auctionStopInfo.getMsg())) {
                        ToastUtil.show(auctionStopInfo.getMsg());
                        return;
                    }

                    ToastUtil.show(String.format("为了更好的体验，即将停服维护%s分钟", auctionStopInfo.getTime()));

                    return;
                }
                if (StringUtils.isNotEmpty(auctionStopInfo.getMsg())) {
                    ToastUtil.show(auctionStopInfo.getMsg());
                    return;
                }
                ToastUtil.show("服务器停服");
                break;
            case "onVersionUpdate":
                mIsVersionUpdate = true;
                break;
            case "onUpdate":
                // 等级提升
                UserInfo updateInfo = new Gson().fromJson(messageEvent.getBodyJson().toString(), UserInfo.class);
                // The level-up badge plays only when the new VIP rank is higher than the one kept
                // here, and the stored rank is then raised.
                if (AppConfigStore.getInstance().getUser() != null && updateInfo.getVipRank() > vipRank) {
                    tvLevelUpdate.setVisibility(View.VISIBLE);
                    vipRank = updateInfo.getVipRank();
                    // Ten evenly spaced alpha keyframes over 5000 ms give nine steps of about 556
                    // ms, so the badge fades in over roughly the first 556 ms, stays fully
                    // visible, then fades out over the last 556 ms.
                    levelUpdateAnimator = ObjectAnimator.ofFloat(tvLevelUpdate, "alpha",
                            0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.0f);
                    levelUpdateAnimator.setDuration(5000L).start();
                    LevelViewStyler.updateLevelView(tvLevelUpdate, updateInfo.getVipRank());
                }
                break;
            case "onSpoofDay":
                UserLevelInfo levelInfo = new Gson().fromJson(messageEvent.getBodyJson().toString(), UserLevelInfo.class);
                // A spoof level takes precedence; the labor tree is shown only when the spoof
                // level is not positive.
                if (levelInfo.getSpoofLevel() > 0) {
                    if (maoZiView != null && spoofHandler != null) {
                        // Earlier pending hide messages are dropped so only the newest display
                        // decides when the view is hidden; the delay is the value returned by
                        // updateView.
                        spoofHandler.removeCallbacksAndMessages(null);
                        spoofHandler.sendEmptyMessageDelayed(0, maoZiView.updateView(levelInfo));
                    }
                } else if (levelInfo.getLaborLevel() > 0) {
                //勤劳树
                    if (treeView != null && laborHandler != null) {
                        laborHandler.removeCallbacksAndMessages(null);
                        laborHandler.sendEmptyMessageDelayed(0, treeView.updateView(levelInfo));
                    }
                }
                break;
            case "onAngelBind":
                //抢榜动画
                if (angelCrownBean == null) {
                    return;
                }
                final AngelTopInfo angelTopInfo =
                        new Gson().fromJson(messageEvent.getBodyJson().toString(), AngelTopInfo.class);
                // Only the first queued item triggers the handler, which is expected to go through
                // angelAnimList from there; later items are only appended while the queue is not
                // empty.
                if (angelAnimList.size() == 0) {
                    angelAnimPlayState = true;
                    angelAnimList.add(angelTopInfo);
                    // On API levels up to M (23) the first animation is delayed by 5 seconds; on
                    // later levels it starts at once.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        angelAnimHandler.sendEmptyMessage(0);
                    } else {
                        angelAnimHandler.sendEmptyMessageDelayed(0, 5 * 1000);
                    }

                } else {
                    angelAnimList.add(angelTopInfo);
                }
                break;
            case "onRedPacketRain":
                // 红包雨
                RoomEventInfo rainInfo = new Gson().fromJson(messageEvent.getBodyJson().toString(), RoomEventInfo.class);

                if (rainInfo.isRedPacketRain()) {
                    if (redRainCount == 0) {
                        redRainCount++;
                        redPacketView.setRedPacketType(rainInfo.getRedPacketType());
                    }

                    // Rain is started only when a rain has already been counted and the view is
                    // not showing one now, so a repeated event doesn't restart a running rain.
                    if (redRainCount > 0 && !redPacketView.isShowingRedPacket()) {
                        redPacketView.setVisibility(View.GONE);
                        redPacketView.startRedRain();
                    }
                }

                break;
            case "onRedPacket":
                final RedPacketMessageBean rp = new Gson().fromJson(messageEvent.getBodyJson().toString(),
                        RedPacketMessageBean.class);
                if (rp != null) {
                    onRedPacketMethod(rp);
                }

                break;

            case "onFaceEffect":
                final String effectJson = messageEvent.getBodyJson().toString();
                LogUtil.log("AngelActivity", "faceEffectJson=>" + effectJson);
                FaceEffectConfig faceEffectConfig = new Gson().fromJson(effectJson, FaceEffectConfig.class);
                // New face effects from the server are merged into the effect list held here.
                mPropDataFactory.addPropBean(faceEffectConfig.getFaceEffects(), mFaceEffects);
                break;

            case "onVideoFrameTag":
                // 视频化麦位框
                HeadChangeInfo frameInfo = new Gson().fromJson(messageEvent.getBodyJson().toString(), HeadChangeInfo.class);
                // A frame message that fails to parse to an object is ignored.
                if (frameInfo == null) return;
                FrameImageUtil.setVideoFrameData(this, frameInfo, chatSpeakerList, mIvVideoMask0, mIvVideoMask1,
                        mIvVideoMask2, mIvVideoMask3, mIvVideoMask4, mIvVideoMask5, mIvVideoMask6);
                break;

            case "onHeadChange":
                HeadChangeInfo headChangeInfo = new Gson().fromJson(messageEvent.getBodyJson().toString(), HeadChangeInfo.class);
                String headId = headChangeInfo.getHeadId();
                for (int i = 0; i < chatSpeakerList.size(); i++) {
                    SpeakerInfo speakerInfo = chatSpeakerList.get(i);
                    if (StringUtils.isNotEmpty(speakerInfo.getUid()) &&
                            StringUtils.isNotEmpty(headChangeInfo.getUid()) &&
                            headChangeInfo.getUid().equals(speakerInfo.getUid())) {
                        // The speaker slot decides which avatar frame is updated: slot 0 is the
                        // owner's iv_mask0 and slots 1 to 6 map to iv_mask1 to iv_mask6; only the
                        // first matching slot is changed.
                        switch (i) {
                            case 0:
                                setAnchorImage(iv_mask0, headChangeInfo.getHeadType(), headId);
                                break;
                            case 1:
                                setAnchorImage(iv_mask1, headChangeInfo.getHeadType(), headId);
                                break;
                            case 2:
                                setAnchorImage(iv_mask2, headChangeInfo.getHeadType(), headId);
                                break;
                            case 3:
                                setAnchorImage(iv_mask3, headChangeInfo.getHeadType(), headId);
                                break;
                            case 4:
                                setAnchorImage(iv_mask4, headChangeInfo.getHeadType(), headId);
                                break;
                            case 5:
                                setAnchorImage(iv_mask5, headChangeInfo.getHeadType(), headId);
                                break;
                            case 6:
                                setAnchorImage(iv_mask6, headChangeInfo.getHeadType(), headId);
                                break;
                        }
                        break;
                    }
                }
                break;


            case "onInviteGuest":

                final InviteBean inviteBean = new Gson().fromJson(messageEvent.getBodyJson().toString(), InviteBean.class);
                StringBuilder builder = new StringBuilder();
                if (enterRoom != null && enterRoom.getOwnerInfo() != null) {
                    if (enterRoom.getOwnerInfo().getGender() == 2) {
                        builder.append("主播");
                    } else {
                        builder.append("主播");
                    }
                }
                builder.append(inviteBean.getNickName());
                builder.append("邀请您来上麦");
                // Users whose stored gender is not 2 see their seat card count, a free seat note
                // while fewer than 3 free uses are recorded (e.g. 1 used gives 3 - 1 = 2, so
                // free), or the rose cost.
                if (SpUtils.getInt(this, "userGender") != 2) {
                    final int angelCount = SpUtils.getInt(this, "KEY_SPEAKER_CARD_COUNT");
                    if (angelCount > 0) {
                        builder.append(String.format("（还有%d张上麦卡）", angelCount));
                    } else if (3 - SpUtils.getInt(this, "speakerFree") > 0) {
                        builder.append("（本次免费）");
                    } else {
                        builder.append("（上麦需要消耗20玫瑰）");
                    }
                }
                // An invitation still showing is dismissed first, so only the newest one is on
                // screen.
                if (inviteDialog != null && inviteDialog.isShow()) {
                    inviteDialog.dismissAllowingStateLoss();
                }
                inviteDialog = DialogUtils.showCommonDialog("上麦邀请", builder.toString(),
                        "拒绝缘分", "接受邀请",
                        new Callback2<Boolean>() {
                            @Override
                            public void onCall(Boolean i) {

                            }
                        },
                        new Callback2<Boolean>() {
                            @Override
                            public void onCall(Boolean i) {
                                // Accepting needs a bound phone; otherwise the bind popup is shown
                                // and the seat check is skipped.
                                if (!DeviceUtils.checkPhoneBind(AngelRoomActivity.this)) {
                                    CommonPopupHelper.INSTANCE.showBindPhonePopupView(
                                            AngelRoomActivity.this, userPresenter);
                                    return;
                                }

                                // The seat status is checked only when
                                // SpeakerForbidChecker.isStopUpForbid returns false.
                                if (!SpeakerForbidChecker.isStopUpForbid(AngelRoomActivity.this)) {
                                    checkSpeakerStatus();
                                }
                            }
                        });

                break;
            case "onGoldLevelUp":
                UserInfo goldInfo = new Gson().fromJson(messageEvent.getBodyJson().toString(), UserInfo.class);
                // Only matchmaker level "3" posts event 20023 and shows the tip dialog, which is
                // created once and reused.
                if (StringUtils.isNotEmpty(goldInfo.getMatchmaker()) && "3".equals(goldInfo.getMatchmaker())) {
                    EventBus.getDefault().post(new EventMessage(20023));
                    if (mCSDialog == null) {
                        mCSDialog = new MatchmakerTipDialog(this, R.style.UserPreferDialogStyle);
                    }
                    mCSDialog.setDataAndEvent(new MatchmakerTipDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(int i) {

                        }
                    });
                }
                break;
            default:
                break;
        }
    }

}
