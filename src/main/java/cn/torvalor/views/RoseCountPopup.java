/*
 * Dropdown popup built on BasePopup that offers count choices and reports the picked one as a
 * string. The exitLast flag, fixed at construction, switches the rows between two sets. When it is
 * true, the rows read 1, 10 and 50 with the unit 次, and a fourth row is shown. When it is false,
 * they read 30, 100 and 200 with the unit 玫瑰, and the fourth row is hidden. BasePopup calls
 * initAttributes and initViews to build the view, and each row click reports the flag and value,
 * then dismisses.
 */
package cn.torvalor.views;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cl.app.utils.DrawableBuilder;
import cl.app.utils.StringUtils;

import com.ixvafen.qianshou.R;
import com.zyyoona7.popup.BasePopup;

public class RoseCountPopup extends BasePopup<RoseCountPopup> {
    private Context mContext;
    private boolean mExitLast = false;
    /**
     * Called from every row click without a null check, so it must be non-null.
     */
    private RoseCountPopup.OnYdSelectListener mOnYdSelectListener;
    public interface OnYdSelectListener {
        void selectData(boolean exitLast,String value);
    }
    public RoseCountPopup(Context context, boolean exitLast,RoseCountPopup.OnYdSelectListener onYdSelectListener) {
        // setContext hands the context to BasePopup; mContext is kept for the dp-to-pixel
        // conversions in the init hooks.
        setContext(context);
        mContext = context;
        mExitLast = exitLast;
        mOnYdSelectListener = onYdSelectListener;
    }
    /**
     * 创建弹窗
     *
     * @param context
     * @return 新建的弹窗
     */
    public static RoseCountPopup create(Context context, boolean exitLast,RoseCountPopup.OnYdSelectListener onYdSelectListener) {
        // Static factory that only forwards to the constructor.
        return new RoseCountPopup(context,exitLast,onYdSelectListener);
    }

    /**
     * 在这里初始化属性，设置宽高和布局文件
     */
    @Override
    protected void initAttributes() {
        // Width is fixed at 120dp converted to pixels; height wraps the content.
        setContentView(R.layout.layout_sf2g8o, StringUtils.Dp2Px(mContext,120f), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Enables focus and outside touch, and dims the screen behind the popup to half.
        setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(true)
                .setDimValue(0.5f);
    }

    /**
     * 初始化控件
     * view 内部控件查找
     *
     * @param view
     * @param popup
     */
    @Override
    protected void initViews(View view, RoseCountPopup popup) {
        LinearLayout llContainer = findViewById(R.id.ll_popup_container);
        // White background with rounded corners.
        llContainer.setBackground(DrawableBuilder.backGroundColor(Color.WHITE).setAllRoundDp(StringUtils.Dp2Px(mContext, 12f)).build());
        // Holds the ll_popupItem_four row, which is visible only when mExitLast is true.
        LinearLayout llPopupItemOne = findViewById(R.id.ll_popupItem_four);
        llPopupItemOne.setVisibility(mExitLast ? View.VISIBLE : View.GONE);
        TextView tvPOpupItemOneLeft = findViewById(R.id.tv_popupItem_oneLeft);
        TextView tvPOpupItemOneRight = findViewById(R.id.tv_popupItem_oneRight);
        TextView tvPOpupItemTwoLeft = findViewById(R.id.tv_popupItem_twoLeft);
        TextView tvPOpupItemTwoRight = findViewById(R.id.tv_popupItem_twoRight);
        TextView tvPOpupItemThreeLeft = findViewById(R.id.tv_popupItem_threeLeft);
        TextView tvPOpupItemThreeRight = findViewById(R.id.tv_popupItem_threeRight);

        // These labels must stay in step with the values passed in the click handlers below, since
        // the number a row shows is the value it reports.
        tvPOpupItemOneLeft.setText(mExitLast ? "1" : "30");
        tvPOpupItemOneRight.setText(mExitLast ? "次" : "玫瑰");
        tvPOpupItemTwoLeft.setText(mExitLast ? "10" : "100");
        tvPOpupItemTwoRight.setText(mExitLast ? "次" : "玫瑰");
        tvPOpupItemThreeLeft.setText(mExitLast ? "50" : "200");
        tvPOpupItemThreeRight.setText(mExitLast ? "次" : "玫瑰");
        findViewById(R.id.ll_popupItem_one).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                mOnYdSelectListener.selectData(mExitLast,mExitLast ? "1" : "30");
                dismiss();
            }
        });
        findViewById(R.id.ll_popupItem_two).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                mOnYdSelectListener.selectData(mExitLast,mExitLast ? "10" : "100");
                dismiss();
            }
        });
        findViewById(R.id.ll_popupItem_three).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnYdSelectListener.selectData(mExitLast,mExitLast ? "50" : "200");
                dismiss();
            }
        });
        llPopupItemOne.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                // This row always reports "100"; because it is visible only when mExitLast is
                // true, the first argument is then true.
                mOnYdSelectListener.selectData(mExitLast,"100");
                dismiss();
            }
        });
    }
}
