/*
 * Generic single-argument callback that returns nothing, invoked through call.
 */
package cn.torvalor.module.unity.interfaces;

public interface Action<T> {
    void call(T t);
}
