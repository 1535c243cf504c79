// Stand-in for Shanyan one-key login (com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener): the result of the one-key login on the auth page.
package com.chuanglan.shanyan_sdk.listener;

public interface OneKeyLoginListener {
    void getOneKeyLoginStatus(int code, String result);
}
