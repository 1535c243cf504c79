package cl.app.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Base of small anchored popups: inflates {@code layoutId} into a focusable PopupWindow of the
 * given size (touch outside closes it) and lets the subclass bind it in initView and initEvent,
 * both called once from here. The subclass decides where to show popupWindow.
 */
public abstract class BasePopup2 {

    protected Context context;
    protected View contentView;
    protected PopupWindow popupWindow;

    public BasePopup2(Context context, int layoutId, int width, int height) {
        this.context = context;
        if (context == null) {
            return;
        }
        contentView = LayoutInflater.from(context).inflate(layoutId, null, false);
        popupWindow = new PopupWindow(contentView, width, height, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        initView(contentView);
        initEvent();
    }

    protected abstract void initView(View view);

    protected abstract void initEvent();
}
