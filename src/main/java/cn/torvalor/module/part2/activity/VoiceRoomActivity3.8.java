package cn.torvalor.module.part2.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import cl.base.ChargeGoods;
import cl.base.LogUtil;
import cl.base.RoomKey;
import cl.base.RtcEventListener;
import cl.app.utils.SpUtils;
import cl.app.utils.StringUtils;
import cl.app.utils.ToastUtil;
import cn.torvalor.BaseActivity;
import cn.torvalor.RoomResultListener;
import cn.torvalor.SpeakerInfo;
import cn.torvalor.adapter.RankAdapter;
import cn.torvalor.adapter.RoomListAdapter2;
import cn.torvalor.adapter.UserListAdapter2;
import cn.torvalor.bean.ChatMessage2;
import cn.torvalor.bean.NearbyInfo;
import cn.torvalor.bean.OnlineRewardCheck;
import cn.torvalor.bean.OwnerInfo;
import cn.torvalor.bean.RankUser;
import cn.torvalor.bean.RoomInfo;
import cn.torvalor.bean.RoomInfoBean;
import cn.torvalor.bean.RoomListResponse2;
import cn.torvalor.bean.UserInfoBean;
import cn.torvalor.helper.BlackListHelper;
import cn.torvalor.helper.CommonPopupHelper;
import cn.torvalor.module.part2.KtvRoomAudioHelper;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.utils.AppConfigUtil;
import cn.torvalor.utils.AvatarFrameHelper;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.ErrorParser;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.FrameImageUtil;
import cn.torvalor.utils.ImageUtils;
import cn.torvalor.utils.RoomSpeakerState;
import cn.torvalor.views.ChatBottomBarView;
import cn.torvalor.views.GiftBoxView;
import cn.torvalor.views.RedPacketRainView;
import cn.torvalor.views.RedPacketRewardDialog;
import cn.torvalor.views.UserPreferDialog;
import com.google.gson.Gson;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

/**
 * Voice room screen with an owner mic slot and two guest mic slots. Room, mic, gift, charge and
 * group events arrive through the event bus and update the views and the speaker list.
 */
public class VoiceRoomActivity3 extends BaseActivity implements RequestCodes, View.OnClickListener, RoomResultListener, RtcEventListener, RoomSpeakerState {

    private static int mMoneyType = 1;

    private boolean fromBD;
    private String gid;
    private String roomName;
    private String rid;
    private ArrayList<RoomInfoBean> xqRoomList;
    private boolean isOwner = false;

    private UserListAdapter2 allAdapter;
    private int groupType;              //2 已入群  3 未入群可加群

    private ArrayList<ChatMessage2> onlineList;
    private ArrayList<SpeakerInfo> chatSpeakerList;

    private ImageView anchor_avatar;
    private ImageView anchor_avatar_guest1;
    private ImageView anchor_avatar_guest2;

    private ConstraintLayout anchor_view_guest1_invite;
    private ConstraintLayout anchor_view_guest2_invite;

    private ImageView anchor_avatar_type_mask;
    private ImageView anchor_avatar_guest1_type_mask;
    private ImageView anchor_avatar_guest2_type_mask;

    private TextView anchor_name;
    private TextView anchor_name_guest1;
    private TextView anchor_name_guest2;

    private TextView anchor_name_guest11;
    private TextView anchor_name_guest22;

    private TextView anchor_id;

    private ArrayList<ChatMessage2> femaleList;
    private ArrayList<ChatMessage2> maleList;

    private ArrayList<NearbyInfo.NearUser> femaleUserList;

    private RoomListAdapter2 xqRoomListAdapter;

    private View layout_group1;
    private View layout_group2;

    private UserPresenter userPresenter;
    private RedPacketRainView redPacketView;

    private ImageView mIvAvatarFrame;
    private TextView btn_group_join;

    private List<RankUser> rankList;
    private RankAdapter angelRankAdapter;

    private UserPreferDialog userPreferDialog;
    private RoomInfo enterRoom;
    private TextView header_title;

