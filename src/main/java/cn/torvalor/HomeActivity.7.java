package cn.torvalor;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import cl.base.DataResponse;
import cl.base.PopupConfig;
import cl.base.NiceAccountBean;
import cl.base.UserPrefs;
import cl.base.GiftInfo2;
import cl.base.ConfigContentHelper;
import cl.base.OnCustomEventBean;
import cl.base.OnDataBean;
import cl.base.OnPeachFlowerRewardBean;
import cl.base.OnSingleLoveDownloadBean;
import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.GsonUtils;
import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.StringUtils;
import cn.torvalor.bean.QrItem;
import cn.torvalor.bean.BroadcastMessage;
import cn.torvalor.bean.ChargeOrderBean;
import cn.torvalor.bean.ChatMessage;
import cn.torvalor.bean.UserInfo;
import cn.torvalor.bean.ConfigChange;
import cn.torvalor.bean.InviteBean;
import cn.torvalor.bean.ItemRewardBean;
import cn.torvalor.bean.MultiGiftInfo;
import cn.torvalor.bean.ChargeRewardBean;
import cn.torvalor.bean.BlockInfo;
import cn.torvalor.bean.CollectRewardBean;
import cn.torvalor.bean.RecordsBean;
import cn.torvalor.bean.AuctionStopInfo;
import cn.torvalor.bean.EffectBean;
import cn.torvalor.helper.BlackListHelper;
import cn.torvalor.helper.ActiveRewardHelper;
import cn.torvalor.helper.PayUtils;
import cn.torvalor.helper.GiftPackageUtils;
import cn.torvalor.helper.GiftConfigParser;
import cn.torvalor.module.common.RechargeActivity;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.module.helper.ImMessageHelper;
import cn.torvalor.module.part1.activity.ChatLauncher;
import cn.torvalor.module.part1.activity.PrivateChatActivity;
import cn.torvalor.module.part2.activity.VoiceRoomActivity2;
import cn.torvalor.module.part2.activity.VoiceRoomActivity3;
import cn.torvalor.module.part2.activity.AngelRoomActivity;
import cn.torvalor.module.pk.PkRoomActivity;
import cn.torvalor.module.sing.SingRoomActivity;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.RewardDialogHelper;
import cn.torvalor.utils.AppConfigStore;
import cn.torvalor.utils.GiftShopUtils;
import cn.torvalor.utils.TabSwitchListener;
import cn.torvalor.utils.ActiveCountDown;
import cn.torvalor.utils.RoomSpeakerState;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.UserUpdater;
import cn.torvalor.utils.ImageUtils;
import cn.torvalor.views.CallTimeDialog;
import cn.torvalor.views.ConfirmDialog;
import cn.torvalor.views.RewardDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lxj.xpopup.XPopup;
import com.socks.library.KLog;
import com.ixvafen.qianshou.R;

import app.auction.AuctionRoomActivity;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * The home screen. It also receives server push packets and turns them into cached preferences,
 * popups and EventBus events for the other screens.
 */
public class HomeActivity extends BaseActivity2 implements RequestCodes, TabSwitchListener{


    /**
     * Appended to KEY_DIALOG so the invite popup setting is kept per user.
     */
    private String mUid;
    /**
     * A cache of broadcast content templates, filled lazily by the onWorld handler.
     */
    private HashMap<String, String> mContentMaps;

