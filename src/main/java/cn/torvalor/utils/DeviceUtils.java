/*
 * Static helpers that read device and app facts (OS version, brand, model, app version, network
 * state, MAC, phone number, screen size, volume), cache a device identifier in shared preferences,
 * and build event-tracking maps. The device ID moves through the preference key
 * KEY_PHONE_DEVICE_ID. getIMEIInfo fills it from telephony or, failing that, from an asynchronous
 * fingerprint, and writes "-1" as a failure marker. getIMEI and the getTrackMap builders read it
 * back, turning "-1" into an empty string. Account flags and bank-card values are stored under
 * keys suffixed with the current userId preference, so each user gets separate entries.
 */
package cn.torvalor.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;

import cl.base.ActivityTrackingApp;
import cl.base.UserPrefs;
import cl.app.utils.SpUtils;
import cl.app.utils.StringUtils;

import cn.torvalor.TorvalorApplication;

import com.fingerprintjs.android.fingerprint.DeviceIdResult;
import com.fingerprintjs.android.fingerprint.Fingerprinter;
import com.fingerprintjs.android.fingerprint.FingerprinterFactory;
import com.meituan.android.walle.WalleChannelReader;
import com.socks.library.KLog;

import java.lang.reflect.Field;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 设备工具类
 */
public class DeviceUtils {

    /**
     * Log tag used only by isWifiConnect.
     */
    private static final String TAG = "BOF";
    /**
     * 中国移动号段正则
     */
    private static final String CHINA_MOBILE_PATTERN = "(^1(3[4-9]|4[7]|5[0-27-9]|7[8]|8[2-478])\\d{8}$)|(^1705\\d{7}$)";

    /**
     * 中国联通号段正则
     */
    private static final String CHINA_UNICOM_PATTERN = "(^1(3[0-2]|4[5]|5[56]|7[6]|8[56])\\d{8}$)|(^1709\\d{7}$)";

    /**
     * 中国电信号段正则
     */
    private static final String CHINA_TELECOM_PATTERN = "(^1(33|53|77|73|99|8[019])\\d{8}$)|(^1700\\d{7}$)";

    /**
     * 手机系统版本名称
     */
    public static String getSystemVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * 获取版本名称
     */
    public static String getAppVersionName(Context ctx) {
        // Stays null when the package lookup fails, so callers such as the tracking-map builders
        // may receive a null version.
        String versionName = null;
        try {
            // ---get the package info---
            PackageManager pm = ctx.getApplicationContext().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("", e.getMessage());
        }
        return versionName;
    }

