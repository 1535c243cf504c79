/*
 * Disposable RxJava observer that shows a toast for HTTP and network errors and then passes every
 * error to onFaile for subclasses to handle.
 */
package cn.torvalor.net;

import cl.app.utils.ToastUtil;

import io.reactivex.observers.DisposableObserver;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;

import retrofit2.HttpException;

/**
 * Describe:请求回调
 */
public class NetDisposableObserver<T> extends DisposableObserver<T> {

    @Override
    public void onNext(T t) {

    }

    @Override
    public void onError(Throwable e) {

        // Both timeout types are checked before IOException, their superclass, so each gets its
        // own message; other errors show no toast.
        if (e instanceof HttpException) {
            //HTTP错误
            ToastUtil.show("网络异常:" + ((HttpException) e).code());
        } else if (e instanceof ConnectTimeoutException) {
            //连接错误
            ToastUtil.show( "Connect" + ":" + "当前网络不可用,请稍后尝试");
        } else if (e instanceof SocketTimeoutException) {
            //请求超时
            ToastUtil.show("Socket" + ":" + "当前网络不可用,请稍后尝试");
        } else if (e instanceof IOException) {
            //网络错误
            ToastUtil.show("IO" + ":" + "当前网络不可用,请稍后尝试");
        }

        // Runs for every error, including those already toasted.
        onFaile(e);

    }

    public void onFaile(Throwable e) {

    }

    @Override
    public void onComplete() {

    }
}
