/*
 * Wraps the room-related requests sent over the app's Pomelo client and turns their replies into
 * EventBus events for the UI. Each public request method builds a JSON body and sends it to a
 * named server route through TorvalorApplication.getClient().request. It passes a PomeloCallback
 * that parses the reply with Gson and posts a success event, or an error event whose text comes
 * from ErrorParser. Failures while building or sending are caught and logged or dropped, so
 * callers learn results only through EventBus, never through return values. The android.os.Handler
 * subclasses do no network work; they turn Message deliveries into room events, most of them
 * fixed. The helper holds no per-request state and is a lazily created singleton reached through
 * getInstance.
 */
package cn.torvalor.module.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cl.base.ActivityTrackingApp;
import cl.base.LogUtil;
import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.StringUtils;

import cn.torvalor.TorvalorApplication;
import cn.torvalor.SpeakerInfo;
import cn.torvalor.bean.AngelRankResponse;
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.bean.OnlineRewardCheck;
import cn.torvalor.bean.SpeakerRankInfo;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.ErrorParser;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class RoomSpeakerHelper {

    /**
     * Shared by every Log and LogUtil call in the helper, including the static nested callbacks,
     * which can read it because it is static.
     */
    private static String TAG = "BIA";

    /**
     * Holder idiom: INSTANCE is built when SingleHolder is first loaded, which happens on the
     * first getInstance call. JVM class initialisation guarantees that this runs once, even across
     * threads.
     */
    static private final class SingleHolder {
        static private final RoomSpeakerHelper INSTANCE = new RoomSpeakerHelper();
    }

    static public RoomSpeakerHelper getInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * Private, so getInstance stays the only way to obtain the helper.
     */
    private RoomSpeakerHelper() {
    }

    /**
     * Sends an empty JSON object, so the route name alone selects the action. Only errors come
     * back to the app, through ChangeRoomTypeHandler.
     */
    public void roomChange() {
        try {
            JSONObject mJSONObject = new JSONObject();
            TorvalorApplication.getClient().request("chat.chatHandler.change", mJSONObject.toString(),
                    new ChangeRoomTypeHandler());
        } catch (Exception e) {
            Log.d(TAG, "changeRoomType: ");
        }
    }

    /**
     * Reports failure only: a reply with error 0 posts nothing, and any nonzero error posts
     * EVENT_ERROR_ON_SOCKET with the parsed message.
     */
    public static class ChangeRoomTypeHandler implements PomeloCallback {

        /**
         * Private, so only code inside RoomSpeakerHelper, such as roomChange, can create this
         * callback.
         */
        private ChangeRoomTypeHandler() {
        }

        @Override
        public void onData(PomeloPacket.Message rsp) {
            BaseResponse mBaseResponse = new Gson().fromJson(rsp.getBodyJson().toString(), BaseResponse.class);
            if (mBaseResponse.getError() != 0)
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ERROR_ON_SOCKET,
                        ErrorParser.parseError(mBaseResponse.getError())));
        }
    }


    //魅力榜
    public void getSpeakerRank(String speakerId, String rankName) {
        // An empty speakerId sends nothing and posts nothing, so a subscriber waiting for
        // EVENT_ROOM_RANKS_RESPONSE gets no reply at all in that case.
        if (StringUtils.isEmpty(speakerId)) {
            return;
        }
        try {
            JSONObject mJSONObject;
            mJSONObject = new JSONObject();
            mJSONObject.put("speakerId", speakerId);
            // rankName is not sent to the server. It travels on the callback and is stamped onto
            // the parsed response, so subscribers can tell which rank list a reply belongs to.
            TorvalorApplication.getClient().request("chat.chatHandler.speakerRank", mJSONObject.toString(),
                    new GetSpeakerRankHandler(rankName));
        } catch (Exception ignored) {
        }

    }

    public static class GetSpeakerRankHandler implements PomeloCallback {

        /**
         * Set once in the constructor and copied onto each successful response.
         */
        private String roomRankName;

        public GetSpeakerRankHandler(String roomName) {
            this.roomRankName = roomName;
        }

        @Override
        public void onData(PomeloPacket.Message rsp) {
            Gson mGson = new Gson();
            SpeakerRankInfo speakerRankInfo = mGson.fromJson(rsp.getBodyJson().toString(), SpeakerRankInfo.class);
            // Success here is code 0, while most handlers in this helper test code 200 or error 0.
            // The failure path shows a toast directly instead of posting an event.
            if (speakerRankInfo.getCode() == 0) {
                speakerRankInfo.setRankName(roomRankName);
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ROOM_RANKS_RESPONSE, speakerRankInfo));
            } else
                ToastUtil.show(ErrorParser.parseError(speakerRankInfo.getError()));
        }
    }


    //离线送钻排行
    public void getRoomTotalRank() {

        JSONObject mJSONObject;
        mJSONObject = new JSONObject();

        try {

            // Success is tested on error == 0. As in GetSpeakerRankHandler, a failure shows a
            // toast rather than posting EVENT_ERROR_ON_SOCKET.
            TorvalorApplication.getClient().request("chat.chatHandler.receiveRank", mJSONObject.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message rsp) {

                    AngelRankResponse angelRankResponse = new Gson().fromJson(rsp.getBodyJson().toString(), AngelRankResponse.class);
                    if (angelRankResponse.getError() == 0)
                        EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ROOM_TOTAL_RANKS_RESPONSE, angelRankResponse));
                    else
                        ToastUtil.show(ErrorParser.parseError(angelRankResponse.getError()));

                }
            });

        } catch (Exception ignored) {

        }

    }

    //加入房间
    public void groupJoin(String gid) {
        try {
            JSONObject mJSONObject;
            mJSONObject = new JSONObject();
            // gid is sent as given. Unlike getSpeakerRank and loverBind, there is no emptiness
            // check.
            mJSONObject.put("gid", gid);
            TorvalorApplication.getClient().request("hall.hallHandler.groupJoin", mJSONObject.toString(),
                    new JoinDataHandler());
        } catch (Exception e) {
            Log.d(TAG, "groupJoin: error");
        }
    }

    /**
     * A join counts as done only when error is 0 and code is 200. Any other pairing, for example
     * error 0 with code 500, takes the error branch.
     */
    public static class JoinDataHandler implements PomeloCallback {
        @Override
        public void onData(PomeloPacket.Message rsp) {
            BaseResponse mBaseResponse = new Gson().fromJson(rsp.getBodyJson().toString(), BaseResponse.class);
            if (mBaseResponse.getError() == 0 && mBaseResponse.getCode() == 200)
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_GROUP_JOIN_IN_ROOM));
            else {
                // When the parsed error text equals this specific message,
                // EVENT_ERROR_1016_ON_SOCKET with argument 108 is posted first and the generic
                // error event follows. Subscribers to both therefore see two events for one reply.
                if ("玫瑰不足".equals(ErrorParser.parseError(mBaseResponse.getError())))
                    EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ERROR_1016_ON_SOCKET, 108));
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ERROR_ON_SOCKET, ErrorParser.parseError(mBaseResponse.getError())));
            }
        }
    }

    //点离开
    public void leaveRoomRequest() {
        try {
            JSONObject mJSONObject;
            mJSONObject = new JSONObject();
            LogUtil.log(TAG, "直接调用的leaveRoom()");
            // LeaveHandler ignores the reply, so leaving is fire-and-forget and the app learns
            // nothing about success or failure here.
            TorvalorApplication.getClient().request("connector.entryHandler.leaveRoom", mJSONObject.toString(),
                    new LeaveHandler());
        } catch (Exception e) {
            Log.d(TAG, "leaveRoom: " + e.getMessage() + e.getCause());
        }

    }

    /**
     * Empty on purpose or not, the reply to leaveRoom is discarded.
     */
    public static class LeaveHandler implements PomeloCallback {

        @Override
        public void onData(PomeloPacket.Message rsp) {

        }
    }



    //申请上麦
    public void applySpeaker() {
        try {
            JSONObject mJSONObject;
            mJSONObject = new JSONObject();
            // Empty body; the server works out which user is applying for a seat.
            TorvalorApplication.getClient().request("hall.hallHandler.speakerApply", mJSONObject.toString(),
                    new ApplySpeakerHandler());
        } catch (Exception ignored) {
        }

    }

    public static class ApplySpeakerHandler implements PomeloCallback {
        @Override
        public void onData(PomeloPacket.Message rsp) {
            BaseResponse mBaseResponse = new Gson().fromJson(rsp.getBodyJson().toString(), BaseResponse.class);
            // Success is judged on code 200 alone; the error field is read only in the failure
            // branch.
            if (mBaseResponse.getCode() == 200)
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_APPLY_SEND));
            else {
                if ("玫瑰不足".equals(ErrorParser.parseError(mBaseResponse.getError())))
                    EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ERROR_1016_ON_SOCKET, 102));
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ERROR_ON_SOCKET, ErrorParser.parseError(mBaseResponse.getError())));
            }
        }
    }

    //上麦
    public void goToSpeaker() {
        try {
            JSONObject mJSONObject;
            mJSONObject = new JSONObject();
            // The seat index comes from the stored gender. A stored value of 2 sends index 1, and
            // every other value sends 0, including whatever SpUtils returns when nothing is
            // stored. For example, userGender 1 gives {"index":0}.
            if (SpUtils.getInt(ActivityTrackingApp.getInstance(), "userGender") != 2) {
                mJSONObject.put("index", 0);
            } else {
                mJSONObject.put("index", 1);
            }
            Log.d(TAG, "goToSpeaker: " + mJSONObject.toString());
            // goToSpeaker, goToSingRoomSpeaker and goToNewbieSpeaker all use GoToSpeakerHandler,
            // so an EVENT_GO_SPEAKER subscriber cannot tell which one triggered it.
            TorvalorApplication.getClient().request("hall.hallHandler.speaker", mJSONObject.toString(),
                    new GoToSpeakerHandler());
        } catch (Exception e) {
            Log.d(TAG, "leaveRoom: " + e.getMessage() + e.getCause());
        }

    }

    /**
     * The caller picks the seat index directly; it is sent without any range check.
     */
    public void goToSingRoomSpeaker(int index) {
        try {
            JSONObject mJSONObject;
            mJSONObject = new JSONObject();
            mJSONObject.put("index", index);
            Log.d(TAG, "goToSpeaker: " + mJSONObject.toString());
            TorvalorApplication.getClient().request("hall.hallHandler.speaker", mJSONObject.toString(),
                    new GoToSpeakerHandler());
        } catch (Exception e) {
            Log.d(TAG, "leaveRoom: " + e.getMessage() + e.getCause());
        }

    }


    /**
     * Same gender rule as goToSpeaker, but it reads preferences through the given Context and
     * calls the speakerNewbie route.
     */
    public void goToNewbieSpeaker(Context context) {
        try {
            JSONObject mJSONObject;
            mJSONObject = new JSONObject();
            if (SpUtils.getInt(context, "userGender") != 2) {
                mJSONObject.put("index", 0);
            } else {
                mJSONObject.put("index", 1);
            }
            Log.d(TAG, "goToSpeaker: " + mJSONObject.toString());
            TorvalorApplication.getClient().request("hall.hallHandler.speakerNewbie", mJSONObject.toString(),
                    new GoToSpeakerHandler());
        } catch (Exception e) {
            Log.d(TAG, "leaveRoom: " + e.getMessage() + e.getCause());
        }
    }


    /**
     * Success (code 200) posts EVENT_GO_SPEAKER without a payload, so subscribers must learn the
     * seat from elsewhere.
     */
    public static class GoToSpeakerHandler implements PomeloCallback {

        @Override
        public void onData(PomeloPacket.Message rsp) {
            BaseResponse mBaseResponse = new Gson().fromJson(rsp.getBodyJson().toString(), BaseResponse.class);
            if (mBaseResponse.getCode() == 200)
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_GO_SPEAKER));
            else {
                if ("玫瑰不足".equals(ErrorParser.parseError(mBaseResponse.getError())))
                    EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ERROR_1016_ON_SOCKET, 102));
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ERROR_ON_SOCKET, ErrorParser.parseError(mBaseResponse.getError())));
            }

        }
    }


    //下麦
    public void speakerOff(int index, String speakerId) {
        try {
            JSONObject mJSONObject;
            mJSONObject = new JSONObject();
            // Both the seat index and the speaker's id are sent.
            mJSONObject.put("index", index);
            mJSONObject.put("speakerId", speakerId);
            Log.d(TAG, "speakerOff: " + mJSONObject.toString());
            TorvalorApplication.getClient().request("chat.chatHandler.unspeakerOne", mJSONObject.toString(),
                    new SpeakerOffHandler());
        } catch (Exception e) {
            Log.d(TAG, "leaveRoom: " + e.getMessage() + e.getCause());
        }

    }

    public static class SpeakerOffHandler implements PomeloCallback {
        @Override
        public void onData(PomeloPacket.Message rsp) {
            BaseResponse mBaseResponse = new Gson().fromJson(rsp.getBodyJson().toString(), BaseResponse.class);
            // Only failure is reported; a code 200 reply posts no event.
            if (mBaseResponse.getCode() != 200) {
                if ("玫瑰不足".equals(ErrorParser.parseError(mBaseResponse.getError())))
                    EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ERROR_1016_ON_SOCKET, 102));
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ERROR_ON_SOCKET, ErrorParser.parseError(mBaseResponse.getError())));
            }
        }
    }

    //进入房间
    public void enterRoom(String rid, String roomType) {
        try {
            JSONObject mJSONObject;
            mJSONObject = new JSONObject();
            // rid and roomType are both sent as strings.
            mJSONObject.put("rid", rid);
            mJSONObject.put("roomType", roomType);
            Log.d(TAG, "enterRoom: " + rid + " " + roomType);
            TorvalorApplication.getClient().request("connector.entryHandler.enterRoom", mJSONObject.toString(),
                    new EnterRoomHandler());
        } catch (Exception e) {
            Log.d(TAG, "enterRoom: " + e.getMessage() + e.getCause());
        }

    }

    /**
     * Posts the raw reply without parsing it. The EVENT_ROOM_ENTER subscriber must read the body
     * and check its error fields itself, since success and failure arrive as the same event.
     */
    public static class EnterRoomHandler implements PomeloCallback {
        @Override
        public void onData(PomeloPacket.Message rsp) {
            EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ROOM_ENTER, rsp));
        }
    }

    //不感兴趣
    public void postNotInterest() {
        try {
            JSONObject mJSONObject;
            mJSONObject = new JSONObject();
            TorvalorApplication.getClient().request("chat.chatHandler.nofeeling", mJSONObject.toString(),
                    new NotInterestHandler());
        } catch (Exception ignored) {
        }
    }

    /**
     * Reply ignored, so postNotInterest gives no feedback of any kind.
     */
    public static class NotInterestHandler implements PomeloCallback {
        @Override
        public void onData(PomeloPacket.Message rsp) {
        }
    }

    //开麦 闭麦
    public void muteMic(int index, boolean mute) {
        try {
            JSONObject mJSONObject;
            mJSONObject = new JSONObject();
            mJSONObject.put("index", index);
            // mute is sent as a JSON boolean alongside the seat index.
            mJSONObject.put("mute", mute);
            TorvalorApplication.getClient().request("chat.chatHandler.speakerMute", mJSONObject.toString(),
                    new MuteHandler());
        } catch (Exception e) {
            Log.d(TAG, "onData: muteMic" + e.getMessage() + e.getCause());
        }
    }

    public static class MuteHandler implements PomeloCallback {
        @Override
        public void onData(PomeloPacket.Message rsp) {
            // The reply is only logged; no event is posted, so the UI does not learn whether the
            // mute change was accepted.
            LogUtil.e(TAG, "开关声音--->" + rsp.getBodyJson().toString());
        }
    }


    //领取 礼物包
    public void checkOnlineReward() {
        try {
            JSONObject mJSONObject = new JSONObject();
            TorvalorApplication.getClient().request("chat.chatHandler.onlineInfo", mJSONObject.toString(), new CheckOnlineRewardHandler());
        } catch (Exception e) {
            Log.d(TAG, "getRoomList: " + e.getMessage() + e.getCause());
        }
    }

    public static class CheckOnlineRewardHandler implements PomeloCallback {

        @Override
        public void onData(PomeloPacket.Message rsp) {

            OnlineRewardCheck onlineRewardCheck = new Gson().fromJson(rsp.getBodyJson().toString(), OnlineRewardCheck.class);

            // Success posts the raw rsp, not the parsed OnlineRewardCheck, so the subscriber has
            // to parse the body again to read its fields.
            if (onlineRewardCheck.getError() == 0)
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ROOM_ONLINE_REWARD_CHECK, rsp));
            else
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ERROR_ON_SOCKET, ErrorParser.parseError(onlineRewardCheck.getError())));
        }
    }

    public void getReward(ArrayList<SpeakerInfo> speakers) {
        // speakers.get(0) runs outside the try, so an empty list throws IndexOutOfBoundsException
        // to the caller. The list must have at least one entry. Only the first speaker's uid is
        // used, and it is sent as ownerUid.
        if (StringUtils.isEmpty(speakers.get(0).getUid())) {
            return;
        }
        try {
            JSONObject mJSONObject;
            mJSONObject = new JSONObject();
            mJSONObject.put("ownerUid", speakers.get(0).getUid());
            TorvalorApplication.getClient().request("hall.hallHandler.onlineReward", mJSONObject.toString(), new GetRewardHandler());
        } catch (Exception e) {
            Log.d(TAG, "getRoomList: " + e.getMessage() + e.getCause());
        }
    }

    public static class GetRewardHandler implements PomeloCallback {

        @Override
        public void onData(PomeloPacket.Message rsp) {

            BaseResponse mBaseResponse = new Gson().fromJson(rsp.getBodyJson().toString(), BaseResponse.class);
            // Code 200 posts EVENT_ROOM_ONLINE_REWARD_GET with no payload.
            if (mBaseResponse.getCode() == 200)
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ROOM_ONLINE_REWARD_GET));
            else {
                // This handler uses argument 1 for the extra EVENT_ERROR_1016_ON_SOCKET event.
                if ("玫瑰不足".equals(ErrorParser.parseError(mBaseResponse.getError())))
                    EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ERROR_1016_ON_SOCKET, 1));
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ERROR_ON_SOCKET, ErrorParser.parseError(mBaseResponse.getError())));
            }

        }
    }

    //冻结钻石所需信息
    public void getFreezeReward(ArrayList<SpeakerInfo> speakers, String getUidOrDate) {
        // The guard reads the first speaker's uid, again outside the try, but the body sends only
        // getUidOrDate under "date". The speakers list is not otherwise used.
        if (StringUtils.isEmpty(speakers.get(0).getUid())) {
            return;
        }
        try {
            JSONObject mJSONObject;
            mJSONObject = new JSONObject();
            mJSONObject.put("date", getUidOrDate);
            TorvalorApplication.getClient().request("chat.chatHandler.onlineRewardUnfreeze", mJSONObject.toString(), new GetFreezeRewardHandler());
        } catch (Exception e) {
            Log.d(TAG, "getRoomList: " + e.getMessage() + e.getCause());
        }
    }

    public static class GetFreezeRewardHandler implements PomeloCallback {

        @Override
        public void onData(PomeloPacket.Message rsp) {

            BaseResponse mBaseResponse = new Gson().fromJson(rsp.getBodyJson().toString(), BaseResponse.class);
            // Failure always goes to the generic socket error; there is no extra event keyed on
            // the error text here.
            if (mBaseResponse.getCode() == 200)
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ROOM_ONLINE_REWARD_FREEZE_GET));
            else
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ERROR_ON_SOCKET, ErrorParser.parseError(mBaseResponse.getError())));
        }
    }

    public void exclusiveRequest() {

        try {
            JSONObject mJSONObject;
            mJSONObject = new JSONObject();
            // Empty body; the route name alone selects the action.
            TorvalorApplication.getClient().request("hall.hallHandler.speakerExclusive", mJSONObject.toString(),
                    new ExclusiveHandler());
        } catch (Exception ignored) {
        }
    }


    public static class ExclusiveHandler implements PomeloCallback {

        @Override
        public void onData(PomeloPacket.Message rsp) {
            BaseResponse mBaseResponse = new Gson().fromJson(rsp.getBodyJson().toString(), BaseResponse.class);

            // Only a nonzero error is reported, and it uses EVENT_EXCLUSIVE_ERROR rather than the
            // generic socket error event.
            if (mBaseResponse.getError() != 0)
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_EXCLUSIVE_ERROR, ErrorParser.parseError(mBaseResponse.getError())));
        }
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the creating thread, so these
     * handlers must be built on a thread with a Looper, and handleMessage runs there. This one
     * ignores msg.what and the message contents: any message posts EVENT_ROOM_SPEAKER_EXCLUSIVE.
     */
    public static class SpeakerExclusiveHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ROOM_SPEAKER_EXCLUSIVE));
        }
    }

    /**
     * Each delivered message, whatever its what value, posts EVENT_ROOM_TIME.
     */
    public static class TimeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ROOM_TIME));
        }
    }

    //房间礼物
    public void sendPreferGiftRequest(String receiverId, int giftId, int giftAmount) {

        try {
            JSONObject mJSONObject;
            mJSONObject = new JSONObject();
            mJSONObject.put("receiverId", receiverId);
            mJSONObject.put("giftId", giftId);
            mJSONObject.put("giftAmount", giftAmount);
            // The currency is fixed, so this method cannot send gifts paid in another currency.
            mJSONObject.put("giftCurType", "diamond");
            Log.d(TAG, "sendPreferGift: " + mJSONObject.toString());
            // giftId and giftAmount are handed to the callback because the reply is posted raw.
            // This lets the subscriber know what was sent without parsing the request again.
            TorvalorApplication.getClient().request("hall.hallHandler.sendGift", mJSONObject.toString(),
                    new SendPreferGiftHandler(giftId, giftAmount));
        } catch (Exception e) {
            // Exceptions thrown while logging are swallowed too, so this method never throws to
            // its caller.
            try {
                Log.d(TAG, "sendGift: " + e.getMessage() + e.getCause());
            } catch (Exception ignored) {
            }
        }

    }

    public static class SendPreferGiftHandler implements PomeloCallback {

        private int giftId;
        private int giftAmount;

        public SendPreferGiftHandler(int giftId, int giftAmount) {
            this.giftId = giftId;
            this.giftAmount = giftAmount;
        }

        @Override
        public void onData(PomeloPacket.Message rsp) {
            EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ROOM_SEND_PREFER_GIFT, rsp, giftId, giftAmount));
        }
    }


    public void sendMessageRequest(String content) {
        try {
            JSONObject mJSONObject;
            mJSONObject = new JSONObject();
            // content is sent unchecked, and any exception while building or sending is dropped
            // without logging.
            mJSONObject.put("content", content);
            Log.d(TAG, "sendMessage: " + mJSONObject.toString());
            TorvalorApplication.getClient().request("chat.chatHandler.send", mJSONObject.toString(),
                    new SendMessageHandler());
        } catch (Exception ignored) {
        }
    }


    public static class SendMessageHandler implements PomeloCallback {


        @Override
        public void onData(PomeloPacket.Message rsp) {
            BaseResponse mBaseResponse = new Gson().fromJson(rsp.getBodyJson().toString(), BaseResponse.class);
            // Success posts the raw rsp so the subscriber can read the echoed message from the
            // body.
            if (mBaseResponse.getCode() == 200)
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_MESSAGE_SEND, rsp));
            else
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ERROR_ON_SOCKET, ErrorParser.parseError(mBaseResponse.getError())));
        }
    }


    /**
     * Any message posts EVENT_ROOM_QR; msg.what and the message contents are ignored.
     */
    public static class QRHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ROOM_QR));
        }
    }

    /**
     * Any message posts EVENT_ROOM_GIFT_SHORT.
     */
    public static class ShortGiftHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ROOM_GIFT_SHORT));
        }
    }

    /**
     * Any message posts EVENT_ROOM_GIFT_CONTINUE.
     */
    public static class GiftContinueHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ROOM_GIFT_CONTINUE));
        }
    }

    /**
     * Any message posts EVENT_ROOM_GIFT.
     */
    public static class GiftHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ROOM_GIFT));
        }
    }

    /**
     * Any message posts EVENT_ROOM_DIALOG.
     */
    public static class DialogHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ROOM_DIALOG));
        }
    }

    public static class InterestHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // msg.what 0 posts EVENT_ROOM_INTEREST with true and 1 posts it with false. Any other
            // value posts nothing.
            switch (msg.what) {
                case 0:
                    EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ROOM_INTEREST, true));
                    break;
                case 1:
                    EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ROOM_INTEREST, false));
                    break;
            }
        }
    }

    public static class RecommendHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Each interval maps to the next one, forming a cycle: 60000 gives 300000, 300000
            // gives 600000, and 600000 goes back to 60000. Any other what value posts nothing,
            // which stops the cycle if the subscriber schedules its next message from the posted
            // value.
            switch (msg.what) {//推荐弹窗 时间间隔
                case 60000:
                    EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ROOM_RECOMMEND_TIME, 300000));
                    break;
                case 300000:
                    EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ROOM_RECOMMEND_TIME, 600000));
                    break;
                case 600000:
                    EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ROOM_RECOMMEND_TIME, 60000));
                    break;
            }
        }
    }

    //绑定情侣
    public void loverBind(String sendUid) {
        // An empty sendUid is logged and dropped; no event is posted.
        if (StringUtils.isEmpty(sendUid)) {
            LogUtil.log(TAG, "loverBind---sendUid--->null");
            return;
        }
        try {
            JSONObject mJSONObject = new JSONObject();
            mJSONObject.put("sendUid", sendUid);
            TorvalorApplication.getClient().request("hall.hallHandler.loverBind", mJSONObject.toString(), new LoverBindHandler());
        } catch (Exception e) {
            LogUtil.e(TAG, "绑定情侣异常--->" + e.getMessage());
        }
    }

    public static class LoverBindHandler implements PomeloCallback {

        @Override
        public void onData(PomeloPacket.Message rsp) {
            BaseResponse mBaseResponse = new Gson().fromJson(rsp.getBodyJson().toString(), BaseResponse.class);
            if (mBaseResponse.getCode() == 200)
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_QL_BIND));
            else {
                // This handler uses argument 101 for the extra EVENT_ERROR_1016_ON_SOCKET event.
                if ("玫瑰不足".equals(ErrorParser.parseError(mBaseResponse.getError())))
                    EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ERROR_1016_ON_SOCKET, 101));
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ERROR_ON_SOCKET, ErrorParser.parseError(mBaseResponse.getError())));
            }
        }
    }

    //情侣pk
    public void loverMatch(String sendUid, String receiveUid) {
        // Neither uid is checked, and exceptions are dropped silently.
        try {
            JSONObject mJSONObject = new JSONObject();
            mJSONObject.put("sendUid", sendUid);
            mJSONObject.put("receiveUid", receiveUid);
            TorvalorApplication.getClient().request("chat.chatHandler.loverMatch", mJSONObject.toString(), new LoverMatchHandler());
        } catch (Exception ignored) {
        }
    }

    public static class LoverMatchHandler implements PomeloCallback {

        @Override
        public void onData(PomeloPacket.Message rsp) {
            BaseResponse mBaseResponse = new Gson().fromJson(rsp.getBodyJson().toString(), BaseResponse.class);
            // Code 200 posts EVENT_QL_MATCH without a payload; any other code posts the generic
            // socket error.
            if (mBaseResponse.getCode() == 200)
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_QL_MATCH));
            else
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ERROR_ON_SOCKET, ErrorParser.parseError(mBaseResponse.getError())));
        }
    }


}
