/*
 * Starts an OAID upload for the given event through OaidUploader, logging rather than rethrowing
 * any exception thrown synchronously.
 */
package cn.torvalor.ads;

import cn.torvalor.mvp.UserPresenter;

import com.socks.library.KLog;

public class OaidUploadEntry {

    public static void getOaidAndUpService(UserPresenter userPresenter, final String currentEvent) {
        try {
            OaidUploader.getInstance().uploadOaid(currentEvent);
        } catch (Exception e) {
            KLog.e("BHI", "currentEvent->" + currentEvent + "  upload oaid  : " + e.getMessage());
        }
    }

}
