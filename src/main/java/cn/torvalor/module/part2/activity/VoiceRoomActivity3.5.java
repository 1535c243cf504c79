package cn.torvalor.module.part2.activity;

import android.Manifest;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cl.base.ChargeGoods;
import cl.base.GiftInfo2;
import cl.base.PagEffectInfo;
import cl.base.RtcEventListener;
import cl.app.utils.PermissionUtils;
import cl.app.utils.SpUtils;
import cl.app.utils.StringUtils;
import cl.app.utils.ToastUtil;
import cn.torvalor.BaseActivity;
import cn.torvalor.OnEffectPlayingListener;
import cn.torvalor.RoomResultListener;
import cn.torvalor.SpeakerInfo;
import cn.torvalor.bean.ChatMessage2;
import cn.torvalor.bean.RoomInfo;
import cn.torvalor.bean.SpeakerOnAction;
import cn.torvalor.helper.BlackListHelper;
import cn.torvalor.helper.CommonPopupHelper;
import cn.torvalor.ads.EffectPagPlayer;
import cn.torvalor.module.part2.KtvRoomAudioHelper;
import cn.torvalor.module.part2.dialog.ConfirmDialog;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.utils.AppConfigUtil;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.EventUtil;
import cn.torvalor.utils.LoveBindQueue;
import cn.torvalor.utils.RedPacketPresenter;
import cn.torvalor.utils.RoomChatInputCallback;
import cn.torvalor.utils.RoomSpeakerState;
import cn.torvalor.utils.WxShareHelper;
import cn.torvalor.views.ChatBottomBarView;
import cn.torvalor.views.ComboGiftHelper;
import cn.torvalor.views.UserPreferDialog;
import com.github.elvodex.PermissionCallback;
import com.github.elvodex.PermissionHelper;
import com.github.elvodex.util.PermissionScene;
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

