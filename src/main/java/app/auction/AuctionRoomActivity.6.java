package app.auction;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import cl.base.SingleLoveRankBean;
import cl.base.UserInfo;
import cl.app.utils.PayUtils;
import cl.app.utils.SpUtils;
import cl.app.utils.StringUtils;
import cl.app.utils.ToastUtil;
import cn.torvalor.BaseActivity;
import cn.torvalor.RoomResultListener;
import cn.torvalor.SpeakerInfo;
import cn.torvalor.adapter.FamilyUserAdapter;
import cn.torvalor.bean.AliPayOrder;
import cn.torvalor.bean.AuctionConfig;
import cn.torvalor.bean.FamilyInfo;
import cn.torvalor.bean.PayResultBean;
import cn.torvalor.bean.RoomInfo;
import cn.torvalor.bean.WxPayOrder;
import cn.torvalor.helper.BlackListHelper;
import cn.torvalor.module.common.ReportActivity;
import cn.torvalor.module.fragment.PrivateChatFragment;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.module.part1.activity.ChatLauncher;
import cn.torvalor.module.part1.activity.PrivateChatActivity;
import cn.torvalor.module.part2.activity.UserDetailActivity;
import cn.torvalor.module.part3.activity.GuardianActivity;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.utils.Callback2;
import cn.torvalor.utils.DialogUtils;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.RoomMsgHelper;
import cn.torvalor.utils.RoomSpeakerState;
import cn.torvalor.utils.SingleLoveRankPopup;
import cn.torvalor.views.ChatBottomBarView;
import cn.torvalor.views.CoupleProfileDialog;
import cn.torvalor.views.GiftBoxView;
import com.lxj.xpopup.XPopup;
import java.util.ArrayList;

