package app.auction;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import cl.base.ChargeGoods;
import cl.base.PagEffectInfo;
import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.StringUtils;
import cn.torvalor.BaseActivity;
import cn.torvalor.RoomResultListener;
import cn.torvalor.EmceeListDialog;
import cn.torvalor.SpeakerInfo;
import cn.torvalor.OnEffectPlayingListener;
import cn.torvalor.adapter.ApplyUserAdapter;
import cn.torvalor.adapter.FamilyUserAdapter;
import cn.torvalor.adapter.UserListAdapter2;
import cn.torvalor.adapter.NearUserAdapter;
import cn.torvalor.bean.UserInfoBean;
import cn.torvalor.bean.FamilyInfo;
import cn.torvalor.bean.ChatMessage2;
import cn.torvalor.bean.NearbyInfo;
import cn.torvalor.bean.RoomInfo;
import cn.torvalor.helper.BlackListHelper;
import cn.torvalor.helper.CommonPopupHelper;
import cn.torvalor.ads.EffectPagPlayer;
import cn.torvalor.module.helper.ImMessageHelper;
import cn.torvalor.module.part2.activity.UserDetailActivity;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.DialogUtils;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.RoomSpeakerState;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.Callback2;
import cn.torvalor.utils.RoomEventObserver;
import cn.torvalor.utils.ImageUtils;
import cn.torvalor.views.PreferDialog;
import cn.torvalor.views.WrapLinearLayoutManager;
import cn.torvalor.views.GiftBoxView;
import cn.torvalor.views.ChatBottomBarView;
import com.rallera.xindong.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AuctionRoomActivity extends BaseActivity implements View.OnClickListener, RequestCodes, RoomResultListener, RoomSpeakerState, SpeakerSeatView {

    private static final String TAG;

    // card
    private ChatMessage2 cardMsg;
    private boolean fromBD;
    private boolean applyed;
    private boolean showAfterView;
    private RoomInfo enterRoom;
    private View backView;
    private ImageView btn_apply;
    private View layout_apply;
    private View layout_online2;
    private View layout_online_all;
    private GiftBoxView mGiftContainer;
    private ChatBottomBarView roomInputView;
    private AuctionRoomController aucRoomHeadTopHelper;
    private SpeakerSeatManager aucRoomSpeakerHelper;
    private RelativeLayout mRlEmptyContainer;
    private RelativeLayout mRlHaveContainer;
    private ImageView mIvAuctionMic;

    private ImageView mIvAuctionVideo;

    private LinearLayout mLlNoVideoContainer;
    private ImageView mIvNoVideoHead;

    private TextView mTvNoVideoName;
    private TextView mTvJpOrInvite;

    private EmceeListDialog aucManagerDialog;

    private boolean mGiftContinueShowed;
    private View btn_close, layout_fun22, btn_confirmInvite;
    private UserListAdapter2 allAdapter;
    private ArrayList<ChatMessage2> onlineList;
    private int invitedPos;
    private int vipIndex;

    private PreferDialog userPreferDialog;
    private UserPresenter userPresenter;
    private static final int BUY_BEN_DIING = 1;
    private int goodsCount;

    private int mMoneyType = BUY_BEN_DIING;

    private final EffectPagPlayer mEffectAnimHelper = new EffectPagPlayer(this);
    private final EffectPagPlayer mEnterBannerAnimHelper = new EffectPagPlayer(this);

    private List<RoomEventObserver> roomHelpers = new ArrayList<>();

    /**
     * Does nothing without the seat helper, and never opens a second copy while one is showing.
     * The dialog is built only once the speaker data has been fetched.
     */
    private void showAuctionFunDialog() {
        if (aucRoomSpeakerHelper == null) return;
        if (aucManagerDialog != null && aucManagerDialog.isShow()) return;

        aucRoomSpeakerHelper.fetchData(new Callback2<ArrayList<UserInfoBean>>() {
            @Override
            public void onCall(ArrayList<UserInfoBean> value) {
                aucManagerDialog = EmceeListDialog.newInstance(value, aucRoomSpeakerHelper.getOwnerSpeakers());
                DialogUtils.showDialogFrag(AuctionRoomActivity.this, aucManagerDialog);
            }
        });
    }

    // 初始化老板操作面板
    private ArrayList<TextView> titleList;
    private NearUserAdapter part2Adapter;
    private FamilyUserAdapter part3Adapter, part4Adapter;
    private ArrayList<NearbyInfo.NearUser> nearbyUserList;
    private ArrayList<FamilyInfo.FamUser> familiarUserList;
    private ArrayList<FamilyInfo.FamUser> groupUserList;
    private RecyclerView online_recycler;
    private View online_empty;
    private TextView btn_title4;

    /**
     * The owner gets the online-management panel and the apply button is hidden. Everyone else
     * gets the apply button, and the owner panel is hidden.
     */
    private void initOwnerFun(boolean isOwner, boolean checkApply) {
        if (isOwner) {
            layout_online2.setVisibility(View.VISIBLE);
            layout_apply.setVisibility(View.GONE);
            btn_close = findViewById(com.ixvafen.qianshou.R.id.btn_close);
            btn_close.setOnClickListener(AuctionRoomActivity.this);

            online_recycler = findViewById(com.ixvafen.qianshou.R.id.online_recycler);
            online_empty = findViewById(com.ixvafen.qianshou.R.id.online_empty);
            layout_fun22 = findViewById(com.ixvafen.qianshou.R.id.layout_fun22);
            btn_confirmInvite = findViewById(R.id.btn_confirm);

            TextView btn_title1 = findViewById(com.ixvafen.qianshou.R.id.btn_title1);
            TextView btn_title2 = findViewById(com.ixvafen.qianshou.R.id.btn_title2);
            TextView btn_title3 = findViewById(com.ixvafen.qianshou.R.id.btn_title3);
            btn_title4 = findViewById(com.ixvafen.qianshou.R.id.btn_title4);

            online_recycler.setLayoutManager(new WrapLinearLayoutManager(AuctionRoomActivity.this));
            titleList = new ArrayList<>();
            titleList.add(btn_title1);
            titleList.add(btn_title2);
            titleList.add(btn_title3);
            titleList.add(btn_title4);

            initTitleClickEvent(btn_title1, 0);
            initTitleClickEvent(btn_title2, 1);
            initTitleClickEvent(btn_title3, 2);
            initTitleClickEvent(btn_title4, 3);
            initConfirmClickEvent(btn_confirmInvite);
            // 100 is the invitedPos value that the apply list handles as the single guest seat.
            inviteClickEvent(layout_online2, 100);
            initAllRecyclerViewData();
        } else {
            layout_online2.setVisibility(View.GONE);
            layout_apply.setVisibility(View.VISIBLE);
            // With checkApply set, the apply state is always fetched again. Otherwise it is
            // fetched only while not yet applied, and an applied user just has the online count
            // refreshed.
            if (checkApply) {
                checkApplyTag(false);
            } else {
                if (applyed) {
                    updateOnlineCount();
                } else {
                    checkApplyTag(false);
                }
            }
            btn_apply.setOnClickListener(AuctionRoomActivity.this);
        }
    }

    private ApplyUserAdapter part1Adapter;

    /**
     * Every row callback first checks position against onlineList.size(), because the list can
     * change between binding a row and clicking it. An out-of-range click is ignored.
     */
    private void initAllRecyclerViewData() {
        RecyclerView allRecyclerView = findViewById(com.ixvafen.qianshou.R.id.allRecyclerView);
        allRecyclerView.setLayoutManager(new WrapLinearLayoutManager(AuctionRoomActivity.this));
        allAdapter = new UserListAdapter2(AuctionRoomActivity.this, onlineList, position -> {
            if (position < onlineList.size()) {
                SpeakerInfo guestSpeakerInfo = aucRoomSpeakerHelper.getGuestSpeakers();
                UserDetailActivity.startActivity(AuctionRoomActivity.this, onlineList.get(position).getUid(), enterRoom.getRid(), guestSpeakerInfo == null ? "" : guestSpeakerInfo.getUid());
            }
        }, position -> {
            if (position < onlineList.size()) {
                backView.setVisibility(View.GONE);
                layout_online_all.setVisibility(View.GONE);
                changeSpeakerForbid(onlineList.get(position).getUid());
                // Rebinds the list so the row shows the new forbid state.
                allAdapter.setData(onlineList);
            }
        }, position -> {
            if (position < onlineList.size()) {
                SpeakerInfo guestSpeakerInfo = aucRoomSpeakerHelper.getGuestSpeakers();
                // The user on the guest seat cannot be kicked from this list.
                if (StringUtils.isNotEmpty(guestSpeakerInfo.getUid()) && guestSpeakerInfo.getUid().equals(onlineList.get(position).getUid())) {
                    ToastUtil.show("拍卖嘉宾不能被踢出！");
                    return;
                }

                backView.setVisibility(View.GONE);
                layout_online_all.setVisibility(View.GONE);
                kickCustomer(onlineList.get(position).getUid());
            }
        }, position -> {
            if (position < onlineList.size()) {
                // A blacklisted user returns early, and the panel stays open.
                if (BlackListHelper.isHasBlackList(AuctionRoomActivity.this, onlineList.get(position).getUid())) return;
                backView.setVisibility(View.GONE);
                layout_online_all.setVisibility(View.GONE);
                if (roomInputView != null) {
                    roomInputView.setInputText(onlineList.get(position).getNickName());
                }
            }
        }, position -> {
            if (position < onlineList.size()) {
                if (BlackListHelper.isHasBlackList(AuctionRoomActivity.this, onlineList.get(position).getUid())) return;
                backView.setVisibility(View.GONE);
                layout_online_all.setVisibility(View.GONE);
                // The reply to this request comes back under request code 10004.
                userPresenter.getMainPage(onlineList.get(position).getUid(), 10004);
            }
        });
        allRecyclerView.setAdapter(allAdapter);
        // The apply-list click. An out-of-range or null entry only rebinds the adapter, so stale
        // rows are resynced instead of acted on.
        part1Adapter = new ApplyUserAdapter(AuctionRoomActivity.this, onlineList, position -> {
            if (onlineList == null) return;

            if (position >= onlineList.size()) {
                part1Adapter.setData(onlineList);
                return;
            }
            ChatMessage2 msg = onlineList.get(position);
            if (msg == null) {
                part1Adapter.setData(onlineList);
                return;
            }
            // An isFishInvite entry skips every seat check. It is sent straight out as a one-uid
            // list.
            if (msg.isFishInvite()) {
                ArrayList<String> myselfUids = new ArrayList<>();
                myselfUids.add(msg.getUid());
                sendInviteFromOutSide(myselfUids);
                return;
            }
            // invitedPos picks the target seat: 100 is the guest seat, 99 the VIP seats and 98 the
            // emcee seat. These pre-checks reject a user who is already seated, or a single seat
            // that is taken. Any other value skips the checks.
            if (invitedPos == 100) {
                SpeakerInfo guestSpeakerInfo = aucRoomSpeakerHelper.getGuestSpeakers();
                if (StringUtils.isNotEmpty(guestSpeakerInfo.getUid()) && msg.getUid().equals(guestSpeakerInfo.getUid())) {
                    ToastUtil.show("该用户已在麦上");
                    return;
                }
                if (StringUtils.isNotEmpty(guestSpeakerInfo.getUid())) {
                    ToastUtil.show("麦上有人");
                    return;
                }
            } else if (invitedPos == 99) {
                boolean existUser = false;
                // Only matches non-empty uids, so empty VIP seats never count as this user.
                ArrayList<SpeakerInfo> vipSpeakerList = aucRoomSpeakerHelper.getVipChatSpeakerList();
                for (int i = 0; i < vipSpeakerList.size(); i++) {
                    if (StringUtils.isNotEmpty(vipSpeakerList.get(i).getUid()) && vipSpeakerList.get(i).getUid().equals(msg.getUid())) {
                        existUser = true;
                        break;
                    }
                }
                if (existUser) {
                    ToastUtil.show("该用户已在麦上");
                    return;
                }

            } else if (invitedPos == 98) {
                SpeakerInfo emceeSpeakerInfo = aucRoomSpeakerHelper.getEmceeSpeakers();

                if (StringUtils.isNotEmpty(emceeSpeakerInfo.getUid())) {
                    ToastUtil.show("麦上有人");
                    return;
                }

            }
            Log.d(TAG, "onItemClick: adapter1==" + invitedPos);
            // Both branches route by invitedPos the same way. The only difference is the
            // isSpeakerApply flag that sendInvite receives.
            if (msg.isSpeakerApply()) {
                switch (invitedPos) {
                    case 100:
                        SpeakerInfo guestSpeakerInfo = aucRoomSpeakerHelper.getGuestSpeakers();
                        if (StringUtils.isNotEmpty(guestSpeakerInfo.getUid())) {
                            ToastUtil.show("麦上有人");
                            return;
                        }
                        sendInvite(position, msg.getUid(), msg.isSpeakerApply());

                        break;
                    case 99:
                        // A VIP seat with an empty streamId counts as free. indexPos is used only
                        // to find out whether one exists, and the invite itself carries vipIndex.
                        int indexPos = -1;
                        for (int i = 0; i < aucRoomSpeakerHelper.getVipChatSpeakerList().size(); i++) {
                            SpeakerInfo vipSpeakerInfo = aucRoomSpeakerHelper.getVipChatSpeakerList().get(i);
                            if (StringUtils.isEmpty(vipSpeakerInfo.getStreamId())) {
                                indexPos = i;
                                break;
                            }
                        }

                        if (indexPos == -1) {
                            ToastUtil.show("麦上有人");
                            return;
                        }
                        AuctionSocketApi.showVipInvite(vipIndex, msg.getUid(), position);

                        break;
                    case 98:
                        // The callback value is ignored. Event 16000 with the row position is
                        // posted whenever the callback runs.
                        AuctionSocketApi.emceeSeatInvite(msg.getUid(), new Callback2<Boolean>() {
                            @Override
                            public void onCall(Boolean value) {
                                EventBus.getDefault().post(new EventMessage(16000, position));
                            }
                        });
                        break;
                }
            } else {
                if (invitedPos == 100) {
                    SpeakerInfo guestSpeakerInfo = aucRoomSpeakerHelper.getGuestSpeakers();
                    if (StringUtils.isNotEmpty(guestSpeakerInfo.getUid())) {
                        ToastUtil.show("麦上有人");
                        return;
                    }
                    sendInvite(position, msg.getUid(), msg.isSpeakerApply());
                } else if (invitedPos == 99) {
                    int indexPos = -1;
                    for (int i = 0; i < aucRoomSpeakerHelper.getVipChatSpeakerList().size(); i++) {
                        SpeakerInfo vipSpeakerInfo = aucRoomSpeakerHelper.getVipChatSpeakerList().get(i);
                        if (StringUtils.isEmpty(vipSpeakerInfo.getStreamId())) {
                            indexPos = i;
                            break;
                        }
                    }
                    if (indexPos == -1) {
                        ToastUtil.show("麦上有人");
                        return;
                    }
                    AuctionSocketApi.showVipInvite(vipIndex, msg.getUid(), position);
                } else if (invitedPos == 98) {
                    AuctionSocketApi.emceeSeatInvite(msg.getUid(), new Callback2<Boolean>() {
                        @Override
                        public void onCall(Boolean value) {
                            EventBus.getDefault().post(new EventMessage(16000, position));
                        }
                    });

                }
            }
        });
        // Each tap flips the row's selection and rebinds the whole list. Selection is kept on the
        // list items themselves.
        part2Adapter = new NearUserAdapter(AuctionRoomActivity.this, nearbyUserList, position -> {
            nearbyUserList.get(position).setSelected(!nearbyUserList.get(position).isSelected());
            part2Adapter.setData(nearbyUserList);
        });
        part3Adapter = new FamilyUserAdapter(AuctionRoomActivity.this, familiarUserList, position -> {
            familiarUserList.get(position).setSelected(!familiarUserList.get(position).isSelected());
            part3Adapter.setData(familiarUserList);
        });
        part4Adapter = new FamilyUserAdapter(AuctionRoomActivity.this, groupUserList, position -> {
            groupUserList.get(position).setSelected(!groupUserList.get(position).isSelected());
            part4Adapter.setData(groupUserList);
        });
    }

    /**
     * The label is rewritten only while the guest seat is empty or unknown. The anchor sees the
     * invite text, and others see the applied or apply text depending on applyed. The online
     * manager view is refreshed in every case.
     */
    private void updateEmceeRole() {
        SpeakerInfo guestSpeakerInfo = aucRoomSpeakerHelper.getGuestSpeakers();
        if (guestSpeakerInfo == null || StringUtils.isEmpty(guestSpeakerInfo.getUid())) {
            if (aucRoomSpeakerHelper.isAnchor()) {
                mTvJpOrInvite.setText("邀请上麦");
            } else {
                if (applyed) {
                    mTvJpOrInvite.setText("已申请");
                } else {
                    mTvJpOrInvite.setText("我要上麦");
                }
            }
        }
        aucRoomHeadTopHelper.setOnlineManagerView(aucRoomSpeakerHelper.isAnchor());
    }

    private void setGuestSpeakerViewData(boolean videoOpen, boolean audioOpen) {
        // The visibility checks skip redundant setVisibility calls when the seat is already shown
        // as occupied.
        if (mRlEmptyContainer.getVisibility() != View.GONE)
            mRlEmptyContainer.setVisibility(View.GONE);
        if (mRlHaveContainer.getVisibility() != View.VISIBLE)
            mRlHaveContainer.setVisibility(View.VISIBLE);

        mIvAuctionMic.setImageResource(audioOpen ? com.ixvafen.qianshou.R.mipmap.ic_auction_mic_open : com.ixvafen.qianshou.R.mipmap.ic_auction_mic_close);
        mIvAuctionVideo.setImageResource(videoOpen ? com.ixvafen.qianshou.R.mipmap.ic_auction_video_open : com.ixvafen.qianshou.R.mipmap.ic_auction_video_close);
        SpeakerInfo guestSpeakerInfo = aucRoomSpeakerHelper.getGuestSpeakers();
        // The guest's avatar and name are shown only while their video is off, as a placeholder
        // for the video.
        if (videoOpen) {
            mLlNoVideoContainer.setVisibility(View.GONE);
        } else {
            mLlNoVideoContainer.setVisibility(View.VISIBLE);
            ImageUtils.showCircleImage(AuctionRoomActivity.this, mIvNoVideoHead, guestSpeakerInfo.getStreamAvatar(), guestSpeakerInfo.getGender());
            mTvNoVideoName.setText(guestSpeakerInfo.getStreamName());
        }

        // Muted audio always restarts the guest animation with 0. Open audio leaves it untouched.
        if (!audioOpen) {
            startSetJiaBinAnim(0);
        }
    }

    private void mainVideoScreenData(boolean videoOpen, boolean audioOpen) {
        setGuestSpeakerViewData(videoOpen, audioOpen);
        SpeakerInfo guestSpeakerInfo = aucRoomSpeakerHelper.getGuestSpeakers();
        // Only when the local user (the stored "userId") is the guest are the camera and
        // microphone switched locally. For anyone else this only updates the view.
        if (StringUtils.isNotEmpty(guestSpeakerInfo.getUid()) && guestSpeakerInfo.getUid().equals(SpUtils.getString(AuctionRoomActivity.this, "userId"))) {
            // 开关本地摄像头
            rtcEngine().enableLocalVideo(videoOpen);
            if (videoOpen) {
                updateLocalRoleInfo(true);
                rtcEngine().enableVideo();
                rtcEngine().startPreview();
            }
            // The mute flag is the inverse of audioOpen.
            muteLocalAudioStream(!audioOpen, guestSpeakerInfo.getUid());
        }
    }

    private void initPagView() {
        RelativeLayout rlPagViewContainer = findViewById(com.ixvafen.qianshou.R.id.fl_pagView_container);
        // Clears any earlier children so that calling this again does not stack a second effect
        // view in the container.
        if (rlPagViewContainer.getChildCount() > 0) {
            rlPagViewContainer.removeAllViews();
        }
        mEffectAnimHelper.bindBaseData(rlPagViewContainer, new OnEffectPlayingListener() {
            @Override
            public boolean isOpenGiftVoice() {
                return ImMessageHelper.isOpenGiftVoice(AuctionRoomActivity.this);
            }

            @Override
            public void endPlay(int playType) {
                // Playback type 0 sends handler message 6 only while showAfterView is false. Type
                // 4 clears mGiftContinueShowed before sending message 12. Other types send
                // nothing.
                switch (playType) {
                    case 0:
                        if (!showAfterView) {
                            mLifeHandler.sendEmptyMessage(6);
                        }
                        break;
                    case 4:
                        mGiftContinueShowed = false;
                        mLifeHandler.sendEmptyMessage(12);
                        break;
                }
                // Every registered room helper is told that playback ended, whatever the type,
                // together with the current cardMsg.
                for (RoomEventObserver helper : roomHelpers) {
                    helper.setPagePlayEndState(playType, cardMsg);
                }
            }

            @Override
            public boolean enableUseInnerPlayer() {
                return true;
            }
        }, 0);

        RelativeLayout rlBannerContainer = findViewById(com.ixvafen.qianshou.R.id.rl_pagView_enter_banner_container);
        // Same reset as above, for the entry-banner container.
        if (rlBannerContainer.getChildCount() > 0) {
            rlBannerContainer.removeAllViews();
        }
        mEnterBannerAnimHelper.bindBaseData(AuctionRoomActivity.this, userPresenter, rlBannerContainer, new OnEffectPlayingListener() {
            @Override
            public void startPlay(PagEffectInfo pagEffectInfo, int showType) {
                if (pagEffectInfo == null) return;
                // Banners without an animation voice play silently.
                if (StringUtils.isNotEmpty(pagEffectInfo.getAnimVoice())) {
                    playSounds(pagEffectInfo.getAnimVoice());
                }
            }

            @Override
            public void endPlay(int showType) {
            }
        }, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPreprocessor.setRenderEnable(true);
        mGiftContainer.setScene(0);
        // The screen stays on only while the room is in front. The flag is added here and cleared
        // again in onStop.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first hides an open overlay. The event is still passed to super, so the default
        // back handling runs as well.
        if (keyCode == KeyEvent.KEYCODE_BACK && backView.getVisibility() == View.VISIBLE) {
            backView.setVisibility(View.GONE);
        }
        return super.onKeyDown(keyCode, event);
    }

    // 设置充值弹窗
    private void cz2() {
        if (userPreferDialog != null) {
            userPreferDialog.setDataAndEvent("charge", new PreferDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object value) {
                    // Only a ChargeGoods selection creates an order. Any other value is ignored.
                    if (value instanceof ChargeGoods) {
                        Log.d(TAG, "onConfirm:BZG== " + value.toString());
                        // A bound phone is required before any order is created. Without one, only
                        // the bind-phone popup is shown.
                        if (!DeviceUtils.checkPhoneBind(AuctionRoomActivity.this)) {
                            CommonPopupHelper.INSTANCE.showBindPhonePopupView(AuctionRoomActivity.this, userPresenter);
                        } else {
                            fromBD = false;
                            ChargeGoods goods = (ChargeGoods) value;
                            // goodsCount keeps the diamond amount of the chosen item so the order
                            // result can be matched to it later.
                            goodsCount = goods.getDiamond();
                            Map<String, Object> map = new HashMap<>();
                            map.put("goodsId", goods.getId());
                            map.put("goodsType", "diamond");
                            // source is mMoneyType, which starts as BUY_BEN_DIING (1).
                            map.put("source", mMoneyType);
                            int chargeType = goods.getChargeType();
                            // chargeType 0 goes to createOrder and 1 to createAliOrder. Any other
                            // value creates no order, but the trace below is still sent.
                            switch (chargeType) {
                                case 0:

                                    userPresenter.createOrder(map);

                                    break;
                                case 1:
                                    userPresenter.createAliOrder(map);
                                    break;
                            }

                            userPresenter.traceAll(DeviceUtils.getTrackMap(AuctionRoomActivity.this, "1015170000000", "直播间页面", "爱心充值", null, null));
                        }
                    }
                }
            });
        }
    }
}
