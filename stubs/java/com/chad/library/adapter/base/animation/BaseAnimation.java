// Replacement for BaseRecyclerViewAdapterHelper 2.9 (com.chad.library), written from its callers: the item animation an adapter plays when a row is attached.
package com.chad.library.adapter.base.animation;

import android.animation.Animator;
import android.view.View;

public interface BaseAnimation {
    Animator[] getAnimators(View view);
}
