package cn.torvalor.module.part2.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cl.base.RtcEventListener;
import cl.base.UserPrefs;
import cl.base.LogUtil;
import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.SpUtils;
import cl.app.utils.AnimUtils;
import cl.app.utils.StringUtils;
import cn.torvalor.BaseActivity;
import cn.torvalor.RoomResultListener;
import cn.torvalor.SpeakerInfo;
import cn.torvalor.bean.QrItem;
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.bean.AngelTopInfo;
import cn.torvalor.bean.ChatMessage2;
import cn.torvalor.bean.RedPacketMessageBean;
import cn.torvalor.helper.RedPacketCountDown;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.ActivityStateProtector;
import cn.torvalor.utils.RoomSpeakerState;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.ErrorParser;
import cn.torvalor.utils.ImageUtils;
import cn.torvalor.views.SmallRedPacketView;
import com.google.gson.Gson;
import com.ixvafen.qianshou.R;
import io.agora.rtc2.Constants;
import io.agora.rtc2.IRtcEngineEventHandler;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

// Angel room: speaker seats, video setup, red packet display, click guard and message handlers.
public class AngelRoomActivity extends BaseActivity implements RequestCodes,
        View.OnClickListener,
        RedPacketCountDown.OnCountDownListener,
        RoomResultListener, RtcEventListener, RoomSpeakerState {

    private UserPresenter userPresenter;
    private List<AngelTopInfo> angelAnimList;
    private boolean isOwner;
    private ArrayList<SpeakerInfo> chatSpeakerList;
    private String roomType;
    private String rid;

    /**
     * Static, so one click time is shared by every instance and every caller of isFastDoubleClick.
     * The first call always passes, because the gap from 0 is the whole current time.
     */
    private static long lastClickTime;
    private ImageView mIvRedPacketAnim;
    private RelativeLayout mRlRedContainer;
    private ImageView mIvSendHeadImg;
    private TextView mTvAngelSpeakerTagOne;
    private TextView mTvAngelSpeakerTagTwo;
    private TextView mTvAngelSpeakerTagThree;
    private TextView mTvAngelSpeakerTagFour;
    private TextView mTvAngelSpeakerTagFive;
    private TextView mTvAngelSpeakerTagSix;
    private boolean angelAnimPlayState = false;
    private RedPacketCountDown mCountDownHelper = new RedPacketCountDown(this, this, this);
    private SmallRedPacketView mSmallPacket;
    /**
     * Target of the red packet animation, which starts at half the window width and 100 px above
     * the window bottom. If nothing writes it, the animation ends at (0, 0).
     */
    private int[] pos = new int[2];
    /**
     * The head of this list is the packet whose countdown and sender avatar are shown.
     */
    private List<RedPacketMessageBean> mRedPackets = new ArrayList<>();

    View layout_user00;
    View layout_user11;
    View layout_user22;
    View layout_user33;
    View layout_user44;
    View layout_user55;
    View layout_user66;


    @Override
    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
        if (state == 3 || state == 4) {
            LogUtil.log("AngelActivity", "onRemoteVideoStateChanged-> 远端uid -> " + uid + " reason-> " + reason + " state-> " + state);
        }
        if (state == 1) {
            // The handler only acts on state 1. View changes are posted to the main thread.
            runOnUiThread(() -> {
                // Every seat handler reads indexes 0 to 6, so chatSpeakerList must hold at least
                // seven entries, or get throws IndexOutOfBoundsException.
                SpeakerInfo info0 = chatSpeakerList.get(0);
                SpeakerInfo info1 = chatSpeakerList.get(1);
                SpeakerInfo info2 = chatSpeakerList.get(2);
                SpeakerInfo info3 = chatSpeakerList.get(3);
                SpeakerInfo info4 = chatSpeakerList.get(4);
                SpeakerInfo info5 = chatSpeakerList.get(5);
                SpeakerInfo info6 = chatSpeakerList.get(6);

                // The seat checks are separate ifs, so a uid listed on several seats gets remote
                // video on each of them. The int uid is compared as its decimal text, e.g. 1234 as
                // "1234".
                if (String.format("%s", uid).equals(info0.getUid())) {
                    layout_user00.setVisibility(View.VISIBLE);
                    //有远程流
                    setupRemoteVideo(uid, 0);
                }
                if (String.format("%s", uid).equals(info1.getUid())) {
                    layout_user11.setVisibility(View.VISIBLE);
                    //有远程流
                    setupRemoteVideo(uid, 1);
                }
                if (String.format("%s", uid).equals(info2.getUid())) {
                    layout_user22.setVisibility(View.VISIBLE);
                    //有远程流
                    setupRemoteVideo(uid, 2);
                }
                if (String.format("%s", uid).equals(info3.getUid())) {
                    layout_user33.setVisibility(View.VISIBLE);
                    //有远程流
                    setupRemoteVideo(uid, 3);
                }
                if (String.format("%s", uid).equals(info4.getUid())) {
                    layout_user44.setVisibility(View.VISIBLE);
                    //有远程流
                    setupRemoteVideo(uid, 4);
                }
                if (String.format("%s", uid).equals(info5.getUid())) {
                    layout_user55.setVisibility(View.VISIBLE);
                    //有远程流
                    setupRemoteVideo(uid, 5);

                }
                if (String.format("%s", uid).equals(info6.getUid())) {
                    layout_user66.setVisibility(View.VISIBLE);
                    //有远程流
                    setupRemoteVideo(uid, 6);

                }
            });
        }
    }

    @Override
    public void onLocalVideoStateChanged(Constants.VideoSourceType source, int state, int errorReason) {
        super.onLocalVideoStateChanged(source, state, errorReason);
        runOnUiThread(() -> {
            if (state == 1) {
                // A null stored id formats as the text "null", which matches no seat with a
                // numeric uid. Only the seat holding this user is hidden when the local state is
                // 1.
                String libId = SpUtils.getString(this, "userId");

                SpeakerInfo info0 = chatSpeakerList.get(0);
                SpeakerInfo info1 = chatSpeakerList.get(1);
                SpeakerInfo info2 = chatSpeakerList.get(2);
                SpeakerInfo info3 = chatSpeakerList.get(3);
                SpeakerInfo info4 = chatSpeakerList.get(4);
                SpeakerInfo info5 = chatSpeakerList.get(5);
                SpeakerInfo info6 = chatSpeakerList.get(6);

                if (String.format("%s", libId).equals(info0.getUid())) {
                    layout_user00.setVisibility(View.GONE);
                }
                if (String.format("%s", libId).equals(info1.getUid())) {
                    layout_user11.setVisibility(View.GONE);
                }
                if (String.format("%s", libId).equals(info2.getUid())) {
                    layout_user22.setVisibility(View.GONE);
                }
                if (String.format("%s", libId).equals(info3.getUid())) {
                    layout_user33.setVisibility(View.GONE);
                }
                if (String.format("%s", libId).equals(info4.getUid())) {
                    layout_user44.setVisibility(View.GONE);
                }
                if (String.format("%s", libId).equals(info5.getUid())) {
                    layout_user55.setVisibility(View.GONE);
                }
                if (String.format("%s", libId).equals(info6.getUid())) {
                    layout_user66.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        runOnUiThread(() -> {
            LogUtil.log("AngelActivity", "onJoinChannelSuccess---" + uid);
            SpeakerInfo info0 = chatSpeakerList.get(0);
            SpeakerInfo info1 = chatSpeakerList.get(1);
            SpeakerInfo info2 = chatSpeakerList.get(2);
            SpeakerInfo info3 = chatSpeakerList.get(3);
            SpeakerInfo info4 = chatSpeakerList.get(4);
            SpeakerInfo info5 = chatSpeakerList.get(5);
            SpeakerInfo info6 = chatSpeakerList.get(6);
            for (SpeakerInfo info : chatSpeakerList) {
                // Every occupied seat except this user's own gets muteRemoteData(..., false). Seat
                // uids must be decimal integers, or parseInt throws NumberFormatException.
                if (StringUtils.isNotEmpty(info.getUid()) && !info.getUid().equals(String.valueOf(uid))) {
                    muteRemoteData(Integer.parseInt(info.getUid()), false);
                }
            }
            // Only seat 0 also requires isOwner. When a non-owner matches seat 0, the chain goes
            // on to test seats 1 to 6. Only the first matching seat gets local video.
            if (isOwner && String.format("%s", uid).equals(info0.getUid())) {
                LogUtil.log("AngelActivity", "onJoinChannelSuccess----0->" + uid + "-----》" + info0.getUid());
                setupLocalVideo(0);
            } else if (String.format("%s", uid).equals(info1.getUid())) {
                LogUtil.log("AngelActivity", "onJoinChannelSuccess----1->" + uid + "-----》" + info1.getUid());
                setupLocalVideo(1);
            } else if (String.format("%s", uid).equals(info2.getUid())) {
                LogUtil.log("AngelActivity", "onJoinChannelSuccess----2->" + uid + "-----》" + info2.getUid());
                setupLocalVideo(2);
            } else if (String.format("%s", uid).equals(info3.getUid())) {
                LogUtil.log("AngelActivity", "onJoinChannelSuccess----3->" + uid + "-----》" + info3.getUid());
                setupLocalVideo(3);
            } else if (String.format("%s", uid).equals(info4.getUid())) {
                LogUtil.log("AngelActivity", "onJoinChannelSuccess----4->" + uid + "-----》" + info4.getUid());
                setupLocalVideo(4);
            } else if (String.format("%s", uid).equals(info5.getUid())) {
                LogUtil.log("AngelActivity", "onJoinChannelSuccess----5->" + uid + "-----》" + info5.getUid());
                setupLocalVideo(5);
            } else if (String.format("%s", uid).equals(info6.getUid())) {
                LogUtil.log("AngelActivity", "onJoinChannelSuccess----6->" + uid + "-----》" + info6.getUid());
                setupLocalVideo(6);
            }
        });
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        for (SpeakerInfo info : chatSpeakerList) {
            // Acts only on users who sit in a seat, and never on the uid stored in UserPrefs.
            if (StringUtils.isNotEmpty(info.getUid()) && info.getUid().equals(String.valueOf(uid)) && !UserPrefs.getUid().equals(uid + "")) {
                //有远程流
                muteRemoteData(Integer.parseInt(info.getUid()), false);
            }
        }
    }

    @Override
    public void onLocalVideoStats(Constants.VideoSourceType source, IRtcEngineEventHandler.LocalVideoStats stats) {
        super.onLocalVideoStats(source, stats);
        // Runs for every local video stats report.
        checkRoomUploadImage(roomType, chatSpeakerList, rid);
    }

    @Override
    public void onSnapshotTaken(int uid, String filePath, int width, int height, int errCode) {
        super.onSnapshotTaken(uid, filePath, width, height, errCode);
        if (errCode == 0) {//成功
            try {
                // Only successful snapshots with uid 0, marked in the code as the user's own, are
                // handled. Any exception thrown while starting compression is printed and dropped.
                if (StringUtils.isNotEmpty(filePath) && uid == 0) {//自己的
                    ImageUtils.compress(filePath, mPornInfo.getCompress(), file -> {
                        // Checked when the compression callback runs, not when compression starts.
                        // Both the compressed file and the original file are passed on.
                        if (userPresenter != null)
                            userPresenter.uploadPornPic(file, new File(filePath));
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 处理红包消息
     */
    private void onRedPacketMethod(RedPacketMessageBean bean) {
        //红包所属房间不是同一房间 不处理
        if (!rid.equals(String.valueOf(bean.rid))) return;

        // The chat line is added before the animation and the packet queue change, so the message
        // appears even for packets that only wait in the queue.
        ChatMessage2 message = new ChatMessage2();
        message.setNickName(bean.nickName);
        message.setAvatar(bean.avatar);
        message.setUid(String.valueOf(bean.uid));
        message.setAge(String.valueOf(bean.age));
        message.setContent("发送了一个全员红包");
        message.setGender(bean.gender);
        message.setRid(String.valueOf(bean.rid));
        message.isRedPacket = true;
        message.setMessageType(2);

        updateData(message);

        //播放红包动画
        AnimatorSet set = AnimUtils.generateTranslationAndAlphaAnim(
                mIvRedPacketAnim,
                DeviceUtils.getWindowWidth(this) / 2,
                pos[0],
                DeviceUtils.getWindowHeight(this) - 100,
                pos[1]);

        // The image is shown only while the animation runs and hidden again when it ends.
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                mIvRedPacketAnim.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mIvRedPacketAnim.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        set.start();

        mRlRedContainer.setVisibility(View.VISIBLE);

        mRedPackets.add(bean);
        //展示倒计时
        if (mRedPackets.size() == 1) {
            ImageUtils.showCircleImage(this, mIvSendHeadImg, mRedPackets.get(0).avatar, mRedPackets.get(0).gender);
            mCountDownHelper.countDownTimer(
                    mRedPackets.get(0).surplusTime + mRedPackets.get(0).snatchTime,
                    mRedPackets.get(0).snatchTime,
                    true);
        }

        // Style 1 marks more than one pending packet, style 0 a single one.
        if (mRedPackets.size() > 1) {
            mSmallPacket.setImageStyle(1);
        } else {
            mSmallPacket.setImageStyle(0);
        }
    }

    /**
     * The static handlers hold the activity only weakly, so pending messages do not keep it alive.
     * A message that arrives after the activity is destroyed does nothing.
     */
    private static class GiftContinueHandler extends Handler {

        private WeakReference<AngelRoomActivity> reference;

        private GiftContinueHandler(AngelRoomActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null || reference.get().isDestroyed())
                return;
            reference.get().checkGiftContinueList();
        }
    }

    private static class QRHandler extends Handler {

        private WeakReference<AngelRoomActivity> reference;

        private QRHandler(AngelRoomActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null || reference.get().isDestroyed())
                return;
            reference.get().checkQRList();
        }
    }

    private static class AngelAnimHandler extends Handler {

        private WeakReference<AngelRoomActivity> reference;

        private AngelAnimHandler(AngelRoomActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null || reference.get().isDestroyed())
                return;
            reference.get().checkAngelAnimList();
        }
    }

    private static class DialogHandler extends Handler {

        private WeakReference<AngelRoomActivity> reference;

        private DialogHandler(AngelRoomActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null || reference.get().isDestroyed())
                return;
            reference.get().hideCustomDialog();
        }
    }

    private class GiftHandler extends Handler {

        private WeakReference<AngelRoomActivity> reference;

        private GiftHandler(AngelRoomActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Not static: it reads angelAnimPlayState and angelAnimList straight from the
            // enclosing activity. While an angel animation plays or is queued, the message is
            // consumed without calling checkSendGiftList, and nothing here posts it again.
            if (angelAnimPlayState || angelAnimList.size() > 0) return;
            if (reference.get() == null || reference.get().isDestroyed())
                return;
            reference.get().checkSendGiftList();
        }
    }

    /**
     * Only indexes 0 to 5 have a tag view; any other index is ignored.
     */
    private void updateAngelSpeakerTag(int index, String type) {
        switch (index) {
            case 0:
                updateSpeakerTypeUi(type, mTvAngelSpeakerTagOne);
                break;
            case 1:
                updateSpeakerTypeUi(type, mTvAngelSpeakerTagTwo);
                break;
            case 2:
                updateSpeakerTypeUi(type, mTvAngelSpeakerTagThree);
                break;
            case 3:
                updateSpeakerTypeUi(type, mTvAngelSpeakerTagFour);
                break;
            case 4:
                updateSpeakerTypeUi(type, mTvAngelSpeakerTagFive);
                break;
            case 5:
                updateSpeakerTypeUi(type, mTvAngelSpeakerTagSix);
                break;
        }
    }

    private void updateSpeakerTypeUi(String type, TextView textView) {
        // Non-owners never see seat tags. An unknown or null type also hides the tag.
        if (!isOwner) {
            textView.setVisibility(View.INVISIBLE);
            return;
        }

        textView.setVisibility(View.VISIBLE);

        if ("card".equals(type)) {
            textView.setText("免\n费\n上\n麦");
        } else if ("share".equals(type)) {
            textView.setText("分\n享\n上\n麦");
        } else if ("newbie".equals(type)) {
            textView.setText("新\n手\n上\n麦");
        } else {
            textView.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * 防止多次点击
     *
     * @return 没有超过500毫秒返回true
     */
    public static boolean isFastDoubleClick() {
        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - lastClickTime;
        // A click counts as fast only when it comes 1 to 499 ms after the last accepted click. A
        // zero or negative gap, such as a clock moved back, is accepted and resets the mark.
        // Rejected clicks do not move the mark, so clicks at 0, 300 and 600 ms give accepted,
        // rejected, accepted (600 - 0 = 600).
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ActivityStateProtector.INSTANCE.callOnActivitySaveInstance(this);
    }

    private void checkQRList() {
    }

    private void request() {
    }

    private void showQR(QrItem qrItem) {
    }

    @Override
    public boolean isSupportForbidSecure() {
        return true;
    }

    @Override
    public int layoutResId() {
        return R.layout.layout_wmsln1;
    }

    @Override
    public void onUserOffline(int uid, int reason) {
    }

    @Override
    public void updateGiftChatSpeaker() {
    }

    private static class LoverMatchHandler implements PomeloCallback {

        private WeakReference<AngelRoomActivity> weakReference;

        private LoverMatchHandler(AngelRoomActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloPacket.Message message) {
            // A response that arrives after the activity is gone posts no event.
            if (weakReference.get() == null || weakReference.get().isDestroyed()) return;
            String jsonString = message.getBodyJson().toString();
            BaseResponse baseResponse = new Gson().fromJson(jsonString, BaseResponse.class);
            // Code 200 posts event 50003. Any other code posts 15002 with the parsed error.
            if (baseResponse.getCode() == 200) {
                EventBus.getDefault().post(new EventMessage(50003));
            } else {
                EventBus.getDefault().post(new EventMessage(15002, ErrorParser.parseError(baseResponse.getError())));
            }
        }
    }
}
