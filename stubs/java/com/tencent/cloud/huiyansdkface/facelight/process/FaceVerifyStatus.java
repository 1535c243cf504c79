// Stand-in for Tencent Cloud face verification (com.tencent.cloud.huiyansdkface.facelight.process.FaceVerifyStatus):
// the verification modes.
package com.tencent.cloud.huiyansdkface.facelight.process;

public class FaceVerifyStatus {

    public enum Mode {
        GRADE
    }
}
