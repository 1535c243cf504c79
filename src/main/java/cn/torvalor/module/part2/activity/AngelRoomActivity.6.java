package cn.torvalor.module.part2.activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import cl.base.RtcEventListener;
import cl.base.AppConfig2;
import cl.base.ChargeGoods;
import cl.base.FaceEffectConfig;
import cl.base.RoomKey;
import cl.base.GiftInfo2;
import cl.base.LogUtil;
import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.StringUtils;
import cn.torvalor.BaseActivity;
import cn.torvalor.RoomResultListener;
import cn.torvalor.SpeakerInfo;
import cn.torvalor.adapter.ApplyUserAdapter;
import cn.torvalor.adapter.RankAdapter;
import cn.torvalor.adapter.UserListAdapter2;
import cn.torvalor.adapter.NearUserAdapter;
import cn.torvalor.bean.UserInfoBean;
import cn.torvalor.bean.ChatMessage2;
import cn.torvalor.bean.OwnerInfo;
import cn.torvalor.bean.NearbyInfo;
import cn.torvalor.bean.RankUser;
import cn.torvalor.bean.RoomInfo;
import cn.torvalor.bean.GiftAmountBean;
import cn.torvalor.bean.RedPacketDetailResult;
import cn.torvalor.bean.RedPacketMessageBean;
import cn.torvalor.helper.BlackListHelper;
import cn.torvalor.helper.CommonPopupHelper;
import cn.torvalor.helper.RedPacketCountDown;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.module.part2.KtvRoomAudioHelper;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.AppConfigUtil;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.RoomSpeakerState;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.FrameImageUtil;
import cn.torvalor.utils.ErrorParser;
import cn.torvalor.utils.ImageUtils;
import cn.torvalor.views.SmallRedPacketView;
import cn.torvalor.views.RedPacketRainView;
import cn.torvalor.views.UserPreferDialog;
import cn.torvalor.views.RedPacketRewardDialog;
import cn.torvalor.views.GiftBoxView;
import cn.torvalor.views.ChatBottomBarView;
import com.google.gson.Gson;
import com.ixvafen.qianshou.R;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Angel room screen. It reacts to room, gift, red packet, charge and speaker events delivered
 * through EventBus and the listener interfaces.
 */
public class AngelRoomActivity extends BaseActivity implements RequestCodes, View.OnClickListener, RedPacketCountDown.OnCountDownListener, RoomResultListener, RtcEventListener, RoomSpeakerState {
    private UserListAdapter2 allAdapter;
    private ArrayList<GiftInfo2> allGiftList;
    private TextView anchor_name;
    private TextView anchor_name_guest0_heart;
    private TextView anchor_name_guest1_heart;
    private TextView anchor_name_guest2_heart;
    private TextView anchor_name_guest3_heart;
    private TextView anchor_name_guest4_heart;
    private TextView anchor_name_guest5_heart;
    private TextView anchor_name_guest6_heart;
    private RankAdapter angelRankAdapter;
    private boolean applyed;
    private View backView;
    private ImageView btn_angel_set;
    private TextView btn_apply;
    private TextView btn_apply_tag;
    private View btn_close;
    private TextView btn_title4;
    private ArrayList<SpeakerInfo> chatSpeakerList;
    private RoomInfo enterRoom;
    private boolean fromBD;
    private String gid;
    private GiftHandler giftHandler;
    private ArrayList<GiftInfo2> giftList;
    private int goodsCount;
    private String goodsPrice;
    private ArrayList<GiftAmountBean> heartList;
    private boolean isActive;
    private boolean isForbidSpeak;
    private boolean isOwner;
    private ImageView iv_mask0;
    private ImageView iv_mask1;
    private ImageView iv_mask2;
    private ImageView iv_mask3;
    private ImageView iv_mask4;
    private ImageView iv_mask5;
    private ImageView iv_mask6;
    private View layout_fun22;
    private View layout_online;
    private List<AppConfig2.FaceEffectBean> mFaceEffects;
    private GiftBoxView mGiftContainer;
    private ImageView mIvSendHeadImg;
    private ImageView mIvVideoMask0;
    private ImageView mIvVideoMask1;
    private ImageView mIvVideoMask2;
    private ImageView mIvVideoMask3;
    private ImageView mIvVideoMask4;
    private ImageView mIvVideoMask5;
    private ImageView mIvVideoMask6;
    private ArrayList<GiftInfo2> mMultiGiftList;
    private RelativeLayout mRlRedContainer;
    private SmallRedPacketView mSmallPacket;
    private ArrayList<NearbyInfo.NearUser> nearbyUserList;
    private ArrayList<ChatMessage2> onlineList;
    private View online_empty;
    private RecyclerView online_recycler;
    private String orderId;
    private ApplyUserAdapter part1Adapter;
    private NearUserAdapter part2Adapter;
    private List<RankUser> rankList;
    private RedPacketRainView redPacketView;
    private RedPacketRewardDialog rewardDialog;
    private String rid;
    private ChatBottomBarView roomInputView;
    private String roomType;
    private UserPreferDialog userPreferDialog;
    private UserPresenter userPresenter;
    private static final String TAG = "AngelActivity";
    /**
     * Sent as "source" with every charge order.
     */
    private int mMoneyType = 1;
    private boolean mIsEnterPush = false;
    private int bindAngelState = -1;

