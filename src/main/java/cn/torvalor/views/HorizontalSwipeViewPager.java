package cn.torvalor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that takes over a gesture only after a clear horizontal drag, leaving taps and small
 * moves to its children.
 */
public class HorizontalSwipeViewPager extends ViewPager{
    private float downX;//按下时的X坐标
    public HorizontalSwipeViewPager(@NonNull Context context) {
        super(context);
    }

    public HorizontalSwipeViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 水平移动超过30像素时拦截事件，其余情况不拦截
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The ViewPager's own interception logic runs only on down, to record the gesture start.
        // The decision rests only on horizontal distance.
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:      // 按下
                downX = ev.getX();             //保存按下的坐标
                super.onInterceptTouchEvent(ev);
                return false;
            case MotionEvent.ACTION_MOVE:      // 移动
                // The threshold is 30 raw pixels, not dp. Vertical movement is ignored.
                if(Math.abs(downX-ev.getX())>30){
                    return true;               //过滤掉了那些30像素以内的小的偏移量
                }
                return false;
        }
        // Up, cancel and other actions are never intercepted.
        return false;
    }
}
