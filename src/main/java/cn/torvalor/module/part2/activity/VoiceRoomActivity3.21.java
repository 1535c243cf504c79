package cn.torvalor.module.part2.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import cl.base.RtcEventListener;
import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;
import cn.torvalor.BaseActivity;
import cn.torvalor.RoomResultListener;
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.RoomSpeakerState;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.ErrorParser;
import com.google.gson.Gson;
import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

/**
 * Voice-room screen. Server replies arrive through the static callback classes below, which mostly
 * turn them into EventBus messages with numeric codes rather than touching views directly.
 */
public class VoiceRoomActivity3 extends BaseActivity
        implements RequestCodes, View.OnClickListener, RoomResultListener, RtcEventListener, RoomSpeakerState {

    /**
     * Static, so it is shared by every instance and can be written from the static callback
     * classes. Different requests store different values (402, 102, 108) when their failure text
     * matches the one checked below.
     */
    private static int mMoneyType = 1;

    /**
     * Starts empty, so the finish-on-failure branch in GoToSpeakerHandler applies only after this
     * is set to "2".
     */
    private String roomType = "";

    //邀请上麦
    private static class SendInviteFromOutSideHandler implements PomeloCallback {
        private WeakReference<VoiceRoomActivity3> weakReference;

        private SendInviteFromOutSideHandler(VoiceRoomActivity3 activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloPacket.Message message) {
            // Stops here when the activity has been collected or already destroyed, so no event is
            // posted for a dead screen.
            if (weakReference.get() == null || weakReference.get().isDestroyed())
                return;
            BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
            // Only the code is checked here. JoinDataHandler also requires error == 0.
            if (response.getCode() == 200) {
                EventBus.getDefault().post(new EventMessage(16000));
            } else {
                // The error is compared by its parsed text, so this branch depends on the exact
                // string that ErrorParser returns.
                if ("玫瑰不足".equals(ErrorParser.parseError(response.getError()))) {
                    mMoneyType = 402;
                }
                // Every failure is still reported with code 15002 and the parsed text, including
                // the one that set mMoneyType.
                EventBus.getDefault().post(new EventMessage(15002, ErrorParser.parseError(response.getError())));
            }
        }
    }

    private static class SendMessageHandler implements PomeloCallback {
        private WeakReference<VoiceRoomActivity3> weakReference;

        private SendMessageHandler(VoiceRoomActivity3 activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloPacket.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed())
                return;

            BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
            if (response.getCode() == 200) {
                // The raw reply is passed along so subscribers can read its body.
                EventBus.getDefault().post(new EventMessage(16002, message));
            } else {
                EventBus.getDefault().post(new EventMessage(15002, ErrorParser.parseError(response.getError())));
            }
        }
    }

    //上麦申请
    private static class ApplySpeakerHandler implements PomeloCallback {
        private WeakReference<VoiceRoomActivity3> weakReference;

        private ApplySpeakerHandler(VoiceRoomActivity3 activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloPacket.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed())
                return;
            BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
            if (response.getCode() == 200) {
                EventBus.getDefault().post(new EventMessage(16001));
            } else {
                if ("玫瑰不足".equals(ErrorParser.parseError(response.getError())))
                    mMoneyType = 102;
                EventBus.getDefault().post(new EventMessage(15002, ErrorParser.parseError(response.getError())));
            }
        }
    }

    //附近用户
    private static class GetActiveNearHandler implements PomeloCallback {
        private WeakReference<VoiceRoomActivity3> weakReference;

        private GetActiveNearHandler(VoiceRoomActivity3 activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloPacket.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed())
                return;
            // No code check: every reply, success or not, is forwarded with code 11002.
            Log.d("HG", "onNear: " + message.getBodyJson());
            EventBus.getDefault().post(new EventMessage(11002, message));
        }
    }

    //用户下麦
    private static class SpeakerOffHandler implements PomeloCallback {
        private WeakReference<VoiceRoomActivity3> weakReference;

        private SpeakerOffHandler(VoiceRoomActivity3 activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloPacket.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed())
                return;
            BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
            // Success posts nothing. Only failures produce an event.
            if (response.getCode() != 200) {
                if ("玫瑰不足".equals(ErrorParser.parseError(response.getError())))
                    mMoneyType = 102;
                EventBus.getDefault().post(new EventMessage(15002, ErrorParser.parseError(response.getError())));
            }
        }
    }

    //邀请上麦
    private static class SendInviteHandler implements PomeloCallback {
        /**
         * Holds the request's index, position and noTip until the reply arrives, because
         * parseSendInvite needs them then.
         */
        private WeakReference<VoiceRoomActivity3> weakReference;
        private int index;
        private int position;
        private boolean noTip;

        private SendInviteHandler(VoiceRoomActivity3 activity, int index, int position, boolean noTip) {
            weakReference = new WeakReference<>(activity);
            this.index = index;
            this.position = position;
            this.noTip = noTip;
        }

        @Override
        public void onData(PomeloPacket.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed())
                return;
            weakReference.get().parseSendInvite(message, index, position, noTip);
        }
    }

    private static class GoToSpeakerHandler implements PomeloCallback {
        private WeakReference<VoiceRoomActivity3> weakReference;

        private GoToSpeakerHandler(VoiceRoomActivity3 activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloPacket.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed())
                return;
            BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
            if (response.getCode() == 200) {
                EventBus.getDefault().post(new EventMessage(14000));
            } else {
                if ("玫瑰不足".equals(ErrorParser.parseError(response.getError())))
                    mMoneyType = 102;
                // When roomType is "2", a failed request closes the screen instead of showing the
                // error.
                if ("2".equals(weakReference.get().roomType)) {
                    weakReference.get().finish();
                } else {
                    EventBus.getDefault().post(new EventMessage(15002, ErrorParser.parseError(response.getError())));
                }
            }
        }
    }

    //退出房间
    private static class LeaveHandler implements PomeloCallback {
        private WeakReference<VoiceRoomActivity3> weakReference;

        private LeaveHandler(VoiceRoomActivity3 activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloPacket.Message message) {
            if (weakReference.get() == null)
                return;
            if (weakReference.get().isDestroyed())
                return;
        }
    }

    //进入直播间
    private static class EnterRoomHandler implements PomeloCallback {
        private WeakReference<VoiceRoomActivity3> weakReference;

        private EnterRoomHandler(VoiceRoomActivity3 activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloPacket.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed())
                return;
            // The reply is parsed into the activity before 16094 is posted, so subscribers see the
            // state it set.
            weakReference.get().parseEnterRoom(message);
            EventBus.getDefault().post(new EventMessage(16094, message));
        }
    }

    /**
     * The message content is ignored: any message sent here just triggers a check of the QR list.
     * The no-argument Handler constructor ties it to the Looper of the thread that creates it.
     */
    private static class QRHandler extends Handler {
        private WeakReference<VoiceRoomActivity3> reference;

        private QRHandler(VoiceRoomActivity3 activity) {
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

    /**
     * Same pattern as QRHandler. Each message triggers one pass over the continued-gift list.
     */
    private static class GiftContinueHandler extends Handler {
        private WeakReference<VoiceRoomActivity3> reference;

        private GiftContinueHandler(VoiceRoomActivity3 activity) {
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

    /**
     * Same pattern. Each message triggers one pass over the send-gift list.
     */
    private static class GiftHandler extends Handler {
        private WeakReference<VoiceRoomActivity3> reference;

        private GiftHandler(VoiceRoomActivity3 activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null || reference.get().isDestroyed())
                return;
            reference.get().checkSendGiftList();
        }
    }

    private static class NotInterestHandler implements PomeloCallback {
        private WeakReference<VoiceRoomActivity3> weakReference;

        private NotInterestHandler(VoiceRoomActivity3 activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloPacket.Message message) {
        }
    }

    private static class InterestHandler extends Handler {
        private WeakReference<VoiceRoomActivity3> weakReference;

        private InterestHandler(VoiceRoomActivity3 activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (weakReference.get() == null || weakReference.get().isDestroyed())
                return;
            // what 0 shows the dialog and 1 hides it. Any other value is ignored.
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

    private static class MuteHandler implements PomeloCallback {
        private WeakReference<VoiceRoomActivity3> weakReference;

        private MuteHandler(VoiceRoomActivity3 activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloPacket.Message message) {
            if (weakReference.get() == null)
                return;
            if (weakReference.get().isDestroyed())
                return;
        }
    }

    private static class JoinDataHandler implements PomeloCallback {
        private WeakReference<VoiceRoomActivity3> weakReference;

        private JoinDataHandler(VoiceRoomActivity3 activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloPacket.Message message) {
            if (weakReference.get() == null) return;
            if (weakReference.get().isDestroyed()) return;
            BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
            // Success needs both error == 0 and code 200. Anything else is treated as a failure
            // and reported.
            if (baseResponse.getError() == 0 && baseResponse.getCode() == 200) {
                EventBus.getDefault().post(new EventMessage(20054));
            } else {
                // Uses its own mMoneyType value, 108, so later logic can tell this request apart
                // from the others.
                if ("玫瑰不足".equals(ErrorParser.parseError(baseResponse.getError())))
                    mMoneyType = 108;
                EventBus.getDefault().post(new EventMessage(15002, ErrorParser.parseError(baseResponse.getError())));
            }
        }
    }

    private static class ChangeRoomTypeHandler implements PomeloCallback {
        private WeakReference<VoiceRoomActivity3> weakReference;

        private ChangeRoomTypeHandler(VoiceRoomActivity3 activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloPacket.Message message) {
            if (weakReference.get() == null)
                return;
            if (weakReference.get().isDestroyed())
                return;
            BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
            // Only a non-zero error is reported. The code is not checked, and success posts
            // nothing.
            if (baseResponse.getError() != 0) {
                EventBus.getDefault().post(new EventMessage(15002
                        , ErrorParser.parseError(baseResponse.getError())));
            }
        }
    }
}
