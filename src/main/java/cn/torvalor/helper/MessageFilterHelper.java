/*
 * Builds chat message objects and prunes locally stored chat data by a matches value, remembering
 * which value was last applied so the same one is not processed twice.
 */
package cn.torvalor.helper;

import android.content.Context;

import cl.app.utils.SpUtils;
import cl.app.utils.ThreadPools2;
import cl.app.utils.StringUtils;

import cn.torvalor.bean.ChatMessage;

public class MessageFilterHelper {

    private static final String TAG = "BGW";

    /**
     * otherId fills both the sender and the other-party fields.
     */
    public static ChatMessage getMessageData(
            String curUserId,
            String otherId,
            int msgType,
            String avatar,
            String nickname,
            String content,
            int gender,
            long time) {
        ChatMessage message = new ChatMessage();
        message.setUid(curUserId);
        message.setSendId(otherId);
        message.setOtherId(otherId);
        message.setMsgType(msgType);
        message.setAvatar(avatar);
        message.setContent(content);
        message.setNickName(nickname);
        message.setGender(gender);
        message.setTime(time);
        return message;
    }


    /**
     * 按当前匹配数据过滤并删除本地聊天数据
     */
    public static void filterMessageAndDelete(Context context, String curMatchesValue) {
        String uid = SpUtils.getString(context, "userId");
        if (StringUtils.isEmpty(uid) || StringUtils.isEmpty(curMatchesValue)) return;
        //比较是否已经检测过数据了，如果检测过，直接return
        String lastMatchesValue = SpUtils.getString(context, "KEY_REGULAR_MATCHES_DATA");
        // The success flag is kept per user, but the last value is one shared key. Either a new
        // value or an unfinished run for this uid makes the clearing run again.
        boolean isFilterSuccess = SpUtils.getBoolean(context, "KEY_IS_FILTER_SUCCESS_" + uid, false);
        boolean isSameValue = curMatchesValue.equals(lastMatchesValue);
        if (isSameValue && isFilterSuccess) {///重复数据内容，不在检测
            return;
        }
        ///子线程处理
        ThreadPools2.getInstance().execute(() -> {
            SpUtils.saveBoolean(context, "KEY_IS_FILTER_SUCCESS_" + uid, false);//还未检测，保存false
            ChatDataManager.INSTANCE.clearMessage(uid, curMatchesValue);/// 过滤删除本地聊天数据
            SpUtils.saveString(context, "KEY_REGULAR_MATCHES_DATA", curMatchesValue);//保存当前检测的匹配数据
            SpUtils.saveBoolean(context, "KEY_IS_FILTER_SUCCESS_" + uid, true);//已经检测过，保存true
        });

    }

}
