// Replacement for XPopup 2 (com.lxj.xpopup), written from its callers: the confirm button of a confirm popup was pressed.
package com.lxj.xpopup.interfaces;

public interface OnConfirmListener {
    void onConfirm();
}
