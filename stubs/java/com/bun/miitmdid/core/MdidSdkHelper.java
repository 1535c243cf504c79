// Stand-in for the MSA OAID SDK (com.bun.miitmdid.core.MdidSdkHelper): the identifier service of the phone makers is
// not here. The certificate is not taken and the SDK answers "device not supported" (1008612); as with the real SDK on
// that code the listener is not called, the caller reports the empty supplier itself.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {
    private static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    public static boolean InitCert(Context context, String certPem) {
        return false;
    }

    public static int InitSdk(Context context, boolean isSDKLogOn, boolean isGetImei, boolean isGetMeid,
                              boolean isGetOaid, IIdentifierListener listener) {
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
