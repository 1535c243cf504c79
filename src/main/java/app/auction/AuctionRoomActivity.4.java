package app.auction;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import cl.base.GiftInfo2;
import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.StringUtils;

import cn.torvalor.TorvalorApplication;
import cn.torvalor.BaseActivity;
import cn.torvalor.RoomResultListener;
import cn.torvalor.SpeakerInfo;
import cn.torvalor.adapter.ApplyUserAdapter;
import cn.torvalor.adapter.FamilyUserAdapter;
import cn.torvalor.adapter.NearUserAdapter;
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.bean.AuctionConfig;
import cn.torvalor.bean.FamilyInfo;
import cn.torvalor.bean.ChatMessage2;
import cn.torvalor.bean.NearbyInfo;
import cn.torvalor.helper.BlackListHelper;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.module.helper.AuctionHelper;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.RoomSpeakerState;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.ErrorParser;
import cn.torvalor.utils.ImageUtils;
import cn.torvalor.views.AuctionSettingView;
import cn.torvalor.views.BiddingPanel;
import com.google.gson.Gson;
import com.ixvafen.qianshou.R;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Auction room screen: handles seat, bid and invite-panel clicks and sends room requests. Replies
 * are posted to EventBus as numbered EventMessage codes.
 */
public class AuctionRoomActivity extends BaseActivity implements View.OnClickListener, RequestCodes, RoomResultListener, RoomSpeakerState, SpeakerSeatView {
    private static final String TAG = AuctionRoomActivity.class.getSimpleName();

    private String rid;
    private String roomType;

    private BiddingPanel mAblvAuctionContainer;  // 出价控制面板
    private AuctionSettingView mSettingAuctionLayout; // 拍卖设置
    private GiftInfo2 mCurAuctionGift;
    private SpeakerSeatManager aucRoomSpeakerHelper;  // 麦位助手

    //拍卖的状态
    private int mAuctionStatus = 0;
    private AuctionConfig mAuctionConfigBean;
    private final AuctionHelper mAuctionHelper = new AuctionHelper(this, this);


    private View layout_online, layout_online_all;
    private ImageView btn_apply;
    private TextView btn_apply_tag;
    private View layout_apply;
    private int invitedPos;

    private boolean allSelected;
    private View backView;
    private View btn_close;
    private View btn_confirmInvite;
    private View layout_fun22;
    private TextView mTvJpOrInvite;
    private TextView mTvRightItem;
    private View online_empty;
    private RecyclerView online_recycler;
    private ArrayList<String> speakerLeaveList;
    private UserPresenter userPresenter;

    private void checkApplyTag(boolean forceCheck) {
        // Room type "2" shows no apply tag, and the online count is not refreshed through this
        // path.
        if ("2".equals(roomType))
            return;
        layout_apply.setVisibility(View.VISIBLE);
        //性别
        int userDiamond = SpUtils.getInt(this, "userGender");
        if (userDiamond == 2) {
            ImageUtils.showImg(this, R.mipmap.res_ki3o7zsm, btn_apply, false);
            btn_apply_tag.setVisibility(View.VISIBLE);
        } else {
            btn_apply_tag.setVisibility(View.VISIBLE);
            SpUtils.getInt(this, "diamond");
            int speakerFree = SpUtils.getInt(this, "speakerFree");
            // Free seats are a fixed 3 minus those used, e.g. speakerFree 1 gives "免费上麦2次". A used
            // count above 3 gives a negative value and falls through to the share branch.
            int freeCount = 3 - speakerFree;
            int totalShare = SpUtils.getInt(this, "key_speaker_share_count");
            int speakerShare = SpUtils.getInt(this, "speakerShare");
            //剩余共享
            int leaveShareCount = totalShare - speakerShare;
            Log.d(TAG, "checkApplyTag: " + leaveShareCount);
            // Remaining free seats take priority over shared ones, and the shared count is shown
            // only once freeCount reaches 0.
            if (freeCount > 0) {
                ImageUtils.showImg(this, R.mipmap.res_ki3o7zsm, btn_apply, false);
                btn_apply_tag.setText(String.format("免费上麦%s次", freeCount));
            } else {
                if (leaveShareCount > 0) {
                    ImageUtils.showImg(this, R.mipmap.res_ki3o7zsm, btn_apply, false);
                    btn_apply_tag.setText(String.format("今日免费%s/%s次", leaveShareCount, totalShare));
                } else {
                    ImageUtils.showImg(this, R.mipmap.res_ki3o7zsm, btn_apply, false);
                    btn_apply_tag.setVisibility(View.VISIBLE);
                }
            }
        }
        updateOnlineCount();

    }

