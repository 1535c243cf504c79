package cn.torvalor.module.part2.activity;

import android.view.View;
import android.widget.TextView;
import cl.base.LogUtil;
import cl.app.utils.SpUtils;
import cl.app.utils.StringUtils;
import cn.torvalor.RoomResultListener;
import cn.torvalor.SpeakerInfo;
import cn.torvalor.BaseActivity2;
import cn.torvalor.bean.QrItem;
import cn.torvalor.bean.ChatMessage2;
import cn.torvalor.bean.ApplyUser;
import cn.torvalor.bean.AskForLeaveBean;
import cn.torvalor.helper.BlackListHelper;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.module.helper.RoomSpeakerHelper;
import cn.torvalor.module.part2.dialog.RoomOnlineUserDialog;
import cn.torvalor.module.part2.dialog.RoomOnlineUserDialog2;
import cn.torvalor.module.sing.AgoraSingController;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.views.MarqueeNoticeView;
import cn.torvalor.views.AskForLeaveView;
import cn.torvalor.views.WorldBroadcastView;
import com.ixvafen.qianshou.R;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * Voice room screen. It keeps the room's online users split into a male and a female list, each
 * with its own speaker-apply queue. The owner sees apply and online counts per side. Marquee
 * notices arrive as a queue and are shown one after another.
 */
