package cn.torvalor.module.part2.activity;
import android.Manifest;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import cl.base.RtcEventListener;
import cl.base.UserInfo;
import cl.base.UserPrefs;
import cl.base.LogUtil;
import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.SpUtils;
import cl.app.utils.StringUtils;

import cn.torvalor.MainApplication;
import cn.torvalor.BaseActivity;
import cn.torvalor.ItemClickListener;
import cn.torvalor.RoomResultListener;
import cn.torvalor.SpeakerInfo;
import cn.torvalor.adapter.NearUserAdapter;
import cn.torvalor.bean.NearbyInfo;
import cn.torvalor.bean.ApplyUser;
import cn.torvalor.bean.RoomInfo;
import cn.torvalor.bean.DiamondBean;
import cn.torvalor.bean.SpeakerOnAction;
import cn.torvalor.helper.BlackListHelper;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.LuckyGiftUtils;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.AvatarFrameHelper;
import cn.torvalor.utils.RoomSpeakerState;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.FrameImageUtil;
import cn.torvalor.utils.ImageUtils;
import cn.torvalor.views.ContentDialog;
import com.github.elvodex.PermissionCallback;
import com.github.elvodex.PermissionHelper;
import com.github.elvodex.util.PermissionScene;
import com.google.gson.Gson;
import com.ixvafen.qianshou.R;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

public class VoiceRoomActivity3 extends BaseActivity implements RequestCodes, View.OnClickListener, RoomResultListener, RtcEventListener, RoomSpeakerState {
    private boolean isOwner;
    private RoomInfo enterRoom;
    private int CURRENT_TYPE;
    private String roomType = "";

    private ArrayList<SpeakerInfo> chatSpeakerList;
    private int pointTag;
    /**
     * Both camera and microphone must be granted before request2 seats the user.
     */
    private final String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    private PermissionHelper permissionHelper;
    private UserPresenter userPresenter;
    private InterestHandler interestHandler;
    private ContentDialog interestingDialog;
    private TimeHandler timeHandler;
    private RecommendHandler recommendHandler;
    private JSONObject avatarObject;
    private int formNewDialog;
    private ArrayList<ApplyUser> applyFemaleList;
    private NearUserAdapter part2Adapter;
    private ArrayList<NearbyInfo.NearUser> femaleUserList;
    private ArrayList<ApplyUser> applyMaleList;
    private boolean applyed;
    private View btn_close;
    private RecyclerView online_recycler;
    private View online_empty;
    private @Nullable
    ConstraintLayout anchor_view_guest1_invite, anchor_view_guest2_invite;
    private @Nullable TextView anchor_name_guest1, anchor_name_guest11, anchor_name_guest2, anchor_name_guest22;
    private @Nullable ImageView anchor_avatar_guest1, anchor_avatar_guest2, anchor_avatar_guest2_type_mask, iv_mask1, iv_mask2;
    private @Nullable ImageView anchor_mic_guest1, anchor_mic_guest2;
    private @Nullable View layout_group1, layout_group2, layout_fun2;
    @Nullable View layout_user11, layout_user22;
    private ImageView mIvLeftAvatarFrame, mIvRightAvatarFrame;

    private void showTipDialog() {
        // Hosts, and users whose stored gender is 2, never get the tip timer.
        if (isOwner) {
            //主播
            return;
        }
        if (UserPrefs.getGender() == 2) {
            return;
        }
        if (recommendHandler != null) {
            // CURRENT_TYPE is sent as the message code, so RecommendHandler only acts when it
            // holds 60000, 300000 or 600000. The first message always fires after 60 s, whatever
            // that code is.
            recommendHandler.sendEmptyMessageDelayed(CURRENT_TYPE, 60000);
        }
    }

