/*
 * Refreshes the diamond balance with a Pomelo request on the "hall.hallHandler.updateDiamond"
 * route. The returned count is saved in shared preferences under "diamond", and the outcome is
 * reported through OnPayResultListener. updateDiamond also sends an orderId and, on success, shows
 * a purchase-success dialog on the foreground activity. getChoosePayResult builds the fixed list
 * of payment choices.
 */
package cn.torvalor.helper;

import android.app.Activity;
import android.content.Context;

import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.SpUtils;

import cn.torvalor.TorvalorApplication;
import cn.torvalor.bean.DiamondBean;
import cn.torvalor.bean.PayChannel;
import cn.torvalor.views.PurchaseSuccessDialog;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PayUtils {
    /**
     * Sends an empty JSON body and parses the reply as a DiamondBean. Only error 0 saves the count
     * and calls onSuccess; any other error code produces no callback at all. The catch covers only
     * failures while building or sending the request, not anything inside onData, which runs
     * later.
     */
    public static void updateRefreshDiamond(Context context, OnPayResultListener onPayResultListener) {
        try {
            JSONObject jsonObject = new JSONObject();
            TorvalorApplication.getClient().request("hall.hallHandler.updateDiamond", jsonObject.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message data) {
                    String bodyStr = data.getBodyJson().toString();
                    DiamondBean diamondBean = new Gson().fromJson(bodyStr, DiamondBean.class);
                    if (diamondBean.getError() == 0) {
                        SpUtils.saveInt(context, "diamond", diamondBean.diamond);
                        if (null != onPayResultListener)
                            onPayResultListener.onSuccess();
                    }
                }
            });
        } catch (Exception e) {
            onPayResultListener.onError(e.getMessage());
        }
    }

    /**
     * Same route as updateRefreshDiamond, but the body carries the orderId, and the reply has a
     * failure branch and a success dialog.
     */
    public static void updateDiamond(Context context, String orderId, OnPayResultListener onPayResultListener) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("orderId", orderId);
            TorvalorApplication.getClient().request("hall.hallHandler.updateDiamond", jsonObject.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message data) {
                    String bodyStr = data.getBodyJson().toString();
                    DiamondBean diamondBean = new Gson().fromJson(bodyStr, DiamondBean.class);
                    if (diamondBean.getError() == 0) {
                        SpUtils.saveInt(context, "diamond", diamondBean.diamond);
                        if (null != onPayResultListener)
                            onPayResultListener.onSuccess();
                        //支付成功对话框
                        Activity topActivity = TorvalorApplication.getTopActivity();
                        if (null != topActivity)
                            topActivity.runOnUiThread(() -> {
                                new PurchaseSuccessDialog(topActivity)
                                        .setDataAndEvent();
                            });
                    } else {
                        // Every non-zero error code is reported with the same fixed message; the
                        // server's code is not passed on.
                        onPayResultListener.onError("出现错误");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            onPayResultListener.onError(e.getMessage());
        }
    }

    //选择
    public static List<PayChannel> getChoosePayResult() {
        // Returns two entries in a fixed order: payType 1, preselected, first, then payType 0. A
        // new list is built on each call, so callers can change the selection flags without
        // affecting later calls.
        List<PayChannel> datas = new ArrayList<>();
        PayChannel mPayChannel1 = new PayChannel();
        mPayChannel1.setPayType(1);
        mPayChannel1.setSelect(true);
        mPayChannel1.setTitle("支付宝支付");
        mPayChannel1.setTitleTag("支付宝官方");
        datas.add(mPayChannel1);
        PayChannel mPayChannel2 = new PayChannel();
        mPayChannel2.setPayType(0);
        mPayChannel2.setSelect(false);
        mPayChannel2.setTitle("微信支付");
        mPayChannel2.setTitleTag("微信官方");
        datas.add(mPayChannel2);
        return datas;
    }

    public interface OnPayResultListener {
        void onSuccess();

        void onError(String error);
    }
}
