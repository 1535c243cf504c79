/*
 * Receives WeChat SDK callbacks for login and share. Each launch or new intent is passed to
 * IWXAPI.handleIntent, which calls back onReq or onResp on this activity. onResp turns the result
 * into an EventBus EventMessage and, for login, also sends it to a static RxJava emitter that
 * callers install with setEmitter before starting the flow. Each callback, handleIntent returning
 * false, and any exception from it all end in finish.
 */
package com.rallera.xindong.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cl.base.LogUtil;
import cl.app.utils.ToastUtil;

import cn.torvalor.utils.EventMessage;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.ObservableEmitter;

import kotlin.ExceptionsKt;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final int WX_EVENT_TYPE_LOGIN = 1;
    private static final int WX_EVENT_TYPE_SHARE = 2;

    private static final int WX_EVENT_TYPE_PAY = 5;
    private IWXAPI api;

    private static final String TAG = "HS";
    /**
     * Static, so it is shared across instances. setEmitter must be called before the response
     * arrives, or login results reach EventBus only. onResp completes it but never clears it.
     */
    private static ObservableEmitter<String> emitter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.log(TAG, "onCreate: ");
        // A false result or an exception from handleIntent is logged and the activity closes
        // itself.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        try {
            Intent intent = getIntent();
            boolean handleIntent = api.handleIntent(intent, this);
            if (!handleIntent) {
                LogUtil.log(TAG, "onCreate handleIntent error");
                finish();
            }
        } catch (Exception e) {
            LogUtil.log(TAG, "onCreate handleIntent Exception -> " + ExceptionsKt.stackTraceToString(e));
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.setIntent(intent);
        LogUtil.log(TAG, "onNewIntent");
        // A new API object is created for the new intent before handling, replacing the one made
        // in onCreate.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        try {
            boolean handleIntent = api.handleIntent(intent, this);
            if (!handleIntent) {
                LogUtil.log(TAG, "onNewIntent handleIntent error");
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.log(TAG, "onNewIntent handleIntent Exception -> " + ExceptionsKt.stackTraceToString(e));
            finish();
        }
    }

    public static void setEmitter(ObservableEmitter<String> emitters) {
        emitter = emitters;
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.log(TAG, "onResume: ");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.log(TAG, "onPause: ");
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Incoming requests are not processed; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtil.log(TAG, "onResp: " + resp.getType());
        // Types other than 1 (login) and 2 (share) skip both cases and go straight to completing
        // the emitter and finishing.
        switch (resp.getType()) {
            case WX_EVENT_TYPE_LOGIN:      //授权登录  微信登录
                if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                    // A success whose response is not a SendAuth.Resp posts nothing and emits
                    // nothing; the emitter is still completed below.
                    if (resp instanceof SendAuth.Resp) {
                        SendAuth.Resp responses = (SendAuth.Resp) resp;
                        String code = responses.code;
                        EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_LOGIN, code));
                        // On success, EventBus is posted first, then the emitter receives the
                        // authorization code, so a subscriber sees the code before onComplete.
                        if (emitter != null) emitter.onNext(code);
                    }
                } else {
                    // Failure sends the literal string login_fail through the same String channel
                    // as a code, so subscribers must check for it.
                    if (emitter != null) emitter.onNext("login_fail");
                    EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_LOGIN_CANCEL));
                    ToastUtil.show("微信登录失败");
                }
                break;
            case WX_EVENT_TYPE_SHARE:     //分享
                // Share success means errCode 0, the same value as ERR_OK. Only success posts an
                // event; failure shows a toast, and the emitter gets no value either way.
                if (resp.errCode == 0) EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_SHARE_RESULT));
                else ToastUtil.show("分享失败，请重试");
                break;
        }
        //任何类型的回调都结束订阅并关闭页面
        if (emitter != null) emitter.onComplete();
        // Closing follows the emitter's completion for every response type, including share and
        // unknown types where no value was emitted.
        finish();
    }
}
