package cn.torvalor.module.part2.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import cl.base.RtcEventListener;
import cl.base.LogUtil;
import cl.app.utils.SpUtils;
import cl.app.utils.StringUtils;
import cn.torvalor.BaseActivity;
import cn.torvalor.RoomResultListener;
import cn.torvalor.SpeakerInfo;
import cn.torvalor.adapter.RoomMessageAdapter;
import cn.torvalor.adapter.UserListAdapter2;
import cn.torvalor.bean.ChatMessage2;
import cn.torvalor.bean.ApplyUser;
import cn.torvalor.helper.BlackListHelper;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.RoomSpeakerState;
import cn.torvalor.utils.EventMessage;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;

/**
 * Message 9 at 65 is only a copy of the hat fields, and the event at 85 carries the original
 * message, never that copy.
 */
public class VoiceRoomActivity3 extends BaseActivity implements RequestCodes, View.OnClickListener, RoomResultListener, RtcEventListener, RoomSpeakerState {

    private boolean isOwner;
    private String roomType = "";

    private RoomMessageAdapter adapter;

    private UserListAdapter2 allAdapter;
    private ArrayList<ChatMessage2> onlineList;
    private ArrayList<ChatMessage2> maleList, femaleList;
    private ArrayList<ApplyUser> applyMaleList, applyFemaleList;

    private ArrayList<String> speakerLeaveList;
    private ArrayList<SpeakerInfo> chatSpeakerList;


    private View layout_online;
    private TextView audience_tv;
    private TextView item_tag1;
    private TextView anchor_guest1_online;
    private TextView anchor_guest2_online;

    private TextView btn_apply_tag;

    private InterestHandler interestHandler;

    private void updateData(ChatMessage2 data) {

        // Without an adapter the message is dropped and no event is posted.
        if (null == adapter) {
            return;
        }

        adapter.appendData(data);
        // Both hat fields must be set before a second message of type 9 is appended after the
        // original.
        if (StringUtils.isNotEmpty(data.getHatType()) && StringUtils.isNotEmpty(data.getHatHeadId())) {
            ChatMessage2 msg = new ChatMessage2();
            msg.setMessageType(9);
            msg.setAvatar(data.getAvatar());
            msg.setReceiverAvatar(data.getReceiverAvatar());
            msg.setReceiverGender(data.getReceiverGender());
            msg.setGender(data.getGender());
            msg.setUid(data.getUid());
            msg.setReceiverId(data.getReceiverId());
            msg.setReceiverName(data.getReceiverName());
            msg.setNickName(data.getNickName());
            msg.setHeadId(data.getHatHeadId());
            msg.setGiftId(data.getGiftId());
            msg.setGiftName(data.getGiftName());
            msg.setGiftIcon(data.getGiftIcon());
            msg.setHatType(data.getHatType());
            adapter.appendData(msg);

        }

        adapter.scrollToBottom();

        EventBus.getDefault().post(new EventMessage(1000003, data));
    }

    private void setContent(TextView textView, String content) {
        textView.setText(content);
    }

    /**
     * Static, and holding the activity only weakly, so queued messages do not keep a finished
     * activity alive; what 0 shows and 1 hides the interest dialog.
     */
    private static class InterestHandler extends Handler {
        private WeakReference<VoiceRoomActivity3> weakReference;

        private InterestHandler(VoiceRoomActivity3 activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after the activity is collected or destroyed are ignored.
            if (null == weakReference.get() || weakReference.get().isDestroyed()) {
                return;
            }
            switch (msg.what) {
                case 0:
                    weakReference.get().showInterestDialog();
                    break;
                case 1:
                    weakReference.get().hideInterestDialog();
                    break;
                default:
                    break;
            }
        }
    }

