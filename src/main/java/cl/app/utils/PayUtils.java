package cl.app.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import java.util.Collection;
import java.util.Map;

/**
 * Payment helpers. An AdaPay order (the server's chargeAlipayType "adapay") is paid in another
 * app: its orderInfo is a link that startToApp opens. isEmpty tells an empty or missing list or
 * map.
 */
public class PayUtils {

    public static final String CHARGE_TYPE_ADAPAY = "adapay";

    public static boolean isAdaPay(String chargeAlipayType) {
        return CHARGE_TYPE_ADAPAY.equalsIgnoreCase(chargeAlipayType);
    }

    /**
     * Opens the payment link of an AdaPay order in the app that handles it (Alipay).
     */
    public static void startToApp(Activity activity, String orderInfo) {
        if (activity == null || StringUtils.isEmpty(orderInfo)) {
            ToastUtil.show("订单信息有误，请稍后重试");
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(orderInfo));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show("请先安装支付宝");
        }
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
