package cn.torvalor.module.part2.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import cl.base.RtcEventListener;
import cl.base.UserInfo;
import cl.base.ActiveItem;
import cl.base.GiftInfo2;
import cl.base.LogUtil;
import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.StringUtils;

import cn.torvalor.App;
import cn.torvalor.BaseActivity;
import cn.torvalor.RoomResultListener;
import cn.torvalor.SpeakerInfo;
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.bean.RoomInfo;
import cn.torvalor.helper.BlackListHelper;
import cn.torvalor.helper.RedPacketCountDown;
import cn.torvalor.module.common.ReportActivity;
import cn.torvalor.module.fragment.PrivateChatFragment;
import cn.torvalor.module.part1.activity.ChatLauncher;
import cn.torvalor.module.part1.activity.PrivateChatActivity;
import cn.torvalor.module.part3.activity.GuardianActivity;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.DialogUtils;
import cn.torvalor.utils.GiftShopUtils;
import cn.torvalor.utils.RoomSpeakerState;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.RoomRoleUtils;
import cn.torvalor.utils.ErrorParser;
import cn.torvalor.views.CoupleProfileDialog;
import cn.torvalor.views.GiftBoxView;
import cn.torvalor.views.ChatBottomBarView;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.ixvafen.qianshou.R;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class AngelRoomActivity extends BaseActivity implements RequestCodes, View.OnClickListener, RedPacketCountDown.OnCountDownListener, RoomResultListener, RtcEventListener, RoomSpeakerState {
    private String rid;
    private UserPresenter userPresenter;

    private GiftBoxView mGiftContainer;
    private ArrayList<GiftInfo2> giftList;
    private ArrayList<GiftInfo2> allGiftList;

    private int mCurInitSelectIndex = 0;

    private ArrayList<ActiveItem> acList;//活动集合

    private String receiverId;//礼物接受者id

    private boolean isOwner;

    private String roomType;

    private ArrayList<GiftInfo2> mMultiGiftList;

    private UserInfo mReceiverResponse;


    private ChatBottomBarView roomInputView;
    @Override
    public void failed(String message) {
        ToastUtil.show(message);
    }


    private void parseGift() {
        try {
            allGiftList = new ArrayList<>();
            giftList = new ArrayList<>();
            // mMultiGiftList keeps its instance and is only cleared, while the other two lists are
            // replaced on each call.
            if (mMultiGiftList == null) {
                mMultiGiftList = new ArrayList<>();
            } else {
                mMultiGiftList.clear();
            }
            ArrayList<GiftInfo2> giftInfo2s = GiftShopUtils.parseAllGiftData(this);
            for (GiftInfo2 giftInfo : giftInfo2s) {
                // Ids 100 and 99 are held in their own fields and never reach any list, so neither
                // appears among the normal gifts.
                if (giftInfo.getId() == 100) {
                    diamondGift = giftInfo;
                    continue;
                }

                if (giftInfo.getId() == 99) {
                    bdGift = giftInfo;
                    continue;
                }

                // Every other gift goes into allGiftList, and only those with show == 1 also go
                // into the visible and multi-send lists.
                allGiftList.add(giftInfo);
                if (giftInfo.getShow() == 1) {
                    giftList.add(giftInfo);
                    mMultiGiftList.add(giftInfo);
                }
            }
            // A stored "key_gift_heart" JSON overrides the id-100 gift from the catalogue. If it
            // fails to parse, the catalogue entry stays.
            String giftJson = SpUtils.getString(this,"key_gift_heart");
            if(StringUtils.isNotEmpty(giftJson)) {
                try {
                    diamondGift = new Gson().fromJson(giftJson, GiftInfo2.class);
                }catch (Exception e){

                }
            }
        // This sits inside the outer try, so if parsing throws, the container is not updated and
        // the error is only logged.
        mGiftContainer.setNormalGifts(giftList, allGiftList);

        } catch (Exception e) {
            Log.d("AngelActivity", "parseGift: "+e.getMessage());
        }
    }

    private GiftInfo2 diamondGift;

    private GiftInfo2 bdGift;

    private CoupleProfileDialog userInfoInRoomDialog;

    private RoomInfo enterRoom;

    private TextView mTvAngelCoronateHint;

    private AnimatorSet coronateAnimator;

    private AlertDialog angelSetDialog;

    private AlertDialog qlRuleDialog;

    private ArrayList<SpeakerInfo> chatSpeakerList;
    //解析用户操作弹窗
    private void parseDialogUserInfo(Object data) {
        if (data instanceof UserInfo) {
            UserInfo response = (UserInfo) data;
            // A blacklisted user gets only a toast and no profile dialog.
            if ((BlackListHelper.isHasBlackList(this, response.getUid()))) {
                ToastUtil.show("对方已设置隐私");
                return;
            }
            response.setOwner(isOwner);
            //标记该用户是否已在麦位上
            for (int i = 1; i < chatSpeakerList.size(); i++) {
                SpeakerInfo speaker = chatSpeakerList.get(i);
                if (speaker != null && StringUtils.isNotEmpty(speaker.getUid())) {
                    if (speaker.getUid().equals(response.getUid())) {
                        response.setOnSpeaker(true);
                        break;
                    }
                }
            }
            response.setRoomType(roomType);
            // The dialog is created once and reused, and each call replaces its data and click
            // handler.
            if (userInfoInRoomDialog == null) {
                userInfoInRoomDialog = new CoupleProfileDialog(this, R.style.UserPreferDialogStyle);
            }
            response.setmList(acList);
            userInfoInRoomDialog.setDataAndEvent(response, new CoupleProfileDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object data) {
                    if (data instanceof EventMessage) {
                        EventMessage bqp = (EventMessage) data;
                        switch (bqp.getType()) {
                            case 17000:
                                if (roomInputView != null){
                                    roomInputView.onEvent(bqp);
                                }
                                break;
                            case 17001:
                                receiverId = bqp.getContent();
                                mReceiverResponse = bqp.getResponse();
                                mCurInitSelectIndex = 0;
                                showGiftChoose(receiverId);
                                break;

                            case 17002:
                                for (int i = 0; i < chatSpeakerList.size(); i++) {
                                    SpeakerInfo speaker = chatSpeakerList.get(i);
                                    if (StringUtils.isNotEmpty(speaker.getStreamId()) && StringUtils.isNotEmpty(speaker.getUid())) {
                                        if (speaker.getUid().equals(bqp.getContent())) {
                                            break;
                                        }
                                    }
                                }

                                if (BlackListHelper.isHasBlackList(AngelRoomActivity.this, bqp.getContent())) {
                                    return;
                                }
                                String roomId;
                                // The entered room's id is preferred, and the rid field is used
                                // only when no room has been entered.
                                if (enterRoom != null) {
                                    roomId = enterRoom.getRid();
                                } else {
                                    roomId = rid;
                                }
                                UserDetailActivity.startActivity(AngelRoomActivity.this, bqp.getContent(),roomId,"");
                                break;
                            case 50002:
                                if (qlRuleDialog != null) {
                                    qlRuleDialog.show();
                                }
                                break;
                            case 70028:
                                String hi = bqp.getContent();
                                if (response == null) {
                                    return;
                                }
                                userPresenter.querySingleLoveRank(hi,response);
                                break;
                            case 70015:
                                String content = bqp.getContent();
                                ReportActivity.startActivity(AngelRoomActivity.this, content);
                                break;
                            case 17010:
                                // The chat opens with the first avatar, or with null when the list
                                // is missing or empty.
                                if (response.getAvatar() == null || response.getAvatar().size() == 0) {
                                    ChatLauncher.startActivity(AngelRoomActivity.this,response.getUid(),response.getNickName(),null,response.getGender());
                                } else {
                                    ChatLauncher.startActivity(AngelRoomActivity.this,response.getUid(),response.getNickName(),response.getAvatar().get(0),response.getGender());
                                }
                                break;
                            case 17004:
                                GuardianActivity.start(AngelRoomActivity.this, bqp.getContent());
                                break;
                            case 9013:
                                // The "KEY_IS_MESSAGE_NEW" flag chooses the full private-chat
                                // screen. Without it, or when the event carries no user, the chat
                                // opens as an in-room fragment.
                                boolean isNewPrivate = SpUtils.getBoolean(AngelRoomActivity.this, "KEY_IS_MESSAGE_NEW");
                                UserInfo chatUser = bqp.getResponse();
                                if (isNewPrivate && chatUser != null) {
                                    String avatar = null;
                                    if (chatUser.getAvatar() != null && chatUser.getAvatar().size() > 0) {
                                        avatar = chatUser.getAvatar().get(0);
                                    }
                                    PrivateChatActivity.startActivityFrom(AngelRoomActivity.this, bqp.getContent(), chatUser.getNickName(),avatar , chatUser.getGender(), "room",rid,"",false);
                                } else {
                                    DialogUtils.showNormalFragment(AngelRoomActivity.this,PrivateChatFragment.newInstance(rid,bqp.getContent()));
                                }
                                break;
                        }
                    }
                }
            });
        }
    }


    @Override
    protected void setStatusBarDarkTheme(boolean darkTheme) {
        // The caller's argument is ignored, so the status bar is always set to the light style.
        super.setStatusBarDarkTheme(false);
    }

    private void removeNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService
                (Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // This cancels every notification the app has posted, not only room ones.
            notificationManager.cancelAll();
        }
    }

    private void checkAngelCondition() {
        View mView = LayoutInflater.from(this).inflate(R.layout.layout_5lo6of, null);
        TextView tv_title = mView.findViewById(com.push.R.id.tv_title);
        TextView tv_content = mView.findViewById(com.push.R.id.tv_content);
        TextView item_cancel = mView.findViewById(R.id.item_cancel);
        TextView item_enter = mView.findViewById(R.id.item_enter);
        tv_title.setVisibility(View.GONE);
        tv_content.setText("本场天使将进行加冕?");
        item_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (angelSetDialog != null) {
                    angelSetDialog.dismiss();
                }
            }
        });
        item_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean connectorIsClose = SpUtils.getBoolean(AngelRoomActivity.this,"KEY_CONNECTOR_IS_CLOSE");
                // Returning before dismissing keeps the dialog open, so the user can tap again
                // once the connection is back.
                if(connectorIsClose){
                    ToastUtil.show("当前网络异常，请重新点击加冕天使！");
                    return;
                }
                if (angelSetDialog != null) {
                    angelSetDialog.dismiss();
                }
                mTvAngelCoronateHint.setVisibility(View.VISIBLE);
                coronateAnimator.start();
                // The bind request is sent only after the coronation animation ends and the hint
                // is hidden.
                coronateAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mTvAngelCoronateHint.setVisibility(View.GONE);
                        angelBind();
                    }
                });
            }
        });
        if (angelSetDialog == null) {
            angelSetDialog = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle)
                    .setView(mView).create();
        }
        angelSetDialog.show();
    }

    private void angelBind() {
        try {
            JSONObject jo = new JSONObject();
                // The request body is an empty JSON object. The result is reported only through
                // EventBus: 50006 on code 200, otherwise 15002 with the parsed error.
                App.getClient().request("chat.chatHandler.angelBind", jo.toString(), new PomeloCallback() {
                    @Override
                    public void onData(PomeloPacket.Message data) {
                        Log.d("AngelActivity", "onData:loverMatch== "+data.getBodyJson());

                        Gson mGson = new Gson();
                        BaseResponse bbe = mGson.fromJson(data.getBodyJson().toString(), BaseResponse.class);

                        if (bbe.getCode()==200) {
                            EventBus.getDefault().post(new EventMessage(50006));
                        } else {
                            EventBus.getDefault().post(new EventMessage(15002, ErrorParser.parseError(bbe.getError())));
                        }
                    }
                });
        } catch (Exception e) {
        }
    }

    private String danUrl;//定义一个参数保存彩蛋活动开启中,并且是彩蛋活动的url


    private void checkActive() {
        // acList is rebuilt on every call. If the stored JSON is missing or invalid, the parse
        // exception is swallowed and acList stays empty.
        String jsonPreStart = SpUtils.getString(this, "key_active_content");
        acList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(jsonPreStart);
            Gson gson = new Gson();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject request = jsonArray.optJSONObject(i);
                if (request!=null) {
                    ActiveItem ac = gson.fromJson(request.toString(), ActiveItem.class);
                    // A null item stops parsing, so later items are not read even if they are
                    // valid.
                    if(ac == null){
                        return;
                    }
                    // Red-packet-rain items never enter acList and never affect danUrl.
                    if (TextUtils.equals("redPacketRain", ac.getType())) {
                        continue;
                    }
                    //活动开启
                    if (ac.getEndTime() > System.currentTimeMillis() && System.currentTimeMillis() > ac.getStartTime()) {
                        if (TextUtils.equals("eggNewYear", ac.getType())) {
                            danUrl = ac.getUrl();
                        }
                        // An empty display role shows the item to everyone. Otherwise the owner
                        // sees only owner-role items and other users see only other-role items.
                        if(StringUtils.isNotEmpty(ac.getDisplayRole())){
                            if (isOwner) {
                                if (RoomRoleUtils.isOwner(ac.getDisplayRole())) {
                                    acList.add(ac);
                                }
                            } else {
                                if (RoomRoleUtils.isOther(ac.getDisplayRole())) {
                                    acList.add(ac);
                                }
                            }
                        }else{
                            acList.add(ac);
                        }
                    //活动不是开启状态
                    }  else if (TextUtils.equals("eggNewYear", ac.getType())){
                        danUrl = null;
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onSaveEvent(EventMessage bqp) {
        switch (bqp.getType()) {

        }
    }


    private void showRoomChatDialog() {
        if (enterRoom == null ) {
            return;
        }
        // The owner flag is saved before the room chat screen is launched, and with no entered
        // room nothing is saved or launched.
        SpUtils.saveBoolean(this,"key_owner",isOwner);
        RoomChatActivity.Companion.startAction(this,enterRoom.getRid(),"");
    }

    @Override
    protected void onRestoreInstanceState(android.os.Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LogUtil.log("AngelActivity", "onRestoreInstanceState");
    }


    private void initTop() {
        try {
            View layout_top_greetings = findViewById(R.id.layout_group1);
            ViewGroup.LayoutParams layoutParams = layout_top_greetings.getLayoutParams();
            // The margins are changed only when the group sits in a ConstraintLayout: 5dp on the
            // left and the status bar height on top, so the group clears the bar.
            if(layoutParams  instanceof ConstraintLayout.LayoutParams){
                ((ConstraintLayout.LayoutParams) layoutParams).leftMargin = StringUtils.dip2Pixel(5);
                ((ConstraintLayout.LayoutParams) layoutParams).topMargin = ImmersionBar.getStatusBarHeight(this);
                layout_top_greetings.setLayoutParams(layoutParams);
            }
        } catch (Exception e) {

        }
    }
}
