package cn.torvalor.module.part2.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import cl.base.ChargeGoods;
import cl.base.GiftInfo2;
import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.PermissionUtils;
import cl.app.utils.StringUtils;
import cn.torvalor.RoomResultListener;
import cn.torvalor.SpeakerInfo;
import cn.torvalor.BaseActivity2;
import cn.torvalor.OnEffectPlayingListener;
import cn.torvalor.bean.ChatMessage2;
import cn.torvalor.bean.RoomInfo;
import cn.torvalor.bean.SpeakerOnAction;
import cn.torvalor.helper.BlackListHelper;
import cn.torvalor.helper.CommonPopupHelper;
import cn.torvalor.ads.EffectPagPlayer;
import cn.torvalor.module.helper.RoomSpeakerHelper;
import cn.torvalor.module.part2.KtvRoomAudioHelper;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.AppConfigUtil;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.RedPacketPresenter;
import cn.torvalor.utils.GiftSendPresenter;
import cn.torvalor.utils.RoomChatInputCallback;
import cn.torvalor.utils.RoomEventObserver;
import cn.torvalor.utils.WxShareHelper;
import cn.torvalor.views.RoomChatInputView;
import cn.torvalor.views.UserPreferDialog;
import com.github.elvodex.PermissionCallback;
import com.github.elvodex.PermissionHelper;
import com.github.elvodex.util.PermissionScene;
import com.ixvafen.qianshou.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天室，已弃用
 */
@Deprecated
public class VoiceRoomActivity extends BaseActivity2 implements RequestCodes, View.OnClickListener, RoomResultListener {

    private static int mMoneyType = 1;

    private UserPresenter userPresenter;
    private RoomInfo enterRoom;
    private int GIFTUSERINDEX = 0;  //默认是麦上主播
    private List<RoomEventObserver> roomHelpers = new ArrayList<>();

    private RoomChatInputView roomInputView;

    private String roomType = "";
    private String rid;
    private ArrayList<SpeakerInfo> chatSpeakerList;
    private SpeakerOnAction mActionSpeakerOn;
    private GiftSendPresenter roomGiftHelper;
    private UserPreferDialog userPreferDialog;
    private int goodsCount;
    private boolean isOwner;
    private int formNewDialog;
    private boolean mIsExitAutoClickApp = false;

    private PermissionHelper permissionHelper;

    private final String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    /*连麦申请的view*/
    private View layout_apply;
    private TextView btn_apply, btn_apply_tag;
    /*红包*/
    private RedPacketPresenter roomPacketHelper;

    /*座位界面*/
    private ImageView anchor_avatar, anchor_avatar_guest1, anchor_avatar_guest2,
            avatar_rank_owner1, avatar_rank_guest11, avatar_rank_guest21;

    private boolean isForbidSpeak;

    private boolean mIsOpenGiftVoice;
    private final EffectPagPlayer mEffectAnimHelper;

