/*
 * A spacer or container sized to the system status bar. init reads the bar height from the
 * platform dimension "status_bar_height" and a type from the StatusBarHeightView attributes. Type
 * 0 makes the view exactly that tall; type 1 keeps normal measuring but adds the height as top
 * padding.
 */
package cn.torvalor.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ixvafen.qianshou.R;

public class StatusBarPaddingView extends LinearLayout {
    
    /**
     * 系统状态栏的高度
     */
    private int statusBarHeight;
    
    private int type;
    
    
    public StatusBarPaddingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }
    
    public StatusBarPaddingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }
    
    public StatusBarPaddingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }
    
    
    private void init(AttributeSet attrs) {
        
        
        // 获取系统状态栏的高度
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // If the platform has no such dimension, statusBarHeight stays 0, and type 0 then measures
        // to zero height.
        if (id > 0)
            statusBarHeight = getResources().getDimensionPixelSize(id);
        
        if (attrs != null) {
            TypedArray a=getContext().obtainStyledAttributes(attrs,R.styleable.StatusBarHeightView);
            // Reads the first attribute of the styleable, defaulting to 0; any value other than 0
            // or 1 gets neither the padding nor the fixed height.
            type = a.getInt(0, 0);
            a.recycle();
        }
        if (type == 1)
            // 设置view的填充部分
            setPadding(getPaddingLeft(), statusBarHeight, getPaddingRight(), getPaddingBottom());
        
        
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        
        // Width follows default sizing; height ignores heightMeasureSpec and the children.
        if (type == 0)// 重新设置测量之后的宽高
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), statusBarHeight);
        else
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    
}
