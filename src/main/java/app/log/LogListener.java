/*
 * Callback contract receiving a tag and message at four log levels.
 */
package app.log;

public interface LogListener {

    void onDebug(String tag, String info);

    void onInfo(String tag, String info);

    void onWarn(String tag, String info);

    void onError(String tag, String info);
}