    /* 在线用户列表, 去掉黑名单中的用户 */
    private ArrayList<ChatMessage2> onlineList;

    /**
     * Removes blacklisted users from onlineList in place. Iterator.remove avoids a
     * ConcurrentModificationException during the loop, and null entries are kept.
     */
    private void onLineListUpdate() {
        for (Iterator<ChatMessage2> iterator = onlineList.iterator(); iterator.hasNext(); ) {
            ChatMessage2 message = iterator.next();
            if (message != null && BlackListHelper.isHasBlackList(this, message.getUid())) {
                iterator.remove();
            }
        }
    }

    private int TITLETAG;
    private ArrayList<TextView> titleList;

    private void initTitleClickEvent(TextView tv, int TITLETYPE) {
        tv.setOnClickListener(v -> {
            // The confirm button shows only for tabs 1 to 3, the only values initConfirmClickEvent
            // handles.
            btn_confirmInvite.setVisibility(TITLETYPE == 0 ? View.GONE : View.VISIBLE);
            // Resetting allSelected means the select-all toggle always starts by selecting on a
            // newly clicked tab.
            allSelected = false;
            layout_fun22.setVisibility(View.GONE);
            // The list, empty view and close button are hidden until updateInviteData decides. Tab
            // 0 shows them again right away; the other tabs wait for their request results.
            online_recycler.setVisibility(View.GONE);
            online_empty.setVisibility(View.GONE);
            btn_close.setVisibility(View.GONE);
            for (int i = 0; i < titleList.size(); i++) {
                titleList.get(i).setTextColor(getResources().getColor(R.color.color_8c91a4));
            }
            titleList.get(TITLETYPE).setBackgroundResource(R.drawable.res_asi2qbez);
            titleList.get(TITLETYPE).setTextColor(Color.parseColor("#1B1B1D"));
            // TITLETAG still holds the previous tab here, so its background can be reset only
            // before TITLETAG is overwritten; clicking the current tab again skips the reset and
            // keeps its highlight.
            if (TITLETAG != TITLETYPE) {
                //还原初始背景
                titleList.get(TITLETAG).setBackgroundColor(Color.TRANSPARENT);
            }
            TITLETAG = TITLETYPE;
            updateInviteData();
        });

    }

    private ApplyUserAdapter part1Adapter;
    private NearUserAdapter part2Adapter;
    private FamilyUserAdapter part3Adapter;
    private ArrayList<NearbyInfo.NearUser> nearbyUserList;
    private ArrayList<FamilyInfo.FamUser> familiarUserList;
    private ArrayList<FamilyInfo.FamUser> groupUserList;

