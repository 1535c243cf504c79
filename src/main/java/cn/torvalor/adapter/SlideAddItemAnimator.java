package cn.torvalor.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import cn.torvalor.views.ViewResetUtils;

/**
 * item---新增动画
 */
public class SlideAddItemAnimator extends DefaultItemAnimator {

    /**
     * Only additions are animated: each new item slides in from the left. Removals, moves and
     * changes run no animation here; each is reported finished at once so its view is taken away
     * or left in place and its holder can be recycled.
     */
    protected Interpolator mInterpolator = new AccelerateDecelerateInterpolator();

    @Override
    public boolean animateAdd(@NonNull final RecyclerView.ViewHolder holder) {
        final View view = holder.itemView;
        // The offset is set before the animator starts so the item does not show at its final spot
        // for a frame. A view not yet laid out has width 0 and so does not slide.
        view.setTranslationX(-view.getWidth());  // 先移到左侧一个宽度之外
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", -view.getWidth(), 0);  // 在下面定义的时间内 平移轨迹
        animator.setDuration(getAddDuration());  // add 操作动画执行的时长
        animator.setInterpolator(mInterpolator);
        animator.addListener(new AnimatorListenerAdapter() {  // 回调
            @Override   // 结束
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // RecyclerView waits for this call before it treats the add as finished.
                dispatchAddFinished(holder);  // 横向滑动添加 完成
            }

            @Override  // 取消
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                // Only resets the view. Animator still calls onAnimationEnd after a cancel, so
                // dispatchAddFinished runs there.
                ViewResetUtils.clear(view);
            }
        });
        animator.start();   // 开始
        return true;
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        dispatchRemoveFinished(holder);
        return false;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        dispatchMoveFinished(holder);
        return false;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromLeft, int fromTop, int toLeft, int toTop) {
        dispatchChangeFinished(oldHolder, true);
        if (newHolder != null && newHolder != oldHolder) {
            dispatchChangeFinished(newHolder, false);
        }
        return false;
    }
}
