package cn.torvalor.utils;

import cl.base.ErrorCodeManager;
import cl.zj.pomelo.PomeloPacket;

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

    /**
     * A socket reply: the text for the "error" code in its body (0 when the body has none).
     */
    public static String parseError(PomeloPacket.Message message) {
        return parseError(message.getBodyJson().optInt("error"));
    }
}
