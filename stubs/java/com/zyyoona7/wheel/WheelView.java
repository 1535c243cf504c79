// Replacement for WheelView (com.zyyoona7.wheel), written from its callers: a vertical wheel drawing its visible items with the selected one in the middle between two dividers, scrolled by drag and fling and settling on an item.
package com.zyyoona7.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

public class WheelView<T> extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<T> mDataList = new ArrayList<>();

    private float mTextSize;
    private float mTextBoundaryMargin;
    private float mDividerHeight;
    private float mLineSpacing;
    private int mNormalItemTextColor = 0xFF999999;
    private int mSelectedItemTextColor = 0xFF333333;
    private int mDividerColor = 0xFFE0E0E0;
    private int mVisibleItems = 5;
    private boolean mShowDivider = false;
    private boolean mResetSelectedPosition = false;

    /**
     * Here the position changes only by touch or through setData; the library's
     * setSelectedItemPosition, which moves it from code, is not in this stub.
     */
    private int mSelectedItemPosition;
    /** Scroll distance in px: item i is centred when this is i * item height. */
    private int mScrollOffsetY;
    private float mLastTouchY;
    private float mDownY;
    private boolean mDragging;
    private final OverScroller mScroller;
    private VelocityTracker mVelocityTracker;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;

    private OnItemSelectedListener<T> mOnItemSelectedListener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
        mDividerHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        mLineSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    private float toPx(float value, boolean scaled, int unit) {
        return scaled ? TypedValue.applyDimension(unit, value, getResources().getDisplayMetrics()) : value;
    }

    public void setTextSize(float textSize, boolean isSp) {
        mTextSize = toPx(textSize, isSp, TypedValue.COMPLEX_UNIT_SP);
        requestLayout();
        invalidate();
    }

    /**
     * Room left and right of the text.
     */
    public void setTextBoundaryMargin(float margin, boolean isDp) {
        mTextBoundaryMargin = toPx(margin, isDp, TypedValue.COMPLEX_UNIT_DIP);
        requestLayout();
        invalidate();
    }

    public void setDividerHeight(float dividerHeight, boolean isDp) {
        mDividerHeight = toPx(dividerHeight, isDp, TypedValue.COMPLEX_UNIT_DIP);
        invalidate();
    }

    public void setNormalItemTextColor(int color) {
        mNormalItemTextColor = color;
        invalidate();
    }

    public void setSelectedItemTextColor(int color) {
        mSelectedItemTextColor = color;
        invalidate();
    }

    /**
     * Number of rows shown; an even number is raised to the next odd one so that one row is in
     * the middle.
     */
    public void setVisibleItems(int visibleItems) {
        mVisibleItems = Math.max(1, visibleItems % 2 == 0 ? visibleItems + 1 : visibleItems);
        requestLayout();
        invalidate();
    }

    public void setShowDivider(boolean showDivider) {
        mShowDivider = showDivider;
        invalidate();
    }

    /**
     * Space between rows in px.
     */
    public void setLineSpacing(float lineSpacing) {
        mLineSpacing = lineSpacing;
        requestLayout();
        invalidate();
    }

    /**
     * With true, every setData starts at the first item; else the selected position stays where
     * the new list allows.
     */
    public void setResetSelectedPosition(boolean reset) {
        mResetSelectedPosition = reset;
    }

    public void setData(List<T> dataList) {
        mDataList = dataList == null ? new ArrayList<T>() : dataList;
        if (!mScroller.isFinished()) {
            mScroller.forceFinished(true);
        }
        if (mResetSelectedPosition || mSelectedItemPosition >= mDataList.size()) {
            mSelectedItemPosition = 0;
        }
        mScrollOffsetY = mSelectedItemPosition * getItemHeight();
        requestLayout();
        invalidate();
    }

    public List<T> getData() {
        return mDataList;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener<T> listener) {
        mOnItemSelectedListener = listener;
    }

    public T getSelectedItemData() {
        if (mSelectedItemPosition >= 0 && mSelectedItemPosition < mDataList.size()) {
            return mDataList.get(mSelectedItemPosition);
        }
        return null;
    }

    /**
     * Integers go through String.valueOf here, while the library can also format them through
     * setIntegerNeedFormat, which this stub lacks.
     */
    private String getText(T item) {
        if (item == null) {
            return "";
        }
        if (item instanceof IWheelEntity) {
            String text = ((IWheelEntity) item).getWheelText();
            return text == null ? "" : text;
        }
        return String.valueOf(item);
    }

    private int getTextHeight() {
        mPaint.setTextSize(mTextSize);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.ascent);
    }

    private int getItemHeight() {
        return getTextHeight() + (int) mLineSpacing;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mPaint.setTextSize(mTextSize);
        float maxTextWidth = 0;
        for (T item : mDataList) {
            maxTextWidth = Math.max(maxTextWidth, mPaint.measureText(getText(item)));
        }
        int width = (int) (maxTextWidth + mTextBoundaryMargin * 2) + getPaddingLeft() + getPaddingRight();
        int height = getItemHeight() * mVisibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /**
     * Rows are drawn flat and upright here, while the library's WheelView can also draw them on a
     * curve through setCurved, which this stub does not offer.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int itemHeight = getItemHeight();
        if (itemHeight <= 0) {
            return;
        }
        mPaint.setTextSize(mTextSize);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float selectedTop = centerY - itemHeight / 2f;
        float selectedBottom = centerY + itemHeight / 2f;

        int firstIndex = (int) Math.floor((mScrollOffsetY - centerY) / (float) itemHeight) - 1;
        int lastIndex = (int) Math.ceil((mScrollOffsetY + centerY) / (float) itemHeight) + 1;
        for (int i = Math.max(0, firstIndex); i <= Math.min(mDataList.size() - 1, lastIndex); i++) {
            float itemCenterY = centerY + i * itemHeight - mScrollOffsetY;
            float baseline = itemCenterY - (fm.ascent + fm.descent) / 2f;
            boolean selected = itemCenterY > selectedTop && itemCenterY < selectedBottom
                    && Math.abs(itemCenterY - centerY) < itemHeight / 2f;
            mPaint.setColor(selected ? mSelectedItemTextColor : mNormalItemTextColor);
            canvas.drawText(getText(mDataList.get(i)), centerX, baseline, mPaint);
        }

        if (mShowDivider) {
            mPaint.setColor(mDividerColor);
            float half = mDividerHeight / 2f;
            canvas.drawRect(getPaddingLeft(), selectedTop - half, getWidth() - getPaddingRight(), selectedTop + half, mPaint);
            canvas.drawRect(getPaddingLeft(), selectedBottom - half, getWidth() - getPaddingRight(), selectedBottom + half, mPaint);
        }
    }

    private int maxScrollOffset() {
        return Math.max(0, (mDataList.size() - 1) * getItemHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mDataList.isEmpty()) {
            return super.onTouchEvent(event);
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (!mScroller.isFinished()) {
                    mScroller.forceFinished(true);
                }
                mLastTouchY = event.getY();
                mDownY = event.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = mLastTouchY - event.getY();
                if (!mDragging && Math.abs(event.getY() - mDownY) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    // The offset is clamped between the first and last row, while the library also
                    // has a cyclic mode (setCyclic) that wraps around, which this stub cannot turn
                    // on.
                    mScrollOffsetY = (int) Math.max(0, Math.min(maxScrollOffset(), mScrollOffsetY + dy));
                    invalidate();
                }
                mLastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                    float velocity = mVelocityTracker.getYVelocity();
                    if (Math.abs(velocity) > mMinFlingVelocity) {
                        mScroller.fling(0, mScrollOffsetY, 0, (int) -velocity, 0, 0, 0, maxScrollOffset());
                        mScroller.setFinalY(snap(mScroller.getFinalY()));
                    } else {
                        mScroller.startScroll(0, mScrollOffsetY, 0, snap(mScrollOffsetY) - mScrollOffsetY);
                    }
                } else {
                    // A tap above or below the middle row moves that row into the middle.
                    int itemHeight = getItemHeight();
                    float centerY = getHeight() / 2f;
                    int rows = Math.round((event.getY() - centerY) / itemHeight);
                    int target = Math.max(0, Math.min(maxScrollOffset(), mScrollOffsetY + rows * itemHeight));
                    mScroller.startScroll(0, mScrollOffsetY, 0, snap(target) - mScrollOffsetY);
                }
                releaseVelocityTracker();
                postInvalidateOnAnimation();
                break;
            case MotionEvent.ACTION_CANCEL:
                mScroller.startScroll(0, mScrollOffsetY, 0, snap(mScrollOffsetY) - mScrollOffsetY);
                releaseVelocityTracker();
                postInvalidateOnAnimation();
                break;
            default:
                break;
        }
        return true;
    }

    private void releaseVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private int snap(int offset) {
        int itemHeight = getItemHeight();
        if (itemHeight <= 0) {
            return 0;
        }
        int position = Math.round(offset / (float) itemHeight);
        position = Math.max(0, Math.min(mDataList.size() - 1, position));
        return position * itemHeight;
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            mScrollOffsetY = mScroller.getCurrY();
            postInvalidateOnAnimation();
        } else if (!mDragging || mVelocityTracker == null) {
            settle();
        }
    }

    /**
     * When the wheel stands still, the row in the middle becomes the selected item.
     */
    private void settle() {
        int itemHeight = getItemHeight();
        if (itemHeight <= 0 || mDataList.isEmpty()) {
            return;
        }
        int position = Math.max(0, Math.min(mDataList.size() - 1, Math.round(mScrollOffsetY / (float) itemHeight)));
        if (position != mSelectedItemPosition) {
            mSelectedItemPosition = position;
            if (mOnItemSelectedListener != null) {
                mOnItemSelectedListener.onItemSelected(this, mDataList.get(position), position);
            }
        }
    }

    /**
     * This is the only listener in the stub; the library also has OnWheelChangedListener, which
     * reports scrolling, item changes and scroll state.
     */
    public interface OnItemSelectedListener<T> {
        void onItemSelected(WheelView<T> wheelView, T data, int position);
    }
}