    /**
     * Handler that triggers the next queued gift send. It reaches the activity through a weak
     * reference.
     */
    private class GiftHandler extends Handler {
        private WeakReference<AngelRoomActivity> reference;

        private GiftHandler(AngelRoomActivity activity) {
            this.reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The next gift is sent only when no angel animation is playing, the angel animation
            // queue is empty, and the activity is still alive and not destroyed.
            if (!AngelRoomActivity.this.angelAnimPlayState && AngelRoomActivity.this.angelAnimList.size() <= 0 && this.reference.get() != null && !this.reference.get().isDestroyed()) {
                this.reference.get().checkSendGiftList();
            }
        }
    }

    private RedPacketCountDown mCountDownHelper = new RedPacketCountDown(this, this, this);
    private int mCurInitSelectIndex = 0;
    /**
     * "-1" marks that no multi gift icon has been saved yet. The multi gift branch replaces it
     * with the gift's original icon.
     */
    private String curImageTag = "-1";
    private List<RedPacketMessageBean> mRedPackets = new ArrayList<>();
    /**
     * Each message ends the current red packet rain round and starts the next one, decrementing
     * redRainCount. It runs on the main looper because it touches views.
     */
    private Handler redHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AngelRoomActivity.this.redPacketView.setVisibility(8);
            AngelRoomActivity.this.redPacketView.clearAnimator();
            AngelRoomActivity.this.redRainCount--;
            AngelRoomActivity.this.redPacketView.redRain();
        }
    };

    /**
     * EventBus delivers on the main thread, so every branch may touch views directly. Each case
     * returns unless it breaks to the shared reset at the end.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage message) {
        Log.d(TAG, "BQP: " + message.getType());
        switch (message.getType()) {
            // This is paired with 20000, which dismisses the same dialog before re-entering the
            // room.
            case 9997:
                if (!alertDialog.isShowing()) {
                    alertDialog.show();
                }
                return;
            case 1000000: {
                RoomKey roomKey = (RoomKey) message.object;
                // The room type is kept as a string, while exitRoom receives the raw value.
                this.roomType = "" + roomKey.getRoomType();
                this.rid = roomKey.getRid();
                exitRoom(roomKey.getRoomType(), this.rid);
                return;
            }
            case 11002: {
                NearbyInfo nearbyInfo = new Gson().fromJson(message.getMessage().getBodyJson().toString(), NearbyInfo.class);
                // The list is cleared first, so an empty or unparsable response leaves nothing
                // shown. Blacklisted users are removed from the parsed list before it is copied.
                this.nearbyUserList.clear();
                if (nearbyInfo != null && nearbyInfo.getUserList() != null && nearbyInfo.getUserList().size() > 0) {
                    // drop blacklisted users
                    Iterator<NearbyInfo.NearUser> iterator = nearbyInfo.getUserList().iterator();
                    while (iterator.hasNext()) {
                        NearbyInfo.NearUser user = iterator.next();
                        if (user != null && BlackListHelper.isHasBlackList(this, user.getUid())) {
                            iterator.remove();
                        }
                    }
                    this.nearbyUserList.addAll(nearbyInfo.getUserList());
                }
                this.part2Adapter.setData(this.nearbyUserList);
                this.online_recycler.setAdapter(this.part2Adapter);
                // With users present, the list and layout_fun22 are shown and btn_close is hidden.
                // With no users, the empty view and btn_close are shown instead.
                if (this.part2Adapter.getItemCount() > 0) {
                    this.online_recycler.setVisibility(0);
                    this.online_empty.setVisibility(8);
                    this.layout_fun22.setVisibility(0);
                    this.btn_close.setVisibility(8);
                    return;
                }
                this.online_recycler.setVisibility(8);
                this.online_empty.setVisibility(0);
                this.layout_fun22.setVisibility(8);
                this.btn_close.setVisibility(0);
                return;
            }
            case 13000:
                LogUtil.log(TAG, "enterRoom执行开始");
                if (this.enterRoom != null) {
                    if (this.enterRoom.getOwnerInfo() != null) {
                        OwnerInfo ownerInfo = this.enterRoom.getOwnerInfo();
                        this.gid = ownerInfo.getGid();
                        // btn_title4 is hidden only for the owner, and only when the owner has no
                        // gid.
                        if (!StringUtils.isNotEmpty(this.gid) && this.isOwner) {
                            TextView textView = this.btn_title4;
                            if (textView != null) {
                                textView.setVisibility(8);
                            }
                        }
                        setAnchorImage(this.iv_mask0, ownerInfo.getHeadType(), ownerInfo.getHeadId());
                        if (ownerInfo.getGender() == 2) {
                            setContent(this.anchor_name, "主播" + ownerInfo.getNickName());
                        } else {
                            setContent(this.anchor_name, "主播" + ownerInfo.getNickName());
                        }
                        setOwnerSpeaker(ownerInfo);
                        setAvatarRank(ownerInfo.getUid(), ownerInfo.getRankAvatars());
                        this.mIvVideoMask0.setVisibility(4);
                        FrameImageUtil.showVideoFrameBg(this, 0, this.mIvVideoMask0, ownerInfo.getVideoFrameTag(), 1);
                        initRankAvatar(0, ownerInfo.getRankAvatars());
                    }
                    if (this.enterRoom.getSpeaker() != null && this.enterRoom.getSpeaker().size() > 0) {
                        ArrayList<UserInfoBean> speaker = this.enterRoom.getSpeaker();
                        if (speaker != null && speaker.size() > 0) {
                            this.onlineList.clear();
                            // Index 0 of chatSpeakerList is the owner. Seats 1 to 6 are cleared
                            // before refilling, so chatSpeakerList must already hold at least 7
                            // entries, or set throws.
                            for (int i = 1; i < 7; i++) {
                                this.chatSpeakerList.set(i, new SpeakerInfo());
                            }
                            // Speaker list index n fills seat n+1 and uses iv_mask(n+1) and
                            // mIvVideoMask(n+1). Only the first six speakers are shown. A missing
                            // or null entry resets that seat's UI.
                            if (speaker.size() <= 0 || speaker.get(0) == null) {
                                resetSpeakerUi(1);
                            } else {
                                setChatSpeaker(0, speaker.get(0));
                                setAvatarRank(speaker.get(0).getUid(), speaker.get(0).getRankAvatars());
                                initRankAvatar(1, speaker.get(0).getRankAvatars());
                                setAnchorImage(this.iv_mask1, speaker.get(0).getHeadType(), speaker.get(0).getHeadId());
                                updateAngelSpeakerTag(0, speaker.get(0).getSpeakerType());
                                this.mIvVideoMask1.setVisibility(4);
                                FrameImageUtil.showVideoFrameBg(this, 1, this.mIvVideoMask1, speaker.get(0).getVideoFrameTag(), 1);
                            }
                            if (1 < speaker.size() && speaker.get(1) != null) {
                                setChatSpeaker(1, speaker.get(1));
                                setAvatarRank(speaker.get(1).getUid(), speaker.get(1).getRankAvatars());
                                initRankAvatar(2, speaker.get(1).getRankAvatars());
                                setAnchorImage(this.iv_mask2, speaker.get(1).getHeadType(), speaker.get(1).getHeadId());
                                updateAngelSpeakerTag(1, speaker.get(1).getSpeakerType());
                                this.mIvVideoMask2.setVisibility(4);
                                FrameImageUtil.showVideoFrameBg(this, 2, this.mIvVideoMask2, speaker.get(1).getVideoFrameTag(), 1);
                            } else {
                                resetSpeakerUi(2);
                            }
                            if (2 < speaker.size() && speaker.get(2) != null) {
                                setChatSpeaker(2, speaker.get(2));
                                setAvatarRank(speaker.get(2).getUid(), speaker.get(2).getRankAvatars());
                                initRankAvatar(3, speaker.get(2).getRankAvatars());
                                setAnchorImage(this.iv_mask3, speaker.get(2).getHeadType(), speaker.get(2).getHeadId());
                                updateAngelSpeakerTag(2, speaker.get(2).getSpeakerType());
                                FrameImageUtil.showVideoFrameBg(this, 3, this.mIvVideoMask3, speaker.get(2).getVideoFrameTag(), 1);
                            } else {
                                resetSpeakerUi(3);
                            }
                            if (3 < speaker.size() && speaker.get(3) != null) {
                                setChatSpeaker(3, speaker.get(3));
                                setAvatarRank(speaker.get(3).getUid(), speaker.get(3).getRankAvatars());
                                initRankAvatar(4, speaker.get(3).getRankAvatars());
                                setAnchorImage(this.iv_mask4, speaker.get(3).getHeadType(), speaker.get(3).getHeadId());
                                updateAngelSpeakerTag(3, speaker.get(3).getSpeakerType());
                                FrameImageUtil.showVideoFrameBg(this, 4, this.mIvVideoMask4, speaker.get(3).getVideoFrameTag(), 1);
                            } else {
                                resetSpeakerUi(4);
                            }
                            if (4 < speaker.size() && speaker.get(4) != null) {
                                setChatSpeaker(4, speaker.get(4));
                                setAvatarRank(speaker.get(4).getUid(), speaker.get(4).getRankAvatars());
                                initRankAvatar(5, speaker.get(4).getRankAvatars());
                                setAnchorImage(this.iv_mask5, speaker.get(4).getHeadType(), speaker.get(4).getHeadId());
                                updateAngelSpeakerTag(4, speaker.get(4).getSpeakerType());
                                FrameImageUtil.showVideoFrameBg(this, 5, this.mIvVideoMask5, speaker.get(4).getVideoFrameTag(), 1);
                            } else {
                                resetSpeakerUi(5);
                            }
                            if (5 < speaker.size() && speaker.get(5) != null) {
                                setChatSpeaker(5, speaker.get(5));
                                setAvatarRank(speaker.get(5).getUid(), speaker.get(5).getRankAvatars());
                                initRankAvatar(6, speaker.get(5).getRankAvatars());
                                setAnchorImage(this.iv_mask6, speaker.get(5).getHeadType(), speaker.get(5).getHeadId());
                                updateAngelSpeakerTag(5, speaker.get(5).getSpeakerType());
                                FrameImageUtil.showVideoFrameBg(this, 6, this.mIvVideoMask6, speaker.get(5).getVideoFrameTag(), 1);
                            } else {
                                resetSpeakerUi(6);
                            }
                        }
                    }
                    if (this.enterRoom.getUsers() != null && this.enterRoom.getUsers().size() > 0) {
                        for (ChatMessage2 roomUser : this.enterRoom.getUsers()) {
                            // users with speakerHide "1" or "2" are not listed
                            if (StringUtils.isNotEmpty(roomUser.getSpeakerHide()) && ("2".equals(roomUser.getSpeakerHide()) || "1".equals(roomUser.getSpeakerHide()))) {
                                continue;
                            }
                            addUser(roomUser);
                        }
                    }
                    getRedPacketData();
                }
                if (this.enterRoom != null) {
                    // onEvent already runs on the main thread, so runOnUiThread executes both
                    // nested runnables immediately, before the angel info below is parsed.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AngelRoomActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (StringUtils.isNotEmpty(AngelRoomActivity.this.enterRoom.getMultiGiftId())) {
                                        AngelRoomActivity.this.mMultiGiftList.clear();
                                        // mMultiGiftList copies references, not objects. It keeps
                                        // the original order, but the multi gift inside it also
                                        // gets the replacement icon set below. Its original icon
                                        // survives only in curImageTag.
                                        AngelRoomActivity.this.mMultiGiftList.addAll(AngelRoomActivity.this.giftList);
                                        // move the multi gift to the second position with its own icon
                                        for (int i = 0; i < AngelRoomActivity.this.giftList.size(); i++) {
                                            if (String.valueOf(AngelRoomActivity.this.giftList.get(i).getId()).equals(AngelRoomActivity.this.enterRoom.getMultiGiftId())) {
                                                GiftInfo2 multiGift = AngelRoomActivity.this.giftList.get(i);
                                                AngelRoomActivity.this.curImageTag = multiGift.getIcon();
                                                multiGift.setIcon(AngelRoomActivity.this.enterRoom.getMultiImg());
                                                AngelRoomActivity.this.giftList.remove(multiGift);
                                                // This moves the multi gift to index 1. For example,
                                                // [A, B, C, M] with M as the multi gift becomes [A,
                                                // M, B, C]. Only the first id match is moved.
                                                AngelRoomActivity.this.giftList.add(1, multiGift);
                                                break;
                                            }
                                        }
                                        String json = new Gson().toJson(AngelRoomActivity.this.giftList);
                                        // The reordered list is persisted whenever a multi gift id
                                        // exists. When there is none, the saved content is
                                        // overwritten with an empty string, so stale data from an
                                        // earlier room is not reused.
                                        SpUtils.saveString(AngelRoomActivity.this, "KEY_CRIT_GIFT_CONTENT", json);
                                        try {
                                            if (!AngelRoomActivity.this.giftList.isEmpty()) {
                                                AngelRoomActivity.this.mGiftContainer.setNormalGifts(AngelRoomActivity.this.giftList, AngelRoomActivity.this.allGiftList);
                                            }
                                        } catch (Exception e) {
                                        }
                                        return;
                                    }
                                    SpUtils.saveString(AngelRoomActivity.this, "KEY_CRIT_GIFT_CONTENT", "");
                                }
                            });
                        }
                    });
                    if (this.enterRoom.getAngelInfos() != null) {
                        try {
                            // Each key of angelInfos is a uid mapped to an object. optString and
                            // optInt give empty or 0 for absent fields. Any exception here
                            // silently skips every remaining entry and all the seat heart updates.
                            JSONObject angelInfos = new JSONObject(this.enterRoom.getAngelInfos().toString());
                            Iterator<String> keys = angelInfos.keys();
                            while (keys.hasNext()) {
                                String uid = keys.next();
                                if (StringUtils.isNotEmpty(uid) && angelInfos.optJSONObject(uid) != null) {
                                    JSONObject angelJson = angelInfos.optJSONObject(uid);
                                    GiftAmountBean giftAmountBean = new GiftAmountBean();
                                    giftAmountBean.setUid(uid);
                                    giftAmountBean.setTopUid(angelJson.optString("topUid"));
                                    giftAmountBean.setNickName(angelJson.optString("nickName"));
                                    giftAmountBean.setAvatar(angelJson.optString("avatar"));
                                    giftAmountBean.setGender(angelJson.optInt("gender"));
                                    giftAmountBean.setTotalAmount(angelJson.optInt("totalAmount"));
                                    if (this.enterRoom.getOwnerInfo().getUid().equals(uid)) {
                                        this.anchor_name_guest0_heart.setText(String.format("%s", angelJson.optInt("totalAmount")));
                                    }
                                    // This keeps one entry per uid in heartList. An older entry is
                                    // removed, and the new one is appended at the end.
                                    for (int j = 0; j < this.heartList.size(); j++) {
                                        GiftAmountBean existing = this.heartList.get(j);
                                        if (uid.equals(existing.getUid())) {
                                            this.heartList.remove(existing);
                                            break;
                                        }
                                    }
                                    this.heartList.add(giftAmountBean);
                                }
                            }
                            // Seat 0 is the owner and was handled above. Seats 1 to 6 take their
                            // heart totals from the first heartList entry with a matching uid. A
                            // seat with no match keeps its previous text.
                            for (int seat = 1; seat < this.chatSpeakerList.size(); seat++) {
                                SpeakerInfo speakerInfo = this.chatSpeakerList.get(seat);
                                if (StringUtils.isNotEmpty(speakerInfo.getUid())) {
                                    for (int k = 0; k < this.heartList.size(); k++) {
                                        GiftAmountBean heart = this.heartList.get(k);
                                        if (StringUtils.isNotEmpty(heart.getUid()) && speakerInfo.getUid().equals(heart.getUid())) {
                                            switch (seat) {
                                                case 1:
                                                    this.anchor_name_guest1_heart.setText(String.format("%s", heart.getTotalAmount()));
                                                    break;
                                                case 2:
                                                    this.anchor_name_guest2_heart.setText(String.format("%s", heart.getTotalAmount()));
                                                    break;
                                                case 3:
                                                    this.anchor_name_guest3_heart.setText(String.format("%s", heart.getTotalAmount()));
                                                    break;
                                                case 4:
                                                    this.anchor_name_guest4_heart.setText(String.format("%s", heart.getTotalAmount()));
                                                    break;
                                                case 5:
                                                    this.anchor_name_guest5_heart.setText(String.format("%s", heart.getTotalAmount()));
                                                    break;
                                                case 6:
                                                    this.anchor_name_guest6_heart.setText(String.format("%s", heart.getTotalAmount()));
                                                    break;
                                                default:
                                                    break;
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                    if (this.enterRoom.getAngelSends() != null) {
                        this.rankList.clear();
                        if (this.enterRoom.getAngelSends().size() > 0) {
                            this.rankList.addAll(this.enterRoom.getAngelSends());
                        }
                        if (this.isOwner) {
                            // The owner sees at most 5 rank entries and everyone else at most 6.
                            // subList is a view backed by rankList, so rankList must not be
                            // changed structurally while the adapter still holds that view.
                            if (this.rankList.size() > 5) {
                                this.angelRankAdapter.setData(this.rankList.subList(0, 5));
                            } else {
                                this.angelRankAdapter.setData(this.rankList);
                            }
                        } else if (this.rankList.size() > 6) {
                            this.angelRankAdapter.setData(this.rankList.subList(0, 6));
                        } else {
                            this.angelRankAdapter.setData(this.rankList);
                        }
                    }
                    // Angel status is acted on only for the owner. Status "2" shows the settings
                    // button.
                    if (StringUtils.isNotEmpty(this.enterRoom.getAngelStauts()) && this.isOwner) {
                        if ("2".equals(this.enterRoom.getAngelStauts())) {
                            this.btn_angel_set.setVisibility(0);
                        } else if ("3".equals(this.enterRoom.getAngelStauts())) {
                            // Status "3" is posted back through EventBus and handled by case 50006
                            // in this same method, which sets bindAngelState and swaps the button
                            // icon.
                            EventBus.getDefault().post(new EventMessage(50006));
                        }
                    }
                }
                // This runs even when enterRoom is null. initRoom is called after all room data
                // above has been applied.
                this.isForbidSpeak = KtvRoomAudioHelper.isForbidSpeaker(this, this.enterRoom);
                initRoom();
                runOnUiThread(() -> {
                    if (this.enterRoom != null) {
                        FaceEffectConfig faceEffectConfig = new FaceEffectConfig();
                        // When the room has no face effects, the default list of a fresh
                        // FaceEffectConfig is passed on.
                        if (!CommonHelper.isEmpty(this.enterRoom.getFaceEffects())) {
                            faceEffectConfig.setFaceEffects(this.enterRoom.getFaceEffects());
                        }
                        this.mPropDataFactory.initPropId(faceEffectConfig.getFaceEffects(), this.mFaceEffects);
                    }
                });
                LogUtil.log(TAG, "enterRoom执行结束");
                return;
            case 15000:
                if (message.getMessage() != null) {
                    ToastUtil.show(ErrorParser.parseError(message.getMessage()));
                }
                return;
            case 15003:
                break;
            case 15006:
                try {
                    leaveRoom();
                } catch (Exception e) {
                }
                break;
            case 15002:
                if (this.visiableToUser) {
                    ToastUtil.show(message.getContent());
                }
                // Only the not-enough-roses message refreshes the balance and opens the charge
                // dialog. Other failures just show a toast, and only while the screen is visible.
                if ("玫瑰不足".equals(message.getContent())) {
                    updateDiamond();
                    this.userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(Object obj) {
                            if (obj instanceof ChargeGoods) {
                                Log.d(AngelRoomActivity.TAG, "onConfirm:BZG== " + obj.toString());
                                // A bound phone is required before any order is created. Without
                                // one, the bind popup is shown and nothing is ordered.
                                if (!DeviceUtils.checkPhoneBind(AngelRoomActivity.this)) {
                                    CommonPopupHelper.INSTANCE.showBindPhonePopupView(AngelRoomActivity.this, AngelRoomActivity.this.userPresenter);
                                    return;
                                }
                                AngelRoomActivity.this.fromBD = false;
                                ChargeGoods chargeGoods = (ChargeGoods) obj;
                                // Count and price are kept in fields for use once the order result
                                // comes back. mMoneyType is sent as the order source.
                                AngelRoomActivity.this.goodsCount = chargeGoods.getDiamond();
                                AngelRoomActivity.this.goodsPrice = chargeGoods.getPrice();
                                Map<String, Object> map = new HashMap<>();
                                map.put("goodsId", chargeGoods.getId());
                                map.put("goodsType", "diamond");
                                map.put("source", AngelRoomActivity.this.mMoneyType);
                                // Charge type 0 calls createOrder and type 1 calls createAliOrder.
                                // Any other type creates no order.
                                switch (chargeGoods.getChargeType()) {
                                    case 0:
                                        AngelRoomActivity.this.userPresenter.createOrder(map);
                                        return;
                                    case 1:
                                        AngelRoomActivity.this.userPresenter.createAliOrder(map);
                                        return;
                                    default:
                                        return;
                                }
                            }
                        }
                    });
                }
                return;
            case 15005:
                ToastUtil.show(message.getContent());
                this.isActive = false;
                return;
            case 16000:
                try {
                    // The list position travels in the message's time field. A bad position is
                    // swallowed, but the panels are still hidden and the toast still shown.
                    int position = (int) message.getTime();
                    ChatMessage2 user = this.onlineList.get(position);
                    user.setSpeakerApply(false);
                    this.onlineList.set(position, user);
                    this.part1Adapter.notifyItemChanged(position);
                } catch (Exception e) {
                }
                this.backView.setVisibility(8);
                this.layout_online.setVisibility(8);
                ToastUtil.show("邀请已发送成功");
                return;
            case 16001:
                this.applyed = true;
                this.btn_apply.setText("已申请");
                this.btn_apply_tag.setVisibility(8);
                ToastUtil.show(AppConfigUtil.getAppFieldNameByKey("apply", "交友申请已发送"));
                return;
            case 16002: {
                ChatBottomBarView chatBottomBarView = this.roomInputView;
                if (chatBottomBarView != null) {
                    chatBottomBarView.onEvent(message);
                }
                return;
            }
            case 16003:
                this.backView.setVisibility(8);
                this.layout_online.setVisibility(8);
                try {
                    // This is the same position update as case 16000, without a toast. The panels
                    // are hidden first, so they close even if the update fails.
                    int position = (int) message.getTime();
                    ChatMessage2 user = this.onlineList.get(position);
                    user.setSpeakerApply(false);
                    this.onlineList.set(position, user);
                    this.part1Adapter.notifyItemChanged(position);
                } catch (Exception e) {
                }
                return;
            case 16004:
                this.backView.setVisibility(8);
                return;
            case 16016:
                parseSpeakerRank(16016, message.getIndex(), message.getMessage(), true);
                return;
            case 16017:
                parseSpeakerRank(16017, message.getIndex(), message.getMessage(), false);
                return;
            case 18014:
                leaveRoom();
                finish();
                return;
            case 20000:
                // On re-login the dialog is closed first and the room is entered again from
                // scratch.
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                LogUtil.log(TAG, "EVENT_ROOM_RE_LOGIN");
                enterRoom();
                return;
            case 20003:
                if (this.visiableToUser) {
                    finish();
                }
                return;
            case 20004:
                // The payment result is queried only after an order id has been stored.
                if (StringUtils.isNotEmpty(this.orderId)) {
                    this.userPresenter.getPayedResult(this.orderId);
                }
                return;
            case 20007:
                ToastUtil.show("您的玫瑰不足，已被移出房间");
                finish();
                return;
            // Unknown types return without touching the views. Only cases that break, 15003 and
            // 15006, reach the code after the switch.
            default:
                return;
            case 20014: {
                ToastUtil.show("该用户已被禁言");
                // The uid to mute arrives as the message content. Only the first matching online
                // user is flagged.
                for (int index = 0; index < this.onlineList.size(); index++) {
                    if (message.getContent().equals(this.onlineList.get(index).getUid())) {
                        this.onlineList.get(index).setSpeakerForbidden(true);
                        break;
                    }
                }
                UserListAdapter2 adapter = this.allAdapter;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                return;
            }
            case 20015: {
                ToastUtil.show("该用户已被踢出");
                // Kicked users are flagged the same way as muted ones, but the adapter is given
                // the whole list again instead of only being notified.
                for (int index = 0; index < this.onlineList.size(); index++) {
                    if (message.getContent().equals(this.onlineList.get(index).getUid())) {
                        this.onlineList.get(index).setSpeakerForbidden(true);
                        break;
                    }
                }
                UserListAdapter2 adapter = this.allAdapter;
                if (adapter != null) {
                    adapter.setData(this.onlineList);
                }
                return;
            }
            case 20032:
                checkApplyTag(false, "");
                if (SpUtils.getInt(this, "userGender") != 1 || this.isOwner) {
                    return;
                }
                // Only a non-owner user with userGender 1 gets here. Free uses are 3 minus
                // speakerFree; for example, speakerFree 1 leaves 2. request3 runs only while uses
                // remain and the user holds none of seats 1 to 6.
                int freeCount = 3 - SpUtils.getInt(this, "speakerFree");
                boolean onSeat = false;
                for (int seat = 1; seat < this.chatSpeakerList.size(); seat++) {
                    SpeakerInfo seatInfo = this.chatSpeakerList.get(seat);
                    if (StringUtils.isNotEmpty(seatInfo.getUid()) && seatInfo.getUid().equals(SpUtils.getString(this, "userId"))) {
                        onSeat = true;
                        break;
                    }
                }
                if (freeCount > 0 && !onSeat) {
                    request3();
                }
                return;
            case 20076:
                // mIsEnterPush stays true from 20076 until 20077 clears it. The gift box balance
                // is refreshed on entry.
                this.mIsEnterPush = true;
                this.mGiftContainer.updateDiamond();
                return;
            case 20077:
                this.mIsEnterPush = false;
                return;
            case 31007: {
                RedPacketRewardDialog redPacketRewardDialog = this.rewardDialog;
                if (redPacketRewardDialog != null) {
                    redPacketRewardDialog.dismiss();
                }
                return;
            }
            case 40062:
                CommonPopupHelper.INSTANCE.showBindPhonePopupView(this, this.userPresenter);
                return;
            case 50006:
                // Until this event, bindAngelState keeps its initial -1.
                this.bindAngelState = 3;
                this.btn_angel_set.setImageResource(R.mipmap.res_mh37tc6p);
                return;
            case 50007: {
                // The running rain animation is cleared before the reward is shown. Then the gift
                // handler is nudged to send any queued gift.
                this.redPacketView.clearAnimator();
                this.redPacketView.showReward(message.getMessage());
                GiftHandler giftHandler = this.giftHandler;
                if (giftHandler != null) {
                    giftHandler.sendEmptyMessage(0);
                }
                return;
            }
            case 50008:
                shareToMiniWX2();
                return;
            case 70000: {
                long curTime = 0;
                RedPacketDetailResult redPacketDetailResult = (RedPacketDetailResult) message.object;
                if (redPacketDetailResult != null) {
                    curTime = redPacketDetailResult.curTime;
                }
                this.mCountDownHelper.cancelCountDownCd();
                if (this.mRedPackets.size() <= 1) {
                    this.mRlRedContainer.setVisibility(8);
                    this.mRedPackets.remove(0);
                } else {
                    // The head of mRedPackets is the packet that just finished. The next packet's
                    // values must be read before remove(0) shifts it to index 0.
                    int snatchTime = this.mRedPackets.get(1).snatchTime;
                    int surplusTime = this.mRedPackets.get(1).surplusTime;
                    long firstTime = this.mRedPackets.get(0).time;
                    long nextTime = this.mRedPackets.get(1).time;
                    // The gap between the current and next packet is in seconds, capped at the
                    // next packet's surplusTime and offset by curTime. For example, times 10000
                    // and 25000 ms give a gap of 15; with surplusTime 10 it becomes 10; with
                    // curTime 3 the countdown is 13.
                    int gap = (int) ((nextTime - firstTime) / 1000);
                    if (gap > surplusTime) {
                        gap = surplusTime;
                    }
                    int countDown = gap + (int) curTime;
                    if (curTime <= snatchTime) {
                        this.mCountDownHelper.countDownTimer(countDown, snatchTime, true);
                    } else {
                        this.mCountDownHelper.countDownTimer(countDown, snatchTime, true);
                    }
                    // After the head is removed, the new head's sender avatar is shown. The small
                    // packet uses style 1 while more packets are queued behind it, and style 0 for
                    // the last one.
                    this.mRedPackets.remove(0);
                    ImageUtils.showCircleImage(this, this.mIvSendHeadImg, this.mRedPackets.get(0).avatar, this.mRedPackets.get(0).gender);
                    if (this.mRedPackets.size() > 1) {
                        this.mSmallPacket.setImageStyle(1);
                    } else {
                        this.mSmallPacket.setImageStyle(0);
                    }
                }
                return;
            }
            case 70001:
                // The gift chooser always reopens on the first tab.
                this.mCurInitSelectIndex = 0;
                showGiftChoose(0);
                return;
            case 70002:
                // The "onMultiGift" content is ignored here. Every other 70002 event reparses the
                // gift list.
                if ("onMultiGift".equals(message.getContent())) {
                    return;
                }
                parseGift();
                return;
            case 70011: {
                // The rain restart is scheduled 15 seconds after this event.
                Handler handler = this.redHandler;
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(0, 15000L);
                }
                return;
            }
            case 70012:
                checkActive();
                return;
            case 70016:
                checkApplyTag(false, "");
                return;
            case 70019: {
                String content = message.getContent();
                // This acts only when the room owner is on the local blacklist. Content "0" shows
                // the you-left toast, and any other value shows the removed toast; the activity
                // closes either way.
                if (this.enterRoom != null && this.enterRoom.getOwnerInfo() != null && BlackListHelper.isHasBlackList(this, this.enterRoom.getOwnerInfo().getUid())) {
                    if (!"0".equals(content)) {
                        ToastUtil.show("您已被移出房间");
                    } else {
                        ToastUtil.show("您已退出房间");
                    }
                    finish();
                }
                return;
            }
            case 70021:
                goToCharge();
                return;
            case 70022:
                this.userPresenter.getMainPage(message.getContent(), 10005);
                return;
            case 80000:
                KtvRoomAudioHelper.INSTANCE.setAdjustAllConfig(rtcEngine());
                return;
        }
        // This runs only for 15003 and 15006, after the leave attempt in 15006. Exceptions from
        // leaveRoom are swallowed so the views are still reset.
        this.mRlRedContainer.setVisibility(8);
        this.mGiftContainer.giftBoxUiShow(false);
    }
}
