package cn.torvalor;

/**
 * Receives one text result, for example the message of a server check.
 */
public interface OnStringListener {
    void onResult(String result);
}
