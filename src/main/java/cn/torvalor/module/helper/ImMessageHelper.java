/*
 * Sorts chat message type strings into lover-request groups, records gift and lover messages in
 * local chat storage, and sends lover agree or refuse requests to the server. The insert methods
 * build a ChatMessage with msgType 1002 from the current user's saved preferences and the peer's
 * data, hand it to ChatDataManager and return it. The agree and refuse methods send their request
 * from an IO thread. On success they write the new status into the given bean, and into the
 * message database for MessageEntity, then post an EventBus event. Preference keys built from the
 * saved "userId" keep gift voice, the warning flag and the blocked list per account.
 */
package cn.torvalor.module.helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import cl.base.ActivityTrackingApp;
import cl.base.UserInfo;
import cn.torvalor.bean.BaseResponse;
import cl.base.GiftInfo2;
import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.StringUtils;

import cn.torvalor.TorvalorApplication;
import cn.torvalor.SpeakerInfo;
import cn.torvalor.bean.ChatMessage;
import cn.torvalor.helper.ChatDataManager;
import cn.torvalor.utils.LoverConfigUtils;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.ErrorParser;
import cn.torvalor.views.WarnCountdownDialog;

import com.google.gson.Gson;
import com.ixvafen.qianshou.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import msg.db.MessageEntity;
import msg.db.MessageDatabase;
import msg.db.SubscribeExtensionKt;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.regex.Pattern;

/**
 * Holds only static members and no instance state, so every method works from its arguments,
 * shared preferences and the application-wide client.
 */
public class ImMessageHelper {


    /**
     * Neither this constant nor LOVER_RECEIVE_LEVEL_UP is matched by any of the type checks below,
     * so level-up messages count as neither bind nor delete messages.
     */
    public static final String LOVER_LEVEL_UP = "loverLevelUp";

    public static final String LOVER_SEND_APPLY = "loverSendApply";
    public static final String LOVER_SEND_UNLOCK = "loverSendUnlock";

    public static final String LOVER_RECEIVE_APPLY = "loverReceiveApply";
    public static final String LOVER_RECEIVE_UNLOCK = "loverReceiveUnlock";

    public static final String LOVER_RECEIVE_LEVEL_UP = "loverReceiveLevelUp";


    /**
     * True only for the four apply and unlock types, sent or received. A null or empty type gives
     * false before any comparison.
     */
    public static boolean isLoverMessage(String type) {
        if (StringUtils.isEmpty(type)) {
            return false;
        }
        if (LOVER_RECEIVE_APPLY.equals(type)
                || LOVER_SEND_APPLY.equals(type)
                || LOVER_SEND_UNLOCK.equals(type)
                || LOVER_RECEIVE_UNLOCK.equals(type)
        ) {

            return true;
        }
        return false;
    }


    /**
     * The bind subset: only sent or received apply requests. This is disjoint from the set
     * accepted by isLoverDelMessage.
     */
    public static boolean isLoverBindMessage(String type) {
        if (StringUtils.isEmpty(type)) {
            return false;
        }
        if (LOVER_RECEIVE_APPLY.equals(type) || LOVER_SEND_APPLY.equals(type)) {
            return true;
        }
        return false;
    }

    /**
     * The lookarounds stop a match when the id sits next to a letter, digit or underscore, so it
     * is found only as a whole token. Pattern.quote makes any regex characters in the id literal.
     * For example, id "12" in text ["112","12"] skips the "12" inside "112" because a "1" comes
     * before it, then matches the second entry, which sits between quotes.
     */
    private static boolean containsId(String text, String id) {
        return Pattern.compile("(?<![A-Za-z0-9_])" + Pattern.quote(id) + "(?![A-Za-z0-9_])").matcher(text).find();
    }

    /**
     * The delete subset: only sent or received unlock requests.
     */
    public static boolean isLoverDelMessage(String type) {
        if (StringUtils.isEmpty(type)) {
            return false;
        }
        if (LOVER_SEND_UNLOCK.equals(type) || LOVER_RECEIVE_UNLOCK.equals(type)) {
            return true;
        }
        return false;
    }

