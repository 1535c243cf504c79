/*
 * Builds a row of TextView tabs inside a single LinearLayout, recolours them for the current tab,
 * and paints the indicator bar in this view's own onDraw. setTabData feeds notifyDataSetChanged,
 * which rebuilds the children and restyles them. A tap goes through onTabClick to setCurrentTab,
 * which restyles and scrolls, and only then reaches the listener. mCurrentTab and mTabEntities are
 * shared by every step, and the child at index i always stands for entity i.
 */
package tl.co;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Tab strip of text tabs with a short bar under the current one. Tabs share the width equally
 * when they fit and scroll sideways when they do not. Tapping a tab makes it current and reports
 * it to the OnTabSelectListener; the caller moves its pager.
 */
public class SlidingTabLayout2 extends HorizontalScrollView {

    /**
     * Text colours for the current tab and for the others, and the fill colour of the indicator
     * bar.
     */
    private static final int COLOR_SELECTED = Color.parseColor("#333333");
    private static final int COLOR_UNSELECTED = Color.parseColor("#999999");
    private static final int COLOR_INDICATOR = Color.parseColor("#FF4F8B");

    /**
     * The only child of the scroll view; its children are the tabs, rebuilt on each
     * notifyDataSetChanged.
     */
    private final LinearLayout mTabsContainer;
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mIndicatorRect = new RectF();

    private ArrayList<ITabEntity> mTabEntities = new ArrayList<>();
    private int mCurrentTab;
    private OnTabSelectListener mListener;

    private final float mTextSizeSp = 15f;
    private final float mIndicatorWidth;
    private final float mIndicatorHeight;
    private final int mTabPadding;

    public SlidingTabLayout2(Context context) {
        this(context, null);
    }

    public SlidingTabLayout2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Fill-viewport stretches the container to the view's width when the tabs are narrower.
        // Turning willNotDraw off lets onDraw run so the bar gets painted.
        setFillViewport(true);
        setWillNotDraw(false);
        setClipChildren(false);
        setHorizontalScrollBarEnabled(false);

        // Converted once from dp to pixels; at density 2 this gives a 32 px by 6 px bar and 24 px
        // side padding.
        mIndicatorWidth = dp(16);
        mIndicatorHeight = dp(3);
        mTabPadding = (int) dp(12);
        mIndicatorPaint.setColor(COLOR_INDICATOR);

        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        // WRAP_CONTENT width lets the container grow past the view so it can scroll.
        addView(mTabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows one tab per entity. The list is kept, so a caller that later changes an entry calls
     * notifyDataSetChanged to show it.
     */
    public void setTabData(ArrayList<ITabEntity> tabEntities) {
        // A null list becomes an empty one, which leaves no tabs and no indicator.
        mTabEntities = tabEntities == null ? new ArrayList<ITabEntity>() : tabEntities;
        notifyDataSetChanged();
    }

    /**
     * Shows one text tab per title.
     */
    public void setTabData(String[] titles) {
        ArrayList<ITabEntity> entities = new ArrayList<>();
        if (titles != null) {
            for (String title : titles) {
                entities.add(new TitleEntity(title));
            }
        }
        setTabData(entities);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    /**
     * Rebuilds the tabs from the tab data. The current tab is kept while it still exists.
     */
    public void notifyDataSetChanged() {
        // Each pass discards the old tab views and creates new ones, each capturing its own index
        // for its click handler.
        mTabsContainer.removeAllViews();
        for (int i = 0; i < mTabEntities.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(mTabEntities.get(i).getTabTitle());
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSizeSp);
            tab.setPadding(mTabPadding, 0, mTabPadding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(position);
                }
            });
            // A weight of 1 on each tab spreads any leftover width evenly across the tabs once the
            // container is stretched.
            mTabsContainer.addView(tab, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        }
        // Example: tab 3 was current and the new data has 2 tabs, so tab 0 becomes current. With
        // no tabs the index stays 0 and onDraw finds no child.
        if (mCurrentTab >= mTabEntities.size()) {
            mCurrentTab = 0;
        }
        // Restyles only; unlike setCurrentTab, a rebuild does not scroll.
        updateTabStyles();
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }

    /**
     * Makes a tab current without calling the listener. Out-of-range positions are ignored.
     */
    public void setCurrentTab(int currentTab) {
        // This also ignores every call while there are no tabs.
        if (currentTab < 0 || currentTab >= mTabEntities.size()) {
            return;
        }
        mCurrentTab = currentTab;
        updateTabStyles();
        scrollToCurrentTab();
    }

    private void onTabClick(int position) {
        // A reselect changes no state and does not scroll.
        if (position == mCurrentTab) {
            if (mListener != null) {
                mListener.onTabReselect(position);
            }
            return;
        }
        // The tab is made current before the listener runs, so getCurrentTab inside onTabSelect
        // already returns the new position.
        setCurrentTab(position);
        if (mListener != null) {
            mListener.onTabSelect(position);
        }
    }

    private void updateTabStyles() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            boolean selected = i == mCurrentTab;
            tab.setTextColor(selected ? COLOR_SELECTED : COLOR_UNSELECTED);
            tab.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
        // Invalidating triggers onDraw, which moves the bar under the new current tab.
        invalidate();
    }

    private void scrollToCurrentTab() {
        final View tab = mTabsContainer.getChildAt(mCurrentTab);
        if (tab == null) {
            return;
        }
        // Posting defers the scroll until pending layout is done, so the tab's left edge and width
        // are valid. Example: a tab at left 300, width 100, in a 400 px view gives a target of
        // 150. A target below 0 is clamped to 0.
        post(new Runnable() {
            @Override
            public void run() {
                // Centres the tab when the strip is wider than the view.
                int target = tab.getLeft() + tab.getWidth() / 2 - getWidth() / 2;
                smoothScrollTo(Math.max(target, 0), 0);
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Tab positions are known only after layout.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The canvas is already shifted by the scroll, so the bar is placed in content
        // coordinates: the container's left plus the tab's left plus half the tab's width.
        View tab = mTabsContainer.getChildAt(mCurrentTab);
        // Before the first layout the tab still has zero width, so nothing is drawn yet.
        if (tab == null || tab.getWidth() == 0) {
            return;
        }
        float centerX = mTabsContainer.getLeft() + tab.getLeft() + tab.getWidth() / 2f;
        // The bar sits on the bottom edge inside the padding. Its corner radius of half its height
        // gives it rounded ends.
        float bottom = getHeight() - getPaddingBottom();
        mIndicatorRect.set(centerX - mIndicatorWidth / 2, bottom - mIndicatorHeight,
                centerX + mIndicatorWidth / 2, bottom);
        canvas.drawRoundRect(mIndicatorRect, mIndicatorHeight / 2, mIndicatorHeight / 2, mIndicatorPaint);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** Tab data for setTabData(String[]): a title and no icons. */
    private static final class TitleEntity implements ITabEntity {
        private final String title;

        TitleEntity(String title) {
            this.title = title;
        }

        @Override
        public String getTabTitle() {
            return title;
        }

        @Override
        public int getTabSelectedIcon() {
            return 0;
        }

        @Override
        public int getTabUnselectedIcon() {
            return 0;
        }
    }
}
