/*
 * Wires a charge popup so that confirming a ChargeGoods item starts a diamond order through the
 * presenter, but only after the phone-binding check passes. The constructor registers the helper
 * on the given Lifecycle so that onDestroy runs when that lifecycle ends. The callback passed in
 * receives the chosen item's diamond count before any order request goes out.
 */
package cn.torvalor.helper;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import cl.base.ChargeGoods;

import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.views.InfoPopupDialog;

import com.ixvafen.qianshou.R;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Description: 充值钻石, 回调结果
 */
public class ChargeDialogHelper implements LifecycleObserver {
    private AlertDialog mAlertDialog;
    private OnSvgaAnimResultCallBack mOnSvgaAnimResultCallBack;

    public ChargeDialogHelper(Lifecycle lifecycle, OnSvgaAnimResultCallBack onSvgaAnimResultCallBack) {
        lifecycle.addObserver(this);
        mOnSvgaAnimResultCallBack = onSvgaAnimResultCallBack;
    }

    /**
     * Reuses the passed dialog when it is non-null and otherwise builds a new one. It then rebinds
     * the "charge" handler and returns the dialog so the caller can keep it for the next call.
     * Nothing is shown here.
     */
    public InfoPopupDialog czLove(Context context, InfoPopupDialog mInfoPopupDialog, int moneyType, UserPresenter mPresenter) {
        if (null == mInfoPopupDialog) {
            mInfoPopupDialog = new InfoPopupDialog(context, R.style.UserPreferDialogStyle);
        }
        mInfoPopupDialog.setDataAndEvent("charge", new InfoPopupDialog.OnClickEvent() {
            @Override
            public void onConfirm(Object data) {
                if (data instanceof ChargeGoods) {
                    // With no bound phone, only the event is posted. No count callback fires and
                    // no order is created.
                    if (!DeviceUtils.checkPhoneBind(context)) {
                        EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_GIFT_CHECK_PHONE_BIND));
                        return;
                    }
                    ChargeGoods checkCgs = (ChargeGoods) data;
                    mOnSvgaAnimResultCallBack.getGoodCounts(checkCgs.getDiamond());
                    Map<String, Object> params = new HashMap<>();
                    params.put("goodsId", checkCgs.getId());
                    params.put("goodsType", "diamond");
                    // moneyType is forwarded unchanged as the order's source.
                    params.put("source", moneyType);
                    // A charge type other than 0 or 1 matches no case, so no order is created even
                    // though getGoodCounts has already been called.
                    switch (checkCgs.getChargeType()) {
                        case 0: //微信
                            mPresenter.createOrder(params);
                            break;
                        case 1: //支付宝
                            mPresenter.createAliOrder(params);
                            break;
                    }
                }
            }
        });
        return mInfoPopupDialog;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // Setting the field to null after dismissal turns a repeated ON_DESTROY into a no-op.
        if (null != mAlertDialog) {
            mAlertDialog.dismiss();
            mAlertDialog.cancel();
            mAlertDialog = null;
        }
    }

    public interface OnSvgaAnimResultCallBack {
        void onFinish();

        void onError();

        void getGoodCounts(int counts);
    }
}
