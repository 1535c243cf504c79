package cn.torvalor.module.part2.activity;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cl.base.ActiveCampaign;
import cl.base.ActiveItem;
import cl.base.AppConfig2;
import cl.base.ChargeGoods;
import cl.base.RtcEventListener;
import cl.app.utils.SpUtils;
import cl.app.utils.StringUtils;
import cl.app.utils.ToastUtil;
import cn.torvalor.BaseActivity;
import cn.torvalor.RoomResultListener;
import cn.torvalor.SpeakerInfo;
import cn.torvalor.bean.ChatMessage2;
import cn.torvalor.bean.RoomInfo;
import cn.torvalor.bean.UserBean;
import cn.torvalor.bean.UserInfoBean;
import cn.torvalor.helper.CommonPopupHelper;
import cn.torvalor.module.broadcast.WorldBroadcastManager;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.utils.ActivePagPlayer;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.AppConfigStore;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.GiftShopUtils;
import cn.torvalor.utils.LoveBindQueue;
import cn.torvalor.utils.PkWorldMessagePresenter;
import cn.torvalor.utils.RoomEffectController;
import cn.torvalor.utils.RoomHotValueView;
import cn.torvalor.utils.RoomLuckController;
import cn.torvalor.utils.RoomSpeakerState;
import cn.torvalor.views.MicApplyDialog;
import cn.torvalor.views.RoomTaskView;
import cn.torvalor.views.UserPreferDialog;
import com.ixvafen.qianshou.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VoiceRoomActivity3 extends BaseActivity implements RequestCodes,
        View.OnClickListener, RoomResultListener,RtcEventListener,
        RoomSpeakerState{
    /**
     * Static, so it is shared by every instance; it is sent as the order source.
     */
    private static int mMoneyType = 1;
    private UserPreferDialog userPreferDialog;

    private RoomInfo enterRoom;


    private String rid;
    private String roomType="";//房间类型
    private MicApplyDialog inviteNewRoomDialog;

    private boolean isOwner;
    private TextView mTvThreeSpeakerManStatus;

    private int pointTag;
    private RoomTaskView roomTaskView;
    private TextView tv_task_time;

    private LoveBindQueue loveBindHelper;
    private RoomHotValueView liveRoomPrizeHelper;
    private RoomLuckController liveRoomEndHelper;

    private PkWorldMessagePresenter pkChatRoomWorldMessageHelper;
    private long kbTime;
    private RoomEffectController roomActiveRewardHelper;
    private HashMap<String, String> mContentMaps;
    private ArrayList<SpeakerInfo> chatSpeakerList;
    private boolean isInvited;

    private int taskSecond;
    private int mProgress;
    private boolean changeZSANDDTRoom;
    private int goodsCount;
    private String goodsPrice;
    private UserPresenter userPresenter;

    private int formNewDialog;
    private ArrayList<ActiveItem> acList;

    private ActivePagPlayer activeRoomHelper;

    private boolean fromBD;

    private void loginRoom2() {
        // When switching room the earlier start time is kept, so the elapsed time carries over.
        if (!changeZSANDDTRoom)//如若切换房间就不获取当前系统时间
            kbTime = System.currentTimeMillis();
        ArrayList<UserInfoBean> speaker = enterRoom.getSpeaker();
        UserInfoBean bean = null;
        UserInfoBean bean2 = null;
        // Only lists of size 1 or 2 are read; any other size leaves both seats null, so both are
        // reset below.
        if (speaker != null) {
            if (speaker.size() == 2) {
                bean = speaker.get(0);
                bean2 = speaker.get(1);
            } else if (speaker.size() == 1) {
                bean = speaker.get(0);
            }
        }
        // In room type 2 a visible non-owner may enter only if their seat is free or already
        // theirs. Gender 1 maps to the first speaker and gender 2 to the second. On a clash the
        // activity finishes and returns before any helper or the engine starts.
        if ("2".equals(roomType) && !isOwner) {//房主及麦序控制
            if (SpUtils.getInt(this, "userHide") == 0) {
                if (SpUtils.getInt(this, "userGender") == 1 && bean != null && !bean.getUid().equals(SpUtils.getString(this, "userId"))) {
                    ToastUtil.show("当前麦序已有人");
                    finish();
                    return;
                } else if (SpUtils.getInt(this, "userGender") == 2 && bean2 != null && !bean2.getUid().equals(SpUtils.getString(this, "userId"))) {
                    ToastUtil.show("当前麦序已有人");
                    finish();
                    return;
                }
            }
        }

        if (bean == null) {
            resetSpeakerUi(1);
        }
        if (bean2 == null) {
            resetSpeakerUi(2);
        }
        Log.d("HG", "loginRoom: " + AppConfig.ROOM_HEAD + rid);
        int gender = SpUtils.getInt(this, "userGender");

        if (enterRoom != null) {
            if (loveBindHelper != null)
            loveBindHelper.enterRoom(enterRoom);
            if (liveRoomPrizeHelper != null)
            liveRoomPrizeHelper.enterRoom(enterRoom);
            if (liveRoomEndHelper!= null)
            liveRoomEndHelper.enterRoom(enterRoom);
            if (pkChatRoomWorldMessageHelper != null)
            pkChatRoomWorldMessageHelper.enterRoom(enterRoom);
            if (roomActiveRewardHelper != null)
            roomActiveRewardHelper.enterRoom(enterRoom);
        }

        WorldBroadcastManager.INSTANCE.setRoomData(rid, chatSpeakerList);

        if (enterRoom != null && enterRoom.getOwnerInfo() != null) {
            // History records go in first, forced to type 2, so they appear above the notice, the
            // user's own entry and the owner's welcome added below.
            if (enterRoom.getRecords() != null && enterRoom.getRecords().size() > 0) {
                for (ChatMessage2 item : enterRoom.getRecords()) {
                    item.setMessageType(2);
                    updateData(item);
                }
            }

            ChatMessage2 message0 = new ChatMessage2();
            // An empty remind text falls back to the default string resource.
            String remindc= TextUtils.isEmpty(enterRoom.getRemind())?getResources().getString(R.string.str_gdtzt63b):enterRoom.getRemind();
            message0.setContent(remindc);
            message0.setMessageType(1);
            updateData(message0);

            // Hidden users (userHide not 0) post no entry message, get no owner welcome and are
            // not sent to a seat automatically.
            if (SpUtils.getInt(this, "userHide") == 0) {//是否隐藏用户
                ChatMessage2 message = new ChatMessage2();
                message.setSuperAdmin(SpUtils.getInt(this, "key_super_admin"));
                message.setMessageType(7);
                message.setUid(SpUtils.getString(this, "userId"));
                message.setNickName(SpUtils.getString(this, "userName"));
                message.setAvatar(SpUtils.getString(this, "avatar"));
                message.setGender(SpUtils.getInt(this, "userGender"));
                message.setAge(SpUtils.getString(this, "age"));
                message.setAngelLevel(SpUtils.getString(this, "key_angel_level"));
                message.setLoverName(SpUtils.getString(this, "key_lover_name"));
                message.setGuardName(SpUtils.getString(this, "key_guard_name"));
                message.setVipType(SpUtils.getString(this, "key_vip_tag"));
                message.setHeadType(SpUtils.getString(this, "key_head_tag"));
                message.setBlessLevel(SpUtils.getString(this, "key_bless_tag"));
                message.rankTitle = SpUtils.getString(this, "KEY_USER_TITLE_END");
                int spoofLevel = SpUtils.getInt(this, "key_spoof_level");
                int laborLevel = SpUtils.getInt(this, "key_labor_level");
                message.setSpoofLevel(spoofLevel);
                message.setLaborLevel(laborLevel);

                long patken_endTime = SpUtils.getLong(this, "KEY_QIXI_LOVER_END_TIME");//七夕活动
                boolean wear = SpUtils.getBoolean(this, "KEY_QIXI_LOVER_WEAR");
                // The festival lover tag is shown only while its end time is still in the future
                // and the user wears it.
                if (patken_endTime - System.currentTimeMillis() > 0 && wear){
                    message.setQixiLoverLevel(SpUtils.getInt(this, "KEY_QIXI_LOVER_LEVEL"));
                    message.setQixiLoverName(SpUtils.getString(this, "KEY_QIXI_LOVER_NAME"));
                }
                // When the campaign has ended, or the user's binding has run out, the stored name
                // and bind time are cleared so they stop showing in later messages.
                boolean single_active=ActiveCampaign.INSTANCE.isActiveEndByType("2022single",this.acList);
                if (!single_active){//是否是单思病专属活动
                    boolean iHaveTime=ActiveCampaign.INSTANCE.isHaveTimeBySingleLove();
                    if (iHaveTime){
                        message.setSingleLoveName( SpUtils.getString(this,"KEY_SINGLE_LOVE_NAME"));
                    }else {
                        SpUtils.saveString(this,"KEY_SINGLE_LOVE_NAME","");
                        SpUtils.saveString(this,"KEY_SINGLE_LOVE_BIND_TIME","");
                    }
                }else {
                    SpUtils.saveString(this,"KEY_SINGLE_LOVE_NAME","");
                    SpUtils.saveString(this,"KEY_SINGLE_LOVE_BIND_TIME","");
                }

                String activity_tail_info=SpUtils.getString(VoiceRoomActivity3.this,"KEY_ACTIVITY_TAIL_INFO");//尾缀活动判断
                if(StringUtils.isNotEmpty(activity_tail_info)){
                    message.setActivityTail(activity_tail_info);
                }

                // 获取用户气泡
                AppConfig2.EffectShop mBubbel = GiftShopUtils.getBubbelOrMedalData(this, "KEY_PERSONAL_GET_QQS_BUBBEL");
                if (mBubbel != null){
                    message.bubbelId = mBubbel.getEffectId();
                }
                //获取用户头像框
                AppConfig2.EffectShop mHeadBean = GiftShopUtils.getHeadData(this);
                //获取用户进场特效
                AppConfig2.EffectShop mEnterBean = GiftShopUtils.getEnterData(this);

                if (mHeadBean != null){
                    Log.d("HG", "onLoginCompletion: headBean=" + mHeadBean.getEffectId());
                    message.setHeadId(mHeadBean.getEffectId());
                }
                if (mEnterBean != null){
                    message.setEnterId(mEnterBean.getEffectId());
                }
                // 获取用户徽章
                AppConfig2.EffectShop myBadge = GiftShopUtils.getBubbelOrMedalData(this,"key_shop_medal");
                if (myBadge!=null){
                    message.setMedalId(myBadge.getEffectId());
                }
                UserBean.LoginUser user=AppConfigStore.getInstance().getUser();
                if (user!=null){
                    message.setVipRank(user.getVipRank());
                    message.setRankTagId(user.getRankTagId());
                    message.setRankMedalId(user.getRankMedalId());
                    message.setLoverConfigId(user.getLoverConfigId());
                    message.setVipAlias(user.getVipAlias());
                    message.setVipEnter(user.getVipEnter());
                }
                updateData(message);

                // Only users with an enter effect, spoof level 1 or 2, or any labor level are also
                // added to the angel list.
                if (StringUtils.isNotEmpty(message.getEnterId()) || spoofLevel==1 || spoofLevel==2 || laborLevel > 0)
                    addAngelToList(message);
            }
            // The owner's welcome is posted only for users who are not the owner. The content is
            // the user's name after "@", followed by the room's welcome text.
            if (SpUtils.getInt(this, "userHide") == 0 && !enterRoom.getOwnerInfo().getUid().equals(SpUtils.getString(this, "userId")) && enterRoom.getOwnerInfo() != null) {
                ChatMessage2 message2 = new ChatMessage2();
                message2.setMessageType(2);
                message2.setUid(enterRoom.getOwnerInfo().getUid());
                message2.setNickName(enterRoom.getOwnerInfo().getNickName());
                message2.setAvatar(enterRoom.getOwnerInfo().getAvatar());
                message2.setGender(enterRoom.getOwnerInfo().getGender());
                message2.setContent(String.format("@%s#FDF300 %s", SpUtils.getString(this, "userName"), enterRoom.getWelcome()));
                updateData(message2);
            }
            // Only the owner sees the label for the first seat. It names how that speaker got on
            // the mic, one character per line, and unknown types hide it.
            if (isOwner && bean != null) {
                mTvThreeSpeakerManStatus.setVisibility(View.VISIBLE);
                String tagType = bean.getSpeakerType();
                if ("card".equals(tagType)) {
                    mTvThreeSpeakerManStatus.setText("免\n费\n上\n麦");
                } else if ("share".equals(tagType)) {
                    mTvThreeSpeakerManStatus.setText("分\n享\n上\n麦");
                } else if ("newbie".equals(tagType)) {
                    mTvThreeSpeakerManStatus.setText("新\n手\n上\n麦");
                } else {
                    mTvThreeSpeakerManStatus.setVisibility(View.INVISIBLE);
                }
            } else {
                mTvThreeSpeakerManStatus.setVisibility(View.INVISIBLE);
            }
            // Runs only when room data with owner info is present.
            startHandler();
            if (activeRoomHelper != null)
            activeRoomHelper.enterRoom(mContentMaps);
        }

        // An invited non-owner goes to the mic only when gender is 2. Because of the else-if, an
        // invited user of another gender is not sent there even in room type 2.
        if (isInvited && !isOwner) {//判断是否是邀请上麦
            if (gender == 2) {
                pointTag = 3;
                goToSpeaker();
            }
        } else if ("2".equals(roomType) && !isOwner && SpUtils.getInt(this, "userHide") == 0) {
            pointTag = 3;
            goToSpeaker();
        }
        // Runs last on every path that did not finish early above.
        initializeEngine();
    }

    /**
     * 活动任务倒计时
     */
    private void showCountDown() {
        // Views are looked up once and cached for later rounds.
        if (roomTaskView==null){
            roomTaskView = findViewById(R.id.roomTaskView);
        }
        if (tv_task_time==null){
            tv_task_time = findViewById(R.id.tv_task_time);
        }
        // With no task time left nothing changes, and the views keep their current visibility.
        if (taskSecond > 0) {
            roomTaskView.setVisibility(View.VISIBLE);
            tv_task_time.setVisibility(View.VISIBLE);
            // A whole number of minutes runs a full 60-second round and shows the exact minute
            // count.
            if ((taskSecond % 60) == 0) {
                mProgress = 60;
                tv_task_time.setText(String.format("%s", taskSecond / 60)); // 显示分钟数
            } else {
                // Seconds past the last whole minute run first, so every later round is a full 60.
                // Example: taskSecond 150 gives mProgress 30 and shows 3; when that ends 120
                // remains, which shows 2 and runs 60, then 60 shows 1, then 0 hides both views.
                mProgress = taskSecond - ((taskSecond / 60) * 60);
                tv_task_time.setText(String.format("%s", (taskSecond / 60 + 1))); // 显示分钟数
            }
            roomTaskView.setCountdownTime(mProgress);

            roomTaskView.addCountDownListener(new RoomTaskView.OnCountDownFinishListener() {
                @Override
                public void countDownFinished() {
                    // Takes off the round just finished; the method calls itself again until no
                    // seconds remain.
                    taskSecond -= mProgress;
                    if (taskSecond > 0)
                        showCountDown();
                    else {
                        roomTaskView.setVisibility(View.INVISIBLE);
                        tv_task_time.setVisibility(View.INVISIBLE);
                    }
                }
            });
            roomTaskView.startCountDown();
        }
    }

    private void checkToDialog() {
        if (!"1".equals(roomType)) {//只有该房间类型才有上麦弹框
            return;
        }
        if (SpUtils.getInt(this, "userGender") == 2) {//是否是女用户
            return;
        }
        // Indexes 0, 1 and 2 are read below, so at least three seats must be present.
        if (chatSpeakerList != null && chatSpeakerList.size() > 2) {
            boolean isSpeak = false;
            for (int i = 0; i < chatSpeakerList.size(); i++) {
                SpeakerInfo data = chatSpeakerList.get(i);
                if (StringUtils.isNotEmpty(data.getUid()) && data.getUid().equals(SpUtils.getString(this, "userId"))) {//是否是上麦用户
                    isSpeak = true;
                    break;
                }
            }

            // The prompt is offered only when the user is neither the owner nor on a seat, and the
            // second seat is empty.
            if (!isOwner && !isSpeak && StringUtils.isEmpty(this.chatSpeakerList.get(1).getUid())) {//判断是否可以弹框
                int speakCount = SpUtils.getInt(this, "key_speaker_count");
                // The new-user window lasts until the stored time. The prompt also needs fewer
                // than three earlier mic uses.
                boolean isTime = System.currentTimeMillis() < SpUtils.getLong(this, "key_new_user_time");
                // Created once and reused on later calls.
                if (inviteNewRoomDialog == null) {
                    inviteNewRoomDialog = new MicApplyDialog(this, R.style.UserPreferDialogStyle);
                }
                // Prefers the third seat's speaker and falls back to the first when that seat is
                // empty.
                SpeakerInfo bean = this.chatSpeakerList.get(2);
                if (StringUtils.isEmpty(bean.getUid()))
                    bean = this.chatSpeakerList.get(0);
                if (bean != null) {
                    if (!StringUtils.isEmpty(bean.getUid()) && isTime && speakCount < 3) {
                        bean.setStreamId("4");
                        if (userPresenter!=null) userPresenter.traceAll(DeviceUtils.getTrackMap(this, "1029000000000", "新手上麦弹窗",null,null, "2"));
                        inviteNewRoomDialog.setDataAndEvent(bean, new MicApplyDialog.OnClickEvent() {
                            @Override
                            public void onConfirm(Object value) {
                                if (value instanceof String)
                                    switch ((String) value) {
                                        case "1"://取消
                                            if (userPresenter!=null) userPresenter.traceAll(DeviceUtils.getTrackMap(VoiceRoomActivity3.this, "1029100000000", "新手上麦弹窗","拒绝",null, "2"));
                                            break;
                                        case "2"://赠送
                                            // With fewer than 1 diamond the charge dialog opens
                                            // instead of the gift. Otherwise the prompt closes and
                                            // the request is sent with formNewDialog set to 4.
                                            if (SpUtils.getInt(VoiceRoomActivity3.this, "diamond") < 1) {
                                                ToastUtil.show("玫瑰不足");
                                                userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                                                    @Override
                                                    public void onConfirm(Object o) {
                                                        if (o instanceof ChargeGoods) {
                                                            // Without a bound phone the bind popup shows and no
                                                            // order is created.
                                                            if (!DeviceUtils.checkPhoneBind(VoiceRoomActivity3.this)) {
                                                                CommonPopupHelper.INSTANCE.showBindPhonePopupView(VoiceRoomActivity3.this, userPresenter);
                                                                return;
                                                            }

                                                            fromBD = false;
                                                            Log.d("HG", "onConfirm:BZG== "+o.toString());
                                                            ChargeGoods bean = (ChargeGoods) o;
                                                            // Kept in fields so they are available outside this
                                                            // callback.
                                                            goodsCount = bean.getDiamond();//钻石数
                                                            goodsPrice = bean.getPrice();//金额数
                                                            Map<String, Object> map = new HashMap<>();
                                                            map.put("goodsId", bean.getId());
                                                            map.put("goodsType", "diamond");
                                                            map.put("source", mMoneyType);

                                                            // Charge type 0 creates a WeChat order and 1 an
                                                            // Alipay order. Other types create none, but the
                                                            // trace below is still sent.
                                                            switch (bean.getChargeType()) {
                                                                case 0:// 微信
                                                                    userPresenter.createOrder(map);
                                                                    break;
                                                                case 1:
                                                                    userPresenter.createAliOrder(map);// 支付宝

                                                                    break;
                                                                default:
                                                                    break;
                                                            }
                                                            userPresenter.traceAll(DeviceUtils.getTrackMap(VoiceRoomActivity3.this, "1015170000000", "直播间页面", "玫瑰充值", null, null));
                                                        }
                                                    }
                                                });
                                            } else {
                                                inviteNewRoomDialog.dismiss();
                                                formNewDialog = 4;
                                                request33();
                                            }
                                            break;
                                    }
                            }
                        });
                    }

                }
            }
        }
    }

}
