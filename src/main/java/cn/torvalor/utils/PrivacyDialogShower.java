/*
 * Declares a callback that shows a privacy dialog built from dialog data and text.
 */
package cn.torvalor.utils;

import android.content.Context;

import cl.base.DialogData;

/** 隐私对话框的展示 */
public interface PrivacyDialogShower {
    void showPrivacyDialog(Context context, DialogData dialogData, String content);
}
