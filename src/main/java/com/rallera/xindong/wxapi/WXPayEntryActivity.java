/*
 * Receives payment results from the WeChat SDK. The intent goes to IWXAPI.handleIntent, which
 * calls onResp. onResp maps errCode to an EventBus event, an optional toast and an integer sent to
 * a static emitter installed by setEmitter. A persisted pay_special flag chooses which success
 * event is posted and is reset to false after each response. The activity finishes after each
 * callback, or when handleIntent returns false or throws.
 */
package com.rallera.xindong.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;

import cn.torvalor.utils.EventMessage;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.ObservableEmitter;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;
    private static String TAG = "HT=";

    private static ObservableEmitter<Integer> emitter;

    public static void setEmitter(ObservableEmitter<Integer> emitters) {
        emitter = emitters;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        try {
            Intent intent = getIntent();
            boolean handleIntent = api.handleIntent(intent, this);
            if (!handleIntent) finish();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        try {
            // Reuses the api created in onCreate, so onCreate must have run before a new intent is
            // delivered.
            boolean handleIntent = api.handleIntent(intent, this);
            if (!handleIntent) finish();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.d(TAG, "onReq: " + baseReq.getType());
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        int resultCode;
        // Only errCode is examined, not the response type, so any response delivered here is
        // treated as a payment result.
        switch (baseResp.errCode) {
            case 0:   //支付成功
                // pay_special is read before being cleared at the end of this method, so it must
                // be set true before the payment starts for EVENT_PAY_SUCCESS_SPECIAL to be
                // posted.
                if (SpUtils.getBoolean(this, "pay_special")) {
                    EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_PAY_SUCCESS_SPECIAL));
                } else {
                    EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_PAY_SUCCESS));
                }
                resultCode = 0;
                break;
            case -1:   //支付错误
                ToastUtil.show("支付信息异常");
                resultCode = -1;
                break;
            case -2:   //取消支付
                ToastUtil.show("取消支付");
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_PAY_CANCLE));    //处理取消支付之后的逻辑
                resultCode = -2;
                break;
            default:
                // 1001 marks codes other than 0, -1 and -2; for example, errCode -4 maps to 1001,
                // shows no toast and posts no event.
                resultCode = 1001;
        }
        // For 0, -1 or -2 the emitter receives that same code followed by onComplete. Unknown
        // codes leave the emitter uncompleted.
        if (resultCode != 1001) {  //未定义的错误码不通知订阅者
            if (emitter != null) {
                emitter.onNext(resultCode);
                emitter.onComplete();
            }
        }
        // The reset runs for every errCode, so the special flag covers one payment result only.
        SpUtils.saveBoolean(this, "pay_special", false);
        finish();
    }
}
