// Replacement for EasyPopup (com.zyyoona7.popup), written from its callers: a PopupWindow built from a layout, shown at a location or at an anchor view, optionally dimming the activity behind it.
package com.zyyoona7.popup;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import android.widget.PopupWindow;

public abstract class BasePopup<T extends BasePopup<T>> implements PopupWindow.OnDismissListener {
    private PopupWindow mPopupWindow;
    private Context mContext;
    private View mContentView;
    private int mLayoutId;
    private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private boolean mFocusAndOutsideEnable = true;
    private boolean isBackgroundDim;
    private float mDimValue = 0.7f;
    private ViewGroup mDimRoot;

    /**
     * Sets layout, size and the other settings before the window is made.
     */
    protected abstract void initAttributes();

    /**
     * Finds and sets up the views of the inflated content.
     */
    protected abstract void initViews(View view, T popup);

    @SuppressWarnings("unchecked")
    protected T self() {
        return (T) this;
    }

    public T setContext(Context context) {
        mContext = context;
        return self();
    }

    public T setContentView(int layoutId) {
        mContentView = null;
        mLayoutId = layoutId;
        return self();
    }

    public T setContentView(int layoutId, int width, int height) {
        mContentView = null;
        mLayoutId = layoutId;
        mWidth = width;
        mHeight = height;
        return self();
    }

    public T setWidth(int width) {
        mWidth = width;
        return self();
    }

    public T setHeight(int height) {
        mHeight = height;
        return self();
    }

    /**
     * true: the popup takes focus (the back key closes it) and a touch outside closes it.
     */
    public T setFocusAndOutsideEnable(boolean focusAndOutsideEnable) {
        mFocusAndOutsideEnable = focusAndOutsideEnable;
        return self();
    }

    public T setBackgroundDimEnable(boolean isDim) {
        isBackgroundDim = isDim;
        return self();
    }

    /**
     * Darkness of the dim, 0 to 1.
     */
    public T setDimValue(float dimValue) {
        mDimValue = dimValue;
        return self();
    }

    /**
     * Makes the window: the settings of initAttributes, the inflated layout, then initViews.
     */
    public T apply() {
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow();
        }
        initAttributes();
        if (mContentView == null) {
            if (mLayoutId == 0 || mContext == null) {
                throw new IllegalArgumentException("The content view is null,the layoutId=" + mLayoutId + ",context=" + mContext);
            }
            mContentView = LayoutInflater.from(mContext).inflate(mLayoutId, null);
        }
        mPopupWindow.setContentView(mContentView);
        mPopupWindow.setWidth(mWidth == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : mWidth);
        mPopupWindow.setHeight(mHeight == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : mHeight);
        mPopupWindow.setFocusable(mFocusAndOutsideEnable);
        mPopupWindow.setOutsideTouchable(mFocusAndOutsideEnable);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOnDismissListener(this);
        initViews(mContentView, self());
        return self();
    }

    private void checkApplied() {
        if (mPopupWindow == null) {
            apply();
        }
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        checkApplied();
        applyDim();
        mPopupWindow.showAtLocation(parent, gravity, x, y);
    }

    /**
     * Shows next to the anchor. vertGravity: 0 centre, 1 above, 2 below, 3 align top, 4 align
     * bottom; horizGravity: 0 centre, 1 left of, 2 right of, 3 align left, 4 align right; x and y
     * move it further.
     */
    public void showAtAnchorView(View anchor, int vertGravity, int horizGravity, int x, int y) {
        checkApplied();
        mContentView.measure(measureSpec(mWidth), measureSpec(mHeight));
        int measuredW = mContentView.getMeasuredWidth();
        int measuredH = mContentView.getMeasuredHeight();
        switch (horizGravity) {
            case 1:
                x -= measuredW;
                break;
            case 2:
                x += anchor.getWidth();
                break;
            case 4:
                x -= measuredW - anchor.getWidth();
                break;
            case 3:
                break;
            default:
                x += anchor.getWidth() / 2 - measuredW / 2;
                break;
        }
        switch (vertGravity) {
            case 1:
                y -= measuredH + anchor.getHeight();
                break;
            case 2:
                break;
            case 3:
                y -= anchor.getHeight();
                break;
            case 4:
                y -= measuredH;
                break;
            default:
                y -= anchor.getHeight() / 2 + measuredH / 2;
                break;
        }
        applyDim();
        mPopupWindow.showAsDropDown(anchor, x, y, Gravity.NO_GRAVITY);
    }

    private static int measureSpec(int size) {
        if (size == ViewGroup.LayoutParams.WRAP_CONTENT) {
            return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        if (size == ViewGroup.LayoutParams.MATCH_PARENT) {
            return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findViewById(int viewId) {
        if (mContentView != null) {
            return (V) mContentView.findViewById(viewId);
        }
        return null;
    }

    public boolean isShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    public void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    @Override
    public void onDismiss() {
        clearDim();
    }

    private void applyDim() {
        if (!isBackgroundDim) {
            return;
        }
        Activity activity = findActivity(mContext);
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) activity.getWindow().getDecorView().getRootView();
        Drawable dimDrawable = new ColorDrawable(Color.BLACK);
        dimDrawable.setBounds(0, 0, parent.getWidth(), parent.getHeight());
        dimDrawable.setAlpha((int) (255 * mDimValue));
        ViewGroupOverlay overlay = parent.getOverlay();
        overlay.add(dimDrawable);
        mDimRoot = parent;
    }

    private void clearDim() {
        if (mDimRoot != null) {
            mDimRoot.getOverlay().clear();
            mDimRoot = null;
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