    /**
     * 处理服务端推送的广播消息
     *
     * @param message
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBroadCast(final PomeloPacket.Message message) {
        // Runs on the main thread. Each route is handled independently. Nothing follows the
        // switch, so return and break have the same effect.
        switch (message.getRoute()) {
            case "onFishInvite": {//捕鱼房活动
                InviteBean bdt = new Gson().fromJson(message.getBodyJson().toString(), InviteBean.class);
                if (bdt == null) {
                    return;
                }
                showFishInviteDialog(bdt);
            }
            break;
            case "onBlock": {
                String str = message.getBodyJson().toString();
                BlockInfo blockInfo = new Gson().fromJson(str, BlockInfo.class);
                BlackListHelper.saveBlockData(this, blockInfo);
            }
            break;
            case "onWorld": {
                String json = message.getBodyJson().toString();
                BroadcastMessage baw = new Gson().fromJson(json, BroadcastMessage.class);
                if (baw != null) {
                    // A redPacket is turned into an item only for boardtype 1. Other boardtypes
                    // fall through to the generic item built below. Type 99999 marks the
                    // red-packet entry.
                    if (baw.type.equals("redPacket") && baw.boardtype == 1) {
                        QrItem bac = new QrItem();
                        bac.setNickName(baw.nickName);
                        bac.setAvatar(baw.avatar);
                        bac.setGender(baw.gender);
                        bac.setUid(String.valueOf(baw.uid));
                        bac.setContent(baw.content);
                        bac.setDiamond(baw.diamond);
                        bac.setRid(String.valueOf(baw.rid));
                        bac.setMySelfRoom(CommonHelper.isOneAll(this));
                        bac.setRoomType(baw.roomType);
                        bac.setType(99999);

                        addQrList(bac);
                        return;
                    } else if ("chest".equals(baw.type)) {

                        return;
                    } else if ("angelBroadCast".equals(baw.type)) {
                        QrItem bac = new QrItem();
                        bac.setOnWorldType(baw.type);
                        bac.setAngelAvatar(baw.angelAvatar);
                        bac.setTopAvatar(baw.topAvatar);
                        bac.setImg(baw.img);

                        bac.setAngelLevel(baw.angelLevel);
                        bac.setAngelNickName(baw.angelNickName);
                        bac.setTopNickName(baw.topNickName);
                        bac.setAngelGender(baw.angelGender);
                        bac.setTopGender(baw.topGender);
                        addQrList(bac);
                        return;
                    } else if ("confess".equals(baw.type)) {
                        QrItem bac = new QrItem();
                        bac.setOnWorldType(baw.type);
                        bac.setImg(baw.img);
                        bac.setSendAvatar(baw.sendAvatar);
                        bac.setReceiverAvatar(baw.receiverAvatar);
                        bac.setGender(baw.gender);
                        bac.setReceiverGender(baw.receiverGender);
                        bac.setContent(baw.content);
                        addQrList(bac);
                        return;
                    } else if (TextUtils.equals("activityTopAllTime", baw.type)) {
                        //活动开始直冲榜的倒计时
                        ActiveCountDown.getInstance().startCountDown(baw);
                        return;
                    }
                    QrItem bac = new QrItem();
                    bac.setOnWorldType(baw.type);
                    bac.setImg(baw.img);
                    bac.setReceiverAvatar(baw.receiverAvatar);
                    bac.setReceiverGender(baw.receiverGender);
                    bac.setReceiverName(baw.receiverName);
                    bac.setNickName(baw.nickName);
                    bac.setGender(baw.gender);
                    bac.setAvatar(baw.avatar);
                    bac.setName(baw.name);

                    // "activityUnifyNew" builds its text from a local template chosen by
                    // contentMapId, with the replaces filled in. Every other type uses the raw
                    // content.
                    if ("activityUnifyNew".equals(baw.type)) {
                        //统一处理世界广播或者屏幕滚动
                        if (CommonHelper.isEmpty(mContentMaps)) {
                            mContentMaps = ConfigContentHelper.getContentMap(this);
                        }
                        String content = ConfigContentHelper.getContentByMapId(mContentMaps, baw.getContentMapId(), baw.getReplaces());
                        bac.setContent(content);
                    } else {
                        bac.setContent(baw.content);
                    }
                    // A non-empty fly value marks the item as a jump-all entry.
                    if (StringUtils.isNotEmpty(baw.fly)) {
                        bac.setOnWorldFly(baw.fly);
                        bac.setJumpAll(true);
                    }
                    addQrList(bac);
                }
            }
            break;
            case "onCustomEvent": {
                // Without a network connection the event is dropped, not queued.
                if (!DeviceUtils.isNetworkConnected(this)) {
                    return;
                }
                OnCustomEventBean bean = new Gson().fromJson(message.getBodyJson().toString(), OnCustomEventBean.class);
                if (bean == null) {
                    return;
                }
                OnDataBean data = bean.getData();
                if (data == null) {
                    return;
                }
                String type = data.getType();
                if ("uploadLog".equals(type)) {
                    // Style 1 asks for confirmation on the current top activity before uploading.
                    // Any other style, or no top activity, uploads at once without asking.
                    if (data.getStyle() == 1 && TorvalorApplication.getTopActivity() != null) {
                        new XPopup.Builder(TorvalorApplication.getTopActivity())
                                .isDestroyOnDismiss(true)
                                .dismissOnTouchOutside(false)
                                .asConfirm("提示", data.getContent(), () -> {
                                    uploadLogToServer();
                                }).show();
                    } else {
                        uploadLogToServer();
                    }
                } else if ("soundCollect".equals(type)) {
                    UserPrefs.setIsOpenSl(data.getRadioType() == 1);
                    UserPrefs.setIsOpen3A(data.getThreea() == 1);
                    // The stored volume is never below 200. For example, 150 is stored as 200 and
                    // 300 stays 300.
                    UserPrefs.setSignalVolume(Math.max(data.getVolume(), 200));
                    EventBus.getDefault().post(new EventMessage(80000));
                }
            }
            break;
            case "onMultiGift": {
                try {
                    MultiGiftInfo bee = new Gson().fromJson(message.getBodyJson().toString(), MultiGiftInfo.class);
                    ArrayList<GiftInfo2> list = GiftShopUtils.parseAllGiftData(this);
                    // Multi type "2" clears the cached crit gift list. Any other type stores the
                    // full list with the matched gift moved. Event 70002 is posted in both cases.
                    if (!"2".equals(bee.getMultiType())) {
                        for (GiftInfo2 gift : list) {
                            if (bee.getGiftId().equals(String.valueOf(gift.getId()))) {
                                gift.setIcon(bee.getImg());
                                // The loop breaks right after the remove, so the iterator is never
                                // advanced past the change. The matched gift moves to index 1: [A,
                                // B, C] with C matched becomes [A, C, B].
                                list.remove(gift);
                                list.add(1, gift);
                                break;
                            }
                        }
                        SpUtils.saveString(this, "KEY_CRIT_GIFT_CONTENT", new Gson().toJson(list));
                    } else {
                        SpUtils.saveString(this, "KEY_CRIT_GIFT_CONTENT", "");
                    }
                    EventBus.getDefault().post(new EventMessage(70002, "onMultiGift"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case "onNiceAccount": {
                try {
                    DataResponse<NiceAccountBean> byl = (DataResponse<NiceAccountBean>) GsonUtils.fromJson(message.getBodyJson().toString(),
                            new TypeToken<DataResponse<NiceAccountBean>>() {
                            }.getType());

                    Activity activity = TorvalorApplication.getTopActivity();
                    if (byl == null || byl.getData() == null) {
                        break;
                    }
                    RewardDialogHelper.showNiceAccountDialog(activity, byl.getData());
                } catch (Exception e) {
                    KLog.e(e.getMessage());
                }
            }
            break;
            case "onInviteGuest":
            case "onChooseInvite": {
                // Invite popups can be turned off per account. The flag defaults to true, so they
                // show unless turned off.
                if (!SpUtils.getBoolean(HomeActivity.this, "KEY_DIALOG" + mUid, true)) {
                    return;
                }
                InviteBean bdt = new Gson().fromJson(message.getBodyJson().toString(), InviteBean.class);
                if (bdt == null) {
                    return;
                }
                // Room type "2" gets its own dialog only when this activity is not on top. When it
                // is on top, type "2" goes to showInviteDialog like any other type except "1".
                if (!TorvalorApplication.isTopActivity(this) && "2".equals(bdt.getRoomType())) {
                    showInviteOtherDialog(bdt);
                } else if ("1".equals(bdt.getRoomType())) {
                    showInviteDialog2(bdt, true);
                } else {
                    showInviteDialog(bdt, true);
                }
            }
            break;
            case "onLook": {
                ChatMessage bcf = new Gson().fromJson(message.getBodyJson().toString(), ChatMessage.class);
                bcf.setUid(SpUtils.getString(HomeActivity.this, "userId"));
                bcf.setOtherId(bcf.getLookerId());
                bcf.setMsgType(1001);

                checkMessage(bcf);
            }
            break;
            case "onStop": {
                AuctionStopInfo zg = new Gson().fromJson(message.getBodyJson().toString(), AuctionStopInfo.class);
                // A kick re-logs in, shows the server message, and sends handler message 0 after
                // 2000 ms.
                if (!TextUtils.isEmpty(zg.getType()) && zg.getType().equals("kickMsg")) {
                    TorvalorApplication.exitButMainAndReLogin(this);
                    ToastUtil.show(zg.getMsg());
                    exitHandler.sendEmptyMessageDelayed(0, 2000);
                } else {
                    // A time above 1 only warns of the coming maintenance. A time of 1 or less
                    // exits, re-logs in and sends handler message 1 after 2000 ms.
                    if (zg.getTime() > 1) {
                        if (StringUtils.isNotEmpty(zg.getMsg())) {
                            ToastUtil.show(zg.getMsg());
                        } else {
                            ToastUtil.show(String.format("为了更好的体验，即将停服维护%s分钟", zg.getTime()));
                        }
                    } else {
                        TorvalorApplication.exitButMainAndReLogin(this);
                        exitHandler.sendEmptyMessageDelayed(1, 2000);
                        if (StringUtils.isNotEmpty(zg.getMsg())) {
                            ToastUtil.show(zg.getMsg());
                        } else {
                            ToastUtil.show("服务器停服");
                        }
                    }
                }
            }
            break;
            case "onCollectReward": {
                CollectRewardBean yp = new Gson().fromJson(message.getBodyJson().toString(), CollectRewardBean.class);
                EventBus.getDefault().post(new EventMessage(31006, yp.getTime(), yp.getMoney()));
            }
            break;
            case "onPeachFlowerReward": {
                OnPeachFlowerRewardBean bean = new Gson().fromJson(message.getBodyJson().toString(), OnPeachFlowerRewardBean.class);
                if (bean == null) {
                    return;
                }
                ActiveRewardHelper.peachFlowerReward(bean);
            }
            break;

            case "onAlipayChargeReward": {
                //支付宝充值返利
                ChargeRewardBean bfk = new Gson().fromJson(message.getBodyJson().toString(), ChargeRewardBean.class);
                if (bfk == null) {
                    return;
                }
                if (CommonHelper.isEmpty(bfk.getRewardList())) {
                    return;
                }
                Activity activity = TorvalorApplication.getTopActivity();
                // The dialog uses the top activity when there is one, and falls back to this
                // activity.
                RewardDialog dialog = activity == null ? new RewardDialog(this) : new RewardDialog(activity);
                dialog.setDataAndEvent(4, bfk);
            }
            break;
            case "onItemReward": {
                ItemRewardBean bdw = new Gson().fromJson(message.getBodyJson().toString(), ItemRewardBean.class);
                Activity activity = TorvalorApplication.getTopActivity();
                if (activity == null) {
                    return;
                }
                // Inside these room and recharge screens the reward is posted as event 70025 so
                // the screen handles it. No dialog is opened here.
                if (activity instanceof VoiceRoomActivity3 || activity instanceof AngelRoomActivity
                        || activity instanceof VoiceRoomActivity2 ||activity instanceof AuctionRoomActivity
                        || activity instanceof RechargeActivity || activity instanceof SingRoomActivity
                        || activity instanceof PkRoomActivity) {
                    EventBus.getDefault().post(new EventMessage(70025, bdw));
                    return;
                }

                if (null != bdw) {
                    mGasolineDialog = new RewardDialog(activity);
                    if (mGasolineDialog.isShowing()) {
                        mGasolineDialog.dismiss();
                    }
                    mGasolineDialog.setDataAndEvent(2, bdw);
                    mGasolineDialog.setOnDismissListener(dialogInterface -> mGasolineDialog = null);
                }
            }
            break;
            case "onPrivate": {
                final ChatMessage onPrivate = new Gson().fromJson(message.getBodyJson().toString(), ChatMessage.class);
                // This is posted before any filtering, so it fires even for messages dropped
                // below.
                if (onPrivate.getCheckFinish() != 0) {
                    EventBus.getDefault().post(new EventMessage(40065));
                }
                String groupName = null;
                String groupAvatar = null;
                if (message.getBodyJson() != null) {
                    groupName = message.getBodyJson().optString("groupName");
                    groupAvatar = message.getBodyJson().optString("groupAvatar");
                }
                // A private message that carries a group name ends here. It shows no popup and is
                // not passed to checkMessage. Event 40065 above has already been posted by this
                // point.
                if (StringUtils.isNotEmpty(groupName)) {
                    return;
                }
                if (StringUtils.isNotEmpty(onPrivate.getGid()) && StringUtils.isNotEmpty(groupName) && StringUtils.isNotEmpty(groupAvatar)) {
                    onPrivate.setGid(String.format("%s____%s____%s", onPrivate.getGid(), groupName, groupAvatar));
                }

                // Messages from sender "10000" always show a fixed local avatar and name, whatever
                // the packet says.
                if (TextUtils.equals(onPrivate.getSendId(), "10000")) {
                    onPrivate.setAvatar("xd_news_avatar_admin_v1.png");
                    onPrivate.setNickName("动心小助手");
                }
                // Avatars that do not start with "http" are treated as relative paths and prefixed
                // with AppConfig.CND_AVATAR. Without an avatar, gender 2 gets one default image
                // and every other gender gets the other.
                if (StringUtils.isNotEmpty(onPrivate.getAvatar())) {
                    if (onPrivate.getAvatar().startsWith("http")) {
                        ImageUtils.showImg(this, onPrivate.getAvatar(), p_avatar, true);
                    } else {
                        ImageUtils.showImg(this, AppConfig.CND_AVATAR + onPrivate.getAvatar(), p_avatar, true);
                    }
                } else {
                    if (onPrivate.getGender() == 2) {
                        ImageUtils.showImg(this, R.mipmap.res_ijsd0dov, p_avatar, true);
                    } else {
                        ImageUtils.showImg(this, R.mipmap.res_tri192z8, p_avatar, true);
                    }
                }
                p_name.setText(onPrivate.getNickName());
                // The message is stored from this user's side: uid is the local user and otherId
                // is the sender. Type 1002 marks a received private message, and onLook uses 1001.
                onPrivate.setUid(SpUtils.getString(this, "userId"));
                onPrivate.setOtherId(onPrivate.getSendId());
                onPrivate.setMsgType(1002);
                // The ext fields are filled before checkMessage, so the stored message already
                // carries the gift name, lover status and H5 url.
                if (StringUtils.isNotEmpty(onPrivate.getGiftName())) {
                    onPrivate.setExt7(onPrivate.getGiftName());
                }

                if (onPrivate.getLoverStatus() != 0) {
                    onPrivate.setExt8(String.valueOf(onPrivate.getLoverStatus()));
                }

                if (StringUtils.isNotEmpty(onPrivate.getH5Url())) {
                    onPrivate.setExt9(onPrivate.getH5Url());

                    // One dialog is reused for all H5 messages. A visible one is dismissed before
                    // it gets the new data.
                    if (null == mActiveDialog) {
                        mActiveDialog = new RewardDialog(this);
                    } else if (mActiveDialog.isShowing()) {
                        mActiveDialog.dismiss();
                    }
                    mActiveDialog.setDataAndEvent(3, onPrivate);
                }

                checkMessage(onPrivate);

                // The preview text is chosen in this order: a gift (id and amount), then a charge
                // type, then a known type, then the raw content. An unknown non-empty type shows
                // the placeholder text.
                if (onPrivate.getGiftId() != 0 && StringUtils.isNotEmpty(onPrivate.getGiftAmount())) {
                    p_content.setText("[送你一件礼物希望你喜欢]");
                } else {
                    if (StringUtils.isNotEmpty(onPrivate.getChargeType())) {
                        p_content.setText("[代充消息]");
                        if ("4".equals(onPrivate.getChargeType())) {
                            if (StringUtils.isNotEmpty(onPrivate.getChargeAmount())) {
                                // Charge type "4" adds the amount to the locally cached diamond
                                // count. For example, a stored 100 with "50" gives 150.
                                SpUtils.saveInt(this, "diamond", (SpUtils.getInt(this, "diamond") + (Integer.parseInt(onPrivate.getChargeAmount()))));
                            }
                        }
                    } else {
                        if (StringUtils.isNotEmpty(onPrivate.getType())) {
                            if ("voice".equals(onPrivate.getType()) || "sendCardNormal".equals(onPrivate.getType()) || "askCardNormal".equals(onPrivate.getType())
                                    || "askCardRefuse".equals(onPrivate.getType()) || "askCardAgree".equals(onPrivate.getType())
                                    || "supervisorInvite".equals(onPrivate.getType()) || "supervisorAppoint".equals(onPrivate.getType())
                                    || "svAgree".equals(onPrivate.getType()) || "svLevelUp".equals(onPrivate.getType())
                                    || "mmAgree".equals(onPrivate.getType()) || "mmLevelUp".equals(onPrivate.getType())
                                    || "goldSvAgree".equals(onPrivate.getType()) || "goldSvTask".equals(onPrivate.getType())
                                    || "goldSvLevelUp".equals(onPrivate.getType())
                            ) {
                                if ("voice".equals(onPrivate.getType())) {
                                    p_content.setText("语音消息");
                                } else {
                                    p_content.setText(onPrivate.getContent());
                                }
                            } else if ("friendOnline".equals(onPrivate.getType())) {
                                p_content.setText("上线了");
                            } else if ("friendxq".equals(onPrivate.getType())) {
                                p_content.setText("正在聚会，快去看看");
                            } else if (ImMessageHelper.isLoverBindMessage(onPrivate.getType())) {
                                p_content.setText("【情侣申请消息】");
                            } else if (ImMessageHelper.isLoverDelMessage(onPrivate.getType())) {
                                p_content.setText("【情侣解除消息】");
                            } else if ("cnyearCard".equals(onPrivate.getType())) {
                                p_content.setText("【获得一张龙卡】");
                            } else {
                                p_content.setText("{未知的消息类型}");
                            }
                        } else {
                            p_content.setText(onPrivate.getContent());
                        }
                    }
                }

                // The listener captures this message, so each new private message replaces the
                // target of the popup click.
                privateMsgLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // KEY_IS_MESSAGE_NEW picks which chat screen opens. The older one also
                        // receives the head and VIP type.
                        if (SpUtils.getBoolean(HomeActivity.this, "KEY_IS_MESSAGE_NEW")) {
                            PrivateChatActivity.startActivity(HomeActivity.this, onPrivate.getSendId(), onPrivate.getNickName(), onPrivate.getAvatar(), onPrivate.getGender());
                        } else {
                            ChatLauncher.startActivity(HomeActivity.this, onPrivate.getSendId(), onPrivate.getNickName(), onPrivate.getAvatar(), onPrivate.getGender(), onPrivate.getHeadType(), onPrivate.getVipType());
                        }
                    }
                });
                // The animation starts only after the avatar, name, preview and click target are
                // set.
                showAnimator.start();

                EventBus.getDefault().post(new EventMessage(50026));
            }
            break;
            case "onPropBag": {
                RecordsBean yu = new Gson().fromJson(message.getBodyJson().toString(), RecordsBean.class);
                if (!CommonHelper.isEmpty(yu.getRecords())) {
                    GiftPackageUtils.addPackageInfo(this, yu.getRecords());
                }
            }
            break;
            case "onRemindMsg": {
                //IM广播弹窗
                try {
                    PopupConfig bym = GsonUtils.fromJson(message.getBodyJson().toString(), PopupConfig.class);
                    Activity activity = TorvalorApplication.getTopActivity();
                    if (null != bym) {
                        RewardDialogHelper.showCommonActiveDialog(activity, bym);
                    }
                } catch (Exception e) {
                    KLog.e(e.getMessage());
                }
            }
            break;
            case "onChargeOrder": {
                runOnUiThread(() -> {
                    ChargeOrderBean bbd = new Gson().fromJson(message.getBodyJson().toString(), ChargeOrderBean.class);
                    // The order id stays empty when the body does not parse. It is passed on
                    // anyway.
                    String orderId = "";
                    if (bbd != null) {
                        orderId = bbd.getOrderId();
                    }
                    PayUtils.updateDiamond(HomeActivity.this, orderId, new PayUtils.OnPayResultListener() {
                        @Override
                        public void onSuccess() {
                            EventBus.getDefault().post(new EventMessage(20076));
                        }

                        @Override
                        public void onError(String error) {
                            EventBus.getDefault().post(new EventMessage(20077));
                        }
                    });
                });
            }
            break;
            case "onEffectReward": {
                try {
                    EffectBean zx = GsonUtils.fromJson(message.getBodyJson().toString(), EffectBean.class);
                    Activity activity = TorvalorApplication.getTopActivity();
                    // The dialog is not shown over activities that implement RoomSpeakerState, and
                    // only for the isCnYear case.
                    if (zx != null && !(activity instanceof RoomSpeakerState)) {
                        if (zx.isCnYear()) {
                            RewardDialog bwu = new RewardDialog(activity);
                            bwu.setCanceledOnTouchOutside(true);
                            bwu.setDataAndEvent(7, zx);
                        }
                    }
                } catch (Exception e) {
                    KLog.e(e.getMessage());
                }
            }
            break;
            case "onUpdate": {
                try {
                    // The whole update runs in one try block. A non-numeric value stops
                    // Integer.parseInt or Long.parseLong, so the fields after it are not saved and
                    // UserUpdater.updateUser is not reached. Fields before it stay saved.
                    JSONObject bodyJson = message.getBodyJson();
                    JSONObject enterObject = bodyJson.optJSONObject("enter");
                    JSONObject headObject = bodyJson.optJSONObject("head");
                    JSONObject bgObject = bodyJson.optJSONObject("bg");
                    JSONObject bagsObject = bodyJson.optJSONObject("bags");
                    JSONObject bubbleInfoObject = bodyJson.optJSONObject("bubbelInfo");
                    JSONObject medalObject = bodyJson.optJSONObject("medal");
                    bodyJson.optJSONObject("bubbel");
                    bodyJson.optJSONObject("medalInfo");

                    // Every field here is optional. Only fields present in the packet overwrite
                    // the stored value, and an absent field keeps the last one.
                    if (enterObject != null) {
                        SpUtils.saveString(HomeActivity.this, "key_shop_enter", enterObject.toString());
                    }
                    if (headObject != null) {
                        SpUtils.saveString(HomeActivity.this, "key_shop_avatar", headObject.toString());
                    }
                    if (bgObject != null) {
                        SpUtils.saveString(HomeActivity.this, "key_shop_bg", bgObject.toString());
                    }
                    if (bagsObject != null) {
                        SpUtils.saveString(HomeActivity.this, "key_bags", bagsObject.toString());
                        EventBus.getDefault().post(new EventMessage(16023));
                    }
                    if (medalObject != null) {
                        SpUtils.saveString(HomeActivity.this, "key_shop_medal", medalObject.toString());
                    }
                    if (bubbleInfoObject != null) {
                        SpUtils.saveString(HomeActivity.this, "KEY_PERSONAL_GET_QQS_BUBBEL", bubbleInfoObject.toString());
                    }
                    UserInfo bdh = new Gson().fromJson(message.getBodyJson().toString(), UserInfo.class);
                    String userId = SpUtils.getString(this, "userId");
                    if (StringUtils.isNotEmpty(bdh.getActiveBase())) {
                        SpUtils.saveInt(this, "key_active_base", Integer.parseInt(bdh.getActiveBase()));
                    }
                    if (StringUtils.isNotEmpty(bdh.getHostForbidId())) {
                        SpUtils.saveInt(this, "key_user_forbid_id", Integer.parseInt(bdh.getHostForbidId()));
                    }
                    if (bdh.getHostForbidDesc() != null) {
                        SpUtils.saveString(this, "key_user_forbid_des", bdh.getHostForbidDesc());
                    }
                    if (StringUtils.isNotEmpty(bdh.getGender())) {
                        SpUtils.saveInt(this, "userGender", Integer.parseInt(bdh.getGender()));
                    }
                    if (StringUtils.isNotEmpty(bdh.getPhone())) {
                        SpUtils.saveString(HomeActivity.this, "key_user_phone", bdh.getPhone());
                    }
                    if (StringUtils.isNotEmpty(bdh.getActiveAdd())) {
                        SpUtils.saveInt(HomeActivity.this, "key_active_add", Integer.parseInt(bdh.getActiveAdd()));
                    }
                    if (StringUtils.isNotEmpty(bdh.getActiveTeam())) {
                        SpUtils.saveInt(HomeActivity.this, "key_active_team", Integer.parseInt(bdh.getActiveTeam()));
                    }
                    if (StringUtils.isNotEmpty(bdh.getActiveAlly())) {
                        SpUtils.saveInt(HomeActivity.this, "key_active_ally", Integer.parseInt(bdh.getActiveAlly()));
                    }
                    if (StringUtils.isNotEmpty(bdh.getActiveHero())) {
                        SpUtils.saveInt(HomeActivity.this, "key_active_hero", Integer.parseInt(bdh.getActiveHero()));
                    }
                    if (StringUtils.isNotEmpty(bdh.getLevel())) {
                        SpUtils.saveInt(HomeActivity.this, "key_level", Integer.parseInt(bdh.getLevel()));
                    }
                    if (StringUtils.isNotEmpty(bdh.getMmThree())) {
                        SpUtils.saveLong(HomeActivity.this, "key_three_time", Long.parseLong(bdh.getMmThree()));
                    }
                    if (StringUtils.isNotEmpty(bdh.getMmSeven())) {
                        SpUtils.saveLong(HomeActivity.this, "key_seven_time", Long.parseLong(bdh.getMmSeven()));
                    }
                    if (StringUtils.isNotEmpty(bdh.getMmAuction())) {
                        SpUtils.saveLong(HomeActivity.this, "KEY_AUCTION_TIME", Long.parseLong(bdh.getMmAuction()));
                    }
                    if (StringUtils.isNotEmpty(bdh.getMmKtv())) {
                        SpUtils.saveLong(HomeActivity.this, "KEY_KTV_TIME", Long.parseLong(bdh.getMmKtv()));
                    }
                    // Only the exact string "true" stores true. Any other non-null value stores
                    // false, and null leaves the stored flag unchanged.
                    if (bdh.getReal() != null) {
                        if ("true".equals(bdh.getReal())) {
                            // The key carries the user id, so each account on the device keeps its
                            // own flag.
                            SpUtils.saveBoolean(HomeActivity.this, "key_real_named" + userId, true);
                        } else {
                            SpUtils.saveBoolean(HomeActivity.this, "key_real_named" + userId, false);
                        }
                    }
                    if (bdh.getRealName() != null) {
                        SpUtils.saveString(this, "key_real_name", bdh.getRealName());
                    }
                    if (bdh.getPhoneBind() != null) {
                        if ("true".equals(bdh.getPhoneBind())) {
                            SpUtils.saveBoolean(HomeActivity.this, "key_phone_bind" + userId, true);
                        } else {
                            SpUtils.saveBoolean(HomeActivity.this, "key_phone_bind" + userId, false);
                        }
                    }
                    if (bdh.getWxBind() != null) {
                        if ("true".equals(bdh.getWxBind())) {
                            SpUtils.saveBoolean(HomeActivity.this, "key_wx_bind" + userId, true);
                        } else {
                            SpUtils.saveBoolean(HomeActivity.this, "key_wx_bind" + userId, false);
                        }
                    }
                    if (bdh.getAngelRoomOpen() != null) {
                        if ("true".equals(bdh.getAngelRoomOpen())) {
                            SpUtils.saveBoolean(HomeActivity.this, "key_angel_room_open", true);
                        } else {
                            SpUtils.saveBoolean(HomeActivity.this, "key_angel_room_open", false);
                        }
                    }
                    if (null != bdh.getBlessLevel()) {
                        SpUtils.saveString(HomeActivity.this, "key_bless_tag", bdh.getBlessLevel());
                    }
                    if (bdh.getLoverName() != null) {
                        SpUtils.saveString(HomeActivity.this, "key_lover_name", bdh.getLoverName());
                    }

                    //天使红颜到期时间
                    HashMap<String, Long> ars = new HashMap<>();
                    if (bdh.getAngelLevels() != null) {
                        ars = bdh.getAngelLevels();
                    }
                    String angelLevel = bdh.getAngelLevel();
                    long angelEndTime = bdh.getAngelEndTime();
                    // The single pair is merged only when it has both a level and a non-zero end
                    // time.
                    if (!(TextUtils.isEmpty(angelLevel) || angelEndTime == 0)) {
                        ars.put(angelLevel, angelEndTime);
                    }

                    // The slots are written only when the merged map has at least one entry, and
                    // then all seven are written, with 0 for any level that is absent. An empty
                    // map leaves the earlier stored times untouched. For example, {"2": 1700} plus
                    // angelLevel "5" with end time 1800 stores 0, 1700, 0, 0, 1800, 0 and 0 for
                    // levels 1 to 7.
                    if (ars.size() > 0) {
                        if (null != ars.get("1")) {
                            SpUtils.saveLong(HomeActivity.this, "key_angel1_time" + userId, ars.get("1"));
                        } else {
                            SpUtils.saveLong(HomeActivity.this, "key_angel1_time" + userId, 0);
                        }
                        if (null != ars.get("2")) {
                            SpUtils.saveLong(HomeActivity.this, "key_angel2_time" + userId, ars.get("2"));
                        } else {
                            SpUtils.saveLong(HomeActivity.this, "key_angel2_time" + userId, 0);
                        }
                        if (null != ars.get("3")) {
                            SpUtils.saveLong(HomeActivity.this, "key_angel3_time" + userId, ars.get("3"));
                        } else {
                            SpUtils.saveLong(HomeActivity.this, "key_angel3_time" + userId, 0);
                        }
                        if (null != ars.get("4")) {
                            SpUtils.saveLong(HomeActivity.this, "key_angel4_time" + userId, ars.get("4"));
                        } else {
                            SpUtils.saveLong(HomeActivity.this, "key_angel4_time" + userId, 0);
                        }
                        if (null != ars.get("5")) {
                            SpUtils.saveLong(HomeActivity.this, "key_angel5_time" + userId, ars.get("5"));
                        } else {
                            SpUtils.saveLong(HomeActivity.this, "key_angel5_time" + userId, 0);
                        }
                        if (null != ars.get("6")) {
                            SpUtils.saveLong(HomeActivity.this, "key_angel6_time" + userId, ars.get("6"));
                        } else {
                            SpUtils.saveLong(HomeActivity.this, "key_angel6_time" + userId, 0);
                        }
                        if (null != ars.get("7")) {
                            SpUtils.saveLong(HomeActivity.this, "key_angel7_time" + userId, ars.get("7"));
                        } else {
                            SpUtils.saveLong(HomeActivity.this, "key_angel7_time" + userId, 0);
                        }
                    }

                    if (StringUtils.isNotEmpty(bdh.getSpeakerShare())) {
                        SpUtils.saveInt(HomeActivity.this, "speakerShare", Integer.parseInt(bdh.getSpeakerShare()));
                    }

                    if (StringUtils.isNotEmpty(bdh.getMatchmaker())) {
                        SpUtils.saveInt(HomeActivity.this, "userRole", Integer.parseInt(bdh.getMatchmaker()));
                        EventBus.getDefault().post(new EventMessage(20013));
                    }

                    if (StringUtils.isNotEmpty(bdh.getMoney())) {
                        SpUtils.saveInt(HomeActivity.this, "money", Integer.parseInt(bdh.getMoney()));
                        EventBus.getDefault().post(new EventMessage(50009));
                    }
                    if (bdh.getSingleLoveName() != null) {
                        SpUtils.saveString(HomeActivity.this, "KEY_SINGLE_LOVE_NAME", bdh.getSingleLoveName());
                    }
                    if (bdh.getSingleLoveDate() != null) {
                        SpUtils.saveString(HomeActivity.this, "KEY_SINGLE_LOVE_BIND_TIME", bdh.getSingleLoveDate());
                    }
                    if (null != bdh.getActivityTailWear()) {
                        // "0" clears the cached tail info. Any other value replaces it.
                        if (("0".equals(bdh.getActivityTailWear()))) {
                            //清空缓存
                            SpUtils.saveString(HomeActivity.this, "KEY_ACTIVITY_TAIL_INFO", "");
                        } else {
                            SpUtils.saveString(HomeActivity.this, "KEY_ACTIVITY_TAIL_INFO", bdh.getActivityTailWear());
                        }
                    }

                    //七夕情侣信息
                    if (bdh.getQixiLoverEndTime() != null) {
                        SpUtils.saveLong(HomeActivity.this, "KEY_QIXI_LOVER_END_TIME", bdh.getQixiLoverEndTime());
                    }
                    if (bdh.getQixiLoverLevel() != null) {
                        SpUtils.saveInt(HomeActivity.this, "KEY_QIXI_LOVER_LEVEL", bdh.getQixiLoverLevel());
                    }
                    if (StringUtils.isNotEmpty(bdh.getQixiLoverName())) {
                        SpUtils.saveString(HomeActivity.this, "KEY_QIXI_LOVER_NAME", bdh.getQixiLoverName());
                    }
                    if (bdh.isQixiLoverWear() != null) {
                        SpUtils.saveBoolean(HomeActivity.this, "KEY_QIXI_LOVER_WEAR", bdh.isQixiLoverWear());
                    }

                    if (StringUtils.isNotEmpty(bdh.getDiamond())) {
                        SpUtils.saveInt(HomeActivity.this, "diamond", Integer.parseInt(bdh.getDiamond()));
                        EventBus.getDefault().post(new EventMessage(9048));
                    }
                    if (StringUtils.isNotEmpty(bdh.getCash())) {
                        SpUtils.saveInt(HomeActivity.this, "cash", Integer.parseInt(bdh.getCash()));
                    }
                    if (StringUtils.isNotEmpty(bdh.getSpeakerCount())) {
                        SpUtils.saveInt(HomeActivity.this, "key_speaker_count", Integer.parseInt(bdh.getSpeakerCount()));
                    }
                    if (bdh.getGuardName() != null) {
                        SpUtils.saveString(HomeActivity.this, "key_guard_name", bdh.getGuardName());
                    }

                    if (bdh.getVipType() != null) {
                        SpUtils.saveString(HomeActivity.this, "key_vip_tag", bdh.getVipType());
                    }
                    if (bdh.getHeadType() != null) {
                        SpUtils.saveString(HomeActivity.this, "key_head_tag", bdh.getHeadType());
                    }
                    if (StringUtils.isNotEmpty(bdh.getVipEndTime())) {
                        SpUtils.saveLong(HomeActivity.this, "key_vip_time", Long.parseLong(bdh.getVipEndTime()));
                        EventBus.getDefault().post(new EventMessage(23001));
                    }

                    if (StringUtils.isNotEmpty(bdh.getSpeakerFree())) {
                        SpUtils.saveInt(HomeActivity.this, "speakerFree", Integer.parseInt(bdh.getSpeakerFree()));
                    }

                    if (StringUtils.isNotEmpty(bdh.getSpeakerCardCount())) {
                        SpUtils.saveInt(HomeActivity.this, "KEY_SPEAKER_CARD_COUNT", Integer.parseInt(bdh.getSpeakerCardCount()));
                        EventBus.getDefault().post(new EventMessage(70016));  //喇叭卡发生变更通知
                    }

                    if (StringUtils.isNotEmpty(bdh.getSpoofLevel())) {
                        SpUtils.saveInt(HomeActivity.this, "key_spoof_level", Integer.parseInt(bdh.getSpoofLevel()));
                    }

                    if (StringUtils.isNotEmpty(bdh.getLaborLevel())) {
                        SpUtils.saveInt(HomeActivity.this, "key_labor_level", Integer.parseInt(bdh.getLaborLevel()));
                    }

                    if (StringUtils.isNotEmpty(bdh.getSpeakerShareCount())) {
                        SpUtils.saveInt(HomeActivity.this, "key_speaker_share_count", Integer.parseInt(bdh.getSpeakerShareCount()));
                    }

                    if (StringUtils.isNotEmpty(bdh.getForbidTime())) {
                        SpUtils.saveLong(HomeActivity.this, "key_forbid_time", Long.parseLong(bdh.getForbidTime()));
                    }
                    if (StringUtils.isNotEmpty(bdh.getForbidSpeakerTime())) {
                        SpUtils.saveLong(HomeActivity.this, "key_forbid_speaker_time", Long.parseLong(bdh.getForbidSpeakerTime()));
                    }

                    UserUpdater.updateUser(bdh, bodyJson);
                } catch (Exception e) {
                    Log.d("HE", "onBroadCast: Error==" + e.getCause() + " and " + e.getMessage());
                }
            }
            break;
            case "onSingleLoveDownLoad": {
                OnSingleLoveDownloadBean bean = new Gson().fromJson(message.getBodyJson().toString(), OnSingleLoveDownloadBean.class);
                if (bean == null) {
                    return;
                }
                ActiveRewardHelper.singleLoveDownLoad(bean);
            }
            break;
            case "onVersionUpdate": {
                // The update event is never posted on the Oppo channel.
                if (!DeviceUtils.isOppoChannel()) {
                    EventBus.getDefault().post(new EventMessage(70026));
                }
            }
            break;
            case "onConfigChange": {
                ConfigChange bdo = new Gson().fromJson(message.getBodyJson().toString(), ConfigChange.class);
                String type1 = bdo.getType();
                switch (type1) {
                    case "gift":
                        GiftConfigParser.parseOnConfigGiftChange(this, bdo);
                        break;
                    case "giftNew":
                        GiftConfigParser.parseOnConfigGiftNewChange(this, bdo);
                        break;
                }
                // The cached gift list is cleared for every config type, including types not
                // matched above.
                AppConfigStore.getInstance().setGifts(null);
            }
            break;

            case "onGoldLevelUp": {
                UserInfo bdh = new Gson().fromJson(message.getBodyJson().toString(), UserInfo.class);

                if (StringUtils.isNotEmpty(bdh.getMatchmaker())) {
                    SpUtils.saveInt(HomeActivity.this, "userRole", Integer.parseInt(bdh.getMatchmaker()));
                    EventBus.getDefault().post(new EventMessage(20013));
                    // Matchmaker "3" prepares the reused confirm dialog. This is skipped while the
                    // call time dialog is showing, though the role is already saved and event
                    // 20013 already posted.
                    if ("3".equals(bdh.getMatchmaker())) {
                        if (mCSDialog == null) {
                            mCSDialog = new ConfirmDialog(this, R.style.UserPreferDialogStyle);
                        }
                        if (syDialog != null && syDialog.isShowing()) {
                            return;
                        }
                        mCSDialog.setDataAndEvent(new ConfirmDialog.OnClickEvent() {
                            @Override
                            public void onConfirm(int giftId) {

                            }
                        });
                    }
                }
            }
            break;
        }
    }

    /**
     * Created on first use and reused for later gold level-up messages.
     */
    private ConfirmDialog mCSDialog;
    /**
     * Reused across private messages that carry an H5 url.
     */
    private RewardDialog mActiveDialog;
    /**
     * Set for the item reward dialog and cleared to null when it is dismissed.
     */
    private RewardDialog mGasolineDialog;

    /**
     * While this is showing, the gold level-up dialog is not set up.
     */
    private CallTimeDialog syDialog;

    /**
     * The views of the private message popup, filled by the onPrivate handler.
     */
    private ImageView p_avatar;
    private TextView p_name;
    private TextView p_content;
    private ObjectAnimator showAnimator;
    private View privateMsgLayout;

}
