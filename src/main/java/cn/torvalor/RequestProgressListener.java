/*
 * Callback reporting a request's progress against its maximum, plus completion.
 */
package cn.torvalor;

/**
 * @ClassName RequestProgressListener
 */
public interface RequestProgressListener {
    void onRequestProgress(long progress, long max, boolean done);
}
