/*
 * Static entry points called from the Unity side. The working methods either post an EventMessage
 * on the default EventBus, which app-side subscribers act on (chat visibility, hiding the splash),
 * or build a JSON snapshot of the current user from UserPrefs and SpUtils. Nothing is returned to
 * the caller except by getUserInfo.
 */
package cn.torvalor.module.unity;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import cl.base.ActivityTrackingApp;
import cl.base.UserPrefs;
import cl.app.utils.SpUtils;

import cn.torvalor.TorvalorApplication;
import cn.torvalor.bean.ChatMessage2;
import cn.torvalor.utils.EventMessage;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 给Unity SDK提供API工具类
 */
public class UnitySharedClass {
    private final static String TAG = "UnitySharedClass";

    public static void showMainActivity(int index) {
        Context context = ActivityTrackingApp.getTopActivity();
    }

    public static void showMainActivity(Activity context, int groupPos) {
        ActivityTrackingApp.getTopActivity();
    }

    /**
     * A null list becomes an empty list, and a longer list is cut to its first 30 entries; subList
     * gives a view backed by the caller's list, not a copy.
     */
    public static void showUnityActivity(Context context, List<ChatMessage2> chatArray) {
        if (null == chatArray) {
            chatArray = new ArrayList<>();
        }
        if (chatArray.size() > 30) {
            chatArray = chatArray.subList(0, 30);
        }
    }

    public static void showPaymentDialog() {
        Log.i(TAG, " showPaymentDialog");
        final Context context = ActivityTrackingApp.getTopActivity();
    }

    public static void exChangeDiamond(int moneyNeedExChange) {
        Context lastActivity = ActivityTrackingApp.getTopActivity();
    }

    public static void showExchangeDialog() {
        Log.i(TAG, "showExchangeDialog");
        Context context = ActivityTrackingApp.getTopActivity();
    }

    public static void setChatAreaVisibility(int type) {
        Log.i(TAG, "setChatAreaVisibility:" + type);
        // type is forwarded unchanged as the event payload.
        EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_SEND_MESSAGE_TO_UNITY_CHAT_VISIBILITY, type));
    }

    public static void hideSplashView() {
        Log.i(TAG, "hideUnitySplashView");
        EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_HIDE_UNITY_SPLASH));
    }

    /**
     * Uses a flat string-to-string map, so Gson emits every value as a JSON string; a stored
     * diamond count of 5 becomes "rose":"5". The output keys differ from the storage keys: stored
     * "token" is sent as "key_token" and stored "diamond" as "rose".
     */
    public static String getUserInfo() {
        Map<String, String> info = new HashMap<>(10);
        info.put("uid", UserPrefs.getUid());
        info.put("userName", UserPrefs.getUserName());

        info.put("key_token", SpUtils.getString(TorvalorApplication.getInstance(), "token"));
        info.put("rose", "" + SpUtils.getInt(TorvalorApplication.getInstance(), "diamond"));

        Gson gson = new Gson();
        String result = gson.toJson(info);
        Log.i(TAG, "getUserInfo :" + result);
        return result;
    }

    /**
     * 推送信息给Unity
     */
    public static void pushToUnity(String text) {
        Log.i(TAG, "push info to unity: " + text);
    }

    private static void test(Context context) {
    }
}