    /**
     * 判断设备是否联网
     */
    public static boolean isNetworkConnected(Context ctx) {
        // A null context yields false rather than an exception. When there is no active network
        // the info is null, and the result is also false.
        if (ctx != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) ctx
                    .getApplicationContext().getSystemService(
                            Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager
                    .getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * Reads only the cached ID and never queries the device. Returns empty when nothing is cached
     * yet, or when the cache holds the "-1" failure marker written by getIMEIInfo.
     */
    public static String getIMEI(Context context) {
        String deviceId = SpUtils.getString(context, "KEY_PHONE_DEVICE_ID");
        if (StringUtils.isNotEmpty(deviceId)) {
            if ("-1".equals(deviceId)) {
                return "";
            } else {
                return deviceId;
            }
        } else {
            return "";
        }
    }

    /**
     * Unlike getIMEI, this falls back to a live telephony query when the cache is empty, but it
     * does not store what it finds. Any exception, including a missing permission, yields an empty
     * string. A cached "-1" is returned unchanged rather than blanked.
     */
    public static String getImeiNumber() {
        try {
            String deviceId = SpUtils.getString(ActivityTrackingApp.getInstance(), "KEY_PHONE_DEVICE_ID");
            if (StringUtils.isEmpty(deviceId)) {
                TelephonyManager mTelephonyMgr = (TelephonyManager) ActivityTrackingApp.getInstance()
                        .getSystemService(Context.TELEPHONY_SERVICE);
                if (mTelephonyMgr != null) {
                    // getImei is used from API 26 upward and getDeviceId below it.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O){
                        return mTelephonyMgr.getImei();
                    } else {
                        return mTelephonyMgr.getDeviceId();
                    }
                } else {
                    return "";
                }
            }else {
                return deviceId;
            }
        }catch (Exception ex){
            return "";
        }
    }


    /**
     * 获取设备 ID 并缓存；取不到时记为 "-1"，再尝试用设备指纹生成 ID。
     */
    @SuppressLint("MissingPermission")
    public static void getIMEIInfo(Context context) {
        // Any non-empty cached value, including the "-1" marker, skips the whole lookup. Telephony
        // and the fingerprint are therefore tried only while the key is empty.
        String deviceId = SpUtils.getString(context, "KEY_PHONE_DEVICE_ID");
        if (StringUtils.isEmpty(deviceId)) {
            try {
                TelephonyManager mTelephonyMgr = (TelephonyManager) context
                        .getApplicationContext().getSystemService(
                                Context.TELEPHONY_SERVICE);
                if (mTelephonyMgr != null) {
                    // Above API 28 getImei is called, otherwise getDeviceId. A real ID is saved
                    // and the method returns before the fingerprint step.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                        deviceId = mTelephonyMgr.getImei();
                    } else {
                        deviceId = mTelephonyMgr.getDeviceId();
                    }
                    if (StringUtils.isNotEmpty(deviceId)) {
                        SpUtils.saveString(context, "KEY_PHONE_DEVICE_ID", deviceId);
                        return;
                    }
                }
                // Reached when telephony is unavailable or returns an empty ID. Writing "-1" here
                // lets the fingerprint step below run.
                SpUtils.saveString(context, "KEY_PHONE_DEVICE_ID", "-1");
            } catch (SecurityException e) {
                SpUtils.saveString(context, "KEY_PHONE_DEVICE_ID", "-1");
            } catch (Exception e) {
                e.printStackTrace();
                SpUtils.saveString(context, "KEY_PHONE_DEVICE_ID", "-1");
            }

            // Re-read from preferences so one check covers every failure path above, each of which
            // has written "-1".
            String cacheDeviceId = SpUtils.getString(context, "KEY_PHONE_DEVICE_ID");
            if (StringUtils.isEmpty(cacheDeviceId) || "-1".equals(cacheDeviceId)){
                // The fingerprint result arrives in a callback. Right after this method returns
                // the cache may still hold "-1", and getIMEI returns an empty ID until the
                // callback overwrites it.
                FingerprinterFactory.create(context)
                        .getDeviceId(Fingerprinter.Version.V_5, (DeviceIdResult result) -> {
                                    String deviceIdLocal = result.getDeviceId();
                                    if (StringUtils.isEmpty(deviceIdLocal)){
                                        SpUtils.saveString(context, "KEY_PHONE_DEVICE_ID", "-1");
                                    }else{
                                        SpUtils.saveString(context, "KEY_PHONE_DEVICE_ID", deviceIdLocal);
                                    }
                                    // The callback must return a value, so null is given.
                                    return null;
                                }
                        );
            }
        }else {
            KLog.e("getIMEIInfo cache valid");
        }
    }

    /**
     * 获取本机号码，取不到时返回空字符串
     */
    @SuppressLint("MissingPermission")
    public static String getPhoneNum(Context context) {
        String phoneNum = "";
        try {
            TelephonyManager mTelephonyMgr = (TelephonyManager) context
                    .getApplicationContext().getSystemService(
                            Context.TELEPHONY_SERVICE);
            if (mTelephonyMgr != null) {
                // getLine1Number may give null or empty; both cases fall through to the
                // empty-string result.
                phoneNum = mTelephonyMgr.getLine1Number();
                if (StringUtils.isNotEmpty(phoneNum)) {
                    return phoneNum;
                }
            }
            return "";
        } catch (SecurityException e) {
            return "";// 缺少权限
        } catch (Exception e) {
            e.printStackTrace();
            return "";// 其他错误
        }
    }

    /**
     * 获取MAC地址
     */
    public static String getMAC(Context context) {
        // API 22 is Lollipop MR1. Newer releases read the wlan0 interface directly, while older
        // ones ask WifiManager.
        if (Build.VERSION.SDK_INT > 22) {
            return getMarshmallowMac();
        } else {
            return getOriginMac(context);
        }
    }


