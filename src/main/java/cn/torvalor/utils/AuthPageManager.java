package cn.torvalor.utils;

import android.view.View;
import android.view.ViewGroup;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;

/**
 * Helpers around the one-key log-in auth page: closing it, hiding its loading view, and wiring
 * the buttons of the custom view laid over it.
 */
public class AuthPageManager {

    /**
     * 关闭一键登录授权页
     */
    public static void finishAuthActivity() {
        OneKeyLoginManager.getInstance().finishAuthActivity();
    }

    /**
     * 隐藏授权页上的加载框
     */
    public static void hideLoadingView() {
        OneKeyLoginManager.getInstance().setLoadingVisibility(false);
    }

    /**
     * Every view inside customView that carries a String tag reports that tag to callBack when
     * clicked: the tag is the button's code ("800006" is the other-number log-in button). The
     * click state is read by the callback itself, so isCanClick only sets whether the buttons
     * start out looking enabled.
     */
    public static void parseHelper(View customView, Callback2<String> callBack, boolean isCanClick) {
        if (customView == null) {
            return;
        }
        bindClicks(customView, callBack, isCanClick);
    }

    private static void bindClicks(View view, Callback2<String> callBack, boolean isCanClick) {
        Object tag = view.getTag();
        if (tag instanceof String) {
            String code = (String) tag;
            view.setSelected(isCanClick);
            view.setOnClickListener(v -> {
                if (callBack != null) {
                    callBack.onCall(code);
                }
            });
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                bindClicks(group.getChildAt(i), callBack, isCanClick);
            }
        }
    }
}
