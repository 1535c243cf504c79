package cn.torvalor.module.part2.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import cl.base.ImSdkListener;
import cl.base.UserInfoBean;
import cl.base.GiftBean;
import cl.zj.pomelo.DataCallBack;
import cl.zj.pomelo.PomeloMessage;
import cl.app.utils.SharedPrefUtils;
import cl.app.utils.ToastUtils;
import cl.app.utils.StringUtils;

import cn.torvalor.PomeloManager;
import cn.torvalor.BaseActivity;
import cn.torvalor.OnRoomEventListener;
import cn.torvalor.ChatSpeaker;
import cn.torvalor.bean.BaseResult;
import cn.torvalor.bean.FriendApplyBean;
import cn.torvalor.bean.EnterRoomBean;
import cn.torvalor.bean.SpeakerRankBean;
import cn.torvalor.helper.BlackListHelper;
import cn.torvalor.helper.CountDownHelper;
import cn.torvalor.module.part2.dialog.CommonButtonDialogFragment;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.UserView;
import cn.torvalor.utils.AppFieldUtils;
import cn.torvalor.utils.PermissionListener;
import cn.torvalor.utils.MessageEvent;
import cn.torvalor.utils.ErrorUtils;
import cn.torvalor.utils.Constants;
import cn.torvalor.utils.ImageLoaderUtils;
import cn.torvalor.views.UserPreferDialog;
import cn.torvalor.views.RoomRankDialog;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ixvafen.qianshou.R;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This is the room screen. It sends speaker applies, invites and gifts over Pomelo requests, and
 * reports each result by posting a MessageEvent on EventBus. It also draws the top three ranked
 * avatars beside the owner and the six speaker positions.
 */
public class AngelRoomActivity extends BaseActivity implements UserView, View.OnClickListener, CountDownHelper.OnCountDownListener, OnRoomEventListener, ImSdkListener, PermissionListener {

    private DialogHandler dialogHandler;
    private long exitTime;
    private UserPreferDialog userPreferDialog;

    private UserPresenter userPresenter;
    private ArrayList<GiftBean> giftList;
    private IWXAPI api;
    private EnterRoomBean enterRoom;
    private boolean isOwner;
    private String roomType;

    private ImageView avatar_rank_owner1;
    private ImageView avatar_rank_guest11;
    private ImageView avatar_rank_guest12;
    private ImageView avatar_rank_guest13;

    private ImageView avatar_rank_owner2;
    private ImageView avatar_rank_owner3;

    private ImageView avatar_rank_guest21;
    private ImageView avatar_rank_guest22;
    private ImageView avatar_rank_guest23;

    private ImageView avatar_rank_guest31;
    private ImageView avatar_rank_guest32;
    private ImageView avatar_rank_guest33;

    private ImageView avatar_rank_guest41;
    private ImageView avatar_rank_guest42;
    private ImageView avatar_rank_guest43;

    private ImageView avatar_rank_guest51;
    private ImageView avatar_rank_guest52;
    private ImageView avatar_rank_guest53;

    private ImageView avatar_rank_guest61;
    private ImageView avatar_rank_guest62;
    private ImageView avatar_rank_guest63;

    private RoomRankDialog roomRankDialog;
    private ArrayList<ChatSpeaker> chatSpeakerList;
    private JSONObject avatarObject;
    /**
     * Records which request last failed for lack of roses: 102 for a speaker apply, 101 for a
     * gift. Any other failure leaves it unchanged.
     */
    private int mMoneyType = 1;

