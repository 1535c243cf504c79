/*
 * Starts Alipay or WeChat payments and reports the outcome to a PayCallBack on the main thread.
 * pay() picks the channel from whichever order is non-null, testing Alipay first, wraps the SDK
 * call in an Observable that emits one of the three result codes, runs it on the io scheduler and
 * observes on the main thread. The Alipay path emits and completes inside its subscribe body. The
 * WeChat path only sends the request and stores the emitter through WXPayEntryActivity.setEmitter.
 * onComplete clears that stored emitter. Alipay orders accepted by PayUtils.isAdaPay skip the
 * Observable and go to PayUtils.startToApp with no callback. jumpMiniPay separately opens a mini
 * program payment with its parameters turned into strings.
 */
package cn.torvalor.utils;

import android.app.Activity;
import android.text.TextUtils;

import cl.app.utils.AliPayResult;
import cl.app.utils.PayUtils;
import cl.app.utils.ToastUtil;

import cn.torvalor.TorvalorApplication;
import cn.torvalor.bean.AliPayOrder;
import cn.torvalor.bean.WxPayOrder;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.rallera.xindong.wxapi.WXPayEntryActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class PayHelper {

	/**
	 * These codes are compared with the emitted Integer in pay()'s onNext through unboxing.
	 */
	public static final int PAY_ERROR_CODE = -1;
	public static final int PAY_SUCCESS_CODE = 0;
	public static final int PAY_CANCEL_CODE = -2;

	/**
	 * payV2 blocks until the user finishes in the Alipay SDK, which is why pay() subscribes on
	 * Schedulers.io(); a direct caller of this public method must also subscribe off the main
	 * thread.
	 */
	public static Observable<Integer> alipay(final Activity context, final AliPayOrder response) {
		return Observable.create(new ObservableOnSubscribe<Integer>() {
			@Override
			public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(context);
				// 调用支付接口，获取支付结果
				Map<String, String> aliPayResult = alipay.payV2(response.getOrderInfo(), true);
				AliPayResult aliPayResultObject = new AliPayResult(aliPayResult);
				String resultStatus = aliPayResultObject.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					emitter.onNext(PAY_SUCCESS_CODE);
				} else if(TextUtils.equals(resultStatus, "6001")){
					emitter.onNext(PAY_CANCEL_CODE);
				}else{
					// Any status other than "9000" or "6001", including a missing one, is reported
					// as an error.
					emitter.onNext(PAY_ERROR_CODE);
				}
				// Completing here also triggers pay()'s onComplete, which clears the WeChat
				// emitter even on the Alipay path.
				emitter.onComplete();
			}
		});
	}


	private static Observable<Integer> wxPay(final Activity context, final WxPayOrder response) {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
                api.registerApp("YOUR_WX_APP_ID");
                PayReq req = new PayReq();
                // The request fields are copied unchanged from the server order, since the sign
                // was computed over these values.
                req.appId =response.getAppid();
                req.partnerId = response.getPartnerid();//商家ID
                req.prepayId = response.getPrepayid();//预支付码
                req.packageValue = response.getPackagevalue();
                req.nonceStr = response.getNoncestr();//随机码
                req.timeStamp = response.getTimestamp(); //类型是字符串
                req.sign = response.getPaySign();
                // sendReq only hands the request to WeChat; the payment result is not known when
                // it returns.
                api.sendReq(req);
                // subscribe returns without emitting anything, leaving the stored emitter to
                // deliver the result.
                WXPayEntryActivity.setEmitter(emitter);
            }
        });
    }


    public static void payWx(Activity activity, WxPayOrder wxOrder, PayCallBack back) {
        pay(activity, null, wxOrder, back);
    }

    public static void payAli(Activity activity, AliPayOrder aliOrder, PayCallBack back) {
        pay(activity, aliOrder, null, back);
    }

    /**
     * orderId is final so the anonymous Observer below can capture it and pass it to paySuccess.
     */
    private static void pay(Activity activity, AliPayOrder aliOrder,  WxPayOrder wxOrder, PayCallBack callBack) {
        if (activity == null  ) {
            ToastUtil.show("请稍后重试");
            return;
        }
        // Stays null on the AdaPay route and when both orders are null, so no subscription is made
        // and the callback is never called.
        Observable<Integer> observable = null;
        final String orderId;
        if (aliOrder != null) {
            orderId =aliOrder.getOrderId() ;
            if (PayUtils.isAdaPay(aliOrder.getChargeAlipayType())) {
                PayUtils.startToApp(activity, aliOrder.getOrderInfo());
            } else {
                observable = alipay(activity, aliOrder);
            }
        } else if (wxOrder != null) {
            orderId =wxOrder.getOrderId();
            observable = wxPay(activity, wxOrder);
        } else {
            orderId = null;
        }

        if (observable != null) {
            observable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Integer>() {
						@Override
						public void onSubscribe(Disposable d) {

						}

						@Override
                        public void onNext(Integer integer) {
                            if (integer == PAY_SUCCESS_CODE) {
                                if (callBack != null) callBack.paySuccess(orderId);
                            } else if (integer == PAY_ERROR_CODE) {
                                if (callBack != null) callBack.payFail("支付异常");
                            } else if (integer == PAY_CANCEL_CODE) {
                                if (callBack != null) callBack.payCancel();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Exceptions thrown inside either subscribe body, for example from the
                            // payment SDKs, arrive here and become payFail with the exception's
                            // message.
                            if (callBack != null && e != null) callBack.payFail(e.getMessage());
                        }

                        /**
                         * 完成后清除微信支付回调持有的emitter
                         */
                        @Override
                        public void onComplete() {
                            // Runs for both channels and only on normal completion; the onError
                            // path leaves the stored emitter in place.
                            WXPayEntryActivity.setEmitter(null);
                        }
                    });
        }
    }


	/**
	 * Only paySuccess is abstract, so implementers can ignore failure and cancellation, whose
	 * default methods do nothing.
	 */
	public interface PayCallBack {

		/**
		 * 支付成功
		 */
		void paySuccess(String orderId);

		/**
		 * 支付失败
		 */
		default void payFail(String message) {
		}

		/**
		 * 支付取消
		 */
		default void payCancel() {
		}
	}

	public static void jumpMiniPay(Map<String, Object> params,long miniType) {
		try {
			// Uses the application's base context rather than an Activity. A null params map or
			// any other exception is printed and swallowed, so the caller gets no signal.
			WxShareHelper.jumpToMiniWxPay(TorvalorApplication.getInstance().getBaseContext(), null,
					getPayParamStr(params.get("goodsId")),
					getPayParamStr(params.get("goodsType")),
					getPayParamStr(params.get("source")),
					getPayParamStr(params.get("receiveId")),
					getPayParamStr(params.get("disCardId")),
					miniType
			);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only Integer and String are converted; null, Long, Double and other types become an empty
	 * string. For example, Integer 12 gives "12", but Long 12L gives "".
	 */
	private static String getPayParamStr(Object param) {
		String temp = "";
		if (null != param) {
			if (param instanceof Integer) {
				temp = String.valueOf((int) param);
			} else if (param instanceof String) {
				temp = (String) param;
			}
		}

		return temp;
	}
}