    private View layout_other_room_tip; //其他房间内容的提示信息
    private View backView;
    private TextView btn_title4;
    private String roomType = "";
    private boolean applyed;
    private ChatBottomBarView roomInputView;
    private TextView btn_apply;
    private TextView btn_apply_tag;
    private View layout_online;
    private ImageView iv_mask0;
    private ImageView iv_mask1;
    private ImageView iv_mask2;
    private GiftBoxView mGiftBoxLayout;

    private ImageView mIvVideoMask0;
    private ImageView mIvVideoMask1;
    private ImageView mIvVideoMask2;

    private ImageView mIvLeftAvatarFrame;
    private ImageView mIvRightAvatarFrame;
    private boolean mIsEnterPush = false;

    private Handler redHandler;
    private GiftHandler giftHandler;

    private RedPacketRewardDialog rewardDialog;

    private int goodsCount;
    private String goodsPrice;
    private String orderId;

    /**
     * Static and holding only a weak reference, so a queued message does not keep a finished
     * activity alive. The check is skipped once the activity is gone or destroyed.
     */
    private static class GiftHandler extends Handler {
        private WeakReference<VoiceRoomActivity3> reference;

        private GiftHandler(VoiceRoomActivity3 activity) {
            reference = new WeakReference<>(activity);
        }


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() != null && !reference.get().isDestroyed()) {
                reference.get().checkSendGiftList();
            }
        }
    }


    /**
     * Delivered on the main thread, so the handlers below touch views directly. Each case keys on
     * the event type and returns early in a few cases.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
        switch (event.getType()) {
            case 9997:
                // The dialog is shown only if it is not already showing, so repeated events do not
                // stack it. Event 20000 dismisses it again.
                if (!alertDialog.isShowing()) {
                    alertDialog.show();
                }
                break;
            case 11002: {
                NearbyInfo nearbyInfo = new Gson().fromJson(event.getMessage().getBodyJson().toString(), NearbyInfo.class);

                femaleUserList.clear();
                //黑名单过滤
                if (nearbyInfo != null && nearbyInfo.getUserList() != null) {
                    // Blacklisted users are removed from the parsed list in place before it is
                    // copied. The shared list is cleared first, so a missing body leaves it empty,
                    // and activeUserData still runs.
                    Iterator<NearbyInfo.NearUser> it = nearbyInfo.getUserList().iterator();
                    while (it.hasNext()) {
                        NearbyInfo.NearUser u = it.next();
                        if (u != null && BlackListHelper.isHasBlackList(this, u.getUid())) {
                            it.remove();
                        }
                    }
                    femaleUserList.addAll(nearbyInfo.getUserList());
                }
                activeUserData();
                break;
            }
            case 13000:
                if (enterRoom != null) {
                    LogUtil.log("HG", "EVENT_CAHT_ROOM_NOTIFY 执行开始");
                    header_title.setText(enterRoom.getName());
                    roomName = enterRoom.getName();
                    if (enterRoom.getOwnerInfo() != null) {
                        OwnerInfo ownerInfo = enterRoom.getOwnerInfo();
                        gid = ownerInfo.getGid();

                        if (StringUtils.isNotEmpty(gid)) {
                            if (gid.equals(SpUtils.getString(VoiceRoomActivity3.this, "userId"))) {
                                // The join button stays hidden in both branches; only its text,
                                // enabled state and groupType differ.
                                btn_group_join.setVisibility(View.GONE);
                            } else {
                                btn_group_join.setVisibility(View.GONE);
                                try {
                                    // key_gids holds a JSON array of group ids already joined. If
                                    // the gid is in it, the group counts as joined (groupType 2);
                                    // otherwise it can be joined (groupType 3). If reading or
                                    // parsing fails, the button keeps its previous text and state.
                                    String saveArrays = SpUtils.getString(VoiceRoomActivity3.this, "key_gids");
                                    JSONArray jsonArray = new JSONArray(saveArrays);
                                    boolean isGidExists = false;
                                    //取出本地数组并验证是否在数组中。
                                    for (int j = 0; j < jsonArray.length(); j++) {
                                        String s = jsonArray.getString(j);
                                        if (s.equals(gid)) {
                                            isGidExists = true;
                                            break;
                                        }
                                    }
                                    if (isGidExists) {
                                        btn_group_join.setEnabled(false);
                                        btn_group_join.setText("已入群");
                                        groupType = 2;
                                    } else {
                                        btn_group_join.setEnabled(true);
                                        btn_group_join.setText("加群");
                                        groupType = 3;
                                    }
                                } catch (Exception ex) {

                                }
                            }
                        } else {
                            // With no group id, only the room owner has btn_title4 hidden.
                            if (isOwner) {
                                if (btn_title4 != null) {
                                    btn_title4.setVisibility(View.GONE);
                                }
                            }
                        }

                        if (ownerInfo.getGender() == 2) {
                            setContent(anchor_name, "主播" + ownerInfo.getNickName());
                        } else {
                            setContent(anchor_name, "主播" + ownerInfo.getNickName());
                        }
                        anchor_id.setText("ID：" + ownerInfo.getUid());

                        iv_mask0.setVisibility(View.INVISIBLE);

                        String headType = ownerInfo.getHeadType();
                        ownerInfo.getHeadId();
                        FrameImageUtil.replaceImage(this, headType, anchor_avatar_type_mask, iv_mask0);

                        mIvVideoMask0.setVisibility(View.INVISIBLE);
                        FrameImageUtil.showVideoFrameBg(this, 0, mIvVideoMask0, ownerInfo.getVideoFrameTag(), 0);

                        //头像Rank
                        initRankAvatar(0, ownerInfo.getRankAvatars());
                    }
                    if (enterRoom.getOwnerInfo() != null) {
                        // Slot 0 of chatSpeakerList is always the room owner and slots 1 and 2 are
                        // the two guests, so the list must already hold at least three entries
                        // before this event arrives.
                        SpeakerInfo speakerInfo = chatSpeakerList.get(0);
                        speakerInfo.setAge(enterRoom.getOwnerInfo().getAge());
                        speakerInfo.setGender(enterRoom.getOwnerInfo().getGender());
                        speakerInfo.setLocation(enterRoom.getOwnerInfo().getLocation());
                        // The owner slot is always set unmuted here, while guest slots take their
                        // mute flag from the speaker data.
                        speakerInfo.setSpeakerMute(false);
                        speakerInfo.setStreamAvatar(enterRoom.getOwnerInfo().getAvatar());
                        speakerInfo.setUid(enterRoom.getOwnerInfo().getUid());
                        // The stream id is the uid with "qqs" appended, so uid "1001" gives stream
                        // "1001qqs". The same rule is used for guests and for the local user going
                        // on mic.
                        speakerInfo.setStreamId(enterRoom.getOwnerInfo().getUid() + "qqs");
                        if (enterRoom.getOwnerInfo().getGender() == 2) {
                            speakerInfo.setStreamName(String.format("%s%s", "主播", enterRoom.getOwnerInfo().getNickName()));
                        } else {
                            speakerInfo.setStreamName(String.format("%s%s", "主播", enterRoom.getOwnerInfo().getNickName()));
                        }
                        chatSpeakerList.set(0, speakerInfo);

                        ImageUtils.showCircleImage(VoiceRoomActivity3.this, anchor_avatar, speakerInfo.getStreamAvatar(), speakerInfo.getGender());
                        setContent(anchor_name, speakerInfo.getStreamName());
                        AvatarFrameHelper.setAvatarImageFrameData(VoiceRoomActivity3.this, enterRoom.getOwnerInfo().getHeadId(), mIvAvatarFrame);
                    }
                    if (enterRoom.getSpeaker() != null && enterRoom.getSpeaker().size() > 0) {

                        ArrayList<UserInfoBean> speakerList = enterRoom.getSpeaker();

                        maleList.clear();
                        femaleList.clear();

                        UserInfoBean g1 = null;
                        UserInfoBean g2 = null;
                        // Both guest slots are replaced with fresh SpeakerInfo objects before
                        // filling, so a guest who left does not linger. This reset only runs when
                        // the speaker list is non-empty.
                        for (int index = 1; index < 3; index++) {
                            SpeakerInfo speakerInfo = new SpeakerInfo();
                            chatSpeakerList.set(index, speakerInfo);
                        }
                        // Only a speaker list of exactly one or two entries fills guest slots.
                        // With one speaker, slot 2 stays blank; any other count leaves both slots
                        // blank after the reset.
                        if (speakerList.size() == 2) {
                            g1 = speakerList.get(0);
                            g2 = speakerList.get(1);
                        } else {
                            if (speakerList.size() == 1) {
                                g1 = speakerList.get(0);
                            }
                        }
                        if (g1 != null) {
                            ImageUtils.showCircleImage(this, anchor_avatar_guest1, g1.getAvatar(), g1.getGender());

                            setContent(anchor_name_guest1, g1.getNickName());
                            StringBuilder sb1 = new StringBuilder();
                            // Empty fields are left out, so height "170", age "22" and no location
                            // give "170cm 22岁 ", with a trailing space.
                            if (StringUtils.isNotEmpty(g1.getHeight())) {
                                sb1.append(g1.getHeight());
                                sb1.append("cm ");
                            }
                            if (StringUtils.isNotEmpty(g1.getAge())) {
                                sb1.append(g1.getAge());
                                sb1.append("岁 ");
                            }
                            if (StringUtils.isNotEmpty(g1.getLocation())) {
                                sb1.append(g1.getLocation());
                            }
                            setContent(anchor_name_guest11, sb1.toString());

                            initRankAvatar(1, g1.getRankAvatars());

                            SpeakerInfo speakerInfo = chatSpeakerList.get(1);
                            speakerInfo.setAge(g1.getAge());
                            speakerInfo.setGender(g1.getGender());
                            speakerInfo.setLocation(g1.getLocation());
                            speakerInfo.setSpeakerMute(g1.isMute());
                            speakerInfo.setStreamAvatar(g1.getAvatar());
                            speakerInfo.setUid(g1.getUid());
                            speakerInfo.setStreamId(g1.getUid() + "qqs");
                            speakerInfo.setStreamName(g1.getNickName());
                            LogUtil.log("HG", "EVENT_CAHT_ROOM_NOTIFY---index=1" + "--->" + speakerInfo.getUid());

                            chatSpeakerList.set(1, speakerInfo);

                            FrameImageUtil.replaceImage(this, g1.getHeadType(), anchor_avatar_guest1_type_mask, iv_mask1);
                            AvatarFrameHelper.setAvatarImageFrameData(this, g1.getHeadId(), mIvLeftAvatarFrame);

                            mIvVideoMask1.setVisibility(View.INVISIBLE);
                            FrameImageUtil.showVideoFrameBg(this, 1, mIvVideoMask1, g1.getVideoFrameTag(), 0);

                        }
                        if (g2 != null) {
                            ImageUtils.showCircleImage(this, anchor_avatar_guest2, g2.getAvatar(), g2.getGender());
                            setContent(anchor_name_guest2, g2.getNickName());
                            StringBuilder sb2 = new StringBuilder();
                            if (StringUtils.isNotEmpty(g2.getHeight())) {
                                sb2.append(g2.getHeight());
                                sb2.append("cm ");
                            }
                            if (StringUtils.isNotEmpty(g2.getAge())) {
                                sb2.append(g2.getAge());
                                sb2.append("岁 ");
                            }
                            if (StringUtils.isNotEmpty(g2.getLocation())) {
                                sb2.append(g2.getLocation());
                            }
                            setContent(anchor_name_guest22, sb2.toString());

                            initRankAvatar(2, g2.getRankAvatars());

                            SpeakerInfo speakerInfo = chatSpeakerList.get(2);
                            speakerInfo.setAge(g2.getAge());
                            speakerInfo.setGender(g2.getGender());
                            speakerInfo.setLocation(g2.getLocation());
                            speakerInfo.setSpeakerMute(g2.isMute());
                            speakerInfo.setStreamAvatar(g2.getAvatar());
                            speakerInfo.setUid(g2.getUid());
                            speakerInfo.setStreamId(g2.getUid() + "qqs");
                            speakerInfo.setStreamName(g2.getNickName());
                            LogUtil.log("HG", "EVENT_CAHT_ROOM_NOTIFY---index=2" + "--->" + speakerInfo.getUid());

                            chatSpeakerList.set(2, speakerInfo);

                            FrameImageUtil.replaceImage(this, g2.getHeadType(), anchor_avatar_guest2_type_mask, iv_mask2);
                            AvatarFrameHelper.setAvatarImageFrameData(this, g2.getHeadId(), mIvRightAvatarFrame);

                            mIvVideoMask2.setVisibility(View.INVISIBLE);
                            FrameImageUtil.showVideoFrameBg(this, 2, mIvVideoMask2, g2.getVideoFrameTag(), 0);

                        }
                    }

                    if (enterRoom.getUsers() != null && enterRoom.getUsers().size() > 0) {
                        // In room type "2" every user is listed except those whose speakerHide is
                        // "2". Other rooms list only users with speakerHide "0". Users with an
                        // empty speakerHide are always listed.
                        for (ChatMessage2 m : enterRoom.getUsers()) {
                            if (StringUtils.isNotEmpty(m.getSpeakerHide())) {
                                if ("2".equals(enterRoom.getRoomType())) {
                                    if (!"2".equals(m.getSpeakerHide())) {
                                        addUser(m);
                                    }
                                } else {
                                    if ("0".equals(m.getSpeakerHide())) {
                                        addUser(m);
                                    }
                                }
                            } else {
                                addUser(m);
                            }
                        }
                    }

                    // A null angelSends leaves the current rank untouched, while an empty list
                    // clears it.
                    if (enterRoom.getAngelSends() != null) {
                        rankList.clear();
                        if (enterRoom.getAngelSends().size() > 0) {
                            rankList.addAll(enterRoom.getAngelSends());
                        }
                        if (isOwner) {
                            if (rankList.size() > 5) {
                                // subList returns a view backed by rankList, so rankList must not
                                // be structurally changed while the adapter holds it. The next
                                // 13000 event clears it and sets fresh data before anything else
                                // reads it. The owner sees the top 5 entries and everyone else
                                // sees the top 6.
                                angelRankAdapter.setData(rankList.subList(0, 5));
                            } else {
                                angelRankAdapter.setData(rankList);
                            }
                        } else {
                            if (rankList.size() > 6) {
                                angelRankAdapter.setData(rankList.subList(0, 6));
                            } else {
                                angelRankAdapter.setData(rankList);
                            }
                        }
                    }
                }
                LogUtil.log("HG", "EVENT_CAHT_ROOM_NOTIFY 执行完毕");

                break;
            case 13002: {
                RoomListResponse2 response = new Gson().fromJson(event.getMessage().getBodyJson().toString(), RoomListResponse2.class);
                // The list is cleared before the result is checked, so a response with a nonzero
                // code or error shows an empty room list.
                xqRoomList.clear();
                if (response.getCode() == 0 && response.getError() == 0) {
                    Log.d("HG", "onData: " + response.getRoomList());
                    xqRoomList.addAll(response.getRoomList());
                }
                xqRoomListAdapter.setData(xqRoomList);
                break;
            }
            case 13004:
                layout_other_room_tip.setVisibility(View.VISIBLE);
                break;

            case 14000: //上麦
                // Users with gender 2 take guest slot 2 and everyone else takes slot 1. In room
                // type "2" the others return early and never take slot 1.
                if (SpUtils.getInt(this, "userGender") == 2) {
                    anchor_view_guest2_invite.setVisibility(View.GONE);
                    layout_group2.setAlpha(1);
                    SpeakerInfo speakerInfo = chatSpeakerList.get(2);
                    speakerInfo.setUid(SpUtils.getString(this, "userId"));
                    speakerInfo.setStreamId(SpUtils.getString(this, "userId") + "qqs");
                    speakerInfo.setStreamName(SpUtils.getString(this, "userName"));
                    speakerInfo.setStreamAvatar(SpUtils.getString(this, "avatar"));
                    speakerInfo.setAge(SpUtils.getString(this, "age"));
                    speakerInfo.setCdAge(SpUtils.getString(this, "cdAge"));
                    speakerInfo.setLocation(SpUtils.getString(this, "userProvince"));

                    LogUtil.log("HG", "EVENT_GO_SPEAKER--index=2" + "--uid--->" + speakerInfo.getUid());

                    chatSpeakerList.set(2, speakerInfo);

                    updateLocalRoleInfo(true);
                    setupLocalVideo(2);
                } else {
                    if ("2".equals(roomType)) {
                        return;
                    }
                    anchor_view_guest1_invite.setVisibility(View.GONE);
                    layout_group1.setAlpha(1);

                    SpeakerInfo speakerInfo = chatSpeakerList.get(1);
                    speakerInfo.setUid(SpUtils.getString(this, "userId"));
                    speakerInfo.setStreamId(SpUtils.getString(this, "userId") + "qqs");
                    speakerInfo.setStreamName(SpUtils.getString(this, "userName"));
                    speakerInfo.setStreamAvatar(SpUtils.getString(this, "avatar"));
                    speakerInfo.setAge(SpUtils.getString(this, "age"));
                    speakerInfo.setCdAge(SpUtils.getString(this, "cdAge"));
                    speakerInfo.setLocation(SpUtils.getString(this, "userProvince"));

                    LogUtil.log("HG", "EVENT_GO_SPEAKER--index=1" + "--uid--->" + speakerInfo.getUid());
                    chatSpeakerList.set(1, speakerInfo);

                    updateLocalRoleInfo(true);
                    setupLocalVideo(1);
                }

                break;
            case 15000:
                if (event.getMessage() != null) {
                    ToastUtil.show(ErrorParser.parseError(event.getMessage()));
                }
                break;
            case 15002:
                if (visiableToUser) {
                    ToastUtil.show(event.getContent());
                }
                if ("玫瑰不足".equals(event.getContent())) {
                    updateDiamond();
                    // The charge dialog is set up whenever the content matches, even if the toast
                    // was suppressed because the page is not visible.
                    userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(Object object) {
                            if (object instanceof ChargeGoods) {
                                // A bound phone is required before any order is created. Without
                                // one, the bind popup opens and nothing is charged.
                                if (!DeviceUtils.checkPhoneBind(VoiceRoomActivity3.this)) {
                                    CommonPopupHelper.INSTANCE.showBindPhonePopupView(VoiceRoomActivity3.this, userPresenter);
                                    return;
                                }
                                Log.d("HG", "onConfirm:BZG== " + object.toString());
                                ChargeGoods goods = (ChargeGoods) object;
                                fromBD = false;
                                // Count and price are kept on the activity so the later payment
                                // result can be matched to this purchase.
                                goodsCount = goods.getDiamond();

                                goodsPrice = goods.getPrice();
                                Map<String, Object> map = new HashMap<>();
                                map.put("goodsId", goods.getId());
                                map.put("goodsType", "diamond");
                                // The source sent is the static mMoneyType, which is shared by
                                // every instance and is 1 here.
                                map.put("source", mMoneyType);
                                // Charge type 0 uses createOrder and 1 uses createAliOrder. Any
                                // other type creates no order, but the trace below is still sent.
                                switch (goods.getChargeType()) {
                                    case 0:
                                        userPresenter.createOrder(map);
                                        break;
                                    case 1:
                                        userPresenter.createAliOrder(map);
                                        break;
                                }
                                userPresenter.traceAll(DeviceUtils.getTrackMap(VoiceRoomActivity3.this, "1015170000000", "直播间页面", "玫瑰充值", null, null));
                            }
                        }
                    });
                }
                break;
            case 15003:
                mGiftBoxLayout.giftBoxUiShow(false);
                break;
            case 15005:
                ToastUtil.show(event.getContent());
                break;
            case 15006://房间被解散回调
                // Any exception from leaving is swallowed, so the gift box is still hidden when
                // the room is dissolved.
                try {
                    LogUtil.log("HG", "EVENT_ERROR_ON_ROOM_DESTROY leaveRoom()");
                    leaveRoom();
                } catch (Exception ex) {
                }
                mGiftBoxLayout.giftBoxUiShow(false);
                break;
            case 16000:
                backView.setVisibility(View.GONE);
                layout_online.setVisibility(View.GONE);
                ToastUtil.show("邀请已发送成功");
                break;
            case 16001:
                applyed = true;
                btn_apply.setText("已申请");
                btn_apply_tag.setVisibility(View.GONE);
                ToastUtil.show(AppConfigUtil.getAppFieldNameByKey("apply", "交友申请已发送"));
                break;
            case 16002:
                if (roomInputView != null) {
                    roomInputView.onEvent(event);
                }
                break;
            case 16003:
                backView.setVisibility(View.GONE);
                layout_online.setVisibility(View.GONE);
                break;
            case 16004:
                backView.setVisibility(View.GONE);
                break;
            case 16007:
                parseSpeakerRank(16007, event.getMessage());
                break;
            case 16008:
                parseSpeakerRank(16008, event.getMessage());
                break;
            case 16009:
                parseSpeakerRank(16009, event.getMessage());
                break;
            case 16010:
                parseSpeakerRank(16010, event.getMessage());
                break;
            case 16011:
                parseSpeakerRank(16011, event.getMessage());
                break;
            case 16012:
                parseSpeakerRank(16012, event.getMessage());
                break;
            case 16013: {      //时长奖励更新
                OnlineRewardCheck onlineRewardCheck = new Gson().fromJson(event.getMessage().getBodyJson().toString(), OnlineRewardCheck.class);
                parseOnlineRewardCheck(onlineRewardCheck);
                break;
            }
            case 16014://领取时长成功回调
                ToastUtil.show("时长奖励已被领取，请到限时领取钱包中查看");
                checkOnlineReward();
                break;
            case 16030:
                ToastUtil.show("冻结奖励领取成功");
                checkOnlineReward();
                break;
            case 18014://退房
                // The room is left before finishing, so the room exit completes while the activity
                // still exists.
                leaveRoom();
                finish();
                break;
            case 20000:
                // The reconnect dialog is dismissed before re-entering the room, so it does not
                // stay over the restored room.
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                LogUtil.log("HG", "EVENT_ROOM_RE_LOGIN");
                enterRoom();
                break;
            case 20003:
                if (visiableToUser) {
                    finish();
                }
                break;
            case 20004:
                // A payment result is only queried once an order id has been stored.
                if (StringUtils.isNotEmpty(orderId)) {
                    userPresenter.getPayedResult(orderId);
                }
                break;
            case 20007: {
                String content = event.getContent();
                if (StringUtils.isNotEmpty(content)) {
                    ToastUtil.show(content);
                } else {
                    // Falls back to a fixed message when no content is given. The page finishes
                    // either way.
                    ToastUtil.show("您的玫瑰不足，已被移出房间");
                }
                finish();
                break;
            }
            case 20014://禁言用户
                // Every matching online user is marked, and the adapter is refreshed in place.
                for (ChatMessage2 c : onlineList) {
                    if (event.getContent().equals(c.getUid())) {
                        c.setSpeakerForbidden(true);
                    }
                }
                if (allAdapter != null) {
                    allAdapter.notifyDataSetChanged();
                }
                ToastUtil.show("该用户已被禁言");
                break;
            case 20015://踢出用户
                ToastUtil.show("该用户已被踢出");
                // Only the first matching user is marked, and the adapter is handed the whole list
                // again.
                for (int j = 0; j < onlineList.size(); j++) {
                    if (event.getContent().equals(onlineList.get(j).getUid())) {
                        onlineList.get(j).setSpeakerForbidden(true);
                        break;
                    }
                }
                if (allAdapter != null) {
                    allAdapter.setData(onlineList);
                }
                break;
            case 20032:
                checkApplyTag(false, "");
                if (SpUtils.getInt(this, "userGender") == 1 && !isOwner) {
                    // Three free mic turns are allowed, so a stored speakerFree of 1 leaves 2. The
                    // request is only made while turns remain and the user is not already on mic.
                    int freeCount = 3 - SpUtils.getInt(this, "speakerFree");
                    boolean isSpeaker = false;
                    //自己是否已在麦上
                    for (int j = 1; j < chatSpeakerList.size(); j++) {
                        SpeakerInfo speakerInfo = chatSpeakerList.get(j);
                        if (StringUtils.isNotEmpty(speakerInfo.getUid()) && speakerInfo.getUid().equals(SpUtils.getString(this, "userId"))) {
                            isSpeaker = true;
                            break;
                        }
                    }
                    if (freeCount > 0 && !isSpeaker) {
                        request3(false);
                    }
                }
                break;
            case 20054:
                if (SpUtils.getInt(this, "userGender") == 1) {
                    // For gender 1 the cached diamond count is lowered by 20 locally, so 100
                    // becomes 80 without a server round trip.
                    SpUtils.saveInt(this, "diamond", SpUtils.getInt(this, "diamond") - 20);
                }
                updateJoin(true);
                ToastUtil.show("成功加入群组");
                // 继续执行下一分支，更新加群按钮状态
            case 20041:
                btn_group_join.setEnabled(false);
                btn_group_join.setText("已入群");
                groupType = 2;
                break;
            case 20043:
                btn_group_join.setEnabled(true);
                btn_group_join.setText("加群");
                groupType = 3;
                break;
            case 20076:
                mIsEnterPush = true;
                mGiftBoxLayout.updateDiamond();
                break;
            case 20077:
                mIsEnterPush = false;
                break;
            case 31007:
                if (rewardDialog != null && rewardDialog.isShowing()) {
                    rewardDialog.dismiss();
                }
                break;
            case 40045: //抽奖记录返回
                if (this.userPresenter != null) {
                    this.userPresenter.getCJJL(event.getTime());
                }
                break;
            case 40062:
                CommonPopupHelper.INSTANCE.showBindPhonePopupView(this, userPresenter);
                break;
            case 50003:
                ToastUtil.show("绑定消息发送成功");
                break;
            case 50004:
                ToastUtil.show("情侣关系绑定成功");
                break;
            case 50007:
                // The running rain animation is cleared before the reward shows. Then an immediate
                // message makes the gift handler check the pending gift list.
                redPacketView.clearAnimator();
                redPacketView.showReward(event.getMessage());
                if (giftHandler != null) {
                    giftHandler.sendEmptyMessage(0);
                }
                break;
            case 50008:
                shareToMiniWX2("");
                break;
            case 70001:
                showGiftChoose(0);
                break;
            case 70002:
                // Multi-gift events are handled elsewhere, so parseGift is skipped for them.
                if ("onMultiGift".equals(event.getContent())) {
                    return;
                }
                parseGift();
                break;
            case 70011:
                if (redHandler != null) {
                    // Red packet handling is scheduled after 15 * 1000 = 15000 ms.
                    redHandler.sendEmptyMessageDelayed(0, 15 * 1000);
                }
                break;
            case 70012:
                checkActive();
                break;
            case 70016:
                checkApplyTag(false, "");
                break;
            case 70019: {
                String speakerHide = event.getContent();
                // The page only closes when the room owner is on the local blacklist. A
                // speakerHide of "0" is shown as leaving and any other value as being removed.
                if (enterRoom != null && enterRoom.getOwnerInfo() != null && BlackListHelper.isHasBlackList(this, enterRoom.getOwnerInfo().getUid())) {
                    if ("0".equals(speakerHide)) {
                        ToastUtil.show("您已退出房间");
                    } else {
                        ToastUtil.show("您已被移出房间");
                    }
                    finish();
                }
                break;
            }
            case 70021:
                goToCharge();
                break;
            case 70022: {
                String content = event.getContent();
                userPresenter.getMainPage(content, 10005);
                break;
            }
            case 70024:
                runOnUiThread(() -> layout_other_room_tip.setVisibility(View.VISIBLE));
                break;
            case 80000:
                KtvRoomAudioHelper.INSTANCE.setAdjustAllConfig(rtcEngine());
                break;
            case 1000000: {
                // event.object must be a RoomKey, or the cast throws ClassCastException. The room
                // type is stored as a string, so 2 becomes "2" for the string comparisons
                // elsewhere.
                RoomKey roomKey = (RoomKey) event.object;
                roomType = "" + roomKey.getRoomType();
                rid = roomKey.getRid();
                exitRoom(roomKey.getRoomType(), rid);
                break;
            }
            default:
                break;
        }
    }
}
