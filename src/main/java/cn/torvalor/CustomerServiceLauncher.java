package cn.torvalor;

import android.content.Context;

import cn.torvalor.utils.AppConfig;

/**
 * Opens the in-app (native) customer service: the customer service H5 page in WebPageActivity,
 * used when the config turns the native service on instead of the WeChat mini-program.
 */
public class CustomerServiceLauncher {

    //客服页面
    private static final String PAGE_CUSTOMER_SERVICE = "page=customerService";

    public static void start(Context context) {
        if (context == null) {
            return;
        }
        WebPageActivity.startActivity(context, AppConfig.BASE_XIEYII_H5 + PAGE_CUSTOMER_SERVICE);
    }
}
