/*
 * Thrown by CrashHandler.uninstallMainThread to end the catch loop started by install.
 */
package cn.torvalor;

/**
 * 自定义异常
 */
public class QuitLooperException extends RuntimeException {
    public QuitLooperException(String message) {
        super(message);
    }
}