    //新用户（key_new_time 分钟内创建）排在前面，其余用户排在后面
    private void activeUserData() {
        ArrayList<NearbyInfo.NearUser> allList = new ArrayList<>();
        allList.addAll(femaleUserList);

        ArrayList<NearbyInfo.NearUser> activeList = new ArrayList<>();
        ArrayList<NearbyInfo.NearUser> inActiveList = new ArrayList<>();

        for (NearbyInfo.NearUser selectUser : allList) {
            long now = System.currentTimeMillis();
            long createTime = selectUser.getCreateTime();
            int newTime = SpUtils.getInt(this, "key_new_time");
            // key_new_time is in minutes, so 30 gives 30 * 60 * 1000 = 1,800,000 ms. A user
            // created less than that long ago counts as new.
            if (createTime + newTime * 60 * 1000 > now) {
                selectUser.setShowGood(true);
                activeList.add(selectUser);
            } else {
                inActiveList.add(selectUser);
            }
        }

        // Rebuilding the list as new users first, then the rest, keeps each group in its original
        // order. These are the same objects held in femaleUserList, so setShowGood marks them
        // there too.
        allList.clear();
        allList.addAll(activeList);
        allList.addAll(inActiveList);

        part2Adapter = new NearUserAdapter(this, allList, (ItemClickListener) position -> {
            // The click toggles selection in the reordered list, so positions match what the
            // adapter shows, not femaleUserList.
            allList.get(position).setSelected(!allList.get(position).isSelected());
            part2Adapter.setData(allList);
        });
        online_recycler.setAdapter(part2Adapter);
        // With no users, the list is hidden and the empty view and close button show in place of
        // layout_fun2.
        if (part2Adapter.getItemCount() > 0) {
            this.online_recycler.setVisibility(View.VISIBLE);
            this.online_empty.setVisibility(View.GONE);
            layout_fun2.setVisibility(View.VISIBLE);
            btn_close.setVisibility(View.GONE);
        } else {
            this.online_recycler.setVisibility(View.GONE);
            this.online_empty.setVisibility(View.VISIBLE);
            layout_fun2.setVisibility(View.GONE);
            btn_close.setVisibility(View.VISIBLE);
        }
    }