@Deprecated
public class VoiceRoomActivity extends BaseActivity2
        implements RequestCodes, View.OnClickListener, RoomResultListener {
    /**
     * Tells whether a notice is showing now. addQrList only starts the queue itself while this is
     * false.
     */
    private boolean qrShowed;
    private WorldBroadcastView qr1View;
    private MarqueeNoticeView qr3View;
    private RoomSpeakerHelper.QRHandler qrHandler;
    private RoomSpeakerHelper.RecommendHandler recommendHandler;
    private RoomSpeakerHelper.DialogHandler dialogHandler;
    private RoomSpeakerHelper.InterestHandler interestHandler;
    private RoomSpeakerHelper.GiftContinueHandler mGiftContinueHandler;
    private ArrayList<QrItem> qrList;
    private String roomType = "";
    private TextView anchor_guest1_online;
    private TextView anchor_guest2_online;
    private AskForLeaveView mCountdownView;
    private Disposable mDisposable;
    /**
     * Gender 2 goes to femaleList. Every other gender value lands here.
     */
    private ArrayList<ChatMessage2> maleList;//男
    private ArrayList<ChatMessage2> femaleList;//女
    private RoomOnlineUserDialog inviteSpeakerDialogFragment;
    private RoomOnlineUserDialog2 roomOnlineUserDialogFragment;
    private ArrayList<ChatMessage2> onlineList;
    private ArrayList<ApplyUser> applyMaleList;//男申请队列
    private ArrayList<ApplyUser> applyFemaleList;//女申请队列
    private ArrayList<SpeakerInfo> chatSpeakerList;
    private boolean changeRoom;
    private boolean isOwner;
    private boolean isInvited;
    private AgoraSingController singRoomAgoraManager = new AgoraSingController();

    /**
     * Only a positive remaining time starts a timer. With zero or less, the view still gets the
     * leave time, but nothing counts down and the screen stays open.
     */
    private void countDownTime(AskForLeaveBean leaveBean) {
        mCountdownView.bindData(leaveBean.getAskForLeaveTime());
        if (leaveBean.getAskForLeaveSurplusTime() > 0) {
            // Drop any running countdown first, so two timers never tick into the same view and
            // both call finish().
            if (mDisposable != null && !mDisposable.isDisposed()) {
                mDisposable.dispose();
                mDisposable = null;
            }
            final long duration = leaveBean.getAskForLeaveSurplusTime();
            // This emits 0..duration-1, one per second, starting at once. The view therefore shows
            // duration down to 1. For a duration of 3 it shows 3, 2, 1, then completes straight
            // after the last tick, about 2 seconds in.
            Observable.intervalRange(0, duration, 0, 1, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Long>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // The handle is kept here so the next call, or other code, can cancel
                            // this countdown.
                            mDisposable = d;
                        }

                        @Override
                        public void onNext(Long aLong) {
                            mCountdownView.updateTime((int) (duration - aLong));
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {
                            // Once the leave time runs out, the view is hidden and the screen is
                            // closed.
                            mCountdownView.setVisibility(View.GONE);
                            finish();
                        }
                    });
        }
    }

    /**
     * Returns "diamond" only for gender 1 with a speakerFree value of at least 3. In every other
     * case it returns null, which callers must accept.
     */
    private String getDiamondTag() {
        if (1 == SpUtils.getInt(this, "userGender")) {
            if (3 <= SpUtils.getInt(this, "speakerFree")) {
                return "diamond";
            }
        }
        return null;
    }

    /**
     * Ownership, invitation and queued handler messages are cleared before branching, so pending
     * work from the old room cannot run afterwards. changeRoom is set for every code.
     */
    private void exitRoom(int code, String roomId) {
        isOwner = false;
        isInvited = false;
        if (recommendHandler != null) {
            recommendHandler.removeCallbacksAndMessages(null);
        }
        if (dialogHandler != null) {
            dialogHandler.removeCallbacksAndMessages(null);
        }
        if (mGiftContinueHandler != null) {
            mGiftContinueHandler.removeCallbacksAndMessages(null);
        }
        changeRoom = true;
        // Codes 1 and 2 stay in this screen and rebuild it. Codes 5 and 7 close it and open
        // another screen for roomId. Any other code only clears state.
        if (code == 1 || code == 2) {
            LogUtil.log("HG", "exitRoom leaveRoom()");
            leaveRoom();
            EventBus.getDefault().post(new EventMessage(50030));
            initView();
        } else {
            if (code == 5) {
                finish();
                RoomOwnerEntryActivity.startActivity(this, roomId, String.valueOf(code), false);
            } else if (code == 7) {
                finish();
                VoiceRoomActivity2.start(this, roomId, String.valueOf(code), false);

            }

        }
    }

    /**
     * Queues a notice. Only the first item put into an empty list wakes the handler, and only if
     * nothing is showing. Later items wait for the chain that showQR keeps going.
     */
    private void addQrList(QrItem qrBean) {
        if (qrList == null) {
            qrList = new ArrayList<>();
        }
        if (qrHandler == null) {
            qrHandler = new RoomSpeakerHelper.QRHandler();
        }
        if (qrList.size() > 0) {
            qrList.add(qrBean);
        } else {
            qrList.add(qrBean);
            if (!qrShowed) {
                if (qrHandler != null) {
                    qrHandler.sendEmptyMessage(0);
                }
            }
        }
    }

    /**
     * Shows one notice and schedules the next check after the time the view reports plus 200 ms.
     * For example, 5000 gives 5200. Types other than 0, 1, 3, 5 and 99999 show nothing and leave
     * t1 at 0, so the next check comes after 200 ms.
     */
    private void showQR(QrItem qrBean) {
        int t1 = 0;
        switch (qrBean.getType()) {
            case 1:
            case 0:
            case 5:
            case 99999:
                // The views are looked up on first use and kept for later calls.
                if (qr1View == null) {
                    qr1View = (WorldBroadcastView) findViewById(R.id.qr1View);
                }
                t1 = qr1View.updateView(qrBean, qrBean.getType());
                break;
            case 3:
                if (qr3View == null) {
                    qr3View = (MarqueeNoticeView) findViewById(R.id.qr3View);
                }
                t1 = qr3View.updateView(qrBean);
                break;
        }
        if (qrHandler != null) {
            qrHandler.sendEmptyMessageDelayed(0, t1 + 200);
        }
    }

    private void setContent(TextView textView, String text) {
        textView.setText(text);
    }

    /**
     * The local user is never added, but the counts are refreshed anyway. Duplicates are checked
     * by uid, separately for the gender list and for onlineList.
     */
    private void addUser(ChatMessage2 user) {
        if (!user.getUid().equals(SpUtils.getString(this, "userId"))) {
            boolean imageBool = false;
            if (user.getGender() == 2) {
                for (ChatMessage2 chatMessage : femaleList) {
                    if (chatMessage.getUid().equals(user.getUid())) {
                        imageBool = true;
                        break;
                    }
                }
                if (!imageBool) {
                    femaleList.add(user);
                }
            } else {
                for (ChatMessage2 chatMessage : maleList) {
                    if (chatMessage.getUid().equals(user.getUid())) {
                        imageBool = true;
                        break;
                    }
                }
                if (!imageBool) {
                    maleList.add(user);
                }
            }
            boolean bool = false;
            for (ChatMessage2 chatMessage : onlineList) {
                if (chatMessage.getUid().equals(user.getUid())) {
                    bool = true;
                    break;
                }
            }
            if (!bool) {
                onlineList.add(user);
            }

            // The list dialog is only refreshed while it is on screen.
            if (roomOnlineUserDialogFragment != null && roomOnlineUserDialogFragment.isVisible()) {
                roomOnlineUserDialogFragment.setOnlineList(onlineList);
            }
        }
        updateOnlineCount();
    }

    /**
     * Only the owner tracks applications, and applicants on the owner's blacklist are ignored.
     */
    private void addApply(ApplyUser applyUser) {
        if (isOwner) {
            if (BlackListHelper.isHasBlackList(this, applyUser.getUid())) {
                return;
            }
            // Outside room type "2", an applicant must already be in a gender list. Their flag is
            // copied there and any older application with the same uid is replaced. An applicant
            // found in neither list is not queued.
            if (!"2".equals(roomType)) {
                for (int i = 0; i < maleList.size(); i++) {
                    if (maleList.get(i).getUid().equals(applyUser.getUid())) {
                        maleList.get(i).setSpeakerApply(applyUser.isSpeakerApply());
                        for (int j = 0; j < applyMaleList.size(); j++) {
                            ApplyUser applyUser1 = applyMaleList.get(j);
                            if (applyUser1.getUid().equals(applyUser.getUid())) {
                                applyMaleList.remove(applyUser1);
                            }
                        }
                        applyMaleList.add(applyUser);
                        break;
                    }
                }
                for (int i = 0; i < femaleList.size(); i++) {
                    if (femaleList.get(i).getUid().equals(applyUser.getUid())) {
                        femaleList.get(i).setSpeakerApply(applyUser.isSpeakerApply());
                        for (int j = 0; j < applyFemaleList.size(); j++) {
                            ApplyUser applyUser1 = applyFemaleList.get(j);
                            if (applyUser1.getUid().equals(applyUser.getUid())) {
                                applyFemaleList.remove(applyUser1);
                            }
                        }
                        applyFemaleList.add(applyUser);
                        break;
                    }
                }
            } else {
                // In room type "2", the gender of the application picks the side. Both the
                // application and the user entry are replaced by uid, and the new entry is built
                // from the application with speakerApply set to true. The user therefore moves to
                // the end of the list.
                if (applyUser.getGender() == 2) {
                    for (int i = 0; i < applyFemaleList.size(); i++) {
                        ApplyUser applyUser1 = applyFemaleList.get(i);
                        if (applyUser1.getUid().equals(applyUser.getUid())) {
                            applyFemaleList.remove(applyUser1);
                        }
                    }
                    applyFemaleList.add(applyUser);

                    for (int k = 0; k < femaleList.size(); k++) {
                        ChatMessage2 chatMessage2 = femaleList.get(k);
                        if (chatMessage2.getUid().equals(applyUser.getUid())) {
                            femaleList.remove(chatMessage2);
                        }
                    }
                    ChatMessage2 data = new ChatMessage2();
                    data.setAvatar(applyUser.getAvatar());
                    data.setNickName(applyUser.getNickName());
                    data.setAge(applyUser.getAge());
                    data.setLocation(applyUser.getLocation());
                    data.setGender(applyUser.getGender());
                    data.setSpeakerApply(true);
                    data.setDiamond(applyUser.getDiamond());
                    data.setUid(applyUser.getUid());
                    femaleList.add(data);
                } else {
                    for (int h = 0; h < applyMaleList.size(); h++) {
                        ApplyUser applyUser1 = applyMaleList.get(h);
                        if (applyUser1.getUid().equals(applyUser.getUid())) {
                            applyMaleList.remove(applyUser1);
                        }
                    }
                    applyMaleList.add(applyUser);

                    for (int k = 0; k < maleList.size(); k++) {
                        ChatMessage2 chatMessage2 = maleList.get(k);
                        if (chatMessage2.getUid().equals(applyUser.getUid())) {
                            maleList.remove(chatMessage2);
                        }
                    }
                    ChatMessage2 data = new ChatMessage2();
                    data.setAvatar(applyUser.getAvatar());
                    data.setNickName(applyUser.getNickName());
                    data.setAge(applyUser.getAge());
                    data.setLocation(applyUser.getLocation());
                    data.setGender(applyUser.getGender());
                    data.setSpeakerApply(true);
                    data.setDiamond(applyUser.getDiamond());
                    data.setUid(applyUser.getUid());
                    maleList.add(data);
                }
            }
            updateOnlineCount();
        }
    }

    /**
     * This is the reverse of the room type "2" branch of addApply. It removes the uid from both
     * the apply queue and the user list of that gender.
     */
    private void addApplyDel(ApplyUser applyUser) {
        if (isOwner && "2".equals(roomType)) {
            if (applyUser.getGender() == 2) {
                for (int i = 0; i < applyFemaleList.size(); i++) {
                    ApplyUser applyUser1 = applyFemaleList.get(i);
                    if (applyUser1.getUid().equals(applyUser.getUid())) {
                        applyFemaleList.remove(applyUser1);
                    }
                }
                for (int k = 0; k < femaleList.size(); k++) {
                    ChatMessage2 chatMessage2 = femaleList.get(k);
                    if (chatMessage2.getUid().equals(applyUser.getUid())) {
                        femaleList.remove(chatMessage2);
                    }
                }
            } else {
                for (int i = 0; i < applyMaleList.size(); i++) {
                    ApplyUser applyUser1 = applyMaleList.get(i);
                    if (applyUser1.getUid().equals(applyUser.getUid())) {
                        applyMaleList.remove(applyUser1);
                    }
                }
                for (int k = 0; k < maleList.size(); k++) {
                    ChatMessage2 chatMessage2 = maleList.get(k);
                    if (chatMessage2.getUid().equals(applyUser.getUid())) {
                        maleList.remove(chatMessage2);
                    }
                }
            }
            updateOnlineCount();
        }
    }

    /**
     * Every list is null-checked, since this can run before the lists exist.
     */
    private void removeUser(String uid) {
        if (maleList != null) {
            // The break after a removal leaves the for-each at once. Going on with the iteration
            // after remove() would throw ConcurrentModificationException. Only the first match per
            // list is removed.
            for (ChatMessage2 chatMessage : maleList) {
                if (chatMessage.getUid().equals(uid)) {
                    maleList.remove(chatMessage);
                    break;
                }
            }
        }
        if (femaleList != null) {
            for (ChatMessage2 chatMessage : femaleList) {
                if (chatMessage.getUid().equals(uid)) {
                    femaleList.remove(chatMessage);
                    break;
                }
            }
        }
        if (applyMaleList != null) {
            for (ApplyUser applyUser : applyMaleList) {
                if (applyUser.getUid().equals(uid)) {
                    applyMaleList.remove(applyUser);
                    break;
                }
            }
        }
        if (applyFemaleList != null) {
            for (ApplyUser applyUser : applyFemaleList) {
                if (applyUser.getUid().equals(uid)) {
                    applyFemaleList.remove(applyUser);
                    break;
                }
            }
        }
        if (onlineList != null) {
            for (ChatMessage2 chatMessage : onlineList) {
                if (chatMessage.getUid().equals(uid)) {
                    onlineList.remove(chatMessage);
                    break;
                }
            }
        }
        if (roomOnlineUserDialogFragment != null && roomOnlineUserDialogFragment.isVisible()) {
            if (onlineList != null) {
                roomOnlineUserDialogFragment.setOnlineList(onlineList);
            }
        }
        updateOnlineCount();

        // The loop starts at index 1, so slot 0 is never touched here. Only slots 1 and 2 are
        // acted on. A slot counts as occupied only when both streamId and uid are non-empty.
        for (int i = 1; i < chatSpeakerList.size(); i++) {
            SpeakerInfo speakerInfo = chatSpeakerList.get(i);
            if (StringUtils.isNotEmpty(speakerInfo.getStreamId()) && StringUtils.isNotEmpty(speakerInfo.getUid())) {
                if (speakerInfo.getUid().equals(uid)) {
                    switch (i) {
                        case 1:
                            singRoomAgoraManager.speakerOffAction(speakerInfo.getUid(), false, 1);
                            resetSpeakerRank1();
                            // The slot is reset in place and written back, so the list keeps one
                            // object per slot.
                            speakerInfo.resetSpeaker();
                            chatSpeakerList.set(i, speakerInfo);
                            if (interestHandler != null) {
                                interestHandler.removeCallbacksAndMessages(null);
                            }
                            break;
                        case 2:
                            singRoomAgoraManager.speakerOffAction(speakerInfo.getUid(), false, 2);
                            resetSpeakerRank2();
                            speakerInfo.resetSpeaker();
                            chatSpeakerList.set(i, speakerInfo);
                            if (interestHandler != null) {
                                interestHandler.removeCallbacksAndMessages(null);
                            }
                            break;
                    }
                }
            }
        }
        if (isOwner) {
            if (inviteSpeakerDialogFragment != null && inviteSpeakerDialogFragment.isVisible()) {
                inviteSpeakerDialogFragment.updateInviteData();
            }
        }
    }

    /**
     * Counts are only shown to the owner. Each label reads "<applications>申请/<online>在线", for
     * example "2申请/3在线".
     */
    private void updateOnlineCount() {
        if (isOwner) {
            // In room type "2", "online" is 0 or 1 and depends on whether speaker slot 1 (male
            // side) or slot 2 (female side) has a stream. This needs chatSpeakerList to hold at
            // least 3 entries.
            if ("2".equals(roomType)) {
                StringBuilder sb = new StringBuilder();
                sb.append(applyMaleList.size()).append("申请/").append(!StringUtils.isEmpty(chatSpeakerList.get(1).getStreamId()) ? 1 : 0).append("在线");
                anchor_guest1_online.setText(sb.toString());
                // The same builder is reused for the second label, so it is emptied first.
                sb.delete(0, sb.toString().length());
                sb.append(applyFemaleList.size()).append("申请/").append(!StringUtils.isEmpty(chatSpeakerList.get(2).getStreamId()) ? 1 : 0).append("在线");
                anchor_guest2_online.setText(sb.toString());
            } else {
                // Blacklisted users are left out of the online count, which is floored at 0. For
                // example, 4 males with 1 blacklisted show 3.
                int maleCount = maleList.size();
                if (!CommonHelper.isEmpty(maleList)) {
                    for (ChatMessage2 male : maleList) {
                        if (BlackListHelper.isHasBlackList(this, male.getUid())) {
                            --maleCount;
                        }
                    }
                    if (maleCount < 0) {
                        maleCount = 0;
                    }
                }
                StringBuilder sb = new StringBuilder();
                sb.append(applyMaleList.size()).append("申请/").append(maleCount).append("在线");
                anchor_guest1_online.setText(sb.toString());
                int femaleCount = femaleList.size();
                if (!CommonHelper.isEmpty(femaleList)) {
                    for (ChatMessage2 female : femaleList) {
                        if (BlackListHelper.isHasBlackList(this, female.getUid())) {
                            --femaleCount;
                        }
                    }

                    if (femaleCount < 0) {
                        femaleCount = 0;
                    }
                }
                sb.delete(0, sb.toString().length());
                sb.append(applyFemaleList.size()).append("申请/").append(femaleCount).append("在线");
                anchor_guest2_online.setText(sb.toString());
            }
        }
    }
}