    /**
     * 返回按钮被点击时响应此方法
     */
    private void backRequest() {
        // Tracks the back tap before asking whether to leave.
        userPresenter.traceAll(DeviceUtils.getTrackMap(VoiceRoomActivity.this, "1015200000000", "直播间页面", "返回", null, null));
        new AlertDialog.Builder(this)
                .setMessage(AppConfigUtil.getAppFieldNameByKey("leave", "是否退出本次聚会派对？"))
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        userPresenter.traceAll(DeviceUtils.getTrackMap(VoiceRoomActivity.this, "1015201100000", "直播间页面", "返回-确认", null, null));
                        dialog.dismiss();
                        // checkHostComment runs before finish(), while the activity is still
                        // alive.
                        checkHostComment();
                        finish();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        userPresenter.traceAll(DeviceUtils.getTrackMap(VoiceRoomActivity.this, "1015201000000", "直播间页面", "返回-取消", null, null));
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    /**
     * The input view asks this callback for its state and actions, so all room actions stay in
     * this activity.
     */
    private void setRoomInputCallBack() {
        roomInputView.setRoomChatInputCallBack(new RoomChatInputCallback() {
            @Override
            public void onShowRedPackage() {
                if (roomPacketHelper != null) {
                    roomPacketHelper.onShowSendRedPackage();
                }
            }

            @Override
            public boolean isForbidSpeak() {
                // This is recomputed on every query, and the field is updated to keep the cached
                // flag current.
                isForbidSpeak = KtvRoomAudioHelper.isForbidSpeaker(VoiceRoomActivity.this, enterRoom);
                return isForbidSpeak;

            }

            @Override
            public boolean isHasBlackList() {
                return BlackListHelper.isHasBlackList(VoiceRoomActivity.this, rid);
            }

            @Override
            public void onShowGift() {
                showGiftChoose(0);
            }

            @Override
            public void onShare() {
                userPresenter.traceAll(DeviceUtils.getTrackMap(VoiceRoomActivity.this, "1015120000000", "直播间页面", "分享", null, null));
                // This reads seats 1 and 2, so chatSpeakerList must hold at least three entries
                // when sharing.
                WxShareHelper.shareToMiniWX(VoiceRoomActivity.this, chatSpeakerList.get(2).getStreamAvatar(),
                        chatSpeakerList.get(1).getStreamAvatar(), rid, roomType);
            }

            @Override
            public void onShowChatDialog() {
                showRoomChatDialog();
            }

            @Override
            public void onSendGift() {
                // The send button always targets seat 0, whatever seat was picked before.
                GIFTUSERINDEX = 0;
                sendGift();
            }
        });
    }

    //通用加载礼物效果的监听
    private void initPagView() {
        RelativeLayout layout = findViewById(R.id.rl_pagView_container);
        // Old children are cleared first so repeated calls don't stack effect views in the
        // container.
        if (layout.getChildCount() > 0) layout.removeAllViews();
        mEffectAnimHelper.bindBaseData(this, userPresenter, layout, new OnEffectPlayingListener() {
            @Override
            public boolean isOpenGiftVoice() {
                return mIsOpenGiftVoice;
            }

            @Override
            public void endPlay(int scene) {
                // msg is null when there is no gift helper, and observers still get the end event
                // with it.
                ChatMessage2 msg = roomGiftHelper != null ? roomGiftHelper.getCardMsg() : null;
                for (RoomEventObserver observer : roomHelpers) {
                    observer.setPagePlayEndState(scene, msg);
                }
            }

            @Override
            public boolean enableUseInnerPlayer() {
                return true;
            }
        }, 0);
    }

    /**
     * Looks for installed non-system apps whose label contains "点击" or "连点" and stores the result
     * in mIsExitAutoClickApp.
     */
    private void performAccessibilityData() {
        // The package scan and label loading run on the io thread. The flag is set on the main
        // thread.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                boolean isHasAccess = false;
                try {
                    List<PackageInfo> packages = getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
                    for (PackageInfo packageInfo : packages) {
                        //先判断是否是第三方应用
                        if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                            //获得该应用程序的名字
                            String appName = packageInfo.applicationInfo.loadLabel(getPackageManager()).toString();
                            //按应用名称检测连点类应用
                            if (appName.contains("点击") || appName.contains("连点")) {//找到了
                                isHasAccess = true;
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure during the scan is swallowed, and false is emitted.
                    e.printStackTrace();
                }
                emitter.onNext(isHasAccess);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isExistAutoClickApp) throws Exception {
                        Log.e("HG", "Observable ---- >" + isExistAutoClickApp);
                        mIsExitAutoClickApp = isExistAutoClickApp;
                    }
                });
    }
    /**
     * 检查连线聊天标签及其状态
     */
    private void checkApplyTag(boolean hasGive, String source) {
        // Room type "2" leaves the apply layout as it is. Every other type shows it and works out
        // the tag text from the counters kept in SpUtils.
        if (!"2".equals(roomType)) {
            layout_apply.setVisibility(View.VISIBLE);

            //可连线的聊天标签/状态
            if (SpUtils.getInt(this, "userGender") == 2) {//女性
                btn_apply.setText("申请聚会");
                btn_apply_tag.setVisibility(View.GONE);
            } else {
                btn_apply_tag.setVisibility(View.VISIBLE);
                int cardCount = SpUtils.getInt(this, "KEY_SPEAKER_CARD_COUNT");
                // Speaker cards come first. While any remain, the free counts and the diamond
                // balance are not read.
                if (cardCount > 0) {
                    btn_apply.setText("申请聚会");
                    btn_apply_tag.setText(String.format("上麦卡%s次", cardCount));
                } else {
                    // When the source is "card", nothing is used up here. Only the tag text below
                    // is refreshed.
                    if (!StringUtils.isEmpty(source) && "card".equals(source)) {
                    } else if (hasGive && SpUtils.getInt(this, "userGender") == 1) {
                        int total = 3;
                        int freeSpeaker = SpUtils.getInt(this, "speakerFree");
                        if (total - freeSpeaker > 0) {//免费
                            SpUtils.saveInt(this, "speakerFree", freeSpeaker + 1);
                        } else {
                            int currentCount = SpUtils.getInt(this, "diamond");
                            //上麦费用为20
                            SpUtils.saveInt(this, "diamond", currentCount - 20);
                        }
                    }
                    SpUtils.getInt(this, "diamond");
                    // Free uses are 3 minus the stored count. For example, speakerFree 1 shows
                    // "免费2次", and speakerFree 3 or more falls through to the share count.
                    int freeCount = 3 - SpUtils.getInt(this, "speakerFree");
                    int shareTotal = SpUtils.getInt(this, "key_speaker_share_count");
                    // Share uses left are the stored total minus those already used. For example,
                    // a total of 2 with 1 used shows "免费1/2次".
                    int ishare = shareTotal - SpUtils.getInt(this, "speakerShare");
                    Log.d("HG", "checkApplyTag: " + ishare);
                    if (freeCount > 0) {
                        btn_apply.setText("申请聚会");
                        btn_apply_tag.setText(String.format("免费%s次", freeCount));
                    } else if (ishare > 0) {//分享的 免费的
                        btn_apply.setText("申请聚会");
                        btn_apply_tag.setText(String.format("免费%s/%s次", ishare, shareTotal));
                    } else {
                        //上麦费用为20
                        btn_apply.setText("申请聚会");//申请聚会
                        btn_apply_tag.setText("玫瑰x20");
                    }

                }
            }
        }

    }