    /**
     * 开启礼物语音
     */
    public static boolean isOpenGiftVoice(Context context) {
        // The key is per user, so each account keeps its own setting. With no stored value the
        // default is true, so gift voice starts switched on.
        String userId = SpUtils.getString(context, "userId");
        String key = "KEY_GIFT_VOICE_" + userId;
        boolean bol = SpUtils.getBoolean(context, key, true);
        return bol;
    }

    /**
     * 保存礼物语音
     */
    public static void saveGiftVoice(Context context, boolean isOpen, ImageView ivVoice) {
        // This writes the same per-user key that isOpenGiftVoice reads, so the next read returns
        // isOpen.
        String userId = SpUtils.getString(context, "userId");
        String key = "KEY_GIFT_VOICE_" + userId;
        //设置
        SpUtils.saveBoolean(context, key, isOpen);
        //图标
        if (ivVoice != null) {
            if (isOpen) {
                ivVoice.setImageResource(R.mipmap.res_zu4t1uq6);
            } else {
                ivVoice.setImageResource(R.mipmap.res_9jltjn9r);
            }
        }
    }

    /**
     * 保存礼物语音
     */
    public static void saveGiftVoice(Context context, boolean isOpen, ImageView ivVoice, int type) {
        // This builds the same key as the three-argument overload, so both overloads write one
        // shared setting.
        String userId = SpUtils.getString(context, "userId");
        String key = "KEY_GIFT_VOICE_" + userId;
        //设置
        SpUtils.saveBoolean(context, key, isOpen);
        //图标
        if (ivVoice != null) {
            // Whatever the type, the icon is chosen only by isOpen, with the same open and closed
            // images as the other overload.
            if (type == 5) {
                if (isOpen) {
                    ivVoice.setImageResource(R.mipmap.res_zu4t1uq6);
                } else {
                    ivVoice.setImageResource(R.mipmap.res_9jltjn9r);
                }
            } else {
                if (isOpen) {
                    ivVoice.setImageResource(R.mipmap.res_zu4t1uq6);
                } else {
                    ivVoice.setImageResource(R.mipmap.res_9jltjn9r);
                }
            }


        }
    }

    /**
     * 新手首次显示警告弹窗
     */
    public static void showWarn(Context context) {
        String userId = SpUtils.getString(context, "userId");
        // Here the user id is a prefix, unlike the gift-voice key where it comes after the
        // constant part. The flag defaults to true, so a user who has never seen the dialog gets
        // it.
        boolean isShow = SpUtils.getBoolean(context, userId + "key_warn_img", true);
        boolean isNewBie = SpUtils.getBoolean(context, "new_bie");
        // Both conditions are needed: the account must be marked new_bie and must not have seen
        // the dialog yet.
        if (isShow && isNewBie) {
            WarnCountdownDialog warnCountdownDialog = new WarnCountdownDialog(context);
            warnCountdownDialog.showWarnDialog();
            // Clearing the flag after showing makes the dialog appear at most once per user id.
            SpUtils.saveBoolean(context, userId + "key_warn_img", false);
        }
    }


    /**
     * 插入礼物
     */
    public static ChatMessage insertGiftMessage(Context context, String otherId, long time, UserInfo otherUser, GiftInfo2 gift) {
        // The message is written as sent by the current user. nickName, avatar, headId and gender
        // carry the peer's data, while otherNickName and otherAvatar are filled from the current
        // user's saved userName and avatar.
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setUid(SpUtils.getString(context, "userId"));
        chatMessage.setOtherId(otherId);
        chatMessage.setTime(time);
        chatMessage.setNickName(otherUser.getNickName());
        // The peer's avatar is a list. The first entry is used, or an empty string when the list
        // is empty.
        chatMessage.setAvatar(CommonHelper.isEmpty(otherUser.getAvatar()) ? "" : otherUser.getAvatar().get(0));
        // An empty gift amount falls back to "1".
        chatMessage.setGiftAmount(StringUtils.isNotEmpty(gift.getGiftAmount())?gift.getGiftAmount():"1");
        chatMessage.setGiftId(gift.getId());
        chatMessage.setHeadId(otherUser.getHeadId());
        //我发送的
        chatMessage.setSendId(SpUtils.getString(context, "userId"));
        // The diamond cost is stored as text, so a diamond value of 520 is saved as "520".
        chatMessage.setCostAmount(gift.getDiamond() + "");
        chatMessage.setOtherNickName(SpUtils.getString(context, "userName"));
        chatMessage.setOtherAvatar(SpUtils.getString(context, "avatar"));
        chatMessage.setGender(otherUser.getGender());
        chatMessage.setMsgType(1002);
        chatMessage.setHeadType(otherUser.getHeadType());
        chatMessage.setVipType(otherUser.getVipType());

        ChatDataManager.INSTANCE.insertMessage(chatMessage);
        return chatMessage;
    }


