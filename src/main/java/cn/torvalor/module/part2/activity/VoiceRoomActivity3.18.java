package cn.torvalor.module.part2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import cl.base.ConnectionListener;
import cl.base.Logger;
import cl.zj.pomelo.DataCallback;
import cl.zj.pomelo.PomeloMessage;
import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtils;
import cl.app.utils.StringUtils;

import cn.torvalor.ClientManager;
import cn.torvalor.BaseActivity;
import cn.torvalor.RoomEventListener;
import cn.torvalor.ChatSpeaker;
import cn.torvalor.bean.ErrorBean;
import cn.torvalor.bean.OnlineRewardBean;
import cn.torvalor.bean.SpeakerRankBean;
import cn.torvalor.module.part2.dialog.CommonButtonDialogFragment;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.UserView;
import cn.torvalor.utils.AppFieldUtils;
import cn.torvalor.utils.TrackUtils;
import cn.torvalor.utils.BusEventListener;
import cn.torvalor.utils.BusEvent;
import cn.torvalor.utils.ErrorParser;
import cn.torvalor.utils.Constants;
import cn.torvalor.utils.ImageLoader;
import cn.torvalor.views.UserCommentDialog;
import cn.torvalor.views.OnlineRewardDialog;
import cn.torvalor.views.RoomRankDialog;
import com.google.gson.Gson;
import com.ixvafen.qianshou.R;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Voice room screen. The owner confirms leaving through a dialog, and everyone else leaves with a
 * second back press. Room, connection and bus events all arrive on this activity.
 */
public class VoiceRoomActivity3 extends BaseActivity implements UserView, View.OnClickListener, RoomEventListener, ConnectionListener, BusEventListener {

    private UserPresenter userPresenter;
    private long exitTime;// 第一次点击退出时间
    private TimeHandler timeHandler;
    private int TIME;
    private boolean isOwner;
    private boolean commentShowed;
    private ArrayList<ChatSpeaker> chatSpeakerList;

    private String roomType = "";
    private ImageView avatar_rank_owner1,avatar_rank_owner2,avatar_rank_owner3;
    private ImageView avatar_rank_guest11,avatar_rank_guest12,avatar_rank_guest13;
    private ImageView avatar_rank_guest21,avatar_rank_guest22,avatar_rank_guest23;
    private JSONObject avatarObject;
    private UserCommentDialog userCommentDialog;
    private OnlineRewardDialog customDialog;
    private RoomRankDialog roomRankDialog;
    private TextView special_diamond;
    private TextView special_time;

    /**
     * Holds the activity weakly, so queued timer messages do not keep a finished screen in memory.
     * Each message runs updateTimeAndDiamond, which posts the next message, so one message starts
     * a once-a-second loop.
     */
    private static class TimeHandler extends Handler {
        private WeakReference<VoiceRoomActivity3> reference;

        private TimeHandler(VoiceRoomActivity3 activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops the tick when the activity is collected or destroyed. No new message is
            // posted, so the loop ends here.
            if (!(reference.get() == null || reference.get().isDestroyed())) {
                reference.get().updateTimeAndDiamond();
            }
        }
    }


    /**
     * Events 16007, 16008 and 16009 map to seats 0, 1 and 2 of chatSpeakerList, so the list must
     * already hold that seat or get() throws. Unlike updateRankAvatar, the lookup here is not
     * inside a try. Other event types only reach the avatar update.
     */
    private void parseSpeakerRank(int evtType, PomeloMessage.Message response) {
        SpeakerRankBean userBean = new Gson().fromJson(response.getBodyJson().toString(), SpeakerRankBean.class);
        //更新各自头像，不能仅显示id
        updateRankAvatar(evtType, userBean.getSpeakerRanks());

        // 更新排行榜
        switch (evtType) {
            case 16007:
                updateRanksList(chatSpeakerList.get(0).getStreamName(), userBean);
                break;
            case 16008:
                updateRanksList(chatSpeakerList.get(1).getStreamName(), userBean);
                break;
            case 16009:
                updateRanksList(chatSpeakerList.get(2).getStreamName(), userBean);
                break;
        }
    }

