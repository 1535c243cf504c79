package cl.app.utils;

/**
 * Receives a file once it is written.
 */
public interface OnFileCallback<T> {
    void onCall(T file);
}