    private void updateDiamond() {
        int count = SpUtils.getInt(this, "diamond");
        // A stored count of 0 skips the refresh. The stored value changes only when the reply's
        // error is 0.
        if (count == 0) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            MainApplication.getClient().request("hall.hallHandler.updateDiamond", jsonObject.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message message) {
                    String json = message.getBodyJson().toString();
                    Gson gson = new Gson();
                    DiamondBean result = gson.fromJson(json, DiamondBean.class);
                    if (result.getError() == 0) {
                        SpUtils.saveInt(VoiceRoomActivity3.this, "diamond", result.diamond);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void request2(SpeakerOnAction speakerOn) {
        // Without a PermissionHelper the request is dropped. The seat is taken only once
        // permission is granted, and always as the local user.
        if (permissionHelper == null) {
            return;
        }
        permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
            @Override
            public void onGranted(String[] permissions) {
                setSpeakerOn(speakerOn, true);
            }
        });
    }

    private void hideInterestDialog() {
        if (interestingDialog != null && interestingDialog.isShowing()) {
            interestingDialog.dismiss();
        }
    }

    private void showInterestDialog() {
        // This needs both seats to have a stream id and the local user in seat 0. It then asks for
        // the seat-1 user's page with request code 10013.
        SpeakerInfo politeSpeakerInfo = chatSpeakerList.get(1);
        SpeakerInfo impoliteSpeakerInfo = chatSpeakerList.get(2);
        if (!StringUtils.isNotEmpty(politeSpeakerInfo.getStreamId()) || !StringUtils.isNotEmpty(impoliteSpeakerInfo.getStreamId())) {
            return;
        }
        if (StringUtils.isNotEmpty(politeSpeakerInfo.getUid())) {
            String uid = SpUtils.getString(this, "userId");
            if (politeSpeakerInfo.getUid().equals(uid)) {
                String uid2 = impoliteSpeakerInfo.getUid();
                if (!StringUtils.isNotEmpty(uid2)) {
                    return;
                }
                userPresenter.getMainPage(uid2, 10013);
            }
        }
    }

    private void showInterestDialog(Object object) {
        // Anything other than a UserInfo, or a user on the local blacklist, leaves the dialog
        // untouched.
        if (!(object instanceof UserInfo)) {
            return;
        }
        UserInfo userInfo = (UserInfo) object;
        if (BlackListHelper.isHasBlackList(this, userInfo.getUid())) {
            return;
        }

        if (interestingDialog == null) {
            interestingDialog = new ContentDialog(this, R.style.UserPreferDialogStyle);
        }
        if (interestHandler == null) {
            interestHandler = new InterestHandler(this);
        }
        // Clearing drops any pending show (code 0) or hide before the hide is scheduled 60 s out.
        // The dialog closes itself after a minute unless it is shown again.
        interestHandler.removeCallbacksAndMessages(null);
        interestHandler.sendEmptyMessageDelayed(1, 60000);

        interestingDialog.setDataAndEvent(userInfo, new ContentDialog.OnClickEvent() {
            @Override
            public void onConfirm(@Nullable Object object) {
                if (object instanceof EventMessage) {
                    EventMessage eventMessage = (EventMessage) object;
                    int type = eventMessage.getType();
                    // 17002 opens the detail page for the uid in content, 17008 sends the room
                    // interest gift to that uid, and 17007 posts the not-interested request. Other
                    // types do nothing.
                    switch (type) {
                        case 17002:
                            String uid = eventMessage.getContent();
                            UserDetailActivity.startActivity(VoiceRoomActivity3.this, uid, enterRoom.getRid(), "");
                            break;
                        case 17008:
                            sendPreferGift(LuckyGiftUtils.INSTANCE.getRoomInterestGiftId(), eventMessage.getContent(), 2);
                            break;
                        case 17007:
                            postNotInterest();
                            break;
                    }
                }
            }
        });
    }

    private void postNotInterest() {
        try {
            JSONObject jsonObject = new JSONObject();
            // The request body is an empty JSON object. Any exception from the client is swallowed
            // and nothing is retried.
            MainApplication.getClient().request("chat.chatHandler.nofeeling", jsonObject.toString(), new NotInterestHandler(this));
        } catch (Exception e) {

        }
    }

    /**
     * The reply is ignored. The weak reference keeps the pending request from holding on to the
     * activity.
     */
    private static class NotInterestHandler implements PomeloCallback {
        private WeakReference<VoiceRoomActivity3> weakReference;

        private NotInterestHandler(VoiceRoomActivity3 activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloPacket.Message message) {

        }
    }

    private void checkInterestingDialog() {
        SpeakerInfo politeSpeakerInfo = chatSpeakerList.get(1);
        SpeakerInfo impoliteSpeakerInfo = chatSpeakerList.get(2);
        if (!StringUtils.isNotEmpty(politeSpeakerInfo.getStreamId()) || !StringUtils.isNotEmpty(impoliteSpeakerInfo.getStreamId())) {
            return;
        }
        if (StringUtils.isNotEmpty(politeSpeakerInfo.getUid())) {
            String userId = SpUtils.getString(this, "userId");
            if (politeSpeakerInfo.getUid().equals(userId)) {
                if (interestHandler == null) {
                    interestHandler = new InterestHandler(this);
                }
                interestHandler.removeCallbacksAndMessages(null);
                // 180000 ms is 3 minutes. Clearing all messages first replaces any pending show or
                // hide, so only one timer runs.
                interestHandler.sendEmptyMessageDelayed(0, 180000);
            }
        }
    }

    /**
     * This class is static and holds a weak reference, so delayed messages queued here don't keep
     * a finished activity alive.
     */
    private static class InterestHandler extends Handler {
        private WeakReference<VoiceRoomActivity3> weakReference;

        private InterestHandler(VoiceRoomActivity3 activity) {
            weakReference = new WeakReference<>(activity);
        }

        /**
         * Code 0 shows the dialog and code 1 hides it. Messages that arrive after the activity is
         * gone or destroyed are dropped.
         */
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (weakReference.get() == null) {
                return;
            }
            if (weakReference.get().isDestroyed()) {
                return;
            }
            switch (msg.what) {
                case 0:
                    weakReference.get().showInterestDialog();
                    break;
                case 1:
                    weakReference.get().hideInterestDialog();
                    break;
            }
        }
    }