    /**
     * Same layout as the UserInfo overload, but the peer data comes from a SpeakerInfo. The amount
     * is always "1", and location and age are filled as well.
     */
    public static ChatMessage insertGiftMessage(Context context, String otherId, long time, GiftInfo2 gift, SpeakerInfo speakerInfo) {
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setUid(SpUtils.getString(context, "userId"));
        chatMessage.setOtherId(otherId);
        chatMessage.setTime(time);
        chatMessage.setNickName(speakerInfo.getStreamName());
        chatMessage.setAvatar(speakerInfo.getStreamAvatar());
        chatMessage.setGiftAmount("1");
        // Age is parsed only when present, so a missing age leaves the field unset. A present age
        // must be a decimal integer string, since Integer.parseInt throws NumberFormatException
        // otherwise.
        if (!TextUtils.isEmpty(speakerInfo.getAge())) {
            chatMessage.setAge(Integer.parseInt(speakerInfo.getAge()));
        }
        chatMessage.setLocation(speakerInfo.getLocation());
        chatMessage.setHeadId(speakerInfo.getHeadId());
        chatMessage.setGiftId(gift.getId());
        //我发送的
        chatMessage.setSendId(SpUtils.getString(context, "userId"));
        chatMessage.setCostAmount(gift.getDiamond() + "");
        chatMessage.setOtherNickName(SpUtils.getString(context, "userName"));
        chatMessage.setOtherAvatar(SpUtils.getString(context, "avatar"));
        chatMessage.setGender(speakerInfo.getGender());
        chatMessage.setMsgType(1002);
        ChatDataManager.INSTANCE.insertMessage(chatMessage);
        return chatMessage;
    }


    /**
     * Records a lover request the current user sent. sendType picks the status code, loverStatus
     * supplies a display name, and baseResponse supplies the config id and its title.
     */
    public static ChatMessage insertLoverMessage(
            Context context,
            long time,
            String sendType,
            String otherId,
            String loverStatus,
            String selfAvatar,
            String selfNickName,
            int selfGender,
            UserInfo userInfo,
            BaseResponse baseResponse) {


        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setUid(SpUtils.getString(context, "userId"));
        chatMessage.setOtherId(otherId);
        // The stored time is one more than the given time. refuseLoverBind subtracts 1 when it
        // builds privateMsgId, so a message stored here with time 1000 becomes 1001 and maps back
        // to 1000.
        chatMessage.setTime(time + 1);
        chatMessage.setType(sendType);
        // The same non-empty text goes into both giftName and ext7. An empty loverStatus leaves
        // both unset.
        if (StringUtils.isNotEmpty(loverStatus)) {//类名字和状态名字一样用这个代替
            chatMessage.setGiftName(loverStatus);
            chatMessage.setExt7(loverStatus);
        }
        // Status codes used in this class are 1 for a sent apply, 5 for a sent unlock, 2 after
        // agreeing and 3 after refusing. Each is mirrored as text in ext8. Any other sendType
        // leaves both fields unset.
        if (LOVER_SEND_APPLY.equals(sendType)) {//发送的申请情侣
            chatMessage.setLoverStatus(1);
            chatMessage.setExt8("1");
        } else if (LOVER_SEND_UNLOCK.equals(sendType)) {//发送的解锁情侣
            chatMessage.setLoverStatus(5);
            chatMessage.setExt8("5");
        }

        // Without a server response, no lover title or config id is stored.
        if (baseResponse != null) {
            String loverTitle = LoverConfigUtils.getLoverTitleById(baseResponse.getLoverConfigId());
            chatMessage.setLoverName(loverTitle);
            chatMessage.setLoverConfigId(baseResponse.getLoverConfigId());
        }

        chatMessage.setSendId(SpUtils.getString(context, "userId"));
        chatMessage.setNickName(selfNickName);
        chatMessage.setAvatar(selfAvatar);
        chatMessage.setOtherNickName(SpUtils.getString(context, "userName"));
        chatMessage.setOtherAvatar(SpUtils.getString(context, "avatar"));
        chatMessage.setGender(selfGender);
        // A null userInfo is allowed. headId, location and age then stay unset.
        if (userInfo != null) {
            chatMessage.setHeadId(userInfo.getHeadId());
            chatMessage.setLocation(userInfo.getLocation());
            if (!TextUtils.isEmpty(userInfo.getAge())) {
                chatMessage.setAge(Integer.parseInt(userInfo.getAge()));
            }
        }
        chatMessage.setMsgType(1002);
        ChatDataManager.INSTANCE.insertMessage(chatMessage);
        return chatMessage;
    }


