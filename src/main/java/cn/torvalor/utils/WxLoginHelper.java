/*
 * Starts a WeChat OAuth login and reports the outcome to a callback as a string on the main
 * thread. wxLogin wraps the request in a cold Observable: on subscription it either emits a
 * not-installed marker and completes at once, or sends the auth request and hands its emitter to
 * WXEntryActivity, which leaves the result to whatever later uses that stored emitter. loginWx
 * subscribes on the io scheduler, observes on the main thread, turns the marker into a toast, and
 * clears the stored emitter on completion.
 */
package cn.torvalor.utils;

import android.content.Context;
import android.text.TextUtils;

import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.rallera.xindong.wxapi.WXEntryActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class WxLoginHelper {

    /**
     * Marker results: the first is handled inside loginWx and does not reach the callback; the
     * second is what the callback receives in place of any stream error.
     */
    public static final String LOGIN_UN_INSTALL_WX = "login_uninstall_wx";
    public static final String LOGIN_ERROR = "login_fail";
    public interface LoginCallBack {
        void onLoginResult(String result);
    }

    private static Observable<String> wxLogin(Context context) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                //隐式初始化
                IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);
                // 将应用的appId注册到微信
                api.registerApp("YOUR_WX_APP_ID");
                // Emitting and then completing here also runs onComplete in loginWx, which clears
                // the emitter stored on WXEntryActivity.
                if (!api.isWXAppInstalled()) {
                    emitter.onNext(LOGIN_UN_INSTALL_WX);
                    emitter.onComplete();
                    return;
                }
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                // Resets login_wx_tag to 0 in preferences before the request goes out.
                SpUtils.saveInt(context, "login_wx_tag", 0);
                api.sendReq(req);
                // The emitter is stored after sendReq; the stream stays open until something emits
                // or completes through this stored emitter.
                WXEntryActivity.setEmitter(emitter);

            }
        });
    }


    /**
     * A null context only shows a retry toast, and nothing is subscribed.
     */
    public static void loginWx(Context context,LoginCallBack callBack) {
        if (context == null) {
            ToastUtil.show("请稍后重试");
            return;
        }

        Observable<String> stringObservable = wxLogin(context);
        if (stringObservable != null) {
            stringObservable.subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(String s) {
                            if (TextUtils.equals(s, LOGIN_UN_INSTALL_WX)) {
                                ToastUtil.show("请先安装微信客户端");
                            }else {
                                if (callBack!=null){
                                    callBack.onLoginResult(s);
                                }
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Every error becomes LOGIN_ERROR; the Throwable itself is not passed
                            // to the callback.
                            if (callBack!=null&&e!=null){
                                callBack.onLoginResult(LOGIN_ERROR);
                            }
                        }

                        @Override
                        public void onComplete() {
                            // Completion detaches the emitter from WXEntryActivity, so a later
                            // login starts from a cleared emitter.
                            WXEntryActivity.setEmitter(null);
                        }
                    });
        }
    }
}