    /**
     * Tab indexes: 0 online list, 1 nearby, 2 familiar, 3 group members. Only tab 0 fills its list
     * here; the others request data.
     */
    private void updateInviteData() {
        // Only the anchor can fill the invite panel; for others the lists stay hidden.
        if (!aucRoomSpeakerHelper.isAnchor()) {
            return;
        }
        switch (TITLETAG) {
            case 0:
                // Blacklisted users are removed before sorting, so they never reach the adapter.
                onLineListUpdate();
                List<ChatMessage2> applyList = new ArrayList<>();
                List<ChatMessage2> normalList = new ArrayList<>();
                for (ChatMessage2 message : onlineList) {
                    if (message.isSpeakerApply()) {
                        applyList.add(message);
                    } else {
                        normalList.add(message);
                    }
                }
                // The same onlineList instance is cleared and refilled, not replaced, because it
                // is the list handed to part1Adapter. Applicants come first and each group keeps
                // its original order, e.g. [a, B*, c, D*] becomes [B*, D*, a, c].
                onlineList.clear();
                onlineList.addAll(applyList);
                onlineList.addAll(normalList);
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
            case 1:
                //附近的人
                getActiveNear();
                break;
            case 2:
                //亲密
                getFamiliar();
                break;
            case 3:
                //群成员
                getGroupMember();
                break;
        }
    }

    private void getActiveNear() {
        try {
            JSONObject paras = new JSONObject();
            paras.put("rid", rid);
            paras.put("cdAge", SpUtils.getString(AuctionRoomActivity.this, "cdAge"));
            paras.put("age", SpUtils.getString(AuctionRoomActivity.this, "age"));
            paras.put("location", SpUtils.getString(AuctionRoomActivity.this, "userProvince"));
            Log.d(TAG, "getActiveNear:request== " + paras.toString());
            // limit is added after the log line, so the logged request lacks it.
            paras.put("limit", 50);
            TorvalorApplication.getClient().request("hall.hallHandler.getNearby", paras.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message message) {
                    Log.d(TAG, "onData: getActiveNear ==" + message.getBodyJson().toString());
                    // The raw reply is posted as event 11002 for a subscriber to parse. A JSON
                    // build failure is only logged and nothing is posted.
                    EventBus.getDefault().post(new EventMessage(11002, message));
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "getRoomList: " + e.getMessage() + e.getCause());
        }
    }

    private void getGroupMember() {
        // 10052 and 10051 are the request codes that tag these replies when they come back.
        userPresenter.getRoomGroupMember(0, 10052);
    }

    private void getFamiliar() {
        userPresenter.getFamiliar(10051);
    }

    private void initConfirmClickEvent(View view) {
        view.setOnClickListener(v -> {
            switch (TITLETAG) {
                case 1:
                    //邀请附近的人
                    if (hasPlacePosition()) {
                        inviteActive();
                    } else {
                        ToastUtil.show("麦上有人");
                    }
                    break;
                case 2:
                    //好友
                    if (hasPlacePosition()) {
                        inviteFamiliar();
                    } else {
                        ToastUtil.show("麦上有人");
                    }
                    break;
                case 3:
                    //群成员
                    if (hasPlacePosition()) {
                        inviteGroupMember();
                    } else {
                        ToastUtil.show("麦上有人");
                    }
                    break;
            }
        });

    }

    private void inviteActive() {
        ArrayList<String> inviteList = new ArrayList<>();
        for (NearbyInfo.NearUser user : nearbyUserList) {
            if (user.isSelected()) {
                inviteList.add(user.getUid());
            }
        }
        Log.d(TAG, "inviteActive: " + inviteList.toString());
        // With nothing selected, no request is sent and the invite panel just closes.
        if (inviteList.size() > 0) {
            sendInviteFromOutSide(inviteList);
        } else {
            backView.setVisibility(View.GONE);
            layout_online.setVisibility(View.GONE);
        }
    }

    private void inviteFamiliar() {
        ArrayList<String> inviteList = new ArrayList<>();
        for (FamilyInfo.FamUser user : familiarUserList) {
            if (user.isSelected()) {
                inviteList.add(user.getUid());
            }
        }
        if (inviteList.size() > 0) {
            sendInviteFromOutSide(inviteList);
        } else {
            backView.setVisibility(View.GONE);
            layout_online.setVisibility(View.GONE);
        }
    }

