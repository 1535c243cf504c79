/*
 * Reports the device OAID, IMEI and other tracking data to the server through ApiRequester, and
 * separately records ad events flagged as shown or not shown. uploadOaid uses the OAID cached in
 * AppConfigStore when one is present. Otherwise it makes sure the msaoaidsec native library is
 * loaded via ReLinker, then asks DeviceIdHelper for ids and uploads from its callback. Since
 * DeviceIdHelper.onSupport caches the OAID, a non-empty result lets later uploads skip the SDK.
 * Server replies are only logged, and errors are ignored.
 */
package cn.torvalor.ads;

import cl.base.ActivityTrackingApp;
import cl.base.LogUtil;
import cl.app.utils.SpUtils;
import cl.app.utils.StringUtils;

import cn.torvalor.bean.BaseResponse;
import cn.torvalor.mvp.ApiRequester;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.AppConfigStore;
import cn.torvalor.utils.Callback2;

import com.bun.miitmdid.interfaces.IdSupplier;
import com.socks.library.KLog;
import com.tencent.bugly.crashreport.CrashReport;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.extra.relinker.ReLinker;

public class OaidUploader {

    /**
     * Created under the class lock on each getInstance call, so concurrent first calls get the
     * same object.
     */
    private static OaidUploader instance;
    private DeviceIdHelper oaidHelper;
    private ApiRequester userModel;
    /**
     * Set from ReLinker's listener or the synchronous load, and read by uploadOaid to decide
     * whether loading is needed.
     */
    private AtomicBoolean isInitLib = new AtomicBoolean(false);

    private OaidUploader() {
        oaidHelper = new DeviceIdHelper();
        userModel = new ApiRequester();
    }

    public static OaidUploader getInstance() {
        synchronized (OaidUploader.class) {
            if (instance == null) {
                instance = new OaidUploader();
            }
            return instance;
        }
    }

    /**
     * 初始化MSA sdk
     */
    public void loadLib(boolean withCallback) {
        loadLib(null, withCallback);
    }

    public void loadLib(final Callback2<Boolean> callBack, boolean withCallback) {
        if (withCallback) {
            // The listener path sets isInitLib and calls callBack with true on success or false on
            // failure.
            ReLinker.loadLibrary(ActivityTrackingApp.getInstance(), "msaoaidsec", new ReLinker.LoadListener() {
                @Override
                public void success() {
                    KLog.e("oaidLoadLib  -> success");
                    isInitLib.set(true);
                    if (callBack != null) {
                        callBack.onCall(true);
                    }
                }

                @Override
                public void failure(Throwable t) {
                    KLog.e("oaidLoadLib  -> " + t.getMessage());
                    isInitLib.set(false);
                    CrashReport.postCatchedException(t);
                    if (callBack != null) {
                        callBack.onCall(false);
                    }
                }
            });
        } else {
            KLog.e("oaidLoadLib  -> success");
            // isInitLib is set only after loadLibrary returns, so if that call throws, the flag
            // stays false and the throw reaches the caller.
            ReLinker.loadLibrary(ActivityTrackingApp.getInstance(), "msaoaidsec");
            isInitLib.set(true);
            if (callBack != null) {
                callBack.onCall(true);
            }
        }
    }

    public void uploadOaid(final String currentEvent) {
        String cacheOaid = AppConfigStore.getInstance().getOaid();
        // A non-empty cached OAID skips the SDK entirely.
        if (StringUtils.isNotEmpty(cacheOaid)) {
            uploadDeviceInfo(currentEvent, cacheOaid);
            KLog.e("oaidLoadLib  -> uploadOaid cacheOaid valid ");
        } else {
            if (isInitLib.get()) {
                KLog.e("oaidLoadLib  -> isInitLib true");
                fetchOaid(currentEvent);
            } else {
                KLog.e("oaidLoadLib  -> isInitLib false");
                // Loads synchronously, so callBack runs fetchOaid on this same thread right after.
                loadLib(new Callback2<Boolean>() {
                    @Override
                    public void onCall(Boolean aBoolean) {
                        fetchOaid(currentEvent);
                    }
                }, false);
            }

        }
    }

    private void fetchOaid(final String currentEvent) {
        if (oaidHelper == null) {
            oaidHelper = new DeviceIdHelper();
        }
        // The flags are getImei, getMeid and getOaid, in that order. DeviceIdHelper keeps one
        // listener, so overlapping fetches report only to the latest event.
        oaidHelper.getDeviceIds(ActivityTrackingApp.getInstance(),true,false,false, new DeviceIdHelper.AppIdsUpdater() {
            @Override
            public void onIdsValid(IdSupplier supplier) {
                String newOaid = null;
                // A null supplier still triggers an upload, with a null OAID.
                if (supplier != null) {
                    newOaid = supplier.getOAID();
                    KLog.e("BHI", "[Oaid] " + newOaid);
                }
                uploadDeviceInfo(currentEvent, newOaid);
            }
        });
    }

    public void uploadAdsDot(final int publicityType, final boolean isShow) {
        if (userModel != null) {
            Map<String, Object> tmpMap = new HashMap<>(2);
            tmpMap.put("publicityType", publicityType);
            // The type is 1 when not shown and 2 when shown.
            tmpMap.put("type", !isShow ? 1 : 2);
            userModel.tracePublicityDot(tmpMap, new Observer<BaseResponse>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(BaseResponse response) {
                    KLog.e("uploadAdsDot upload success");
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            });
        }
        // Runs whether or not the request is sent or succeeds. Example: publicityType 3 not shown
        // stores the current time under ":ads_time_type3".
        if (!isShow) {
            String key = ":ads_time_type" + publicityType;
            SpUtils.saveLong(ActivityTrackingApp.getInstance(), key, System.currentTimeMillis());
        }
    }

    private void uploadDeviceInfo(String currentEvent, String newOaid) {
        String imeiNumber = null;
        try {
            // A failure to read the IMEI is logged, and the upload continues with a null IMEI.
            imeiNumber = DeviceUtils.getImeiNumber();
        } catch (Exception e) {
            LogUtil.log("BHI", "currentEvent->" + currentEvent + "  getImeiNumber : " + e.getMessage());
        }
        if (userModel != null) {
            // DeviceUtils.getTrackMap2 builds the request body from the event, IMEI and OAID;
            // server errors are swallowed.
            userModel.traceAll(DeviceUtils.getTrackMap2(ActivityTrackingApp.getInstance(), currentEvent, imeiNumber, newOaid), new Observer<BaseResponse>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(BaseResponse finaleResponse) {
                    KLog.e("BHG upload success");
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

}
