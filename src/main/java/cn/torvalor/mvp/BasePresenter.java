/*
 * Holds the presenter's view through a weak reference, so getView returns null once detached or
 * collected; callers must null-check.
 */
package cn.torvalor.mvp;

import java.lang.ref.WeakReference;

public class BasePresenter<T extends MvpView> {
    private WeakReference<T> reference;

    /**
     * 弱引用来解决内存泄漏
     */
    public void attachView(T view) {
        // Only the first attach sticks until detachView clears it.
        if (reference == null) {
            reference = new WeakReference<>(view);
        }
    }

    public void detachView() {
        if (reference != null) {
            reference.clear();
            reference = null;
        }
    }

    public T getView() {
        if (reference == null || reference.get() == null) {
            return null;
        }
        return (T) reference.get();
    }
}
