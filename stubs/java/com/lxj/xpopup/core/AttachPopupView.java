// Replacement for XPopup 2 (com.lxj.xpopup), written from its callers: a popup placed at the builder's atView, below it (or above it when there is no room below), moved by offsetX/offsetY.
package com.lxj.xpopup.core;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;

public class AttachPopupView extends BasePopupView {

    public AttachPopupView(Context context) {
        super(context);
    }

    @Override
    int contentGravity() {
        return Gravity.TOP | Gravity.START;
    }

    @Override
    void placeContent(View content, int width, int height) {
        if (popupInfo == null || popupInfo.atView == null) {
            return;
        }
        int[] anchor = new int[2];
        popupInfo.atView.getLocationOnScreen(anchor);
        int[] self = new int[2];
        getLocationOnScreen(self);
        Rect rect = new Rect(anchor[0] - self[0], anchor[1] - self[1],
                anchor[0] - self[0] + popupInfo.atView.getWidth(), anchor[1] - self[1] + popupInfo.atView.getHeight());
        int w = content.getMeasuredWidth();
        int h = content.getMeasuredHeight();
        int x = rect.left + popupInfo.offsetX;
        x = Math.max(0, Math.min(x, width - w));
        int y;
        if (rect.bottom + popupInfo.offsetY + h > height && rect.top - h - popupInfo.offsetY >= 0) {
            y = rect.top - h - popupInfo.offsetY;
        } else {
            y = rect.bottom + popupInfo.offsetY;
        }
        content.layout(x, y, x + w, y + h);
    }
}
