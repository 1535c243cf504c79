package cn.torvalor.module.part2.activity;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import cl.base.RtcEventListener;
import cl.base.ChargeGoods;
import cl.base.GiftInfo2;
import cl.base.LogUtil;
import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.ChatEvent;
import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.ToastUtil;
import cl.app.utils.StringUtils;

import cn.torvalor.TorvalorApplication;
import cn.torvalor.BaseActivity;
import cn.torvalor.RoomResultListener;
import cn.torvalor.SpeakerInfo;
import cn.torvalor.adapter.ApplyUserAdapter;
import cn.torvalor.bean.FamilyInfo;
import cn.torvalor.bean.ChatMessage2;
import cn.torvalor.bean.NearbyInfo;
import cn.torvalor.helper.BlackListHelper;
import cn.torvalor.helper.CommonPopupHelper;
import cn.torvalor.helper.RedPacketCountDown;
import cn.torvalor.module.helper.ImMessageHelper;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.RoomSpeakerState;
import cn.torvalor.utils.EventUtil;
import cn.torvalor.views.UserPreferDialog;
import cn.torvalor.views.ChargeDialog;
import cn.torvalor.views.ConfirmDialog2;
import cn.torvalor.views.ComboGiftHelper;
import cn.torvalor.views.GiftBoxView;
import com.ixvafen.qianshou.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class AngelRoomActivity extends BaseActivity implements RequestCodes, View.OnClickListener, RedPacketCountDown.OnCountDownListener, RoomResultListener, RtcEventListener, RoomSpeakerState {

    private ArrayList<SpeakerInfo> chatSpeakerList;//麦位上的人
    private ArrayList<String> speakerLeaveList;//已离开麦位的用户
    private GiftBoxView mGiftContainer; // 礼物动画特效
    private String roomType;
    private ConfirmDialog2 giftLeaveHintDialog;
    private int GIFTUSERINDEX;
    private int TITLETAG;
    private View backView;
    private View btn_close;
    private GiftInfo2 diamondGift;
    private int invitedPos;
    private boolean isOwner;
    private View layout_fun22;
    private View layout_online;
    private boolean mIsOpenGiftVoice;
    private ImageView mIvGiftVoiceSwitch;
    private View online_empty;
    private RecyclerView online_recycler;
    private UserPresenter userPresenter;

    private void showGiftLeaveDialog(final String uid) {
        if (giftLeaveHintDialog == null) {
            giftLeaveHintDialog = new ConfirmDialog2(this);
        }
        giftLeaveHintDialog.setDataAndEvent(new ConfirmDialog2.OnClickEvent() {
            @Override
            public void onConfirm() {
                // Confirming here requests the main page of the given uid with request code 10004
                // instead of sending a gift.
                userPresenter.getMainPage(uid, 10004);
            }
        });
    }

    private void initDiamondClickEvent(final View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastDoubleClick()) {
                    return;
                }
                // Guest views map to list positions 1 to 6. Any other view id falls back to
                // position 0, the local seat, so a gift then goes to that seat's uid.
                switch (view.getId()) {
                    case R.id.anchor_diamond_guest1:
                        GIFTUSERINDEX = 1;
                        break;
                    case R.id.anchor_diamond_guest2:
                        GIFTUSERINDEX = 2;
                        break;
                    case R.id.anchor_diamond_guest3:
                        GIFTUSERINDEX = 3;
                        break;
                    case R.id.anchor_diamond_guest4:
                        GIFTUSERINDEX = 4;
                        break;
                    case R.id.anchor_diamond_guest5:
                        GIFTUSERINDEX = 5;
                        break;
                    case R.id.anchor_diamond_guest6:
                        GIFTUSERINDEX = 6;
                        break;
                    default:
                        GIFTUSERINDEX = 0;
                        break;
                }
                if (diamondGift != null) {
                    // The money type is set before the gift is sent and stays set afterwards. A
                    // charge order placed later is tagged with source 109 rather than the default
                    // 1.
                    mMoneyType = 109;
                    String uid = chatSpeakerList.get(GIFTUSERINDEX).getUid();
                    // A uid in the leave list gets a confirmation step first. Otherwise the gift
                    // is sent at once and the combo helper is told whether this gift id supports
                    // combos.
                    if (speakerLeaveList.contains(uid)) {
                        showGiftLeaveDialog();
                    } else {
                        // The throttle key includes the room type and seat index, so the 300 ms
                        // limit applies to each seat separately. It comes after the general
                        // double-click guard.
                        if (EventUtil.INSTANCE.isFastClick(roomType + "sendGift" + GIFTUSERINDEX, 300L)) { //设置300毫秒防点击
                            return;
                        }
                        sendGift(diamondGift, chatSpeakerList.get(GIFTUSERINDEX).getUid(), chatSpeakerList.get(GIFTUSERINDEX));
                        ComboGiftHelper.INSTANCE.directSendGift(ComboGiftHelper.INSTANCE.isSupportComGift(diamondGift.getId()));
                    }
                }
            }
        });
    }

    private void showGiftLeaveDialog() {
        if (giftLeaveHintDialog == null) {
            giftLeaveHintDialog = new ConfirmDialog2(this);
        }
        // Both overloads share one dialog instance, and setDataAndEvent replaces the previous
        // confirm action.
        giftLeaveHintDialog.setDataAndEvent(new ConfirmDialog2.OnClickEvent() {
            @Override
            public void onConfirm() {
                // GIFTUSERINDEX is read when the user confirms, not when the dialog was opened. A
                // seat tap in between changes who receives the gift.
                sendGift(diamondGift, chatSpeakerList.get(GIFTUSERINDEX).getUid(), chatSpeakerList.get(GIFTUSERINDEX));
                ComboGiftHelper.INSTANCE.directSendGift(ComboGiftHelper.INSTANCE.isSupportComGift(diamondGift.getId()));
            }
        });
    }

    private int mMoneyType = 1;
    private UserPreferDialog userPreferDialog;
    ChargeDialog qubaoDialog;

    private void goToCharge() {
        // Nothing happens while userPreferDialog is null, because this method never creates it,
        // unlike goToCharge2.
        if (userPreferDialog != null) {
            userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object value) {
                    if (value instanceof ChargeGoods) {
                        Log.d("AngelActivity", "onConfirm:BZG== " + value.toString());
                        // Diamond purchases require a bound phone, while gold purchases in
                        // goToCharge2 do not.
                        if (!DeviceUtils.checkPhoneBind(AngelRoomActivity.this)) {
                            CommonPopupHelper.INSTANCE.showBindPhonePopupView(AngelRoomActivity.this, userPresenter);
                            return;
                        }
                        ChargeGoods bzg = (ChargeGoods) value;
                        // The purchase count and price are stored in fields before the order is
                        // requested.
                        fromBD = false;
                        goodsCount = bzg.getDiamond();
                        goodsPrice = bzg.getPrice();
                        Map<String, Object> data = new HashMap<>();
                        data.put("goodsId", bzg.getId());
                        data.put("goodsType", "diamond");
                        data.put("source", mMoneyType);
                        int chargeType = bzg.getChargeType();
                        // Only chargeType 0 and 1 create an order; any other value leaves the
                        // confirm with no effect.
                        if (chargeType == 0) {
                            userPresenter.createOrder(data);
                        } else if (chargeType == 1) {
                            userPresenter.createAliOrder(data);
                        }
                    }
                }
            });
        }
    }

    private void goToCharge2() {//充金币
        if (qubaoDialog == null) {
            qubaoDialog = new ChargeDialog(this, R.style.UserPreferDialogStyle);
        }
        qubaoDialog.setDataAndEvent("charge", new ChargeDialog.OnClickEvent() {
            @Override
            public void onConfirm(Object value) {
                if (value instanceof ChargeGoods) {
                    Log.d("AngelActivity", "onConfirm:BZG== " + value.toString());
                    ChargeGoods bzg = (ChargeGoods) value;
                    fromBD = false;
                    goodsCount = bzg.getGold();
                    goodsPrice = bzg.getPrice();
                    Map<String, Object> data = new HashMap<>();
                    data.put("goodsId", bzg.getId());
                    data.put("goodsType", "gold");
                    data.put("source", mMoneyType);
                    int chargeType = bzg.getChargeType();
                    if (chargeType == 0) {
                        userPresenter.createOrder2(data);
                    } else if (chargeType == 1) {
                        userPresenter.createAliOrder2(data);
                    }
                }
            }
        });
    }

    private boolean fromBD;
    private int goodsCount;
    private String goodsPrice;

    private void sendGift(GiftInfo2 cao, String uid, SpeakerInfo mq) {
        // A null speaker is replaced by one that carries only the uid. An empty uid shows a toast,
        // and nothing is sent.
        if (mq == null) {
            mq = new SpeakerInfo();
            mq.setUid(uid);
        }
        if (StringUtils.isEmpty(mq.getUid())) {
            ToastUtil.show("该用户信息异常，请稍后重试");
            return;
        }
        mGiftContainer.sendGift(cao, mq);
    }

    private void initSpeakerOffClickEvent(final View view, final int i) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each off view passes a zero-based server seat together with the uid from the
                // list position one higher, because list position 0 is the local user. For
                // example, view 1 sends seat 0 with the uid at chatSpeakerList[1].
                switch (view.getId()) {
                    case R.id.anchor_speaker_off_view1:
                        speakerOff(0, chatSpeakerList.get(1).getUid());
                        break;
                    case R.id.anchor_speaker_off_view2:
                        speakerOff(1, chatSpeakerList.get(2).getUid());
                        break;
                    case R.id.anchor_speaker_off_view3:
                        speakerOff(2, chatSpeakerList.get(3).getUid());
                        break;
                    case R.id.anchor_speaker_off_view4:
                        speakerOff(3, chatSpeakerList.get(4).getUid());
                        break;
                    case R.id.anchor_speaker_off_view5:
                        speakerOff(4, chatSpeakerList.get(5).getUid());
                        break;
                    case R.id.anchor_speaker_off_view6:
                        speakerOff(5, chatSpeakerList.get(6).getUid());
                        break;
                }
            }
        });
    }

    private boolean hasPlacePosition() {
        int index = -1;
        // Searching starts at 1 so the local seat is never counted. A guest seat with an empty
        // stream id counts as free.
        for (int i = 1; i < chatSpeakerList.size(); i++) {
            if (StringUtils.isEmpty(chatSpeakerList.get(i).getStreamId())) {
                index = i;
                break;
            }
        }
        return index != -1;
    }

    private void initConfirmClickEvent(final View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tab 0 has no case, so confirming on the online tab does nothing here. Tabs 1 to
                // 3 invite only while at least one guest seat is free.
                switch (TITLETAG) {
                    case 1: {
                        if (hasPlacePosition()) {
                            inviteActive();
                        } else {
                            ToastUtil.show("麦上有人");
                        }
                        break;
                    }
                    case 2: {
                        if (hasPlacePosition()) {
                            inviteFamiliar();
                        } else {
                            ToastUtil.show("麦上有人");
                        }
                        break;
                    }
                    case 3: {
                        if (hasPlacePosition()) {
                            inviteGroupMember();
                        } else {
                            ToastUtil.show("麦上有人");
                        }
                        break;
                    }
                }
            }
        });
    }

    private ArrayList<NearbyInfo.NearUser> nearbyUserList;
    private ArrayList<FamilyInfo.FamUser> familiarUserList;
    private ArrayList<FamilyInfo.FamUser> groupUserList;
    private boolean allSelected;

    private void inviteActive() {
        ArrayList<String> selectList = new ArrayList<>();
        for (NearbyInfo.NearUser user : nearbyUserList) {
            if (user.isSelected()) {
                selectList.add(user.getUid());
            }
        }
        Log.d("AngelActivity", "inviteActive: " + selectList.toString());
        // An empty selection sends no invite and just closes the panel.
        if (selectList.size() > 0) {
            sendInviteFromOutSide(selectList);
        } else {
            backView.setVisibility(View.GONE);
            layout_online.setVisibility(View.GONE);
        }
    }

    private void inviteFamiliar() {
        ArrayList<String> selectList = new ArrayList<>();
        for (FamilyInfo.FamUser user : familiarUserList) {
            if (user.isSelected()) {
                selectList.add(user.getUid());
            }
        }
        if (selectList.size() > 0) {
            sendInviteFromOutSide(selectList);
        } else {
            backView.setVisibility(View.GONE);
            layout_online.setVisibility(View.GONE);
        }
    }

    private void inviteGroupMember() {
        ArrayList<String> selectList = new ArrayList<>();
        for (FamilyInfo.FamUser user : groupUserList) {
            if (user.isSelected()) {
                selectList.add(user.getUid());
            }
        }
        if (selectList.size() > 0) {
            sendInviteFromOutSide(selectList);
        } else {
            backView.setVisibility(View.GONE);
            layout_online.setVisibility(View.GONE);
        }
    }


    private void initTitleClickEvent(final TextView view, final int index) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The select-all state and the list views are reset before the new tab's data
                // loads.
                allSelected = false;
                online_recycler.setVisibility(View.GONE);
                online_empty.setVisibility(View.GONE);
                layout_fun22.setVisibility(View.GONE);
                btn_close.setVisibility(View.GONE);

                // Every tab text is reset to grey first. The previous tab's background is cleared
                // only when a different tab is chosen, so tapping the current tab keeps its
                // highlight.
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

    private void onLineListUpdate() {
        // 移除黑名单中的用户
        Iterator<ChatMessage2> iterator = onlineList.iterator();
        while (iterator.hasNext()) {
            ChatMessage2 bet = iterator.next();
            if (bet != null) {
                if (BlackListHelper.isHasBlackList(AngelRoomActivity.this, bet.getUid())) {
                    iterator.remove();
                }
            }
        }
    }

    private ArrayList<ChatMessage2> onlineList;
    private ApplyUserAdapter part1Adapter;
    private ArrayList<TextView> titleList;
    private void updateInviteData() {
        // Only the room owner fills the invite panel. Tab 0 uses the local online list, while tabs
        // 1 to 3 request their data through the presenter.
        if (!isOwner) {
            return;
        }
        switch (TITLETAG) {
            case 0: {
                onLineListUpdate();
                part1Adapter.setData(onlineList);
                online_recycler.setAdapter(part1Adapter);
                if (part1Adapter.getItemCount() > 0) {
                    online_recycler.setVisibility(View.VISIBLE);
                    online_empty.setVisibility(View.GONE);
                } else {
                    online_recycler.setVisibility(View.GONE);
                    online_empty.setVisibility(View.VISIBLE);
                }
                layout_fun22.setVisibility(View.GONE);
                btn_close.setVisibility(View.VISIBLE);
                break;
            }
            case 1: {
                getActiveNear();
                break;
            }
            case 2: {
                getFamiliar();
                break;
            }
            case 3: {
                getGroupMember();
                break;
            }
        }
    }

    private void getGroupMember() {
        userPresenter.getRoomGroupMember(0, 10052);
    }

    private void inviteClickEvent(View view, final int index) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The seat chosen for the invite is kept so the later invite knows which seat it
                // is for.
                invitedPos = index;
                backView.setVisibility(View.VISIBLE);
                layout_online.setVisibility(View.VISIBLE);

                // Clicking tab 0 in code runs the tab handler, which resets the panel and loads
                // the online list.
                titleList.get(0).performClick();
            }
        });
    }

    private void micClickEvent(final ImageView view, final int index) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMicStatus(view, index);
            }
        });
    }

    /**
     * Seat 0 of chatSpeakerList is the local user, whose audio is muted directly through the RTC
     * engine. Seats 1 to 6 are guests, muted through the server with a zero-based index, so list
     * seat 3 is sent as index 2.
     */
    private void changeMicStatus(final ImageView view, final int index) {
        SpeakerInfo mq = chatSpeakerList.get(index);
        boolean mute = !mq.isSpeakerMute();
        chatSpeakerList.set(index, mq);
        // For guests the cached isSpeakerMute flag is not flipped here; only seat 0 updates its
        // flag and icon locally. The set call stores the same object back at the same position.
        if (index != 0) {//其他人禁麦
            muteMic(index - 1, mute);
        } else {
            mq.setSpeakerMute(mute);
            rtcEngine().muteLocalAudioStream(mute);
            if (mute) {
                view.setImageResource(R.mipmap.res_2feg45et);
            } else {
                view.setImageResource(R.mipmap.res_n1eswgsc);
            }
        }
    }

    /**
     * 静音
     */
    private void muteMic(int index, boolean mute) {
        // This double-click guard silently drops a second mute request, even though the owner path
        // in changeMicStatus has already run.
        if (isFastDoubleClick()) {
            return;
        }
        // JSON or request errors are logged and swallowed, and the reply is only logged, so the
        // local mute state is never changed from here.
        try {
            JSONObject param = new JSONObject();
            param.put("index", index);
            param.put("mute", mute);
            TorvalorApplication.getClient().request("chat.chatHandler.speakerMute", param.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message message) {
                    Log.d("AngelActivity", "onData: muteMic" + message.getBodyJson());
                }
            });
        } catch (Exception e) {
            Log.d("AngelActivity", "onData: muteMic" + e.getMessage() + e.getCause());
        }
    }

    private long resumeTime;
    private long stayTime;

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.log("AngelActivity", "onResume");
        // The resume time is taken on every resume. stayTime in onStop is the length of the latest
        // visible span.
        resumeTime = System.currentTimeMillis();
        mGiftContainer.setScene(0);
        mIsOpenGiftVoice = ImMessageHelper.isOpenGiftVoice(this);
        mPreprocessor.setRenderEnable(true);
        ImMessageHelper.saveGiftVoice(this, mIsOpenGiftVoice, mIvGiftVoiceSwitch, 5);
        // Keep-screen-on is added on resume and cleared only on stop, so it stays set while the
        // activity is paused but still visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.log("AngelActivity", "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.log("AngelActivity", "onStop");
        stayTime = System.currentTimeMillis() - resumeTime;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChatEvent ccl) {
        int type = ccl.getType();
        // Only event type 2 is handled; it disconnects RTC on the main thread.
        if (type == 2) {
            disconnectRtc();
        }
    }
}
