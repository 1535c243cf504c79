// Stand-in for Shanyan one-key login (com.chuanglan.shanyan_sdk.listener.ActionListener): user actions on the auth page (the SDK spells the method so).
package com.chuanglan.shanyan_sdk.listener;

public interface ActionListener {
    void ActionListner(int type, int code, String message);
}
