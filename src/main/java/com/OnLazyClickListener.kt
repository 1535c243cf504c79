package com

import android.view.View

/**
 * A null view is ignored; onLazyClick runs only when clickEnable(view) returns true.
 */
interface OnLazyClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        v?.let {
            if (clickEnable(it)) onLazyClick(it)
        }
    }

    /**
     * Represent the laziClick listener
     * 代表点击生效事件监听器
     * @param v
     */
    fun onLazyClick(v: View)
}