    private void addUser(ChatMessage2 user) {

        // The current user is never listed, but the counts are still refreshed.
        if (user.getUid().equals(SpUtils.getString(this, "userId"))) {
            updateOnlineCount();
            return;
        }
        ChatMessage2 chatMessage = user;
        // Any gender other than 2 is filed as male.
        if (chatMessage.getGender() != 2) {
            boolean isHas = false;
            // A uid already present is not added again, and the entry already in the list is kept.
            for (ChatMessage2 chatMessage2 : maleList) {
                if (chatMessage2.getUid().equals(chatMessage.getUid())) {
                    isHas = true;
                    break;
                }
            }
            if (!isHas) {
                maleList.add(chatMessage);
            }
        } else {
            boolean isHas = false;
            for (ChatMessage2 chatMessage2 : femaleList) {
                if (chatMessage2.getUid().equals(chatMessage.getUid())) {
                    isHas = true;
                    break;
                }
            }
            if (!isHas) {
                femaleList.add(chatMessage);
            }
        }

        boolean isHas = false;
        for (ChatMessage2 chatMessage2 : onlineList) {
            if (chatMessage2.getUid().equals(chatMessage.getUid())) {
                isHas = true;
                break;
            }
        }
        if (!isHas) {
            onlineList.add(chatMessage);
        }

        if (null != allAdapter) {
            allAdapter.setData(onlineList);
        }

        updateOnlineCount();
    }

    private void addApply(ApplyUser data) {

        // Only the owner tracks applications, and blacklisted uids are ignored.
        if (!isOwner) {
            return;
        }

        if (BlackListHelper.isHasBlackList(this, data.getUid())) {
            return;
        }

        // In room type "2" an application replaces any earlier one for the uid, which moves it to
        // the end of the list. The member entry is also rebuilt with only the applicant's profile
        // fields and speakerApply set.
        if ("2".equals(roomType)) {
            if (data.getGender() == 2) {

                for (int i = 0; i < applyFemaleList.size(); i++) {
                    ApplyUser chatMessage2 = applyFemaleList.get(i);
                    if (chatMessage2.getUid().equals(data.getUid())) {
                        applyFemaleList.remove(chatMessage2);
                    }
                }

                applyFemaleList.add(data);

                for (int i = 0; i < femaleList.size(); i++) {
                    ChatMessage2 messageUser = femaleList.get(i);
                    if (messageUser.getUid().equals(data.getUid())) {
                        femaleList.remove(messageUser);
                    }
                }

                ChatMessage2 chatMessage2 = new ChatMessage2();
                chatMessage2.setAvatar(data.getAvatar());
                chatMessage2.setNickName(data.getNickName());
                chatMessage2.setAge(data.getAge());
                chatMessage2.setLocation(data.getLocation());
                chatMessage2.setGender(data.getGender());
                chatMessage2.setSpeakerApply(true);
                chatMessage2.setDiamond(data.getDiamond());
                chatMessage2.setUid(data.getUid());

                femaleList.add(chatMessage2);

            } else {

                for (int i = 0; i < applyMaleList.size(); i++) {
                    ApplyUser chatMessage2 = applyMaleList.get(i);
                    if (chatMessage2.getUid().equals(data.getUid())) {
                        applyMaleList.remove(chatMessage2);
                    }
                }

                applyMaleList.add(data);

                for (int i = 0; i < maleList.size(); i++) {
                    ChatMessage2 messageUser = maleList.get(i);
                    if (messageUser.getUid().equals(data.getUid())) {
                        maleList.remove(messageUser);
                    }
                }

                ChatMessage2 chatMessage2 = new ChatMessage2();
                chatMessage2.setAvatar(data.getAvatar());
                chatMessage2.setNickName(data.getNickName());
                chatMessage2.setAge(data.getAge());
                chatMessage2.setLocation(data.getLocation());
                chatMessage2.setGender(data.getGender());
                chatMessage2.setSpeakerApply(true);
                chatMessage2.setDiamond(data.getDiamond());
                chatMessage2.setUid(data.getUid());

                maleList.add(chatMessage2);
            }
        } else {

            // In other room types an application is recorded only for a user already in the male
            // or female list, and the flag is copied from data, so it may be false. The gender in
            // data is not used here.
            for (int i = 0; i < maleList.size(); i++) {
                if (maleList.get(i).getUid().equals(data.getUid())) {
                    maleList.get(i).setSpeakerApply(data.isSpeakerApply());

                    for (int j = 0; j < applyMaleList.size(); j++) {
                        ApplyUser messageUser = applyMaleList.get(j);
                        if (messageUser.getUid().equals(data.getUid())) {
                            applyMaleList.remove(messageUser);
                        }
                    }

                    applyMaleList.add(data);

                    break;
                }
            }

            for (int i = 0; i < femaleList.size(); i++) {
                if (femaleList.get(i).getUid().equals(data.getUid())) {
                    femaleList.get(i).setSpeakerApply(data.isSpeakerApply());

                    for (int j = 0; j < applyFemaleList.size(); j++) {
                        ApplyUser messageUser = applyFemaleList.get(j);
                        if (messageUser.getUid().equals(data.getUid())) {
                            applyFemaleList.remove(messageUser);
                        }
                    }

                    applyFemaleList.add(data);

                    break;
                }
            }
        }

        updateOnlineCount();
    }

