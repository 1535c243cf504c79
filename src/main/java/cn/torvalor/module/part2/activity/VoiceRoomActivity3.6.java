package cn.torvalor.module.part2.activity;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import cl.base.ChargeGoods;
import cl.base.CurrentUser;
import cl.base.GiftInfo2;
import cl.base.LogUtil;
import cl.base.RtcEventListener;
import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.PreferenceUtil;
import cl.app.utils.StringUtils;
import cl.app.utils.ToastUtil;

import cn.torvalor.MainApplication;
import cn.torvalor.BaseActivity;
import cn.torvalor.ItemClickListener;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.SpeakerInfo;
import cn.torvalor.adapter.ApplyUserAdapter;
import cn.torvalor.bean.FamilyInfo;
import cn.torvalor.bean.ChatMessage2;
import cn.torvalor.bean.NearbyInfo;
import cn.torvalor.helper.BlackListHelper;
import cn.torvalor.helper.CommonPopupHelper;
import cn.torvalor.RoomResultListener;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.RoomSpeakerState;
import cn.torvalor.utils.EventUtil;
import cn.torvalor.views.PreferDialog;
import cn.torvalor.views.ConfirmDialog2;
import cn.torvalor.views.ComboGiftHelper;
import cn.torvalor.views.GiftBoxView;
import com.ixvafen.qianshou.R;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import org.json.JSONObject;

/**
 * Voice room screen. chatSpeakerList is read by seat: index 0 is the owner, and 1 and 2 are the
 * two guest seats, so it must hold at least three entries before any seat click handler runs.
 */
public class VoiceRoomActivity3 extends BaseActivity implements RoomResultListener, View.OnClickListener, RequestCodes, RtcEventListener, RoomSpeakerState {
    private String roomType = "";
    private boolean isOwner;
    private String receiverId;

    private int GIFTUSERINDEX;

    private boolean allSelected;

    private int TITLETAG;

    private int mClickSendCount = 0;

    private boolean mIsRefreshActive = false;

    private Map<String, Long> timeMap = new HashMap<>();

    private ArrayList<SpeakerInfo> chatSpeakerList;
    private ArrayList<ChatMessage2> femaleList;
    private ArrayList<ChatMessage2> maleList;
    private ArrayList<NearbyInfo.NearUser> femaleUserList;
    private ArrayList<FamilyInfo.FamUser> femailGroupUserList;
    private ArrayList<FamilyInfo.FamUser> mailGroupUserList;
    private ArrayList<FamilyInfo.FamUser> familiarFemaleUserList;
    private View backView;
    private View layout_online, layout_fun2;
    private RecyclerView online_recycler;
    private View online_empty;
    private View btn_confirmInvite, btn_close;
    private boolean fromBD;
    private PreferDialog userPreferDialog;
    private UserPresenter userPresenter;
    private ApplyUserAdapter part1Adapter;
    private ArrayList<TextView> titleList;
    private static int mMoneyType = 1;
    private int goodsCount;
    private String goodsPrice;
    private GiftInfo2 diamondGift;
    private ConfirmDialog2 giftLeaveHintDialog;
    private ArrayList<String> speakerLeaveList;

    private GiftBoxView mGiftBoxLayout;

    /**
     * Holds the activity weakly, so a pending mute request does not keep a finished activity
     * alive. A response that arrives after the activity is gone or destroyed is ignored.
     */
    private static class MuteHandler implements PomeloCallback {

        private WeakReference<VoiceRoomActivity3> weakReference;

        private MuteHandler(VoiceRoomActivity3 activity) {
            super();
            this.weakReference = new WeakReference<VoiceRoomActivity3>(activity);
        }

        @Override
        public void onData(PomeloPacket.Message message) {
            VoiceRoomActivity3 fragment = weakReference.get();
            if (fragment != null) {
                if (!fragment.isDestroyed()) {

                }
            }
        }
    }