    /**
     * An empty stream name leaves the rank dialog untouched and does not create it. The dialog is
     * built once and then re-bound with each new ranking.
     */
    private void updateRanksList(String temp_name, SpeakerRankBean userBean) {
        if (StringUtils.isEmpty(temp_name)) return;
        userBean.setRankName(temp_name);
        if (roomRankDialog == null)
            roomRankDialog = new RoomRankDialog(this, R.style.UserPreferDialogStyle);

        roomRankDialog.setDataAndEvent(userBean);
    }

    @Override
    public void onBackPressed() {
        // Confirming only finishes the screen. Unlike the non-owner path, it does not call
        // checkHostComment or leaveRoom here.
        if (isOwner) {

            userPresenter.traceAll(TrackUtils.getTrackMap(this, "1015200000000", "直播间页面", "返回", null, null));

            CommonButtonDialogFragment fragment = new CommonButtonDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("title", "提示");
            bundle.putString("content", AppFieldUtils.getAppFieldNameByKey("leave", "是否退出本次聚会派对？"));
            bundle.putString("cancel_content", "取消");
            bundle.putString("confirm_content", "确定");
            fragment.setOnButtonClickListener(new CommonButtonDialogFragment.OnButtonClickListener() {
                @Override
                public void onConfirm() {
                    userPresenter.traceAll(TrackUtils.getTrackMap(VoiceRoomActivity3.this, "1015201100000", "直播间页面", "返回-确认", null, null));
                    fragment.dismiss();
                    VoiceRoomActivity3.this.finish();
                }

                @Override
                public void onCancel() {
                    userPresenter.traceAll(TrackUtils.getTrackMap(VoiceRoomActivity3.this, "1015201000000", "直播间页面", "返回-取消", null, null));
                    fragment.dismiss();
                }
            });
            fragment.setArguments(bundle);
            fragment.show(getSupportFragmentManager(), "commonButtonDialogFragment");
        } else {
            // exitTime starts at 0, so the first press always shows the toast. A second press
            // within 2000 ms exits; for example, presses 1500 ms apart exit, but presses 2500 ms
            // apart just restart the window.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                exitTime = System.currentTimeMillis();
                ToastUtils.show("再按一次退出");
            } else {
                // Runs before finish and leaveRoom, so the comment check reads the seat list as it
                // stands while still in the room.
                checkHostComment();
                finish();
                Logger.log("HG", "onBackPressed() leaveRoom()");
                leaveRoom();
            }
        }
    }


    /**
     * Keys "owner", "speaker0" and "speaker1" each select one row of three images. All three are
     * hidden first, then up to the first three avatars are shown, and extra entries are ignored. A
     * null or empty list leaves the row hidden, and an unknown key changes nothing.
     */
    private void parseRoomTopAvatar(String key, ArrayList<String> avatars_array) {
        if (avatars_array == null)
            avatars_array = new ArrayList<>();

        switch (key) {
            case "owner":
                // INVISIBLE keeps the row's layout space, unlike the GONE used by the reset
                // methods.
                avatar_rank_owner1.setVisibility(View.INVISIBLE);
                avatar_rank_owner2.setVisibility(View.INVISIBLE);
                avatar_rank_owner3.setVisibility(View.INVISIBLE);

                for (int i = 0; i < avatars_array.size(); i++) {
                    switch (i) {
                        case 0:
                            showImg(avatar_rank_owner1,avatars_array.get(i));
                            break;
                        case 1:
                            showImg(avatar_rank_owner2,avatars_array.get(i));
                            break;
                        case 2:
                            showImg(avatar_rank_owner3,avatars_array.get(i));
                            break;
                    }
                }
                break;

            case "speaker0":
                avatar_rank_guest11.setVisibility(View.INVISIBLE);
                avatar_rank_guest12.setVisibility(View.INVISIBLE);
                avatar_rank_guest13.setVisibility(View.INVISIBLE);

                for (int i = 0; i < avatars_array.size(); i++) {
                    switch (i) {
                        case 0:
                            showImg(avatar_rank_guest11,avatars_array.get(i));
                            break;
                        case 1:
                            showImg(avatar_rank_guest12,avatars_array.get(i));
                            break;
                        case 2:
                            showImg(avatar_rank_guest13,avatars_array.get(i));
                            break;
                    }
                }
                break;

            case "speaker1":
                avatar_rank_guest21.setVisibility(View.INVISIBLE);
                avatar_rank_guest22.setVisibility(View.INVISIBLE);
                avatar_rank_guest23.setVisibility(View.INVISIBLE);

                for (int i = 0; i < avatars_array.size(); i++) {
                    switch (i) {
                        case 0:
                            showImg(avatar_rank_guest21,avatars_array.get(i));
                            break;
                        case 1:
                            showImg(avatar_rank_guest22,avatars_array.get(i));
                            break;
                        case 2:
                            showImg(avatar_rank_guest23,avatars_array.get(i));
                            break;
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * GONE collapses the row, so the surrounding layout shifts, unlike parseRoomTopAvatar.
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

    /**
     * Always makes the view visible, even when falling back to the default avatar. A value
     * starting with "http" (which also covers https) is loaded as is. Any other non-empty value is
     * a path appended to CND_AVATAR, so "a/b.png" loads CND_AVATAR + "a/b.png".
     */
    private void showImg(ImageView imageView, String img_url) {
        imageView.setVisibility(View.VISIBLE);

        if (StringUtils.isNotEmpty(img_url)) {
            if (img_url.startsWith("http")) {
                ImageLoader.showImg(this, img_url,imageView, true);
                return;
            }
            ImageLoader.showImg(this, Constants.CND_AVATAR + img_url,
                    imageView, true);
        } else {
            ImageLoader.showImg(this, Constants.DEFAULT_AVATAR,
                    imageView, true);
        }
    }


    /**
     * 更新前三头像显示
     */
    private void updateRankAvatar(int evtType, ArrayList<SpeakerRankBean.SpeakerRanks> speakerRanks) {
        // A missing avatar falls back by gender: 1 gets the boy default and any other value the
        // girl default. A null list yields an empty array, which hides the whole row.
        ArrayList<String> avatars_array = new ArrayList<>();
        if (speakerRanks != null) {
            for (SpeakerRankBean.SpeakerRanks data : speakerRanks) {
                avatars_array.add(StringUtils.isNotEmpty(data.getAvatar()) ? data.getAvatar()
                        : data.getGender() == 1?
                        Constants.CND_AVATAR_NORMAL_BOY:
                        Constants.CND_AVATAR_NORMAL_GIRL);

            }
        }

        // 16007/16010 update seat 0, 16008/16011 seat 1 and 16009/16012 seat 2. The avatars are
        // also cached in avatarObject under that seat's uid, but only when avatarObject exists.
        // Any failure in the lookup or put, including a short speaker list, is swallowed and only
        // the cache is skipped.
        switch (evtType) {
            case 16007:
            case 16010:
                parseRoomTopAvatar("owner", avatars_array);
                if (avatarObject != null) {
                    try {
                        avatarObject.put(chatSpeakerList.get(0).getUid(),avatars_array);
                    } catch (Exception e) {
                    }
                }
                break;

            case 16008:
            case 16011:
                parseRoomTopAvatar("speaker0", avatars_array);
                if (avatarObject != null) {
                    try {
                        avatarObject.put(chatSpeakerList.get(1).getUid(),avatars_array);
                    } catch (Exception e) {
                    }
                }
                break;

            case 16009:
            case 16012:
                parseRoomTopAvatar("speaker1", avatars_array);
                if (avatarObject != null) {
                    try {
                        avatarObject.put(chatSpeakerList.get(2).getUid(),avatars_array);
                    } catch (Exception e) {
                    }
                }
                break;
        }
    }

    /**
     * 初始化后直接更新前三头像显示
     */
    private void initRankAvatar(int position, ArrayList<String> speakerRanks) {
        if (speakerRanks == null)
            speakerRanks = new ArrayList<>();
        switch (position){
            case 0:
                parseRoomTopAvatar("owner", speakerRanks);
                break;

            case 1:
                parseRoomTopAvatar("speaker0", speakerRanks);
                break;

            case 2:
                parseRoomTopAvatar("speaker1", speakerRanks);
                break;

            default:
                break;
        }

    }

    /**
     * 检查是点评当前语音直播间
     */
    private void checkHostComment() {
        if("1".equals(roomType)){
            if(chatSpeakerList !=null && chatSpeakerList.size()>1
                    && StringUtils.isNotEmpty(chatSpeakerList.get(1).getUid())
                    &&chatSpeakerList.get(1).getUid().equals(SpUtils.getString(this, "userId"))
                    && !commentShowed){
                // 点评接口
                EventBus.getDefault().post(new BusEvent(50010, chatSpeakerList.get(0).getUid(),
                        chatSpeakerList.get(0).getStreamAvatar()));
            }
        }
    }

    /**
     * 检查是点评当前语音直播间
     */
    private void checkHostComment2() {
        if("1".equals(roomType)){
            if(chatSpeakerList !=null && chatSpeakerList.size()>1
                    && StringUtils.isNotEmpty(chatSpeakerList.get(1).getUid())
                    &&chatSpeakerList.get(1).getUid().equals(SpUtils.getString(this, "userId"))){
                // 点评接口
                commentShowed = true;

                // The dialog is created once and reused; its data and listener are re-bound on
                // every call.
                if (userCommentDialog == null)
                    userCommentDialog = new UserCommentDialog(this);

                Bundle bundle = new Bundle();
                bundle.putString("uid", chatSpeakerList.get(0).getUid());
                bundle.putString("avatar", chatSpeakerList.get(0).getStreamAvatar());
                userCommentDialog.setDataAndEvent(bundle, new UserCommentDialog.OnClickEvent() {
                    @Override
                    public void onConfirm(String opinion, int uid) {
                        if (userPresenter != null)
                            userPresenter.postComment(opinion, uid);
                    }
                });
            }
        }
    }

    /**
     * The response is not parsed here. It is forwarded as bus event 13002, and only while the
     * activity is alive, so replies after destroy are dropped.
     */
    private static class GetRoomListHandler implements DataCallback {
        private WeakReference<VoiceRoomActivity3> weakReference;

        private GetRoomListHandler(VoiceRoomActivity3 activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message response) {
            if (!(weakReference.get() == null || weakReference.get().isDestroyed())) {
                EventBus.getDefault().post(new BusEvent(13002, response));
            }
        }
    }

    private void getRoomList() {
        try {
            JSONObject params = new JSONObject();
            params.put("type", "room");
            params.put("limit", "10");
            params.put("isRefresh", true);
            params.put("isCacheRid", true);
            // If building the params or sending the request throws, the error is only logged and
            // no callback ever arrives.
            ClientManager.getClient().request("hall.hallHandler.getRoomList", params.toString(), new GetRoomListHandler(this));
        } catch (Exception e) {
            Log.d("HG", "getRoomList: " + e.getMessage() + e.getCause());
        }
    }

    private static class CheckOnlineRewardHandler implements DataCallback {
        private WeakReference<VoiceRoomActivity3> weakReference;

        private CheckOnlineRewardHandler(VoiceRoomActivity3 activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message response) {
            if (!(weakReference.get() == null || weakReference.get().isDestroyed())) {
                // The error field decides the outcome: success posts 16013 with the raw response,
                // and anything else posts 15002 with the parsed error text.
                OnlineRewardBean checkOnlineRewardBean = new Gson().fromJson(response.getBodyJson().toString(), OnlineRewardBean.class);
                if (checkOnlineRewardBean.getError() == 0) {// 0表示没有错误
                    EventBus.getDefault().post(new BusEvent(16013, response));
                } else {
                    EventBus.getDefault().post(new BusEvent(15002, ErrorParser.parseError(checkOnlineRewardBean.getError())));
                }
            }
        }
    }

    private void checkOnlineReward() {
        // Repeated taps are ignored. The request itself sends an empty JSON object.
        if (isFastDoubleClick())// 频繁点击
            return;

        try {
            JSONObject params = new JSONObject();
            ClientManager.getClient().request("chat.chatHandler.onlineInfo", params.toString(), new CheckOnlineRewardHandler(this));
        } catch (Exception e) {
            Log.d("HG", "getRoomList: " + e.getMessage() + e.getCause());
        }
    }

    /**
     * customDialog must already exist, since it is not created here. The room type is copied onto
     * the bean before display.
     */
    private void parseOnlineRewardCheck(OnlineRewardBean checkOnlineRewardBean) {
        checkOnlineRewardBean.setRoomType(roomType);
        customDialog.setDataAndEvent(
                checkOnlineRewardBean,
                new OnlineRewardDialog.OnClickEvent() {
                    @Override
                    public void onConfirm(Object text) {
                        if (text instanceof String) {
                            String type = (String) text;
                            Log.d("HG", "onConfirm: " + type);
                            // "getReward" claims the reward; any other string is sent on as the
                            // date to unfreeze. Non-String values are ignored.
                            switch (type) {
                                case "getReward":
                                    getReward();
                                    break;

                                default:
                                    getFreezeReward(type);
                                    break;
                            }
                        }
                    }
                });
    }

    private static class GetRewardHandler implements DataCallback {
        private WeakReference<VoiceRoomActivity3> weakReference;

        private GetRewardHandler(VoiceRoomActivity3 activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message response) {
            if (!(weakReference.get() == null || weakReference.get().isDestroyed())) {
                ErrorBean error = new Gson().fromJson(response.getBodyJson().toString(), ErrorBean.class);
                // Success here is code 200, unlike the online-info reply, which checks error == 0.
                if (error.getCode() == 200)
                    EventBus.getDefault().post(new BusEvent(16014));
                else {
                    String errorMsg = ErrorParser.parseError(error.getError());
                    // mMoneyType is set before the error event is posted, so handlers of 15002
                    // already see it.
                    if ("玫瑰不足".equals(errorMsg))
                        mMoneyType = 1;
                    EventBus.getDefault().post(new BusEvent(15002, ErrorParser.parseError(error.getError())));
                }
            }
        }
    }

    private void getReward() {
        // Skips the request when seat 0 has no uid; that uid is sent as ownerUid.
        if (StringUtils.isEmpty(chatSpeakerList.get(0).getUid()))
            return;
        try {
            JSONObject params = new JSONObject();
            params.put("ownerUid", chatSpeakerList.get(0).getUid());
            ClientManager.getClient().request("hall.hallHandler.onlineReward", params.toString(), new GetRewardHandler(this));
        } catch (Exception e) {
            Log.d("HG", "getRoomList: " + e.getMessage() + e.getCause());
        }
    }

    private static class GetFreezeRewardHandler implements DataCallback {
        private WeakReference<VoiceRoomActivity3> weakReference;

        private GetFreezeRewardHandler(VoiceRoomActivity3 activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message response) {
            if (!(weakReference.get() == null || weakReference.get().isDestroyed())) {
                ErrorBean error = new Gson().fromJson(response.getBodyJson().toString(), ErrorBean.class);
                if (error.getCode() == 200)
                    EventBus.getDefault().post(new BusEvent(16030));
                else {
                    EventBus.getDefault().post(new BusEvent(15002, ErrorParser.parseError(error.getError())));
                }
            }
        }
    }

    /**
     * Guarded on seat 0's uid like getReward, although only the date string from the dialog is
     * sent.
     */
    private void getFreezeReward(String date) {
        if (StringUtils.isEmpty(chatSpeakerList.get(0).getUid()))
            return;
        try {
            JSONObject params = new JSONObject();
            params.put("date", date);
            ClientManager.getClient().request("chat.chatHandler.onlineRewardUnfreeze", params.toString(), new GetFreezeRewardHandler(this));
        } catch (Exception e) {
            Log.d("HG", "getRoomList: " + e.getMessage() + e.getCause());
        }
    }

    private void updateTimeAndDiamond() {
        // TIME counts ticks, roughly seconds on screen, and grows even when the text views are
        // null. Gender 2 never gets the diamond count refreshed.
        ++TIME;
        if (special_time != null && special_diamond != null) {
            special_time.setText(StringUtils.formatTimeInChat(TIME));
            if (SpUtils.getInt(this, "userGender") != 2)
                special_diamond.setText(String.format("%s",SpUtils.getInt(this, "diamond")));
        }
        if (timeHandler != null) {
            // The next tick is queued only after this one finishes, so ticks run slightly longer
            // than one second apart. Nulling timeHandler or removing its messages stops the loop.
            timeHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }

}