    private void addApplyDel(ApplyUser data) {

        if (!isOwner) {
            return;
        }

        // Only room type "2" tracks withdrawals. The user leaves both the apply list and the
        // member list of their gender, but stays in onlineList.
        if (!"2".equals(roomType)) {
            return;
        }

        if (data.getGender() == 2) {

            for (int i = 0; i < applyFemaleList.size(); i++) {
                ApplyUser chatMessage2 = applyFemaleList.get(i);
                if (chatMessage2.getUid().equals(data.getUid())) {
                    applyFemaleList.remove(chatMessage2);
                }
            }

            for (int i = 0; i < femaleList.size(); i++) {
                ChatMessage2 messageUser = femaleList.get(i);
                if (messageUser.getUid().equals(data.getUid())) {
                    femaleList.remove(messageUser);
                }
            }
        } else {

            for (int i = 0; i < applyMaleList.size(); i++) {
                ApplyUser chatMessage2 = applyMaleList.get(i);
                if (chatMessage2.getUid().equals(data.getUid())) {
                    applyMaleList.remove(chatMessage2);
                }
            }

            for (int i = 0; i < maleList.size(); i++) {
                ChatMessage2 messageUser = maleList.get(i);
                if (messageUser.getUid().equals(data.getUid())) {
                    maleList.remove(messageUser);
                }
            }
        }

        updateOnlineCount();
    }

    private void removeUser(String uid) {
        if (null != maleList) {
            // Each removal below is followed by a break, so the for-each never advances its
            // iterator after the list changes; only the first entry with the uid is removed.
            for (ChatMessage2 item : maleList) {
                if (item.getUid().equals(uid)) {
                    maleList.remove(item);
                    break;
                }
            }
        }

        // String equality is used, so the first equal uid is removed.
        if (null != speakerLeaveList) {
            if (speakerLeaveList.contains(uid)) {
                speakerLeaveList.remove(uid);
            }
        }

        if (null != femaleList) {
            for (ChatMessage2 item : femaleList) {
                if (item.getUid().equals(uid)) {
                    femaleList.remove(item);
                    break;
                }
            }
        }

        if (null != applyMaleList) {
            for (ApplyUser item : applyMaleList) {
                if (item.getUid().equals(uid)) {
                    applyMaleList.remove(item);
                    break;
                }
            }
        }

        if (null != applyFemaleList) {
            for (ApplyUser item : applyFemaleList) {
                if (item.getUid().equals(uid)) {
                    applyFemaleList.remove(item);
                    break;
                }
            }
        }

        if (onlineList != null) {
            for (ChatMessage2 chatMessage2 : onlineList) {
                if (chatMessage2.getUid().equals(uid)) {
                    onlineList.remove(chatMessage2);
                    break;
                }
            }
        }

        if (null != allAdapter && null != onlineList) {
            allAdapter.setData(onlineList);
        }

        updateOnlineCount();

        // Index 0 is never checked, so only speaker slots 1 and 2 are cleared, each with the
        // matching slot number passed to removeVideo.
        for (int i = 1; i < chatSpeakerList.size(); i++) {
            SpeakerInfo info = chatSpeakerList.get(i);
            if (StringUtils.isNotEmpty(info.getStreamId())
                    && StringUtils.isNotEmpty(info.getUid())
                    && info.getUid().equals(uid)) {

                if (i == 1) {
                    removeVideo(info.getUid(), false, 1);
                    resetSpeakerRank1();

                    info.resetSpeaker();
                    LogUtil.log("HG", "removeUser---index=1--->" + info.getUid());
                    // The same object is stored back after resetSpeaker, so the slot stays filled
                    // with an empty speaker rather than being removed.
                    chatSpeakerList.set(i, info);
                    if (null != interestHandler) {
                        // Passing null drops every pending message, so a queued show or hide of
                        // the interest dialog is discarded once a speaker leaves.
                        interestHandler.removeCallbacksAndMessages(null);
                    }

                } else if (i == 2) {
                    removeVideo(info.getUid(), false, 2);
                    resetSpeakerRank2();

                    info.resetSpeaker();
                    LogUtil.log("HG", "removeUser---index=2--->" + info.getUid());
                    chatSpeakerList.set(i, info);
                    if (null != interestHandler) {
                        interestHandler.removeCallbacksAndMessages(null);
                    }
                }
            }
        }
        // The invite data is refreshed only for the owner while the online panel is visible.
        if (isOwner && layout_online.getVisibility() == View.VISIBLE) {
            updateInviteData();
        }

    }

