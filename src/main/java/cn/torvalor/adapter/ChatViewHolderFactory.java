/*
 * Maps an integer chat view type to a message view-holder class and builds the holder by
 * reflection, passing the row view and the adapter to the holder's (View, ChatMessageAdapter5)
 * constructor. The static table is filled once when the class loads and is used by
 * getDefaultViewHolderByType, while getMsgViewHolderByType accepts any table. An empty table, an
 * unmapped type or any reflective failure yields null.
 */
package cn.torvalor.adapter;

import android.view.View;

import androidx.collection.ArrayMap;

import com.tencent.bugly.crashreport.CrashReport;

import java.lang.reflect.Constructor;

public class ChatViewHolderFactory {
    /**
     * Shared type-to-class table filled by the static block below; types 5 and 6 both resolve to
     * ShareMessageHolder.
     */
    private static ArrayMap<Integer, Class<? extends BaseMessageViewHolder>> parseChatMap = new ArrayMap<>();


    public static <T extends BaseMessageViewHolder> T getDefaultViewHolderByType(int viewType, View view, ChatMessageAdapter5 adapter) {
        return getMsgViewHolderByType(viewType, view, adapter, parseChatMap);
    }


    public static <T extends BaseMessageViewHolder> T getMsgViewHolderByType(int viewType, View view, ChatMessageAdapter5 adapter, ArrayMap<Integer, Class<? extends BaseMessageViewHolder>> map) {
        if (map.isEmpty()) {
            return null;
        }
        BaseMessageViewHolder holder = null;
        try {
            Class<? extends BaseMessageViewHolder> clazz = map.get(viewType);
            if (clazz != null) {
                Class<?> holders = Class.forName(clazz.getName());
                // Needs a declared constructor taking exactly (View, ChatMessageAdapter5); a
                // holder class without one throws NoSuchMethodException, which is caught below and
                // leaves the result null.
                Constructor<?> constructor = holders.getDeclaredConstructor(View.class, ChatMessageAdapter5.class);
                if (constructor != null) {
                    holder = (BaseMessageViewHolder) constructor.newInstance(view, adapter);
                }
            }
        } catch (Exception e) {
            // The exception is reported to the crash reporter and then swallowed, so callers must
            // be ready for a null holder.
            CrashReport.postCatchedException(e);
        }
        // Unchecked cast to the caller's T; if T does not match the mapped class, the
        // ClassCastException surfaces at the caller's assignment.
        return (T) holder;
    }

    static {
        parseChatMap.put(1, EnterRoomMessageHolder.class);
        //红包
        parseChatMap.put(2, RedPacketMessageHolder.class);
        //送礼
        parseChatMap.put(3, GiftMessageHolder2.class);
        parseChatMap.put(4, GiftChatViewHolder.class);
        //分享
        parseChatMap.put(5, ShareMessageHolder.class);
        parseChatMap.put(6, ShareMessageHolder.class);
        //语音消息
        parseChatMap.put(9, AudioMessageHolder.class);
    }

}
