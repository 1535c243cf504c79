/*
 * Wraps the one-key login flow and the privacy prompt that comes before it. initKeyLoginSDK starts
 * the OneKeyLoginManager SDK and stores whether it succeeded in a static flag. getLoginKeyMap
 * turns the SDK's JSON result into the parameter map for a login request, adding device details
 * and a UUID kept in preferences. showPrivacyDialog saves the user's choice in preferences and
 * reports it through the callback; a confirmation also starts the application's SDKs.
 */
package cn.torvalor.helper;

import android.content.Context;
import android.util.Log;

import cl.base.ActivityTrackingApp;
import cl.base.DialogData;
import cl.app.utils.SpUtils;
import cl.app.utils.StringUtils;

import cn.torvalor.TorvalorApplication;
import cn.torvalor.utils.Callback2;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.PrivacyAgreementDialog;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.ixvafen.qianshou.R;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginHelper {
    private static final String TAG = "BGM";

    /**
     * Written only by the init callback. While it is true, initKeyLoginSDK returns at once; after
     * a failed init it stays false, so a later call tries again.
     */
    private static AtomicBoolean isSuccess = new AtomicBoolean(false);
    //一键登录
    public static void initKeyLoginSDK(){
        if (isSuccess.get()) return;
        OneKeyLoginManager.getInstance().setDebug(false);
        // The status arrives asynchronously, so a second call made before the callback fires
        // starts init again.
        OneKeyLoginManager.getInstance().init(ActivityTrackingApp.getInstance(), "YOUR_SHANYAN_APP_ID", new InitListener() {
            @Override
            public void getInitStatus(int code, String result) {
                Log.d(TAG, "getInitStatus: "+code+" and "+result);
                // Only status 1022 counts as success; any other code sets the flag back to false.
                isSuccess.set(code == 1022);
            }
        });
    }

    /**
     * A missing or empty token field gives an empty map instead of an error. A body that is not
     * valid JSON throws JSONException to the caller.
     */
    public static Map<String,String> getLoginKeyMap(String body) throws JSONException {
        JSONObject jsonObject = new JSONObject(body);
        String token = jsonObject.optString("token");
        Map<String,String> params = new HashMap<>();
        if (StringUtils.isNotEmpty(token)){
            params.put("phoneToken", token);
            params.put("phoneType", "1");
            params.put("from", DeviceUtils.getChannel(ActivityTrackingApp.getInstance()));
            if (StringUtils.isNotEmpty(DeviceUtils.getIMEI(ActivityTrackingApp.getInstance()))){
                params.put("imei", DeviceUtils.getIMEI(ActivityTrackingApp.getInstance()));
            }
            if (StringUtils.isNotEmpty(DeviceUtils.getMAC(ActivityTrackingApp.getInstance()))){
                params.put("mac", DeviceUtils.getMAC(ActivityTrackingApp.getInstance()));
            }
            // A random UUID is created once and saved under key_uuid, so later logins send the
            // same value while that preference exists.
            String string = SpUtils.getString(ActivityTrackingApp.getInstance(), "key_uuid");
            if (StringUtils.isEmpty(string)){
                string = UUID.randomUUID().toString();
                SpUtils.saveString(ActivityTrackingApp.getInstance(), "key_uuid",string);
            }
            params.put("uuid", string);
            params.put("version", DeviceUtils.getAppVersionName(ActivityTrackingApp.getInstance()));
            // Unlike imei and mac, regType is added without an emptiness check, so whatever is
            // stored under key_login_type_dot is sent as is.
            params.put("regType", SpUtils.getString(ActivityTrackingApp.getInstance(), "key_login_type_dot"));
        }
        return params;
    }

    public static void showPrivacyDialog(Context context, DialogData data, Callback2<Boolean> callBack){
        PrivacyAgreementDialog privacyDialog = new PrivacyAgreementDialog(context, R.style.UserPreferDialogStyle);
        // Both callbacks write the same two flags, so the stored values always match the latest
        // choice. On confirm, initSdk runs before the callback receives true.
        privacyDialog.setDataAndEvent(2, data, new PrivacyAgreementDialog.OnPricacyClickListener() {
            @Override
            public void onConfim() {
                SpUtils.saveBoolean(context, "KEY_ONE_KEY_LOGIN_TAG_QQS",true);
                SpUtils.saveBoolean(context, "key_has_tiped", true);
                TorvalorApplication.getInstance().initSdk();
                if (callBack != null) callBack.onCall(true);
            }

            @Override
            public void onCancel() {
                SpUtils.saveBoolean(context, "key_has_tiped", false);
                SpUtils.saveBoolean(context,"KEY_ONE_KEY_LOGIN_TAG_QQS",false);
                if (callBack != null) callBack.onCall(false);
            }
        }
        );

        privacyDialog.show();
    }


}
