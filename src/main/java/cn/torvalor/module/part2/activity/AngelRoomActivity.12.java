package cn.torvalor.module.part2.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import cl.base.RtcEventListener;
import cl.app.utils.SpUtils;
import cl.app.utils.StringUtils;
import cn.torvalor.BaseActivity;
import cn.torvalor.RoomResultListener;
import cn.torvalor.SpeakerInfo;
import cn.torvalor.adapter.ApplyUserAdapter;
import cn.torvalor.adapter.RoomMessageAdapter;
import cn.torvalor.adapter.UserListAdapter2;
import cn.torvalor.bean.ChatMessage2;
import cn.torvalor.bean.ApplyUser;
import cn.torvalor.helper.BlackListHelper;
import cn.torvalor.helper.RedPacketCountDown;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.RoomSpeakerState;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;
import com.ixvafen.qianshou.R;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class AngelRoomActivity extends BaseActivity implements RequestCodes,
        View.OnClickListener, RedPacketCountDown.OnCountDownListener, RoomResultListener, RtcEventListener, RoomSpeakerState {

    private RoomMessageAdapter adapter;
    private TextView item_tag1;
    private TextView audience_tv;
    private TextView anchor_guest2_online;
    private View layout_online;
    private boolean isOwner;

    private View anchor_view_guest1_invite;
    private View anchor_view_guest2_invite;
    private View anchor_view_guest3_invite;
    private View anchor_view_guest4_invite;
    private View anchor_view_guest5_invite;
    private View anchor_view_guest6_invite;

    private View layout_group2;
    private View layout_group3;
    private View layout_group4;
    private View layout_group5;
    private View layout_group6;
    private View layout_group7;

    View layout_tip;
    TextView tv_tip;
    View iv_tip_close;

    private UserListAdapter2 allAdapter;
    private ApplyUserAdapter part1Adapter;

    private ArrayList<ChatMessage2> onlineList;
    private ArrayList<SpeakerInfo> chatSpeakerList;
    private ArrayList<ApplyUser> applyUserList;
    private ArrayList<String> speakerLeaveList;

    private String getMusicById(int giftId) {
        // 通过礼物id取到音乐
        String contentStr = SpUtils.getString(this, "key_anim_content");
        // A missing or empty cache returns null. Unparsable JSON and an id with no matching entry
        // also return null. The first entry whose id matches wins.
        if (!StringUtils.isNotEmpty(contentStr)) return null;

        try {
            JSONArray jsonArray = new JSONArray(contentStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject exchangeJson = jsonArray.optJSONObject(i);
                if (exchangeJson.optInt("id") == giftId) {
                    return exchangeJson.optString("music");
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }


    private void showKuZi(ChatMessage2 bean) {
        // The tip views are looked up on first use and then kept.
        if (layout_tip == null) {
            layout_tip = findViewById(R.id.layout_tip);
        }
        if (tv_tip == null) {
            tv_tip = findViewById(R.id.tv_tip);
        }
        if (iv_tip_close == null) {
            iv_tip_close = findViewById(R.id.iv_tip_close);
        }

        // The tip is shown only for this gift, and only to the owner or to the receiver when that
        // is the current user. Click listeners are set again each time the tip is shown.
        if (bean.getGiftId() == 69 && (isOwner || bean.getReceiverId().equals(SpUtils.getString(this, "userId")))) {
            layout_tip.setVisibility(View.VISIBLE);
            tv_tip.setText("恭喜你收到国内一线品牌，商场直购价值518元精品牛仔裤一条，前往完善收货地址和尺码~");
            layout_tip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layout_tip.setVisibility(View.GONE);
                    CommonHelper.toHtmlUrl(AngelRoomActivity.this, "address");
                }
            });
            iv_tip_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layout_tip.setVisibility(View.GONE);
                }
            });
        }
    }

    private void updateData(ChatMessage2 bean) {
        // Messages that arrive before the adapter exists are dropped and are not posted on the bus
        // either.
        if(adapter == null) return;
        
        adapter.appendData(bean);

        // 收到戴了头饰的消息，再消息体中单独在展示一条带头饰的消息
        if (StringUtils.isNotEmpty(bean.getHatType()) && StringUtils.isNotEmpty(bean.getHatHeadId())) {
            ChatMessage2 bean2 = new ChatMessage2();
            bean2.setMessageType(9);
            bean2.setAvatar(bean.getAvatar());
            bean2.setReceiverAvatar(bean.getReceiverAvatar());
            bean2.setReceiverGender(bean.getReceiverGender());
            bean2.setGender(bean.getGender());
            bean2.setUid(bean.getUid());
            bean2.setReceiverId(bean.getReceiverId());
            bean2.setReceiverName(bean.getReceiverName());
            bean2.setNickName(bean.getNickName());
            bean2.setHeadId(bean.getHatHeadId());
            bean2.setGiftId(bean.getGiftId());
            bean2.setGiftName(bean.getGiftName());
            bean2.setGiftIcon(bean.getGiftIcon());
            bean2.setHatType(bean.getHatType());
            adapter.appendData(bean2);
        }

        adapter.scrollToBottom();

        // The original message is posted, never the extra hat copy, and only after the list has
        // scrolled.
        EventBus.getDefault().post(new EventMessage(1000003, bean));
    }

    private void setImage(ImageView imageView, String url) {
        if (url == null) return;
        // Any url starting with "http", including "https", is used as is. Other urls are treated
        // as paths under AppConfig.CND_AVATAR. A null url leaves the view unchanged.
        if (url.startsWith("http")) {
            ImageUtils.showImg(this, url, imageView, true);
        } else {
            ImageUtils.showImg(this, AppConfig.CND_AVATAR + url, imageView, true);
        }
    }

    private void setImageRect(ImageView imageView, String url) {
        if (url == null) return;
        if (url.startsWith("http")) {
            // Same as setImage except the last argument is false.
            ImageUtils.showImg(this, url, imageView, false);
        } else {
            ImageUtils.showImg(this, AppConfig.CND_AVATAR + url, imageView, false);
        }
    }

    private void setContent(TextView textView, String content) {
        textView.setText(content);
    }

    private void addUser(ChatMessage2 bean) {
        // The current user is never added to the online list. A uid that is already listed is not
        // added again, but the adapter is still refreshed and the count updated.
        if (!bean.getUid().equals(SpUtils.getString(this, "userId"))) {
            boolean isFind = false;
            for (ChatMessage2 chatMessage : onlineList) {
                if (chatMessage.getUid().equals(bean.getUid())) {
                    isFind = true;
                    break;
                }
            }
            if (!isFind) onlineList.add(bean);
            if (allAdapter != null) allAdapter.setData(onlineList);
        }

        updateOnlineCount();
    }

    /**
     * Only the owner handles requests. Blacklisted uids are ignored, and a request is recorded
     * only if its uid is already in onlineList.
     */
    private void addApply(ApplyUser chatMessage) {
        if (isOwner) {
            if (BlackListHelper.isHasBlackList(this, chatMessage.getUid())) return;

            for (int i = 0; i < onlineList.size(); i++) {
                if (onlineList.get(i).getUid().equals(chatMessage.getUid())) {
                    ChatMessage2 bean = onlineList.get(i);
                    bean.setSpeakerApply(chatMessage.isSpeakerApply());
                    onlineList.set(i, bean);

                    part1Adapter.setData(onlineList);

                    // Earlier requests with this uid are removed before the new one is appended,
                    // so the newest request ends up at the end.
                    for (int k = 0; k < applyUserList.size(); k++) {
                        ApplyUser vv = applyUserList.get(k);
                        if (vv.getUid().equals(chatMessage.getUid())) {
                            applyUserList.remove(vv);
                        }
                    }

                    applyUserList.add(chatMessage);
                    break;
                }
            }

            updateOnlineCount();
        }
    }

    /**
     * The uid is removed from the apply list, the leave list and the online list before the
     * counters are recomputed, so the counts no longer include this user.
     */
    private void removeUser(String uid) {
        if (applyUserList != null) {
            for (ApplyUser vv : applyUserList) {
                if (vv.getUid().equals(uid)) {
                    applyUserList.remove(vv);
                    break;
                }
            }
        }

        if (speakerLeaveList != null && speakerLeaveList.contains(uid)) {
            speakerLeaveList.remove(uid);
        }

        if (onlineList != null) {
            for (ChatMessage2 vv : onlineList) {
                if (vv.getUid().equals(uid)) {
                    onlineList.remove(vv);
                    break;
                }
            }
        }
        if (allAdapter != null && onlineList != null) {
            allAdapter.setData(onlineList);
        }

        updateOnlineCount();

        // Slot 0 is never matched here; only slots 1 to 6 are checked. A guest's stream id is the
        // uid plus "qqs", so uid "42" matches stream "42qqs". A match at slot 3 shows guest3's
        // invite view, hides layout_group4 by setting alpha to 0, and resets rank 3. Only the
        // first matching slot is cleared.
        for (int i = 1; i < chatSpeakerList.size(); i++) {
            String streamId = chatSpeakerList.get(i).getStreamId();
            SpeakerInfo speaker = chatSpeakerList.get(i);
            if (StringUtils.isNotEmpty(streamId) && (uid + "qqs").equals(streamId)) {
                removeVideo(speaker.getUid(), false, i);

                switch (i) {
                    case 1:
                        anchor_view_guest1_invite.setVisibility(View.VISIBLE);
                        layout_group2.setAlpha(0);

                        speaker = chatSpeakerList.get(i);
                        speaker.resetSpeaker();
                        chatSpeakerList.set(i, speaker);

                        resetSpeakerRank1();
                        break;
                    case 2:
                        anchor_view_guest2_invite.setVisibility(View.VISIBLE);
                        layout_group3.setAlpha(0);

                        speaker = chatSpeakerList.get(i);
                        speaker.resetSpeaker();
                        chatSpeakerList.set(i, speaker);

                        resetSpeakerRank2();
                        break;
                    case 3:
                        anchor_view_guest3_invite.setVisibility(View.VISIBLE);
                        layout_group4.setAlpha(0);

                        speaker = chatSpeakerList.get(i);
                        speaker.resetSpeaker();
                        chatSpeakerList.set(i, speaker);

                        resetSpeakerRank3();
                        break;
                    case 4:
                        anchor_view_guest4_invite.setVisibility(View.VISIBLE);
                        layout_group5.setAlpha(0);

                        speaker = chatSpeakerList.get(i);
                        speaker.resetSpeaker();
                        chatSpeakerList.set(i, speaker);

                        resetSpeakerRank4();
                        break;
                    case 5:
                        anchor_view_guest5_invite.setVisibility(View.VISIBLE);
                        layout_group6.setAlpha(0);

                        speaker = chatSpeakerList.get(i);
                        speaker.resetSpeaker();
                        chatSpeakerList.set(i, speaker);

                        resetSpeakerRank5();
                        break;
                    case 6:
                        anchor_view_guest6_invite.setVisibility(View.VISIBLE);
                        layout_group7.setAlpha(0);

                        speaker = chatSpeakerList.get(i);
                        speaker.resetSpeaker();
                        chatSpeakerList.set(i, speaker);

                        resetSpeakerRank6();
                        break;
                }

                break;
            }
        }

        // 刷新列表
        if (isOwner && layout_online.getVisibility() == View.VISIBLE) {
            updateInviteData();
        }
    }

    private void updateOnlineCount() {
        // Only the owner sees these counters, so nothing is updated for other users.
        if (!isOwner) return;

        // Blacklisted users stay in onlineList but are left out of the count. For example, 5
        // entries with 2 blacklisted shows 3. The count is clamped so it never goes below zero.
        int online = onlineList.size();
        if (!CommonHelper.isEmpty(onlineList)) {
            for (ChatMessage2 chatMessage : onlineList) {
                if (BlackListHelper.isHasBlackList(this, chatMessage.getUid()))
                    online--;
            }
            if (online < 0) online = 0;
        }

        audience_tv.setText(String.format("%d", online));
        anchor_guest2_online.setText(String.format("%d申请/%d在线", applyUserList.size(), online));
        item_tag1.setText(String.format("在线列表（%d）", online));
    }


}