    /**
     * 更新申请数与在线人数
     */
    private void updateOnlineCount() {


        // When the owner is in room type "2", the audience count and list title are left
        // unchanged.
        if (isOwner) {
            if ("2".equals(roomType)) {
                int speakerOnlineCount = 0;

                StringBuilder stringBuilder = new StringBuilder();

                // In room type "2" each side shows its applicant count and 0 or 1 online, taken
                // from whether slot 1 or 2 has a stream id, e.g. "3申请/1在线". chatSpeakerList must
                // hold at least three entries here.
                speakerOnlineCount = !StringUtils.isEmpty(chatSpeakerList.get(1).getStreamId()) ? 1 : 0;
                stringBuilder.append(applyMaleList.size()).append("申请/").append(speakerOnlineCount).append("在线");

                anchor_guest1_online.setText(stringBuilder.toString());


                speakerOnlineCount = !StringUtils.isEmpty(chatSpeakerList.get(2).getStreamId()) ? 1 : 0;


                // Cleared so the female line does not start with the male text.
                stringBuilder.delete(0, stringBuilder.toString().length());
                stringBuilder.append(applyFemaleList.size()).append("申请/").append(speakerOnlineCount).append("在线");
                anchor_guest2_online.setText(stringBuilder.toString());

                btn_apply_tag.setText((applyMaleList.size() + applyFemaleList.size()) + "申请");

            } else {
                // Blacklisted users are subtracted and the result is floored at 0, e.g. 5 listed
                // with 2 blacklisted shows 3.
                int male = maleList.size();
                if (!CommonHelper.isEmpty(maleList)) {
                    for (ChatMessage2 item : maleList) {
                        if (BlackListHelper.isHasBlackList(this, item.getUid())) {
                            male -= 1;
                        }

                        item.isSpeakerApply();
                    }

                    if (male < 0) {
                        male = 0;
                    }
                }

                anchor_guest1_online.setText(applyMaleList.size() + "申请/" + male + "在线");

                int female = femaleList.size();
                if (!CommonHelper.isEmpty(femaleList)) {
                    for (ChatMessage2 item : femaleList) {
                        if (BlackListHelper.isHasBlackList(this, item.getUid())) {
                            female -= 1;
                        }

                        item.isSpeakerApply();
                    }

                    if (female < 0) {
                        female = 0;
                    }
                }

                anchor_guest2_online.setText(applyFemaleList.size() + "申请/" + female + "在线");

                int apply = applyMaleList.size() + applyFemaleList.size();

                btn_apply_tag.setText(apply + "申请");

                audience_tv.setText(String.format("%d", male + female));
                item_tag1.setText(String.format("在线列表（%d）", (male + female)));
            }
        } else {
            int male = maleList.size();
            if (!CommonHelper.isEmpty(maleList)) {
                for (ChatMessage2 item : maleList) {
                    if (BlackListHelper.isHasBlackList(this, item.getUid())) {
                        male -= 1;
                    }
                }

                if (male < 0) {
                    male = 0;
                }
            }

            int female = femaleList.size();
            if (!CommonHelper.isEmpty(femaleList)) {
                for (ChatMessage2 item : femaleList) {
                    if (BlackListHelper.isHasBlackList(this, item.getUid())) {
                        female -= 1;
                    }
                }

                if (female < 0) {
                    female = 0;
                }
            }

            audience_tv.setText(String.format("%d", male + female));
            item_tag1.setText(String.format("在线列表（%d）", (male + female)));
        }
    }
}