    private static class RecommendHandler extends Handler {
        private WeakReference<VoiceRoomActivity3> reference;

        private RecommendHandler(VoiceRoomActivity3 activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            VoiceRoomActivity3 activity3 = reference.get();
            if (activity3 == null) {
                return;
            }

            if (activity3.isDestroyed()) {
                return;
            }
            // The message code doubles as the interval it names in milliseconds: 60000 is one
            // minute, 300000 is 5 minutes, 600000 is 10 minutes. Code 60000 leads to
            // changeType(300000), codes 300000 and 600000 both lead to changeType(600000), and any
            // other code is ignored.
            switch (msg.what) {
                case 60000:
                    activity3.changeType(300000);
                    break;
                case 300000://5min
                case 600000://10min
                    activity3.changeType(600000);
                    break;
            }
        }
    }

    /**
     * Every message calls updateTimeAndDiamond. Seat 1 queues the first one 1 s after the local
     * user sits down.
     */
    private static class TimeHandler extends Handler {
        private WeakReference<VoiceRoomActivity3> reference;

        private TimeHandler(VoiceRoomActivity3 activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null) {
                return;
            }
            if (reference.get().isDestroyed()) {
                return;
            }
            reference.get().updateTimeAndDiamond();
        }
    }

    /**
     * userReal true means the local user took the seat: it reports tracking, clears applyed, fills
     * the slot from SpUtils and starts local video. False fills the slot from speakerOn's user and
     * calls muteRemoteData with false for that uid.
     */
    private void setSpeakerOn(SpeakerOnAction speakerOn, boolean userReal) {
        if (userReal) {
            switch (pointTag) {
                case 1:
                    userPresenter.traceAll(DeviceUtils.getTrackMap(this,
                            "1015161000000",
                            "直播间页面",
                            "申请聚会-成功上麦",
                            String.format("%s", SpUtils.getInt(this, "userGender")), getDiamondTag()));
                    break;
                case 2:
                    userPresenter.traceAll(DeviceUtils.getTrackMap(this,
                            "1015211200000",
                            "直播间页面",
                            "邀请上麦弹框-成功上麦",
                            String.format("%s", SpUtils.getInt(this, "userGender")), getDiamondTag()));
                    break;
                case 3:
                    userPresenter.traceAll(DeviceUtils.getTrackMap(this,
                            "1015220000000",
                            "直播间页面",
                            "成功上麦",
                            String.format("%s", SpUtils.getInt(this, "userGender")), null));
                    break;
            }
            // pointTag is cleared after one report, so a later seating without a new tag sends no
            // tracking event. Case 3 passes no diamond tag.
            pointTag = 0;
        }

        if (userReal) {
            applyed = false;
        }
        switch (speakerOn.getIndex()) {
            case 0:
                anchor_view_guest1_invite.setVisibility(View.GONE);
                layout_group1.setAlpha(1.0f);
                if (userReal) {
                    anchor_mic_guest1.setVisibility(View.VISIBLE);
                    anchor_mic_guest1.setImageResource(R.mipmap.res_n1eswgsc);
                    // A non-zero formNewDialog routes to checkApplyTag2 instead of checkApplyTag.
                    if (formNewDialog != 0) {
                        checkApplyTag2();
                    } else if (speakerOn.getUser() != null) {
                        checkApplyTag(true, speakerOn.getUser().getSpeakerType());
                    } else {
                        checkApplyTag(true, "");
                    }
                    // The list index is the seat index + 1. Seat 0 lives at chatSpeakerList[1] and
                    // seat 1 at [2], so the list needs at least three entries. The stream id is
                    // the uid plus "qqs" in both the local and the remote branch.
                    // showInterestDialog and checkInterestingDialog only go on when both seats
                    // have one.
                    SpeakerInfo politeSpeakerInfo2 = chatSpeakerList.get(1);

                    politeSpeakerInfo2.setUid(SpUtils.getString(this, "userId"));
                    politeSpeakerInfo2.setStreamId(SpUtils.getString(this, "userId") + "qqs");
                    politeSpeakerInfo2.setStreamName(SpUtils.getString(this, "userId"));
                    politeSpeakerInfo2.setStreamAvatar(SpUtils.getString(this, "avatar"));
                    politeSpeakerInfo2.setSpeakerMute(false);
                    politeSpeakerInfo2.setAge(SpUtils.getString(this, "age"));
                    politeSpeakerInfo2.setCdAge(SpUtils.getString(this, "cdAge"));
                    politeSpeakerInfo2.setLocation(SpUtils.getString(this, "userProvince"));
                    LogUtil.log("HG", "setSpeakerOn---index=1--->" + politeSpeakerInfo2.getUid());
                    chatSpeakerList.set(1, politeSpeakerInfo2);
                    updateLocalRoleInfo(true);
                    setupLocalVideo(1);
                } else {
                    // The remote uid must parse as an int, or this throws NumberFormatException.
                    // This branch also needs speakerOn.getUser() to be non-null.
                    muteRemoteData(Integer.parseInt(speakerOn.getUser().getUid()), false);
                    if (isOwner) {
                        anchor_mic_guest1.setVisibility(View.VISIBLE);
                        anchor_mic_guest1.setImageResource(R.mipmap.res_n1eswgsc);
                    }
                    SpeakerInfo politeSpeakerInfo2 = chatSpeakerList.get(1);
                    politeSpeakerInfo2.setUid(speakerOn.getUser().getUid());
                    politeSpeakerInfo2.setStreamId(speakerOn.getUser().getUid() + "qqs");
                    politeSpeakerInfo2.setStreamName(speakerOn.getUser().getNickName());
                    politeSpeakerInfo2.setStreamAvatar(speakerOn.getUser().getAvatar());
                    politeSpeakerInfo2.setAge(speakerOn.getUser().getAge());
                    politeSpeakerInfo2.setCdAge(speakerOn.getUser().getCdAge());
                    politeSpeakerInfo2.setLocation(speakerOn.getUser().getLocation());
                    LogUtil.log("HG", "setSpeakerOn--other--index=1--->" + politeSpeakerInfo2.getUid());
                    chatSpeakerList.set(1, politeSpeakerInfo2);

                    layout_user11.setVisibility(View.VISIBLE);
                }
                if (speakerOn.getUser() != null) {
                    anchor_name_guest1.setText(speakerOn.getUser().getNickName());
                    // For height "170", age "25" and location L, this builds "170cm 25岁 L". Empty
                    // parts are skipped, which leaves a trailing space when the location is empty.
                    StringBuilder sb = new StringBuilder();
                    if (StringUtils.isNotEmpty(speakerOn.getUser().getHeight())) {
                        sb.append(speakerOn.getUser().getHeight());
                        sb.append("cm ");
                    }
                    if (StringUtils.isNotEmpty(speakerOn.getUser().getAge())) {
                        sb.append(speakerOn.getUser().getAge());
                        sb.append("岁 ");
                    }
                    if (StringUtils.isNotEmpty(speakerOn.getUser().getLocation())) {
                        sb.append(speakerOn.getUser().getLocation());
                    }
                    setContent(anchor_name_guest11, sb.toString());

                    if (avatarObject != null) {
                        try {
                            ArrayList<String> avatarList = new ArrayList<>();
                            // optJSONArray returns null when the uid has no entry, so
                            // initRankAvatar then gets an empty list. Parse errors are dropped and
                            // the rest of the seat still renders.
                            JSONArray avatarArray = avatarObject.optJSONArray(speakerOn.getUser().getUid());
                            if (avatarArray != null && avatarArray.length() > 0) {
                                for (int i = 0; i < avatarArray.length(); i++) {
                                    avatarList.add(avatarArray.getString(i));
                                }
                            }
                            // index + 1 matches this seat's chatSpeakerList slot.
                            initRankAvatar(speakerOn.getIndex() + 1, avatarList);
                        } catch (Exception e) {

                        }
                    }
                    parseRoomTopAvatar("speaker0", speakerOn.getUser().getRankAvatars());
                    if (StringUtils.isNotEmpty(speakerOn.getUser().getHeadId())) {
                        AvatarFrameHelper.setAvatarImageFrameData(this, speakerOn.getUser().getHeadId(), mIvLeftAvatarFrame);
                        FrameImageUtil.replaceImage(this, speakerOn.getUser().getHeadType(), anchor_avatar_guest2_type_mask, iv_mask1);
                    }
                }
                ImageUtils.showCircleImage(this, anchor_avatar_guest1, speakerOn.getUser().getAvatar(), speakerOn.getUser().getGender());
                if (isOwner) {
                    // The break right after remove is what keeps this for-each from throwing
                    // ConcurrentModificationException, so the loop must stop at the first match.
                    // Only the host drops the seated guest from the male applicant list and
                    // refreshes the count.
                    for (ApplyUser next : applyMaleList) {
                        if (next.getUid().equals(speakerOn.getUser().getUid())) {
                            applyMaleList.remove(next);
                            updateOnlineCount();
                            break;
                        }
                    }
                }
                break;
            case 1:
                anchor_view_guest2_invite.setVisibility(View.GONE);
                layout_group2.setAlpha(1.0f);
                if (userReal) {
                    anchor_mic_guest2.setVisibility(View.VISIBLE);
                    anchor_mic_guest2.setImageResource(R.mipmap.res_n1eswgsc);
                    checkApplyTag(false, "");
                    SpeakerInfo impoliteSpeakerInfo2 = chatSpeakerList.get(2);

                    impoliteSpeakerInfo2.setUid(SpUtils.getString(this, "userId"));
                    impoliteSpeakerInfo2.setStreamId(SpUtils.getString(this, "userId") + "qqs");
                    impoliteSpeakerInfo2.setStreamName(SpUtils.getString(this, "userId"));
                    impoliteSpeakerInfo2.setStreamAvatar(SpUtils.getString(this, "avatar"));
                    impoliteSpeakerInfo2.setSpeakerMute(false);
                    impoliteSpeakerInfo2.setAge(SpUtils.getString(this, "age"));
                    impoliteSpeakerInfo2.setCdAge(SpUtils.getString(this, "cdAge"));
                    impoliteSpeakerInfo2.setLocation(SpUtils.getString(this, "userProvince"));
                    LogUtil.log("HG", "setSpeakerOn---index=2--->" + impoliteSpeakerInfo2.getUid());
                    chatSpeakerList.set(2, impoliteSpeakerInfo2);
                    // Only room type "2" starts the per-second timer, and only when the local user
                    // takes seat 1.
                    if ("2".equals(roomType)) {
                        if (timeHandler != null) {
                            timeHandler.sendEmptyMessageDelayed(0, 1000);
                        }
                    }
                    updateLocalRoleInfo(true);
                    setupLocalVideo(2);
                } else {
                    muteRemoteData(Integer.parseInt(speakerOn.getUser().getUid()), false);
                    if (isOwner) {
                        anchor_mic_guest2.setVisibility(View.VISIBLE);
                        anchor_mic_guest2.setImageResource(R.mipmap.res_n1eswgsc);
                    }
                    SpeakerInfo impoliteSpeakerInfo2 = chatSpeakerList.get(2);
                    impoliteSpeakerInfo2.setUid(speakerOn.getUser().getUid());
                    impoliteSpeakerInfo2.setStreamId(speakerOn.getUser().getUid() + "qqs");
                    impoliteSpeakerInfo2.setStreamName(speakerOn.getUser().getNickName());
                    impoliteSpeakerInfo2.setStreamAvatar(speakerOn.getUser().getAvatar());
                    impoliteSpeakerInfo2.setAge(speakerOn.getUser().getAge());
                    impoliteSpeakerInfo2.setCdAge(speakerOn.getUser().getCdAge());
                    impoliteSpeakerInfo2.setLocation(speakerOn.getUser().getLocation());
                    LogUtil.log("HG", "setSpeakerOn--other--index=2--->" + impoliteSpeakerInfo2.getUid());
                    chatSpeakerList.set(2, impoliteSpeakerInfo2);

                    layout_user22.setVisibility(View.VISIBLE);
                }
                if (speakerOn.getUser() != null) {
                    anchor_name_guest2.setText(speakerOn.getUser().getNickName());
                    StringBuilder sb = new StringBuilder();
                    if (StringUtils.isNotEmpty(speakerOn.getUser().getHeight())) {
                        sb.append(speakerOn.getUser().getHeight());
                        sb.append("cm ");
                    }
                    if (StringUtils.isNotEmpty(speakerOn.getUser().getAge())) {
                        sb.append(speakerOn.getUser().getAge());
                        sb.append("岁 ");
                    }
                    if (StringUtils.isNotEmpty(speakerOn.getUser().getLocation())) {
                        sb.append(speakerOn.getUser().getLocation());
                    }
                    setContent(anchor_name_guest22, sb.toString());

                    if (avatarObject != null) {
                        try {
                            ArrayList<String> avatarList = new ArrayList<>();
                            JSONArray avatarArray = avatarObject.optJSONArray(speakerOn.getUser().getUid());
                            if (avatarArray != null && avatarArray.length() > 0) {
                                for (int i = 0; i < avatarArray.length(); i++) {
                                    avatarList.add(avatarArray.getString(i));
                                }
                            }
                            initRankAvatar(speakerOn.getIndex() + 1, avatarList);
                        } catch (Exception e) {

                        }
                    }
                    parseRoomTopAvatar("speaker1", speakerOn.getUser().getRankAvatars());
                    if (StringUtils.isNotEmpty(speakerOn.getUser().getHeadId())) {
                        FrameImageUtil.replaceImage(this, speakerOn.getUser().getHeadType(), anchor_avatar_guest2_type_mask, iv_mask2);
                        AvatarFrameHelper.setAvatarImageFrameData(this, speakerOn.getUser().getHeadId(), mIvRightAvatarFrame);
                    }
                }
                ImageUtils.showCircleImage(this, anchor_avatar_guest2, speakerOn.getUser().getAvatar(), speakerOn.getUser().getGender());
                if (isOwner) {
                    // Same rule as seat 0: stop at the first match after removing from
                    // applyFemaleList, or the for-each throws.
                    for (ApplyUser next : applyFemaleList) {
                        if (next.getUid().equals(speakerOn.getUser().getUid())) {
                            applyFemaleList.remove(next);
                            updateOnlineCount();
                            break;
                        }
                    }
                }

                startHandler();
                break;
        }
        // checkInterestingDialog runs last so it reads both filled slots. The 3-minute interest
        // timer can only start once both seats hold a stream id and the local user sits in seat 0.
        updateAllChatSpeakers();
        checkInterestingDialog();
    }

}