    private void initShowGiftChooseClickEvent(View giftView) {
        // hidden non-owner users in room type "2" get no gift click
        if (!"2".equals(roomType) || isOwner || PreferenceUtil.getInt(VoiceRoomActivity3.this, "userHide") != 2) {
            giftView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.anchor_gift:
                            showGiftChoose(0);
                            break;
                        case R.id.anchor_gift_guest1:
                            showGiftChoose(1);
                            break;
                        case R.id.anchor_gift_guest2:
                            showGiftChoose(2);
                            break;
                    }
                }
            });
        }
    }

    /**
     * Seats 0 to 2 take the uid from chatSpeakerList. Any other type uses the receiverId field,
     * which the local variable shadows. An empty seat uid is treated as a robot and only gets a
     * toast.
     */
    private void showGiftChoose(int type) {

        userPresenter.traceAll(DeviceUtils.getTrackMap(this, "1015180000000", "直播间页面", "礼物", null, null));

        GIFTUSERINDEX = type;
        String receiverId = null;
        boolean isRobot = true;
        if (type == 0 || type == 1 || type == 2) {
            SpeakerInfo speakerInfo = chatSpeakerList.get(type);
            if (!StringUtils.isEmpty(speakerInfo.getUid())) {
                isRobot = false;
                receiverId = speakerInfo.getUid();
            }
        } else {
            isRobot = false;
            receiverId = this.receiverId;
        }
        if (!isRobot) {
            //要送的人，不在房间，给个弹窗
            if (speakerLeaveList.contains(receiverId)) {
                showGiftLeaveDialog(receiverId);
            } else {
                userPresenter.getMainPage(receiverId, 10004);
            }
        } else {
            ToastUtil.show("该用户信息异常，请稍后重试");
        }
    }

    /**
     * One dialog instance is reused. Each call replaces its event, so confirm always acts on the
     * most recent uid.
     */
    private void showGiftLeaveDialog(String uid) {
        if (giftLeaveHintDialog == null) {
            giftLeaveHintDialog = new ConfirmDialog2(this);
        }
        giftLeaveHintDialog.setDataAndEvent(new ConfirmDialog2.OnClickEvent() {
            @Override
            public void onConfirm() {
                userPresenter.getMainPage(uid, 10004);
            }
        });
    }

    /**
     * The click is dropped entirely when hidden non-owner users are in room type "2". Any id other
     * than the two guest ids sends to seat 0.
     */
    private void initDiamondClickEvent(View diamondGiftView) {
        // hidden non-owner users in room type "2" get no gift click
        if (!"2".equals(roomType) || isOwner || PreferenceUtil.getInt(VoiceRoomActivity3.this, "userHide") != 2) {
            diamondGiftView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (isFastDoubleClick()) {
                        return;
                    }
                    switch (v.getId()) {
                        case R.id.anchor_diamond_guest1:
                            GIFTUSERINDEX = 1;
                            break;
                        case R.id.anchor_diamond_guest2:
                            GIFTUSERINDEX = 2;
                            break;
                        default:
                            GIFTUSERINDEX = 0;
                            break;
                    }
                    if (diamondGift != null) {
                        // mMoneyType is static, so 109 remains for every later charge order (sent
                        // as "source") until something else resets it, across activity instances
                        // too.
                        mMoneyType = 109;
                        String uid = chatSpeakerList.get(GIFTUSERINDEX).getUid();
                        if (speakerLeaveList.contains(uid)) {
                            showGiftLeaveDialog();
                        } else if (diamondGift != null) {
                            // A second throttle is keyed by room type and seat, so quick taps on
                            // different seats are limited separately, 300 ms each.
                            if (EventUtil.INSTANCE.isFastClick(roomType+"sendGift"+GIFTUSERINDEX, 300)) {
                                return;
                            }
                            sendGift(diamondGift);
                            ComboGiftHelper.INSTANCE.directSendGift(ComboGiftHelper.INSTANCE.isSupportComGift(diamondGift.getId()));
                        }
                    }
                }
            });
        }
    }

    /**
     * The gift goes to GIFTUSERINDEX as read at confirm time, not at the time the dialog was set
     * up.
     */
    private void showGiftLeaveDialog() {
        if (giftLeaveHintDialog == null) {
            giftLeaveHintDialog = new ConfirmDialog2(this);
        }
        giftLeaveHintDialog.setDataAndEvent(new ConfirmDialog2.OnClickEvent() {
            @Override
            public void onConfirm() {
                if (diamondGift != null) {
                    sendGift(diamondGift);
                    ComboGiftHelper.INSTANCE.directSendGift(ComboGiftHelper.INSTANCE.isSupportComGift(diamondGift.getId()));

                }
            }
        });
    }

    /**
     * Does nothing until userPreferDialog exists. A bound phone is required before any order is
     * created.
     */
    private void goToCharge() {
        if (userPreferDialog != null) {
            userPreferDialog.setDataAndEvent("charge", new PreferDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object ob) {
                    if (ob instanceof ChargeGoods) {
                        if (!DeviceUtils.checkPhoneBind(VoiceRoomActivity3.this)) {
                            CommonPopupHelper.INSTANCE.showBindPhonePopupView(VoiceRoomActivity3.this, userPresenter);
                            return;
                        }
                        Log.d("HG", "onConfirm:BZG== " + ob.toString());
                        ChargeGoods ChargeDiamond = ((ChargeGoods) ob);
                        // goodsCount and goodsPrice are kept on the activity for use after the
                        // order completes.
                        fromBD = false;
                        goodsCount = ChargeDiamond.getDiamond();
                        goodsPrice = ChargeDiamond.getPrice();
                        Map<String, Object> params = new HashMap<>();
                        params.put("goodsId", ChargeDiamond.getId());
                        params.put("goodsType", "diamond");
                        params.put("source", mMoneyType);

                        // Charge type 0 and 1 each create an order. Any other value creates no
                        // order, but the trace below is still sent.
                        switch (ChargeDiamond.getChargeType()) {
                            case 0:
                                userPresenter.createOrder(params);
                                break;
                            case 1:
                                userPresenter.createAliOrder(params);
                                break;
                        }
                        userPresenter.traceAll(DeviceUtils.getTrackMap(VoiceRoomActivity3.this, "1015170000000", "直播间页面", "玫瑰充值", null, null));
                    }
                }
            });
        }
    }

    /**
     * Seats 0 to 2 use the live speaker entry. Any other index builds a throwaway SpeakerInfo
     * around receiverId. Failures such as a short list are logged and the gift is not sent.
     */
    private void sendGift(GiftInfo2 giftInfo) {
        try {
            SpeakerInfo speakerInfo;
            if (GIFTUSERINDEX == 0 || GIFTUSERINDEX == 1 || GIFTUSERINDEX == 2) {
                speakerInfo = chatSpeakerList.get(GIFTUSERINDEX);
            } else {
                speakerInfo = new SpeakerInfo();
                speakerInfo.setUid(receiverId);
            }
            if (!StringUtils.isEmpty(speakerInfo.getUid())) {
                mGiftBoxLayout.sendGift(giftInfo, speakerInfo);
            } else {
                ToastUtil.show("该用户信息异常，请稍后重试");
            }
        } catch (Exception ex) {
            Log.d("HG", "sendGift: " + ex.getMessage() + ex.getCause());
        }

    }


    /**
     * 下麦点叉
     */
    private void initSpeakerOffClickEvent(View closeView, int position) {
        closeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //speakerInfo index 0 is  owner
                SpeakerInfo speakerInfo = chatSpeakerList.get(position + 1);
                if (StringUtils.isNotEmpty(speakerInfo.getUid())) {
                    speakerOff(position, speakerInfo.getUid());
                }
            }
        });
    }

    /**
     * Invite Click
     */
    private void initConfirmClickEvent(View view) {
        // Gender 1 gives 0 and any other gender gives 1. Seat INVITEGENDER + 1 is checked, so
        // gender 1 checks seat 1. Tabs 1 to 3 refuse to invite while that seat has a stream. Tab 0
        // has no confirm button.
        final int INVITEGENDER = CurrentUser.getGender() == 1 ? 0 : 1;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (TITLETAG) {
                    case 3:
                        //群聊
                        if (StringUtils.isNotEmpty(chatSpeakerList.get(Integer.valueOf(INVITEGENDER + 1)).getStreamId())) {
                            ToastUtil.show("麦上有人");
                        } else {
                            inviteGroup();
                        }
                        break;
                    case 2:
                        if (StringUtils.isNotEmpty(chatSpeakerList.get(Integer.valueOf(INVITEGENDER + 1)).getStreamId())) {
                            ToastUtil.show("麦上有人");
                        } else {
                            inviteFamiliar();
                        }
                        break;
                    case 1:
                        if (StringUtils.isNotEmpty(chatSpeakerList.get(Integer.valueOf(INVITEGENDER + 1)).getStreamId())) {
                            ToastUtil.show("麦上有人");
                        } else {
                            // Only the owner in room type "2" is counted, and only when the seat
                            // is free.
                            if (roomType.equals("2") && isOwner) {
                                mClickSendCount++;
                            }
                            inviteActive();
                        }
                        break;
                }
            }
        });
    }

    /**
     * Sends only the selected entries of femaleUserList. In room type "2" each side has a
     * cooldown, in seconds, taken from KEY_EXCLUSIVE_INVITE_INTERVAL. Example: with an interval of
     * 60 and the last invite 30 s ago, nothing is sent, but the panel still closes and the success
     * toast still shows.
     */
    private void inviteActive() {
        ArrayList<String> list = new ArrayList<String>();
        //只邀请女神
        for (NearbyInfo.NearUser item : femaleUserList) {
            if (item.isSelected()) {
                list.add(item.getUid());
            }
        }
        Log.d("HG", "inviteActive: " + list.toString());
        if (list.size() > 0) {
            if ("2".equals(roomType)) {
                int interval = PreferenceUtil.getInt(VoiceRoomActivity3.this, "KEY_EXCLUSIVE_INVITE_INTERVAL");
                try {
                    boolean isMale = CurrentUser.getGender() == 1;
                    // Gender 1 uses the "right" timestamp and every other gender uses "left". This
                    // must match the side that updateInviteData checks.
                    int mShowIndex = isMale ? 1 : 0;
                    boolean couldInvite = false;
                    if (mShowIndex == 0) {
                        // If no timestamp is stored for this side, unboxing the null throws. The
                        // catch below then sends the invite without any cooldown.
                        long leftTime = timeMap.get("left");
                        couldInvite = (System.currentTimeMillis() - leftTime) / 1000 > interval;
                        if (couldInvite) {
                            // The timestamp is stored before sending, so the cooldown starts even
                            // if the send fails.
                            timeMap.put("left", System.currentTimeMillis());
                            sendInviteFromOutSide(list);
                        } else {
                            backView.setVisibility(View.GONE);
                            layout_online.setVisibility(View.GONE);
                            ToastUtil.show("邀请已发送成功");
                        }
                    } else {
                        long rightTime = timeMap.get("right");
                        couldInvite = (System.currentTimeMillis() - rightTime) / 1000 > interval;
                        if (couldInvite) {
                            timeMap.put("right", System.currentTimeMillis());
                            sendInviteFromOutSide(list);
                        } else {
                            backView.setVisibility(View.GONE);
                            layout_online.setVisibility(View.GONE);
                            ToastUtil.show("邀请已发送成功");
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    sendInviteFromOutSide(list);
                }
            } else {
                sendInviteFromOutSide(list);
            }
        } else {
            backView.setVisibility(View.GONE);
            layout_online.setVisibility(View.GONE);
        }
    }

    /**
     * Female then male group selections are concatenated. A uid present in both lists is sent
     * twice.
     */
    private void inviteGroup() {
        ArrayList<String> list = new ArrayList<String>();
        for (FamilyInfo.FamUser item : femailGroupUserList) {
            if (item.isSelected()) {
                list.add(item.getUid());
            }
        }
        for (FamilyInfo.FamUser item : mailGroupUserList) {
            if (item.isSelected()) {
                list.add(item.getUid());
            }
        }
        if (list.size() > 0) {
            sendInviteFromOutSide(list);
        } else {
            backView.setVisibility(View.GONE);
            layout_online.setVisibility(View.GONE);
        }
    }

    private void inviteFamiliar() {
        ArrayList<String> list = new ArrayList<String>();
        for (FamilyInfo.FamUser item : familiarFemaleUserList) {
            if (item.isSelected()) {
                list.add(item.getUid());
            }
        }
        if (list.size() > 0) {
            sendInviteFromOutSide(list);
        } else {
            backView.setVisibility(View.GONE);
            layout_online.setVisibility(View.GONE);
        }
    }

    /**
     * titleList is indexed by type. All titles are recolored, but only the previous tab's
     * background is cleared, and only when switching to a different tab.
     */
    private void initTitleClickEvent(TextView selectTitle, int type) {
        selectTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_confirmInvite.setVisibility(type == 0 ? View.GONE : View.VISIBLE);
                allSelected = false;
                online_recycler.setVisibility(View.GONE);
                online_empty.setVisibility(View.GONE);
                layout_fun2.setVisibility(View.GONE);
                btn_close.setVisibility(View.GONE);
                for (int mIndex = 0; mIndex < titleList.size(); mIndex++) {
                    titleList.get(mIndex).setTextColor(getResources().getColor(R.color.color_8c91a4));
                }
                titleList.get(type).setBackgroundResource(R.drawable.res_asi2qbez);
                titleList.get(type).setTextColor(Color.parseColor("#1B1B1D"));
                if (TITLETAG != type) {
                    titleList.get(TITLETAG).setBackgroundColor(0);
                }
                // TITLETAG must be set before updateInviteData, which switches on it.
                TITLETAG = type;
                updateInviteData();
            }
        });
    }

    /**
     * Only the owner loads invite candidates. Every case switches on TITLETAG, which the tab click
     * sets just before calling this.
     */
    private void updateInviteData() {
        //非房主不需要请求
        if (!isOwner)
            return;
        switch (TITLETAG) {
            case 3:
                //群聊
                getGroupMember();
                break;
            case 2:
                //好友
                getFamiliar();
                break;
            case 1:
                // In room type "2" the active list is fetched at most once per panel opening
                // (mIsRefreshActive) and never while the side is still in its cooldown. Otherwise
                // the cached list is shown through activeUserData.
                if ("2".equals(roomType)) {
                    int dis = PreferenceUtil.getInt(VoiceRoomActivity3.this, "KEY_EXCLUSIVE_INVITE_INTERVAL");
                    boolean couldVisible = false;
                    boolean isMale = CurrentUser.getGender() == 1;
                    int mShowIndex = isMale ? 1 : 0;
                    if (mShowIndex == 1) {
                        long rightTime = timeMap.get("right");
                        couldVisible = (System.currentTimeMillis() - rightTime) / 1000 > dis;
                    } else {
                        long leftTime = timeMap.get("left");
                        couldVisible = (System.currentTimeMillis() - leftTime) / 1000 > dis;
                    }
                    if (mIsRefreshActive || !couldVisible) {
                        activeUserData();
                    } else {
                        /*刷新*/
                        mIsRefreshActive = true;
                        getActiveNear();
                    }
                } else {
                    getActiveNear();
                }
                break;
            case 0:
                // key_new_time is in minutes. The product defaultTime * 60 * 1000 is int
                // arithmetic, so it stays correct only up to 35791 minutes.
                final int defaultTime = PreferenceUtil.getInt(VoiceRoomActivity3.this, "key_new_time");

                ArrayList<ChatMessage2> newings = new ArrayList<>();
                ArrayList<ChatMessage2> news = new ArrayList<>();

                // Moves recent entries to the front and keeps their relative order. Example: with
                // defaultTime 5, an entry created 3 min ago is flagged and listed first, and one
                // created 8 min ago follows.
                for (ChatMessage2 item : femaleList) {
                    if ((item.getCreateTime() + defaultTime * 60 * 1000) > System.currentTimeMillis()) {
                        item.setShowGood(true);
                        newings.add(item);
                    } else {
                        news.add(item);
                    }
                }
                femaleList.clear();
                femaleList.addAll(newings);
                femaleList.addAll(news);
                // Blacklisted users are removed after the reorder. Null entries stay in the list.
                for (Iterator<ChatMessage2> it = femaleList.iterator(); it.hasNext(); ) {
                    ChatMessage2 shopsBean = it.next();
                    if (shopsBean != null) {
                        if (BlackListHelper.isHasBlackList(this, shopsBean.getUid()))
                            it.remove();
                    }
                }

                ArrayList<ChatMessage2> newingm = new ArrayList<>();
                ArrayList<ChatMessage2> newMs = new ArrayList<>();
                for (ChatMessage2 item : maleList) {
                    if ((item.getCreateTime() + defaultTime * 60 * 1000) > System.currentTimeMillis()) {
                        item.setShowGood(true);
                        newingm.add(item);
                    } else {
                        newMs.add(item);
                    }
                }
                maleList.clear();
                maleList.addAll(newingm);
                maleList.addAll(newMs);

                for (Iterator<ChatMessage2> ite = maleList.iterator(); ite.hasNext(); ) {
                    ChatMessage2 shopsBean = ite.next();
                    if (shopsBean != null) {
                        if (BlackListHelper.isHasBlackList(this, shopsBean.getUid()))
                            ite.remove();
                    }
                }

                // Adapter positions index this merged list: females first, then males.
                ArrayList<ChatMessage2> mMessage2s = new ArrayList<>();
                mMessage2s.addAll(femaleList);
                mMessage2s.addAll(maleList);
                part1Adapter = new ApplyUserAdapter(this, mMessage2s, new ItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        int itemGender = mMessage2s.get(position).getGender();
                        boolean isMale = itemGender == 1;
                        // Item gender 1 targets seat 1 and any other gender targets seat 2. A
                        // taken seat blocks the invite.
                        int mShowIndex = isMale ? 0 : 1;
                        if (StringUtils.isNotEmpty(chatSpeakerList.get(mShowIndex + 1).getStreamId())) {
                            ToastUtil.show("麦上有人");
                        } else if (position < mMessage2s.size()) {
                            // Room type "2" invites through sendInviteFromOutSide with a single
                            // uid. Other rooms pass the 0-based guest index and the apply flag to
                            // sendInvite.
                            if ("2".equals(roomType)) {
                                ArrayList<String> invites = new ArrayList<>();
                                invites.add(mMessage2s.get(position).getUid());
                                sendInviteFromOutSide(invites);
                            } else {
                                sendInvite(mShowIndex, position, mMessage2s.get(position).getUid(), mMessage2s.get(position).isSpeakerApply());
                            }
                        }
                    }
                });
                online_recycler.setAdapter(part1Adapter);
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
        }
    }

    private void inviteClickEvent(View view, int position) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backView.setVisibility(View.VISIBLE);
                layout_online.setVisibility(View.VISIBLE);
                // Reopening the panel allows one fresh active-user fetch again. The click on tab 0
                // loads its data.
                mIsRefreshActive = false;
                titleList.get(0).performClick();
            }
        });
    }

    private void micClickEvent(ImageView imageView, int index) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeMicStatus(imageView, index);
            }
        });
    }

    /**
     * Flips the seat's stored mute flag, so isOpen holds the new mute value. The flag flips even
     * when muteMic returns early on a fast double click.
     */
    private void changeMicStatus(ImageView imageView, int index) {
        SpeakerInfo speakerInfo = chatSpeakerList.get(index);
        boolean isOpen = !speakerInfo.isSpeakerMute();
        speakerInfo.setSpeakerMute(isOpen);
        LogUtil.log("HG", "changeMicStatus---uid--->" + speakerInfo.getUid() + "--index-->" + index);
        chatSpeakerList.set(index, speakerInfo);
        switch (index) {
            // Guest seats 1 and 2 map to server indexes 0 and 1. Seat 0 is the local user, who is
            // muted through the RTC engine rather than the server.
            case 1:
                muteMic(0, isOpen);
                break;
            case 2:
                muteMic(1, isOpen);
                break;
            case 0:
                rtcEngine().muteLocalAudioStream(isOpen);
                if (isOpen) {
                    imageView.setImageResource(R.mipmap.res_2feg45et);
                } else {
                    imageView.setImageResource(R.mipmap.res_n1eswgsc);
                }
                break;
        }
    }

    /**
     * Asks the server to mute or unmute a guest seat. JSON or request errors are only logged.
     */
    private void muteMic(int index, boolean isOpen) {
        if (isFastDoubleClick()) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("index", index);
            jsonObject.put("mute", isOpen);
            MainApplication.getClient().request("chat.chatHandler.speakerMute", jsonObject.toString(), new VoiceRoomActivity3.MuteHandler(this));
        } catch (Exception ex) {
            Log.d("HG", "onData: muteMic" + ex.getMessage() + ex.getCause());
        }

    }

}
