package cn.torvalor.utils;

import cl.base.ErrorCodeManager;

/**
 * Turns a server error code into the text the config sent for it (AppConfig2 error codes, bound
 * into ErrorCodeManager when the config arrives).
 */
public class ErrorParser {

    /**
     * Null when the config has no text for the code.
     */
    public static String parseError(int code) {
        return ErrorCodeManager.INSTANCE.getErrorMsg(code);
    }
}