    private void inviteGroupMember() {
        ArrayList<String> inviteList = new ArrayList<>();
        for (FamilyInfo.FamUser user : groupUserList) {
            if (user.isSelected()) {
                inviteList.add(user.getUid());
            }
        }
        if (inviteList.size() > 0) {
            sendInviteFromOutSide(inviteList);
        } else {
            backView.setVisibility(View.GONE);
            layout_online.setVisibility(View.GONE);
        }
    }

    private void sendInviteFromOutSide(ArrayList<String> inviteList) {
        // Repeated fast taps are dropped before any request is built.
        if (isFastDoubleClick()) {
            return;
        }
        try {
            JSONObject paras = new JSONObject();
            paras.put("roomType", roomType);
            JSONArray jsonArray = new JSONArray();
            for (String item : inviteList) {
                jsonArray.put(item);
            }
            paras.put("invitedUids", jsonArray);//待邀请列表
            Log.d(TAG, "sendInvite: " + paras.toString());
            TorvalorApplication.getClient().request("chat.chatHandler.chooseInvite", paras.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message message) {
                    Log.d(TAG, "onData:sendInvite " + message.getBodyJson());
                    BaseResponse bbe = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    // Success is judged by code 200. Any other code posts 15002 with the parsed
                    // error text.
                    if (bbe.getCode() == 200) {
                        EventBus.getDefault().post(new EventMessage(16000));
                    } else {
                        EventBus.getDefault().post(new EventMessage(15002, ErrorParser.parseError(bbe.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "leaveRoom: " + e.getMessage() + e.getCause());
        }

    }

    /* 麦位(下标 1 起)中是否有空位 */
    private boolean hasPlacePosition() {
        int index = -1;
        // Seat 0 is never checked. A list with one seat or fewer returns false, so the invite is
        // refused with "麦上有人".
        for (int i = 1; i < aucRoomSpeakerHelper.getChatSpeakerList().size(); i++) {
            // A seat counts as empty when its stream id is empty.
            if (StringUtils.isEmpty(aucRoomSpeakerHelper.getChatSpeakerList().get(i).getStreamId())) {
                index = i;
                break;
            }
        }
        return index != -1;
    }

    /**
     * Forbids a user for a fixed time of 24. A JSON failure is swallowed and nothing is posted.
     */
    private void changeSpeakerForbid(String optionId) {
        try {
            JSONObject paras = new JSONObject();
            paras.put("forbidId", optionId);
            paras.put("time", 24);
            TorvalorApplication.getClient().request("chat.chatHandler.forbid", paras.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message message) {
                    Log.d(TAG, "onData: changeSpeakerHide ==" + message.getBodyJson().toString());
                    BaseResponse bbe = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    // Success here is judged by error 0, not by code. The forbidden id is posted
                    // as 20014 so a listener can update that user.
                    if (bbe.getError() == 0) {
                        EventBus.getDefault().post(new EventMessage(20014, optionId));
                    } else {
                        EventBus.getDefault().post(new EventMessage(15002, ErrorParser.parseError(bbe.getError())));
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Uses the same forbidId key and time 24 as the forbid request, and posts 20015 on error 0.
     */
    private void kickCustomer(String optionId) {
        try {
            JSONObject paras = new JSONObject();
            paras.put("forbidId", optionId);
            paras.put("time", 24);
            TorvalorApplication.getClient().request("chat.chatHandler.kickRoom", paras.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message message) {
                    Log.d(TAG, "onData: changeSpeakerHide ==" + message.getBodyJson().toString());
                    BaseResponse bbe = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (bbe.getError() == 0) {
                        EventBus.getDefault().post(new EventMessage(20015, optionId));
                    } else {
                        EventBus.getDefault().post(new EventMessage(15002, ErrorParser.parseError(bbe.getError())));
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    private void sendInvite(int position, String speakerId, boolean isApplySpeaker) {
        if (isFastDoubleClick()) {
            return;
        }
        try {
            JSONObject paras = new JSONObject();
            // The request always sends index 0. position is only echoed back in the posted event.
            paras.put("index", 0);
            paras.put("speakerId", speakerId);
            Log.d(TAG, "sendInvite: " + paras.toString());
            TorvalorApplication.getClient().request("chat.chatHandler.speakerOne", paras.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message message) {
                    Log.d(TAG, "onData:sendInvite " + message.getBodyJson());
                    BaseResponse bbe = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (bbe.getCode() == 200) {
                        // Applicant invites post 16003, other invites post 16000; both carry
                        // position.
                        if (isApplySpeaker) {
                            EventBus.getDefault().post(new EventMessage(16003, position));
                        } else {
                            EventBus.getDefault().post(new EventMessage(16000, position));
                        }
                    } else {
                        EventBus.getDefault().post(new EventMessage(15002, ErrorParser.parseError(bbe.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "leaveRoom: " + e.getMessage() + e.getCause());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_all_invite:
                switch (TITLETAG) {
                    case 1:
                        if (!allSelected) {
                            allSelected = true;
                            // Select-all marks at most the first 10 users, e.g. 25 nearby users
                            // gives 10 selected. Deselect clears every entry, including any picked
                            // by hand beyond the first 10.
                            for (int i = 0; i < (nearbyUserList.size() < 10 ? nearbyUserList.size() : 10); i++) {
                                nearbyUserList.get(i).setSelected(true);
                            }
                        } else {
                            allSelected = false;
                            for (int i = 0; i < nearbyUserList.size(); i++) {
                                nearbyUserList.get(i).setSelected(false);
                            }
                        }
                        part2Adapter.setData(nearbyUserList);
                        break;
                    case 2:
                        if (!allSelected) {
                            allSelected = true;
                            for (int i = 0; i < (familiarUserList.size() < 10 ? familiarUserList.size() : 10); i++) {
                                familiarUserList.get(i).setSelected(true);
                            }
                        } else {
                            allSelected = false;
                            for (int i = 0; i < familiarUserList.size(); i++) {
                                familiarUserList.get(i).setSelected(false);
                            }
                        }
                        part3Adapter.setData(familiarUserList);
                        break;
                }
                break;
            case R.id.rl_auctionRoom_haveContainer:
                //出价
                if (mTvJpOrInvite.getText().toString().equals("点击竞拍")) {
                    if (mCurAuctionGift != null) {
                        mAblvAuctionContainer.bindData(mCurAuctionGift);
                        return;
                    }
                }
                showGiftChoose(2);
                break;
            case R.id.rl_auctionRoom_micContainer:
                SpeakerInfo mSpeakerInfo = aucRoomSpeakerHelper.getGuestSpeakers();
                // An empty seat ignores taps. Only the seat holder or the anchor may toggle mute,
                // and each tap sends the opposite of the current mute state.
                if (StringUtils.isEmpty(mSpeakerInfo.getUid())) {
                    return;
                }
                if (!mSpeakerInfo.getUid().equals(SpUtils.getString(this, "userId"))) {
                    if (!aucRoomSpeakerHelper.isAnchor()) { // 非麦位人, 非主播
                        return;
                    }
                }
                AuctionSocketApi.muteSeatVip(mSpeakerInfo.getUid(), !mSpeakerInfo.isSpeakerMute());
                break;
            case R.id.rl_auctionRoom_videoContainer:
                SpeakerInfo mSpeakerInfo2 = aucRoomSpeakerHelper.getGuestSpeakers();
                if (StringUtils.isEmpty(mSpeakerInfo2.getUid())) {
                    return;
                }
                if (!mSpeakerInfo2.getUid().equals(SpUtils.getString(this, "userId"))) {
                    // Only the seat holder may switch video, toggling status 0 to 1 and any other
                    // value to 0.
                    return;
                }
                if (mSpeakerInfo2.getVideoStatus() == 0) {
                    mAuctionHelper.auctionVideoChange(1);
                } else {
                    mAuctionHelper.auctionVideoChange(0);
                }
                break;
            case R.id.iv_auctionRoom_giftIcon:
            case R.id.iv_auctionRoom_noSettingIcon:
                SpeakerInfo guestSpeakers2 = aucRoomSpeakerHelper.getGuestSpeakers();
                // 如果麦位有人并且它是自己 && 有拍卖配置 && 拍卖状态为 3
                if (StringUtils.isNotEmpty(guestSpeakers2.getUid()) && mAuctionConfigBean != null) {
                    // Auction settings open only for the seat holder, and only while
                    // mAuctionStatus is 3.
                    if (guestSpeakers2.getUid().equals(SpUtils.getString(this, "userId")) && mAuctionStatus == 3) {
                        mSettingAuctionLayout.bindData(mAuctionConfigBean);
                    }
                }
                break;
            case R.id.rl_auctionRoom_unSpeakerContainer:
                if (aucRoomSpeakerHelper.isAnchor()) {
                    speakerOff();
                } else {
                    mAuctionHelper.auctionUnSpeaker(0, null);
                }
                break;
            case R.id.rl_auctionRoom_emptyContainer:  // 空麦位, 主播邀请上麦
                // The anchor can invite only while mAuctionStatus is 0. Clicking tab 0 loads the
                // online list.
                if (aucRoomSpeakerHelper.isAnchor() && mAuctionStatus == 0) {
                    invitedPos = 100;
                    layout_online.setVisibility(View.VISIBLE);
                    titleList.get(0).performClick();
                }
                break;
            case R.id.btn_apply:
                checkApplyCondition();
                break;
            case R.id.btn_close:
                backView.setVisibility(View.GONE);
                layout_online.setVisibility(View.GONE);
                break;
            case R.id.item_close_online_all:
            case R.id.item_close_online_all2:
                backView.setVisibility(View.GONE);
                layout_online_all.setVisibility(View.GONE);
                break;

            case R.id.tv_auctionRoom_jpOrInvite:
                if (mTvJpOrInvite.getText().toString().equals("点击竞拍")) {
                    String speakerId = aucRoomSpeakerHelper.getGuestSpeakers().getUid();
                    // A seat holder on the leave list gets the leave dialog instead of the bidding
                    // panel.
                    if (speakerLeaveList.contains(speakerId)) {
                        showGiftLeaveDialog();
                    } else {
                        mAblvAuctionContainer.bindData(mCurAuctionGift);
                    }
                } else if (mTvJpOrInvite.getText().toString().equals("邀请上麦")) {
                    invitedPos = 100;
                    layout_online.setVisibility(View.VISIBLE);
                    // titleList is checked here but not in the empty-seat branch above, which
                    // indexes it directly.
                    if (!CommonHelper.isEmpty(titleList))
                        titleList.get(0).performClick();
                } else if (mTvJpOrInvite.getText().toString().equals("我要上麦")) {
                    checkApplyCondition();
                } else if (mTvJpOrInvite.getText().toString().equals("设置拍卖底价")) {
                    if (mAuctionConfigBean != null) {
                        mSettingAuctionLayout.bindData(mAuctionConfigBean);
                    }
                }
                break;
            case R.id.tv_auctionRoom_rightItem:
                String rightItemString = mTvRightItem.getText().toString().trim();
                // Labels are compared after trim. "流 拍" and "成 交" both call auctionMark(null).
                if (rightItemString.equals("流 拍")) {
                    mAuctionHelper.auctionMark(null);
                } else if (rightItemString.equals("成 交")) {
                    mAuctionHelper.auctionMark(null);
                } else if (rightItemString.equals("结 束")) {
                    mAuctionHelper.auctionEnd(null);
                }
                break;


        }
    }
}
