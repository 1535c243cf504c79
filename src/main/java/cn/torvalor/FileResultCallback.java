/*
 * Callback that receives the File produced by a request.
 */
package cn.torvalor;

import java.io.File;

/**
 * 请求结果回调
 */
public interface FileResultCallback {
    void onResult(File file);
}
