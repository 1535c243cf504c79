package cn.torvalor.module.part2.activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import cl.base.RtcEventListener;
import cl.base.UserInfo;
import cl.base.ActiveItem;
import cl.base.UserPrefs;
import cl.base.GiftInfo2;
import cl.base.LogUtil;
import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.StringUtils;

import cn.torvalor.TorvalorApplication;
import cn.torvalor.BaseActivity;
import cn.torvalor.RoomResultListener;
import cn.torvalor.SpeakerInfo;
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.bean.ChatMessage2;
import cn.torvalor.bean.RoomInfo;
import cn.torvalor.helper.BlackListHelper;
import cn.torvalor.module.common.ReportActivity;
import cn.torvalor.module.fragment.PrivateChatFragment;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.module.part1.activity.ChatLauncher;
import cn.torvalor.module.part1.activity.PrivateChatActivity;
import cn.torvalor.module.part3.activity.GuardianActivity;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.DialogUtils;
import cn.torvalor.utils.GiftShopUtils;
import cn.torvalor.utils.GiftRecordUtils;
import cn.torvalor.utils.RoomSpeakerState;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.RoomRoleUtils;
import cn.torvalor.utils.ErrorParser;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;
import cn.torvalor.views.ChatBottomBarView;
import cn.torvalor.views.CoupleProfileDialog;
import cn.torvalor.views.TagLayout;
import cn.torvalor.views.GiftBoxView;
import com.google.gson.Gson;
import com.ixvafen.qianshou.R;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 语音房
 */
public class VoiceRoomActivity3 extends BaseActivity implements RequestCodes, View.OnClickListener, RoomResultListener, RtcEventListener, RoomSpeakerState {
    /**
     * Static, so the static Pomelo callbacks can set it without holding the activity. It is shared
     * by every instance and outlives this one. It is set only when the parsed error text equals
     * "玫瑰不足": to 108 from a group-join reply and to 101 from onError.
     */
    private static int mMoneyType=1;
    private ChatBottomBarView roomInputView;
    private ArrayList<GiftInfo2> giftList;
    private ArrayList<GiftInfo2> mMultiGiftList;//多人礼物
    private GiftInfo2 diamondGift;
    private GiftInfo2 bdGift;
    private ArrayList<GiftInfo2> allGiftList;
    private String roomType = "";
    private ArrayList<ActiveItem> acList;
    private String danUrl;
    private String rid;
    private boolean isOwner;
    private ArrayList<ChatMessage2> onlineList;
    private ArrayList<SpeakerInfo> chatSpeakerList;
    private CoupleProfileDialog userInfoInRoomDialog;
    private View layout_guest_info;
    private ImageView guest_info_image;
    private TextView guest_info_title, guest_info_declare;
    private View backView;
    private TagLayout wrapLayout, wrapLayout2;

    View layout_age;
    TextView item_age;
    ImageView item_sex;
    View layout_location;
    TextView item_location;
    private AlertDialog qlRuleDialog;
    private RoomInfo enterRoom;
    private UserPresenter userPresenter;
    private GiftBoxView mGiftBoxLayout;
    private UserInfo mReceiverResponse;
    private String gid;
    private String receiverId;

    /**
     * Static class holding only a WeakReference, so a pending server reply does not keep a
     * finished activity alive. Results leave through EventBus rather than through the activity.
     */
    private static class JoinDataHandler implements PomeloCallback {
        private WeakReference<VoiceRoomActivity3> weakReference;

        private JoinDataHandler(VoiceRoomActivity3 activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloPacket.Message message) {
            // Replies that arrive after the activity is collected or destroyed are dropped unread.
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
            // Success needs both error 0 and code 200. Any other pair posts the parsed error text
            // instead.
            if (baseResponse.getError() == 0 && baseResponse.getCode() == 200) {
                EventBus.getDefault().post(new EventMessage(20054));
            } else {
                // This matches on the text ErrorParser returns, not on the code, so changing that
                // text changes this branch.
                if ("玫瑰不足".equals(ErrorParser.parseError(baseResponse.getError()))) {
                    mMoneyType = 108;
                }
                EventBus.getDefault().post(new EventMessage(15002, ErrorParser.parseError(baseResponse.getError())));
            }
        }
    }

