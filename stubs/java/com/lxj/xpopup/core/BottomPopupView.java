// Replacement for XPopup 2 (com.lxj.xpopup), written from its callers: a popup whose content slides up at the bottom of the screen.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;

import com.lxj.xpopup.enums.PopupAnimation;

public class BottomPopupView extends BasePopupView {

    public BottomPopupView(Context context) {
        super(context);
    }

    @Override
    int contentGravity() {
        return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    }

    @Override
    PopupAnimation defaultAnimation() {
        return PopupAnimation.TranslateFromBottom;
    }
}
