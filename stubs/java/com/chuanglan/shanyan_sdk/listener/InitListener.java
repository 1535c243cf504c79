// Stand-in for Shanyan one-key login (com.chuanglan.shanyan_sdk.listener.InitListener): the answer to OneKeyLoginManager.init.
package com.chuanglan.shanyan_sdk.listener;

public interface InitListener {
    void getInitStatus(int code, String result);
}