    /**
     * Fills and shows the guest info panel. Any object that is not a UserInfo is ignored and the
     * panel stays as it was.
     */
    private void parseUserInfo(Object object) {
        if (object instanceof UserInfo) {
            UserInfo response = (UserInfo) object;
            if (response.getAvatar() != null && response.getAvatar().size() > 0) {
                String url = response.getAvatar().get(0);
                // Avatars already starting with "http" are used as they are. Others are treated as
                // paths and prefixed, e.g. "a/b.jpg" becomes AppConfig.CND_AVATAR + "a/b.jpg".
                if (url.startsWith("http")) {
                    ImageUtils.showImg(this, url, guest_info_image, true);
                } else {
                    ImageUtils.showImg(this, AppConfig.CND_AVATAR + url, guest_info_image, true);
                }
            } else {
                // With no avatar, gender 2 gets one placeholder and every other value gets the
                // other.
                if (response.getGender() == 2) {
                    ImageUtils.showImg(VoiceRoomActivity3.this, R.mipmap.res_ijsd0dov, guest_info_image, false);
                } else {
                    ImageUtils.showImg(VoiceRoomActivity3.this, R.mipmap.res_tri192z8, guest_info_image, false);
                }
            }
            // The listener is re-set on every call, so it always opens the latest guest. A
            // blacklisted uid opens nothing.
            guest_info_image.setOnClickListener(v -> {
                if (BlackListHelper.isHasBlackList(VoiceRoomActivity3.this, response.getUid())) {
                    return;
                }
                UserDetailActivity.startActivity(VoiceRoomActivity3.this, response.getUid(), enterRoom.getRid(),"");
            });
            guest_info_title.setText(response.getNickName());
            guest_info_declare.setText(StringUtils.isNotEmpty(response.getDeclaration()) ? response.getDeclaration() : "暂无");
            if (response.getGender() == 2) {
                ImageUtils.showImg(VoiceRoomActivity3.this, R.mipmap.res_jvrgmcxs, item_sex, false);
                layout_age.setBackgroundResource(R.drawable.res_805xqect);
            } else {
                ImageUtils.showImg(VoiceRoomActivity3.this, R.mipmap.res_jnauqx80, item_sex, false);
                layout_age.setBackgroundResource(R.drawable.res_4wsvuufg);
            }
            if (StringUtils.isNotEmpty(response.getAge())) {
                item_age.setVisibility(View.VISIBLE);
                item_age.setText(response.getAge());
            } else {
                item_age.setVisibility(View.GONE);
            }
            if (StringUtils.isNotEmpty(response.getLocation())) {
                layout_location.setVisibility(View.VISIBLE);
                item_location.setText(response.getLocation());
            } else {
                layout_location.setVisibility(View.GONE);
            }
            // Only non-empty fields become tags, so there can be zero to five. Their order is
            // fixed by these lines.
            ArrayList<String> stringList=new ArrayList<>();
            if (StringUtils.isNotEmpty(response.getCdLocation())) stringList.add(String.format("所在地：%s", response.getCdLocation()));
            if (StringUtils.isNotEmpty(response.getCdAge())) stringList.add(String.format("年龄：%s", response.getCdAge()));
            if (StringUtils.isNotEmpty(response.getCdHeight())) stringList.add(String.format("身高：%s", response.getCdHeight()));
            if (StringUtils.isNotEmpty(response.getCdEducation())) stringList.add(String.format("最低学历：%s", response.getCdEducation()));
            if (StringUtils.isNotEmpty(response.getCdIncome())) stringList.add(String.format("最低收入：%s", response.getCdIncome()));

            // Cleared before refilling so a new guest's tags do not pile onto the previous
            // guest's.
            wrapLayout.removeAllViews();
            for (String item : stringList) {
                View view2 = LayoutInflater.from(this).inflate(R.layout.layout_klko2a, null);
                TextView guest_item = view2.findViewById(R.id.guest_item);
                guest_item.setText(item);
                wrapLayout.addView(view2);
            }

            ArrayList<String> childList = new ArrayList<>();
            // Heights containing "未知" are left out. A height of "170" is shown as "170cm".
            if (StringUtils.isNotEmpty(response.getHeight()) && !response.getHeight().contains("未知")) {
                childList.add(String.format("%scm", response.getHeight()));
            }
            if (StringUtils.isNotEmpty(response.getEducation())) {
                childList.add(String.format("学历：%s", response.getEducation()));
            }
            if (StringUtils.isNotEmpty(response.getIncome())) {
                childList.add(String.format("月收入：%s", response.getIncome()));
            }
            if (StringUtils.isNotEmpty(response.getProfession())) {
                childList.add(String.format("职业：%s", response.getProfession()));
            }
            wrapLayout2.removeAllViews();
            for (String item : childList) {
                View view2 = LayoutInflater.from(this).inflate(R.layout.layout_j6tlw4, null);
                TextView guest_item = view2.findViewById(R.id.guest_item);
                guest_item.setText(item);
                wrapLayout2.addView(view2);
            }
            // The panel is made visible only after every field above has been filled.
            backView.setVisibility(View.VISIBLE);
            layout_guest_info.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The receiver is recorded before the gift box opens, so onResult can save the result against
     * mReceiverResponse.
     */
    private void parseGiftUserInfo(Object object) {
        if (object instanceof UserInfo) {
            UserInfo response = (UserInfo) object;
            receiverId=response.getUid();
            mReceiverResponse =response;
            try {
                // Multi mode is used only when the receiver is on a speaker seat; otherwise the
                // single box opens. A non-numeric room type throws in parseInt, which is caught
                // below, and then no box is shown.
                boolean isMultipleMode = SpUtils.getBoolean(this, "KEY_GIFT_MULT_ENABLE");
                if (isMultipleMode) {
                     if (CommonHelper.isSpeakerByUid(receiverId,chatSpeakerList)) {
                        mGiftBoxLayout.showGiftBoxMultipleMode(chatSpeakerList, receiverId,3,Integer.parseInt(enterRoom.getRoomType()));
                    }else {
                        // An empty avatar list passes "" as the avatar.
                        mGiftBoxLayout.showGiftBoxSingleMode(receiverId, CommonHelper.isEmpty(response.getAvatar()) ? "" : response.getAvatar().get(0),
                                response.getNickName(),response.getGender(),3);
                    }
                } else {
                    mGiftBoxLayout.showGiftBoxSingleMode(receiverId, CommonHelper.isEmpty(response.getAvatar()) ? "" : response.getAvatar().get(0),
                            response.getNickName(),response.getGender(),3);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds and shows the in-room profile dialog. For a blacklisted user it shows a toast and
     * opens nothing.
     */
    private void parseDialogUserInfo(Object object) {
        if (object instanceof UserInfo) {
            UserInfo response = (UserInfo) object;
            if (BlackListHelper.isHasBlackList(this, response.getUid())) {
                ToastUtil.show("对方已设置隐私");
                return;
            }
            response.setOwner(isOwner);
            boolean isOnSpeaker = false;
            // A seat counts only if it has a non-empty stream id and the same uid. A seat entry
            // without a stream is treated as not on a seat.
            for (int i = 0; i < chatSpeakerList.size(); i++) {
                SpeakerInfo speaker = chatSpeakerList.get(i);
                if (StringUtils.isNotEmpty(speaker.getStreamId())
                        && StringUtils.isNotEmpty(speaker.getUid())
                        && speaker.getUid().equals(response.getUid())) {
                    isOnSpeaker = true;
                    break;
                }
            }
            response.setOnSpeaker(isOnSpeaker);
            response.setRoomType(roomType);
            // The dialog is created once and then reused. Each call replaces its data and its
            // click handler.
            if (userInfoInRoomDialog == null) {
                userInfoInRoomDialog = new CoupleProfileDialog(this, R.style.UserPreferDialogStyle);
            }
            response.setmList(acList);
            // Dispatches on the EventMessage type; any other object is ignored. `response` here is
            // the user this dialog was opened for.
            userInfoInRoomDialog.setDataAndEvent(response, new CoupleProfileDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object object) {
                    if (object instanceof EventMessage) {
                        EventMessage message = (EventMessage) object;
                        switch (message.getType()) {
                            // The gift receiver comes from the message, not from the dialog's
                            // user.
                            case 17001:
                                receiverId = message.getContent();
                                mReceiverResponse = message.getResponse();
                                showGiftChoose(4);
                                break;
                            case 17000:
                                if (roomInputView != null) {
                                    roomInputView.onEvent(message);
                                }
                                break;
                            case 17002:
                                boolean isOnSpeakerUser = false;
                                for (int i = 0; i < chatSpeakerList.size(); i++) {
                                    SpeakerInfo speaker = chatSpeakerList.get(i);
                                    if (StringUtils.isNotEmpty(speaker.getStreamId())
                                            && StringUtils.isNotEmpty(speaker.getUid())
                                            && speaker.getUid().equals(message.getContent())) {
                                        isOnSpeakerUser = true;
                                        break;
                                    }
                                }
                                if (BlackListHelper.isHasBlackList(VoiceRoomActivity3.this, message.getContent())) {
                                    return;
                                }
                                // Falls back to rid while enterRoom is not loaded yet.
                                String newRid = rid;
                                if (enterRoom != null) {
                                    newRid = enterRoom.getRid();
                                }
                                UserDetailActivity.startActivity(VoiceRoomActivity3.this, message.getContent(), newRid,"");
                                break;
                            case 9013: {
                                // The stored flag chooses the full chat screen. A missing chat
                                // user falls back to the in-room chat fragment, even when the flag
                                // is set.
                                boolean isShowNewMessage = SpUtils.getBoolean(VoiceRoomActivity3.this, "KEY_IS_MESSAGE_NEW");
                                UserInfo chatUser = message.getResponse();
                                if (isShowNewMessage && chatUser != null) {
                                    String avatar = null;
                                    if (chatUser.getAvatar() != null && chatUser.getAvatar().size() > 0) {
                                        avatar = chatUser.getAvatar().get(0);
                                    }
                                    PrivateChatActivity.startActivityFrom(
                                            VoiceRoomActivity3.this,
                                            message.getContent(),
                                            chatUser.getNickName(),
                                            avatar,
                                            chatUser.getGender(),
                                            "room", rid, "",false);
                                } else {
                                    DialogUtils.showNormalFragment(VoiceRoomActivity3.this,
                                            PrivateChatFragment.newInstance(rid, message.getContent()));
                                }
                                break;
                            }
                            case 50002:
                                message.getLoverApplys();
                                if (qlRuleDialog != null) {
                                    qlRuleDialog.show();
                                }
                                break;
                            case 70028:
                                if (response==null){
                                    return;
                                }
                                userPresenter.querySingleLoveRank(message.getContent(),response);
                                break;
                            case 70015:
                                String uid = message.getContent();
                                ReportActivity.startActivity(VoiceRoomActivity3.this, uid);
                                break;
                            case 17010:
                                // Uses the dialog's own user rather than the message content. A
                                // missing avatar is passed as null.
                                if (response.getAvatar() != null && response.getAvatar().size() > 0) {
                                    ChatLauncher.startActivity(VoiceRoomActivity3.this, response.getUid(), response.getNickName(),
                                            response.getAvatar().get(0), response.getGender());
                                } else {
                                    ChatLauncher.startActivity(VoiceRoomActivity3.this, response.getUid(), response.getNickName(),
                                            null, response.getGender());
                                }
                                break;
                            case 17004:
                                GuardianActivity.start(VoiceRoomActivity3.this, message.getContent());
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
        }
    }

    @Override
    public void failed(String text) {
        ToastUtil.show(text);
    }

    /**
     * roomType "1" offers the switch to exclusive. Any other value, including the empty default,
     * offers the switch to the hall. Both confirm buttons send the same request.
     */
    private void changeRoomType() {
        if ("1".equals(roomType)) {
            new AlertDialog.Builder(this).setTitle("转换专属")
                    .setMessage("转换专属后只保留男女嘉宾，是否转换")
                    .setPositiveButton("同意", (dialog, which) -> {
                        roomChange();
                        dialog.dismiss();
                    })
                    .setNegativeButton("拒绝", (dialog, which) -> {
                        dialog.dismiss();
                    })
                    .setCancelable(false).create().show();
        } else {
            new AlertDialog.Builder(this).setTitle("转换大厅")
                    .setMessage("是否转换大厅聚会")
                    .setPositiveButton("同意", (dialog, which) -> {
                        roomChange();
                        dialog.dismiss();
                    })
                    .setNegativeButton("拒绝", (dialog, which) -> {
                        dialog.dismiss();
                    })
                    .setCancelable(false).create().show();
        }
    }

    /**
     * Only failures are reported, through EventBus. A successful reply does nothing here.
     */
    private static class ChangeRoomTypeHandler implements PomeloCallback {
        private WeakReference<VoiceRoomActivity3> weakReference;

        private ChangeRoomTypeHandler(VoiceRoomActivity3 activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloPacket.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
            if (baseResponse.getError() != 0) {
                EventBus.getDefault().post(new EventMessage(15002, ErrorParser.parseError(baseResponse.getError())));
            }
        }
    }

    private void roomChange() {
        try {
            JSONObject object = new JSONObject();
            // The request body is an empty JSON object in both directions.
            TorvalorApplication.getClient().request("chat.chatHandler.change", object.toString(), new ChangeRoomTypeHandler(this));
        } catch (Exception e) {
            Log.d("HG", "changeRoomType: ");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_room_lsqj) {
            try {
                JSONObject object = new JSONObject();
                TorvalorApplication.getClient().request("chat.chatHandler.askForLeave", object.toString(), new PomeloCallback() {
                    @Override
                    public void onData(PomeloPacket.Message message) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResult(BaseResponse response, GiftInfo2 gift, SpeakerInfo speaker, boolean isMul) {
        // Saves a record only when both the response and the gift exist. The receiver saved is
        // whatever mReceiverResponse holds at this moment.
        if (response != null && gift != null) {
            GiftRecordUtils.saveDBGiftResult(this, response, gift, speaker, isMul, mReceiverResponse, allGiftList);
        }
    }

    @Override
    public void onError(int code) {
        if("玫瑰不足".equals(ErrorParser.parseError(code))){
            mMoneyType=101;
        }
    }

    /**
     * True for the room owner, the current user, or any uid in onlineList. When onlineList is null
     * or empty, only the first two checks apply.
     */
    @Override
    public boolean isInRoomByUid(SpeakerInfo speaker) {
        if (enterRoom != null && enterRoom.getOwnerInfo() != null) {
            if (TextUtils.equals(speaker.getUid(), enterRoom.getOwnerInfo().getUid())) {
                return true;
            }
        }
        if (TextUtils.equals(speaker.getUid(), UserPrefs.getUid())) {
            return true;
        }
        if (onlineList != null && !onlineList.isEmpty()) {
            for (ChatMessage2 message : onlineList) {
                if (TextUtils.equals(message.getUid(), speaker.getUid())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public String getRoomId() {
        return rid;
    }

    /**
     * allGiftList and giftList are replaced with new lists, while mMultiGiftList is cleared in
     * place, so any holder of that list sees the new contents.
     */
    private void parseGift() {
        try {
            allGiftList = new ArrayList<>();
            giftList = new ArrayList<>();
            if (mMultiGiftList == null) {
                mMultiGiftList = new ArrayList<>();
            }else {
                mMultiGiftList.clear();
            }
            ArrayList<GiftInfo2> giftList2 = GiftShopUtils.parseAllGiftData(this);
            for (GiftInfo2 gift : giftList2) {
                // Ids 100 and 99 go into their own fields and are kept out of every list. Only
                // gifts with show == 1 reach the visible lists.
                if (gift.getId() == 100) {
                    diamondGift = gift;
                    continue;
                }
                if (gift.getId()== 99){
                    bdGift = gift;
                    continue;
                }
                allGiftList.add(gift);
                if (gift.getShow() == 1) {
                    giftList.add(gift);
                    mMultiGiftList.add(gift);
                }
            }
            // A stored "key_gift_heart" entry replaces the catalog's id-100 gift. If it cannot be
            // parsed, the catalog gift is kept.
            String newGift = SpUtils.getString(this, "key_gift_heart");
            if (StringUtils.isNotEmpty(newGift)) {
                try {
                    GiftInfo2 entity = new Gson().fromJson(newGift, GiftInfo2.class);
                    diamondGift = entity;
                } catch (Exception e) {
                }
            }
            // If anything above throws, this call is skipped and the gift box keeps the lists it
            // already had.
            mGiftBoxLayout.setNormalGifts(giftList,allGiftList);
        } catch (Exception e) {
            Log.d("HG", "parseGift: " + e.getMessage());
        }
    }

    @Override
    protected void setStatusBarDarkTheme(boolean isDarkMode) {
        // Ignores the argument and always requests a non-dark status bar.
        super.setStatusBarDarkTheme(false);
    }

    private void groupJoin() {
        try {
            JSONObject object = new JSONObject();
            object.put("gid", gid);
            TorvalorApplication.getClient().request("hall.hallHandler.groupJoin", object.toString(), new JoinDataHandler(this));
        } catch (Exception e) {
            Log.d("HG", "groupJoin: error");
        }
    }

    /**
     * Cancels every notification this app has posted, not only the ones for this room.
     */
    private void removeNotification() {
        NotificationManager cancelAll = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (cancelAll != null) {
            cancelAll.cancelAll();
        }
    }

    /**
     * Rebuilds acList from the stored JSON. Content that is missing or cannot be parsed is caught
     * and leaves the list empty, or holds whatever was added before the failure.
     */
    private void checkActive() {
        String activeContent = SpUtils.getString(this, "key_active_content");
        acList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(activeContent);
            Gson gson = new Gson();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.optJSONObject(i);
                if (object != null) {
                    ActiveItem item = gson.fromJson(object.toString(), ActiveItem.class);
                    // A null item stops the whole scan and keeps the items collected so far.
                    if (item == null) {
                        return;
                    }
                    // "redPacketRain" entries are never listed, whatever their time window.
                    if (TextUtils.equals("redPacketRain", item.getType())) {
                        continue;
                    }
                    // An item is active only strictly between its start and end times, in
                    // milliseconds, compared against the device clock.
                    boolean isShow = item.getEndTime() > System.currentTimeMillis()
                            && System.currentTimeMillis() > item.getStartTime();
                    if (isShow) {
                        // With several "eggNewYear" entries, the last one scanned decides danUrl.
                        // An inactive one clears it.
                        if (TextUtils.equals("eggNewYear", item.getType())) {
                            danUrl = item.getUrl();
                        }
                        // Items with a display role are shown to the owner only if that role
                        // matches the owner, and to everyone else only if it matches other users.
                        // Items without a role are shown to all.
                        if (StringUtils.isNotEmpty(item.getDisplayRole())) {
                            if (isOwner) {
                                if (RoomRoleUtils.isOwner(item.getDisplayRole())) {
                                    acList.add(item);
                                }
                            } else {
                                if (RoomRoleUtils.isOther(item.getDisplayRole())) {
                                    acList.add(item);
                                }
                            }
                        } else {
                            acList.add(item);
                        }
                    } else {
                        if (TextUtils.equals("eggNewYear", item.getType())) {
                            danUrl = null;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    private void showRoomChatDialog() {
        // Does nothing until the room info has loaded.
        if (enterRoom == null) {
            return;
        }
        SpUtils.saveBoolean(this, "key_owner", isOwner);
        RoomChatActivity.Companion.startAction(this, enterRoom.getRid(),"");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LogUtil.log("HG","onRestoreInstanceState");
    }
}
