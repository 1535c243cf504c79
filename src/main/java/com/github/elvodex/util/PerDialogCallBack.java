/*
 * Receives the tip dialog's outcome: dismissed by cancel or close, or confirmed.
 */
package com.github.elvodex.util;

public interface PerDialogCallBack {

    void dismiss();

    void confirm();
}
