/*
 * Fetches device advertising identifiers through the MSA SDK (MdidSdkHelper) and passes them to a
 * caller-supplied AppIdsUpdater. getDeviceIds stores the listener and runs a ThreadPools2 task.
 * That task initialises the SDK certificate from an asset PEM until it succeeds, then calls
 * InitSdk with this object as the SDK listener. For the named failure codes, the task sends a new
 * IdSupplierImpl straight into onSupport so the caller still hears back. onSupport logs the ids,
 * calls the stored listener, then caches the OAID in AppConfigStore.
 */
package cn.torvalor.ads;

import android.content.Context;
import android.util.Log;

import cl.base.ActivityTrackingApp;
import cl.app.utils.FileCacheUtils;
import cl.app.utils.ThreadPools2;

import cn.torvalor.utils.AppConfigStore;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class DeviceIdHelper implements IIdentifierListener {

    /**
     * Set only by a successful InitCert and volatile because pool threads read and write it; once
     * true, later calls skip certificate setup.
     */
    private volatile boolean isCertInit = false;
    /**
     * A single field shared by every call, so a second getDeviceIds before the first result
     * replaces the listener and onSupport reports to the latest one.
     */
    private AppIdsUpdater appIdsUpdater;
    public static final String TAG = "BHE";
    public static final String ASSET_FILE_NAME_CERT = "cn.torvalor.cert.pem";
    /**
     * Passed to InitSdk as its logging switch.
     */
    public boolean isSDKLogOn = true;

    /**
     * 获取设备唯一标识
     *
     * @param context         上下文
     * @param callbackListener 获取回调
     */
    public void getDeviceIds(final Context context, boolean getImei, boolean getMeid, boolean getOaid, AppIdsUpdater callbackListener) {
        appIdsUpdater = callbackListener;
        ThreadPools2.getInstance().execute(() -> {
            int initSdk = 0;
            if (!isCertInit) {
                try {
                    // The PEM is read with the application context from ActivityTrackingApp, not
                    // the passed one. Only Error is caught here, so an SDK Error is reported to
                    // Bugly and leaves isCertInit false, while an Exception would escape the task.
                    isCertInit = MdidSdkHelper.InitCert(context, loadPemFromAssetFile(ActivityTrackingApp.getInstance(), ASSET_FILE_NAME_CERT));
                } catch (Error e) {
                    CrashReport.postCatchedException(e);
                }
                if (!isCertInit) {
                    Log.w(TAG,"getDeviceIds: cert init failed");
                }
            }
            try {
                // If InitSdk throws an Error, initSdk stays 0 and falls to the default branch,
                // which logs "unknown code: 0" and fires no callback.
                initSdk = MdidSdkHelper.InitSdk(context, isSDKLogOn, getImei, getMeid, getOaid, DeviceIdHelper.this);

            } catch (Error e) {

                CrashReport.postCatchedException(e);
            }

            // Each named failure code sends this fresh supplier to onSupport, so the listener is
            // called even when the SDK cannot supply ids.
            IdSupplier _supplier = new IdSupplierImpl();
            switch (initSdk) {
                case 1008612:
                    Log.w(TAG, "device not supported");
                    onSupport(_supplier);
                    break;
                case 1008613:
                    Log.w(TAG, "failed to load config file");
                    onSupport(_supplier);
                    break;
                case 1008611:
                    Log.w(TAG, "manufacturer not supported");
                    onSupport(_supplier);
                    break;
                case 1008616:
                    Log.w(TAG, "cert not init or check not pass");
                    onSupport(_supplier);
                    break;
                // The async-delay code makes no call here; the ids can arrive only through the
                // listener passed to InitSdk.
                case 1008614:
                    Log.i(TAG, "result delay (async)");
                    break;
                case 1008615:
                    Log.w(TAG, "sdk call error");
                    onSupport(_supplier);
                    break;
                // The sync-ok branch also calls nothing and relies on that same listener.
                case 1008610:
                    Log.i(TAG, "result ok (sync)");
                    break;
                default:
                    Log.w(TAG, "getDeviceIds: unknown code: " + initSdk);
            }
        });

    }

    @Override
    public void onSupport(IdSupplier _supplier) {
        // Both guards return before saveOaid, so nothing is cached when the supplier or the
        // listener is missing.
        if (_supplier == null) {
            Log.w(TAG, "onSupport: supplier is null");
            return;
        }
        if (appIdsUpdater == null) {
            Log.w(TAG, "onSupport: callbackListener is null");
            return;
        }
        String oaid = _supplier.getOAID();
        String vaid = _supplier.getVAID();
        String aaid = _supplier.getAAID();
        boolean support = _supplier.isSupported();
        boolean limited = _supplier.isLimited();
        String sb = "onSupport: ids: \n" + "support: " + (support ? "true" : "false") + "\n" +
                "limit: " + (limited ? "true" : "false") + "\n" +
                "OAID: " + oaid + "\n" +
                "VAID: " + vaid + "\n" +
                "AAID: " + aaid + "\n";
        Log.d(TAG, sb);
        if (appIdsUpdater != null) {
            // The listener runs before saveOaid, so code inside it that reads AppConfigStore still
            // sees the previously cached OAID.
            appIdsUpdater.onIdsValid(_supplier);
        }
        AppConfigStore.getInstance().saveOaid(oaid);
    }

    /**
     * 读取cert证书文件
     *
     * @param context 上下文
     * @param pemName cert证书的assets文件路径
     */
    public static String loadPemFromAssetFile(Context context, String pemName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(pemName);
            // 读取流
            StringBuilder sb = new StringBuilder();
            // readLine drops each line ending and '\n' is appended, so CRLF files come back with
            // LF endings and any non-empty result ends with a newline.
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
            return sb.toString();
        } catch (IOException e) {
            Log.e(TAG,"loadPemFromAssetFile failed");
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return "";
    }

    /**
     * 读取cert证书文件
     *
     * @param pemName 缓存目录下的cert证书文件名
     */
    public static String loadPemFromFile(String pemName) {
        InputStream in = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            in = new FileInputStream(FileCacheUtils.NORMAL_CACHE_FILE + pemName);
            inputStreamReader = new InputStreamReader(in);
            bufferedReader = new BufferedReader(inputStreamReader);
            // 读取流
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line).append('\n');
            }
            return sb.toString();
        } catch (IOException e) {
            Log.e(TAG,"loadPemFromFile failed");
        } finally {
            try {
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
                if (in != null) {
                    in.close();
                }
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Receives the ids from onSupport, which only calls it with a non-null supplier.
     */
    public interface AppIdsUpdater {

        void onIdsValid(IdSupplier _supplier);

    }
}
