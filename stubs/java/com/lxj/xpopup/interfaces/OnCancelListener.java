// Replacement for XPopup 2 (com.lxj.xpopup), written from its callers: the cancel button of a confirm popup was pressed.
package com.lxj.xpopup.interfaces;

public interface OnCancelListener {
    void onCancel();
}
