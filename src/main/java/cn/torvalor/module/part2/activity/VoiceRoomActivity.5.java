package cn.torvalor.module.part2.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import cl.base.ChargeGoods;
import cl.base.LogUtil;
import cl.base.RtcManager;
import cl.zj.pomelo.ChatEvent;
import cl.app.utils.LifeHandler;
import cl.app.utils.SpUtils;
import cl.app.utils.StringUtils;
import cn.torvalor.BaseActivity2;
import cn.torvalor.RoomResultListener;
import cn.torvalor.SpeakerInfo;
import cn.torvalor.bean.ChatMessage2;
import cn.torvalor.bean.RoomInfo;
import cn.torvalor.helper.CommonPopupHelper;
import cn.torvalor.module.helper.ImMessageHelper;
import cn.torvalor.module.helper.RoomSpeakerHelper;
import cn.torvalor.module.part2.dialog.RoomOnlineUserDialog;
import cn.torvalor.module.sing.AgoraSingController;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.views.GiftBoxView;
import cn.torvalor.views.UserPreferDialog;
import com.ixvafen.qianshou.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

/**
 * Voice room screen: seat invites and removal, mic toggles, diamond recharge, a recommendation
 * timer kept across stops, and the joined room ids kept in preferences.
 */
@Deprecated
public class VoiceRoomActivity extends BaseActivity2 implements
        RequestCodes, View.OnClickListener, RoomResultListener {
    private int goodsCount;
    /**
     * resumeTime is set on each resume. stayTime is the span from the last resume to the next
     * stop, not a running total.
     */
    private long resumeTime, stayTime;
    /**
     * Used both as the message code posted to recommendHandler and as a duration in milliseconds
     * compared with stayTime.
     */
    private int CURRENT_TYPE;
    private ArrayList<ChatMessage2> onlineList;
    private boolean isOwner, inviteHasGroup;
    private RoomInfo enterRoom;
    private String gid;
    private RoomOnlineUserDialog inviteSpeakerDialogFragment;
    private ArrayList<SpeakerInfo> chatSpeakerList;
    private RoomSpeakerHelper.RecommendHandler recommendHandler;
    private AgoraSingController singRoomAgoraManager = new AgoraSingController();

    /**
     * Static, so every instance shares it; it is sent as the order "source".
     */
    private static int mMoneyType = 1;
    private UserPreferDialog userPreferDialog;
    private UserPresenter userPresenter;
    private GiftBoxView mGiftBoxLayout;
    private ImageView mIvGiftVoiceSwitch;
    private boolean mIsOpenGiftVoice;

    private void goToCharge() {
        if (userPreferDialog != null) {
            userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object data) {
                    // Only a ChargeGoods selection starts an order. Without a bound phone the bind
                    // popup is shown and no order is made.
                    if (data instanceof ChargeGoods) {
                        if (!DeviceUtils.checkPhoneBind(VoiceRoomActivity.this)) {
                            CommonPopupHelper.INSTANCE.showBindPhonePopupView(VoiceRoomActivity.this, userPresenter);
                            return;
                        }
                        Log.d("HG", "onConfirm:BZG== " + data.toString());
                        ChargeGoods charge = (ChargeGoods) data;
                        goodsCount = charge.getDiamond();
                        Map<String, Object> params = new HashMap<>();
                        params.put("goodsId", charge.getId());
                        params.put("goodsType", "diamond");
                        params.put("source", mMoneyType);
                        // Type 0 goes to createOrder and type 1 to createAliOrder. Any other type
                        // creates no order, but the trace below is still sent.
                        switch (charge.getChargeType()) {
                            case 0: {
                                userPresenter.createOrder(params);
                            }
                            break;
                            case 1: {
                                userPresenter.createAliOrder(params);
                            }
                            break;
                        }
                        userPresenter.traceAll(DeviceUtils.getTrackMap(VoiceRoomActivity.this, "1015170000000", "直播间页面", "玫瑰充值", null, null));
                    }
                }
            });
        }
    }


    private void initSpeakerOffClickEvent(View itemView, int index) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // chatSpeakerList is one ahead of the view index. Position 0 is the local seat
                // (see changeMicStatus), so view 0 reads position 1.
                SpeakerInfo mq = chatSpeakerList.get(index + 1);
                // An empty uid means the seat is free and the click does nothing. speakerOff gets
                // the view index, not the list position.
                if (StringUtils.isNotEmpty(mq.getUid())) {
                    RoomSpeakerHelper.getInstance().speakerOff(index, mq.getUid());
                }
            }
        });
    }

    private void inviteClickEvent(View itemView, int index) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inviteSpeakerDialogFragment = new RoomOnlineUserDialog();
                Bundle bundle = new Bundle();
                bundle.putString("rid", enterRoom.getRid());
                bundle.putSerializable("onlineUserList", onlineList);
                // View 0 asks for gender 2, and every other slot asks for gender 1.
                bundle.putInt("gender", index == 0 ? 2 : 1);
                bundle.putString("roomType", roomType);
                bundle.putBoolean("isThreeRoom", true);
                bundle.putBoolean("inviteHasGroup", inviteHasGroup);
                bundle.putSerializable("chatSpeakerList", chatSpeakerList);
                // Passed as the list position, with the same one-slot offset as
                // initSpeakerOffClickEvent.
                bundle.putInt("index", index + 1);
                inviteSpeakerDialogFragment.setArguments(bundle);
                inviteSpeakerDialogFragment.show(getSupportFragmentManager(), "BJD");
            }
        });


    }

    private void micClickEvent(ImageView imageView, int index) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMicStatus(imageView, index);
            }
        });
    }

    private void changeMicStatus(ImageView imageView, int index) {
        SpeakerInfo speakerInfo = chatSpeakerList.get(index);
        boolean isSpeakerMute = !speakerInfo.isSpeakerMute();
        speakerInfo.setSpeakerMute(isSpeakerMute);
        chatSpeakerList.set(index, speakerInfo);
        // Position 0 is handled locally through RtcManager. Positions 1 and 2 map to remote seats
        // 0 and 1 in RoomSpeakerHelper.
        switch (index) {
            case 0:
                RtcManager.INSTANCE.muteLocalAudioStream(!isSpeakerMute);
                if (isSpeakerMute) {
                    imageView.setImageResource(R.mipmap.res_n1eswgsc);
                } else {
                    imageView.setImageResource(R.mipmap.res_2feg45et);
                }
                break;
            case 1:
                if (isFastDoubleClick()) {
                    return;
                }
                RoomSpeakerHelper.getInstance().muteMic(0, isSpeakerMute);
                break;
            case 2:
                if (isFastDoubleClick()) {
                    return;
                }
                RoomSpeakerHelper.getInstance().muteMic(1, isSpeakerMute);
                break;
        }
    }

    private int mClickSendCount = 0;
    private boolean mIsExitAutoClickApp = false;
    private final LifeHandler mLifeHandler;

    private void checkClickEvent() {
        // The threshold is read again each round. Reaching it sends a trace with the click count
        // and the flag.
        int clickCount = SpUtils.getInt(this, "KEY_QQS_CLICK_CHEAT");
        if (mClickSendCount >= clickCount) {
            userPresenter.traceAll(DeviceUtils.getTrackMap2(this,"1033000000000", "拉人作弊", null, null,
                    mIsExitAutoClickApp ? "1" : "0", String.valueOf(mClickSendCount)));
            if (mIsExitAutoClickApp) {
                Log.e("HG", "存在作弊行为");
            }
        } else {
            Log.e("HG", "不存在作弊行为");
        }
        // Each check opens a new one-minute window and re-arms itself with message 111.
        mClickSendCount = 0;
        mLifeHandler.sendEmptyMessageDelayed(111, 60 * 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.log("HG", "onResume");
        mGiftBoxLayout.setScene(0);
        int clickCount = SpUtils.getInt(this, "KEY_QQS_CLICK_CHEAT");
        // Click counting runs only in room type "2", for the owner, and only when a positive
        // threshold is stored.
        if ("2".equals(roomType) && isOwner && clickCount > 0) {
            mClickSendCount = 0;
            performAccessibilityData();
        }
        if (userPresenter != null) {
            userPresenter.traceAll(DeviceUtils.getTrackMap(this, "1015100000000",
                    "直播间页面", "页面加载", String.format("%s", SpUtils.getInt(this, "userGender")), null));
        }
        mIsOpenGiftVoice = ImMessageHelper.isOpenGiftVoice(this);
        ImMessageHelper.saveGiftVoice(this, mIsOpenGiftVoice, mIvGiftVoiceSwitch);

        // stayTime is 0 until the first stop, so the first resume schedules nothing. The delay is
        // the time left until CURRENT_TYPE, but never less than one minute. With CURRENT_TYPE
        // 180000: stayTime 60000 gives 120000, stayTime 150000 gives 60000, and stayTime 200000
        // also gives 60000.
        if (stayTime > 0) {
            if (stayTime < CURRENT_TYPE) {
                if ((CURRENT_TYPE - stayTime) < 1 * 60 * 1000) {
                    if (recommendHandler != null) {
                        recommendHandler.sendEmptyMessageDelayed(CURRENT_TYPE, 1 * 60 * 1000);
                    }
                } else {
                    if (recommendHandler != null) {
                        recommendHandler.sendEmptyMessageDelayed(CURRENT_TYPE, (CURRENT_TYPE - stayTime));
                    }
                }
            } else {
                if (recommendHandler != null) {
                    recommendHandler.sendEmptyMessageDelayed(CURRENT_TYPE, 1 * 60 * 1000);
                }
            }
        }
        resumeTime = System.currentTimeMillis();
        // The screen stays on only between resume and stop.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.log("HG", "onStop");
        stayTime = System.currentTimeMillis() - resumeTime;
        if (recommendHandler != null) {
            // Drops every pending recommendation message so none fires while stopped. onResume
            // posts a new one.
            recommendHandler.removeCallbacksAndMessages(null);
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    //保存用户加入过的语聊房id
    private void updateJoin(boolean isAdd) {
        try {
            String gids = SpUtils.getString(this, "key_gids");
            // Ids are saved as a JSON array of numbers. An unparsable stored value throws, and the
            // empty catch leaves preferences unchanged.
            JSONArray jsonArray = new JSONArray(gids);
            if (isAdd) {
                int index = -1;
                //表示是存储
                for (int i = 0; i < jsonArray.length(); i++) {
                    // getString turns a stored number into text, so it is compared with gid as a
                    // string.
                    if (jsonArray.getString(i).equals(gid)) {
                        index = i;
                        break;
                    }
                }
                // An id is added only when it is absent. gid must parse as an int, or the
                // exception skips the save.
                if (index == -1) {
                    jsonArray.put(Integer.parseInt(gid));
                }
                Log.d("HG", "updateJoin: " + jsonArray.toString());
                SpUtils.saveString(this, "key_gids", jsonArray.toString());
            } else {
                //表示是删除
                JSONArray jsonArray1 = new JSONArray();
                for (int i = 0; i < jsonArray.length(); i++) {
                    String id = jsonArray.getString(i);
                    // Every matching entry is dropped, including duplicates.
                    if (id.equals(gid)) {
                        continue;
                    }
                    jsonArray1.put(Integer.parseInt(id));
                }
                Log.d("HG", "updateJoin: " + jsonArray1.toString());
                SpUtils.saveString(this, "key_gids", jsonArray1.toString());
            }
        } catch (Exception e) {

        }
    }

    private String roomType = "";

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChatEvent event) {
        Log.d("HG", "onEvent: " + event.getType());
        // Type 2 disconnects the sing-room connection. The event is delivered on the main thread.
        if (event.getType() == 2) {
            singRoomAgoraManager.disconnect();
        }
    }

}