public class VoiceRoomActivity3 extends BaseActivity
        implements View.OnClickListener,
        RequestCodes, RoomResultListener, RtcEventListener, RoomSpeakerState {

    /**
     * Requested together by request5; both must be granted before entering the room.
     */
    private final String[] permissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
    };

    private PermissionHelper permissionHelper;

    private UserPresenter userPresenter;
    private RedPacketPresenter roomPacketHelper;

    private boolean isOwner = false;
    private boolean isForbidSpeak = false;
    private String rid;
    private String roomType = "";
    private RoomInfo enterRoom;
    private boolean mIsExitAutoClickApp = false;
    private UserPreferDialog userPreferDialog;

    /**
     * Uids of speakers who left, consulted before sending a gift.
     */
    private ArrayList<String> speakerLeaveList;

    private SpeakerOnAction mActionSpeakerOn;

    private ImageView anchor_avatar;

    private ImageView avatar_rank_owner1;

    private ImageView anchor_avatar_guest1;

    private ImageView avatar_rank_guest11;

    private ImageView anchor_avatar_guest2;

    private ImageView avatar_rank_guest21;

    private View layout_apply;
    private TextView btn_apply;

    private TextView btn_apply_tag;

    private LoveBindQueue loveBindHelper;
    private ChatMessage2 cardMsg;

    private ChatBottomBarView roomInputView;

    /**
     * Index 0 is the owner seat, 1 is guest1, 2 is guest2. Callers read these indices directly,
     * without bounds checks.
     */
    private ArrayList<SpeakerInfo> chatSpeakerList;

    private final EffectPagPlayer mEffectAnimHelper;
    private final EffectPagPlayer mEnterBannerAnimHelper;

    private boolean fromBD;
    private boolean showAfterView;
    private GiftContinueHandler mGiftContinueHandler;

    private void showQuitDialog() {
        userPresenter.traceAll(DeviceUtils.getTrackMap(this, "1015200000000", "直播间页面", "返回", null, null));
        final ConfirmDialog commonButtonDialogFragment = new ConfirmDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", "提示");
        bundle.putString("content", AppConfigUtil.getAppFieldNameByKey("leave", "是否退出本次聚会派对？"));
        bundle.putString("cancel_content", "取消");
        bundle.putString("confirm_content", "确定");
        commonButtonDialogFragment.setOnButtonClickListener(new ConfirmDialog.OnButtonClickListener() {
            @Override
            public void onConfirm() {
                userPresenter.traceAll(DeviceUtils.getTrackMap(VoiceRoomActivity3.this, "1015201100000", "直播间页面", "返回-确认", null, null));
                commonButtonDialogFragment.dismiss();
                // Runs before finish() while the activity is still alive.
                checkHostComment();
                finish();
            }

            @Override
            public void onCancel() {
                userPresenter.traceAll(DeviceUtils.getTrackMap(VoiceRoomActivity3.this, "1015201000000", "直播间页面", "返回-取消", null, null));
                commonButtonDialogFragment.dismiss();
            }
        });
        commonButtonDialogFragment.setArguments(bundle);
        commonButtonDialogFragment.show(getSupportFragmentManager(), "commonButtonDialogFragment");
    }

    private void setRoomInputCallBack() {
        roomInputView.setRoomChatInputCallBack(
                new RoomChatInputCallback() {
                    @Override
                    public void onShowRedPackage() {
                        if (roomPacketHelper != null)
                            roomPacketHelper.onShowSendRedPackage();
                    }

                    @Override
                    public boolean isForbidSpeak() {
                        // Recomputed on every query, and the result is cached in the field as a
                        // side effect.
                        isForbidSpeak = KtvRoomAudioHelper.isForbidSpeaker(VoiceRoomActivity3.this, enterRoom);

                        return isForbidSpeak;
                    }

                    @Override
                    public boolean isHasBlackList() {
                        return BlackListHelper.isHasBlackList(VoiceRoomActivity3.this, rid);
                    }

                    @Override
                    public void onShowGift() {
                        showGiftChoose(0);
                    }

                    @Override
                    public void onShare() {
                        userPresenter.traceAll(DeviceUtils.getTrackMap(VoiceRoomActivity3.this, "1015120000000", "直播间页面", "分享", null, null));

                        // Needs at least three entries in chatSpeakerList. The guest2 avatar
                        // (index 2) is passed before the guest1 avatar (index 1).
                        WxShareHelper.shareToMiniWX(VoiceRoomActivity3.this, chatSpeakerList.get(2).getStreamAvatar(), chatSpeakerList.get(1).getStreamAvatar(), rid, roomType);
                    }

                    @Override
                    public void onShowChatDialog() {
                        showRoomChatDialog();
                    }

                    @Override
                    public void onSendGift() {
                        // Direct sends always target seat index 0, which is the owner slot in the
                        // avatar click mapping.
                        GIFTUSERINDEX = 0;
                        if (null != diamondGift) {
                            // This value is later put into the charge order params as "source".
                            // The field is static, so it persists across instances of this
                            // activity.
                            mMoneyType = 109;
                            String streamUid=chatSpeakerList.get(GIFTUSERINDEX).getUid();
                            // Uids in speakerLeaveList get the leave dialog instead of a gift.
                            if(speakerLeaveList.contains(streamUid)){
                                //主播不在房间
                                showGiftLeaveDialog();
                            }else if(null != diamondGift){
                                // The throttle key combines room type, "sendGift" and the seat
                                // index, so clicks within 300 ms on the same seat in the same room
                                // type are dropped.
                                if ((!EventUtil.INSTANCE.isFastClick(roomType + "sendGift" + GIFTUSERINDEX, 300))) {
                                    sendGift(diamondGift);

                                    ComboGiftHelper.INSTANCE.directSendGift(ComboGiftHelper.INSTANCE.isSupportComGift(diamondGift.getId()));
                                }
                            }
                        }
                    }
                }
        );
    }

    private void initPagView() {
        //动效播放窗口容器
        RelativeLayout layout = findViewById(com.ixvafen.qianshou.R.id.rl_pagView_container);
        // Cleared before binding, so rebinding does not stack effect views in the container.
        if (layout.getChildCount() > 0) {
            layout.removeAllViews();
        }
        mEffectAnimHelper.bindBaseData(this, userPresenter, layout, new OnEffectPlayingListener() {
            @Override
            public void startPlay(PagEffectInfo pagEffectInfo, int type) {
                if (pagEffectInfo == null) {
                    return;
                }
                // Type 0 plays its sound through playSound and other types through playSounds.
                // Nothing plays when animVoice is empty.
                if (type == 0) {
                    if (StringUtils.isNotEmpty(pagEffectInfo.getAnimVoice())) {
                        playSound(pagEffectInfo.getAnimVoice());
                    }
                } else {
                    if (StringUtils.isNotEmpty(pagEffectInfo.getAnimVoice())) {
                        playSounds(pagEffectInfo.getAnimVoice());
                    }
                }
            }

            @Override
            public void endPlay(int type) {
                // After a type 0 effect, message 100 is sent to giftHandler unless showAfterView
                // is set.
                if (type == 0) {
                    if (!showAfterView && giftHandler != null) {
                        giftHandler.sendEmptyMessage(100);
                    }
                } else if (type == 4) {
                    mGiftContinueShowed = false;
                    if (mGiftContinueHandler != null) {
                        mGiftContinueHandler.sendEmptyMessage(0x64);
                    }
                }
                // Notified for every effect type, together with the current cardMsg.
                if (loveBindHelper != null) {
                    loveBindHelper.setPagePlayEndState(type, cardMsg);
                }
            }
        }, 0);

        //进房横幅动效播放窗口容器
        RelativeLayout enterLayout = findViewById(com.ixvafen.qianshou.R.id.rl_pagView_enter_banner_container);
        if (enterLayout.getChildCount() > 0) {
            enterLayout.removeAllViews();
        }
        mEnterBannerAnimHelper.bindBaseData(this, userPresenter, enterLayout, new OnEffectPlayingListener() {
            @Override
            public void startPlay(PagEffectInfo pagEffectInfo, int type) {
                if (pagEffectInfo == null) {
                    return;
                }
                // The enter banner always uses playSounds and does nothing when it ends.
                if (StringUtils.isNotEmpty(pagEffectInfo.getAnimVoice())) {
                    playSounds(pagEffectInfo.getAnimVoice());
                }
            }

            @Override
            public void endPlay(int i) {
            }
        }, 0);
    }

    private void performAccessibilityData() {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                boolean flag = false;
                try {
                    // Scans installed packages off the main thread. Only non-system apps are
                    // checked, and the loop stops at the first label containing "点击" or "连点".
                    List<PackageInfo> packages = getPackageManager().getInstalledPackages(8192);
                    for (PackageInfo packageInfo : packages) {
                        if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                            String appName = packageInfo.applicationInfo.loadLabel(getPackageManager()).toString();
                            if (appName.contains("点击") || appName.contains("连点")) {
                                flag = true;
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                emitter.onNext(flag);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean flag) throws Exception {
                        Log.e("HG", "Observable ---- >" + flag);
                        mIsExitAutoClickApp = flag;
                    }
                });
    }

    //处理上麦红点提示
    private void checkApplyTag(boolean b, String fee) {
        // Room type "2" leaves the apply area untouched.
        if (!"2".equals(roomType)) {
            layout_apply.setVisibility(View.VISIBLE);
            // For gender 2, no card or free count is shown. Owners get the management label and
            // "0申请".
            if (SpUtils.getInt(this, "userGender") == 2) {
                if (isOwner) {
                    btn_apply.setText("上麦管理");
                    btn_apply_tag.setVisibility(View.VISIBLE);
                    btn_apply_tag.setText(0 + "申请");
                } else {
                    btn_apply.setText("申请聚会");
                    btn_apply_tag.setVisibility(View.GONE);
                }
            } else {
                btn_apply_tag.setVisibility(View.VISIBLE);
                int cardCount = SpUtils.getInt(this, "KEY_SPEAKER_CARD_COUNT");
                //判断上麦卡
                if (cardCount > 0) {
                    if (isOwner) {
                        btn_apply.setText("上麦管理");
                        btn_apply_tag.setVisibility(View.VISIBLE);
                        btn_apply_tag.setText(0 + "申请");
                    } else {
                        btn_apply.setText("申请聚会");
                        btn_apply_tag.setText(String.format("上麦卡%s次", cardCount));
                    }
                } else {
                    // When the fee is "card" or b is false, no local counter changes. Otherwise,
                    // for gender 1 only, a free use is consumed while speakerFree is below 3;
                    // after that, 20 diamond is deducted from the stored value.
                    if ((!StringUtils.isEmpty(fee) && "card".equals(fee)) || !b) {
                    } else {
                        if (SpUtils.getInt(this, "userGender") == 1) {
                            if (3 - SpUtils.getInt(this, "speakerFree") > 0) {
                                SpUtils.saveInt(this, "speakerFree", SpUtils.getInt(this, "speakerFree") + 1);
                            } else {
                                SpUtils.saveInt(this, "diamond", SpUtils.getInt(this, "diamond") - 20);
                            }
                        }
                    }
                    SpUtils.getInt(this, "diamond");
                    // The counters are read after any update above, so the label shows the
                    // remaining uses. For example, speakerFree 1 becomes 2, giving count 1 and
                    // "免费1次".
                    int count = 3 - SpUtils.getInt(this, "speakerFree");
                    int countAll = SpUtils.getInt(this, "key_speaker_share_count");
                    // For example, key_speaker_share_count 5 and speakerShare 2 give "免费3/5次".
                    // This is shown only when the free count is used up.
                    int countShare = countAll - SpUtils.getInt(this, "speakerShare");
                    Log.d("HG", "checkApplyTag: " + countShare);
                    if (count > 0) {
                        if (isOwner) {
                            btn_apply.setText("上麦管理");
                            btn_apply_tag.setVisibility(View.VISIBLE);
                            btn_apply_tag.setText(0 + "申请");
                        } else {
                            btn_apply.setText("申请聚会");
                            btn_apply_tag.setText(String.format("免费%s次", count));
                        }
                    } else if (countShare > 0) {
                        if (isOwner) {
                            btn_apply.setText("上麦管理");
                            btn_apply_tag.setVisibility(View.VISIBLE);
                            btn_apply_tag.setText(0 + "申请");
                        } else {
                            btn_apply.setText("申请聚会");
                            btn_apply_tag.setText(String.format("免费%s/%s次", countShare, countAll));
                        }
                    } else {
                        if (isOwner) {
                            btn_apply.setText("上麦管理");
                            btn_apply_tag.setVisibility(View.VISIBLE);
                            btn_apply_tag.setText(0 + "申请");
                        } else {
                            btn_apply.setText("申请聚会");
                            btn_apply_tag.setText("玫瑰x20");
                        }
                    }
                }
            }
        }
    }

    private void setupChargeDialog() {
        if (userPreferDialog != null) {
            userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object obj) {
                    // Only ChargeGoods selections are handled. A bound phone is required before
                    // any order is created.
                    if (obj instanceof ChargeGoods) {
                        // 判断是否绑定手机号
                        if (!DeviceUtils.checkPhoneBind(VoiceRoomActivity3.this)) {
                            CommonPopupHelper.INSTANCE.showBindPhonePopupView(VoiceRoomActivity3.this, userPresenter);
                            return;
                        }
                        Log.d("HG", "onConfirm:BZG== " + obj.toString());
                        fromBD = false;
                        ChargeGoods cg = (ChargeGoods) obj;
                        // Count and price are stored before the order is requested.
                        goodsCount = cg.getDiamond();
                        goodsPrice = cg.getPrice();
                        Map<String, Object> params = new HashMap<>();
                        params.put("goodsId", cg.getId());
                        params.put("goodsType", "diamond");
                        params.put("source", mMoneyType);
                        // Type 0 creates a regular order and type 1 an Ali order. Other types
                        // create no order but are still traced.
                        switch (cg.getChargeType()) {
                            case 0:
                                userPresenter.createOrder(params);
                                break;
                            case 1:
                                userPresenter.createAliOrder(params);
                                break;
                        }
                        userPresenter.traceAll(DeviceUtils.getTrackMap(VoiceRoomActivity3.this, "1015170000000", "直播间页面", "爱心充值", null, null));
                    }
                }
            });
        }
    }

    private int formNewDialog = 0;

    private void checkApplyTag2() {
        // formNewDialog 4 deducts 1 diamond and tags the trace with "2". Any other value traces
        // with "1".
        if (formNewDialog == 4) {
            SpUtils.saveInt(this, "diamond", SpUtils.getInt(this, "diamond") - 1);
            if (userPresenter != null) {
                userPresenter.traceAll(DeviceUtils.getTrackMap(VoiceRoomActivity3.this, "1029110000000", "新手上麦弹窗", "接受", null, "2"));
            }
        } else {
            if (userPresenter != null) {
                userPresenter.traceAll(DeviceUtils.getTrackMap(VoiceRoomActivity3.this, "1029110000000", "新手上麦弹窗", "接受", null, "1"));
            }
        }
        // Reset before refreshing. Passing false to checkApplyTag means the refresh itself never
        // changes counters.
        formNewDialog = 0;
        checkApplyTag(false, "");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Results arriving after destruction are ignored, so no room or speaker action starts on a
        // torn-down activity.
        if (isDestroyed()) return;

        // Each request code re-checks both CAMERA and RECORD_AUDIO rather than reading
        // grantResults. The action runs only when both are held.
        switch (requestCode) {
            case 315: //进入房间申请权限
                if (PermissionUtils.hasPermission(this, Manifest.permission.CAMERA) &&
                        PermissionUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    enterRoom();
                } else {
                    ToastUtil.show("请前往设置中打开相机/录音权限");
                }
                break;
            case 314:
                if (PermissionUtils.hasPermission(this, Manifest.permission.CAMERA) &&
                        PermissionUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    goToSpeaker();
                } else {
                    ToastUtil.show("请前往设置中打开相机/录音权限");
                }
                break;
            case 316:
                if (PermissionUtils.hasPermission(this, Manifest.permission.CAMERA) &&
                        PermissionUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    goToSpeaker2();
                } else {
                    ToastUtil.show("请前往设置中打开相机/录音权限");
                }
                break;
            case 313:
                if (PermissionUtils.hasPermission(this, Manifest.permission.CAMERA) &&
                        PermissionUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    applySpeaker();
                } else {
                    ToastUtil.show("请前往设置中打开相机/录音权限");
                }
                break;
            case 312:
                if (PermissionUtils.hasPermission(this, Manifest.permission.CAMERA) &&
                        PermissionUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    // Runs only if a speaker-on action was stored before the permission request.
                    if (mActionSpeakerOn != null) {
                        setSpeakerOn(mActionSpeakerOn, true);
                    }
                } else {
                    ToastUtil.show("请前往设置中打开相机/录音权限");
                }
                break;
            default:
                break;
        }
    }

    private void request5() {
        // A no-op until permissionHelper is set. Only the granted path is handled here.
        if (permissionHelper == null) {
            return;
        }

        permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
            @Override
            public void onGranted(String[] permissionNames) {
                enterRoom();
            }
        });
    }


    private void initTopAvatarEvent(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                // Seat mapping: guest11 is index 1, guest21 is index 2, owner is index 0.
                if (id == com.ixvafen.qianshou.R.id.avatar_rank_guest11) {
                    updateSpeakerRanks(chatSpeakerList.get(1).getStreamId(), true);
                } else if (id == com.ixvafen.qianshou.R.id.avatar_rank_guest21) {
                    updateSpeakerRanks(chatSpeakerList.get(2).getStreamId(), true);
                } else if (id == com.rallera.xindong.R.id.avatar_rank_owner1) {
                    updateSpeakerRanks(chatSpeakerList.get(0).getStreamId(), true);
                }
            }
        });
    }

    private void initAvatarClickEvent(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case com.ixvafen.qianshou.R.id.anchor_avatar:
                        // An empty uid means the seat is empty, so no main page is requested.
                        if (StringUtils.isNotEmpty(chatSpeakerList.get(0).getUid())) {
                            userPresenter.getMainPage(chatSpeakerList.get(0).getUid(), 10005);

                        }

                        break;
                    case com.ixvafen.qianshou.R.id.anchor_avatar_guest1:
                        if (StringUtils.isNotEmpty(chatSpeakerList.get(1).getUid())) {
                            userPresenter.getMainPage(chatSpeakerList.get(1).getUid(), 10005);

                        }
                        break;
                    case com.ixvafen.qianshou.R.id.anchor_avatar_guest2:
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

    private int GIFTUSERINDEX;

    private GiftInfo2 diamondGift;

    private static int mMoneyType = 1;

    private GiftHandler giftHandler;
    private String goodsPrice;
    private int goodsCount;

    private boolean mGiftContinueShowed;

}
