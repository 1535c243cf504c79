/*
 * A thin front for ToastUtils that drops null or empty messages, as judged by StringUtils.isEmpty,
 * before forwarding them; tryShowToast and the two-argument show forward in exactly the same way.
 */
package cl.app.utils;

public class ToastUtil {

    public static void show(String message) {
        if (StringUtils.isEmpty(message)) {
            return;
        }
        ToastUtils.showToast(message);
    }

    public static void show(String message, int duration) {
        if (StringUtils.isEmpty(message)) {
            return;
        }
        ToastUtils.show(message, duration);
    }

    public static void tryShowToast(String message, int duration) {
        if (StringUtils.isEmpty(message)) {
            return;
        }
        ToastUtils.show(message, duration);
    }

    public static void onActivityDestroyed() {
        ToastUtils.onActivityDestroyed();
    }
}
