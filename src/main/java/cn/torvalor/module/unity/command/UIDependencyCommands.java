/*
 * Handles UI-dependent commands, each run on the main thread through MainLooper.runOnUiThread.
 * "charge" opens the recharge flow of UnityProfileDialogHelper, and "backFront" answers with
 * DESTROY and the original params. A missing "type" makes toString throw, which is answered as
 * FAILED with ERROR_PARAM.
 */
package cn.torvalor.module.unity.command;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.torvalor.module.unity.MainLooper;
import cn.torvalor.module.unity.UnityConstants;
import cn.torvalor.module.unity.UnityProfileDialogHelper;
import cn.torvalor.module.unity.interfaces.AidlError;
import cn.torvalor.module.unity.interfaces.ResultBack;

import com.socks.library.KLog;

import java.util.Map;

public class UIDependencyCommands extends Commands {

    @Override
    public void exec(final Context context, final Map params, final ResultBack resultBack) {
        KLog.e("UIDependencyCommands", "params = " + params);
        try {
            // toString also takes values that are not strings; a numeric type 5 becomes "5",
            // matches no branch and gets no reply.
            final String type = params.get("type").toString();
            if (TextUtils.equals(type, ("exchange"))) {
                MainLooper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            } else if (TextUtils.equals(type, ("charge"))) {
                MainLooper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A new helper is made for each request with the command's context; 201 is
                        // passed on as given.
                        new UnityProfileDialogHelper(context).reChargeAction(201);
                    }
                });
            } else if (TextUtils.equals(type, ("backFront"))) {
                MainLooper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // DESTROY is delivered from the UI thread after exec has returned.
                        // Exceptions thrown in this runnable are outside exec's try, so they are
                        // not turned into FAILED.
                        resultBack.onResult(UnityConstants.DESTROY, params);
                        if (context instanceof Activity) {
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            AidlError aidlError = new AidlError(UnityConstants.ERRORCODE.ERROR_PARAM,
                    UnityConstants.ERRORMESSAGE.ERROR_PARAM);
            resultBack.onResult(UnityConstants.FAILED, aidlError);
        }
    }

    @Override
    int getCommandLevel() {
        return UnityConstants.LEVEL_UI;
    }
}
