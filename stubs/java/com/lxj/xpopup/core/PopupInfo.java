// Replacement for XPopup 2 (com.lxj.xpopup), written from its callers: the settings an XPopup.Builder hands to its popup.
package com.lxj.xpopup.core;

import android.view.View;

import com.lxj.xpopup.enums.PopupAnimation;

public class PopupInfo {
    public Boolean isDismissOnBackPressed = true;
    public Boolean isDismissOnTouchOutside = true;
    public Boolean hasShadowBg = true;
    public int shadowBgColor = 0x6f000000;
    public boolean hasStatusBar = true;
    public boolean hasNavigationBar = true;
    public boolean isDestroyOnDismiss = false;
    /** null: the popup's own animation. */
    public PopupAnimation popupAnimation = null;
    public int animationDuration = 300;
    /** The view an attached popup is placed at. */
    public View atView;
    public int offsetX;
    public int offsetY;
}
