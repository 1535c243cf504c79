package cn.torvalor.helper;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import cl.app.utils.SpUtils;
import cl.base.ActivityTrackingApp;

/**
 * Keeps the locally stored shop state in step when the user wears an effect: the stored object of
 * that effect type gets its "wear" set to the worn effect id, so screens reading it show the new
 * effect before the server's reply arrives.
 */
public class EffectHelper {

    /**
     * Preference key of the stored shop object for an effect type, or null for an unknown type.
     */
    private static String keyOfType(String type) {
        if (type == null) return null;
        switch (type) {
            case "enter":
                return "key_shop_enter";
            case "head":
                return "key_shop_avatar";
            case "bubbel":
                return "KEY_PERSONAL_GET_QQS_BUBBEL";
            case "medal":
                return "key_shop_medal";
            default:
                return null;
        }
    }

    public static void updateEffect(String type, String effectId) {
        String key = keyOfType(type);
        Context context = ActivityTrackingApp.getInstance();
        if (key == null || context == null) {
            return;
        }
        try {
            String stored = SpUtils.getString(context, key);
            JSONObject object = TextUtils.isEmpty(stored) ? new JSONObject() : new JSONObject(stored);
            object.put("wear", effectId == null ? "" : effectId);
            SpUtils.saveString(context, key, object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
