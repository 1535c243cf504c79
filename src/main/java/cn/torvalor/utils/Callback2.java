package cn.torvalor.utils;

/**
 * One-value callback: the confirm result of a dialog, a parsed reply, a picked item.
 */
public interface Callback2<T> {
    void onCall(T t);
}