public class AuctionRoomActivity extends BaseActivity implements RequestCodes, RoomResultListener,
        View.OnClickListener, RoomSpeakerState, SpeakerSeatView {

    private static final String TAG;

    private UserPresenter userPresenter;

    private AlertDialog qlRuleDialog;

    private String receiverId;//送礼对象

    private AuctionConfig mAuctionConfigBean;

    private int goodsCount;

    private String orderId;

    private SpeakerSeatManager aucRoomSpeakerHelper;

    private UserInfo mReceiverResponse;

    private ArrayList<FamilyInfo.FamUser> familiarUserList;
    private ArrayList<FamilyInfo.FamUser> groupUserList;
    private RecyclerView online_recycler;
    private View btn_close;

    private View online_empty;
    private View layout_fun22;
    private FamilyUserAdapter part3Adapter;
    private FamilyUserAdapter part4Adapter;
    private boolean mIsEnterPush;

    private RoomInfo enterRoom;
    private GiftBoxView mGiftContainer;
    private String rid;
    private ChatBottomBarView roomInputView;
    private RoomMsgHelper roomMsgHelper;
    private String roomType;



    /**
     * Dispatches presenter results by request type, and unknown types are ignored. Most branches
     * skip a response of the wrong class. The 20100 branch casts directly and would throw on one.
     */
    @Override
    public void success(final int type, final Object response) {
        switch (type) {
            case 10004:
                parseGiftUserInfo(response);
                break;
            case 10005:
                parseDialogUserInfo(response, null);
                break;
            case 20100:
                AuctionConfig auctionConfig = (AuctionConfig) response;
                // A null config keeps the previous bean and the stored pages.
                if (auctionConfig != null) {
                    mAuctionConfigBean = auctionConfig;
                    SpUtils.saveString(this, "KEY_AUCTION_INTRODUCE_PAGE", auctionConfig.getAuctionIntroducePage());
                    SpUtils.saveString(this, "KEY_AUCTION_RANK_PAGE", mAuctionConfigBean.getAuctionRankPage());
                }
                break;
            case 20132:
                if (response instanceof SingleLoveRankBean) {
                    SingleLoveRankBean singleLoveRankBean = (SingleLoveRankBean) response;
                    // A new popup is built for each response and destroyed on dismiss, so none is
                    // reused.
                    new XPopup.Builder(AuctionRoomActivity.this)
                            .isDestroyOnDismiss(true) //对于只使用一次的弹窗，对性能有优化
                            .asCustom(new SingleLoveRankPopup(AuctionRoomActivity.this, singleLoveRankBean))
                            .show();
                }
                break;
            case 10061:
                if (response instanceof WxPayOrder) {
                    pay((WxPayOrder) response);
                }
                break;
            case 10062://微信订单查询
                if (response instanceof PayResultBean) {
                    int diamond = SpUtils.getInt(AuctionRoomActivity.this, "diamond");
                    if (!mIsEnterPush) {
                        // The cached balance grows only when mIsEnterPush is false. For example, a
                        // stored 100 and goodsCount 60 become 160. Otherwise the stored value is
                        // left as it is.
                        SpUtils.saveInt(AuctionRoomActivity.this, "diamond", goodsCount + diamond);
                        Log.e("TAG", "微信支付是否相加---" + (diamond + goodsCount));
                    } else {
                        Log.e("TAG", "微信支付没有相加---" + diamond);
                    }

                    postDot();

                    // mGiftContainer must exist before this response arrives. The toast shows on
                    // both balance paths.
                    mGiftContainer.updateDiamond();
                    // orderId is cleared only after the balance and gift box are updated. The
                    // Alipay branch sets it again for the next order.
                    orderId = null;
                    ToastUtil.show("充值成功");
                }
                break;




            case 10063:
                if (response instanceof AliPayOrder) {
                    AliPayOrder alipayOrder = (AliPayOrder) response;
                    // orderId is stored before either payment route starts, so both routes share
                    // it.
                    orderId = alipayOrder.getOrderId();
                    if (PayUtils.isAdaPay(alipayOrder.getChargeAlipayType())) {
                        PayUtils.startToApp(AuctionRoomActivity.this, alipayOrder.getOrderInfo());
                    } else {
                        aliPay(alipayOrder);
                    }
                }
                break;
            case 10051:
                if (response instanceof FamilyInfo) {
                    // Cleared before refilling, so repeated responses do not pile up. A null or
                    // empty user list leaves the adapter empty and shows the empty state.
                    familiarUserList.clear();
                    Log.d(TAG, "success:Mail " + response.toString());
                    FamilyInfo familyInfo = (FamilyInfo) response;
                    if (familyInfo.getUserList() != null && familyInfo.getUserList().size() > 0) {
                        familiarUserList.addAll(familyInfo.getUserList());
                    }
                    part3Adapter.setData(familiarUserList);
                    // Both list branches share online_recycler. Whichever response arrives last
                    // decides which adapter is shown.
                    online_recycler.setAdapter(part3Adapter);
                    // The list and layout_fun22 are shown together. The empty view and btn_close
                    // replace them when there are no items.
                    if (part3Adapter.getItemCount() > 0) {
                        online_recycler.setVisibility(View.VISIBLE);
                        online_empty.setVisibility(View.GONE);
                        layout_fun22.setVisibility(View.VISIBLE);
                        btn_close.setVisibility(View.GONE);
                    } else {
                        online_recycler.setVisibility(View.GONE);
                        online_empty.setVisibility(View.VISIBLE);
                        layout_fun22.setVisibility(View.GONE);
                        btn_close.setVisibility(View.VISIBLE);
                    }
                }

                break;
            case 10052:
                if (response instanceof FamilyInfo) {
                    // Same rules as the other list: cleared first, and an empty result shows the
                    // empty state.
                    groupUserList.clear();
                    Log.d(TAG, "success:Mail " + response.toString());
                    FamilyInfo familyInfo = (FamilyInfo) response;
                    if (familyInfo.getUserList() != null && familyInfo.getUserList().size() > 0) {
                        groupUserList.addAll(familyInfo.getUserList());
                    }
                    part4Adapter.setData(groupUserList);
                    online_recycler.setAdapter(part4Adapter);
                    if (part4Adapter.getItemCount() > 0) {
                        online_recycler.setVisibility(View.VISIBLE);
                        online_empty.setVisibility(View.GONE);
                        layout_fun22.setVisibility(View.VISIBLE);
                        btn_close.setVisibility(View.GONE);
                    } else {
                        online_recycler.setVisibility(View.GONE);
                        online_empty.setVisibility(View.VISIBLE);
                        layout_fun22.setVisibility(View.GONE);
                        btn_close.setVisibility(View.VISIBLE);
                    }
                }

                break;
            case 20245:
                parseDialogUserInfo(response, "vip");
                break;
            default:
                break;


        }


    }

    private CoupleProfileDialog userInfoInRoomDialog;

    /**
     * 解析用户信息并弹出房间内用户资料卡
     */
    private void parseDialogUserInfo(final Object response, final String voiceType) {
        if (response instanceof UserInfo) {
            final UserInfo responseUser = (UserInfo) response;
            // A blacklisted user gets only the toast. No dialog is built or shown.
            if (BlackListHelper.isHasBlackList(AuctionRoomActivity.this, responseUser.getUid())) {
                ToastUtil.show("对方已设置隐私");
                return;
            }
            boolean isSeatFun = false;
            SpeakerInfo vipValidSpeaker = aucRoomSpeakerHelper.getVipValidSpeaker(responseUser.getUid());
            SpeakerInfo emceeSpeakers = aucRoomSpeakerHelper.getEmceeSpeakers();
            // Seat functions go only to an anchor viewing the VIP speaker for that uid or the
            // emcee. emceeSpeakers is read without a check, so getEmceeSpeakers() must be non-null
            // whenever isAnchor() is true.
            if (aucRoomSpeakerHelper.isAnchor()) {
                if ((vipValidSpeaker != null && TextUtils.equals(vipValidSpeaker.getUid(), responseUser.getUid()))
                        || TextUtils.equals(emceeSpeakers.getUid(), responseUser.getUid())) {
                    isSeatFun = true;
                } else {
                    isSeatFun = false;
                }
            } else {
                isSeatFun = false;
            }
            responseUser.setShowSeatFun(isSeatFun);
            // Source is "vip" from one request type and null from the other.
            responseUser.setSource(voiceType);
            responseUser.setCandidateEmcee(aucRoomSpeakerHelper.isCandidateEmcee(responseUser.getUid()));

            // isEmcee() and isOwner() take no uid, so these record the viewer's own role.
            // setCandidateEmcee above is checked for the user being shown.
            responseUser.setEmcee(aucRoomSpeakerHelper.isEmcee());
            responseUser.setOwner(aucRoomSpeakerHelper.isOwner());
            boolean isOnSpeaker = false;
            boolean curSpeaker_speakerAllowMute = false;
            for (int i = 0; i < aucRoomSpeakerHelper.getAllSpeakers().size(); i++) {
                SpeakerInfo curSpeaker_data = aucRoomSpeakerHelper.getAllSpeakers().get(i);
                // A seat counts only with both a non-empty stream id and uid. The first match wins
                // and supplies the mute flag.
                if (StringUtils.isNotEmpty(curSpeaker_data.getStreamId())
                        && StringUtils.isNotEmpty(curSpeaker_data.getUid())
                        && curSpeaker_data.getUid().equals(responseUser.getUid())) {
                    isOnSpeaker = true;
                    curSpeaker_speakerAllowMute = curSpeaker_data.isSpeakerMute();
                    break;
                }
            }
            // The shown value is the negation of the seat's isSpeakerMute flag. A user found on no
            // seat keeps false here, so the dialog gets setSpeakerMute(true).
            responseUser.setSpeakerMute(!curSpeaker_speakerAllowMute);
            responseUser.setOnSpeaker(isOnSpeaker);
            responseUser.setRoomType(roomType);

            // Built once and reused. setDataAndEvent below rebinds the user and handler on every
            // call.
            if (userInfoInRoomDialog == null) {
                userInfoInRoomDialog =
                        new CoupleProfileDialog(AuctionRoomActivity.this, com.ixvafen.qianshou.R.style.UserPreferDialogStyle);
            }
            if (roomMsgHelper != null) {
                responseUser.setmList(roomMsgHelper.checkActList());
            }

            // The handler captures this call's responseUser. Cases that read it act on the user
            // last bound.
            userInfoInRoomDialog.setDataAndEvent(responseUser, new CoupleProfileDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object data) {
                    if (data instanceof EventMessage) {
                        EventMessage event = (EventMessage) data;
                        switch (event.getType()) {
                            case 9013: {
                                // With the preference on and a user present, the chat screen
                                // opens. Otherwise the fragment is shown, including when the event
                                // has no user.
                                boolean isMessageNew = SpUtils.getBoolean(AuctionRoomActivity.this, "KEY_IS_MESSAGE_NEW");
                                UserInfo eventUser = event.getResponse();
                                if (isMessageNew && eventUser != null) {
                                    String avatar = eventUser.getAvatar() != null && eventUser.getAvatar().size() > 0
                                            ? eventUser.getAvatar().get(0) : null;
                                    PrivateChatActivity.startActivityFrom(AuctionRoomActivity.this, event.getContent(),
                                            eventUser.getNickName(), avatar, eventUser.getGender(), "room", rid, "", false);
                                    break;
                                }
                                DialogUtils.showNormalFragment(AuctionRoomActivity.this,
                                        PrivateChatFragment.newInstance(rid, event.getContent()));
                                break;
                            }
                            case 9016: {
                                UserInfo eventUser = event.getResponse();
                                final String emceeUid = eventUser.getUid();
                                // This toggles. A user who is neither candidate nor emcee is
                                // proposed. Otherwise candidacy is cleared, and the local seat is
                                // removed in the callback whatever Boolean it returns.
                                if (!eventUser.isCandidateEmcee() && !eventUser.isEmcee()) {
                                    AuctionRoomApi.emceeCandidate(emceeUid);
                                    break;
                                }
                                AuctionRoomApi.emceeCandidateClear(emceeUid, new Callback2<Boolean>() {
                                    @Override
                                    public void onCall(Boolean result) {
                                        aucRoomSpeakerHelper.removeEmceeUser(emceeUid);
                                    }
                                });
                                break;
                            }
                            case 17004://守护
                                GuardianActivity.start(AuctionRoomActivity.this, event.getContent());
                                break;
                            case 50002://查看情侣规则
                                // The rule dialog shows only if it has already been built.
                                if (qlRuleDialog != null) {
                                    qlRuleDialog.show();
                                }
                                break;
                            case 17010://私信
                                // The same preference picks between the two chat launchers. With
                                // no avatar, null is passed.
                                if (SpUtils.getBoolean(AuctionRoomActivity.this, "KEY_IS_MESSAGE_NEW")) {
                                    if (responseUser.getAvatar() != null && responseUser.getAvatar().size() > 0) {
                                        PrivateChatActivity.startActivity(AuctionRoomActivity.this, responseUser.getUid()
                                                , responseUser.getNickName(), responseUser.getAvatar().get(0), responseUser.getGender());
                                    } else {
                                        PrivateChatActivity.startActivity(AuctionRoomActivity.this, responseUser.getUid()
                                                , responseUser.getNickName(), null, responseUser.getGender());
                                    }
                                } else {
                                    if (responseUser.getAvatar() != null && responseUser.getAvatar().size() > 0) {
                                        ChatLauncher.startActivity(AuctionRoomActivity.this, responseUser.getUid()
                                                , responseUser.getNickName(), responseUser.getAvatar().get(0), responseUser.getGender());
                                    } else {
                                        ChatLauncher.startActivity(AuctionRoomActivity.this, responseUser.getUid()
                                                , responseUser.getNickName(), null, responseUser.getGender());
                                    }
                                }

                                break;
                            case 70015://举报
                                String reUid = event.getContent();
                                ReportActivity.startActivity(AuctionRoomActivity.this, reUid);
                                break;
                            case 17001://礼物打赏
                                // The receiver is set before the picker opens, so the gift goes to
                                // this user.
                                receiverId = event.getContent();
                                mReceiverResponse = event.getResponse();
                                showGiftChoose(100);
                                break;
                            case 17000:
                                if (roomInputView != null) {
                                    roomInputView.onEvent(event);
                                }
                                break;
                            case 70028:
                                String uid = event.getContent();
                                if (responseUser == null) return;
                                userPresenter.querySingleLoveRank(uid, responseUser);
                                break;
                            case 17002://查看卡片跳转详情页
                                for (int i = 0; i < aucRoomSpeakerHelper.getAllSpeakers().size(); i++) {
                                    SpeakerInfo curSpeaker_data = aucRoomSpeakerHelper.
                                            getAllSpeakers().get(i);
                                    if (StringUtils.isNotEmpty(curSpeaker_data.getStreamId())
                                            && StringUtils.isNotEmpty(curSpeaker_data.getUid())
                                            && curSpeaker_data.getUid().equals(event.getContent())) {
                                        break;
                                    }
                                }
                                // A blacklisted user's detail page is not opened, and no message
                                // is shown.
                                boolean isBlackList = BlackListHelper.isHasBlackList(AuctionRoomActivity.this, event.getContent());
                                if (isBlackList) {
                                    return;
                                }
                                // The uid passed on comes from the guest seat. It is empty when
                                // there is no guest.
                                SpeakerInfo guestSpeakers = aucRoomSpeakerHelper.getGuestSpeakers();
                                String emceeUid = "";
                                if (guestSpeakers != null) {
                                    emceeUid = guestSpeakers.getUid();
                                }

                                String roomId = "";
                                // Falls back to rid when no room has been entered.
                                if (enterRoom == null) {
                                    roomId = rid;
                                } else {
                                    roomId = enterRoom.getRid();
                                }
                                UserDetailActivity.startActivity(AuctionRoomActivity.this
                                        , event.getContent(), roomId, emceeUid);
                                break;

                            default:
                                break;

                        }
                    }
                }
            });

        }
    }

    /**
     * Opens the gift box for the user in the response and records them as the receiver.
     */
    private void parseGiftUserInfo(Object response) {
        if (response instanceof UserInfo) {
            UserInfo liverUserInfo = (UserInfo) response;
            receiverId = liverUserInfo.getUid();
            mReceiverResponse = liverUserInfo;
            try {
                if (SpUtils.getBoolean(this, "KEY_GIFT_MULT_ENABLE")) {
                    if (CommonHelper.isSpeakerByUid(receiverId
                            , aucRoomSpeakerHelper.getAllSpeakers())) {
                        // Multi-mode needs the preference on and the receiver on a seat. A
                        // non-numeric room type or a null enterRoom throws here. The catch below
                        // only prints it, so no gift box opens.
                        mGiftContainer.showGiftBoxMultipleMode(aucRoomSpeakerHelper.getAllSpeakers(), receiverId, 3, Integer.parseInt(enterRoom.getRoomType()));
                    } else {
                        mGiftContainer.showGiftBoxSingleMode(receiverId
                                , !CommonHelper.isEmpty(liverUserInfo.getAvatar())
                                        ? liverUserInfo.getAvatar().get(0) : ""
                                , liverUserInfo.getNickName()
                                , liverUserInfo.getGender(), 3);
                    }
                } else {
                    mGiftContainer.showGiftBoxSingleMode(receiverId
                            , !CommonHelper.isEmpty(liverUserInfo.getAvatar())
                                    ? liverUserInfo.getAvatar().get(0) : ""
                            , liverUserInfo.getNickName()
                            , liverUserInfo.getGender(), 3);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private long exitTime;

    @Override
    public void onBackPressed() {
        // The owner must confirm in a dialog. Everyone else exits with two presses within 2000 ms.
        if (aucRoomSpeakerHelper.isOwner()) {
            new AlertDialog.Builder(AuctionRoomActivity.this).setMessage("是否退出本次拍卖")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
        } else {
            // exitTime starts at 0, so the first press always takes this branch. Presses at 0 ms
            // and 1500 ms exit. A press at 2500 ms only restarts the window.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                exitTime = System.currentTimeMillis();
                ToastUtil.show("再按一次退出");
            } else {
                // finish() does not return early, so leaveRoom() still runs in this call. The
                // owner path above calls finish() alone.
                finish();//走到生命周期destroy
                leaveRoom();
            }
        }
    }





}
