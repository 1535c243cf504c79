// Stand-in for Tencent Cloud face verification (com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceVerifySdk):
// the verification service (camera, liveness, Tencent's servers) is not reachable here. initSdk answers onLoginFailed
// with an "unavailable" error and a verification fails the same way, unless a test's own call to setResultForTest
// gave the result to answer with. Answers come on the main looper.
package com.tencent.cloud.huiyansdkface.facelight.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyLoginListener;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyResultListener;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceVerifyResult;
import com.tencent.cloud.huiyansdkface.facelight.process.FaceVerifyStatus;

import java.io.Serializable;

public class WbCloudFaceVerifySdk {
    private static final WbCloudFaceVerifySdk INSTANCE = new WbCloudFaceVerifySdk();

    /** Set only by setResultForTest; null means the service is unavailable. */
    private static volatile WbFaceVerifyResult sTestResult;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static class InputData implements Serializable {
        public final String faceId;
        public final String orderNo;
        public final String appId;
        public final String version;
        public final String nonce;
        public final String userId;
        public final String sign;
        public final FaceVerifyStatus.Mode verifyMode;
        public final String licence;

        public InputData(String faceId, String orderNo, String appId, String version, String nonce, String userId,
                         String sign, FaceVerifyStatus.Mode verifyMode, String licence) {
            this.faceId = faceId;
            this.orderNo = orderNo;
            this.appId = appId;
            this.version = version;
            this.nonce = nonce;
            this.userId = userId;
            this.sign = sign;
            this.verifyMode = verifyMode;
            this.licence = licence;
        }
    }

    private WbCloudFaceVerifySdk() {
    }

    public static WbCloudFaceVerifySdk getInstance() {
        return INSTANCE;
    }

    /** For tests only: log-in succeeds and the verification answers with result. null makes the service unavailable again. */
    public static void setResultForTest(WbFaceVerifyResult result) {
        sTestResult = result;
    }

    private static WbFaceError unavailable() {
        return new WbFaceError("WBFaceErrorDomainLoginNetwork", "unavailable", "face verification unavailable",
                "the verification service is not reachable");
    }

    public void initSdk(Context context, Bundle data, final WbCloudFaceVerifyLoginListener listener) {
        final boolean available = sTestResult != null;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (available) {
                    listener.onLoginSuccess();
                } else {
                    listener.onLoginFailed(unavailable());
                }
            }
        });
    }

    public void startWbFaceVerifySdk(Context context, final WbCloudFaceVerifyResultListener listener) {
        final WbFaceVerifyResult result = sTestResult != null ? sTestResult : new WbFaceVerifyResult(false, unavailable(), null);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onFinish(result);
            }
        });
    }
}