    /**
     * 通过 wlan0 网卡读取 MAC 地址（6.0及以上使用）
     */
    private static String getMarshmallowMac() {
        try {
            // Scans all network interfaces and looks only at the one named wlan0. Returns null
            // when that interface is absent or enumeration throws, and an empty string when it has
            // no hardware address.
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) return "";
                StringBuilder macText = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two upper-case hex digits plus a colon, with negative
                    // bytes wrapped to their unsigned value. For example, bytes 0x0A and -1 give
                    // "0A:FF:". The trailing colon is then removed and the text lowercased to
                    // "0a:ff".
                    macText.append(String.format("%02X:", b));
                }
                if (macText.length() > 0) {
                    macText.deleteCharAt(macText.length() - 1);
                }
                return macText.toString().toLowerCase();
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }


    @SuppressLint("MissingPermission")
    private static String getOriginMac(Context context) {
        // Returns null when the Wi-Fi service or its connection info is unavailable.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return null;
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info == null) {
            return null;
        }
        return info.getMacAddress();
    }

    public static String getBrand() {
        return android.os.Build.BRAND;
    }

    public static String getModel() {
        return android.os.Build.MODEL;
    }

    public static Map<String, Object> getTrackMap(Context mContext, String evt, String page, String remark,String userType,String msg1) {
        // Delegates to the seven-argument getTrackMap2 with msg2 set to null, so msg_2 is never
        // present.
        return getTrackMap2(mContext,evt,page,remark,userType,msg1,null);
    }

    /**
     * 组装埋点参数
     *
     * @param remark 埋点描述
     */
    public static Map<String, Object> getTrackMap2(Context mContext, String evt, String page, String remark,String current_usertype,String msg1,String msg2) {
        Map<String, Object> mMap = new HashMap<>();
        // add_time is the epoch milliseconds at the moment the map is built. app_name, app_id,
        // original_channel and os are fixed strings, while channel is the numeric code from
        // getChannel.
        mMap.put("add_time", System.currentTimeMillis());
        mMap.put("app_name", "qqs");
        mMap.put("app_id","qqs");
        mMap.put("original_channel", "app");
        mMap.put("channel", getChannel(mContext));
        mMap.put("version", getAppVersionName(mContext));
        // device_key is added only when getIMEI returns non-empty, so a missing or "-1" cached ID
        // leaves the key out entirely. getIMEI is read twice, once to test and once to store.
        if (StringUtils.isNotEmpty(getIMEI(mContext))){
            mMap.put("device_key", getIMEI(mContext));
        }
        mMap.put("manufacturer", DeviceUtils.getBrand());
        mMap.put("model", DeviceUtils.getModel());
        mMap.put("os", "Android");
        mMap.put("os_version", DeviceUtils.getSystemVersion());
        mMap.put("current_event", evt);
        mMap.put("current_page", page);
        // page and remark are put even when null or empty. The optional fields below are added
        // only when non-empty.
        mMap.put("event_remark", remark);

        String uuid = SpUtils.getString(mContext, "key_uuid");
        if (StringUtils.isNotEmpty(uuid)) {
            mMap.put("uuid", uuid);
        }

        // user_id comes from the userId preference here. The imei/oaid overload reads
        // UserPrefs.getUid instead.
        if (StringUtils.isNotEmpty(SpUtils.getString(mContext, "userId"))) {
            mMap.put("user_id", SpUtils.getString(mContext, "userId"));
        }

        if (StringUtils.isNotEmpty(current_usertype)) {
            mMap.put("current_usertype", current_usertype);
        }

        if (StringUtils.isNotEmpty(msg1)) {
            mMap.put("msg_1", msg1);
        }

        if (StringUtils.isNotEmpty(msg2)) {
            mMap.put("msg_2", msg2);
        }

        return mMap;
    }

    /**
     * 组装带 imei 和 oaid 的埋点参数
     */
    public static Map<String, Object> getTrackMap2(Context mContext, String evt, String imei,String oaid) {
        // Uses the same base fields as the other builders but has no current_page or event_remark.
        // The caller's imei and oaid go under their own keys, separate from the cached device_key.
        Map<String, Object> mMap = new HashMap<>();
        mMap.put("add_time", System.currentTimeMillis());
        mMap.put("app_name", "qqs");
        mMap.put("app_id","qqs");
        mMap.put("original_channel", "app");
        mMap.put("channel", getChannel(mContext));
        mMap.put("version", getAppVersionName(mContext));
        if (StringUtils.isNotEmpty(getIMEI(mContext))){
            mMap.put("device_key", getIMEI(mContext));
        }
        mMap.put("manufacturer", DeviceUtils.getBrand());
        mMap.put("model", DeviceUtils.getModel());
        mMap.put("os", "Android");
        mMap.put("os_version", DeviceUtils.getSystemVersion());
        mMap.put("current_event", evt);
        String uuid = SpUtils.getString(mContext, "key_uuid");
        if (StringUtils.isNotEmpty(uuid)) {
            mMap.put("uuid", uuid);
        }
        // user_id here comes from UserPrefs rather than the userId preference used by the other
        // builders.
        String userId = UserPrefs.getUid();
        if (StringUtils.isNotEmpty(userId)) {
            mMap.put("user_id", userId);
        }

        if (StringUtils.isNotEmpty(imei)) {
            mMap.put("imei", imei);
        }
        if (StringUtils.isNotEmpty(oaid)) {
            mMap.put("oaid", oaid);
        }

        return mMap;
    }

    /**
     * 组装埋点参数
     *
     * @param remark 埋点描述
     */
    public static Map<String, Object> getTrackMap2(Context mContext, String evt, String page, String remark,String current_usertype,String msg1,String msg2,String msg3,String msg4) {
        // Same as the seven-argument overload plus msg_3 and msg_4, each added only when
        // non-empty.
        Map<String, Object> mMap = new HashMap<>();
        mMap.put("add_time", System.currentTimeMillis());
        mMap.put("app_name", "qqs");
        mMap.put("app_id","qqs");
        mMap.put("original_channel", "app");
        mMap.put("channel", getChannel(mContext));
        mMap.put("version", getAppVersionName(mContext));
        if (StringUtils.isNotEmpty(getIMEI(mContext))){
            mMap.put("device_key", getIMEI(mContext));
        }
        mMap.put("manufacturer", DeviceUtils.getBrand());
        mMap.put("model", DeviceUtils.getModel());
        mMap.put("os", "Android");
        mMap.put("os_version", DeviceUtils.getSystemVersion());
        mMap.put("current_event", evt);
        mMap.put("current_page", page);
        mMap.put("event_remark", remark);

        String uuid = SpUtils.getString(mContext, "key_uuid");
        if (StringUtils.isNotEmpty(uuid)) {
            mMap.put("uuid", uuid);
        }

        if (StringUtils.isNotEmpty(SpUtils.getString(mContext, "userId"))) {
            mMap.put("user_id", SpUtils.getString(mContext, "userId"));
        }

        if (StringUtils.isNotEmpty(current_usertype)) {
            mMap.put("current_usertype", current_usertype);
        }

        if (StringUtils.isNotEmpty(msg1)) {
            mMap.put("msg_1", msg1);
        }

        if (StringUtils.isNotEmpty(msg2)) {
            mMap.put("msg_2", msg2);
        }
        if (StringUtils.isNotEmpty(msg3)) {
            mMap.put("msg_3", msg3);
        }
        if (StringUtils.isNotEmpty(msg4)) {
            mMap.put("msg_4", msg4);
        }

        return mMap;
    }

    /**
     * 组装埋点参数
     *
     * @param remark 埋点描述
     */
    public static Map<String, Object> getTrackMap4(Context mContext, String evt, String page, String remark,String current_usertype,String msg1,String msg2,String msg3,String msg4) {
        // Builds the same keys, from the same sources, as the nine-argument getTrackMap2.
        Map<String, Object> mMap = new HashMap<>();
        mMap.put("add_time", System.currentTimeMillis());
        mMap.put("app_name", "qqs");
        mMap.put("app_id","qqs");
        mMap.put("original_channel", "app");
        mMap.put("channel", getChannel(mContext));
        mMap.put("version", getAppVersionName(mContext));
        if (StringUtils.isNotEmpty(getIMEI(mContext))){
            mMap.put("device_key", getIMEI(mContext));
        }
        mMap.put("manufacturer", DeviceUtils.getBrand());
        mMap.put("model", DeviceUtils.getModel());
        mMap.put("os", "Android");
        mMap.put("os_version", DeviceUtils.getSystemVersion());
        mMap.put("current_event", evt);
        mMap.put("current_page", page);
        mMap.put("event_remark", remark);

        String uuid = SpUtils.getString(mContext, "key_uuid");
        if (StringUtils.isNotEmpty(uuid)) {
            mMap.put("uuid", uuid);
        }

        if (StringUtils.isNotEmpty(SpUtils.getString(mContext, "userId"))) {
            mMap.put("user_id", SpUtils.getString(mContext, "userId"));
        }

        if (StringUtils.isNotEmpty(current_usertype)) {
            mMap.put("current_usertype", current_usertype);
        }

        if (StringUtils.isNotEmpty(msg1)) {
            mMap.put("msg_1", msg1);
        }

        if (StringUtils.isNotEmpty(msg2)) {
            mMap.put("msg_2", msg2);
        }
        if (StringUtils.isNotEmpty(msg3)) {
            mMap.put("msg_3", msg3);
        }
        if (StringUtils.isNotEmpty(msg4)) {
            mMap.put("msg_4", msg4);
        }

        return mMap;
    }
    /**
     * 是否WIFI上网
     */
    public static boolean isWifiConnect(Context context) {
        // Checks only the Wi-Fi network type through getNetworkInfo. Returns false when the
        // connectivity service is missing or Wi-Fi is not connected.
        boolean isWifi = false;
        ConnectivityManager conn = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conn != null) {
            NetworkInfo info = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            isWifi = info != null && info.isConnected();
            Log.d(TAG, "isWifiConnect: " + isWifi);
        }
        return isWifi;
    }

    /**
     * Clears InputMethodManager fields that still reference a view from the given context, so that
     * context can be garbage-collected. Call it while that context is being torn down; a null
     * context or missing service makes it a no-op.
     */
    public static void fixInputMethodManagerLeak(Context context) {
        if (context == null) {
            return;
        }

        InputMethodManager imm =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }

        // Field names are looked up by reflection in this order. A field absent on the running
        // platform throws, the catch below absorbs it, and the loop moves on to the next name.
        String[] viewArr = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
        Field f = null;
        Object obj_get = null;
        for (int i = 0; i < viewArr.length; i++) {
            String param = viewArr[i];
            try {
                f = imm.getClass().getDeclaredField(param);
                if (!f.isAccessible()) {
                    f.setAccessible(true);
                }

                obj_get = f.get(imm);
                // Only View values are touched. A null or non-View field is left alone, and the
                // loop continues to the next name.
                if (obj_get != null && obj_get instanceof View) {
                    View v_get = (View) obj_get;
                    if (v_get.getContext() == context) { // 被InputMethodManager持有引用的context是想要目标销毁的
                        f.set(imm, null); // 置空，破坏掉path to gc节点
                    } else {
                        // 不是想要目标销毁的，即为又进了另一层界面了，不要处理，避免影响原逻辑,也就不用继续for循环了
                        break;
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * 将 "前缀,Base64数据" 格式的字符串解码为 Bitmap，失败返回 null
     */
    public static Bitmap stringToBitmap(String string) {
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray;
            // The text after the first comma is taken as Base64. For example, "head,payload,extra"
            // yields "payload" and ignores "extra". A string without a comma throws on index 1;
            // that, a null input or bad Base64 is caught, and null is returned.
            String base64 = string.split(",")[1];
            bitmapArray = Base64.decode(base64, Base64.DEFAULT);
            // decodeByteArray gives null for bytes that do not form a decodable image, and that
            // null is returned as is.
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 获取屏幕宽度
     */
    public static int getWindowWidth(Context context) {
        // Raw pixel width from the context's resource display metrics.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 获取屏幕高度
     */
    public static int getWindowHeight(Context context) {
        // Raw pixel height from the same display metrics as getWindowWidth.
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 验证手机号码所属运营商
     * @param phoneNumber 传入的手机号码
     */
    public static String isChinaMobilePhoneNum(@Nullable String phoneNumber) {
        // 先判断是否是中国移动的手机号码
        boolean isMobile = phoneNumber != null && !phoneNumber.trim().equals("") && match(CHINA_MOBILE_PATTERN, phoneNumber);
        // Carriers are tried in the order mobile, unicom, telecom, and the first match wins; null
        // or blank input skips all three. Each pattern must match the whole string, so spaces or a
        // country prefix lead to the unknown result. Example: 13312345678 fails the mobile group
        // (the 3 after 13 is not 4-9) and the unicom group (not 0-2), but matches 33 in the
        // telecom pattern.
        if (isMobile) return "中国移动";

        // 再判断是否是中国联通的手机号码
        boolean isUnicom =  phoneNumber != null && !phoneNumber.trim().equals("") && match(CHINA_UNICOM_PATTERN, phoneNumber);
        if (isUnicom) return "中国联通";

        // 最后判断是否是中国电信的手机号码
        boolean isTelecom =  phoneNumber != null && !phoneNumber.trim().equals("") && match(CHINA_TELECOM_PATTERN, phoneNumber);
        if (isTelecom) return "中国电信";

        // Returned both for unmatched numbers and for null or blank input.
        return "未知运营商";
    }

    /**
     * 正则表达式匹配方法，如果验证成功返回 true
     * @param regex  模式
     * @param input  要验证的手机号
     */
    private static boolean match(String regex, String input) {
        // Pattern.matches compiles the regex on every call and requires the entire input to match.
        return Pattern.matches(regex, input);
    }

    /**
     * 检查实名认证状态
     */
    public static boolean checkRealName(Context mContext){
        // The key is the prefix followed by the userId preference, so userId 42 reads
        // key_real_named42. Switching users therefore switches which flag is read.
        return SpUtils.getBoolean(mContext,"key_real_named"+SpUtils.getString(mContext, "userId"));
    }

    /**
     * 检查手机绑定状态
     */
    public static boolean checkPhoneBind(Context mContext){
        return SpUtils.getBoolean(mContext,"key_phone_bind"+SpUtils.getString(mContext, "userId"));
    }

    /**
     * 检查微信绑定状态
     */
    public static boolean checkWxBind(Context mContext){
        return SpUtils.getBoolean(mContext,"key_wx_bind"+SpUtils.getString(mContext, "userId"));
    }

    /**
     * 获取绑定的卡号
     */
    public static String checkCardBindNo(Context context){
        // Reads the same per-user key_card_bind_no key that saveBankNo writes.
        return SpUtils.getString(context,"key_card_bind_no"+SpUtils.getString(context, "userId"));
    }

    /**
     * 检查卡绑定状态
     */
    public static String checkCardBind(Context context){
        // Reads the value saveBankName writes under key_card_bind, which is a name string rather
        // than a boolean flag.
        return SpUtils.getString(context,"key_card_bind"+SpUtils.getString(context, "userId"));
    }

    /**
     * 获取卡数目
     */
    public static int getBankSize(Context context){
        // Pairs with saveBankSize through the per-user key_card_size key.
        return SpUtils.getInt(context,"key_card_size"+SpUtils.getString(context, "userId"));
    }

    /**
     * 保存卡数目
     */
    public static void saveBankSize(Context context,int size){
        // If userId changes between a save and a later read, the read targets a different key and
        // misses this value.
        SpUtils.saveInt(context,"key_card_size"+SpUtils.getString(context, "userId"),size);
    }

    /**
     * 保存绑定卡号
     */
    public static void saveBankNo(Context context, String bank_no){
        SpUtils.saveString(context,"key_card_bind_no"+SpUtils.getString(context, "userId"),bank_no);
    }

    /**
     * 保存绑定卡名称
     */
    public static void saveBankName(Context context, String bankName){
        SpUtils.saveString(context,"key_card_bind"+SpUtils.getString(context, "userId"),bankName);
    }

    /**
     * True only for the oppo channel, which getChannel maps to "3".
     */
    public static boolean isOppoChannel() {
        String channel = DeviceUtils.getChannel(TorvalorApplication.getInstance()); // 获取渠道号
        return TextUtils.equals(channel, "3");
    }

    public static String getChannel(Context mcontext){
        Context context = mcontext.getApplicationContext();
        // Walle reads the channel name stored in the installed APK, looked up through the
        // application context.
        String channel = WalleChannelReader.getChannel(context);
        if (StringUtils.isNotEmpty(channel)){
            // Known store names map to numeric codes. Any other name, or no channel at all, maps
            // to "10". For example, "vivo" gives "2" and "abc" gives "10".
            switch (channel){
                case "xiaomi": return "4";
                case "oppo": return "3";
                case "huawei": return "5";
                case "vivo": return "2";
                case "honor": return "21";
                case "tencent": return "7";
                default: return "10";
            }
        }
        return "10";
    }

    public static float getMusicVolume(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Returns the ratio of current to maximum music-stream volume; for example, 5 of 15 gives
        // about 0.33.
        float maxVolume = (float)audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        return currentVolume / maxVolume;
    }

    public static float getCurMusicVolume(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Returns the raw music-stream volume index, not normalised to the maximum.
        float currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        return currentVolume;
    }

    public static String getDeviceInfo() {
        // Produces "imei : <cached id> oaid : <oaid>". The imei part is empty when no ID is cached
        // or the cache holds "-1".
        String imei = String.format("imei : %s", DeviceUtils.getIMEI(ActivityTrackingApp.getInstance()));
        String oaid = " " + String.format("oaid : %s", AppConfigStore.getInstance().getOaid());
        return imei + oaid;
    }
}
