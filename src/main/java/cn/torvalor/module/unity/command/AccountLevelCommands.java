/*
 * Handles account-level commands from Unity by switching on the string in params "type". It can
 * read the stored diamond or money count, add a delta to the stored diamonds, or take a
 * payment-success notice. Each recognised type answers through callBack with SUCCESS and a small
 * map. A missing or non-string type echoes params back, a string matching none of the four gets no
 * reply, and any exception, such as from a null params, is reported as FAILED with an ERROR_PARAM
 * AidlError.
 */
package cn.torvalor.module.unity.command;

import android.content.Context;
import android.text.TextUtils;

import cl.app.utils.SpUtils;

import cn.torvalor.module.unity.SystemInfoUtil;
import cn.torvalor.module.unity.UnityConstants;
import cn.torvalor.module.unity.interfaces.AidlError;
import cn.torvalor.module.unity.interfaces.ResultBack;
import cn.torvalor.utils.EventMessage;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AccountLevelCommands extends Commands {

    @Override
    public void exec(Context context, Map params, ResultBack callBack) {
        try {
            Object type = params.get("type");
            if (type instanceof String) {
                if (TextUtils.equals(UnityConstants.GET_ROSE_TYPE, (String) type)) {
                    Map<String, Object> map = new HashMap<>(1);
                    map.put("type", UnityConstants.GET_ROSE_TYPE);
                    // Counts are sent as strings, and the stored "diamond" count is exposed under
                    // the key "rose".
                    map.put("rose", "" + SpUtils.getInt(context, "diamond"));
                    callBack.onResult(UnityConstants.SUCCESS, map);
                } else if (TextUtils.equals(UnityConstants.GET_MONEY_TYPE, (String) type)) {
                    Map<String, Object> map = new HashMap<>(1);
                    map.put("type", UnityConstants.GET_MONEY_TYPE);
                    map.put("money", "" + SpUtils.getInt(context, "money"));
                    callBack.onResult(UnityConstants.SUCCESS, map);
                } else if (TextUtils.equals(UnityConstants.UPDATE_ROSE_TYPE, (String) type)) {
                    // The delta is read with getMoney, so a missing or unparsable "rose" adds 0,
                    // and a negative one lowers the balance; a stored 100 with rose "-30" saves
                    // and returns 70.
                    int rose = SystemInfoUtil.getMoney(params, "rose");
                    int diamonds = SpUtils.getInt(context, "diamond");
                    int newDiamonds = diamonds + rose;
                    SpUtils.saveInt(context, "diamond", newDiamonds);

                    Map<String, Object> map = new HashMap<>(1);
                    // Unlike the read branches, this reply has no "type" entry, only the new
                    // total.
                    map.put("rose", "" + newDiamonds);
                    callBack.onResult(UnityConstants.SUCCESS, map);
                } else if (TextUtils.equals(UnityConstants.NOTIFY_PAY_SUCCESS_TYPE, (String) type)) {
                    /**
                     * 通知充值成功
                     */
                    Map<String, Object> map = new HashMap<>(1);
                    map.put("type", UnityConstants.NOTIFY_PAY_SUCCESS_TYPE);
                    // Unity is answered first; the app is told of the payment afterwards through
                    // EventBus.
                    callBack.onResult(UnityConstants.SUCCESS, map);

                    EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_PAY_SUCCESS));
                }
            } else {
                // Reached when "type" is absent or not a String; the request params come back
                // unchanged as a success.
                callBack.onResult(UnityConstants.SUCCESS, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AidlError aidlError = new AidlError(UnityConstants.ERRORCODE.ERROR_PARAM,
                    UnityConstants.ERRORMESSAGE.ERROR_PARAM);
            callBack.onResult(UnityConstants.FAILED, aidlError);
        }
    }

    @Override
    int getCommandLevel() {
        return UnityConstants.LEVEL_ACCOUNT;
    }
}
