/*
 * RxJava observer with empty success callbacks that turns HTTP and network errors into toasts.
 * Unlike NetDisposableObserver, only errors matching none of those types reach onFaile, so
 * subclasses never see HTTP or IO failures there.
 */
package cn.torvalor.net;

import android.content.Context;

import cl.app.utils.ToastUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;

import retrofit2.HttpException;

/**
 * Describe:请求回调
 */
public class NetObserver<T> implements Observer<T> {



    private static Context mContext;

    /**
     * Stores the context in a static field shared by all instances; a later call replaces it.
     */
    public static void init(Context context){
        mContext = context;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(T t) {


    }

    @Override
    public void onError(Throwable e) {

        if (e instanceof HttpException) {
            //HTTP错误
            ToastUtil.show("网络异常:" + ((HttpException) e).code());
        } else if (e instanceof ConnectTimeoutException) {
            //连接错误
            ToastUtil.show("Connect" + ":" + "当前网络不可用,请稍后尝试");
        } else if (e instanceof SocketTimeoutException) {
            //请求超时
            ToastUtil.show("Socket" + ":" + "当前网络不可用,请稍后尝试");
        } else if (e instanceof IOException) {
            //网络错误
            ToastUtil.show("IO" + ":" + "当前网络不可用,请稍后尝试");
        } else {
            // Reached only when e is none of the four handled types.
            onFaile(e);
        }


    }

    public void onFaile(Throwable e) {

    }

    @Override
    public void onComplete() {

    }
}
