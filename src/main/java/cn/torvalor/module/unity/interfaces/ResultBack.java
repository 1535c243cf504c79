/*
 * Callback receiving an integer state and an untyped data object as result.
 */
package cn.torvalor.module.unity.interfaces;

public interface ResultBack {
    void onResult(int state, Object data);
}
