// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask): there is no Alipay app or server to pay through, so every
// payment answers resultStatus "6001" (not paid: the payment was left) with an empty result. Only a test's own call to
// setPaidResultForTest makes it answer "9000" (paid).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static final String STATUS_PAID = "9000";
    private static final String STATUS_NOT_PAID = "6001";

    /** Set only by setPaidResultForTest; null means unpaid. */
    private static volatile String sTestPaidResult;

    private final Activity mActivity;

    public PayTask(Activity activity) {
        mActivity = activity;
    }

    /** For tests only: the next payments answer "9000" with this result; null makes them unpaid again. */
    public static void setPaidResultForTest(String result) {
        sTestPaidResult = result;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String paidResult = sTestPaidResult;
        Map<String, String> result = new HashMap<>();
        if (paidResult != null) {
            result.put("resultStatus", STATUS_PAID);
            result.put("result", paidResult);
        } else {
            result.put("resultStatus", STATUS_NOT_PAID);
            result.put("result", "");
        }
        result.put("memo", "");
        return result;
    }
}
