/*
 * Handles socket-level commands; only the "exchange" type is acted on, and it passes params
 * "exchangeId" to UnitySocketUtils.INSTANCE.exchange. The reply comes later from that call's
 * Callback2, not from exec itself. Other types get no reply. An exception thrown while starting
 * the exchange is reported at once as FAILED with ERROR_PARAM.
 */
package cn.torvalor.module.unity.command;

import android.content.Context;
import android.text.TextUtils;

import cn.torvalor.module.unity.SystemInfoUtil;
import cn.torvalor.module.unity.UnityConstants;
import cn.torvalor.module.unity.interfaces.AidlError;
import cn.torvalor.module.unity.interfaces.ResultBack;
import cn.torvalor.utils.Callback2;

import java.util.HashMap;
import java.util.Map;

public class SocketCommands extends Commands {

    @Override
    public void exec(final Context context, Map params, final ResultBack callBack) {
        try {
            Object type = params.get("type");
            if (type instanceof String) {
                if (TextUtils.equals(UnityConstants.EXCHANGE_DIAMOND_TYPE, (String) type)) {
                    // A missing or empty exchangeId is passed on as the empty string from
                    // getMapValue rather than as null.
                    String exchangeId = SystemInfoUtil.getMapValue(params, "exchangeId");
                    UnitySocketUtils.INSTANCE.exchange(exchangeId, new Callback2<Integer>() {
                        @Override
                        public void onCall(Integer code) {
                            // A null code means the exchange succeeded, and an empty map is
                            // returned. Any other code becomes the result code itself, with an
                            // ERROR_PARAM AidlError attached, so the caller sees that code rather
                            // than FAILED.
                            if (null == code) {
                                Map<String, Object> map = new HashMap<>();
                                callBack.onResult(UnityConstants.SUCCESS, map);
                            } else {
                                AidlError aidlError = new AidlError(UnityConstants.ERRORCODE.ERROR_PARAM,
                                        UnityConstants.ERRORMESSAGE.ERROR_PARAM);
                                callBack.onResult(code, aidlError);
                            }
                        }
                    });
                }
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
        return UnityConstants.LEVEL_SOCKET;
    }
}
