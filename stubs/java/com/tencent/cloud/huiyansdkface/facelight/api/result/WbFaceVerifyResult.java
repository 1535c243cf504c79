// Stand-in for Tencent Cloud face verification (com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceVerifyResult):
// the outcome of a verification.
package com.tencent.cloud.huiyansdkface.facelight.api.result;

public class WbFaceVerifyResult {
    private final boolean success;
    private final WbFaceError error;
    private final String userImageString;

    public WbFaceVerifyResult(boolean success, WbFaceError error, String userImageString) {
        this.success = success;
        this.error = error;
        this.userImageString = userImageString;
    }

    public boolean isSuccess() {
        return success;
    }

    public WbFaceError getError() {
        return error;
    }

    public String getUserImageString() {
        return userImageString;
    }
}