    /**
     * 情侣同意
     */
    public static void agreeLoverBind(final Context context, final ChatMessage bean) {
        // The try covers the preference read and the setup of the request. The toast on failure
        // casts context to Activity, so the caller must pass an Activity.
        try {
            // The blocked list is read as raw text under a key made per user. If the other id
            // is one of its entries, the request is never sent and a toast is shown instead. An
            // empty or missing list skips this check.
            final String json = SpUtils.getString(context, "KEY_BLACK_MY_LIST_DATA" + SpUtils.getString(context, "userId"));

            if (!TextUtils.isEmpty(json)) {
                if(containsId(json, bean.getOtherId())) {
                    ToastUtil.show("绑定情侣失败，你已被对方拉黑");
                    return;
                }

            }
            // The request is built and sent on an IO thread. The observable emits nothing, so the
            // success and error handling all happen in the callback.
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                    JSONObject jsonObject = new JSONObject();
                    // sendUid is the other user's id, meaning the one who sent the application
                    // being accepted.
                    jsonObject.put("sendUid", bean.getOtherId());
                    TorvalorApplication.getClient().request("hall.hallHandler.loverBind", jsonObject.toString(), new PomeloCallback() {
                        @Override
                        public void onData(PomeloPacket.Message message) {
                            Gson gson = new Gson();
                            BaseResponse baseResponse = gson.fromJson(message.getBodyJson().toString(), BaseResponse.class);
                            // A zero error code means success. Only then is the bean changed to
                            // status 2 and the agree event posted with that same bean.
                            if (baseResponse.getError() == 0) {
                                //改本地的绑定状态
                                bean.setLoverStatus(2);
                                bean.setExt8("2");
                                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_CHAT_AGREE_LOVER, bean));
                            } else {
                                ((Activity) context).runOnUiThread(() -> ToastUtil.show(ErrorParser.parseError(baseResponse.getError())));
                            }
                        }
                    });

                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 情侣拒绝
     */
    public static void refuseLoverBind(final Context context, final ChatMessage bean) {
        // Unlike agreeLoverBind, no blocked-list check is made before refusing.
        try {
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> emitter) throws Exception {

                    JSONObject jsonObject = new JSONObject();
                    // The id is otherId_uid_(time-1). For example, otherId 200, uid 100 and stored
                    // time 1001 give "200_100_1000", which undoes the +1 added by
                    // insertLoverMessage.
                    jsonObject.put("privateMsgId", bean.getOtherId() + "_" + bean.getUid() + "_" + (bean.getTime() - 1));
                    TorvalorApplication.getClient().request("hall.hallHandler.loverRefuse", jsonObject.toString(), new PomeloCallback() {
                        @Override
                        public void onData(PomeloPacket.Message message) {
                            Gson gson = new Gson();
                            BaseResponse baseResponse = gson.fromJson(message.getBodyJson().toString(), BaseResponse.class);
                            // On success the bean gets status 3 and is posted with the refuse
                            // event.
                            if (baseResponse.getError() == 0) {
                                bean.setLoverStatus(3);
                                bean.setExt8("3");
                                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_CHAT_REFUSE_LOVER, bean));
                            } else {
                                ((Activity) context).runOnUiThread(() -> ToastUtil.show(ErrorParser.parseError(baseResponse.getError())));

                            }
                        }
                    });

                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 情侣同意
     */
    public static void agreeLoverBind(final Context context, final MessageEntity bean) {
        // Same flow as the ChatMessage overload, but the status is kept in messageExt4 and also
        // saved to the message database.
        try {
            String json = SpUtils.getString(context, "KEY_BLACK_MY_LIST_DATA" + SpUtils.getString(context, "userId"));

            if (!TextUtils.isEmpty(json)) {
                // The blocked-list check uses getOtherUserId here instead of getOtherId.
                if (containsId(json, bean.getOtherUserId())) {
                    ToastUtil.show("绑定情侣失败，你已被对方拉黑");
                    return;
                }
            }
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                    JSONObject jsonObject = new JSONObject();
                    // The accepted applicant is identified by the entity's other-user id.
                    jsonObject.put("sendUid", bean.getOtherUserId());
                    TorvalorApplication.getClient().request("hall.hallHandler.loverBind", jsonObject.toString(), new PomeloCallback() {
                        @Override
                        public void onData(PomeloPacket.Message message) {
                            Gson gson = new Gson();
                            BaseResponse baseResponse = gson.fromJson(message.getBodyJson().toString(), BaseResponse.class);
                            if (baseResponse.getError() == 0) {
                                //改本地的绑定状态
                                bean.setMessageExt4("2");

                                // The new status is queued on the database thread before the event
                                // is posted. Subscribers that reload from the database then see "2".
                                SubscribeExtensionKt.subscribeDbResult(MessageDatabase.Companion.getInstance().messageDao().updateMessageBean(bean));
                                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_CHAT_AGREE_LOVER, bean));
                            } else {
                                ((Activity) context).runOnUiThread(() -> ToastUtil.show(ErrorParser.parseError(baseResponse.getError())));
                            }
                        }
                    });
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 情侣拒绝
     */
    public static void refuseLoverBind(final Context context, final MessageEntity bean) {
        // Same id scheme as the ChatMessage overload, except the current user id comes from
        // preferences and the time from messageSendTime.
        try {
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                    JSONObject jsonObject = new JSONObject();
                    // The middle part is read from the saved "userId" through the application
                    // instance, not from the entity, so the id always names the account that is
                    // signed in now.
                    jsonObject.put("privateMsgId", bean.getOtherUserId() + "_" + SpUtils.getString(ActivityTrackingApp.getInstance(), "userId") + "_" + (bean.getMessageSendTime() - 1));
                    TorvalorApplication.getClient().request("hall.hallHandler.loverRefuse", jsonObject.toString(), new PomeloCallback() {
                        @Override
                        public void onData(PomeloPacket.Message message) {
                            Gson gson = new Gson();
                            BaseResponse baseResponse = gson.fromJson(message.getBodyJson().toString(), BaseResponse.class);
                            if (baseResponse.getError() == 0) {
                                // Refusal is stored as messageExt4 "3", queued on the database
                                // thread before event 70014 is posted.
                                bean.setMessageExt4("3");
                                SubscribeExtensionKt.subscribeDbResult(MessageDatabase.Companion.getInstance().messageDao().updateMessageBean(bean));
                                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_CHAT_REFUSE_LOVER, bean));
                            } else {
                                ((Activity) context).runOnUiThread(() -> ToastUtil.show(ErrorParser.parseError(baseResponse.getError())));
                            }
                        }
                    });
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 情侣拒绝
     */
    public static void refuseLoverBind(final String privateMsgId) {
        // The caller supplies the full privateMsgId, and no local message is changed on success.
        try {
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> emitter) throws Exception {

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("privateMsgId", privateMsgId);
                    TorvalorApplication.getClient().request("hall.hallHandler.loverRefuse", jsonObject.toString(), new PomeloCallback() {
                        @Override
                        public void onData(PomeloPacket.Message message) {
                            Gson gson = new Gson();
                            BaseResponse loverResponse = gson.fromJson(message.getBodyJson().toString(), BaseResponse.class);
                            // Only failures are reported. They are not shown as a toast but posted
                            // as a socket-error event carrying the parsed error text, so this
                            // overload needs no Activity.
                            if (loverResponse.getError() != 0) {
                                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ERROR_ON_SOCKET, ErrorParser.parseError(loverResponse.getError())));
                            }
                        }
                    });

                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }




}
