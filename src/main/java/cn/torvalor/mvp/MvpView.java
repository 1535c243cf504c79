/*
 * Callbacks a presenter uses to hand request outcomes back to its view; fail defaults to nothing.
 */
package cn.torvalor.mvp;

public interface MvpView {

    /**
     * 网络提交成功 准备交付成功的请求给业务层
     */
    void success(int param, Object object);

    /**
     * 返回异常
     */
    default void fail(int code, String message) {
    }

    /**
     * 请求网络失败 网络情况异常
     */
    void failed(String throwable);
}
