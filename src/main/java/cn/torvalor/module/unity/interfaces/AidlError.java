package cn.torvalor.module.unity.interfaces;

/**
 * Error handed back through ResultBack when a command fails: a code from
 * UnityConstants.ERRORCODE and its text from UnityConstants.ERRORMESSAGE.
 */
public class AidlError {
    private final int code;
    private final String message;

    public AidlError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "AidlError{code=" + code + ", message='" + message + "'}";
    }
}