    private void applySpeaker() {
        try {
            JSONObject jsonObject = new JSONObject();

            // The speaker apply carries an empty JSON body. Success posts 16001, and failure posts
            // 15002 with the parsed error text.
            PomeloManager.getClient().request("hall.hallHandler.speakerApply", jsonObject.toString(), new DataCallBack() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("AngelActivity", "onData:applySpeaker " + message.getBodyJson());
                    BaseResult baseResult = new Gson().fromJson(message.getBodyJson().toString(), BaseResult.class);
                    if (baseResult.getCode() == 200) {
                        EventBus.getDefault().post(new MessageEvent(16001));
                    } else {
                        // The exact parsed error text for running out of roses marks the failure
                        // as coming from a speaker apply (102). sendPreferGift marks the same
                        // failure with 101.
                        if ("玫瑰不足".equals(ErrorUtils.parseError(baseResult.getError()))) {
                            mMoneyType = 102;
                        }
                        EventBus.getDefault().post(new MessageEvent(15002, ErrorUtils.parseError(baseResult.getError())));
                    }
                }
            });

        } catch (Exception e) {
        }
    }

    private void sendInviteFromOutSide(ArrayList<String> userIdList) {
        // A repeated tap within the double-click window sends nothing.
        if (isFastDoubleClick()) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("roomType", roomType);
            JSONArray jsonArray = new JSONArray();
            // An empty list sends an empty invitedUids array. A null list throws inside the try
            // and is only logged.
            for (String itemUserId : userIdList) {
                jsonArray.put(itemUserId);
            }
            jsonObject.put("invitedUids", jsonArray);
            Log.d("AngelActivity", "sendInvite: " + jsonObject.toString());
            PomeloManager.getClient().request("chat.chatHandler.chooseInvite", jsonObject.toString(), new DataCallBack() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("AngelActivity", "onData:sendInvite " + message.getBodyJson());
                    BaseResult baseResult = new Gson().fromJson(message.getBodyJson().toString(), BaseResult.class);
                    if (baseResult.getCode() == 200) {
                        EventBus.getDefault().post(new MessageEvent(16000));
                    } else {
                        EventBus.getDefault().post(new MessageEvent(15002, ErrorUtils.parseError(baseResult.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d("AngelActivity", "leaveRoom: " + e.getMessage() + e.getCause());
        }
    }

    //显示用户资料
    private void parseDialogUserInfoPrefer(Object object) {
        if (object instanceof UserInfoBean) {
            //判断是是不是黑名单
            if (BlackListHelper.isHasBlackList(this, ((UserInfoBean) object).getUid())) {
                return;
            }
            // Clears any pending message from an earlier popup before the new content is set, so
            // only the timer sent below stays queued.
            dialogHandler.removeCallbacksAndMessages(null);
            userPreferDialog.setDataAndEvent(object, new UserPreferDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object object) {
                    if (object instanceof MessageEvent) {
                        MessageEvent messageEvent = (MessageEvent) object;
                        switch (messageEvent.getType()) {
                            case 17007:
                                //送礼物
                                if (SharedPrefUtils.getInt(AngelRoomActivity.this, "diamond") < 50) {
                                    goToCharge();
                                    return;
                                }
                                sendPreferGift(100, messageEvent.getContent(), 50);
                                break;
                            case 17008:
                                sendPreferGift(3, messageEvent.getContent(), 1);
                                break;
                            case 17002:
                                UserDetailActivity.startActivity(AngelRoomActivity.this, messageEvent.getContent(), enterRoom.getRid(), "");
                                break;
                            default:
                        }
                    }
                }
            });
            // Queues message 0 ten seconds out for this profile popup. The friend request popup
            // uses twenty seconds.
            dialogHandler.sendEmptyMessageDelayed(0, 10 * 1000);
        }
    }

    private void parseApplyFriend(FriendApplyBean friendApply) {
        //判断是是不是黑名单
        if (BlackListHelper.isHasBlackList(this, friendApply.getApplyId())) {
            return;
        }
        dialogHandler.removeCallbacksAndMessages(null);
        userPreferDialog.setDataAndEvent(friendApply, new UserPreferDialog.OnClickEvent() {
            @Override
            public void onConfirm(Object object) {
                if (object instanceof MessageEvent) {
                    MessageEvent messageEvent = (MessageEvent) object;
                    switch (messageEvent.getType()) {
                        case 17003:
                            // Assumes the event for 17003 carries the FriendApplyBean in its
                            // object field.
                            FriendApplyBean param = (FriendApplyBean) messageEvent.object;
                            userPresenter.friendAgree(param.getApplyId(), param);
                            break;
                        case 17002:
                            UserDetailActivity.startActivity(AngelRoomActivity.this, messageEvent.getContent(), enterRoom.getRid(), "");
                            break;
                        default:
                    }
                }
            }
        });
        dialogHandler.sendEmptyMessageDelayed(0, 20 * 1000);
    }

    private void sendPreferGift(int giftId, String selectUserId, int sendNumber) {
        //判断钻石是否足够
        if (giftList != null) {
            for (int i = 0; i < giftList.size(); i++) {
                GiftBean item = giftList.get(i);
                if (giftId == item.getId()) {
                    // The required balance is unit price times count. For example, a 2-diamond
                    // gift sent 50 times needs 100. If giftList is null or has no entry for
                    // giftId, no local check runs and the request is still sent.
                    if (SharedPrefUtils.getInt(AngelRoomActivity.this, "diamond") < item.getDiamond() * sendNumber) {
                        goToCharge();
                        return;
                    }
                    break;
                }
            }
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("receiverId", selectUserId);
            jsonObject.put("giftId", giftId);
            jsonObject.put("giftAmount", sendNumber);
            jsonObject.put("giftCurType", "diamond");
            Log.d("AngelActivity", "sendPreferGift: " + jsonObject.toString());
            PomeloManager.getClient().request("hall.hallHandler.sendGift", jsonObject.toString(), new DataCallBack() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("AngelActivity", "onData:sendGift " + message.getBodyJson());
                    BaseResult baseResult = new Gson().fromJson(message.getBodyJson().toString(), BaseResult.class);
                    if (baseResult.getCode() == 200) {
                        // 扣减本地保存的钻石数
                        if (giftId != 100) {
                            for (GiftBean item : giftList) {
                                if (item.getId() == giftId) {
                                    int tempDiamond = SharedPrefUtils.getInt(AngelRoomActivity.this,
                                            "diamond");
                                    SharedPrefUtils.saveInt(AngelRoomActivity.this,
                                            "diamond", tempDiamond - item.getDiamond());
                                    break;
                                }
                            }
                        } else {
                            int tempDiamond = SharedPrefUtils.getInt(AngelRoomActivity.this,
                                    "diamond");
                            SharedPrefUtils.saveInt(AngelRoomActivity.this,
                                    "diamond", tempDiamond - (sendNumber * 1));
                        }
                        // The whole server message is passed with the event so receivers can read
                        // the gift details.
                        EventBus.getDefault().post(new MessageEvent(16004, message));
                    } else {
                        if ("玫瑰不足".equals(ErrorUtils.parseError(baseResult.getError()))) {
                            mMoneyType = 101;
                        }
                        EventBus.getDefault().post(new MessageEvent(15002, ErrorUtils.parseError(baseResult.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d("AngelActivity", "sendGift: " + e.getMessage() + e.getCause());
        }
    }

    /**
     * This is safe to call when the dialog was never created or is already hidden.
     */
    private void hideCustomDialog() {
        if (userPreferDialog != null && userPreferDialog.isShowing()) {
            userPreferDialog.dismiss();
        }
    }

    /**
     * 通过下标刷新头像列表
     *
     * @param rankStreamName    流ID
     * @param chatSpeakerIndex  索引
     * @param updateRankingList 是否刷新排行榜
     */
    private void updateSpeakerRanks(String rankStreamName, int chatSpeakerIndex, boolean updateRankingList) {
        if (StringUtils.isEmpty(rankStreamName)) {
            return;
        }
        if (updateRankingList) {
            // The "qqs" marker is stripped to get the speaker id, and replace removes every
            // occurrence, not just a leading one. For example, "qqs1024" becomes "1024". A name
            // that is exactly "qqs" becomes empty, and getSpeakerRank then drops it.
            getSpeakerRank(16016, chatSpeakerIndex, rankStreamName.replace("qqs", ""));
        } else {
            getSpeakerRank(16017, chatSpeakerIndex, rankStreamName.replace("qqs", ""));
        }

    }

    private void getSpeakerRank(int type, int chatSpeakerIndex, String rankStreamName) {
        // When isFastDoubleClick reports true, no request is sent and no event is posted, so the
        // avatars keep their previous state.
        if (isFastDoubleClick()) {
            return;
        }
        // This check catches names that were only "qqs" and are empty after stripping, as well as
        // direct empty input.
        if (StringUtils.isEmpty(rankStreamName)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("speakerId", rankStreamName);
            PomeloManager.getClient().request("chat.chatHandler.speakerRank", jsonObject.toString(), new DataCallBack() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("AngelActivity", "onData: getSpeakerRank ==" + message.getBodyJson().toString());
                    SpeakerRankBean baseResult = new Gson().fromJson(message.getBodyJson().toString(), SpeakerRankBean.class);
                    // This request treats code 0 as success, unlike the other requests here, which
                    // expect 200. The event type passed in (16016 or 16017) is echoed back with
                    // the index so the handler knows whether to refresh the rank list too.
                    if (baseResult.getCode() == 0) {
                        EventBus.getDefault().post(new MessageEvent(type, chatSpeakerIndex, message));
                    } else {
                        // The toast goes through runOnUiThread so it reaches the main thread
                        // whichever thread delivers the callback.
                        runOnUiThread(() -> ToastUtils.show(ErrorUtils.parseError(baseResult.getError())));
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * 解析发言者排行，刷新对应头像
     *
     * @param type               事件类型
     * @param chatSpeakerIndex   索引
     * @param message            排行数据
     * @param updateRankingTitle 是否刷新排行榜
     */
    private void parseSpeakerRank(int type, int chatSpeakerIndex, PomeloMessage.Message message, boolean updateRankingTitle) {
        SpeakerRankBean baseResult = new Gson().fromJson(message.getBodyJson().toString(), SpeakerRankBean.class);

        updateRankAvatarByIndex(chatSpeakerIndex, baseResult.getSpeakerRanks());

        //刷新排行榜
        if (updateRankingTitle) {
            // chatSpeakerIndex must be a valid position in chatSpeakerList here. The rank name
            // given to the dialog is that speaker's full stream name, not the stripped id.
            updateRanksList(chatSpeakerList.get(chatSpeakerIndex).getStreamName(), baseResult);
        }
    }


    private void updateRankAvatarByIndex(int chatSpeakerIndex, ArrayList<SpeakerRankBean.SpeakerRanks> speakerRanks) {
        ArrayList<String> avatarList = new ArrayList<>();
        if (speakerRanks != null) {
            for (SpeakerRankBean.SpeakerRanks rankItem : speakerRanks) {
                // An empty avatar falls back by gender: 1 gets the boy default, and any other
                // value gets the girl default.
                avatarList.add(StringUtils.isNotEmpty(rankItem.getAvatar()) ? rankItem.getAvatar() : rankItem.getGender() == 1 ? Constants.CND_AVATAR_NORMAL_BOY : Constants.CND_AVATAR_NORMAL_GIRL);
            }
            // Caches this speaker's avatar list under their uid. This needs a valid
            // chatSpeakerIndex into chatSpeakerList. A null rank list skips the cache and clears
            // the slot's avatars.
            if (avatarObject != null) {
                try {
                    avatarObject.put(chatSpeakerList.get(chatSpeakerIndex).getUid(), avatarList);
                } catch (Exception ignored) {
                }
            }
        }
        // Index 0 is the owner and 1 to 6 map to speaker0 to speaker5. Any other index updates no
        // view, though the cache above may already have been written.
        switch (chatSpeakerIndex) {
            case 0:
                parseRoomTopAvatar("owner", avatarList);
                break;
            case 1:
                parseRoomTopAvatar("speaker0", avatarList);
                break;
            case 2:
                parseRoomTopAvatar("speaker1", avatarList);
                break;
            case 3:
                parseRoomTopAvatar("speaker2", avatarList);
                break;
            case 4:
                parseRoomTopAvatar("speaker3", avatarList);
                break;
            case 5:
                parseRoomTopAvatar("speaker4", avatarList);
                break;
            case 6:
                parseRoomTopAvatar("speaker5", avatarList);
                break;
        }
    }

    /**
     * Uses the same index-to-slot mapping as updateRankAvatarByIndex but writes nothing to
     * avatarObject, so it suits lists that are already cached.
     */
    private void initRankAvatar(int chatSpeakerIndex, ArrayList<String> avatarList) {
        switch (chatSpeakerIndex) {
            case 0:
                parseRoomTopAvatar("owner", avatarList);
                break;
            case 1:
                parseRoomTopAvatar("speaker0", avatarList);
                break;
            case 2:
                parseRoomTopAvatar("speaker1", avatarList);
                break;
            case 3:
                parseRoomTopAvatar("speaker2", avatarList);
                break;
            case 4:
                parseRoomTopAvatar("speaker3", avatarList);
                break;
            case 5:
                parseRoomTopAvatar("speaker4", avatarList);
                break;
            case 6:
                parseRoomTopAvatar("speaker5", avatarList);
                break;
        }
    }

    private void updateRanksList(String rankStreamName, SpeakerRankBean baseResult) {
        if (StringUtils.isEmpty(rankStreamName)) {
            return;
        }
        // The rank name is set on the result before it is handed to the dialog. The dialog is
        // created once and reused for later updates.
        baseResult.setRankName(rankStreamName);
        if (roomRankDialog == null) {
            roomRankDialog = new RoomRankDialog(this, R.style.UserPreferDialogStyle);
        }
        roomRankDialog.setDataAndEvent(baseResult);
    }


    /**
     * 显示指定位置的前三名头像
     *
     * @param type 位置：owner 或 speaker0 ~ speaker5
     */
    private void parseRoomTopAvatar(String type, ArrayList<String> avatarList) {
        // A null list is treated as empty, which leaves all three slots of that position hidden.
        if (avatarList == null) {
            avatarList = new ArrayList<>();
        }
        switch (type) {
            case "owner":
                // All three slots are hidden first so a shorter list leaves no stale avatars.
                // INVISIBLE keeps their layout space, and only the first three entries are ever
                // shown.
                avatar_rank_owner1.setVisibility(View.INVISIBLE);
                avatar_rank_owner2.setVisibility(View.INVISIBLE);
                avatar_rank_owner3.setVisibility(View.INVISIBLE);
                for (int i = 0; i < avatarList.size(); i++) {
                    switch (i) {
                        case 0:
                            showImg(avatar_rank_owner1, avatarList.get(i));
                            break;
                        case 1:
                            showImg(avatar_rank_owner2, avatarList.get(i));
                            break;
                        case 2:
                            showImg(avatar_rank_owner3, avatarList.get(i));
                            break;
                    }
                }
                break;
            case "speaker0":
                avatar_rank_guest11.setVisibility(View.INVISIBLE);
                avatar_rank_guest12.setVisibility(View.INVISIBLE);
                avatar_rank_guest13.setVisibility(View.INVISIBLE);
                for (int i = 0; i < avatarList.size(); i++) {
                    switch (i) {
                        case 0:
                            showImg(avatar_rank_guest11, avatarList.get(i));
                            break;
                        case 1:
                            showImg(avatar_rank_guest12, avatarList.get(i));
                            break;
                        case 2:
                            showImg(avatar_rank_guest13, avatarList.get(i));
                            break;
                    }
                }
                break;
            case "speaker1":
                avatar_rank_guest21.setVisibility(View.INVISIBLE);
                avatar_rank_guest22.setVisibility(View.INVISIBLE);
                avatar_rank_guest23.setVisibility(View.INVISIBLE);
                for (int i = 0; i < avatarList.size(); i++) {
                    switch (i) {
                        case 0:
                            showImg(avatar_rank_guest21, avatarList.get(i));
                            break;
                        case 1:
                            showImg(avatar_rank_guest22, avatarList.get(i));
                            break;
                        case 2:
                            showImg(avatar_rank_guest23, avatarList.get(i));
                            break;
                    }
                }
                break;
            case "speaker2":
                avatar_rank_guest31.setVisibility(View.INVISIBLE);
                avatar_rank_guest32.setVisibility(View.INVISIBLE);
                avatar_rank_guest33.setVisibility(View.INVISIBLE);
                for (int i = 0; i < avatarList.size(); i++) {
                    switch (i) {
                        case 0:
                            showImg(avatar_rank_guest31, avatarList.get(i));
                            break;
                        case 1:
                            showImg(avatar_rank_guest32, avatarList.get(i));
                            break;
                        case 2:
                            showImg(avatar_rank_guest33, avatarList.get(i));
                            break;
                    }
                }
                break;
            case "speaker3":
                avatar_rank_guest41.setVisibility(View.INVISIBLE);
                avatar_rank_guest42.setVisibility(View.INVISIBLE);
                avatar_rank_guest43.setVisibility(View.INVISIBLE);
                for (int i = 0; i < avatarList.size(); i++) {
                    switch (i) {
                        case 0:
                            showImg(avatar_rank_guest41, avatarList.get(i));
                            break;
                        case 1:
                            showImg(avatar_rank_guest42, avatarList.get(i));
                            break;
                        case 2:
                            showImg(avatar_rank_guest43, avatarList.get(i));
                            break;
                    }
                }
                break;
            case "speaker4":

                avatar_rank_guest51.setVisibility(View.INVISIBLE);
                avatar_rank_guest52.setVisibility(View.INVISIBLE);
                avatar_rank_guest53.setVisibility(View.INVISIBLE);
                for (int i = 0; i < avatarList.size(); i++) {
                    switch (i) {
                        case 0:
                            showImg(avatar_rank_guest51, avatarList.get(i));
                            break;
                        case 1:
                            showImg(avatar_rank_guest52, avatarList.get(i));
                            break;
                        case 2:
                            showImg(avatar_rank_guest53, avatarList.get(i));
                            break;
                    }
                }
                break;
            case "speaker5":
                avatar_rank_guest61.setVisibility(View.INVISIBLE);
                avatar_rank_guest62.setVisibility(View.INVISIBLE);
                avatar_rank_guest63.setVisibility(View.INVISIBLE);
                for (int i = 0; i < avatarList.size(); i++) {
                    switch (i) {
                        case 0:
                            showImg(avatar_rank_guest61, avatarList.get(i));
                            break;
                        case 1:
                            showImg(avatar_rank_guest62, avatarList.get(i));
                            break;
                        case 2:
                            showImg(avatar_rank_guest63, avatarList.get(i));
                            break;
                    }
                }
                break;
        }
    }

    /**
     * GONE, unlike the INVISIBLE used when redrawing ranks, collapses the slots so they take no
     * space.
     */
    private void resetSpeakerRank1() {
        avatar_rank_guest11.setVisibility(View.GONE);
        avatar_rank_guest12.setVisibility(View.GONE);
        avatar_rank_guest13.setVisibility(View.GONE);
    }

    private void resetSpeakerRank2() {
        avatar_rank_guest21.setVisibility(View.GONE);
        avatar_rank_guest22.setVisibility(View.GONE);
        avatar_rank_guest23.setVisibility(View.GONE);
    }

    private void resetSpeakerRank3() {
        avatar_rank_guest31.setVisibility(View.GONE);
        avatar_rank_guest32.setVisibility(View.GONE);
        avatar_rank_guest33.setVisibility(View.GONE);
    }

    private void resetSpeakerRank4() {
        avatar_rank_guest41.setVisibility(View.GONE);
        avatar_rank_guest42.setVisibility(View.GONE);
        avatar_rank_guest43.setVisibility(View.GONE);
    }

    private void resetSpeakerRank5() {
        avatar_rank_guest51.setVisibility(View.GONE);
        avatar_rank_guest52.setVisibility(View.GONE);
        avatar_rank_guest53.setVisibility(View.GONE);
    }

    private void resetSpeakerRank6() {
        avatar_rank_guest61.setVisibility(View.GONE);
        avatar_rank_guest62.setVisibility(View.GONE);
        avatar_rank_guest63.setVisibility(View.GONE);
    }

    private void showImg(ImageView imageView, String avatar) {
        imageView.setVisibility(View.VISIBLE);
        if (StringUtils.isNotEmpty(avatar)) {
            // A prefix check on "http" also matches https. Any other non-empty value is treated as
            // a path relative to CND_AVATAR.
            if (avatar.startsWith("http")) {
                ImageLoaderUtils.showImg(this, avatar, imageView, true);
            } else {
                ImageLoaderUtils.showImg(this, Constants.CND_AVATAR + avatar, imageView, true);
            }
        } else {
            ImageLoaderUtils.showImg(this, Constants.DEFAULT_AVATAR, imageView, true);
        }
    }

    /**
     * 返回按钮：房主弹框确认退出，其他用户双击两下退出。
     */
    @Override
    public void onBackPressed() {
        // The owner must confirm in a dialog, while other users leave with a quick double press.
        if (isOwner) {
            CommonButtonDialogFragment commonButtonDialogFragment = new CommonButtonDialogFragment();
            Bundle bundle = new Bundle();
            // 设置弹出框提示标题文案
            bundle.putString("title", "提示");
            // 设置弹出框提示内容文案
            bundle.putString("content", AppFieldUtils.getAppFieldNameByKey("leave", "是否退出本次聚会派对？"));
            // 设置弹出取消按钮文案
            bundle.putString("cancel_content", "取消");
            // 设置弹出确定按钮文案
            bundle.putString("confirm_content", "确定");
            commonButtonDialogFragment.setOnButtonClickListener(new CommonButtonDialogFragment.OnButtonClickListener() {
                @Override
                public void onConfirm() {
                    commonButtonDialogFragment.dismiss();
                    finish();
                }

                @Override
                public void onCancel() {
                    commonButtonDialogFragment.dismiss();
                }
            });
            commonButtonDialogFragment.setArguments(bundle);
            commonButtonDialogFragment.show(getSupportFragmentManager(), "commonButtonDialogFragment");
        } else {
            // exitTime starts at 0, so the first press always shows the toast. A second press
            // within 2000 ms finishes the activity and then leaves the room.
            if ((System.currentTimeMillis() - exitTime) > 2000) {  // 如果两次按键时间间隔大于2000毫秒，则不退出
                exitTime = System.currentTimeMillis();   // 更新exitTime
                ToastUtils.show("再按一次退出");
            } else {
                finish();
                leaveRoom();
            }
        }

    }

    //注册应用ID
    private void regToWx() {

        // Registers the app with the WeChat API under this app id, which must be the one
        // registered on the WeChat side.
        String APP_ID = "YOUR_WECHAT_APP_ID";
        //通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, APP_ID);

        //将应用的appId注册到微信
        api.registerApp(APP_ID);
    }
}