    //充值action
    private void reChargeAction() {
        // Nothing is wired if the dialog has not been created.
        if (userPreferDialog != null) {
            userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object object) {
                    // Only ChargeGoods selections start an order. A phone binding is required
                    // first, otherwise the bind popup is shown instead.
                    if (object instanceof ChargeGoods) {
                        if (!DeviceUtils.checkPhoneBind(VoiceRoomActivity.this)) {
                            CommonPopupHelper.INSTANCE.showBindPhonePopupView(VoiceRoomActivity.this, userPresenter);
                            return;
                        }
                        Log.d("HG", "onConfirm:BZG== " + object.toString());
                        ChargeGoods bzg = (ChargeGoods) object;
                        // The diamond amount of the chosen goods is kept in goodsCount.
                        goodsCount = bzg.getDiamond();
                        Map<String, Object> params = new HashMap<>();
                        params.put("goodsId", bzg.getId());
                        params.put("goodsType", "diamond");
                        // mMoneyType is static and sendGift sets it to 109. An order placed after
                        // any gift send therefore reports source 109 instead of the initial 1.
                        params.put("source", mMoneyType);
                        // Charge type 0 calls createOrder and 1 calls createAliOrder. Any other
                        // type creates no order, but the tracking event below still fires.
                        switch (bzg.getChargeType()) {
                            case 0:
                                userPresenter.createOrder(params);
                                break;
                            case 1://阿里
                                userPresenter.createAliOrder(params);
                                break;
                        }
                        userPresenter.traceAll(DeviceUtils.getTrackMap(VoiceRoomActivity.this, "1015170000000", "直播间页面", "爱心充值", null, null));
                    }
                }


            });
        }
    }

    private void checkApplyTag2() {
        // When the popup came from source 4, one diamond is taken from the stored balance. The
        // tracking event's last field is "2" here and "1" otherwise.
        if (formNewDialog == 4) {
            int count = SpUtils.getInt(this, "diamond");
            SpUtils.saveInt(this, "diamond", count - 1);
            if (userPresenter != null) {
                userPresenter.traceAll(DeviceUtils.getTrackMap(VoiceRoomActivity.this, "1029110000000", "新手上麦弹窗", "接受", null, "2"));
            }
        } else {
            if (userPresenter != null) {
                userPresenter.traceAll(DeviceUtils.getTrackMap(VoiceRoomActivity.this, "1029110000000", "新手上麦弹窗", "接受", null, "1"));
            }
        }
        // The source is reset so a later call is not treated as coming from the popup.
        formNewDialog = 0;
        checkApplyTag(false, "");
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results that arrive after the activity is destroyed are ignored.
        if (isDestroyed()) return;
        switch (requestCode) {
            // Each request code resumes a different speaker action, and all need both camera and
            // audio. Permissions are checked again directly rather than read from grantResults.
            case 315:
                boolean hasCamera = PermissionUtils.hasPermission(this, Manifest.permission.CAMERA);
                boolean hasAudio = PermissionUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO);
                if (hasCamera && hasAudio) {
                    RoomSpeakerHelper.getInstance().enterRoom(rid, roomType);
                } else {
                    ToastUtil.show("请前往设置中打开相机/录音权限");
                }
                break;

            case 312:
                if (PermissionUtils.hasPermission(this, Manifest.permission.CAMERA) && PermissionUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    // Nothing happens if no pending speaker action was stored before the request.
                    if (mActionSpeakerOn != null) {
                        setSpeakerOn(mActionSpeakerOn, true);
                    }
                } else {
                    ToastUtil.show("请前往设置中打开相机/录音权限");
                }
                break;
            case 314:
                if (PermissionUtils.hasPermission(this, Manifest.permission.CAMERA) && PermissionUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    RoomSpeakerHelper.getInstance().goToSpeaker();
                } else {
                    ToastUtil.show("请前往设置中打开相机/录音权限");
                }
                break;

            case 313:
                if (PermissionUtils.hasPermission(this, Manifest.permission.CAMERA) && PermissionUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    RoomSpeakerHelper.getInstance().applySpeaker();
                } else {
                    ToastUtil.show("请前往设置中打开相机/录音权限");
                }
                break;

            case 316:
                if (PermissionUtils.hasPermission(this, Manifest.permission.CAMERA) && PermissionUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    RoomSpeakerHelper.getInstance().goToSpeaker2(this);
                } else {
                    ToastUtil.show("请前往设置中打开相机/录音权限");
                }
                break;

        }
    }

    private void request5() {
        // Nothing is requested until the helper exists. Only a grant enters the room.
        if (permissionHelper == null) return;
        permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
            @Override
            public void onGranted(String[] permissions) {
                RoomSpeakerHelper.getInstance().enterRoom(rid, roomType);
            }
        });
    }

    /*排行头像的点击事件*/
    private void initTopAvatarEvent(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                // Guest1 maps to seat 1, guest2 to seat 2 and the owner to seat 0.
                if (id == R.id.avatar_rank_guest11) {
                    updateSpeakerRanks(chatSpeakerList.get(1).getStreamId(), true);
                } else if (id == R.id.avatar_rank_guest21) {
                    updateSpeakerRanks(chatSpeakerList.get(2).getStreamId(), true);
                } else if (id == com.rallera.xindong.R.id.avatar_rank_owner1) {
                    updateSpeakerRanks(chatSpeakerList.get(0).getStreamId(), true);
                }
            }
        });
    }

    /*三个位置的 头像点击事件*/
    private void initAvatarClickEvent(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.anchor_avatar:
                        // Empty seats have no uid, so no profile is requested for them.
                        if (StringUtils.isNotEmpty(chatSpeakerList.get(0).getUid())) {
                            userPresenter.getMainPage(chatSpeakerList.get(0).getUid(), 10005);
                        }
                        break;
                    case R.id.anchor_avatar_guest1:
                        if (StringUtils.isNotEmpty(chatSpeakerList.get(1).getUid())) {
                            userPresenter.getMainPage(chatSpeakerList.get(1).getUid(), 10005);
                        }
                        break;
                    case R.id.anchor_avatar_guest2:
                        if (StringUtils.isNotEmpty(chatSpeakerList.get(2).getUid())) {
                            userPresenter.getMainPage(chatSpeakerList.get(2).getUid(), 10005);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void initShowGiftChooseClickEvent(View view) {
        //女神状态下不响应礼物点击
        if ("2".equals(roomType) && !isOwner && SpUtils.getInt(this, "userHide") == 2) {
        } else {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case R.id.anchor_gift:
                            showGiftChoose(0);
                            break;
                        case R.id.anchor_gift_guest1:
                            showGiftChoose(1);
                            break;
                        case R.id.anchor_gift_guest2:
                            showGiftChoose(2);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    private void showGiftChoose(int index) {
        userPresenter.traceAll(DeviceUtils.getTrackMap(VoiceRoomActivity.this, "1015180000000", "直播间页面", "礼物", null, null));
        // The chosen seat is remembered so a later sendGift targets the same speaker.
        GIFTUSERINDEX = index;
        if (roomGiftHelper != null) {
            roomGiftHelper.showGiftChoose(index);
        }
    }

    private void initDiamondClickEvent(View view) {
        //女神状态下不响应礼物点击
        if ("2".equals(roomType) && !isOwner && SpUtils.getInt(this, "userHide") == 2) {
        } else {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rapid repeat taps are dropped so one tap sends only one gift.
                    if (VoiceRoomActivity.isFastDoubleClick()) {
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
                            // Any other view id, including the anchor's own, targets seat 0.
                            GIFTUSERINDEX = 0;
                            break;
                    }
                    sendGift();
                }
            });
        }
    }

    /**
     * 获取礼物列表
     */
    private List<GiftInfo2> getGiftList() {
        // An empty list is returned rather than null when there is no gift helper.
        if (roomGiftHelper == null) {
            return new ArrayList<>();
        }
        return roomGiftHelper.getGiftList();
    }

    private void sendGift() {
        // This marks later recharges as gift-related because mMoneyType is shared by all
        // instances.
        mMoneyType = 109;
        if (roomGiftHelper != null) {
            // GIFTUSERINDEX must be 0 to 2 and that seat must exist in chatSpeakerList.
            String userId = chatSpeakerList.get(GIFTUSERINDEX).getUid();
            roomGiftHelper.sendGift(userId);
        }
    }

}
